package com.fenreria.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.fenreria.android.remote.dongle.AudioJackDongle;
import com.fenreria.android.remotestar.R;

import et.song.etclass.ETAirDevice;
import et.song.etclass.ETDevice;
import et.song.etclass.ETIRDevice;
import et.song.global.ETGlobal;
import et.song.remote.face.IR;
import et.song.remote.instance.AIR;
import et.song.remote.instance.DVD;
import et.song.remote.instance.FANS;
import et.song.remote.instance.PJT;
import et.song.remote.instance.STB;
import et.song.remote.instance.TV;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A known remote added the way a user does it, main screen "+" > add remote > device type
 * > search > brand > step through the brand's codes > further > try keys > save with a name.
 */
@RunWith(RobolectricTestRunner.class)
public class KnownRemoteAddTest {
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

	/** The frame a screen sends for a key at a brand row and code position. */
	private interface Library {
		byte[] frame(int brand, int pos, int key) throws Exception;
	}

	private static Library known(IR ir) {
		return (brand, pos, key) -> Frames.known(ir, brand, pos, key);
	}

	/** From the main screen to the brand's step screen; row is the device type's row in the add list. */
	private static void searchBrand(Ui ui, int row, int brand) {
		ui.shown(FragmentMain.class);
		ui.tap(R.id.image_fragment_top_back);
		Ui.tap(Ui.dialog().findViewById(R.id.btn_add_rmt));
		ui.shown(FragmentDeviceAdd.class);
		ui.pick(R.id.grid, row);
		ui.shown(FragmentStepOne.class);
		ui.tap(R.id.text_fragment_step_one_search);
		ui.shown(FragmentStepKnowBrand.class);
		ui.pick(R.id.grid, brand);
	}

	/**
	 * Holds test from code position from until it sent n frames, lets go (release: ACTION_UP, or
	 * ACTION_CANCEL for a touch the system takes back) and waits out the loop's pause; checks the
	 * loop stopped, the held frames step through the positions, wrapping after the last, and
	 * returns the position last sent.
	 */
	private int hold(Ui ui, Library library, int brand, int from, int count, int testKey, int n, int release) throws Exception {
		int before = dongle.sentFrames().size();
		View test = ui.view(R.id.btn_test);
		Ui.touch(test, MotionEvent.ACTION_DOWN);
		Frames.await(dongle, before + n);
		Ui.touch(test, release);
		Thread.sleep(900);
		Ui.idle();
		List<byte[]> frames = dongle.sentFrames();
		Thread.sleep(900);
		assertEquals("sent after letting go", frames.size(), dongle.sentFrames().size());
		int pos = from;
		for (int i = before; i < frames.size(); i++) {
			pos = (from + i - before) % count;
			assertArrayEquals("held " + (i - before), library.frame(brand, pos, testKey), frames.get(i));
		}
		return pos;
	}

	@Test
	public void tvSteppedHeldTriedAndSavedIsInTheRoomAndTheSavedPage() throws Exception {
		final int brand = 2; // TCL, three code positions
		final int volUp = 0x2009, power = 0x200B;
		Library tv = known(new TV());
		ActivityMain main = AppRun.start().get();
		Ui ui = new Ui(main);
		searchBrand(ui, 0, brand);
		ui.shown(FragmentStepKnowTV.class);
		assertEquals("1/3", ui.text(R.id.tv_sum));

		// top and below step the position, stopping at the ends, and send the test key there
		ui.tap(R.id.btn_top);
		assertEquals("2/3", ui.text(R.id.tv_sum));
		ui.tap(R.id.btn_below);
		ui.tap(R.id.btn_below);
		assertEquals("1/3", ui.text(R.id.tv_sum));
		ui.tap(R.id.btn_top);
		List<byte[]> frames = Frames.await(dongle, 4);
		int[] stepped = { 1, 0, 0, 1 };
		for (int i = 0; i < stepped.length; i++)
			assertArrayEquals(tv.frame(brand, stepped[i], volUp), frames.get(i));

		int last = hold(ui, tv, brand, 1, 3, volUp, 3, MotionEvent.ACTION_UP);
		last = hold(ui, tv, brand, (last + 1) % 3, 3, volUp, 1, MotionEvent.ACTION_CANCEL);
		assertEquals((last + 1) + "/3", ui.text(R.id.tv_sum));

		// further: the whole remote at the position last tried
		ui.tap(R.id.btn_further);
		ui.shown(FragmentStepKnowTVMain.class);
		assertEquals("TCL", ui.text(R.id.textview_fragment_top_name));
		assertEquals(View.GONE, ui.view(R.id.text_fragment_step_know_tv_collect).getVisibility());
		int before = dongle.sentFrames().size();
		ui.tap(R.id.text_fragment_step_know_tv_power);
		assertArrayEquals(tv.frame(brand, last, power), Frames.await(dongle, before + 1).get(before));

		ui.tap(R.id.text_layout_bottom_save);
		assertEquals("TCL", ((EditText) Ui.dialog().findViewById(R.id.edit_dialog_set_name_name)).getText().toString());
		Ui.name("卧室电视");
		ui.shown(FragmentMain.class);
		assertEquals("卧室电视", ((ETDevice) StartTest.rooms(main).getChild(0, 0)).GetDeviceName());
		assertKnown(ETGlobal.mPage.GetGroup(0).GetDevice(0), "卧室电视", ETGlobal.ETDEVICE_TYPE_TV, brand, last);

		AppRun.start();
		assertKnown(ETGlobal.mPage.GetGroup(0).GetDevice(0), "卧室电视", ETGlobal.ETDEVICE_TYPE_TV, brand, last);
	}

