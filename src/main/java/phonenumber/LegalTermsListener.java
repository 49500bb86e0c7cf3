package phonenumber;

/**
 * Interfaz entre el modal con las condiciones legales y el fragmento/activity
 * contenedor
 * 
 */
public interface LegalTermsListener {
	/**
	 * Implemented by the host activity; the fragments cast their Context to it in onAttach.
	 */
	public void onContinue();

	public void onCancel();

	public void onProblemsClick();

	public void onSkip();
}
