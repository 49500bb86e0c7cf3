/*
 * Two-method callback reporting whether a GDPR flow was confirmed or dismissed.
 */
package gdpr.ids;

public interface GdprFlowCallback {

	void onConfirm();
	
	void onDismiss();
}
