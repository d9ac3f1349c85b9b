/*
 * Checks that each known-brand remote, stored in the first room and opened again after a restart,
 * sends through the simulated audio-jack dongle exactly the frame the IR library gives for its
 * brand index, position and key. A fresh dongle is attached before every test, and afterwards the
 * app's transport in ETGlobal.mTg is closed and the dongle detached. open() saves the device and
 * restarts the app. sends() makes one tap and compares the first captured frame with Frames.known.
 * The air test runs a sequence of taps, checks the shown icons, then compares every captured frame
 * in order with AIR.Search.
 */
package com.fenreria.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.widget.TextView;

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
 * Each known remote, saved in the first room and opened from the main list, sends what
 * the IR library gives for its brand, position and key through the dongle.
 */
@RunWith(RobolectricTestRunner.class)
public class KnownRemoteSendTest {
	/**
	 * Attached anew for each test; assertions read what it captured through sentFrames() and
	 * Frames.await.
	 */
	private AudioJackDongle dongle;

	@Before
	public void plugIn() {
		dongle = AudioJackDongle.attach();
	}

	@After
	public void unplug() throws Exception {
		// The transport the app opened is closed before the dongle it talks to is detached.
		ETGlobal.mTg.close();
		dongle.detach();
	}

	/**
	 * Saves the remote in room 0, starts the app again and opens it from the main list. (Room 0:
	 * the main list's child click sets the device index but not the room's.)
	 */
	static Ui open(ETDevice device, String name, int type, int brand, int pos) throws Exception {
		// This first start only brings up the app so that ETGlobal.mPage exists to add to. The
		// second start, after save(), makes the remote come from a restarted app rather than from
		// the session that created it.
		AppRun.start();
		device.SetDeviceName(name);
		device.SetDeviceType(type);
		// The brand index and position set here are the same values the expected frame is computed
		// from in sends() and in the air test.
		device.SetDeviceState(ETDevice.ETDEVICE_STATE_KNOWN);
		device.SetBrandIndex(brand);
		device.SetBrandPos(pos);
		ETGlobal.mPage.GetGroup(0).AddDevice(device);
		ETGlobal.mPage.save();
		Ui ui = new Ui(AppRun.start().get());
		ui.shown(FragmentMain.class);
		// First room, first remote; room 0 is the room the device was added to above.
		ui.openRemote(0, 0);
		return ui;
	}

	/**
	 * Opens the remote from the main list and taps a key; the dongle gets the frame the library
	 * gives for the remote's brand, position and that key.
	 */
	private void sends(Class<? extends Fragment> screen, IR ir, int type, int brand, int pos, int id, int key) throws Exception {
		// Every known remote is saved under the same name, so the top bar's text shows that the
		// saved device is the one that opened.
		Ui ui = open(new ETIRDevice(ir), "遥控器", type, brand, pos);
		ui.shown(screen);
		assertEquals("遥控器", ui.text(R.id.textview_fragment_top_name));
		ui.tap(id);
		// Frames.await waits for one frame, and only the first captured frame is compared with the
		// library's frame for this brand, position and key.
		assertArrayEquals(Frames.known(ir, brand, pos, key), Frames.await(dongle, 1).get(0));
	}

	@Test
	public void tvKeySendsTheLibrarysFrame() throws Exception {
		// The key value 0x2017 is passed to Frames.known as it stands, together with brand 7 and
		// position 3; the tapped view must produce that same key.
		sends(FragmentDeviceKnowTVMain.class, new TV(), ETGlobal.ETDEVICE_TYPE_TV, 7, 3, R.id.text_fragment_step_know_tv_5, 0x2017);
	}

	@Test
	public void stbKeySendsTheLibrarysFrame() throws Exception {
		sends(FragmentDeviceKnowSTBMain.class, new STB(), ETGlobal.ETDEVICE_TYPE_STB, 2, 3, R.id.text_fragment_step_know_stb_menu, 0x402D);
	}

	@Test
	public void dvdStopSendsTheLibrarysFrame() throws Exception {
		sends(FragmentDeviceKnowDVDMain.class, new DVD(), ETGlobal.ETDEVICE_TYPE_DVD, 0, 2, R.id.text_fragment_step_know_dvd_stop, 24599);
	}

	@Test
	public void fansKeySendsTheLibrarysFrame() throws Exception {
		sends(FragmentDeviceKnowFANSMain.class, new FANS(), ETGlobal.ETDEVICE_TYPE_FANS, 3, 1, R.id.text_fragment_step_know_fans_wind_rate_high, 32811);
	}

