/*
 * Contract for an object that supplies an investment's document section, linked account data, and
 * title texts.
 */
package app.investment.contract;

import es.allatro.bancamovil.vo.DocumentSection;

import app.banking.CardSelection;

public interface InvestmentSource {

    DocumentSection getInvestment();

    CardSelection getAccountData();

    String getReportTitle();

    String getSubtitle();

}
