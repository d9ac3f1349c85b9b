/*
 * Checks four IR types against their own key blocks. A type's first and last keys give frames with
 * the type's high byte at index 1 and the key's low byte at index 6, while another type's key, or
 * one past the last, gives null. The last test checks STB's brand counts.
 */
package et.song.remote.instance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import et.song.jni.ir.ETIR;
import et.song.remote.face.IR;
import org.junit.Test;

public class CodeTableTest {
	private static final IR[] DEVICES = { new STB(), new DVD(), new FANS(), new PJT() };
	private static final int[] FIRST = { 0x4001, 0x6001, 0x8001, 0xA001 };
	private static final int[] LAST = { 0x402D, 0x6025, 0x802B, 0xA02B };

	@Test
	public void eachTypeAnswersTheEndsOfItsOwnKeyRange() throws Exception {
		for (int i = 0; i < DEVICES.length; i++) {
			byte[] first = DEVICES[i].Search(0, 0, FIRST[i]);
			byte[] last = DEVICES[i].Search(0, 0, LAST[i]);
			assertEquals((byte) (FIRST[i] >> 8), first[1]);
			assertEquals((byte) 0x01, first[6]);
			assertEquals((byte) LAST[i], last[6]);
		}
	}

	@Test
	public void eachTypeRefusesAnotherTypesKeyAndItsOwnPastTheRange() throws Exception {
		for (int i = 0; i < DEVICES.length; i++) {
			// (i + 1) % 4 takes the next type's first key, wrapping PJT around to STB's 0x4001;
			// LAST[i] + 1 is one past the block, e.g. 0x402E for STB.
			assertNull(DEVICES[i].Search(0, 0, FIRST[(i + 1) % DEVICES.length]));
			assertNull(DEVICES[i].Search(0, 0, LAST[i] + 1));
		}
	}

	@Test
	public void aBrandAndPositionGiveTheFrameOfTheTableIndex() throws Exception {
		// 同洲, fourth code position: index 126.
		assertArrayEquals(ETIR.SearchCode(0x4000, 126, 0x0d), new STB().Search(2, 3, 0x400d));
	}

	@Test
	public void brandCountsFollowTheTable() throws Exception {
		IR stb = new STB();
		assertEquals(4, stb.GetBrandCount(2));
		assertEquals(1, stb.GetBrandCount(5));
		assertEquals(0, stb.GetBrandCount(6));
		assertEquals(6, stb.GetTotalCount());
		assertEquals(15, stb.GetBrandTotalCount());
	}
}
