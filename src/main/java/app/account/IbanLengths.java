package app.account;

import java.util.HashMap;
import java.util.Map;

/** IBAN length of each country, by its ISO 3166 code. */
public class IbanLengths {

  private static final Map<String, Integer> LENGTHS = new HashMap<>();

  static {
    String[] table = {
      "AD24", "AT20", "BE16", "BG22", "CH21", "CY28", "CZ24", "DE22", "DK18", "EE20", "ES24",
      "FI18", "FO18", "FR27", "GB22", "GI23", "GL18", "GR27", "HR21", "HU28", "IE22", "IS26",
      "IT27", "LI21", "LT20", "LU20", "LV21", "MC27", "MT31", "NL18", "NO15", "PL28", "PT25",
      "RO24", "SE24", "SI19", "SK24", "SM27", "VA22"
    };
    for (String entry : table) {
      LENGTHS.put(entry.substring(0, 2), Integer.valueOf(entry.substring(2)));
    }
  }

  /** Throws NullPointerException for a code not in the table. */
  public static int lengthFor(String countryCode) {
    return LENGTHS.get(countryCode);
  }
}