	/** One type of the add list: its row, a brand and its code count, the step's test key, a key to try. */
	private static final class Type {
		final int row, type, brand, count, testKey, tryId, tryKey, forward;
		final Library library;
		final String name;

		Type(int row, int type, int brand, int count, Library library, int testKey, int tryId, int tryKey, String name) {
			this.row = row;
			this.type = type;
			this.brand = brand;
			this.count = count;
			this.library = library;
			this.testKey = testKey;
			this.tryId = tryId;
			this.tryKey = tryKey;
			this.name = name;
			// TV, STB and air step forward with btn_top; DVD, fans and projector with btn_below
			this.forward = type == ETGlobal.ETDEVICE_TYPE_STB || type == ETGlobal.ETDEVICE_TYPE_AIR ? R.id.btn_top : R.id.btn_below;
		}
	}

	@Test
	public void everyOtherTypeIsSavedWithTheBrandAndPositionLastTried() throws Exception {
		Type[] types = {
				new Type(1, ETGlobal.ETDEVICE_TYPE_STB, 2, 4, known(new STB()), 0x4025, R.id.text_fragment_step_know_stb_ok, 0x401F, "机顶盒"),
				new Type(2, ETGlobal.ETDEVICE_TYPE_DVD, 4, 4, known(new DVD()), 24609, R.id.text_fragment_step_know_dvd_stop, 24599, "影碟机"),
				new Type(4, ETGlobal.ETDEVICE_TYPE_PJT, 2, 3, known(new PJT()), 40961, R.id.text_fragment_step_know_pjt_picture_out, 40977, "投影仪"),
				new Type(5, ETGlobal.ETDEVICE_TYPE_FANS, 2, 4, known(new FANS()), 32769, R.id.text_fragment_step_know_fans_power, 32769, "风扇"),
				// the air screens send the library's frame as it is
				new Type(3, ETGlobal.ETDEVICE_TYPE_AIR, 6, 3, (brand, pos, key) -> new AIR().Search(brand, pos, key),
						0xC001, R.id.text_fragment_step_know_air_power, 0xC001, "空调"), };
		Ui ui = new Ui(AppRun.start().get());
		int[] last = new int[types.length];
		for (int k = 0; k < types.length; k++) {
			Type t = types[k];
			searchBrand(ui, t.row, t.brand);
			// the forward button steps to the second position; the air screen counts in its title
			ui.tap(t.forward);
			int before = dongle.sentFrames().size();
			assertArrayEquals(t.name, t.library.frame(t.brand, 1, t.testKey), Frames.await(dongle, before).get(before - 1));
			String counter = ui.text(t.type == ETGlobal.ETDEVICE_TYPE_AIR ? R.id.textview_fragment_top_name : R.id.tv_sum);
			assertTrue(t.name + " " + counter, counter.startsWith("2/" + t.count));
			last[k] = hold(ui, t.library, t.brand, 1, t.count, t.testKey, 2, MotionEvent.ACTION_UP);
			last[k] = hold(ui, t.library, t.brand, (last[k] + 1) % t.count, t.count, t.testKey, 1, MotionEvent.ACTION_CANCEL);

			ui.tap(R.id.btn_further);
			before = dongle.sentFrames().size();
			ui.tap(t.tryId);
			assertArrayEquals(t.name, t.library.frame(t.brand, last[k], t.tryKey), Frames.await(dongle, before + 1).get(before));
			ui.tap(R.id.text_layout_bottom_save);
			Ui.name(t.name);
			ui.shown(FragmentMain.class);
			assertKnown(ETGlobal.mPage.GetGroup(0).GetDevice(0), t.name, t.type, t.brand, last[k]);
		}
		AppRun.start();
		for (int k = 0; k < types.length; k++) {
			Type t = types[k];
			assertKnown(ETGlobal.mPage.GetGroup(0).GetDevice(types.length - 1 - k), t.name, t.type, t.brand, last[k]);
		}
	}

	private static void assertKnown(ETDevice d, String name, int type, int brand, int pos) {
		assertEquals(name, d.GetDeviceName());
		assertEquals(type, d.GetDeviceType());
		assertEquals(ETDevice.ETDEVICE_STATE_KNOWN, d.GetDeviceState());
		assertEquals(brand, d.GetBrandIndex());
		assertEquals(pos, d.GetBrandPos());
		assertTrue(type == ETGlobal.ETDEVICE_TYPE_AIR ? d instanceof ETAirDevice : d instanceof ETIRDevice);
	}
}
