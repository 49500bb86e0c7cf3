/*
 * Runs the GDPRPosponerPublicidad command with every indicator's id and selection and an optional
 * GDPR_TAG. Its navigate and onResult bodies are empty, so nothing is reported back.
 */
package gdpr.screens;

import activa.model.ModelAction;
import gdpr.model.GdprIndicator;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class GdprPostponeAdvertising extends ModelAction {

	private String gdprTag;
	private Vector<Hashtable> indicators;

	public GdprPostponeAdvertising(ArrayList<GdprIndicator> indicators, String gdprTag) {
		this.gdprTag = gdprTag;

		// Converted once here, so selection changes made after construction are not sent; a null
		// list sends an empty Vector.
		this.indicators = new Vector<Hashtable>();
		if(indicators != null){
			for (int i = 0; i < indicators.size(); i++) {
				this.indicators.add(indicators.get(i).toKHashtable());
			}
		}

		setCommandName("GDPRPosponerPublicidad");
	}
	
    @Override
    public void onStart() {
        prepareCommand();
        putParam("INDICADORES", this.indicators);
		if(this.gdprTag != null && !this.gdprTag.isEmpty()){
			putParam("GDPR_TAG",this.gdprTag);
		}
        startCommand();
    }

	@Override
	protected void navigate(Hashtable<String, Object> navigationData, ScreenAction action) { }

	@Override
	protected void onResult(Hashtable data){ }
}
