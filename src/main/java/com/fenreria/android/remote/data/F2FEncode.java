/*
 * Turns bytes into 16-bit little-endian PCM of a two-tone square wave, one bit period per bit, at
 * F1 for a one and F0 for a zero. encodeHead emits a leader of count1 one-bits; encode sends each
 * byte as a zero start bit, eight data bits and a one stop bit, after optional packaging and eight
 * 0x7F padding bytes, then 3 × countend one-bits. encodeHead saves its end phase and carry for
 * encode to resume from, so calling it first lets the data continue the leader's waveform.
 */
package com.fenreria.android.remote.data;

import com.fenreria.android.remote.lib.LoggerUtils;

import java.util.ArrayList;

public class F2FEncode {

	LoggerUtils logger = LoggerUtils.getInstance(F2FEncode.class);
	private FskCodeParams fskCodeParams = null;
	private boolean checkHeaderData = false;
	private byte checkSunResult = 0;
	private double difference = 0.01;
	private double phase = 0.0;
	private int countsend = 0;
	private double Headdifference = 0.01;
	private double Headphase = 0.0;
	ArrayList<short[]> playbuffer = new ArrayList<short[]>();
	private static double POINT0_PER_RAD = 0.0;
	private static double POINT1_PER_RAD = 0.0;
	/**
	 * These rates are static, so every constructor or updateCodeParam call changes them for all
	 * instances.
	 */
	private static int SampleFrequency = 16000;
	private static int boundrate = 1000;
	private static int Frequency1 = 1000;
	private static int Frequency0 = 2000;
	public static final int SINGLE_ZERO = 0;
	public static final int SINGLE_ONE = 1;
	private int count0 = 0;
	public int count1 = 0;
	public int countend = 0;

	public F2FEncode(FskCodeParams fskCodeParams, boolean checkHeaderData,
			int HeadLength) {
		this.fskCodeParams = fskCodeParams;
		this.checkHeaderData = checkHeaderData;
		this.SampleFrequency = this.fskCodeParams.getSampleF();
		this.boundrate = this.fskCodeParams.getBoundRate();
		this.Frequency1 = this.fskCodeParams.getF1();
		this.Frequency0 = this.fskCodeParams.getF0();
		// Leader bits for HeadLength milliseconds: 200 ms at 1000 bits/s gives 200.
		count1 = (boundrate * HeadLength) / 1000;
		// Integer division: at 1000 bits/s this is 16, and encode sends three bits per count, 48
		// in all.
		countend = (boundrate * 50) / 3000;
		logger.error("head length is " + HeadLength + "\t  count1=   " + count1+"   countend= "+countend);
	}

	public void updateCodeParam(FskCodeParams fskCodeParams, int HeadLength) {
		this.fskCodeParams = fskCodeParams;
		this.SampleFrequency = this.fskCodeParams.getSampleF();
		this.boundrate = this.fskCodeParams.getBoundRate();
		this.Frequency1 = this.fskCodeParams.getF1();
		this.Frequency0 = this.fskCodeParams.getF0();
		count1 = (boundrate * HeadLength) / 1000;
		countend = (boundrate * 50) / 3000;
	}

	/**
	 * XOR of all bytes in the range, returned sign-extended from a byte.
	 */
	int CalCrc(byte[] buf, int startpos, int len) {
		byte temp = 0;

		for (int i = startpos; i < startpos + len; i++) {

			temp = (byte) (temp ^ buf[i]);
		}
		return temp;
	}

	/**
	 * Layout is 0x4D, length high byte, length low byte, payload, then the XOR of all earlier
	 * bytes, so the XOR over the whole packet is 0, as FskDecodeResult.checkSun requires; a 5-byte
	 * payload gives 9 bytes.
	 */
	private byte[] DataPackage(byte[] source, int offset, int length) {
		byte[] cmd = new byte[length + 3 + 1];
		System.arraycopy(source, offset, cmd, 3, length);
		cmd[0] = 0x4D;
		cmd[1] = (byte) ((cmd.length - 4) / 256);
		cmd[2] = (byte) ((cmd.length - 4) % 256);
		cmd[cmd.length - 1] = (byte) CalCrc(cmd, 0, cmd.length - 1);

		return cmd;
	}

