/*
 * Builds one contract's alert settings from a nested response Hashtable and keeps five boolean
 * flags in step with a list of Alert objects. The constructor reads the basic-data, contract,
 * billing and alerts sections. Each alert is added to the list and passed to applyAlert, which
 * copies its enabled state into the flag for its type. Each flag setter updates both its flag and
 * the matching Alert found by findAlert. anyAlertEnabled is only set during construction.
 */
package alerts2;

import com.elroro.utils.CurrencyUtils;
import com.elroro.vo.CuentaVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Settings for Client Alerts feature<br>
 * These settings are related with the information that can be modified for one
 * client contract
 */
public class AlertSettings implements Serializable {


    /* BASIC DATA */
    /**
     * Basic data on the contract
     */
    private AmountLimits amounts;

    /* CONTRACT INFORMATION */
    /**
     * Specific data on the contract for alerts
     */
    private ContractAlerts contract;

    /* BILLING DATA */
    /**
     * Specific data on the kind of bill associated with the contract for alerts
     */
    private BillingSettings billing;

    /* ALERTS */
    /**
     * List with the alerts
     */
    private ArrayList<Alert> alerts;

    /* AUX */

    private boolean incomeAlert;
    private boolean cardOperationsAlert;
    private boolean overdraftAlert;
    private boolean returnedReceiptsAlert;
    private boolean securitiesAlert;

    /**
     * selected account (for account alerts)
     */
    private CuentaVO account;

    /**
     * These keys name the four sections of the response table, and each section is handed to its
     * own parser.
     */
    private final String basicDataKey = "DATOS_BASICOS";
    private final String contractDataKey = "DATOS_CONTRATO";
    private final String billingDataKey = "DATOS_FACTURACION";
    private final String alertsDataKey = "DATOS_ALERTAS";


    /**
     * Only the Hashtable constructor sets this. The flag setters leave it unchanged, so
     * hasEnabledAlerts reports the state as loaded.
     */
    private boolean anyAlertEnabled = false;

    public AlertSettings() {

    }

    public AlertSettings(Hashtable response) {
        if (response != null) {

            // BASIC DATA

            Hashtable basicData = (Hashtable) response.get(basicDataKey);

            // AmountLimits reads its table without a null check, so the response must contain the
            // basic-data section. The billing section at the next parse has the same requirement.
            this.setAmounts(new AmountLimits(basicData));

            // CONTRACT DATA

            if (response.containsKey(contractDataKey)) {
                // The contract section is optional. Without it contract stays null, hasMailbox and
                // hasNoMailbox both return false, and setAccount does not copy the IBAN.
                Hashtable contractData = (Hashtable) response.get(contractDataKey);

                this.setContract(new ContractAlerts(contractData));
            }

            // BILLING DATA

            Hashtable billingData = (Hashtable) response.get(billingDataKey);

            this.setBilling(new BillingSettings(billingData));

            // ALERTS

            Vector alerts = (Vector) response.get(alertsDataKey);

            // The list is created even when the alerts section is missing, so findAlert and the
            // setters work on an empty list. The no-argument constructor leaves alerts null
            // instead.
            this.setAlerts(new ArrayList<Alert>());

            if (alerts != null) {

                for (int i = 0; i < alerts.size(); i++) {
                    // Each element must be a Hashtable, otherwise this line throws
                    // ClassCastException.
                    Hashtable item = (Hashtable) alerts.get(i);

                    Alert alert = new Alert(item);

                    this.getAlerts().add(alert);

                    // With two alerts of the same type, the flag takes the enabled state of the
                    // last one, while findAlert and the setters act on the first.
                    applyAlert(alert);

                    if (alert.isEnabled()) {
                        anyAlertEnabled = true;
                    }
                }
            }
        }
    }

    /**
     * Type codes are compared ignoring case. A null type, or a type outside the five codes, leaves
     * every flag unchanged.
     */
    private void applyAlert(Alert alert) {
        if (alert != null) {

            if ("BM_AL_DESCUBIERTOS_CUENTA"
                    .equalsIgnoreCase(alert.getType())) {
                overdraftAlert = alert.isEnabled();
            } else if ("BM_AL_INGRESOS_CUENTA".equalsIgnoreCase(alert
                    .getType())) {
                incomeAlert = alert.isEnabled();
            } else if ("BM_AL_OPERACIONES_TARJETA"
                    .equalsIgnoreCase(alert.getType())) {
                cardOperationsAlert = alert.isEnabled();
            } else if ("BM_AL_OPERACIONES_VALORES"
                    .equalsIgnoreCase(alert.getType())) {
                securitiesAlert = alert.isEnabled();
            } else if ("BM_AL_RECIBOS_DEVUELTOS"
                    .equalsIgnoreCase(alert.getType())) {
                returnedReceiptsAlert = alert.isEnabled();
            }
        }

    }

    public boolean getIncomeAlert() {
        return incomeAlert;
    }

