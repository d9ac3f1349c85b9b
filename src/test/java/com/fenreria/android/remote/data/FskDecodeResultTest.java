/*
 * Feeds FskDecodeResult one framed packet (4D, a two-byte length of 5, five body bytes and the XOR
 * of all bytes before it) and checks that getData copies only the five body bytes, leaving the
 * sixth slot 0.
 */
package com.fenreria.android.remote.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FskDecodeResultTest {
	@Test
	public void framedPacketGivesItsWholePayload() {
		FskDecodeResult result = new FskDecodeResult(true, false);
		byte[] frame = { 0x4D, 0, 5, 1, 2, 3, 4, 5, 0x4D ^ 5 ^ 1 ^ 2 ^ 3 ^ 4 ^ 5 };
		result.addResult(frame, 0, frame.length);
		result.setReadTimerBool(false);
		byte[] payload = new byte[6];
		assertEquals(5, result.getData(payload, 0, 6));
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 0 }, payload);
	}
}
