package com.fenreria.android;

import static org.junit.Assert.assertEquals;

import com.fenreria.android.remote.dongle.AudioJackDongle;

import et.song.remote.face.IR;

import java.util.List;

/** The frames the dongle should get, worked out from the IR library as the screens do. */
final class Frames {

	/**
	 * What a known remote's Work() sends for a key: the library's frame for brand row, code
	 * position and key, then the screen's own handling. Its toggle stores are unset (0xFF) before
	 * every key, since each Work() sets them back, so byte 5 stays as the library gave it; byte 9
	 * becomes the low byte of the sum of bytes 0 to 8.
	 */
	static byte[] known(IR ir, int brand, int pos, int key) throws Exception {
		byte[] f = ir.Search(brand, pos, key);
		int sum = 0;
		for (int i = 0; i < 9; i++)
			sum += f[i];
		f[9] = (byte) sum;
		return f;
	}

	/** Waits until the dongle holds the given number of frames; returns them. */
	static List<byte[]> await(AudioJackDongle dongle, int count) {
		AppRun.until(() -> dongle.sentFrames().size() >= count, 20000);
		List<byte[]> frames = dongle.sentFrames();
		assertEquals(count, frames.size());
		return frames;
	}
}
