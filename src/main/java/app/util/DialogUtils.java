package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** The enrollment's plain message dialogs. */
public class DialogUtils {

    /** A message with an OK button, shown while the activity is still alive. */
    public static void showMessage(Context context, Activity activity, String message) {
        if (activity.isFinishing()) return;
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * A titled dialog. Without a button text the OK text is used; type is the dialog style the
     * caller wants (kept for the icon: 3 is information).
     */
    public static void showDialog(Context context, String title, String message, String buttonText,
                                  DialogInterface.OnClickListener listener, boolean cancelable, int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable);
        if (type == 3) builder.setIcon(android.R.drawable.ic_dialog_info);
        if (buttonText != null) builder.setPositiveButton(buttonText, listener);
        else builder.setPositiveButton(android.R.string.ok, listener);
        builder.show();
    }
}
