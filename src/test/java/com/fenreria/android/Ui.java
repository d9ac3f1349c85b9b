/*
 * Wraps one ActivityMain and acts as its user. Each action finds its target on the fragment that
 * AppRun.shown returns, fires the click, touch or item pick, and asserts it was handled. It then
 * runs the main looper, so the app's posted work finishes before the caller checks anything. The
 * static methods need no screen and work on a given view or on the latest dialog.
 */
package com.fenreria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenreria.android.remotestar.R;

import org.robolectric.shadows.ShadowAlertDialog;

/** What a user does on the screen: taps, list picks, held buttons and the name dialog. */
public final class Ui {
	private final ActivityMain main;

	public Ui(ActivityMain main) {
		this.main = main;
	}

	/** The fragment shown now, which must be of the given class. */
	public <T extends Fragment> T shown(Class<T> type) {
		Fragment f = AppRun.shown(main);
		assertNotNull("no screen shown", f);
		// The class comparison is exact, so a fragment of a subclass of type fails.
		assertEquals(type, f.getClass());
		return type.cast(f);
	}

	/** A view of the screen shown now. */
	public View view(int id) {
		// Only the shown fragment's view is searched, so views of the activity outside that
		// fragment are not found.
		View v = AppRun.shown(main).getView().findViewById(id);
		assertNotNull("no view " + main.getResources().getResourceEntryName(id), v);
		return v;
	}

	public String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** Taps a view of the screen shown now; the view must be visible and listened to. */
	public void tap(int id) {
		tap(view(id));
	}

	public static void tap(View v) {
		// isShown needs the view and every ancestor to be visible and attached. performClick
		// returns false when no click listener is set, which the second assert turns into a
		// failure.
		assertTrue(v + " is not shown", v.isShown());
		assertTrue(v + " has no click listener", v.performClick());
		idle();
	}

	/** Picks row pos of a list of the screen shown now. */
	public void pick(int listId, int pos) {
		AdapterView<?> list = (AdapterView<?>) view(listId);
		// The shadow's performItemClick gives false when the list has no item click listener.
		assertTrue("nothing listens to the list", shadowOf(list).performItemClick(pos));
		idle();
	}

	/** Taps remote child of room group in the main screen's room list. */
	public void openRemote(int group, int child) {
		ExpandableListView rooms = (ExpandableListView) view(R.id.room_list);
		// The group is expanded and the looper run first, so its child rows exist before positions
		// are computed.
		rooms.expandGroup(group);
		idle();
		// The packed child position becomes a flat list position and is then made relative to the
		// first visible row, because getChildAt indexes only the rows on screen. For example, flat
		// 5 with row 2 first visible gives child 3.
		int flat = rooms.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		View row = rooms.getChildAt(flat - rooms.getFirstVisiblePosition());
		assertNotNull("the remote's row is not shown", row);
		assertTrue(rooms.performItemClick(row, flat, rooms.getItemIdAtPosition(flat)));
		idle();
	}

	/** Presses a view down (held) or lets it go. */
	public static void touch(View v, int action) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, at x = 1 and y = 1 inside the view with no meta
		// state; recycle returns the event to the pool after dispatch.
		MotionEvent e = MotionEvent.obtain(now, now, action, 1, 1, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		idle();
	}

	/** The dialog shown last. */
	public static AlertDialog dialog() {
		// The shadow gives the most recently created AlertDialog, which may already be dismissed,
		// hence the isShowing check.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", d);
		assertTrue("the dialog is not showing", d.isShowing());
		return d;
	}

	/** Types a name into the name dialog and confirms it. */
	public static void name(String name) {
		AlertDialog d = dialog();
		// A dialog without this field gives null here and fails on setText.
		EditText edit = (EditText) d.findViewById(R.id.edit_dialog_set_name_name);
		edit.setText(name);
		assertTrue(d.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		idle();
	}

	public static void idle() {
		// Runs the main looper's tasks that are due now; tasks posted with a delay that has not
		// yet passed stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
