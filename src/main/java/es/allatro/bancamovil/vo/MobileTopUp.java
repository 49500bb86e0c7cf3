/*
 * Describes a phone top-up: destination number, amount, operator and a funding origin that is
 * either an account or a card. It can be built from values or from a response table, and
 * serialized back under the same keys.
 */
package es.allatro.bancamovil.vo;

import app.model.HashtableConvertible;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.SerializableVO;
import com.elroro.vo.TarjetaVO;

import java.io.Serializable;
import java.util.Hashtable;

public class MobileTopUp extends SerializableVO implements Serializable {
	
	private String phoneNumber;
    private String amount;
    private HashtableConvertible origin;
    private String operator;

    public MobileTopUp(String phoneNumber, String amount, HashtableConvertible origin, String operator) {
        this.phoneNumber = phoneNumber;
        this.amount = amount;
        this.origin = origin;
        this.operator = operator;
    }
    public MobileTopUp(Hashtable hashtable) {

        // If both origin keys are present the account wins, because it is assigned second; if
        // neither is present, origin stays null.
        if(hashtable.containsKey("TARJETAORIGEN")){
            this.origin = new TarjetaVO((Hashtable) hashtable.get("TARJETAORIGEN")); 
        } 
        if(hashtable.containsKey("CUENTAORIGEN")){
            this.origin = new CuentaVO((Hashtable) hashtable.get("CUENTAORIGEN")); 
        }
        this.phoneNumber = (String) hashtable.get("TLFDESTINO");
        this.amount = (String) hashtable.get("IMPORTE");
        this.operator = (String) hashtable.get("OPERADOR");
    }
    
    public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getAmount() {
		return amount;
	}

	public HashtableConvertible getOrigin() {
		return origin;
	}

	public String getOperator() {
		return operator;
	}

	@Override
    public Hashtable toKHashtable() {
        Hashtable hashtable = new Hashtable();
        // Any origin that is not a CuentaVO is written as a card; origin must be non-null, and a
        // null phone, operator or amount makes Hashtable.put throw.
        if(origin instanceof CuentaVO) {
            hashtable.put("CUENTAORIGEN", origin.toKHashtable());
        } else {
            hashtable.put("TARJETAORIGEN", origin.toKHashtable());
        }
        hashtable.put("TLFDESTINO", phoneNumber);
        hashtable.put("OPERADOR", operator);
        hashtable.put("IMPORTE", amount);
        return hashtable;
    }
}
