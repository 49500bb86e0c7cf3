package es.allatro.bancamovil.vo;

import com.elroro.vo.SerializableVO;

import java.util.Hashtable;

/**
 * Value object with plan payment info.
 */
public class PlanPaymentVO extends SerializableVO {

    /**
     * Plan identifier
     */
    private String plan;

    /**
     * Account from where the payment origin should be debitated.
     */
    private String origin;

    /**
     * Transferred amount.
     */
    private String amount;

    /**
     * Constructor method.
     *
     * @param plan   Plan identifier
     * @param origin Account from where the payment origin should be debitated.
     * @param amount Transferred amount.
     */
    public PlanPaymentVO(String plan, String origin, String amount) {
        // Values pass through the setters and are stored as given, without checks.
        setPlan(plan);
        setOrigin(origin);
        setAmount(amount);
    }

    /**
     * Obtains KHashtable which contains the information required for making
     * the plan payment contract.
     *
     * @return Hashtable which contains the information required for making the plan payment contract.
     */
    @Override
    public Hashtable toKHashtable() {
        // ORIGEN here is a plain account id string, not a nested account table. All three values
        // must be non-null, since Hashtable rejects nulls.
        Hashtable<String, Object> h = new Hashtable<>();
        h.put("ORIGEN", getOrigin());        //AccountID
        h.put("DAT_PLAN", getPlan());    //Plan id
        h.put("IMPORTE", getAmount());
        return h;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