	@Test
	public void pjtPictureOutSendsTheLibrarysFrame() throws Exception {
		sends(FragmentDeviceKnowPJTMain.class, new PJT(), ETGlobal.ETDEVICE_TYPE_PJT, 0, 3, R.id.text_fragment_step_know_pjt_picture_out, 40977);
	}

	/**
	 * Index 2 of getCompoundDrawables() is the right drawable (left, top, right, bottom). This
	 * returns 0 when there is none, otherwise the resource id Robolectric recorded it was created
	 * from, so callers compare R.drawable ids.
	 */
	private static int icon(TextView indicator) {
		Drawable right = indicator.getCompoundDrawables()[2];
		return right == null ? 0 : shadowOf(right).getCreatedFromResId();
	}

	/** Mode, wind rate, wind direction and temperature as the air remote shows them. */
	private static void shows(Ui ui, int mode, int speed, int dir, String temp) {
		// A blank indicator reads 0 and a blank temperature reads "", which is how the screen
		// looks while the air remote is off.
		assertEquals("mode", mode, icon((TextView) ui.view(R.id.image_fragment_step_know_air_mode)));
		assertEquals("wind rate", speed, icon((TextView) ui.view(R.id.image_fragment_step_know_air_speed)));
		assertEquals("wind direction", dir, icon((TextView) ui.view(R.id.image_fragment_step_know_air_dir)));
		assertEquals("temperature", temp, ui.text(R.id.text_fragment_step_know_air_temp));
	}

	@Test
	public void airShowsItsStateAfterEachKeyAndSendsOnlyPowerWhileOff() throws Exception {
		// The same brand and position are used to save the remote and to compute every expected
		// frame at the end.
		final int brand = 1, pos = 2;
		Ui ui = open(new ETAirDevice(new AIR()), "空调", ETGlobal.ETDEVICE_TYPE_AIR, brand, pos);
		ui.shown(FragmentDeviceKnowAirMain.class);
		// Freshly opened, the air remote shows no mode, speed or direction icon and no
		// temperature.
		shows(ui, 0, 0, 0, "");

		// off: every key but power is refused, nothing is sent and nothing shows
		ui.tap(R.id.text_fragment_step_know_air_mode);
		ui.tap(R.id.text_fragment_step_know_air_tempadd);
		// The two taps made while off produced no frame at all.
		assertEquals(0, dongle.sentFrames().size());
		shows(ui, 0, 0, 0, "");

		// Power on shows the auto icons and "up" for direction, but the temperature stays blank
		// until a temperature key is tapped.
		ui.tap(R.id.text_fragment_step_know_air_power);
		shows(ui, R.drawable.ic_air_mode_auto, R.drawable.ic_air_mode_auto, R.drawable.ic_air_dir_up, "");
		ui.tap(R.id.text_fragment_step_know_air_mode);
		ui.tap(R.id.text_fragment_step_know_air_tempadd);
		// After mode then temp+, the mode shows cold and the temperature reads 27.
		shows(ui, R.drawable.ic_air_mode_cold, R.drawable.ic_air_mode_auto, R.drawable.ic_air_dir_up, "27");
		ui.tap(R.id.text_fragment_step_know_air_speed);
		ui.tap(R.id.text_fragment_step_know_air_auto);
		// Speed moves the wind rate to low, and the auto key puts the auto icon in the direction
		// indicator.
		shows(ui, R.drawable.ic_air_mode_cold, R.drawable.ic_air_mode_speed_low, R.drawable.ic_air_mode_auto, "27");

		// Power off blanks every indicator again. The later temp− tap is refused just like the
		// earlier taps made while off.
		ui.tap(R.id.text_fragment_step_know_air_power);
		shows(ui, 0, 0, 0, "");
		ui.tap(R.id.text_fragment_step_know_air_tempsub);
		shows(ui, 0, 0, 0, "");

		// the air screen sends the library's frame as it is, each key changing the state first
		int[] sent = { 0xC001, 0xC002, 0xC006, 0xC003, 0xC005, 0xC001 };
		// Six frames are expected: one for each of the five keys tapped while on, plus the tap
		// that turns it off. The refused taps add none, so the indices line up with the tap order.
		List<byte[]> frames = Frames.await(dongle, sent.length);
		// A fresh AIR instance is the reference, so each frame must equal Search(brand, pos, key)
		// byte for byte.
		AIR library = new AIR();
		for (int i = 0; i < sent.length; i++)
			assertArrayEquals("key " + i, library.Search(brand, pos, sent[i]), frames.get(i));
		// After power off the device reports power 0, while the mode and temperature set while it
		// was on are kept.
		ETAirDevice device = (ETAirDevice) ETGlobal.mCurrentDevice;
		assertEquals(0, device.GetPower());
		assertEquals(2, device.GetMode());
		assertEquals(27, device.GetTemp());
	}
}
