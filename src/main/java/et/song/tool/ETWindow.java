package et.song.tool;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The size of an activity's display in pixels.
 */
public final class ETWindow {

	public static int GetWindowWidth(Activity activity) {
		return metrics(activity).widthPixels;
	}

	public static int GetWindowHeight(Activity activity) {
		return metrics(activity).heightPixels;
	}

	private static DisplayMetrics metrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