	public byte[] encodeHead() {
		// Resets the sample counter, carry and phase so the leader starts at phase 0.
		countsend = 0;
		difference = 0.01;
		phase = 0.0;
		playbuffer.clear();
		if (count0 != 0) {
			for (int i = 0; i < count0; i++) {
				playbuffer.add(SetOneBit(0));
				playbuffer.add(SetOneBit(1));
			}
		}
		if (count1 != 0) {
			for (int i = 0; i < count1; i++) {
				playbuffer.add(SetOneBit(1));
			}
		}
		// countsend was summed by every SetOneBit call, so this holds exactly two bytes per
		// sample, low byte first.
		byte[] fskheadbuff = new byte[countsend * 2];
		int k = 0;
		for (int i = 0; i < playbuffer.size(); i++) {
			for (int j = 0; j < playbuffer.get(i).length; j++) {
				fskheadbuff[k * 2] = (byte) playbuffer.get(i)[j];
				fskheadbuff[k * 2 + 1] = (byte) (playbuffer.get(i)[j] >> 8);
				k++;
			}
		}
		Headdifference = difference;
		Headphase = phase;
		return fskheadbuff;
	}

	public FskEnCodeResult encode(byte[] source, int offset, int length) {
		logger.debug("HEAND COUNT=" + count1);
		byte[] sendsource;
		byte[] Appenddata = new byte[] { 0x7F, 0x7F, 0x7F, 0x7F, 0x7F, 0x7F,
				0x7F, 0x7F };
		if (checkHeaderData) {
			byte[] bs = new byte[length + 4];
			byte[] tempdata = DataPackage(source, offset, length);
			sendsource = new byte[length + 4 + Appenddata.length];
			System.arraycopy(tempdata, 0, sendsource, 0, tempdata.length);
			System.arraycopy(Appenddata, 0, sendsource, tempdata.length,
					Appenddata.length);
		} else {
			sendsource = new byte[length + Appenddata.length];
			System.arraycopy(source, offset, sendsource, 0, length);
			System.arraycopy(Appenddata, 0, sendsource, length,
					Appenddata.length);
		}
		countsend = 0;
		// Continues from the phase and carry saved by the last encodeHead.
		difference = Headdifference;
		phase = Headphase;
		playbuffer.clear();
		if (sendsource.length != 0) {
			for (int j = 0; j < sendsource.length; j++) {
				playbuffer.add(SetOneBit(0));
				// Data bits go least significant first: 0x4D sends 1,0,1,1,0,0,1,0.
				for (int i = 0; i < 8; i++) {
					if ((sendsource[j] >> i & 1) == 1) {
						playbuffer.add(SetOneBit(1));
					} else {
						playbuffer.add(SetOneBit(0));
					}
				}
				playbuffer.add(SetOneBit(1));
			}
		}
		if (countend != 0) {
			for (int i = 0; i < countend; i++) {
				playbuffer.add(SetOneBit(1));
				playbuffer.add(SetOneBit(1));
				playbuffer.add(SetOneBit(1));
			}
		}
		byte[] fskoutbuff = new byte[countsend * 2];
		int k = 0;
		for (int i = 0; i < playbuffer.size(); i++) {
			for (int j = 0; j < playbuffer.get(i).length; j++) {
				fskoutbuff[k * 2] = (byte) playbuffer.get(i)[j];
				fskoutbuff[k * 2 + 1] = (byte) (playbuffer.get(i)[j] >> 8);
				k++;

			}
		}
		FskEnCodeResult fskencoderesult = new FskEnCodeResult();
		fskencoderesult.code = fskoutbuff;
		fskencoderesult.index = countsend * 2;
		return fskencoderesult;
	}

	/**
	 * Returns the samples for one bit period. SampleFrequency / boundrate may be fractional, so
	 * difference carries the remainder between calls: at 16000 Hz and 1200 bits/s (13.33 samples)
	 * with carry 0.01, bits get 13, 13 and 14 samples as the carry goes 0.34, 0.68, 0.01.
	 */
	public short[] SetOneBit(int value) {

		int outcount = 0;
		double difflast = 0.0;
		difflast = difference;
		outcount = (int) (difference + SampleFrequency * 1.0 / boundrate);
		difference = difference + SampleFrequency * 1.0 / boundrate - outcount;
		short[] bitbuffer = new short[outcount];
		countsend += outcount;
		int Frequency = this.Frequency0;
		if (value == 1) {
			Frequency = this.Frequency1;
		}
		for (int i = 0; i < outcount; i++) {
			// The first sample's step is shortened by the carry the bit started with; later
			// samples use a full step.
			phase = phase + 2 * Math.PI * Frequency * (1 - difflast)
					/ SampleFrequency;
			difflast = 0;
			short oneSample;
			// square wave: full positive or negative amplitude by sign of the sine
			if ((short) (32760.0 * Math.sin(phase)) > 0)
				oneSample = 32760;
			else
				oneSample = -32760;
			bitbuffer[i] = oneSample;
		}
		// Advances the phase by the leftover fraction so the next bit starts where this waveform
		// would be.
		phase = phase + (2 * Math.PI * Frequency * difference) / SampleFrequency;
		return bitbuffer;
	}

	public FskEnCodeResult encode(byte[] source) {
		return encode(source, 0, source.length);
	}

}
