/*
 * Waits for the new PIN to be typed a second time. On a match it sends CambiarPinOperation with
 * the session token as the old PIN; on a mismatch it returns to an earlier state. A successful
 * reply removes the fingerprint key where fingerprint is configured and moves to
 * CambioPinDoneState. An error reply shows the server's dialog.
 */
package es.allatro.bancamovil.operations.changepin;

import android.os.Build;

import com.elroro.utils.DialogUtils;

import activa.model.ModelAction;

import callbacks.ResultCallback;

import app.controller.SessionController;
import app.log.DebugLog;

import permissions.utils.FingerprintUtils;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.vo.Favorite;
import es.allatro.bancamovil.vo.PinChangeVO;

import java.util.Hashtable;

/**
 * Estado en el que se espera la lectura del PIN confirmado
 */
public class ConfirmPinState extends CambioPinState {
	
	@Override
	public void setActivity(CambioPin activity) {
		super.setActivity(activity);

		//Instrucciones
		activity.showInstructions(R.string.cambio_pin_confirma_nuevo_pin);
		activity.setEstadoImage(R.drawable.ic_cambio_pin_confirma);
	}
	
	@Override
	public void onAccept() {
		activity.setState(new NewPinState());
	}
	
	@Override
	public void onDetach(CambioPin activity) {
	}

	@Override
	public void onPinEntered(String pin) {
		// Compared ignoring case, like the token checks in the other states.
		if (activity.getNewPin().equalsIgnoreCase(pin)) {
			activity.onLoadingStarted();

			//Preparar el comando
			String pinActual = SessionController.attach(activity).getToken();
			
			//Lanzar el cambio de PIN
			PinChangeVO pinData = new PinChangeVO(pinActual, pin);
			CambiarPinOperation pinChange = new CambiarPinOperation(pinData, new ResultCallback() {
				
				@Override
				public void onResponse(Hashtable result, ModelAction.ScreenAction action) {
					showResultDialog(result, action);
				}
				
				@Override
				public void onFavorite(Hashtable result, Favorite favorite) {
					try {
						// The key is removed only above API 22 on a fingerprint-configured device.
						// Any failure is logged and the done state is still reached.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && FingerprintUtils.INSTANCE.isDeviceConfiguredForFingerprint(activity))
							FingerprintUtils.INSTANCE.deleteKey();
					} catch (Throwable e) {
						DebugLog.warnWithTrace("CambioPin-NewPin2", "Error eliminando FingerPrint", e);
					}
					activity.setState(new CambioPinDoneState());
				}
			});
			// onStart is called directly to build the parameters and send the command.
			pinChange.onStart();
		} else if (!activity.isCambioObligatorio()) {
			// NewPinState is entered with attempts at 0, since CurrentPinState resets it on
			// detach. Mismatches at 0, 1 and 2 increment the counter and return to new PIN entry.
			// The fourth mismatch, with attempts at 3, goes back to CurrentPinState.
			if (activity.getAttempts() >= 3) {
				showError(R.string.cambio_pin_nuevo_no_coincide, new DialogUtils.ActionListener() {
					@Override
					public void onAction() {
						activity.setState(new CurrentPinState());
					}
				});
			} else {
				//Incrementar los intentos
				activity.incrementAttempts();
				showError(R.string.cambio_pin_nuevo_no_coincide, new DialogUtils.ActionListener() {
					@Override
					public void onAction() {
						activity.setState(new NewPinState());
					}
				});
			}
		} else {
			// In mandatory mode there is no limit: each mismatch counts an attempt and returns to
			// new PIN entry.
			activity.incrementAttempts();
			showError(R.string.cambio_pin_nuevo_no_coincide, new DialogUtils.ActionListener() {
				@Override
				public void onAction() {
					activity.setState(new NewPinState());
				}
			});
		}
	}
	
	private void showResultDialog(Hashtable result, ModelAction.ScreenAction action) {
        activity.runOnUiThread(new Runnable() {
            public void run() {

				DialogUtils.showDynamicDialog(activity, result, new DialogUtils.ActionListener() {
                    public void onAction() {
                    	// For a timeout action the dialog just closes, without navigating.
                    	if (action != ModelAction.ScreenAction.TIMEOUT_EXIT_ACTION)
                    		activity.handleAction(action);
                    }
                });
            }
        });
	}
}
