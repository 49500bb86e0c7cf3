/*
 * Holds the alias, phone and prefix that PinResetStep1Request reads to fill the parameters of the
 * first PIN reset command.
 */
package app.model.pinreset;

import java.io.Serializable;

public class PinResetStep1Data implements Serializable {

	/**
	 * Sent as PREFIJO, together with the phone, only when the request runs without a session.
	 */
	private String prefix;
	private String phone;
	private String alias;
	private String options;
	
	public String getPrefix() {
		return prefix;
	}
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getOptions() {
		return options;
	}
}
