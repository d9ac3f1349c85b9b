package com.fenreria.android.remote.io;

import com.fenreria.android.remote.data.FskCodeParams;
import com.fenreria.android.remote.lib.LoggerUtils;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Writes mono PCM audio into a WAV file whose rate and sample size come from the codec
 * parameters. The header's sizes are filled in when the file is closed.
 */
public class WaveFileParams {
	static LoggerUtils logger = LoggerUtils.getInstance(WaveFileParams.class);
	private static final int HEADER_LENGTH = 44;
	private FskCodeParams fskCodeParams = null;
	private RandomAccessFile waveFile = null;
	private int dataLength = 0;

	public WaveFileParams(FskCodeParams fskCodeParams) {
		this.fskCodeParams = fskCodeParams;
	}

	public void createFile(String fileName) throws IOException {
		closeFile();
		waveFile = new RandomAccessFile(fileName, "rw");
		waveFile.setLength(0);
		dataLength = 0;
		waveFile.write(header());
	}

	public synchronized void appendData(byte[] data, int length) {
		if (waveFile == null)
			return;
		try {
			waveFile.write(data, 0, length);
			dataLength += length;
		} catch (IOException e) {
			logger.error("写录音文件失败:" + e.getMessage());
		}
	}

	public synchronized void closeFile() {
		if (waveFile == null)
			return;
		try {
			waveFile.seek(0);
			waveFile.write(header());
			waveFile.close();
		} catch (IOException e) {
			logger.error("关闭录音文件失败:" + e.getMessage());
		}
		waveFile = null;
	}

	// RIFF/WAVE 文件头, little-endian
	private byte[] header() {
		int sampleRate = fskCodeParams.getSampleF();
		int sampleBytes = fskCodeParams.getSampleBytes();
		byte[] h = new byte[HEADER_LENGTH];
		putText(h, 0, "RIFF");
		putInt(h, 4, HEADER_LENGTH - 8 + dataLength);
		putText(h, 8, "WAVE");
		putText(h, 12, "fmt ");
		putInt(h, 16, 16);
		putInt(h, 20, 1 | (1 << 16)); // PCM, one channel
		putInt(h, 24, sampleRate);
		putInt(h, 28, sampleRate * sampleBytes);
		putInt(h, 32, sampleBytes | ((sampleBytes * 8) << 16));
		putText(h, 36, "data");
		putInt(h, 40, dataLength);
		return h;
	}

	private static void putText(byte[] h, int at, String text) {
		for (int i = 0; i < text.length(); i++)
			h[at + i] = (byte) text.charAt(i);
	}

	private static void putInt(byte[] h, int at, int value) {
		for (int i = 0; i < 4; i++)
			h[at + i] = (byte) (value >> (8 * i));
	}
}
