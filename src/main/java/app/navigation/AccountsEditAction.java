/*
 * Opens the account edit screen, optionally handing it one account. Either constructor stores the
 * context; execute builds the intent and starts it, adding the account as a serializable extra
 * only when one was set.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;
import com.elroro.vo.CuentaVO;

import es.allatro.bancamovil.operations.edicioncuentas.AccountsEditActivity;

public class AccountsEditAction extends BaseContextHelper {

    private CuentaVO cuenta;

    public AccountsEditAction(Context context) {
        super(context);
    }

    public AccountsEditAction(Context contexto, CuentaVO accountModel) {
        super(contexto);
        this.setCuenta(accountModel);
    }

    public void execute() {
        this.logExecution("AccountsEditActivityAction");
        Intent intent = new Intent(this.getContext(), AccountsEditActivity.class);
        // Without an account the screen starts with no extras, so the receiving activity must cope
        // with a missing account key.
        if (cuenta != null){
            Bundle bundle = new Bundle();
            bundle.putSerializable(AccountsEditActivity.accountExtraKey, this.getCuenta());
            intent.putExtras(bundle);
        }
        this.getContext().startActivity(intent);
    }


    public CuentaVO getCuenta() {
        return cuenta;
    }

    public void setCuenta(CuentaVO cuenta) {
        this.cuenta = cuenta;
    }

}
