package frame.net;

import android.content.Context;
import android.widget.Toast;

import frame.base.DialogType;

/**
 * Shows a prompt about a request to its caller, as a toast.
 */
public class Utils {

	public static void showMessage(Context context, DialogType type, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
