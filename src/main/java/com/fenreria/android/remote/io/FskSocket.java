/*
 * Wraps one AudioOperatorAndroid, built from the input and output FSK code parameters, and hands
 * out cached FskInputStream and FskOutputStream objects over it. The constructor fails if capture
 * or playback is already active. Each getter makes a new stream only while its audio direction is
 * idle, returns its cached stream while busy, and refuses when busy with no cached stream. close()
 * shuts output, then input, then disables the socket.
 */
package com.fenreria.android.remote.io;

import com.fenreria.android.remote.androidaudio.AudioOperatorAndroid;
import com.fenreria.android.remote.androidaudio.AudioOperatorImp;
import com.fenreria.android.remote.data.CommandType;
import com.fenreria.android.remote.data.FskCodeParams;
import com.fenreria.android.remote.db.PhoneParameter;
import com.fenreria.android.remote.lib.LoggerUtils;

import java.io.IOException;

public class FskSocket {
	static LoggerUtils logger = LoggerUtils.getInstance(FskSocket.class);
	public static final FskCodeParams DEFAULT_FSKCODEPARAMS = new FskCodeParams(
			2200, 1200, 8000, 2, 1200, CommandType.FSKTYPE);
	public static final FskCodeParams DEFAULT_F2FCODEPARAMS = new FskCodeParams(
			2000, 1000, 8000, 2, 1000, CommandType.F2FTYPE);
    public static final boolean DEFAULT_CHECKHEADERDATA=false;
	private FskInputStream fskInputStream = null;
	private FskOutputStream fskOutputStream = null;
	private boolean checkHeaderData = false;

	private AudioOperatorImp audioOperator = null;
	/**
	 * Starts true and only close() clears it; once false, both getters throw and close() does
	 * nothing.
	 */
	private boolean isEnable = true;
	private FskCodeParams infskCodeParams = null;
	private FskCodeParams outfskCodeParams = null;
	private PhoneParameter ppm;

	public static class FskSocketException extends IOException {
		public FskSocketException(String str) {
			super(str);
		}

	}

	public FskSocket(boolean checkHeaderData, FskCodeParams infskCodeParams,
			FskCodeParams outfskCodeParams, PhoneParameter ppm) throws FskSocketException {
		this.checkHeaderData = checkHeaderData;
		this.infskCodeParams = infskCodeParams;
		this.outfskCodeParams = outfskCodeParams;
		this.ppm=ppm;
		// The operator must exist before the busy check below, since that check queries its
		// capture and play states.
		audioOperator = new AudioOperatorAndroid(this.infskCodeParams,
					this.outfskCodeParams,ppm);
		synchronized (this) {
			if (audioOperator.getCaptureAudioState()
					|| audioOperator.getPlayAudioState()) {
				throw new FskSocketException("audio is using....");
			}

		}
		

	}



	
	public FskInputStream getFskInputStream(Boolean value, Boolean pausesType)	throws FskSocketException
	{

		if (!isEnable) {
			throw new FskSocketException("FskSocket is close");
		}
		if ((infskCodeParams == null) || (outfskCodeParams == null)) {
			throw new FskSocketException("FskCodeParams is null");
		}
		try {

			synchronized (this) {
				// Capture busy with no cached stream throws; capture idle builds and caches a new
				// stream, replacing any old one; capture busy with a cached stream returns that
				// stream.
				if ((fskInputStream == null)
						&& (audioOperator.getCaptureAudioState())) {
					throw new FskSocketException("Audio is using by other");
				} else if (!audioOperator.getCaptureAudioState()) {
					fskInputStream = new FskInputStream(audioOperator,
							checkHeaderData, value ,ppm);
					return fskInputStream;

				} else {
					return fskInputStream;

				}

			}
		} catch (Exception e) {
			e.printStackTrace();

			// Every exception above, including the busy one, is replaced here, so callers only
			// ever see this message.
			throw new FskSocketException("FskInputStream is null");
		}

	}

	
	
	public FskOutputStream getFskOutputStream(Boolean value, int Length)
			throws FskSocketException {

		if (!isEnable) {
			throw new FskSocketException("FskSocket is close");
		}
		if ((infskCodeParams == null) || (outfskCodeParams == null)) {
			throw new FskSocketException("FskCodeParams is null");
		}
		try {

			synchronized (this) {
				if ((fskOutputStream == null)
						&& (audioOperator.getPlayAudioState())) {
					throw new FskSocketException("Audio is using by other");
				} else if (!audioOperator.getPlayAudioState()) {
					fskOutputStream = new FskOutputStream(audioOperator,
							checkHeaderData, value, Length);
					return fskOutputStream;
				} else {
					return fskOutputStream;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();

			// Unlike the input getter, the original message is kept, such as "Audio is using by
			// other".
			throw new FskSocketException(e.getMessage());
		}
	}

	/**
	 * Only these fields change; the audio operator built in the constructor keeps its earlier
	 * parameters.
	 */
	public void updateCodeParams(FskCodeParams infskCodeParams, FskCodeParams outfskCodeParams)
	{
		this.infskCodeParams = infskCodeParams;
		this.outfskCodeParams = outfskCodeParams;

	}

	public void close() {
		if (isEnable) {
			try {
				if (this.fskOutputStream != null) {
					fskOutputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// The busy-wait blocks the caller until the input stream reports it has stopped.
				if (this.fskInputStream != null) {
					this.fskInputStream.close();

					// wait until the input stream has actually stopped
					while ((fskInputStream.getStopState() != true)) {
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached even if either close threw, since both failures are caught above.
			isEnable = false;
		}
		
	}
    public AudioOperatorImp getAudioOperator() {
		return (this.audioOperator);

	}

	
}
