/*
 * Drives the main activity through its room list, context menus, remote options, More tab,
 * settings dialog and back-to-exit. Each test checks both what shows on screen and what
 * ETGlobal.mPage holds, and restarts with AppRun.start to see what was saved. Helpers find views
 * in whichever fragment is shown and locate rows of the expandable room list by packed position.
 * They idle the main looper after each action, so posted work finishes before the assertions. The
 * app starts with four rooms in a fixed order, and startWithRemotes puts remotes in the third.
 */
package com.fenreria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenreria.android.remote.dongle.AudioJackDongle;
import com.fenreria.android.remotestar.R;

import et.song.etclass.ETDevice;
import et.song.etclass.ETIRDevice;
import et.song.etclass.FenreRiaRemote;
import et.song.global.ETGlobal;
import et.song.remote.instance.TV;
import et.song.tg.face.ITg;

import java.lang.reflect.Proxy;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen as a user drives it: rooms, remotes, remote options, More, settings and exit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	// context menu items, in the order the menu lists them
	private static final int DELETE_ROOM = 1, ADD_REMOTE = 2, DELETE_REMOTE = 3, REMOTE_OPTIONS = 4;
	/**
	 * A fresh dongle is attached per test so the app has a link to open; teardown closes
	 * ETGlobal.mTg and then detaches it.
	 */
	private AudioJackDongle dongle;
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

	private static void idle() {
		// Runs every task queued on the main looper at the current time, without advancing the
		// clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View shown(int id) {
		return AppRun.shown(main).getView().findViewById(id);
	}

	private void click(int id) {
		shown(id).performClick();
		idle();
	}

	private List<String> rooms() {
		ExpandableListView list = (ExpandableListView) shown(R.id.room_list);
		List<String> names = new ArrayList<String>();
		// Names come from the adapter, so collapsed groups and groups scrolled off screen are
		// counted too.
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			names.add((String) list.getExpandableListAdapter().getGroup(g));
		}
		return names;
	}

	/** The row of room g, or of its remote c when c >= 0 (the room is opened first). */
	private View row(int g, int c) {
		ExpandableListView list = (ExpandableListView) shown(R.id.room_list);
		long packed = ExpandableListView.getPackedPositionForGroup(g);
		if (c >= 0) {
			// The room is expanded and the looper idled so that its child rows exist before the
			// child's packed position is looked up.
			list.expandGroup(g);
			idle();
			packed = ExpandableListView.getPackedPositionForChild(g, c);
		}
		// getChildAt counts only the views on screen, hence the first visible position is
		// subtracted. A row scrolled out of view gives null.
		return list.getChildAt(list.getFlatListPosition(packed) - list.getFirstVisiblePosition());
	}

	private void tap(int g, int c) {
		View row = row(g, c);
		ExpandableListView list = (ExpandableListView) shown(R.id.room_list);
		// The flat position comes from the row view and the id from the adapter, so the click
		// carries the same values a real tap would.
		int flat = list.getPositionForView(row);
		list.performItemClick(row, flat, list.getItemIdAtPosition(flat));
		idle();
	}

	/** Long-presses a row and picks an item of its context menu; returns how many it had. */
	private int menu(int g, int c, int item) {
		// The context menu is read as the latest dialog's list. A room row's menu has four items
		// and a remote row's has five, which is why the item constants are indices into that list.
		assertTrue(row(g, c).showContextMenu());
		idle();
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		items.performItemClick(null, item, item);
		idle();
		return items.getCount();
	}

	private static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static ETDevice remote(String name, int type, int state) {
		// Only a TV gets an ETIRDevice backed by the TV library; every other type is a plain
		// ETDevice.
		ETDevice device = type == ETGlobal.ETDEVICE_TYPE_TV ? new ETIRDevice(new TV()) : new ETDevice();
		device.SetDeviceName(name);
		device.SetDeviceType(type);
		device.SetDeviceState(state);
		return device;
	}

	/** Starts with the given remotes in the office (the third room), oldest first. */
	private void startWithRemotes(ETDevice... remotes) throws Exception {
		// The first start creates the page the remotes are added to. After save(), the second
		// start loads them as a user would see them.
		AppRun.start();
		for (ETDevice remote : remotes) {
			ETGlobal.mPage.GetGroup(2).AddDevice(remote);
		}
		ETGlobal.mPage.save();
		main = AppRun.start().get();
	}

	private void back() {
		// Both a down and an up event are sent, like a real key press.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void roomsAreMadeAddedAndDeletedAndKeptAfterARestart() throws Exception {
		main = AppRun.start().get();
		assertEquals(Arrays.asList("卧室", "客厅", "办公室", "会议室"), rooms());
		// Deleting room 1 and then adding a room, from [A, B, C, D], gives [new, A, C, D]: the new
		// room goes to the front.
		menu(1, -1, DELETE_ROOM);
		ok();
		// On the main screen the top bar's back image opens the dialog with the add-room button.
		click(R.id.image_fragment_top_back);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_room).performClick();
		idle();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_dialog_set_name_name)).setText("书房");
		ok();
		assertEquals(Arrays.asList("书房", "卧室", "办公室", "会议室"), rooms());
		main = AppRun.start().get();
		assertEquals(Arrays.asList("书房", "卧室", "办公室", "会议室"), rooms());
	}

	@Test
	public void aTappedRemoteOpensAndIsReopenedAfterARestart() throws Exception {
		startWithRemotes(remote("电视", ETGlobal.ETDEVICE_TYPE_TV, ETDevice.ETDEVICE_STATE_STUDY),
				remote("台灯", ETGlobal.ETDEVICE_TYPE_LIGHT, ETDevice.ETDEVICE_STATE_STUDY));
		// The TV is added first, yet row 0 shows the lamp. The last added remote comes first in
		// both the list and the room, so row 1 and GetDevice(1) are the TV.
		ImageView lamp = (ImageView) row(2, 0).findViewById(R.id.icon);
		assertNotNull(((BitmapDrawable) lamp.getDrawable()).getBitmap());
		tap(2, 1);
		assertTrue(AppRun.shown(main) instanceof FragmentDeviceStudyTV);
		main = AppRun.start().get();
		// After the restart the same remote is open, and mCurrentDevice is the very object held in
		// the room.
		assertTrue(AppRun.shown(main) instanceof FragmentDeviceStudyTV);
		assertSame(ETGlobal.mPage.GetGroup(2).GetDevice(1), ETGlobal.mCurrentDevice);
	}

	@Test
	public void aRemoteRowsMenuDeletesFromTheRoomOfThatRow() throws Exception {
		startWithRemotes(remote("电视", ETGlobal.ETDEVICE_TYPE_TV, ETDevice.ETDEVICE_STATE_KNOWN),
				remote("台灯", ETGlobal.ETDEVICE_TYPE_LIGHT, ETDevice.ETDEVICE_STATE_STUDY));
		// Row 1 is the TV, so only the lamp remains.
		menu(2, 1, DELETE_REMOTE);
		ok();
		assertEquals(1, ETGlobal.mPage.GetGroup(2).GetDeviceCount());
		assertEquals("台灯", ETGlobal.mPage.GetGroup(2).GetDevice(0).GetDeviceName());
		// Delete room, picked from a remote row, targets that row's room; the message names the
		// office.
		menu(2, 0, DELETE_ROOM);
		assertEquals("是否删除房间办公室", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ok();
		assertEquals(Arrays.asList("卧室", "客厅", "会议室"), rooms());
	}

	@Test
	public void aRemoteRowsMenuAddsTheNewRemoteToTheRoomOfThatRow() throws Exception {
		startWithRemotes(remote("台灯", ETGlobal.ETDEVICE_TYPE_LIGHT, ETDevice.ETDEVICE_STATE_STUDY));
		// Add remote from a remote row of room 2. Grid row 12 is the custom type, and the saved
		// remote must land in room 2 while room 0 stays empty.
		menu(2, 0, ADD_REMOTE);
		new Ui(main).pick(R.id.grid, 12); // the custom remote
		click(R.id.textview_fragment_top_button_add_save);
		Ui.name("自定义");
		assertEquals("自定义", ETGlobal.mPage.GetGroup(2).GetDevice(0).GetDeviceName());
		assertEquals(0, ETGlobal.mPage.GetGroup(0).GetDeviceCount());
	}

	@Test
	public void remoteOptionsOpenForTheRemoteOfTheRow() throws Exception {
		startWithRemotes(remote("电视", ETGlobal.ETDEVICE_TYPE_TV, ETDevice.ETDEVICE_STATE_KNOWN),
				remote("台灯", ETGlobal.ETDEVICE_TYPE_LIGHT, ETDevice.ETDEVICE_STATE_STUDY));
		// A room row's menu has four items and a remote row's has five.
		assertEquals(4, menu(2, -1, DELETE_REMOTE));
		assertEquals(5, menu(2, 1, REMOTE_OPTIONS));
		assertTrue(AppRun.shown(main) instanceof FragmentDeviceMore);
		// The repeat option is hidden for row 1 (the known TV) and shown for row 0 (the learned
		// lamp).
		assertEquals(View.GONE, shown(R.id.text_fragment_device_more_repeat).getVisibility());
		click(R.id.image_fragment_top_back);
		menu(2, 0, REMOTE_OPTIONS);
		assertEquals(View.VISIBLE, shown(R.id.text_fragment_device_more_repeat).getVisibility());
		// Deleting from the options of row 0 removes the lamp and leaves the TV.
		click(R.id.text_fragment_device_more_del);
		assertEquals("电视", ETGlobal.mPage.GetGroup(2).GetDevice(0).GetDeviceName());
		assertEquals(1, ETGlobal.mPage.GetGroup(2).GetDeviceCount());
	}

	@Test
	public void aRenameInRemoteOptionsIsKeptAfterARestart() throws Exception {
		startWithRemotes(remote("台灯", ETGlobal.ETDEVICE_TYPE_LIGHT, ETDevice.ETDEVICE_STATE_STUDY));
		menu(2, 0, REMOTE_OPTIONS);
		click(R.id.text_fragment_device_more_modify);
		// The new name is entered through the name dialog, and the restart shows it was stored.
		Ui.name("床头灯");
		main = AppRun.start().get();
		assertEquals("床头灯", ETGlobal.mPage.GetGroup(2).GetDevice(0).GetDeviceName());
	}

	@Test
	public void theMoreTabOpensMoreAndARestartReopensIt() throws Exception {
		main = AppRun.start().get();
		click(R.id.layout_bottom_more);
		assertTrue(AppRun.shown(main) instanceof FragmentMore);
		main = AppRun.start().get();
		assertTrue(AppRun.shown(main) instanceof FragmentMore);
		click(R.id.layout_bottom_groups);
		assertTrue(AppRun.shown(main) instanceof FragmentMain);
		// Switching back to the rooms tab also stores the tab choice in the page info, which then
		// reads "1".
		assertEquals("1", ETGlobal.mPage.getInfo().getItem());
	}

	private void more(int pos) {
		GridView grid = (GridView) shown(R.id.grid);
		// Grid positions used here: 0 opens the audio-dongle screen, 1 the direction screen and 5
		// the about dialog.
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
		idle();
	}

	@Test
	public void moreOpensTheAudioDongleTurnsTheScreenAndShowsAbout() throws Exception {
		main = AppRun.start().get();
		click(R.id.layout_bottom_more);
		more(0);
		// Kept to show that opening the audio dongle puts a new transport object in ETGlobal.mTg.
		ITg before = ETGlobal.mTg;
		click(R.id.text_fragment_more_com_sound);
		assertEquals(main.getString(R.string.str_open_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(ETGlobal.mTg instanceof FenreRiaRemote && ETGlobal.mTg != before && ETGlobal.mIsConnected);
		click(R.id.image_fragment_top_back);
		more(1);
		// The 270 choice asks for reverse portrait, and the restart shows the choice is stored.
		click(R.id.image_fragment_more_dir_set_270);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, main.getRequestedOrientation());
		main = AppRun.start().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, main.getRequestedOrientation());
		click(R.id.layout_bottom_more);
		more(5);
		assertEquals(main.getString(R.string.about), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void settingsOpenDirectionAboutFeedbackTutorialAndShop() throws Exception {
		main = AppRun.start().get();
		click(R.id.btn_help);
		click(R.id.btn_about);
		assertEquals(main.getString(R.string.about), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		ok();
		click(R.id.btn_feedback_support);
		TextView text = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_about);
		assertTrue(text.getText().toString().startsWith("在线支持"));
		ok();
		click(R.id.btn_shopping);
		// The shop button starts a view intent with the shop's address as its data.
		Intent shop = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		assertEquals("http://www.taobao.com", shop.getDataString());
		click(R.id.btn_using_the_wizard);
		assertTrue(AppRun.shown(main) instanceof FragmentSettingNavigation);
		click(R.id.image_fragment_top_back);
		click(R.id.btn_direction);
		assertTrue(AppRun.shown(main) instanceof FragmentMoreDir);
	}

	@Test
	public void backTwiceWithinTwoSecondsSavesClosesTheTransportAndLeaves() throws Exception {
		main = AppRun.start().get();
		// The real transport is kept so it can be wrapped now and put back at the end.
		final ITg audio = ETGlobal.mTg;
		final List<String> calls = new ArrayList<String>();
		// The proxy records the name of every call made on the transport and forwards it to the
		// real one, so the test can show close is the only call made on exit.
		ETGlobal.mTg = (ITg) Proxy.newProxyInstance(ITg.class.getClassLoader(), new Class<?>[] {ITg.class},
				(proxy, method, args) -> {
					calls.add(method.getName());
					return method.invoke(audio, args);
				});
		back();
		assertEquals(main.getString(R.string.str_exit_info), ShadowToast.getTextOfLatestToast());
		// After two seconds the first press no longer counts, so the second press shows the hint
		// again instead of leaving. The toast is reset so the assertion sees only this press.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		ShadowToast.reset();
		back();
		assertEquals(main.getString(R.string.str_exit_info), ShadowToast.getTextOfLatestToast());
		assertEquals(0, calls.size());
		// The room is renamed in memory only; seeing the new name after the restart shows that
		// leaving saves the page.
		ETGlobal.mPage.GetGroup(0).SetGroupName("主卧");
		SecurityManager before = System.getSecurityManager();
		// An empty checkPermission lets everything else through, including putting the old manager
		// back. checkExit turns System.exit into a SecurityException that carries the status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			back();
			// If back() returns normally, the app did not try to exit.
			throw new AssertionError("did not leave");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// The transport was closed once, with no other call, during the exit path.
		assertEquals(Arrays.asList("close"), calls);
		// Leaving also starts the home screen.
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		// Lets anything the exit path posted run before the restart.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		// The real transport is put back before the restart, so teardown closes it rather than the
		// proxy.
		ETGlobal.mTg = audio;
		main = AppRun.start().get();
		assertEquals("主卧", rooms().get(0));
	}
}
