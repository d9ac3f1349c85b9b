/*
 * Both methods end their frame with the low byte of the sum of all earlier bytes.
 */
package et.song.jni.ir;

/**
 * Replacement for the dongle maker's native IR code library, which can't be had: the frames are
 * computed from their input.
 */
public final class ETIR {
	private static final int[] PROTOCOLS = { 0x04, 0x0A, 0x21 };

	/** The 10-byte send frame for a key of a device type at a code index. */
	public static byte[] SearchCode(int type, int index, int key) {
		byte[] f = new byte[10];
		f[0] = 0x30;
		f[1] = (byte) (type >> 8);
		f[2] = (byte) PROTOCOLS[Math.abs(index % 3)];
		f[3] = (byte) (index >> 8);
		f[4] = (byte) index;
		f[5] = 0;
		f[6] = (byte) key;
		f[7] = (byte) ~key;
		f[8] = 0;
		f[9] = sum(f, 9);
		return f;
	}

	/** The send frame for a learned capture: 30 11 len data sum. */
	public static byte[] StudyCode(byte[] data, int len) {
		byte[] f = new byte[len + 4];
		f[0] = 0x30;
		f[1] = 0x11;
		f[2] = (byte) len;
		System.arraycopy(data, 0, f, 3, len);
		f[len + 3] = sum(f, len + 3);
		return f;
	}

	private static byte sum(byte[] f, int n) {
		int s = 0;
		for (int i = 0; i < n; i++) {
			s += f[i];
		}
		return (byte) s;
	}
}
