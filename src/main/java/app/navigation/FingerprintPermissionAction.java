/*
 * Shows the fingerprint permission screen only when the permissions provider asks for it;
 * otherwise launch does nothing.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;

import app.controller.SessionController;
import app.ui.base.BaseContextHelper;

import com.alnezo.presentation.PermissionType;
import com.alnezo.presentation.ReinforcementPermissionsActivity;

import es.allatro.bancamovil.moduleintegration.PermisosProviderImpl;

public class FingerprintPermissionAction extends BaseContextHelper {

  public FingerprintPermissionAction(Context context) {
    super(context);
  }

  public void launch() {
    PermisosProviderImpl permisosProvider = PermisosProviderImpl.getInstance(getContext());
    if (permisosProvider.shouldShowFingerprintDialog()) {
      // The session is marked verified before the permission screen starts, and only when that
      // screen is shown.
      SessionController.getInstance().setVerified(true);

      Intent intent = new Intent(getContext(), ReinforcementPermissionsActivity.class);
      intent.putExtra("PERMISSION", PermissionType.FINGERPRINT);
      getContext().startActivity(intent);
    }
  }
}
