/*
 * Declares the account formatting contract for raw text, AccountEntry records and CuentaVO
 * objects, plus input validation through InputValidator.
 */
package app.account;

import com.elroro.vo.CuentaVO;

import es.allatro.bancamovil.vo.AccountEntry;

public interface AccountFormatter extends InputValidator {
  //
  // Formatter
  //
  public String format(CharSequence source);

  //
  // Formatear un registro de cuenta
  //

  public String formatRecord(AccountEntry sourceParm);

  public CharSequence formatAccount(CuentaVO cuentaParm);
}