    /**
     * The flag always changes. The matching Alert changes only if the list contains one of this
     * type.
     */
    public void setIncomeAlert(boolean active) {
        incomeAlert = active;
        setAlertEnabled("BM_AL_INGRESOS_CUENTA", active);
    }

    public boolean getCardOperationsAlert() {
        return cardOperationsAlert;
    }

    public void setCardOperationsAlert(boolean active) {
        cardOperationsAlert = active;
        setAlertEnabled("BM_AL_OPERACIONES_TARJETA", active);
    }

    public boolean getOverdraftAlert() {
        return overdraftAlert;
    }

    public void setOverdraftAlert(boolean active) {
        overdraftAlert = active;
        setAlertEnabled("BM_AL_DESCUBIERTOS_CUENTA", active);
    }

    public boolean getReturnedReceiptsAlert() {
        return returnedReceiptsAlert;
    }

    public void setReturnedReceiptsAlert(boolean active) {
        returnedReceiptsAlert = active;
        setAlertEnabled("BM_AL_RECIBOS_DEVUELTOS", active);
    }

    public boolean getSecuritiesAlert() {
        return securitiesAlert;
    }

    public void setSecuritiesAlert(boolean active) {
        securitiesAlert = active;
        setAlertEnabled("BM_AL_OPERACIONES_VALORES", active);
    }

    /**
     * The alert's amount wins, even when it is null. Example: alert amount "30" gives "30". With
     * no such alert and a minimum of "10" the result is "10". With neither the result is "50".
     */
    public String getCardOperationsAmount() {
        String result = "50";

        Alert alert = findAlert("BM_AL_OPERACIONES_TARJETA");

        if (alert != null) {
            result = alert.getAmount();
        } else if (amounts != null) {
            result = amounts.getMinAmount();
        }

        return result;
    }

    /**
     * Nothing happens when no card-operations alert is present.
     */
    public void setCardOperationsAmount(String amount) {
        Alert alert = findAlert("BM_AL_OPERACIONES_TARJETA");

        if (alert != null) {
            alert.setAmount(amount);
        }
    }

    private void setAlertEnabled(String type, boolean enabled) {
        Alert alert = findAlert(type);

        if (alert != null) {
            alert.setEnabled(enabled);
        }
    }

    public ArrayList<Alert> getAlerts() {
        return alerts;
    }

    public void setAlerts(ArrayList<Alert> alerts) {
        this.alerts = alerts;
    }

    /**
     * Returns true only when a contract exists and its mailbox value is "S", in any letter case.
     */
    public boolean hasMailbox() {
        boolean result = false;

        if (getContract() != null) {
            result = "S".equalsIgnoreCase(getContract()
                    .getMailbox());
        }

        return result;
    }

    /**
     * This is not the plain negation of hasMailbox. With no contract, both methods return false.
     * Otherwise exactly one of them returns true.
     */
    public boolean hasNoMailbox() {
        boolean result = false;

        if (getContract() != null) {
            result = !"S".equalsIgnoreCase(getContract()
                    .getMailbox());
        }

        return result;
    }

    /**
     * Falls back to "0" when amounts or its carousel value is null.
     */
    public String getCarousel() {
        String result = "0";
        if (getAmounts() != null && getAmounts().getCarousel() != null) {
            result = getAmounts().getCarousel();
        }

        return result;
    }

    public boolean hasEnabledAlerts() {
        return anyAlertEnabled;

    }

    public CuentaVO getAccount() {
        return account;
    }

    /**
     * The IBAN is copied only if contract is already set, so the contract must be in place before
     * the account is assigned.
     */
    public void setAccount(CuentaVO account) {
        this.account = account;

        if (account != null && this.contract != null) {
            this.contract.setIban(account.getIban());
        }
    }

    public ContractAlerts getContract() {
        return contract;
    }

    public void setContract(ContractAlerts contract) {
        this.contract = contract;
    }

    public BillingSettings getBilling() {
        return billing;
    }

    public void setBilling(BillingSettings billing) {
        this.billing = billing;
    }

    public AmountLimits getAmounts() {
        return amounts;
    }

    public void setAmounts(AmountLimits amounts) {
        this.amounts = amounts;
    }

    /**
     * The euro sign is the result only when no card-operations alert exists. Otherwise the result
     * comes from CurrencyUtils for that alert's currency.
     */
    public String getCurrencySymbol() {
        String result = "€";

        Alert alert = findAlert("BM_AL_OPERACIONES_TARJETA");

        if (alert != null) {
            result = CurrencyUtils.currencySymbol(alert.getCurrency());
        }

        return result;
    }

    /**
     * Scans the list in order and stops at the first match, comparing types ignoring case. Returns
     * null when the list is null or has no match. A null type throws NullPointerException.
     */
    public Alert findAlert(String type) {
        Alert result = null;

        if (this.getAlerts() != null) {

            Iterator<Alert> it = this.getAlerts().iterator();

            while (it.hasNext() && result == null) {

                Alert item = it.next();

                if (type.equalsIgnoreCase(item.getType())) {
                    result = item;
                }
            }
        }

        return result;
    }

}
