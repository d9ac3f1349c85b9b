package et.song.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Window;
import android.view.WindowManager;

import com.fenreria.android.remote.lib.StringUtil;

/**
 * Message boxes and hex text of key codes.
 */
public final class ETTool {

	/** Shows an AlertDialog with the message, its window at the given alpha. */
	public static AlertDialog MessageBox(Activity activity, float alpha, String message, boolean cancelable) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message).create();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = alpha;
		window.setAttributes(lp);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}

	/** Two hex digits a byte; HexStringToBytes gives back exactly these bytes. */
	public static String BytesToHexString(byte[] data) {
		return data == null ? "" : StringUtil.BinToHex(data, 0, data.length);
	}

	public static byte[] HexStringToBytes(String hex) {
		return hex == null ? null : StringUtil.HexToBin(hex);
	}
}
