/*
 * Drives the learn flow for every learnable remote type. A remote is added from the main screen, a
 * key is tapped on its study screen, the dongle supplies a captured code, and the code is tested
 * and accepted. The remote is then saved under a name, the app is restarted, the remote is opened
 * from the main list and the key is tapped again. Both sends must equal ETIR.StudyCode of the
 * captured bytes padded to 112. Other tests put a scripted link from link() in ETGlobal.mTg to
 * check that a full read which is no capture is skipped, and that a lost link or missing dongle
 * shows the connection message.
 */
package com.fenreria.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenreria.android.remote.dongle.AudioJackDongle;
import com.fenreria.android.remotestar.R;

import et.song.etclass.ETDevice;
import et.song.global.ETGlobal;
import et.song.jni.ir.ETIR;
import et.song.tg.face.ITg;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Learned remotes: learn a key at the dongle, test it, save the remote, send it from the main list. */
@RunWith(RobolectricTestRunner.class)
public class LearnedRemoteTest {
	private AudioJackDongle dongle;
	/**
	 * The activity of the latest start, replaced at every restart. study() treats null as "app not
	 * started yet", which holds at the start of each test because JUnit makes a new instance per
	 * test method.
	 */
	private ActivityMain main;

	@Before
	public void plugIn() {
		dongle = AudioJackDongle.attach();
	}

	@After
	public void unplug() throws Exception {
		ETGlobal.mTg.close();
		dongle.detach();
	}

	private Fragment shown() {
		return AppRun.shown(main);
	}

	private void click(int id) {
		// AppRun.shown is called again after the click, with its result unused, before the next
		// lookup.
		shown().getView().findViewById(id).performClick();
		AppRun.shown(main);
	}

