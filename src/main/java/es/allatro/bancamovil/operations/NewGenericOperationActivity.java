/*
 * Base for operation screens that send one request and then show its outcome. performContinue
 * builds the operation value and keeps the favorite in step with it. It then shows a progress
 * dialog and starts the request from createConfirmOperation, which reports back through one of the
 * two send methods. Those either swap in the result fragment or show an error and then close the
 * screen. From the result screen the user can view details, save a favorite or download a PDF
 * receipt keyed by operationReference. The one ProgressResultDialog is shared by the operation,
 * error and download steps.
 */
package es.allatro.bancamovil.operations;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import activa.model.ModelAction.ScreenAction;

import app.callback.Requester;
import app.callback.ResponseListener;

import callbacks.ResultCallback;

import com.elroro.utils.PdfHelper;
import com.elroro.vo.SerializableVO;

import app.callbacks.ConfirmationListener;

import app.di2.DeviceUtils;

import app.ui2.OperationDetailDialog;
import app.ui2.ProgressResultDialog;
import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.SessionUtils;
import es.allatro.bancamovil.dialogs.TwoButtonDialog;
import es.allatro.bancamovil.fragments.OperationResultFragment;
import es.allatro.bancamovil.vo.Favorite;

import java.util.Hashtable;

import kotlin.Unit;

import app.limits.Callback2;

import app.log.DebugLog;

import app.navigation.SaveFavoriteWithDialogAction;

import app.resources.PermissionManager;

import app.model2.ReceiptModel;

import presentation.mapper.ExecutionScopes;

import net.calsato.PdfDownloadTask;

public abstract class NewGenericOperationActivity extends GenericOperationActivity implements Requester, OperationResultFragment.OperationResultListener {
	/**
	 * Created with no Looper argument, so it binds to the thread that builds the activity and its
	 * posted and delayed work runs there.
	 */
	private Handler handler = new Handler();
	protected ProgressResultDialog dialog;
	
	/**
	 * Stays empty until set elsewhere. A blank value makes onShowReceipt do nothing. It survives
	 * recreation through the "REFERENCIA_OPERACION" key.
	 */
	protected String operationReference = "";
	
	// Abstract methods
	public abstract String getDialogMessage();
	protected abstract OperationResultFragment.ResultHeader getNavigationAction();
	public abstract String getDialogTitle();
	
	@Override
	public boolean isReceiptAvailable() {
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedIstanceState){
		super.onCreate(savedIstanceState);
		// Must be built here, before performContinue, the send callbacks or the download steps use
		// it.
		dialog = new ProgressResultDialog(this, null);
	}
	
	@Override
	protected void performContinue(){
		// With no active or connected network, the method returns without doing anything and shows
		// no message.
		NetworkInfo connectivity = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (connectivity != null && connectivity.isConnected()) {
			 try {
	                SerializableVO operation = buildOperationVO();
	                // The first continue creates the favorite from the operation id. Later ones
	                // only replace its data, so a favorite being edited keeps its identity.
	                if (isFavoriteEnabled()) {
	                    if (this.favorite == null) {
	                        favorite = new Favorite(getOperationId(), (SerializableVO) operation);
	                    } else {
	                        favorite.setFavoriteData((SerializableVO)operation);
	                    }
	                }
	                // The progress dialog is shown before the request starts, so the dialog is up
	                // when either send callback dismisses it.
	                this.dialog.showProgress(getDialogTitle(), getDialogMessage());
	                loadingHelper = createConfirmOperation();
	                loadingHelper.onStart();

	            } catch (Exception e) {
	                DebugLog.warnWithTrace(getLogTag(), "Exception en performContinue "+e.getMessage(),e);
	                DeviceUtils.logError(getLogTag()+".performContinue", e, "SessionUtil.statusError");
	                // Any failure while building or starting the request ends the session instead
	                // of leaving the screen half-started.
	                SessionUtils.logout(this);
	            }
		}
	}
	
