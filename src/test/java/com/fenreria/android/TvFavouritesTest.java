/*
 * Drives the TV remote's favourites screens through Ui and checks both what is shown and what
 * reaches the dongle. The test opens a known TV remote, fills the six edit rows from CHANNELS,
 * checks the grid and picks two favourites. It compares the dongle's captured frames with
 * favourite(), which rebuilds the expected bytes from the TV code table. It then reopens the
 * editor, goes back twice and checks that the TV remote is the same device and still sends. BRAND
 * and POS must match the values passed to KnownRemoteSendTest.open, or favourite() computes other
 * frames.
 */
package com.fenreria.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fenreria.android.remote.bean.RMTTVCollect;
import com.fenreria.android.remote.dongle.AudioJackDongle;
import com.fenreria.android.remotestar.R;

import et.song.etclass.ETDevice;
import et.song.etclass.ETIRDevice;
import et.song.global.ETGlobal;
import et.song.remote.instance.TV;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The TV remote's favourites control opens the channel favourites; six name/number pairs are
 * edited there, a favourite's tap sends its digits in one write, and back returns to the TV
 * remote.
 */
@RunWith(RobolectricTestRunner.class)
public class TvFavouritesTest {
	private static final int BRAND = 4, POS = 2;
	/**
	 * The numbers have one, two and three digits; the two that are sent, 15 and 108, give writes
	 * of 24 and 34 bytes, and 108 also covers the digit 0.
	 */
	private static final String[][] CHANNELS = { { "CCTV1", "1" }, { "CCTV5", "15" }, { "湖南卫视", "23" },
			{ "浙江卫视", "40" }, { "东方卫视", "108" }, { "北京卫视", "7" } };
	private AudioJackDongle dongle;

	@Before
	public void plugIn() {
		dongle = AudioJackDongle.attach();
	}

	@After
	public void unplug() throws Exception {
		ETGlobal.mTg.close();
		dongle.detach();
	}

	/**
	 * Index i pairs a name field with the number field of the same row, and both arrays follow the
	 * order of CHANNELS.
	 */
	private static final int[] EDIT_NAMES = { R.id.et_ch1, R.id.et_ch2, R.id.et_ch3, R.id.et_ch4, R.id.et_ch5, R.id.et_ch6 };
	private static final int[] EDIT_NUMBERS = { R.id.et_ch_key1, R.id.et_ch_key2, R.id.et_ch_key3, R.id.et_ch_key4,
			R.id.et_ch_key5, R.id.et_ch_key6 };

	/**
	 * What FragmentCollect writes for a channel number: the library's frame for each digit's key
	 * (the TV remote's digit keys) at byte 3 + 10 * i of an array of 10 * digits + 4 bytes.
	 */
	private static byte[] favourite(String number) throws Exception {
		// Ten bytes per digit plus four, so "108" gives 34. Bytes 0 to 2 and the last byte are
		// never written and stay 0, so the app's write must have 0 there too.
		byte[] all = new byte[number.length() * 10 + 4];
		for (int i = 0; i < number.length(); i++) {
			int digit = number.charAt(i) - '0';
			// Digit keys step by 2 from 0x200F: 1 gives 0x200F, 2 gives 0x2011, up to 9 at 0x201F,
			// while 0 sits apart at 0x2023. For "108" the keys are 0x200F, 0x2023 and 0x201D.
			int key = digit == 0 ? 0x2023 : 0x200F + 2 * (digit - 1);
			byte[] frame = new TV().Search(BRAND, POS, key);
			// Frame i starts at 3 + 10 * i, so three digits land at 3, 13 and 23, each filling 10
			// bytes.
			System.arraycopy(frame, 0, all, 3 + 10 * i, frame.length);
		}
		return all;
	}

	@Test
	public void favouritesOpenFromTheTvRemoteAndSendTheirDigitsInOneWrite() throws Exception {
		Ui ui = KnownRemoteSendTest.open(new ETIRDevice(new TV()), "客厅电视", ETGlobal.ETDEVICE_TYPE_TV, BRAND, POS);
		// Kept so that, after going back, the test can check that the very same device object is
		// current again.
		ETDevice tv = ETGlobal.mCurrentDevice;
		ui.shown(FragmentDeviceKnowTVMain.class);
		ui.tap(R.id.text_fragment_step_know_tv_collect);
		ui.shown(FragmentCollect.class);
		// The grid starts empty, so every entry checked below comes from this run's edits.
		assertEquals(0, ((GridView) ui.view(R.id.gv_list)).getAdapter().getCount());

		// edit: six name/number pairs
		ui.tap(R.id.btn_save);
		// The same btn_save id opens the editor from the grid, and pressed again on the editor it
		// saves and returns to the grid.
		ui.shown(FragmentCollectEdit.class);
		for (int i = 0; i < 6; i++) {
			((EditText) ui.view(EDIT_NAMES[i])).setText(CHANNELS[i][0]);
			((EditText) ui.view(EDIT_NUMBERS[i])).setText(CHANNELS[i][1]);
		}
		ui.tap(R.id.btn_save);
		ui.shown(FragmentCollect.class);
		GridView grid = (GridView) ui.view(R.id.gv_list);
		assertEquals(6, grid.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			RMTTVCollect shown = (RMTTVCollect) grid.getAdapter().getItem(i);
			assertEquals(CHANNELS[i][0], shown.getTVchName());
			assertEquals(CHANNELS[i][1], shown.getTVch());
		}
		// getView builds the cell for position 4 (东方卫视), and that cell's text must be the number
		// 108, not the name.
		TextView cell = (TextView) grid.getAdapter().getView(4, null, grid).findViewById(R.id.text_fragment_grid_tv);
		assertEquals("108", cell.getText().toString());

		// a favourite's tap: its digits in one write
		ui.pick(R.id.gv_list, 1);
		// Rows 1 and 4 hold 15 and 108. Captured frames 0 and 1 must each equal a whole number's
		// frame, so each pick's digits arrive as one write, in pick order.
		ui.pick(R.id.gv_list, 4);
		List<byte[]> frames = Frames.await(dongle, 2);
		assertArrayEquals(favourite("15"), frames.get(0));
		assertArrayEquals(favourite("108"), frames.get(1));

		// the editor shows what was saved
		ui.tap(R.id.btn_save);
		ui.shown(FragmentCollectEdit.class);
		assertEquals("湖南卫视", ui.text(R.id.et_ch3));
		assertEquals("23", ui.text(R.id.et_ch_key3));
		ui.tap(R.id.image_fragment_top_back);
		ui.shown(FragmentCollect.class);

		// back returns to the TV remote, which still sends
		ui.tap(R.id.image_fragment_top_back);
		ui.shown(FragmentDeviceKnowTVMain.class);
		// assertSame requires the identical object, not an equal copy.
		assertSame(tv, ETGlobal.mCurrentDevice);
		assertEquals("客厅电视", ui.text(R.id.textview_fragment_top_name));
		ui.tap(R.id.text_fragment_step_know_tv_mute);
		// Mute is key 0x200D, and it must be the third frame the dongle keeps, after the two
		// favourites.
		assertArrayEquals(Frames.known(new TV(), BRAND, POS, 0x200D), Frames.await(dongle, 3).get(2));
	}
}
