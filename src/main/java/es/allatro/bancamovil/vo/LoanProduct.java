package es.allatro.bancamovil.vo;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Limits of a loan product as sent by the server. The text values are parsed only when a *Value
 * getter is called.
 */
public class LoanProduct implements Serializable {
	
    /**
     * Formato con separador de miles y dos decimales usado para convertir los valores.
     */
	private DecimalFormat formatter;
	
	/**
	 * Identificador del producto del préstamo
	 */
	private String productId;
	
	/**
	 * Importe mínimo del préstamo
	 */
	private String minAmount;
	
	/**
	 * Importe máximo del préstamo
	 */
	private String maxAmount;
	
	/**
	 * Número mínimo de meses del préstamo
	 */
	private String minMonths;
	
	/**
	 * Número máximo de meses del préstamo
	 */
	private String maxMonths;
	
	/**
	 * Tipo de interés del préstamo
	 */
	private String interestType;
	
	/**
	 * Define si tiene seguro asociado
	 */
	private boolean insurable;
	
	/**
	 * Define si tiene seguro asociado por defecto
	 */
	private boolean defaultInsurance;
	
	public LoanProduct(Hashtable values) {
		// The bank writes amounts with Spanish symbols whatever the device's language, so
		// "1.234,56" parses to 1234.56 (as PreauthorizedLimit2 reads them). The digit counts in
		// the pattern do not limit what parse accepts.
		formatter = new DecimalFormat("##,###.00", DecimalFormatSymbols.getInstance(new Locale("es", "ES")));
		
		setProductId((String) values.get("ID_PRODUCTO_DE_PRESTAMO"));
		setMinAmount((String) values.get("IMPORTE_MIN"));
		setMaxAmount((String) values.get("IMPORTE_MAX"));
		setMinMonths((String) values.get("NUMERO_MESES_MINIMO"));
		setMaxMonths((String) values.get("NUMERO_MESES_MAXIMO"));
		setInterestType((String) values.get("TIPO_INTERES"));
		// Both insurance keys must be present, because equalsIgnoreCase is called on the value
		// itself. Only "S", in any case, means true.
		setInsurable(((String) values.get("TIENE_SEGURO")).equalsIgnoreCase("S"));
		setDefaultInsurance(((String) values.get("SEGURO_POR_DEFECTO")).equalsIgnoreCase("S"));
	}

	/**
	 * Month counts go through the amount parser, so "12" gives 12.0.
	 */
	public Double getMinMonthsValue() {
		return parseAmount(this.minMonths);
	}

	public void setMinMonths(String minMonths) {
		this.minMonths = minMonths;
	}

	public Double getMaxMonthsValue() {
		return parseAmount(this.maxMonths);
	}

	public void setMaxMonths(String maxMonths) {
		this.maxMonths = maxMonths;
	}

	public void setInterestType(String interestType) {
		this.interestType = interestType;
	}

	public Double getMinAmountValue() {
		return parseAmount(this.minAmount);
	}

	public void setMinAmount(String minAmount) {
		this.minAmount = minAmount;
	}
	
	public Double getMaxAmountValue() {
		return parseAmount(this.maxAmount);
	}

	public void setMaxAmount(String maxAmount) {
		this.maxAmount = maxAmount;
	}

	/**
	 * Text that does not start with a number gives 0.0 after printing the stack trace. A null
	 * argument is not caught.
	 */
	public Double parseAmount(String amount) {
        Double parsedAmount = 0.00;
        try {
            parsedAmount = formatter.parse(amount).doubleValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedAmount;
    }

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public boolean isInsurable() {
		return insurable;
	}

	public void setInsurable(boolean insurable) {
		this.insurable = insurable;
	}

	public boolean isDefaultInsurance() {
		return defaultInsurance;
	}

	public void setDefaultInsurance(boolean defaultInsurance) {
		this.defaultInsurance = defaultInsurance;
	}
	
}
