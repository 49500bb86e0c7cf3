package app.dialog;

import android.content.Context;

import app.callback.RequestListener;

/**
 * Dialog operations for callers that obtain an implementation through DialogControllerHolder.
 */
public interface DialogController
{

	void showDialog(Context context, boolean framed, int resMessage);
	void showDialogWithMessage(Context context, boolean framed, String msg, boolean error, int code);
	void showError(RequestListener listener);

	void handleResult(Object tipMensaje);

	boolean isShowing();
}
