/*
 * Starts AltaOteeActivity with an optional account, finishing any activities that sit above an
 * existing instance of it.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;
import com.elroro.vo.CuentaVO;

import es.allatro.bancamovil.operations.altaotee.AltaOteeActivity;

public class AltaOteeAction extends BaseContextHelper {

    private CuentaVO cuenta;

    public AltaOteeAction(Context context, CuentaVO cuenta, boolean crear) {
        super(context);
        this.cuenta = cuenta;
    }

    public void execute() {
        this.logExecution("AltaOteeActivityAction");
        Bundle bundle = new Bundle();
        // A null account leaves the bundle empty, so the screen starts with no "cuentaVO" extra.
        if (cuenta != null)
            bundle.putSerializable("cuentaVO", cuenta);

        Intent intent = new Intent(this.getContext(), AltaOteeActivity.class);
        // If the activity is already in the task, the activities above it are finished rather than
        // a second copy being placed on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        this.getContext().startActivity(intent);

    }

}
