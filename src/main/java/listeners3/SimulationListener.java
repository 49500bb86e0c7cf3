/*
 * Receives the fee, installment and month values that LoanSimulationState recomputes and pushes to
 * its listener.
 */
package listeners3;

public interface SimulationListener {
	
	public void onFeeChanged(double amount);
	public void onInstallmentChanged(double installmentAmount);
	public void onPaymentChanged(double installmentAmount);

	
}
