package es.allatro.bancamovil.vo;

import com.elroro.vo.OperableVO;

import java.util.Hashtable;

/**
 * Value object with loans information.
 */
public class LoanVO extends OperableVO {

    /**
     * Loan type
     */
    protected String type;

    /**
     * Loan guarantee
     */
    protected String guarantee;

    /**
     * Loan balance
     */
    protected String balance;

    /**
     * Currency of the balance in which it is to be shown.
     */
    protected String currency;

    /**
     * Loan number
     */
    protected String loanNumber;
	
	/**
	 * Currency of the balance  in host
	 */
	protected String hostCurrency;
	
	/**
	 * Saldo en centimos
	 */
	protected String balanceCents;


    /**
     * Constructor.
     * @param	h	KHashtable with fields to set.
     */
    public LoanVO(Hashtable h) {
        // The superclass reads its own fields from the same table before the loan fields are
        // taken.
        super(h);
        guarantee = (String) h.get("GARANTIA");
        balance = (String) h.get("SALDO");
        currency = (String) h.get("MONEDA");
        type = (String) h.get("TIPO");
        loanNumber = (String) h.get("NUMEROPRESTAMO");
		hostCurrency = (String) h.get("MONEDA_HOST");
		balanceCents = (String) h.get("SALDO_CENTIMOS");
		// After construction balanceCents is never null, only possibly "".
		if (balanceCents == null)
			balanceCents = "";
	
    }


    /**
     * MONEDA_HOST and SALDO_CENTIMOS are not written back here. The five values put here must be
     * non-null, because Hashtable rejects null values.
     */
    @Override
    protected Hashtable<String, Object> particularHashtableData(Hashtable<String, Object> h) {
        h.put("GARANTIA", guarantee);
        h.put("MONEDA", currency);
        h.put("NUMEROPRESTAMO", loanNumber);
        h.put("SALDO", balance);
        h.put("TIPO", type);
        return h;
    }


	public String getLoanNumber() {
		return loanNumber;
	}


	public String getBalance() {
		return balance;
	}


	public String getGuarantee() {
		return guarantee;
	}


	public String getCurrency() {
		return currency;
	}


	public String getHostCurrency() {
		return hostCurrency;
	}


	public String getBalanceCents() {
		return balanceCents;
	}


	public String getType() {return type;}

}
