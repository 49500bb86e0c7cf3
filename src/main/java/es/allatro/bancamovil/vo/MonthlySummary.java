/*
 * Holds one summary row read from a Hashtable: integer code, month and year numbers, display
 * texts, and three amounts that the constructor parses into doubles from their text keys. Only the
 * parsed doubles can be read back; the amount texts have setters but no getters.
 */
package es.allatro.bancamovil.vo;

import java.io.Serializable;
import java.util.Hashtable;

public class MonthlySummary implements Serializable {

	private String description;
	private int code;
	private int month;
	private String monthEur;
	private int year;
	private String yearEur;
	private String yearAmountText;
	private String monthAmountText;
	private int previousMonth;
	private String previousMonthEur;
	private String previousMonthAmountText;
	
	/**
	 * These zero initialisers are always replaced, because the constructor either parses all three
	 * amounts or throws.
	 */
	private double yearAmount=0;
	private double monthAmount=0;
	private double previousMonthAmount=0;

	public MonthlySummary(Hashtable data) {
		super();
		description = (String) data.get("DESCRIPCION");
		// CODE, MES_NUM, ANNO_NUM and MES_PREV_NUM are unboxed from Integer, so each must be
		// present as an Integer or construction throws.
		code = (Integer) data.get("CODE");
		month = (Integer) data.get("MES_NUM");
		monthEur = (String) data.get("MES_EUR");
		year = (Integer) data.get("ANNO_NUM");
		yearEur = (String) data.get("ANNO_EUR");
		setYearAmountText((String) data.get("ANNO_EUR_NUM"));
		setMonthAmountText((String)data.get("MES_EUR_NUM"));
		setPreviousMonth((Integer) data.get("MES_PREV_NUM"));
		setPreviousMonthEur((String) data.get("MES_PREV_EUR"));
		setPreviousMonthAmountText((String) data.get("MES_PREV_EUR_NUM"));
		
		// Must follow the three setters above, which fill the texts read here. Double.parseDouble
		// needs a period as decimal mark and no grouping: "1234.5" gives 1234.5, while null or
		// "1.234,5" throws and aborts construction.
		yearAmount = Double.parseDouble(yearAmountText);
		monthAmount = Double.parseDouble(monthAmountText);
		previousMonthAmount = Double.parseDouble(previousMonthAmountText);
	}

	public String getDescription() {
		return description;
	}

	public int getCode() {
		return code;
	}

	public int getMonth() {
		return month;
	}

	public String getMonthEur() {
		return monthEur;
	}

	public int getYear() {
		return year;
	}

	public String getYearEur() {
		return yearEur;
	}

	public void setYearAmountText(String yearAmountText) {
		this.yearAmountText = yearAmountText;
	}

	public void setMonthAmountText(String monthAmountText) {
		this.monthAmountText = monthAmountText;
	}

	public int getPreviousMonth() {
		return previousMonth;
	}

	public void setPreviousMonth(int previousMonth) {
		this.previousMonth = previousMonth;
	}

	public String getPreviousMonthEur() {
		return previousMonthEur;
	}

	public void setPreviousMonthEur(String previousMonthEur) {
		this.previousMonthEur = previousMonthEur;
	}

	public void setPreviousMonthAmountText(String previousMonthAmountText) {
		this.previousMonthAmountText = previousMonthAmountText;
	}

	public double getYearAmount() {
		return yearAmount;
	}

	public double getMonthAmount() {
		return monthAmount;
	}

	public double getPreviousMonthAmount() {
		return previousMonthAmount;
	}
	
}