	/** Main "+" > add remote > the row of the type; gives the screen it opens. */
	private Fragment addRemote(int type) throws Exception {
		main = AppRun.start().get();
		// On the main screen the top bar's back image opens the dialog that holds the add-remote
		// button.
		click(R.id.image_fragment_top_back);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_add_rmt).performClick();
		ListView grid = (ListView) shown().getView().findViewById(R.id.grid);
		// The grid row for a type is its index in ETGlobal.mDeviceTypes. The loop has no bound, so
		// a type missing from that array ends in an ArrayIndexOutOfBoundsException.
		int pos = 0;
		while (ETGlobal.mDeviceTypes[pos] != type)
			pos++;
		grid.performItemClick(null, pos, pos);
		return shown();
	}

	/** Taps a key of a study screen, presses the real remote's key, tests the code and accepts it. */
	private byte[] learn(View key) {
		key.performClick();
		// The test waits, up to 20000, until the dongle is in learn mode, so the key press is not
		// made before the learn command has reached it.
		AppRun.until(dongle::isLearning, 20000);
		byte[] code = dongle.pressKey();
		// Once the code is taken, the app moves to the test screen, where the code is sent once
		// before it is accepted.
		AppRun.until(() -> shown() instanceof FragmentStepStudyTest, 20000);
		send(shown().getView().findViewById(R.id.text_fragment_step_study_test_test), code);
		click(R.id.text_fragment_step_study_test_next);
		return code;
	}

	/**
	 * The expected frame for a learned code: the code is copied to exactly 112 bytes (a 110-byte
	 * code gets two zero bytes appended, a longer one is cut), then ETIR.StudyCode is applied with
	 * length 112.
	 */
	private static byte[] studyFrame(byte[] code) {
		return ETIR.StudyCode(Arrays.copyOf(code, 112), 112);
	}

	/**
	 * Taps the given save button, types the name into the name dialog and confirms it.
	 */
	private void save(int saveId, String name) {
		click(saveId);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.edit_dialog_set_name_name)).setText(name);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.shown(main);
	}

	/** Taps a key of a learned remote; checks it sent the frame of the code. */
	private void send(View key, byte[] code) {
		// Only the frame this tap adds is compared, so frames sent earlier (such as the one from
		// the test screen) are skipped. If the tap sends nothing, get(before) throws instead.
		int before = dongle.sentFrames().size();
		key.performClick();
		assertArrayEquals(studyFrame(code), dongle.sentFrames().get(before));
	}

	private static int background(View v) {
		// The resource id Robolectric recorded for the view's background; a view with no
		// background would fail inside shadowOf.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** Opens the first remote of the first room from the main list. */
	private Fragment openFirstRemote() {
		ExpandableListView rooms = (ExpandableListView) shown().getView().findViewById(R.id.room_list);
		// With the first room expanded, flat position 0 is the room's own row and position 1 is
		// its first remote.
		rooms.expandGroup(0);
		rooms.performItemClick(null, 1, 0);
		return shown();
	}

	/** The whole job for one type: learn one key, save, restart, open the remote, send the key. */
	private void learnSaveAndSend(int type, Class<?> study, Class<?> use, int keyId, int key) throws Exception {
		// For these built-in types, adding a remote first shows the step screen that offers
		// learning.
		assertTrue(addRemote(type) instanceof FragmentStepOne);
		click(R.id.text_fragment_step_one_study);
		assertEquals(study, shown().getClass());
		byte[] code = learn(shown().getView().findViewById(keyId));
		assertEquals(study, shown().getClass());
		// A key that has a learned code shows button_style, both on the study screen and again
		// after the remote is reopened.
		assertEquals(R.drawable.button_style, background(shown().getView().findViewById(keyId)));
		save(R.id.text_layout_bottom_save, "遥控器");
		assertTrue(shown() instanceof FragmentMain);
		// The saved device is the first in room 0, and its stored key value is the raw captured
		// code, not the study frame built from it.
		ETDevice device = ETGlobal.mPage.GetGroup(0).GetDevice(0);
		assertEquals("遥控器", device.GetDeviceName());
		assertArrayEquals(code, device.Found(key).GetKeyValue());
		// Restarting proves that the name, the code and the learned look come from saved data.
		main = AppRun.start().get();
		assertEquals(use, openFirstRemote().getClass());
		View button = shown().getView().findViewById(keyId);
		assertEquals(R.drawable.button_style, background(button));
		send(button, code);
	}

	@Test
	public void tv() throws Exception {
		learnSaveAndSend(ETGlobal.ETDEVICE_TYPE_TV, FragmentStepStudyTV.class, FragmentDeviceStudyTV.class,
				R.id.text_fragment_step_study_tv_power, 8203);
	}

	@Test
	public void stb() throws Exception {
		learnSaveAndSend(ETGlobal.ETDEVICE_TYPE_STB, FragmentStepStudySTB.class, FragmentDeviceStudySTB.class,
				R.id.text_fragment_step_study_stb_await, 16385);
	}

	@Test
	public void dvd() throws Exception {
		learnSaveAndSend(ETGlobal.ETDEVICE_TYPE_DVD, FragmentStepStudyDVD.class, FragmentDeviceStudyDVD.class,
				R.id.text_fragment_step_study_dvd_stop, 0x6017);
	}

	@Test
	public void fans() throws Exception {
		learnSaveAndSend(ETGlobal.ETDEVICE_TYPE_FANS, FragmentStepStudyFANS.class, FragmentDeviceStudyFANS.class,
				R.id.text_fragment_step_study_fans_power, 32769);
	}

	@Test
	public void pjt() throws Exception {
		learnSaveAndSend(ETGlobal.ETDEVICE_TYPE_PJT, FragmentStepStudyPJT.class, FragmentDeviceStudyPJT.class,
				R.id.text_fragment_step_study_pjt_picture_out, 40977);
	}

	@Test
	public void light() throws Exception {
		learnSaveAndSend(ETGlobal.ETDEVICE_TYPE_LIGHT, FragmentStepStudyLight.class, FragmentDeviceStudyLight.class,
				R.id.text_fragment_step_study_light_power_all_on, ETGlobal.KEY_LIGHT_POWERALLON);
	}

	@Test
	public void air() throws Exception {
		learnSaveAndSend(ETGlobal.ETDEVICE_TYPE_AIR, FragmentStepStudyAir.class, FragmentDeviceStudyAir.class,
				R.id.text_fragment_step_study_air_power, 49153);
	}

	@Test
	public void customRemote() throws Exception {
		// Unlike the other types, custom goes straight to its study screen, with no step screen in
		// between.
		assertTrue(addRemote(ETGlobal.ETDEVICE_TYPE_CUSTOM) instanceof FragmentStepStudyCustom);
		click(R.id.textview_fragment_top_button_add);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.edit_dialog_add_button_name)).setText("开关");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button added through the dialog is the first and only child of the custom layout.
		View button = ((ViewGroup) shown().getView().findViewById(R.id.layout_fragment_step_study_custom)).getChildAt(0);
		AppRun.shown(main);
		// hold it, drag it 100 right and 50 down, let go
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The main looper is advanced a second while the finger is down, so the touch is held
		// before it moves.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 110, 60, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 110, 60, 0));
		byte[] code = learn(button);
		ViewGroup keys = (ViewGroup) shown().getView().findViewById(R.id.layout_fragment_step_study_custom);
		assertEquals(1, keys.getChildCount());
		// A learned custom key shows button_know_style, not the button_style of the built-in study
		// screens.
		assertEquals(R.drawable.button_know_style, background(keys.getChildAt(0)));
		save(R.id.textview_fragment_top_button_add_save, "自定义");

		main = AppRun.start().get();
		assertTrue(openFirstRemote() instanceof FragmentDeviceStudyCustom);
		keys = (ViewGroup) shown().getView().findViewById(R.id.layout_fragment_device_study_custom);
		TextView key = (TextView) keys.getChildAt(0);
		assertEquals("开关", key.getText().toString());
		// The dragged position survives save and restart: after a drag of 100 right and 50 down,
		// the key sits at left 105, top 55.
		assertEquals(105, key.getLeft());
		assertEquals(55, key.getTop());
		send(key, code);

		// back to the main list, then "+" > add remote > custom: a new remote, not the one just opened
		click(R.id.image_fragment_top_back);
		// The first back image leaves the remote; the second, on the main screen, opens the add
		// dialog again.
		click(R.id.image_fragment_top_back);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_add_rmt).performClick();
		((ListView) shown().getView().findViewById(R.id.grid)).performItemClick(null, 12, 12);
		// Row 12 of the grid is the custom type. An empty key layout shows that the new screen
		// does not carry the keys of the remote just opened.
		assertEquals(0, ((ViewGroup) shown().getView().findViewById(R.id.layout_fragment_step_study_custom)).getChildCount());
	}

	/** A study screen, a key it learns and that key's code. */
	private static final class Study {
		/**
		 * A supplier rather than a fragment, so every call of study() puts a new screen instance
		 * in place.
		 */
		final Supplier<Fragment> screen;
		final int keyId, key;

		Study(Supplier<Fragment> screen, int keyId, int key) {
			this.screen = screen;
			this.keyId = keyId;
			this.key = key;
		}
	}

	/**
	 * The seven built-in study screens. TV is first, because the no-capture test skips index 0.
	 */
	private static final Study[] STUDIES = {
			new Study(FragmentStepStudyTV::new, R.id.text_fragment_step_study_tv_power, 8203),
			new Study(FragmentStepStudySTB::new, R.id.text_fragment_step_study_stb_await, 16385),
			new Study(FragmentStepStudyDVD::new, R.id.text_fragment_step_study_dvd_stop, 0x6017),
			new Study(FragmentStepStudyFANS::new, R.id.text_fragment_step_study_fans_power, 32769),
			new Study(FragmentStepStudyPJT::new, R.id.text_fragment_step_study_pjt_picture_out, 40977),
			new Study(FragmentStepStudyLight::new, R.id.text_fragment_step_study_light_power_all_on, ETGlobal.KEY_LIGHT_POWERALLON),
			new Study(FragmentStepStudyAir::new, R.id.text_fragment_step_study_air_power, 49153), };

	/** A link to the dongle that takes every write and gives the reads in turn, one a call. */
	private static ITg link(byte[]... reads) {
		// Reads are handed out in the order given, one per read() call, each consumed once.
		BlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>(Arrays.asList(reads));
		return new ITg() {
			public int open() {
				return 0;
			}

			public int close() {
				return 0;
			}

			public int read(byte[] data, int len) throws Exception {
				// Once the queue is empty, read() waits 100 ms and then reports 0 bytes, so a
				// reader keeps polling rather than blocking forever.
				byte[] next = queue.poll(100, TimeUnit.MILLISECONDS);
				if (next == null)
					return 0;
				// The whole next array is copied and len is not checked, so the caller's buffer
				// must be at least as long as the scripted read.
				System.arraycopy(next, 0, data, 0, next.length);
				return next.length;
			}

			public int write(byte[] data, int len) {
				// Every write is reported as fully written, and its data is dropped.
				return len;
			}

			public int ioctl(int value) {
				return 0;
			}
		};
	}

	/** Puts a new study screen of the given kind on the main screen, on the given link; the first call starts the app. */
	private Fragment study(Study s, ITg link) throws Exception {
		// The first call starts the app and closes the transport that start opened, because mTg is
		// replaced by the scripted link below. At teardown it is that link that gets closed.
		if (main == null) {
			main = AppRun.start().get();
			ETGlobal.mTg.close();
		}
		ETGlobal.mTg = link;
		// Cleared before each screen, so the device read after learning can only be one this
		// screen set.
		ETGlobal.mCurrentDevice = null;
		main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, s.screen.get()).commit();
		return shown();
	}

	@Test
	public void aFullReadThatIsNoCaptureIsDroppedAndTheNextCaptureIsLearned() throws Exception {
		// A 110-byte read of all ones that must be skipped, followed by the 110-byte code that
		// must be learned. The two are scripted in that order, so a learned value equal to code
		// shows the first read was dropped.
		byte[] noCapture = new byte[110];
		Arrays.fill(noCapture, (byte) 1);
		byte[] code = new byte[110];
		code[1] = 0x21;
		// the TV screen ends its session on any full read, so it is left out
		for (Study s : Arrays.copyOfRange(STUDIES, 1, STUDIES.length)) {
			// Each study screen gets its own link holding the same two reads.
			study(s, link(noCapture, code)).getView().findViewById(s.keyId).performClick();
			AppRun.until(() -> shown() instanceof FragmentStepStudyTest, 5000);
			assertArrayEquals(code, ETGlobal.mCurrentDevice.Found(s.key).GetKeyValue());
		}
	}

	@Test
	public void everyTapAfterTheLinkWasMarkedLostShowsTheConnectionMessage() throws Exception {
		for (Study s : STUDIES) {
			// A link with no reads, so every read returns 0.
			View key = study(s, link()).getView().findViewById(s.keyId);
			// an earlier read failed; the learn command itself still goes out
			ETGlobal.mIsConnected = false;
			// Both taps must open a new dialog with the connection message, so the message is
			// shown on every tap, not only on the first.
			for (int tap = 0; tap < 2; tap++) {
				AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
				key.performClick();
				AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
				assertNotSame(before, message);
				assertEquals(main.getString(R.string.str_study_connect_err_info), shadowOf(message).getMessage().toString());
			}
		}
	}

	@Test
	public void tapWithoutADongleShowsTheConnectionMessage() throws Exception {
		// The dongle from plugIn() is replaced by one attached with false, and teardown detaches
		// this one.
		dongle = AudioJackDongle.attach(false);
		addRemote(ETGlobal.ETDEVICE_TYPE_FANS);
		click(R.id.text_fragment_step_one_study);
		click(R.id.text_fragment_step_study_fans_power);
		assertEquals(main.getString(R.string.str_study_connect_err_info),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// After the message the study screen is still shown; the learn flow did not move on.
		assertTrue(shown() instanceof FragmentStepStudyFANS);
	}
}
