/*
 * Collects decoded bytes into a SourceQueue that readers drain through getData. Without header
 * checking, bytes go straight into the queue; with it, bytes are assembled into 0x4D frames
 * checked by length and XOR, only their payload is queued, and a ReadTimerOut thread started by
 * the constructor queues an unfinished frame as is after about a second without input.
 * dataIndexObject locks the frame state the writer and timer share; resultDataList guards queue
 * access.
 */
package com.fenreria.android.remote.data;

import com.fenreria.android.remote.lib.LoggerUtils;
import com.fenreria.android.remote.lib.TypeConversion;

public class FskDecodeResult {

	public static final int DECODING = 0;
	public static final int DECODEOK = 1;

	public static final int DECODEERR = 2;// 表示解析出错
	public final static int ONE = 0xFFFE;
	public final static int ZERO = 0xFFFF0000;

	protected int decodeFlag;

	static LoggerUtils logger = LoggerUtils.getInstance(FskDecodeResult.class);

	private boolean checkHeaderData = false;

	/**
	 * Clearing this through setReadTimerBool ends the timer thread's loop.
	 */
	private volatile boolean ReadTimerBool = true;

	protected SourceQueue resultDataList = null;
	protected byte[] data = null;

	protected IntegerClass dataIndexObject = new IntegerClass();
	protected boolean checkHeadLeaderCode = true;

	private class IntegerClass {
		int dataIndex = 0;
	}

	private ReadTimerOut readTimerOut = null;

	/**
	 * Frame overhead: marker, two length bytes and the checksum.
	 */
	private int headLength = 4;
	private int dataLength = 0;

	private boolean fErr = false;

	/**
	 * Last five bytes passed to checkDataHeader, newest at index 0.
	 */
	private byte[] prefix = new byte[5];

	private int headDataIndex = 0;
	public static final int READ_OUT_TIME = 1000;
	/**
	 * Countdown in ms: each framed byte resets it to 1000 and the timer takes 100 every ~100 ms,
	 * so about ten idle ticks flush the frame.
	 */
	private Integer outTime = READ_OUT_TIME;

	public static final int READ_OUT_WAIT_TIME = 100;

	public class ReadTimerOut extends Thread {
		public void run() {
			while (true && ReadTimerBool) {
				synchronized (dataIndexObject) {
					outTime -= READ_OUT_WAIT_TIME;
					if (outTime <= 0) {
						if (dataIndexObject.dataIndex > 0) {
							// The partial frame is queued unchecked, header bytes included.
							resultDataList.put(data, 0, dataIndexObject.dataIndex);
						}
						dataIndexObject.dataIndex = 0;
					}
				}
				try {
					sleep(READ_OUT_WAIT_TIME);
				} catch (Exception e) {

				}
			}
		}
	}

	public int getdecodeFlag() {
		return decodeFlag;
	}

	public void setReadTimerBool(boolean state) {
		ReadTimerBool = state;
	}

	public void setdecodeFlag(int decodeFlag) {
		this.decodeFlag = decodeFlag;
	}

	public FskDecodeResult(boolean checkHeaderData) {
		this(checkHeaderData, true);
	}

	public FskDecodeResult(boolean checkHeaderData, boolean mCheckHeadLeaderCode) {
		this.checkHeaderData = checkHeaderData;
		resultDataList = new SourceQueue();
		this.checkHeadLeaderCode = mCheckHeadLeaderCode;
		if (checkHeaderData) {
			readTimerOut = new ReadTimerOut();
			readTimerOut.setName("input read timeout");
			readTimerOut.start();
		}
	}

	public void addResult(byte value) {
		if (checkHeaderData)
			addResultWithHeader(value);
		else
			addResultWithNoHeader(value);
	}

	public void addResult(byte[] values, int start, int length) {
		if (checkHeaderData)
			addResultWithHeader(values, start, length);
		else
			addResultWithNoHeader(values, start, length);
	}

	public void addResultWithNoHeader(byte value) {
		synchronized (resultDataList) {
			if (data == null) {
				data = new byte[1];
			}
			data[0] = value;
			resultDataList.put(data);
		}
	}

	public void addResultWithNoHeader(byte[] values, int start, int length) {
		if (values == null || values.length < start + length)
			return;
		synchronized (dataIndexObject) {
			resultDataList.put(values,start, length);
		}
	}

	public void addResultWithHeader(byte[] values, int start, int length) {
		synchronized (dataIndexObject) {
			if (values == null || values.length < start + length)
				return;
			// Each byte goes back through addResult, which routes by checkHeaderData; the lock is
			// reentrant, so holding it here is allowed.
			for (int i = start; i < start + length; i++)
				addResult(values[i]);
		}
	}

