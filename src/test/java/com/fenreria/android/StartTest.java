/*
 * Each test plugs in an answering dongle before the app starts and afterwards closes the app's
 * transport before unplugging it. The first test checks that start-up ends on a main screen with
 * four real rooms and the audio transport open. The second adds a learned device to the shared
 * page, saves it, starts the app again and reads the same device and key back.
 */
package com.fenreria.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.fenreria.android.remote.dongle.AudioJackDongle;
import com.fenreria.android.remotestar.R;

import et.song.etclass.FenreRiaRemote;
import et.song.etclass.ETDevice;
import et.song.etclass.ETKey;
import et.song.global.ETGlobal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app starts from the splash to the main screen, and keeps its page across starts. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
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
	 * Both tests call this after a start; AppRun.shown runs before the lookup, as it does in
	 * Ui.view.
	 */
	static ExpandableListAdapter rooms(ActivityMain main) {
		AppRun.shown(main);
		return ((ExpandableListView) main.findViewById(R.id.room_list)).getExpandableListAdapter();
	}

	@Test
	public void splashOpensTheAudioDongleAndShowsTheDefaultRooms() throws Exception {
		ActivityMain main = AppRun.start().get();
		ExpandableListAdapter rooms = rooms(main);
		assertEquals(4, rooms.getGroupCount());
		for (int g = 0; g < rooms.getGroupCount(); g++) {
			// No group may be the add-a-room entry, so all four counted groups are rooms.
			assertNotEquals(main.getString(R.string.str_fragment_group_add), rooms.getGroup(g));
		}
		assertTrue(ETGlobal.mIsConnected);
		assertTrue(ETGlobal.mTg instanceof FenreRiaRemote);
		// The audio transport must be the one chosen, and the page records it under com "5".
		assertEquals("5", ETGlobal.mPage.getInfo().getCom());
	}

	@Test
	public void savedPageReloadsItsRoomsAndALearnedKey() throws Exception {
		AppRun.start();
		// Byte 0 stays 0 and the rest are i * 7 cut to a byte, e.g. code[2] = 14 and code[40] =
		// (byte) 280 = 24. A reload that drops, shifts or truncates a byte therefore fails the
		// array comparison.
		byte[] code = new byte[110];
		for (int i = 1; i < code.length; i++) {
			code[i] = (byte) (i * 7);
		}
		ETDevice device = new ETDevice();
		device.SetDeviceName("客厅电视");
		device.SetDeviceType(ETGlobal.ETDEVICE_TYPE_TV);
		device.SetDeviceState(ETDevice.ETDEVICE_STATE_STUDY);
		ETKey key = new ETKey();
		key.SetKey(0x200B);
		key.SetKeyValue(code);
		device.AddKey(key);
		// The device goes into group 1 of the page that the first start loaded; save() runs before
		// the second start so that the page written here is there to load.
		ETGlobal.mPage.GetGroup(1).AddDevice(device);
		ETGlobal.mPage.save();

		ExpandableListAdapter rooms = rooms(AppRun.start().get());
		assertEquals(4, rooms.getGroupCount());
		// Found(0x200B) looks the key up by the id set above, and its bytes must match the
		// original array exactly.
		ETDevice reloaded = ETGlobal.mPage.GetGroup(1).GetDevice(0);
		assertEquals("客厅电视", reloaded.GetDeviceName());
		assertArrayEquals(code, reloaded.Found(0x200B).GetKeyValue());
	}
}
