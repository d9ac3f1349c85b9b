package com.fenreria.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import et.song.global.ETGlobal;

/**
 * Runs the app as a user starts it: ActivitySplash until it hands over to ActivityMain. Tests and
 * the start share it.
 */
public final class AppRun {

	/** Runs the main looper until the condition holds; fails after the given milliseconds. */
	public static void until(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts from a clean process state: the splash, its transport, then the main screen. */
	public static ActivityController<ActivityMain> start() throws Exception {
		if (ETGlobal.mTg != null) {
			ETGlobal.mTg.close();
		}
		ETGlobal.mPage = null;
		ETGlobal.mTg = null;
		ETGlobal.mIsConnected = false;
		ETGlobal.mCurrentGroupIndex = 0;
		ETGlobal.mCurrentDevice = null;
		final ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
		until(() -> splash.get().isFinishing(), 30000);
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		splash.destroy();
		return Robolectric.buildActivity(ActivityMain.class, next).setup();
	}

	/** The fragment the main screen shows now. */
	public static Fragment shown(ActivityMain main) {
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(com.fenreria.android.remotestar.R.id.fragment_container);
	}
}