	public void addResultWithHeader(byte value) {
		synchronized (dataIndexObject) {
			// The leader check runs only at a frame start; a rejected byte is dropped with the
			// index still 0, so hunting goes on byte by byte.
			if (dataIndexObject.dataIndex == 0 && checkHeadLeaderCode) {
				checkDataHeader(value);
				if (fErr) {
					return;
				}
			}
			// The buffer starts at 512 bytes and, whenever it fills, grows to 256 past the index.
			if (data == null) {
				data = new byte[512];
				dataIndexObject.dataIndex = 0;
			} else if (dataIndexObject.dataIndex >= data.length) {
				byte[] temp = data;
				data = new byte[dataIndexObject.dataIndex + 256];
				System.arraycopy(temp, 0, data, 0, dataIndexObject.dataIndex);
			}
			data[dataIndexObject.dataIndex] = value;
			dataIndexObject.dataIndex++;
			outTime = READ_OUT_TIME;
			// With the marker and both length bytes in, dataLength becomes the full frame size; a
			// length field of 5 gives 9.
			if (dataIndexObject.dataIndex == 3) {
				// 计算整体数据长度
				dataLength = TypeConversion.bytesToShortEx(data, 1) + headLength;
			}
			// Returns until the frame holds exactly dataLength bytes, at least four.
			if (dataIndexObject.dataIndex < headLength
					|| dataLength != dataIndexObject.dataIndex) {
				return;
			}
			// XOR over the whole frame, checksum included, is 0 for a packet built like
			// F2FEncode.DataPackage; otherwise the frame is discarded.
			if (checkSun(data, 0, dataIndexObject.dataIndex) != 0) {
				dataIndexObject.dataIndex = 0;
				dataLength = 0;
				return;
			}
			// A 4-byte frame with no payload passes the check but queues nothing.
			if (dataIndexObject.dataIndex > headLength) {
				synchronized (resultDataList) {
					// For a 9-byte frame this queues the payload, bytes 3 to 7, leaving out the
					// marker, the length bytes and the checksum.
					resultDataList.put(data, 3, dataIndexObject.dataIndex - 4);
				}
			}
			dataIndexObject.dataIndex = 0;
			dataLength = 0;
		}
	}

	public void checkDataHeader(byte value) {
		fErr = false;
		// Accepts only 0x4D, and only when every earlier prefix byte is 0x55 apart from the
		// newest; right after construction prefix holds zeros, so the first attempts fail.
		if (value == (byte) 0x4d) {
			for (headDataIndex = 0; headDataIndex < prefix.length; headDataIndex++) {
				switch (prefix[headDataIndex]) {
				case (byte) 0x55:
					break;
				case (byte) 0xD5:
				case (byte) 0xf5:
				case (byte) 0xfd:
				case (byte) 0xff:
					// these leader bytes are only accepted in the most recent position
					fErr = (headDataIndex > 0) | fErr;
					break;
				default:
					fErr = true;
					break;
				}
			}
		} else {
			fErr = true;
		}
		// The shift runs whether or not the byte was accepted, so prefix follows every byte seen
		// while hunting for a frame start.
		for (headDataIndex = prefix.length - 1; headDataIndex > 0; headDataIndex--) {
			prefix[headDataIndex] = prefix[headDataIndex - 1];
		}
		prefix[0] = value;
	}

	/**
	 * 校验数据
	 */
	public byte checkSun(byte[] data, int start, int length) {
		// Running XOR of the range; a valid frame returns 0.
		byte result = 0;
		int end = start + length;
		for (int i = start; i < end; i++) {
			result ^= data[i];
		}
		return result;
	}

	public int getDataIndex() {
		synchronized (dataIndexObject) {
			return dataIndexObject.dataIndex;
		}
	}

	public int getData(byte[] buffer, int start, int length) {
		synchronized (resultDataList) {
			return resultDataList.read(buffer, start, length);
		}
	}

	public byte[] getData() {
		synchronized (resultDataList) {
			return resultDataList.get();
		}
	}

	public int getResultSize() {
		return resultDataList.size();
	}

	public void setCheckHeadLeaderCode(boolean checkHeadLeaderCode) {
		this.checkHeadLeaderCode = checkHeadLeaderCode;
	}

	/**
	 * @return the checkHeaderData
	 */
	public boolean isCheckHeaderData() {
		return checkHeaderData;
	}

}
