/*
 * Builds the byte commands sent to the controller. Fixed commands are static arrays decoded once
 * from hex text. Commands that carry ids, key data, card data or a timer are assembled by instance
 * methods on each call.
 */
package com.fenreria.android.remote.comm;

import com.fenreria.android.remote.lib.TypeConversion;

public class CommandConstant {
	public static byte []REMOTE_GETKSN = TypeConversion.hexStringToByte("010000".toUpperCase());
	public static byte []RRQUEST_CARD = TypeConversion.hexStringToByte("");
	public static byte[] TEST_CMD=TypeConversion
			.hexStringToByte("11223344556677889900112233445566778899001122334455667788990011223344556677889900112233445566778899001122334455667788990011223344556677889900112233445566778899001122334455667788990011223344556677889900");
	/**
	 * Both arrays start as null, so anything that sends them must assign them first.
	 */
	public static byte []SET_F2F_HEIHT = null;
	public static byte []SET_F2F_LOW = null;
	public static byte []RRQUEST_EXIT = TypeConversion.hexStringToByte("000907040000".toUpperCase());

	/**
	 * Three fixed bytes, then the view id cut to one byte, then the key id split into high and low
	 * bytes. A key id of 300 gives 1 and 44, and values over 65535 lose their upper bits to the
	 * casts.
	 */
	public  byte[] RRQUEST_STUDY(int viewid, int keyid) {

		byte[] cmd = new byte[6];
		cmd[0] = 0x06;
		cmd[1] = 0x00;
		cmd[2] = 0x03;
		cmd[3] = (byte) viewid;
		cmd[4] = (byte) (keyid / 256);// high
		cmd[5] = (byte) (keyid % 256);// low

		return cmd;
	}
	public byte[] RRQUEST_TSEND(int viewid, int keyid) {

		byte[] cmd = new byte[] { 0x09, 0x00, 0x03, (byte) viewid,
				(byte) (keyid / 256), (byte) (keyid % 256) };

		return cmd;
	}

	/**
	 * Only keydata is placed in the array; cmd[2] counts the two bytes after it plus the data. Ten
	 * data bytes give a 15-byte array with cmd[2] = 12 and cmd[4] = 10.
	 */
	public byte[] RRQUEST_SEND(int viewid, int keyid, byte []keydata) {
		byte[] cmd = new byte[5 + keydata.length];
		cmd[0] = 0x08;
		cmd[1] = 0x00;
		cmd[2] = (byte) (2 + keydata.length);
		cmd[3] = 0x01;
		cmd[4] = (byte) keydata.length;
		System.arraycopy(keydata, 0, cmd, 5, keydata.length);

		return cmd;
	}

	/**
	 * A null array is written as a single length byte of 0. With 8 random bytes and no card
	 * number, cmdLen is 17, bytes 4 and 5 hold 0 and 11, random data fills 8 to 15, and byte 16 is
	 * 0.
	 */
	public byte[] RRQUEST_CARDDATA(int ctrlbit, byte[] random, byte[] cardno,
			int timer) {
		int cmdLen = 9
				+ ((random != null) ? random.length : 0)
				+ (cardno != null ? cardno.length : 0);
		byte[] cmd = new byte[cmdLen];
		cmd[0] = 0;// repode code
		cmd[1] = 0x02;
		cmd[2] = 0x03;// subcmd

		cmd[3] = (byte) timer;
		cmd[4] = (byte) ((cmdLen - 6) / 256);// Data Length
		cmd[5] = (byte) ((cmdLen - 6) % 256);
		cmd[6] = (byte) ctrlbit;
		int index = 7;
		if (random != null) {
			cmd[index] = (byte) random.length;// Random Data
			index++;
			System.arraycopy(random, 0, cmd, index, random.length);
			index += random.length;

		} else {
			cmd[index] = (byte) 0;

			index++;
		}

		if (cardno != null) {

			cmd[index] = (byte) cardno.length;// CardN Data
			index++;
			System.arraycopy(cardno, 0, cmd, index, cardno.length);
			index += cardno.length;
		} else {
			cmd[index] = (byte) 0;
			index++;
		}

		return cmd;
	}
	/**
	 * The template is decoded again on every call, so writing the timer's low byte into index 3
	 * never changes a shared array.
	 */
	public  byte[] RRQUEST_CARDNO(int timer) {
		byte []RRQUEST_CARDNO = TypeConversion.hexStringToByte("0003001c0000".toUpperCase());
		RRQUEST_CARDNO[3] = (byte) timer;
		return RRQUEST_CARDNO;
	}
}
