package app.account;

import com.elroro.coreui.widgets.iban.IbanCountryLengths;

/** IBAN length of each country, by its ISO 3166 code, from the IBAN widget's registry table. */
public class IbanLengths {

  /** Throws NullPointerException for a code not in the table. */
  public static int lengthFor(String countryCode) {
    return IbanCountryLengths.lengthOf(countryCode);
  }
}
