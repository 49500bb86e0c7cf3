/*
 * Wraps one account row received as a Hashtable and tracks whether its alias or visibility has
 * changed since construction. The constructor reads four keys, the two setters raise the modified
 * flag on the first real change, and toHashtable writes back the number, alias and visibility but
 * not the IBAN.
 */
package es.allatro.bancamovil.vo;

import java.io.Serializable;
import java.util.Hashtable;

public class AccountEntry implements Serializable{
	private String accountNumber;
	private String alias;
	private boolean visible;
	private String iban;
	private boolean modified;
	
	public AccountEntry(Hashtable accountEntryData){
		this.accountNumber = (String)accountEntryData.get("NUMEROCUENTA"); //$NON-NLS-1$
		this.alias = (String)accountEntryData.get("ALIAS"); //$NON-NLS-1$
		// VISIBLE is auto-unboxed, so it must be present as a Boolean or construction throws
		// NullPointerException.
		this.visible = (Boolean)accountEntryData.get("VISIBLE"); //$NON-NLS-1$
		this.iban = (String)accountEntryData.get("IBAN"); //$NON-NLS-1$
		this.modified = false;	
	}

	public boolean isModified() {
		return modified;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		// Once raised, modified stays true even if the alias is later set back to its first value;
		// setting null over null is not a change.
		if (!this.modified) {
			if (this.alias != null) {
				this.modified = !this.alias.equals(alias);
			} else {
				this.modified = (alias != null);
			}
		}
		
		this.alias = alias;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		if (!this.modified) {
			this.modified = (this.visible != visible);
		}
		
		this.visible = visible;
	}
	
	public Hashtable<String, Object> toHashtable() {
		Hashtable<String, Object> res = new Hashtable<String, Object>();

		res.put("NUMEROCUENTA", this.accountNumber); //$NON-NLS-1$
		res.put("ALIAS", this.alias); //$NON-NLS-1$
		res.put("VISIBLE", this.visible); //$NON-NLS-1$

		return res;
	}

    public String getIban() {
        return iban;
    }
}
