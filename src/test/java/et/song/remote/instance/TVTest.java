/*
 * Checks that row number TV_Tab1.mTables.length + 1 reads row 1 of TV_Tab2, with position 2
 * picking its column 2, and that key 0x2032 is past the TV keys and gives null.
 */
package et.song.remote.instance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import et.song.jni.ir.ETIR;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Robolectric: TV logs through android.util.Log. */
@RunWith(RobolectricTestRunner.class)
public class TVTest {
	@Test
	public void aBrandRowInTheSecondTableGivesTheFrameOfItsCodeIndex() throws Exception {
		int row = TV_Tab1.mTables.length + 1;
		assertArrayEquals(ETIR.SearchCode(0x2000, TV_Tab2.mTables[1][2], 0x05),
				new TV().Search(row, 2, 0x2005));
	}

	@Test
	public void aKeyPastTheTvRangeGivesNull() throws Exception {
		assertNull(new TV().Search(0, 0, 0x2032));
	}
}
