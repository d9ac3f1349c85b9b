package et.song.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Window;
import android.view.WindowManager;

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
		StringBuilder sb = new StringBuilder();
		if (data != null) {
			for (byte b : data) {
				sb.append(String.format("%02X", b & 0xFF));
			}
		}
		return sb.toString();
	}

	public static byte[] HexStringToBytes(String hex) {
		if (hex == null) {
			return null;
		}
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}
}
