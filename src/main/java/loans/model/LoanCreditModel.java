package loans.model;

import java.io.Serializable;

/**
 * A loan or credit the loans screen lists: the notice's hash id, the loan or account number, its
 * type code and the balance figures of the notice it comes from.
 */
public class LoanCreditModel implements Serializable {

    private String id;
    private String number;
    private String type;
    private String guarantee;
    private String currency;
    private String hostCurrency;
    private String balance;
    private Long balanceCents;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setGuarantee(String guarantee) {
        this.guarantee = guarantee;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setHostCurrency(String hostCurrency) {
        this.hostCurrency = hostCurrency;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBalanceCents(Long balanceCents) {
        this.balanceCents = balanceCents;
    }
}
