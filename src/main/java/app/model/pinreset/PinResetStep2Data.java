/*
 * Holds the activation number, card number, CVV, expiry, second factor and session id, which
 * PinResetStep2Request copies one for one into the parameters of the second PIN reset command.
 */
package app.model.pinreset;

import java.io.Serializable;

public class PinResetStep2Data implements Serializable {

	/**
	 * Besides going out as NACTIVA, this value keys the reset preparation when the request runs
	 * without a session.
	 */
	private String activation;
	private String cardNumber;
	private String cvv;
	private String expiry;
	private String secondFactor;
	/**
	 * Sent as ID_SESION; the first step passes an ID_SESION value from its result to its
	 * Requester.
	 */
	private String sessionId;
	
	public String getActivation() {
		return activation;
	}
	public void setActivation(String activation) {
		this.activation = activation;
	}
	public String getCardNumber() {
		return cardNumber;
	}
	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}
	public String getCvv() {
		return cvv;
	}
	public void setCvv(String cvv) {
		this.cvv = cvv;
	}
	public String getExpiry() {
		return expiry;
	}
	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}
	public String getSecondFactor() {
		return secondFactor;
	}
	public void setSecondFactor(String secondFactor) {
		this.secondFactor = secondFactor;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
