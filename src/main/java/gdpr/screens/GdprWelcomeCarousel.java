/*
 * Runs the CarrouselBienvenidaResultado command with the user's answer to one welcome-carousel
 * question and records the outcome as a CmdCarrouselResultado event through CoreFacade. The option
 * chooses both the request parameter and the event key that carry the answer. resultado_operacion
 * is OK when onResult runs and KO when navigate runs instead.
 */
package gdpr.screens;

import activa.model.ModelAction;
import com.elroro.CoreFacade;

import java.util.Hashtable;

public class GdprWelcomeCarousel extends ModelAction {

	private String answer;
	private int option;
	private String gdprTag;

	public GdprWelcomeCarousel(int option, String answer, String gdprTag) {
		super();
		this.answer = answer;
		this.option = option;
		this.gdprTag = gdprTag;
        setCommandName("CarrouselBienvenidaResultado");
	}

    @Override
    public void onStart() {
        prepareCommand();
		// option: 1 = phone, 2 = e-mail, 3 = GDPR
		switch (this.option){
			case 1:
				putParam("TELEFONO", this.answer);
				break;
			case 2:
				putParam("EMAIL", this.answer);
				break;
			case 3:
				putParam("GDPR", this.answer);
				break;
		}

		if(this.gdprTag != null && !this.gdprTag.isEmpty()){
			putParam("GDPR_TAG",this.gdprTag);
		}

        startCommand();
    }

	@Override
	protected void navigate(Hashtable<String, Object> navigationData, ScreenAction action) {
		CoreFacade.registerEventWithParams("CmdCarrouselResultado",buildResult(false));
	}

	@Override
	protected void onResult(Hashtable data){
		CoreFacade.registerEventWithParams("CmdCarrouselResultado",buildResult(true));
	}


	/**
	 * Example: option 2, answer "p", ok true gives {resultado_operacion=OK, email=POSTPONER}. Any
	 * other answer, including null, maps to the empty string.
	 */
	private Hashtable<String,String> buildResult(boolean ok){
		Hashtable<String,String> result = new Hashtable<String, String>();
		result.put("resultado_operacion", ok?"OK":"KO");
		// Answer codes: S = yes, N = no, P = postpone
		String value;
		if("S".equalsIgnoreCase(answer)){
			value = "TRUE";
		}else if("N".equalsIgnoreCase(answer)){
			value = "FALSE";
		}else if("P".equalsIgnoreCase(answer)){
			value = "POSTPONER";
		}else{
			value = "";
		}

		switch (this.option){
			case 1:
				result.put("telefono", value);
				break;
			case 2:
				result.put("email", value);
				break;
			case 3:
				result.put("gdpr", value);
				break;
		}
		return result;
	}
}
