/*
 * Runs a polling loop that takes audio byte buffers from a SourceQueue, feeds them to a decode
 * instance, and queues each finished frame into the shared FskDecodeResult, setting its decode
 * flag. beginDecode blocks its thread until another thread calls stopDecode, which clears the
 * volatile loop flag.
 */
package com.fenreria.android.remote.data;

import com.fenreria.android.remote.db.PhoneParameter;
import com.fenreria.android.remote.lib.LoggerUtils;

public class F2FDecodeWithJava implements FskDecodeImpl {
	LoggerUtils logger = LoggerUtils.getInstance(F2FDecodeWithJava.class);
	private FskCodeParams fskCodeParams = null;
	private SourceQueue sourceQueue = null;
	FskDecodeResult fskDecodeResult = null;
	private volatile boolean isDecodeContinue = true;
	private Boolean Checkflag;
	private PhoneParameter ppm;
	/**
	 * Static, so each new instance replaces the decoder that every instance uses.
	 */
	private static decode dec;

	public F2FDecodeWithJava(FskCodeParams fskCodeParams,
			SourceQueue sourceQueue, FskDecodeResult fskDecodeResult,
			Boolean value, PhoneParameter ppm) {
		this.fskCodeParams = fskCodeParams;
		this.sourceQueue = sourceQueue;
		this.fskDecodeResult = fskDecodeResult;
		this.fskDecodeResult.setCheckHeadLeaderCode(false);
		this.Checkflag = value;
		this.ppm = ppm;

		dec = new decode(this.ppm);

		dec.setSamplePara(this.fskCodeParams);
	}

	public void beginDecode() {

		fskDecodeResult.setdecodeFlag(FskDecodeResult.DECODING);
		byte[] source = null;

		while (isDecodeContinue) {
			try {
				if (sourceQueue.size() > 0) {
					int readLength;
					// The first buffer is taken whole; later passes refill the same array with
					// read and pass its returned count as the valid length.
					if (source == null) {
						source = sourceQueue.get();
						if (source == null) {
							readLength = -1;
						} else {
							readLength = source.length;
						}
					} else {
						readLength = sourceQueue.read(source);
					}

					dec.inputsample(source, readLength);

					dec.getsamples(Checkflag);

					decode.DecodeList decodelist = dec.GetFskData();

					if (decodelist != null) {
						// Flag 2 marks a finished frame: its first and last bytes are dropped, so
						// a 6-byte result queues 4 bytes.
						if (decodelist.DecodeList_flag == 2) {
							byte[] tmp = decodelist.DecodeList_result;
							byte[] readbyte = new byte[tmp.length - 2];
							System.arraycopy(tmp, 1, readbyte, 0,
									readbyte.length);
							fskDecodeResult.addResultWithNoHeader(readbyte, 0,
									readbyte.length);
							fskDecodeResult
									.setdecodeFlag(FskDecodeResult.DECODEOK);
							
						} else if (decodelist.DecodeList_flag == 3) {
							fskDecodeResult
									.setdecodeFlag(FskDecodeResult.DECODEERR);
							// On flag 3 two zero bytes are still queued, so readers receive output
							// alongside the error flag.
							byte[] temp = new byte[2];

							fskDecodeResult.addResultWithNoHeader(temp, 0,
									temp.length);
						}
					}
				} else {
					// The 10 ms wait keeps the loop from spinning on an empty queue.
					Thread.sleep(10);
				}
			} catch (Exception e) {
			}

		}

	}

	public void stopDecode() {
		isDecodeContinue = false;
	}

	public boolean getDecodeState() {
		return false;
	}

	public FskDecodeResult getFskDecodeResult() {
		return null;
	}

	public void updateCodeParamt(FskCodeParams para) {
		fskCodeParams = para;
		dec.setSamplePara(fskCodeParams);
	}

}
