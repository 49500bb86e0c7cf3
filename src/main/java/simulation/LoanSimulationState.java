/*
 * Holds the state of one loan simulation flow in a lazily created shared instance: the selected
 * preauthorized product, the amount and rate figures, the server answers, and an Android Bundle
 * with the user's inputs. From that state it builds the request objects for the simulation,
 * insurance and contract actions. It also recomputes installment, term and fee values and pushes
 * each one to the registered SimulationListener. The listener and the selected product must be set
 * before the update methods run, and the bundle before its getters. resetInstance drops the shared
 * instance, so the next getInstance call starts from empty state.
 */
package simulation;

import android.os.Bundle;

import com.elroro.vo.CuentaVO;

import es.allatro.bancamovil.vo.AccountDetail;
import es.allatro.bancamovil.vo.LabeledValues;
import es.allatro.bancamovil.vo.LoanOffer;
import es.allatro.bancamovil.vo.LoanProduct;
import es.allatro.bancamovil.vo.PreauthorizedLimit2;
import es.allatro.bancamovil.vo.SimulacionSeguroVO;
import es.allatro.bancamovil.vo.TransactionDetail;

import java.text.DecimalFormat;

import listeners3.SimulationListener;

public class LoanSimulationState {
	
	private static LoanSimulationState instance;
	private PreauthorizedLimit2 selectedProduct;
	/**
	 * The current amount, which both the simulation and the contract requests send as the
	 * preauthorized limit; the public fields can also be written without the setters.
	 */
	public double amount = 0.0;
	public double feeAmount = 0.0;
	public double termMonths = 0.0;
	public double rate = 0.0;
	public int count = 0;
	public int extra = 0;
	/**
	 * Drives the S/N insurance flag and decides whether the contract request carries the insurance
	 * cost.
	 */
	private boolean enabled = false;
	
	private LoanProduct contract;
	private LoanOffer simulationResponse;
	private SimulacionSeguroVO insuranceResponse;
	private Bundle bundle;
	
	private SimulationListener listener;

    public static LoanSimulationState getInstance() {
        if(instance == null) {
        	instance = new LoanSimulationState();
        }
        return instance;
    }
    
    /**
     * Public, so instances separate from the shared one can also be created.
     */
    public LoanSimulationState() {
    	
    }
    
    public PreauthorizedLimit2 getSelectedProduct() {
		return selectedProduct;
	}

	public void setSelectedProduct(PreauthorizedLimit2 selectedProduct) {
		this.selectedProduct = selectedProduct;
	}
    
	
	
	public LoanProduct getContract() {
		return contract;
	}

	public void setContract(LoanProduct contract) {
		this.contract = contract;
	}

	public LoanOffer getSimulationResponse() {
		return simulationResponse;
	}

	public void setSimulationResponse(LoanOffer simulationResponse) {
		this.simulationResponse = simulationResponse;
	}
	
	// Monthly annuity payment for an annual percentage rate over the given number of months
	public static double calculateInstallment(double amount, double rate, Double month) {
		// Turns an annual percentage into a monthly fraction; a rate of 6 gives 6/1200 = 0.005.
		double r = rate/(100*12);

		// Example: amount 10000, rate 6, 12 months gives r = 0.005 and (1/1.005)^12 ≈ 0.9419, so
		// 50 / 0.0581 ≈ 860.7. A rate of zero makes this 0/0, which is NaN.
		return amount * r / (1 - Math.pow( (1 / (1+r)), month) );
	}

	// Number of months needed to repay the amount with the given monthly payment, rounded up
	public static int calculateTermMonths(double amount, double rate, double installment) {
		double r = rate/(100*12);
		
		// Example: amount 10000, rate 6, installment 900 gives ln(1 − 0.0556) / ln(1/1.005) ≈
		// 11.46, so 12 months. An installment equal to amount·r yields infinity, cast to
		// Integer.MAX_VALUE; a smaller one yields NaN, cast to 0.
		return (int)Math.ceil(Math.log(1-(amount * r / installment)) / Math.log(1 / (1+r)));
	}

	/**
	 * Requires a selected product, otherwise a NullPointerException is thrown. The months
	 * parameter goes into count, which is sent as NUM_MESES.
	 */
	public TransactionDetail createSimulationRequest(String amount, String accountNumber, String installment, int months, String insurance) {
		TransactionDetail op = new TransactionDetail();
		op.setReference(getSelectedProduct().getPreauthId());
		op.setCategory(amount);
		op.setDescription(accountNumber);
		op.setCount(months);
		op.setNotes(installment);
		// Takes the maximum installment from the selected product, not from the installment
		// argument.
		op.setAmount(getSelectedProduct().getMaxInstallment());
		// The stored amount is sent as text, so 5000.0 becomes "5000.0". This is unformatted,
		// unlike the contract request.
		op.setStatus(String.valueOf(getAmount()));
		op.setExtra(insurance);
		return op;
	}
	
