package app.ui.base;

import android.content.Context;

import com.elroro.CoreProviders;

public abstract class BaseContextHelper {

	private Context context;
	
	protected BaseContextHelper(Context context) {
		super();
		setContext(context);
	}
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Opens the action's screen. Each action writes this under one of its two names, execute or
	 * launch, and its callers use either.
	 */
	public void execute() {
		launch();
	}

	public void launch() {
		execute();
	}

	/**
	 * Loguea el texto en Crashlytics
	 * @param text
	 */
	public void logExecution(String text) {
		// Every entry gets the "Ejecutando " prefix before it is sent to the Crashlytics log.
		CoreProviders.getCoreIntegration().crashLyticsLog("Ejecutando " + text);
	}
}
