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

	/** True once the contact-data configuration is loaded. */
	boolean isReady();
	/** Opens the mobile-number step; the result comes back to the activity under requestCode. */
	void showScreen(Context context, boolean framed, int requestCode);
	/** Opens the e-mail step; the result comes back to the activity under requestCode. */
	void showEmailScreen(Context context, boolean framed, String email, boolean onboarding, int requestCode);
	void handleResponse(Object response);
	void setRequestListener(RequestListener listener);
}