	 @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        outState.putString("REFERENCIA_OPERACION", this.operationReference);

	    }

	    @Override
	    protected void onPostCreate(Bundle savedInstanceState) {
	        super.onPostCreate(savedInstanceState);
	        // The bundle is null on first creation, so the empty default is kept. On recreation
	        // the saved reference replaces it.
	        if(savedInstanceState != null) {
	            operationReference = savedInstanceState.getString("REFERENCIA_OPERACION");
	        }
	    }
	    
	    /**
	     * Success callback. It resets the screen action and, on the UI thread, shows the result
	     * fragment built from the current favorite, then dismisses the progress dialog.
	     */
	    @Override
	    public void send(String title, String message,
	                     Hashtable data) {
	        DebugLog.debugWithTag(getLogTag(), "onSuccessProcessData");
	        accionPantalla = ScreenAction.BASE_SCREEN_ACTION;
	        runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	                OperationResultFragment result = OperationResultFragment.newInstance(favorite);
	                showFragment(result, "RESULTADO", GenericOperationActivity.ActivityState.RESULT_SCREEN);
	                dialog.dismiss();
	            }
	        });
	    }

	    /**
	     * Error callback. It records the failure and the action, then shows the error only if the
	     * activity is not finishing and SessionUtils allows the action. Otherwise nothing is
	     * shown.
	     */
	    @Override
	   	public void send(final String title, final String message,
	   			Hashtable datos,  final ScreenAction state) {
	    	
	    	DebugLog.warn(getLogTag(), "onErrorProcessData");
	    	errorOccurred = true;
	    	accionPantalla = state;
	   		final NewGenericOperationActivity activity = this;
	   		
	   		runOnUiThread(new Runnable() {
	   			@Override
	   			public void run() {
	   				if (isFinishing() || !SessionUtils.shouldContinueOnAction(activity, state)) {

	   				} else {
	   					// A null title makes both title and message fall back to the generic
	   					// strings, so the given message is ignored too.
	   					if (title != null) {
	   						dialog.showError(title, message);
	   					} else {
	   						dialog.showError(getResources().getString(R.string.title_error_operacion), getResources().getString(R.string.messages_error_operacion));
	   					}
	   					// After 5000 ms the error dialog closes and the screen exits, so a failed
	   					// operation never returns to the form.
	   					handler.postDelayed(new Runnable() {
	   						@Override
	   						public void run() {
	   							dialog.dismiss();
	   							exitActivity();
	   						}
	   					}, 5000);

	   	             			   				
	   				}
	   			}
	   		});
	        
	    }
	   	
	   	@Override
	    public void onShowDetails() {
	        ReceiptModel viewData = getConfirmationData();
	        new OperationDetailDialog(this, viewData).show();
	    }

	    /**
	     * The listener receives the user's choice between the dialog's two buttons.
	     */
	    protected void showCommissionDialog(ConfirmationListener listener) {
	        new TwoButtonDialog(this, listener, null, R.layout.operation_comision_dialog).showMessage(
	                getString(R.string.transferencias_titulo_cuadro_comision),
	                getString(R.string.messages_realizar_operacion));
	    }

	    
	    /**
	     * Shows the loading state and saves the favorite. Each outcome is posted to the handler,
	     * reloads, then toasts the "update" text if the origin account selection already has a
	     * favorite id and the "save" text otherwise. onResponse uses the error texts and
	     * onFavorite uses the success texts.
	     */
	    @Override
	   	public void onFinishWithFavorite() {
	   		final NewGenericOperationActivity activity = this;
	   		ResultCallback resultCallback = new ResultCallback() {
	   			@Override
	   			public void onResponse(Hashtable table, final ScreenAction action) {
	   				handler.post(new Runnable() {
	   					
	   					@Override
	   					public void run() {
	   						onReload();
	   						if(getOriginAccountSelection() != null){
	   							if(getOriginAccountSelection().getFavoriteId() != null){
	   								Toast.makeText(activity, getResources().getString(R.string.messages_error_actualizar_favorito), Toast.LENGTH_LONG).show();
	   							}else{
	   								Toast.makeText(activity, getResources().getString(R.string.messages_error_guardar_favorito), Toast.LENGTH_LONG).show();
	   							}
	   							
	   						}else{
	   							Toast.makeText(activity, getResources().getString(R.string.messages_error_guardar_favorito), Toast.LENGTH_LONG).show();
	   						}											
	   						
	   					}
	   				});
	   			}
	   			
	   			@Override
	   			public void onFavorite(Hashtable table,final Favorite savedFavorite) {
	   				handler.post(new Runnable() {
	   					
	   					@Override
	   					public void run() {
	   						onReload();
	   						if(getOriginAccountSelection() != null){
	   							if(getOriginAccountSelection().getFavoriteId() != null){
	   								Toast.makeText(activity, getResources().getString(R.string.messages_ok_actualizar_favorito), Toast.LENGTH_LONG).show();
	   							}else{
	   								Toast.makeText(activity, getResources().getString(R.string.messages_ok_guardar_favorito), Toast.LENGTH_LONG).show();
	   							}
	   							
	   						}else{
	   							Toast.makeText(activity, getResources().getString(R.string.messages_ok_guardar_favorito), Toast.LENGTH_LONG).show();
	   						}											
	   						
	   					}
	   				});
	   			}
	   		};
	   		// getRecentContacts3 only triggers onReload.
	   		Callback2 reloadListener = new Callback2() {

	   			@Override
	   			public void getRecentContacts3() {
	   				onReload();
	   				
	   			}
	   		};
	   		onLoadingStarted();
	   		SaveFavoriteWithDialogAction item = new SaveFavoriteWithDialogAction(
	   				this, favorite, resultCallback, reloadListener);
	   		item.save();
	   	}
	   	
	   	@Override
		public OperationResultFragment.ResultHeader getHeader() {
			// The result fragment's header comes from each subclass's getNavigationAction.
			return getNavigationAction();
		}
	   	
	   	@Override
	   	protected void initLoadingDialog() {
	   		// Full-screen, untitled and not cancelable by back. Only the first waiting label stays
	   		// visible, and it is kept in loadingText for later updates.
	   		loadingDialog = new Dialog(this, com.karumi.dexter.R.style.ThemeOverlay_AppCompat_Dark);
	   		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	   		loadingDialog.setContentView(R.layout.waiting_dialog);
	   		loadingDialog.findViewById(R.id.waiting_dialog).setVisibility(View.VISIBLE);
	   		loadingDialog.findViewById(R.id.waitingLabel2).setVisibility(View.GONE);
	   		loadingText = (TextView) loadingDialog.findViewById(R.id.waitingLabel);
	   		loadingDialog.setCancelable(false);
	   		
	   	}
	   	
	   @Override
	    public void onShowReceipt() {
	        if (operationReference == null || operationReference.trim().isEmpty()){
	            return;
	        }

	        // Called before the permission request starts.
	        setLastActivityCheck(false);

	        PermissionManager.requestPermission(
	                this,
	                ExecutionScopes.BackgroundScope.INSTANCE,
	                result -> handleConfirmation(result)
	        );
	    }
	    
	    /**
	     * Returns Unit.INSTANCE because the permission callback is a Kotlin function type. The
	     * download starts only when the result is true.
	     */
	    private Unit handleConfirmation(Boolean result) {
	        if (result) {
	            downloadDocument();
	        }
	        return Unit.INSTANCE;
	    }
	    

	    /**
	     * Shows the shared dialog as a download progress, then starts PdfDownloadTask for the
	     * current reference. Both outcomes dismiss the dialog first and then continue on the UI
	     * thread.
	     */
	    private void downloadDocument(){
            showDownloadingDialog();

            final Activity activity = this;
            PdfDownloadTask tarea = new PdfDownloadTask(operationReference, new ResponseListener() {
                @Override
                public void onResponse(final Hashtable hashtable, final ScreenAction screenAction) {
                    NewGenericOperationActivity.this.hideDownloadingDialog();
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            NewGenericOperationActivity.this.showDownloadError(hashtable, screenAction);
                        }
                    });

                }

                @Override
                public void onResponse(final Object result) {
                    NewGenericOperationActivity.this.hideDownloadingDialog();
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // The success result must be a byte array; any other type throws
                            // ClassCastException.
                            byte[] rawPdf = (byte[]) result;
                            PdfHelper helper = new PdfHelper(activity);
                            // The file name is a fixed prefix, then the reference, then ".pdf", so
                            // reference "R1" ends in "R1.pdf".
                            helper.savePdfAs(rawPdf, "Braroto_" + NewGenericOperationActivity.this.operationReference + ".pdf");
                        }
                    });
                }

            }, true);

            tarea.onStart();
        }

        /**
         * Uses the same gate as the operation error. The generic error closes after 3000 ms, but
         * the screen stays open so the user can retry.
         */
        private void showDownloadError(final Hashtable hashtable, final ScreenAction screenAction) {
            if (isFinishing() || !SessionUtils.shouldContinueOnAction(this, screenAction)) {

            } else {
                dialog.showError(getResources().getString(R.string.title_error_operacion), getResources().getString(R.string.messages_error_operacion));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 3000);
            }
        }

        public void showDownloadingDialog(){
            dialog.showProgress(getString(R.string.title_justificante), getString(R.string.messages_descargando_documento));
        }

        public void hideDownloadingDialog(){
            dialog.dismiss();
        }
}
