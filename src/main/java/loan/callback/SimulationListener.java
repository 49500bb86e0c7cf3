/*
 * Callback that receives the figures a loan simulation computes: total amount, payment count,
 * installment and residual balance.
 */
package loan.callback;

public interface SimulationListener {

    public void setTotalAmount(double amount);

    public void setPaymentCount(int amount);

    public void setInstallment(double amount);

    public void setResidualBalance(double amount);
}
