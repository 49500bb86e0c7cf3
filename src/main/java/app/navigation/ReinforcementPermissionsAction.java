package app.navigation;

import android.content.Context;
import android.content.Intent;

import com.alnezo.presentation.PermissionType;
import com.alnezo.presentation.ReinforcementPermissionsActivity;

import app.ui.base.BaseContextHelper;

/**
 * Mostrar la actividad de refuerzo de permisos
 */
public class ReinforcementPermissionsAction extends BaseContextHelper {

	private PermissionType permission;

	/**
	 * Constructor de la acción para mostrar la actividad de refuerzo de permisos
	 * @param context {@link Context}
	 * @param permission {@link PermissionType}
	 */
	public ReinforcementPermissionsAction(Context context, PermissionType permission) {
		super(context);
		this.permission = permission;
	}

	/**
	 * Realiza la acción de mostrar la actividad, se llama desde el punto donde se quiere activar.
	 */
	public void launch() {
		// This action writes no execution log, unlike the other launch methods.
		Intent intent = new Intent(getContext(), ReinforcementPermissionsActivity.class);
		intent.putExtra("PERMISSION", permission);
		// FROM_DEEPLINK is always true here, whoever calls this action. The permission type is
		// passed as given, including null.
		intent.putExtra("FROM_DEEPLINK", true);
		getContext().startActivity(intent);
	}
}