	public LabeledValues createInsuranceRequest(String amount, String month, String interestType) {
		LabeledValues op = new LabeledValues();
		op.setFirstValue(amount);
		op.setSecondValue(month);
		op.setThirdValue(interestType);
		return op;
	}
	
	public AccountDetail createContractRequest(String amount, String installment, String term) {
		String patron = "####0.00";
		// The pattern uses no grouping and exactly two decimals, so 5000 becomes 5000.00; the
		// decimal separator follows the default locale.
		DecimalFormat myFormatter = new DecimalFormat(patron);
		
		AccountDetail op = new AccountDetail();
		// Before any simulation answer is stored, the reference is sent as an empty string.
		op.setReference(getSimulationResponse() == null ? "" : getSimulationResponse().getSimulationId());
		op.setConcept(amount);
		op.setDate(term);
		op.setBalance(installment);
		op.setAmount(getSelectedProduct().getMaxInstallment());
		op.setValueDate(myFormatter.format(getAmount()));
		op.setCurrency(getEnabledFlag());
		// Without the life insurance there is no insurance answer (a product that has none skips its simulation)
		op.setState(isEnabled() ? getInsuranceResponse().getImporte() : "");
		
		return op;
	}

	public double getAmount() {
		return amount;
	}
	
	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getFeeAmount() {
		return feeAmount;
	}
	
	public void setFeeAmount(double feeAmount) {
		this.feeAmount = feeAmount;
	}
	
	public double getTermMonths() {
		return termMonths;
	}

	public void setTermMonths(double termMonths) {
		this.termMonths = termMonths;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	public int getExtra() {
		return extra;
	}

	public void setExtra(int extra) {
		this.extra = extra;
	}
	
	public void setListener(SimulationListener listener) {
		this.listener = listener;
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
    public String getEnabledFlag() {
    	return enabled ? "S" : "N";
    }

	public SimulacionSeguroVO getInsuranceResponse() {
		return insuranceResponse;
	}

	public void setInsuranceResponse(SimulacionSeguroVO insuranceResponse) {
		this.insuranceResponse = insuranceResponse;
	}

	// Listener
	public void updateFeeFromCount(int count, int fee) {
		double amount = (count * fee) + getFeeAmount();
		listener.onFeeChanged(amount);
	}
	
	public void updateInstallment(double amount, double months) {
		// Uses the stored rate. The double months is autoboxed into the Double parameter.
		double installmentAmount = calculateInstallment(amount, getRate(), months);
		listener.onInstallmentChanged(installmentAmount);
	}
	
	public void updatePayment(double amount) {
		// The selected product's maximum installment is passed as the installment argument; the
		// resulting month count, the shortest term that keeps within it, is reported.
		double months = calculateTermMonths(amount, getRate(), getSelectedProduct().getMaxInstallmentAmount());
		// onPaymentChanged therefore receives a whole number of months, widened to double, not a
		// money amount.
		listener.onPaymentChanged(months);
	}
	
	/**
	 * Only clears the reference; objects already holding the old instance keep using it.
	 */
	public static synchronized void resetInstance() {
		instance = null;
	}
	
	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}
	
	public String getAccountNumber() {
		// The bundle must be set. If there is no CUENTA entry, the method returns an empty string.
		CuentaVO account = (CuentaVO) this.bundle.getSerializable("CUENTA");
		if(account != null) {
			return account.getNumeroCuenta();
		} else {
			return "";
		}
	}
	
	public String getFormattedAmount() {
		String patron = "####0.00";
		DecimalFormat myFormatter = new DecimalFormat(patron);
		// Bundle.getDouble returns 0.0 for a missing key, so this then gives "0.00".
		return myFormatter.format(this.bundle.getDouble("IMPORTE"));
	}
	
	public String getFormattedInstallment() {
		String patron = "####0.00";
		DecimalFormat myFormatter = new DecimalFormat(patron);
		return myFormatter.format(this.bundle.getDouble("CUOTA"));
	}
	
	public int getMonths() {
		// Bundle.getInt returns 0 when MESES is absent.
		return this.bundle.getInt("MESES");
	}
}
