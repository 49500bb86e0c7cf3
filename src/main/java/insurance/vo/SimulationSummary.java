/*
 * Holds the result of one simulation read from a map: an identifier string and two amounts built
 * as ImporteVO objects from nested maps. The constructor fills each field through its setter,
 * starting with a Spanish-locale number format.
 */
package insurance.vo;

import com.elroro.vo.ImporteVO;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Locale;

public class SimulationSummary implements Serializable {

    private String simulationId;
    private ImporteVO totalPremium;
    private ImporteVO operationAmount;

    private DecimalFormat numberFormat;

    public SimulationSummary(Hashtable summaryData) {
        setNumberFormat((DecimalFormat) NumberFormat.getNumberInstance(new Locale("es", "ES")));
        setSimulationId((String) summaryData.get("IDENTIFICADOR_SIMULACION"));
        setTotalPremium(new ImporteVO((Hashtable) summaryData.get("PRIMA_TOTAL")));
        setOperationAmount(new ImporteVO((Hashtable) summaryData.get("IMPORTE_OPERACION")));
    }

    /**
     * Never returns null: a missing identifier reads as an empty string.
     */
    public String getSimulationId() {
        return simulationId != null ? simulationId : "";
    }

    public void setSimulationId(String simulationId) {
        this.simulationId = simulationId;
    }

    public ImporteVO getTotalPremium() {
        return totalPremium;
    }

    public void setTotalPremium(ImporteVO totalPremium) {
        this.totalPremium = totalPremium;
    }

    public ImporteVO getOperationAmount() {
        return operationAmount;
    }

    public void setOperationAmount(ImporteVO operationAmount) {
        this.operationAmount = operationAmount;
    }

    public void setNumberFormat(DecimalFormat numberFormat) {
        this.numberFormat = numberFormat;
    }

}
