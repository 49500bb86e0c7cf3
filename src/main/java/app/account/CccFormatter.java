/*
 * Validates and hyphenates 20-digit domestic account codes after dropping every non-digit; the
 * record and CuentaVO methods read their account-number field and pass it through format.
 */
package app.account;

import com.elroro.vo.CuentaVO;

import es.allatro.bancamovil.vo.AccountEntry;

public class CccFormatter implements AccountFormatter {

  //
  // InputValidator
  //
  public boolean isValid(CharSequence mess) {
    String localMess = mess.toString().replaceAll("\\D", "");
    // Exactly 20 digits are required, so '1234 5678 90 1234567890' passes.
    return !localMess.equals("") && localMess.length() == 20;
  }

  // AccountFormatter
  public String format(CharSequence mess) {
    String localMess = mess.toString().replaceAll("\\D", "");

    // Hyphens go after digits 4, 8 and 10, each only if enough text remains: 20 digits become
    // 1234-5678-90-1234567890, and 12345 becomes 1234-5.
    StringBuilder sb = new StringBuilder(localMess);
    if (sb.length() > 4) {
      sb.insert(4, "-");
    }
    if (sb.length() > 9) {
      sb.insert(9, "-");
    }
    if (sb.length() > 12) {
      sb.insert(12, "-");
    }

    return sb.toString();
  }

  //
  // Formatear un registro de cuenta
  //
  public String formatRecord(AccountEntry reg) {
    return format(reg.getAccountNumber());
  }

  @Override
  public CharSequence formatAccount(CuentaVO cuentaParm) {
    return format(cuentaParm.getNumeroCuenta());
  }
}
