/*
 * Builds a serializable consent model from a Hashtable, reading three message strings and two
 * Vectors of nested Hashtables. Each nested entry becomes a GdprIndicator or a GdprGroup, built by
 * that class's own constructor and kept in source order.
 */
package gdpr.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class GdprConsent implements Serializable {

	/**
	 * Never null after construction, even when the INDICADORES key is absent, because the
	 * constructor creates the list first.
	 */
	private ArrayList<GdprIndicator> indicators;
	private ArrayList<GdprGroup> groups;
	private String message;
	private String deniedMessage;
	private String welcomeMessage;

	/**
	 * data must not be null. Messages stay null when their keys are absent.
	 */
	public GdprConsent(Hashtable data) {
		// Both lists exist before parsing, so getIndicators and getGroups return an empty list
		// rather than null when the keys are missing.
		this.indicators = new ArrayList<GdprIndicator>();
		this.groups = new ArrayList<GdprGroup>();

		this.setMessage((String) data.get("MENSAJE"));
		this.setDeniedMessage((String) data.get("MENSAJE_DENEGADO"));
		this.setWelcomeMessage((String) data.get("MENSAJE_BIENVENIDA"));

		// When present, each key must hold a Vector whose elements are all Hashtables; any other
		// type fails a cast with ClassCastException.
		Vector indicators = (Vector) data.get("INDICADORES");
		Vector groups = (Vector) data.get("GRUPOS");

		if (indicators != null) {
			for (Enumeration e = indicators.elements(); e.hasMoreElements();) {
				Hashtable h = (Hashtable) e.nextElement();
				this.indicators.add(new GdprIndicator(h));
			}
		}

		if(groups != null){
			for(Enumeration e = groups.elements(); e.hasMoreElements();){
				Hashtable h = (Hashtable) e.nextElement();
				this.groups.add(new GdprGroup(h));
			}
		}

		this.setIndicators(this.indicators);
		this.setGroups(this.groups);
	}

	public ArrayList<GdprIndicator> getIndicators() {
		return indicators;
	}

	public void setIndicators(ArrayList<GdprIndicator> indicators) {
		this.indicators = indicators;
	}

	public ArrayList<GdprGroup> getGroups() {
		return groups;
	}

	public void setGroups(ArrayList<GdprGroup> groups) {
		this.groups = groups;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setDeniedMessage(String deniedMessage) {
		this.deniedMessage = deniedMessage;
	}

	public String getWelcomeMessage() {
		return welcomeMessage;
	}

	public void setWelcomeMessage(String welcomeMessage) {
		this.welcomeMessage = welcomeMessage;
	}
}
