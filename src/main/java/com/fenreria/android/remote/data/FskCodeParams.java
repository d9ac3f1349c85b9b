package com.fenreria.android.remote.data;

/**
 * Parameters of one direction of the audio link: the tone for a 0 bit (F0), the tone for a 1 bit
 * (F1), the sample rate, the bytes per sample, the bit rate, the capture buffer size and the
 * encoding. CommandControl changes the rates in place, so the holders of one instance see them.
 */
public class FskCodeParams {
	private int f0;
	private int f1;
	private int sampleF;
	// 每个采样点的字节数（16 位 PCM 为 2）
	private int sampleBytes;
	private int boundRate;
	// 录音缓冲区大小，采集开始时写入
	private int bufferSizeInBytes;
	private CommandType commandType;

	public FskCodeParams(int f0, int f1, int sampleF, int sampleBytes,
			int boundRate, CommandType commandType) {
		this.f0 = f0;
		this.f1 = f1;
		this.sampleF = sampleF;
		this.sampleBytes = sampleBytes;
		this.boundRate = boundRate;
		this.commandType = commandType;
	}

	public int getF0() {
		return f0;
	}

	public void setF0(int f0) {
		this.f0 = f0;
	}

	public int getF1() {
		return f1;
	}

	public void setF1(int f1) {
		this.f1 = f1;
	}

	public int getSampleF() {
		return sampleF;
	}

	public void setSampleF(int sampleF) {
		this.sampleF = sampleF;
	}

	public int getSampleBytes() {
		return sampleBytes;
	}

	public int getBoundRate() {
		return boundRate;
	}

	public void setBoundRate(int boundRate) {
		this.boundRate = boundRate;
	}

	public int getBufferSizeInBytes() {
		return bufferSizeInBytes;
	}

	public void setBufferSizeInBytes(int bufferSizeInBytes) {
		this.bufferSizeInBytes = bufferSizeInBytes;
	}

	public CommandType getCommandType() {
		return commandType;
	}
}
