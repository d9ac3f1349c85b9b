package com.fenreria.android.remote.lib;

import java.io.UnsupportedEncodingException;

/**
 * Conversions between bytes, hex text and numbers used by the audio link.
 */
public class TypeConversion {

	public static byte[] hexStringToByte(String hex) {
		return StringUtil.HexToBin(hex);
	}

	public static String byte2hex(byte[] b) {
		return b == null ? "" : StringUtil.BinToHex(b, 0, b.length);
	}

	public static String byte2hex(byte[] b, int off, int len) {
		return StringUtil.BinToHex(b, off, len);
	}

	/** A 16-bit PCM sample, little-endian, at b[off]. */
	public static short bytesToShort(byte[] b, int off) {
		return (short) ((b[off] & 0xFF) | (b[off + 1] << 8));
	}

	/** A big-endian 16-bit length at b[off], as an unsigned value. */
	public static int bytesToShortEx(byte[] b, int off) {
		return ((b[off] & 0xFF) << 8) | (b[off + 1] & 0xFF);
	}

	/**
	 * Copies len bytes of src from srcPos into dst at dstPos, growing dst by at least grow bytes
	 * when it is too short, and returns the array that holds them.
	 */
	public static byte[] insertEnoughLengthBuffer(byte[] dst, int dstPos, byte[] src, int srcPos, int len, int grow) {
		if (dst == null || dst.length < dstPos + len) {
			byte[] bigger = new byte[dstPos + len + grow];
			if (dst != null) {
				System.arraycopy(dst, 0, bigger, 0, Math.min(dst.length, dstPos));
			}
			dst = bigger;
		}
		System.arraycopy(src, srcPos, dst, dstPos, len);
		return dst;
	}

	public static String asciiToString(byte[] b, int off, int len) throws UnsupportedEncodingException {
		return new String(b, off, len, "US-ASCII");
	}
}
