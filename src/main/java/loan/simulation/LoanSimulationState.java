/*
 * Process-wide holder for the preauthorized-credit simulation flow: the product detail, contract
 * data, latest simulation and a Bundle of user inputs. buildSimulationRequest and
 * buildContractRequest read those inputs to fill the request objects sent by the simulation and
 * contract requests. The notify and calculate methods combine their arguments with stored amounts
 * and push the results to the registered SimulationListener. getInstance creates the instance
 * lazily and reset drops it, so the next getInstance call starts from empty state.
 */
package loan.simulation;

import android.os.Bundle;

import com.elroro.vo.CuentaVO;

import app.session.SessionCache;
import es.allatro.bancamovil.vo.CurrencyAmounts;
import es.allatro.bancamovil.vo.FlaggedAmount;
import es.allatro.bancamovil.vo.LoanSimulation;
import es.allatro.bancamovil.vo.PreauthorizedCredit;
import es.allatro.bancamovil.vo.PreauthorizedLimit;

import loan.callback.SimulationListener;

public class LoanSimulationState {

    private static LoanSimulationState instance;

    private PreauthorizedLimit contractData;
    private PreauthorizedCredit productDetail;
    private LoanSimulation simulationData;
    private SimulationListener simulationListener;
    public double importe = 0;
    public double cuotaFija = 0;
    public double capitalRestante = 0;
    public double capitalPendiente = 0;
    public double importeTraspaso = 0;
    public String tipoInteres = "";
    public int numCuotas = 0;
    /**
     * Holds the inputs the build methods read: IMPORTE, TRASPASO, CUOTA, TRASPASO_CONTAINER,
     * SEGURO_SELECCIONADO and CUENTA_ASOCIADA. A missing double reads as 0.0 and a missing boolean
     * as false.
     */
    private Bundle extras = new Bundle();

    /**
     * A caller still holding the old instance keeps using it after reset; only later getInstance
     * calls see a fresh one.
     */
    public static synchronized void reset() {
        instance = null;
    }

    public static LoanSimulationState getInstance() {
        if (instance == null)
            instance = new LoanSimulationState();
        return instance;
    }

    public PreauthorizedLimit getContractData() {
        return contractData;
    }

    public void setContractData(PreauthorizedLimit contractData) {
        this.contractData = contractData;
    }

    public PreauthorizedCredit getProductDetail() {
        return productDetail;
    }

    public void setProductDetail(PreauthorizedCredit productDetail) {
        this.productDetail = productDetail;
    }

    public LoanSimulation getSimulationData() {
        return simulationData;
    }

    public void setSimulationData(LoanSimulation simulationData) {
        this.simulationData = simulationData;
    }

    /**
     * Requires productDetail to be set and CUENTA_ASOCIADA to hold a CuentaVO, since both are
     * dereferenced. Amounts become text through String.valueOf, so an IMPORTE of 1500 is sent as
     * 1500.0.
     */
    public CurrencyAmounts buildSimulationRequest() {
        CurrencyAmounts data = new CurrencyAmounts();
        data.setConcept(SessionCache.getInstance().getTokenState().getIdPreautorizado());
        data.setAmount(String.valueOf(getExtras().getDouble("IMPORTE")));
        data.setCurrency(getProductDetail().getMaxCreditCurrency());
        data.setEnabled(getExtras().getBoolean("TRASPASO_CONTAINER"));
        data.setSecondAmount(String.valueOf(getExtras().getDouble("TRASPASO")));
        data.setSecondCurrency(getProductDetail().getMaxTransferCurrency());
        data.setThirdAmount(String.valueOf(getExtras().getDouble("CUOTA")));
        data.setThirdCurrency("EUR");
        data.setUrgent(getExtras().getBoolean("SEGURO_SELECCIONADO"));
        data.setReference(((CuentaVO) getExtras().getSerializable("CUENTA_ASOCIADA")).getIban());
        data.setNotes(getProductDetail().getDefaultModalityCode());
        data.setStatus(getProductDetail().getNominalInterestType());
        return data;
    }

    /**
     * Requires simulationData from an earlier simulation, whose id labels the contract. hasAmount
     * is true only for a positive TRASPASO, so 0 or a missing value leaves it false.
     */
    public FlaggedAmount buildContractRequest() {
        FlaggedAmount data = new FlaggedAmount();
        data.setLabel(getSimulationData().getSimulationId());
        data.setReference(String.valueOf(getExtras().getDouble("IMPORTE")));
        data.setHasAmount(getExtras().getDouble("TRASPASO") > 0);
        data.setAmount(String.valueOf(getExtras().getDouble("TRASPASO")));
        data.setSelected(getExtras().getBoolean("SEGURO_SELECCIONADO"));
        return data;
    }

    public void setSimulationListener(SimulationListener simulationListener) {
        this.simulationListener = simulationListener;
    }

    public Bundle getExtras() {
        return extras;
    }

    public double getImporte() {
        return importe;
    }

    public void setImporte(double importe) {
        this.importe = importe;
    }

    public double getCuotaFija() {
        return cuotaFija;
    }

    public void setCuotaFija(double cuotaFija) {
        this.cuotaFija = cuotaFija;
    }

    public double getCapitalRestante() {
        return capitalRestante;
    }

    public void setCapitalRestante(double capitalRestante) {
        this.capitalRestante = capitalRestante;
    }

    public double getCapitalPendiente() {
        return capitalPendiente;
    }

    public void setCapitalPendiente(double capitalPendiente) {
        this.capitalPendiente = capitalPendiente;
    }

    public String getTipoInteres() {
        return tipoInteres;
    }

    public void setTipoInteres(String tipoInteres) {
        this.tipoInteres = tipoInteres;
    }

    /**
     * The int product is formed first and the stored fixed installment is added after it. For
     * example, cuota 50 and plazos 12 with cuotaFija 20.5 give 620.5. The listener must already be
     * set.
     */
    public void notifyTotalAmount(int cuota, int plazos) {
        double totalAmount = cuota * plazos + getCuotaFija();
        simulationListener.setTotalAmount(totalAmount);
    }

    public void notifyInstallment(int cuota, int plazos) {
        double installment = cuota * plazos + getCapitalRestante();
        simulationListener.setInstallment(installment);
    }

    // Number of monthly payments needed to repay the amount, from the annual rate given in percent
    public void calculatePaymentCount(double importe, int cuota, int plazos, double tae) {
        double residualBalance = cuota * plazos + getCapitalPendiente();
        // The percentage is divided by 100 to get a fraction and by 12 to get a monthly rate, so
        // 12 becomes 0.01.
        double nominalMonthlyRate = tae / 1200;
        // Solves the annuity formula for n. With importe 1000, residualBalance 100 and rate 0.01
        // this is log(0.9)/log(1/1.01), about 10.59. A zero rate gives 0/0, and a ratio of 1 or
        // more gives a non-finite value.
        double rawPaymentCount = Math.log(1 - ((importe * nominalMonthlyRate) / residualBalance)) / Math.log(1 / (1 + nominalMonthlyRate));
        // A whole result gets one extra payment and a fractional one gets two, so 10.59 becomes 12
        // and exactly 10 becomes 11. NaN casts to 0 and positive infinity to Integer.MAX_VALUE.
        double paymentCount = rawPaymentCount % 1 == 0 ? Math.floor(rawPaymentCount) + 1 : Math.floor(rawPaymentCount) + 2;
        simulationListener.setPaymentCount((int) paymentCount);
        simulationListener.setResidualBalance(residualBalance);
    }
}
