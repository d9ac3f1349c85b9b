/*
 * Runs the app once under Robolectric with native graphics and an answering dongle. It prints the
 * main screen's title, each room with its remotes and the open transport, then saves a PNG of the
 * whole window. Nothing is asserted; every step only reads what the app built.
 */
package com.fenreria.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenreria.android.remote.dongle.AudioJackDongle;
import com.fenreria.android.remotestar.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import et.song.etclass.ETDevice;
import et.song.global.ETGlobal;

/**
 * The start (README): launches the app with Robolectric as its host and the audio-jack dongle
 * stand-in plugged in, prints what the main screen shows and writes target/main-screen.png.
 * Its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The dongle is attached before the app starts, so it can answer when the app opens its
		// audio transport during start-up.
		AudioJackDongle dongle = AudioJackDongle.attach();
		ActivityMain main = AppRun.start().get();
		View root = main.getWindow().getDecorView();
		AppRun.shown(main);
		System.out.println("== main screen: " + ((TextView) root.findViewById(R.id.textview_fragment_top_name)).getText());
		ExpandableListAdapter rooms = ((ExpandableListView) root.findViewById(R.id.room_list)).getExpandableListAdapter();
		for (int g = 0; g < rooms.getGroupCount(); g++) {
			System.out.println("room: " + rooms.getGroup(g));
			for (int c = 0; c < rooms.getChildrenCount(g); c++) {
				// Children are cast to ETDevice, so the room list's adapter must hold ETDevice
				// children or this throws ClassCastException.
				System.out.println("    remote: " + ((ETDevice) rooms.getChild(g, c)).GetDeviceName());
			}
		}
		// mPage and mTg are read only when mIsConnected is true; otherwise "none" is printed.
		System.out.println("transport: " + (ETGlobal.mIsConnected ? "open, com " + ETGlobal.mPage.getInfo().getCom()
				+ " (" + ETGlobal.mTg.getClass().getSimpleName() + ")" : "none"));
		// The bitmap takes the decor view's laid-out size, and createBitmap throws when either
		// side is 0, so the window must already be measured here.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative to the working directory, and FileOutputStream throws when the
		// target folder does not exist.
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/main-screen.png");
		// The transport is closed before the dongle is unplugged; in the other order the app's
		// capture is left with no audio source.
		ETGlobal.mTg.close();
		dongle.detach();
	}
}
