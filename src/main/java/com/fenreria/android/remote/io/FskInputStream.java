package com.fenreria.android.remote.io;

import com.fenreria.android.remote.androidaudio.AudioOperatorImp;
import com.fenreria.android.remote.data.FskCodeParams;
import com.fenreria.android.remote.data.FskDecode;
import com.fenreria.android.remote.data.FskDecodeResult;
import com.fenreria.android.remote.data.SourceQueue;
import com.fenreria.android.remote.db.PhoneParameter;
import com.fenreria.android.remote.lib.LoggerUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * The receiving side of the audio link. The capture thread of the audio operator queues every
 * recorded buffer, a decode thread turns the queued audio into frames, and read hands out the
 * decoded bytes.
 */
public class FskInputStream extends InputStream {
	static LoggerUtils logger = LoggerUtils.getInstance(FskInputStream.class);
	private static final int READ_WAIT_TIME = 10;
	private static final int STOP_WAIT_TIME = 3000;

	/**
	 * The read was ended because the stream was closed.
	 */
	public static class FskInputStreamUserStop extends IOException {
		public FskInputStreamUserStop(String str) {
			super(str);
		}
	}

	/**
	 * Part of the bytes asked for came, and the rest did not come in time.
	 */
	public static class FskReadTimeOutException extends IOException {
		public FskReadTimeOutException(String str) {
			super(str);
		}
	}

	private AudioOperatorImp audioOperator = null;
	// 录音数据缓存
	private SourceQueue sourceQueue = new SourceQueue();
	private FskDecodeResult fskDecodeResult = null;
	private FskDecode fskDecode = null;
	private Thread decodeThread = null;
	private volatile int timeOutTime = FskDecodeResult.READ_OUT_TIME;
	private volatile boolean userStop = false;
	private volatile boolean stopState = false;

	/**
	 * Starts the capture first: it stores the capture buffer size in the input parameters, which
	 * the decoder reads when it is built. Capture runs in the pausing mode the phone parameters
	 * name (pausestype 1).
	 */
	public FskInputStream(AudioOperatorImp audioOperator,
			boolean checkHeaderData, Boolean value, PhoneParameter ppm) {
		this.audioOperator = audioOperator;
		audioOperator
				.setAudioReceiveDataHandler(new AudioOperatorImp.AudioReceiveDataHandler() {
					public void handler(byte[] buffer) {
						sourceQueue.put(buffer);
					}
				});
		audioOperator.startCaptureAudio(Integer.valueOf(ppm.getPausestype()) == 1);

		fskDecodeResult = new FskDecodeResult(checkHeaderData);
		fskDecode = new FskDecode(audioOperator.getInFskCodeParams(),
				sourceQueue, fskDecodeResult, value, ppm);
		decodeThread = new Thread(new Runnable() {
			public void run() {
				fskDecode.beginDecode();
			}
		});
		decodeThread.setName("decode thread");
		decodeThread.start();
	}

	public void updateCodeParams(FskCodeParams fskCodeParams) {
		fskDecode.updateCodeParamt(fskCodeParams);
	}

	public void setTimeOutTime(int timeOutTime) {
		this.timeOutTime = timeOutTime;
	}

	/**
	 * true turns capture on, false pauses it.
	 */
	public void pausesAudio(boolean bool) {
		audioOperator.pausesCaptureAudio(bool);
	}

	public FskDecodeResult getFskDecodeResult() {
		return fskDecodeResult;
	}

	/**
	 * Waits until len decoded bytes have arrived or the time set by setTimeOutTime has passed.
	 * Returns len, or 0 when nothing came in time; a part that came without the rest throws
	 * FskReadTimeOutException.
	 */
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (off < 0 || len < 0 || len > b.length - off)
			throw new ArrayIndexOutOfBoundsException("read " + len + " bytes at " + off);
		long endTime = System.currentTimeMillis() + timeOutTime;
		int count = 0;
		while (count < len) {
			if (userStop)
				throw new FskInputStreamUserStop("input stream closed");
			int n = fskDecodeResult.getData(b, off + count, len - count);
			if (n > 0) {
				count += n;
			} else if (System.currentTimeMillis() < endTime) {
				try {
					Thread.sleep(READ_WAIT_TIME);
				} catch (InterruptedException e) {
					throw new FskInputStreamUserStop("read interrupted");
				}
			} else if (count > 0) {
				throw new FskReadTimeOutException("read " + count + " of " + len + " bytes");
			} else {
				break;
			}
		}
		return count;
	}

	@Override
	public int read() throws IOException {
		byte[] b = new byte[1];
		return read(b, 0, 1) == 1 ? (b[0] & 0xff) : -1;
	}

	/**
	 * Stops a waiting read, the decoder and the capture, and waits a while for the capture
	 * thread to release the recorder.
	 */
	@Override
	public void close() {
		userStop = true;
		fskDecode.stopDecode();
		audioOperator.stopCaptureAudio();
		fskDecodeResult.setReadTimerBool(false);
		long endTime = System.currentTimeMillis() + STOP_WAIT_TIME;
		try {
			decodeThread.join(STOP_WAIT_TIME);
			while (!audioOperator.getStopState()
					&& System.currentTimeMillis() < endTime) {
				Thread.sleep(READ_WAIT_TIME);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (!audioOperator.getStopState())
			logger.error("录音线程未停止");
		stopState = true;
	}

	public boolean getStopState() {
		return stopState;
	}
}
