/*
 * Drives the transfer form, where the user picks an origin and a destination (each an account or a
 * card) and enters an amount, a concept and an optional receipt. All selection state lives in the
 * host activity, reached through TraspasosListener. loadData repaints the screen from that state
 * on every resume, and it loads the destination only once the origin has loaded completely. Edits
 * to the fields keep the continue controls in step through updateButtonState. When the amount
 * field loses focus it can start a commission calculation, whose result comes back through
 * showCommission. The host calls isValid before it acts on onContinue3.
 */
package es.allatro.bancamovil.operations.traspasos;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.account.NotEmptyValidator;
import app.controller.SessionController;
import app.log.DebugLog;

import app.session.SessionCache;
import com.elroro.vo.BolsilloVO;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.PeriodicConfig;
import com.elroro.vo.TarjetaVO;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.ClearEditText;
import es.allatro.activamovil.view.screen.util.MoneyEditText;
import es.allatro.bancamovil.operations.GenericFormOperationFragment;
import es.allatro.bancamovil.operations.GenericOperationActivity;
import es.allatro.bancamovil.vo.Favorite;
import es.allatro.bancamovil.vo.PocketTransferVO;
import es.allatro.bancamovil.vo.TransferFeeVO;
import es.allatro.bancamovil.widgets.CustomTextInputLayout;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * The fragment holds no selection data of its own. It reads every origin, destination, pocket and
 * periodic setting from the listener each time it paints.
 */
public class TraspasosFormFragment extends GenericFormOperationFragment {

	private static String TAG = "TraspasosFormFragment";
	
	/**
	 * Set in onAttach and cleared in onDetach. Most methods use it directly, so they expect to run
	 * only while the fragment is attached.
	 */
	private TraspasosListener listener;
	
	private TextView originTitle;
	private TextView originBalance;
	private TextView originInitials;
	private TextView destinationTitle;
	private TextView destinationBalance;
	private TextView destinationPocketInfo;
	private TextView destinationInitials;
	private TextView originPocketInfo;
	private TextView expenseMail;
	private TextView commissionText;
	private LinearLayout commissionLayout;
	private SwitchCompat receiptCheck;
	private LinearLayout justificanteLayout;
	private ProgressBar commissionProgress;
	private View emptyDestinationView;
	private View selectedDestinationView;
	private View selectedOriginView;
	
	private CustomTextInputLayout amountLayout;
	private CustomTextInputLayout conceptLayout;
	private ClearEditText conceptEdit;
	private MoneyEditText amountEdit;
	private ImageView amountIcon;
	private ImageView conceptIcon;

	private TextView tryButton;
	private LinearLayout justificanteContainer;
	
	private ScrollView scrollView;

	/**
	 * Spanish-locale number format used by parseAmount, so "1.234,5" parses to 1234.5. It is
	 * created in onCreate, so parseAmount must not run before onCreate.
	 */
	private DecimalFormat numberFormat;
	
	private ConstraintLayout bottomBar;
	private View periodicRow;
	private View periodicRowAction;
	private ImageView periodicIcon;
	private TextView periodicTitle;
	private TextView periodicSubtitle;

	/**
	 * Método de creación.
	 * 
	 * @return 	Instancia del fragmento
	 */
	public static TraspasosFormFragment newInstance(){
		return new TraspasosFormFragment();
	}

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		DebugLog.debugWithTag(TAG, "onCreate");
		// The cast relies on the number instance for this locale being a DecimalFormat.
		numberFormat = (DecimalFormat)NumberFormat.getNumberInstance(new Locale("es", "ES"));
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		DebugLog.debugWithTag(TAG, "onCreateView");

		final View view;
		
		// attachToRoot is false because the framework attaches the view returned from
		// onCreateView.
		view = inflater.inflate(R.layout.traspaso,container,false);
		
		originTitle = (TextView)view.findViewById(R.id.traspasoOrigenTitle);
		originBalance = (TextView)view.findViewById(R.id.traspasoOrigenSaldo);
		originPocketInfo = (TextView)view.findViewById(R.id.traspasoOrigenInfoBolsillo);
		originInitials = (TextView)view.findViewById(R.id.tv_iniciales_origen);

		destinationTitle = (TextView)view.findViewById(R.id.traspasoDestinoTitle);
		destinationBalance = (TextView)view.findViewById(R.id.traspasoDestinoSaldo);
		destinationPocketInfo = (TextView)view.findViewById(R.id.traspasoDestinoInfoBolsillo);
		destinationInitials = (TextView)view.findViewById(R.id.tv_iniciales_destino);

		expenseMail = (TextView)view.findViewById(R.id.traspasoGastoCorreo);
		conceptEdit = (ClearEditText)view.findViewById(R.id.traspasoConceptoEdit);
		amountEdit = (MoneyEditText)view.findViewById(R.id.traspasoImporteEdit);
		receiptCheck = (SwitchCompat)view.findViewById(R.id.traspasoJustificanteCheck);
		justificanteContainer = (LinearLayout)view.findViewById(R.id.ly_justificante_container);

		amountLayout = (CustomTextInputLayout)view.findViewById(R.id.layoutTraspasoImporteEdit);
		conceptLayout = (CustomTextInputLayout)view.findViewById(R.id.layoutTraspasoConceptoEdit);
		amountIcon = (ImageView)view.findViewById(R.id.iv_importe);
		conceptIcon = (ImageView)view.findViewById(R.id.iv_concepto);

		tryButton = (TextView)view.findViewById(R.id.botonIntentar);
		bottomBar = (ConstraintLayout)view.findViewById(R.id.botoneraBottom);

		emptyDestinationView = view.findViewById(R.id.view_cuenta_destino_vacia);
		selectedDestinationView = view.findViewById(R.id.view_cuenta_destino_seleccionada);
		selectedOriginView = view.findViewById(R.id.view_cuenta_origen_seleccionada);

		scrollView = (ScrollView)view.findViewById(R.id.contenedorTraspasos);
		
		commissionText = (TextView)view.findViewById(R.id.tv_comision_texto);
		commissionProgress = (ProgressBar)view.findViewById(R.id.progressBar_comision);
		commissionLayout = (LinearLayout)view.findViewById(R.id.ly_comision);
		// Both periodicRowAction and periodicRow look up the same id, so visibility changes
		// (updateRowActionVisibility) and click handling (showPeriodicDefault) act on one row.
		periodicRowAction = view.findViewById(R.id.containerViewRowAction);
		periodicIcon = (ImageView)view.findViewById(R.id.ivPeriodica);
		periodicTitle = (TextView)view.findViewById(R.id.tvTituloPeriodica);
		periodicSubtitle = (TextView)view.findViewById(R.id.tvSubtituloPeriodica);
		periodicRow = view.findViewById(R.id.containerViewRowAction);
		return view;
	}

	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		DebugLog.debugWithTag(TAG, "onAttach");
		try {
			// The host activity must implement TraspasosListener. Otherwise attaching fails with a
			// ClassCastException that carries the host's description.
			listener = (TraspasosListener) context;
		} catch (ClassCastException e) {
	        throw new ClassCastException(context.toString()
	                + " must implement OnFragmentInteractionListener");
	    }
	}

	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DebugLog.debugWithTag(TAG, "onActivityCreated");

		// Deshabilitar botón
		bottomBar.setEnabled(false);

		// Añadir filtros
		conceptEdit.setTextValidator(new NotEmptyValidator());
		// If an inserted chunk holds any newline, returning "" drops the whole chunk, not just the
		// newline. Pasting "ab\ncd" inserts nothing, while returning null keeps the input as
		// typed.
		InputFilter inputFilter = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				for (int i = start; i < end; i++) {
					if (source.charAt(i)== '\n') {
						return "";
					}
				}
				return null;
			}
		};
		// This replaces the field's filter array, so only the newline filter stays active on the
		// concept.
		conceptEdit.setFilters(new InputFilter[] {inputFilter});

		// Tapping the initials or the selected origin row opens the selector with true, meaning
		// origin. The destination handlers below pass false.
		originInitials.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugLog.debugWithTag(TAG, "Cambiando origen");
				listener.showAccountSelector(true);
			}
		});

		selectedOriginView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugLog.debugWithTag(TAG, "Cambiando origen");
				listener.showAccountSelector(true);
			}
		});
		
		destinationInitials.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugLog.debugWithTag(TAG, "Cambiando destino");
				listener.showAccountSelector(false);
			}
		});

		selectedDestinationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugLog.debugWithTag(TAG, "Cambiando destino");
				listener.showAccountSelector(false);

			}
		});

		// The empty placeholder is visible only until loadDestination has a destination to paint,
		// and it opens the same destination selector.
		emptyDestinationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugLog.debugWithTag(TAG, "Seleccionando destino");
				listener.showAccountSelector(false);

			}
		});

		// This is looked up in the activity's hierarchy, not in the fragment view, so the layout
		// must exist there by the time onActivityCreated runs.
		justificanteLayout = (LinearLayout)getActivity().findViewById(R.id.traspasoJustificanteLayout);

		justificanteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleReceipt();
			}
		});

		receiptCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked)
			{
				// The scroll is posted 300 ms later so it runs on a later frame, after the switch
				// change. Checking scrolls to the bottom, unchecking to the top.
				scrollView.postDelayed(new Runnable()
				{
					@Override
					public void run() {
						receiptCheck.requestFocus();
						if (!isChecked) { // If unchecked
							scrollView.fullScroll(ScrollView.FOCUS_UP);
						} else {
							scrollView.fullScroll(View.FOCUS_DOWN);
						}
					}
				}, 300L);
			}
		});

		// The scroll view takes focus before its children and requests focus on every touch. A tap
		// outside the fields therefore pulls focus away from them, which fires their focus
		// listeners, including the amount's commission request.
		scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		scrollView.setFocusable(true);
		scrollView.setFocusableInTouchMode(true);
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				// Returning false leaves the touch unconsumed, so scrolling still works.
				return false;
			}
		});
		// The menu listener is registered only when the host has a continue item. Both the menu
		// item and the bottom bar lead to the same onContinue3.
		if(((GenericOperationActivity)getActivity()).getContinueMenuItem() != null) {
			((GenericOperationActivity)getActivity()).setMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					listener.onContinue3();
					return true;
				}
			});
		}
		bottomBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onContinue3();
			}
		});


		amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view,boolean hasFocus) {
				// Restyles the field and re-evaluates the continue controls on every focus change,
				// gaining or losing.
				setFocusStyle(amountLayout,amountIcon,R.drawable.ic_importe_focus,R.drawable.ic_importe_off,hasFocus);
				updateButtonState();
				// A calculation is requested only when the amount loses focus, holds text and
				// the form is not continued yet. For a DineroExpress origin card it runs only while the
				// amount is below the DineroExpress minimum; otherwise the commission block is
				// hidden. Any other origin always requests it. With a minimum of 50, an amount of
				// 30 requests a calculation and 80 hides the block.
				if (!listener.hasCalculatedCommission() && amountEdit.getText().toString().length() > 0 && !hasFocus) {
					if (listener.getOriginCard() != null && findOriginCard().isDineroExpress()) {
						if (!findOriginCard().isDineroExpress()) {
							hideCommission();
						} else {
							// The minimum and the parsed amount are both unboxed for the
							// comparison. An unparseable amount becomes 0.0 in parseAmount, so it
							// always counts as below the minimum.
							Double comisionVentaDinero = SessionController.attach(getActivity()).getSettings().getDineroExpressImporteMinimo() ;
							Double inputImporte = parseAmount(getAmountValue());
							if (comisionVentaDinero > inputImporte) {
								((TraspasosActivity) getActivity()).createOperation("CALCULO").onStart();
								showCommissionLoading();
							} else {
								hideCommission();
							}
						}
					} else {
						((TraspasosActivity) getActivity()).createOperation("CALCULO").onStart();
						showCommissionLoading();
					}
				}


			}
		});

		conceptEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view,boolean hasFocus) {
				// Gaining focus also clears any error that isValid left on the concept.
				setFocusStyle(conceptLayout,conceptIcon,R.drawable.ic_concepto_focus,R.drawable.ic_concepto_off,hasFocus);
				if (hasFocus){
					conceptLayout.requestFocusDelayed();
				}
				updateButtonState();
			}
		});

		conceptEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				conceptLayout.requestFocusDelayed();
			}
		});

		// Both text watchers re-check the continue controls on each keystroke, so the bar and menu
		// item track the fields live.
		conceptEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateButtonState();
			}
		});

		amountEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateButtonState();
			}
		});
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		DebugLog.debugWithTag(TAG, "onDetach");
		// After detach, only showCommission, updatePeriodic and the second half of
		// updateButtonState guard against the null listener.
		listener = null;
	}
	
	/**
	 * Muestra el icono de solicitud de comisión
	 */
	public void showCommissionLoading() {
		// Helper text is turned off so an earlier helper message does not sit beside the spinner.
		// showCommission turns it back on when it needs it.
		amountLayout.setHelperTextEnabled(false);
		commissionLayout.setVisibility(View.VISIBLE);
		commissionProgress.setVisibility(View.VISIBLE);
		commissionText.setVisibility(View.GONE);
	}
	
	/**
	 * Oculta el bloque de la comisión
	 */
	public void hideCommission() {
		commissionLayout.setVisibility(View.GONE);
	}

	/**
	 * Muestra el importe de la comisión
	 */
	public void showCommissionResult() {
		// Only swaps the spinner for the text. Whether the whole block is visible is decided by
		// showCommission.
		commissionProgress.setVisibility(View.GONE);
		commissionText.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Muestra la información del bolsillo en el origen o en el destino
	 * 
	 * @param pocket 	Bolsillo a mostrar, o null para ocultar la información
	 * @param origen 	true si es el origen, false si es el destino
	 * @param months 	Meses de aplazamiento, o null
	 */
	public void showPocketInfo(final BolsilloVO pocket, final boolean origen, final Integer months) {

		// Volcar los resultados en el origen
		if (origen) {
			if (pocket != null) {
				originPocketInfo.setVisibility(View.VISIBLE);
				String texto_pocket = pocket.getDescripcion();

				if (months != null) {
					texto_pocket = texto_pocket + " " + getString(R.string.preautorizados_cantidad_meses_texto, String.valueOf(months));
				}

				originPocketInfo.setText(texto_pocket.toUpperCase());
			} else {
				originPocketInfo.setVisibility(View.GONE);
			}
		} else {
			if (pocket != null) {
				destinationPocketInfo.setVisibility(View.VISIBLE);
				String texto_pocket = pocket.getDescripcion();
				if (months != null) {
					texto_pocket = texto_pocket + " " + getString(R.string.preautorizados_cantidad_meses_texto, String.valueOf(months));
				}
				destinationPocketInfo.setText(texto_pocket.toUpperCase());
			} else {
				destinationPocketInfo.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugLog.debugWithTag(TAG, "onResume");
		// Repainting on every resume makes the screen reflect any selection changed while the
		// fragment was in the background.
		loadData();
	}
	
	/**
	 * Restores concept, amount and receipt from a saved favorite. A null concept or amount leaves
	 * the field as it is, but the receipt switch is always set from the saved flag.
	 */
	private void applySavedState(PocketTransferVO pocketTransferSaved) {
		if (pocketTransferSaved != null) {
			if (pocketTransferSaved.getConcept() != null) {
				conceptEdit.setText(pocketTransferSaved.getConcept());
			}
			if (pocketTransferSaved.getAmount()!=null) {
				amountEdit.setNetworkValue(pocketTransferSaved.getAmount());
			}
			receiptCheck.setChecked(pocketTransferSaved.isJustified());
		}
	}

	/**
	 * Carga los datos en la pantalla
	 */
	public void loadData() {
		DebugLog.debugWithTag(TAG, "loadData");

		// Mostrar el justificante si es necesario
		updateReceiptVisibility();

		// Ocultar el texto de la comision
		commissionLayout.setVisibility(View.GONE);

		if(listener.getOriginAccountSelection() != null) {
			// The favorite's data is cast to PocketTransferVO, so any favorite handed over here
			// must carry that type.
			applySavedState((PocketTransferVO) listener.getOriginAccountSelection().getFavoriteData());
		}

		// The destination loads only when the origin needs nothing more. When a pocket dialog or
		// the origin selector is opened instead, the destination is left as it is.
		if(loadOrigin()) {
			loadDestination();
		}

		// Volcar el correo de gastos en la nota
		expenseMail.setText(getString(R.string.messages_TraspasosJustificanteNota)+" "+
				SessionController.getInstance().getSettings().getCosteCorreo()+" €." );

		updatePeriodic();
	}
	
	/**
	 * Muestra la comisión en el dialogo
	 */

	public void showCommission(TransferFeeVO fee) {
		// A fee that is not text-only, or a text-only fee with a currency, shows "amount currency"
		// in the block, for example "1,50 EUR". A text-only fee without a currency hides the block
		// and shows its amount as helper text under the amount field.
		if (listener != null && fee != null) {
			if (!fee.isTextOnly()) {
				commissionLayout.setVisibility(View.VISIBLE);
				commissionText.setText(fee.getAmount() + " " + fee.getCurrency());
			} else {
				if (fee.getCurrency() != null) {
					commissionLayout.setVisibility(View.VISIBLE);
					commissionText.setText(fee.getAmount() + " " + fee.getCurrency());
				} else {
					commissionLayout.setVisibility(View.GONE);
					amountLayout.setHelperTextEnabled(true);
					amountLayout.setHelperText(fee.getAmount());
				}
			}
		} else {
			// A null fee, or a detached listener, falls back to the activity's commission message
			// as helper text. The getActivity check guards the cast to TraspasosActivity.
			if (getActivity() != null) {
				amountLayout.setmNavigateEnabled(false);
				commissionLayout.setVisibility(View.GONE);
				amountLayout.setHelperTextEnabled(true);
				amountLayout.setHelperText(((TraspasosActivity) getActivity()).getCommissionMessage());
			}
		}
		// Runs in every case, so the spinner is always hidden and the text view left ready, even
		// when the block itself is hidden.
		showCommissionResult();
	}

	private void toggleReceipt() {
		receiptCheck.setChecked(!receiptCheck.isChecked());
	}

	/**
	 * Clears any error set by setErrorStyle and restores the normal hint and helper text, so a
	 * field loses its error look as soon as focus changes.
	 */
	private void setFocusStyle(CustomTextInputLayout layout,ImageView imageView, int focusDrawableId, int offDrawableId, boolean focus) {
		layout.setErrorEnabled(false);
		layout.setHintTextAppearance(R.style.editText_helper_style);
		layout.setHelperTextEnabled(true);
		if (focus) {
			imageView.setImageResource(focusDrawableId);
		} else {
			imageView.setImageResource(offDrawableId);
		}
	}

	/**
	 * Continue is enabled only when the amount is not empty, the concept has 1 to 50 characters
	 * and either a destination account or a destination card is chosen. The concept limit matches
	 * isValid, and the menu item's visibility mirrors the bar.
	 */
	private void updateButtonState() {

		// Validar concepto
		if (amountEdit.getText().toString().equals("") ||
				conceptEdit.getText().toString().equals("") ||
				conceptEdit.getText().toString().length() > 50 ||
				(listener.getDestinationAccount() == null && listener.getDestinationCard() == null)) {
			bottomBar.setEnabled(false);
			if (getActivity() != null &&  ((GenericOperationActivity)getActivity()).getContinueMenuItem() != null)
				((GenericOperationActivity)getActivity()).getContinueMenuItem().setVisible(false);
		} else {
			bottomBar.setEnabled(true);
			if (getActivity() != null &&  ((GenericOperationActivity)getActivity()).getContinueMenuItem() != null)
				((GenericOperationActivity)getActivity()).getContinueMenuItem().setVisible(true);
		}

		if (listener != null) {
			// For a DineroExpress origin card the button label follows the amount's raw text. With
			// a minimum of 50, "50,00" parses to 50.0 and gets the continue label, while "49,99"
			// keeps the transfer label. Any other origin always keeps the transfer label.
			if (listener.getOriginCard() != null && listener.getOriginCard().isDineroExpress() && !amountEdit.getText().toString().equals("")) {

				Double comisionVentaDinero = SessionController.attach(getActivity()).getSettings().getDineroExpressImporteMinimo() ;
				Double inputImporte = parseAmount(amountEdit.getText().toString());

				if (comisionVentaDinero <= inputImporte) {
					tryButton.setText(getString(R.string.cmd_continuar_may)) ;
				} else {
					tryButton.setText(getString(R.string.traspasos_texto_boton));
				}
			} else {
				tryButton.setText(getString(R.string.traspasos_texto_boton));
			}
		}
	}

	/**
	 * Helper text is turned off only on the amount layout, where it can hold the commission
	 * message, so that message does not show beside the error.
	 */
	private void setErrorStyle(CustomTextInputLayout layout,ImageView imageView, int drawableId, String error) {
		if (layout == amountLayout)
			layout.setHelperTextEnabled(false);
		layout.setErrorEnabled(true);
	    layout.setHintTextAppearance(R.style.editText_error_style);
	    layout.setError(error);
	    imageView.setImageResource(drawableId);
	}
	
	/**
	 * Recuperar e pintar el origen
	 * 
	 * @return true si se carga correctamente
	 */
	public boolean loadOrigin() {

		// Returns true when the origin is fully painted: an account, a card without pockets, or a
		// fenretec card whose pocket was restored from the favorite. It returns false when no
		// origin exists or a fenretec card still needs a pocket, and in those cases it opens a
		// selector or a dialog.
		boolean result = false;

		if (listener.getOriginAccount() != null) {

			// Pedir el saldo y los datos de las cuentas recién
			// actualizado para volcarlo en la pantalla.
			CuentaVO cuentaOrigen = findAccountInCache(listener.getOriginAccount().getNumeroCuenta());
			if(cuentaOrigen == null){
				cuentaOrigen = listener.getOriginAccount();
			}

			originTitle.setText(cuentaOrigen.getAlias());

			// A purely numeric alias gives no useful initials, so the type is used instead. For
			// "1234-5678", isNumeric strips the dash and parses "12345678", so the initials come
			// from getTipo.
			if (isNumeric(cuentaOrigen.getAlias())) {
				originInitials.setText(initials(cuentaOrigen.getTipo()));
			} else {
				originInitials.setText(initials(cuentaOrigen.getAlias()));
			}

			// The sign is read from the formatted balance string. A leading "-" turns it red.
			if (!cuentaOrigen.getSaldoDisponible().startsWith("-")){
				originBalance.setTextColor(getResources().getColor(R.color.black));
			} else {
				originBalance.setTextColor(getResources().getColor(R.color.red));
			}
			originBalance.setText(cuentaOrigen.getSaldoDisponible() + " " + cuentaOrigen.getMoneda());

			// Las cuentas no tienen bolsillos
			showPocketInfo(null,true,null);

			updateReceiptVisibility();
			result = true;
		} else if (listener.getOriginCard() != null) {

			// Pedir el saldo y los datos de las tarjetas recién
			// actualizado para volcarlo en la pantalla.
			TarjetaVO tarjetaOrigen = SessionCache.getInstance().findCard(listener.getOriginCard().getNumeroTarjeta());
			if(tarjetaOrigen == null){
				tarjetaOrigen = listener.getOriginCard();
			}

			originTitle.setText(tarjetaOrigen.getAlias());
			if (isNumeric(tarjetaOrigen.getAlias())) {
				originInitials.setText(initials(tarjetaOrigen.getTipo())) ;
			} else {
				originInitials.setText(initials(tarjetaOrigen.getAlias())) ;
			}

			if (!tarjetaOrigen.getImporteDisponible().startsWith("-")){
				originBalance.setTextColor(getResources().getColor(R.color.black));
			} else {
				originBalance.setTextColor(getResources().getColor(R.color.red));
			}

			originBalance.setText(tarjetaOrigen.getImporteDisponible() + " " + tarjetaOrigen.getMoneda());
			
			Integer meses = null;
			// Si es fenretec
			if (tarjetaOrigen.isFenretec()) {
				BolsilloVO bolsilloOrigen = null;

				if(listener.getOriginAccountSelection() != null) {
					PocketTransferVO pocketTransferSaved = (PocketTransferVO) listener.getOriginAccountSelection().getFavoriteData();

					if (pocketTransferSaved.getPocketOriginId() != null){
						// findPocket uses the saved id as a position in the card's pocket list.
						bolsilloOrigen = findPocket(tarjetaOrigen, pocketTransferSaved.getPocketOriginId());
						listener.setOriginPocket(bolsilloOrigen);
					}

					// The deferral months are taken from the favorite and passed to
					// setInstallments even when no pocket id was saved, so the value may be null.
					meses = pocketTransferSaved.getOriginDeferMonths();
					listener.setInstallments(meses);
				}

				// Si es una tarjeta fenretec y no se ha especificado ningun bolsillo
				if (bolsilloOrigen == null) {
					// No pocket was restored, so the user must pick one and the result stays
					// false. The third argument is true only on this origin path.
					listener.showPocketDialog(tarjetaOrigen, true, true);
				} else {
					showPocketInfo(bolsilloOrigen, true, meses);
					result = true;
				}
			} else {
				
				// No tiene bolsillos
				showPocketInfo(null, true, null);
				result = true;
			}

			updateReceiptVisibility();
		} else {
			DebugLog.info(TAG, "loadData: Aqui lanzamos el performCambioOrigen");
			// When the form was launched from the menu, the selector is not opened automatically
			// and the empty origin stays.
			if (!listener.isLaunchedFromMenu())
				listener.showAccountSelector(true);
		}

		// Runs at the end of both load methods, because choosing a card on either side hides the
		// periodic row.
		updateRowActionVisibility();
		return result;
	}
	
	/**
	 * True when either side is a card. Only transfers between two accounts show the receipt block
	 * and the periodic row.
	 */
	private boolean hasSelection() {
		return (listener.getOriginCard() != null || listener.getDestinationCard() != null);
	}

	private void updateReceiptVisibility() {
		if(hasSelection()) {
			justificanteContainer.setVisibility(View.GONE);
		} else {
			justificanteContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Recuperar e pintar el destino
	 */
	public void loadDestination() {

		// Cargar el destino. Si no, forzar la pantalla de cambio de destino
		if (listener.getDestinationAccount() != null) {

			// Pedir el saldo y los datos de las cuentas recién
			// actualizado para volcarlo en la pantalla.
			CuentaVO cuentaDestino = findAccountInCache(listener.getDestinationAccount().getNumeroCuenta());
			if(cuentaDestino == null){
				cuentaDestino = listener.getDestinationAccount();
			}

			// Nombre
			emptyDestinationView.setVisibility(View.GONE);
			selectedDestinationView.setVisibility(View.VISIBLE);

			destinationTitle.setText(cuentaDestino.getAlias());
			destinationInitials.setTextColor(getResources().getColor(R.color.traspasos_texto_cambiar));
			destinationInitials.setBackgroundResource(R.drawable.traspasos_circulo_cuenta);

			if (isNumeric(cuentaDestino.getAlias())) {
				destinationInitials.setText(initials(cuentaDestino.getTipo()));
			} else {
				destinationInitials.setText(initials(cuentaDestino.getAlias()));
			}

			// The destination account shows getSaldo, whereas the origin account showed
			// getSaldoDisponible.
			if (!cuentaDestino.getSaldo().startsWith("-")){
				destinationBalance.setTextColor(getResources().getColor(R.color.black));
			} else {
				destinationBalance.setTextColor(getResources().getColor(R.color.red));
			}

			destinationBalance.setText(cuentaDestino.getSaldo() + " " + cuentaDestino.getMoneda());

			// Las cuentas no tienen bolsillos
			showPocketInfo(null, false, null);
			updateReceiptVisibility();
		} else if (listener.getDestinationCard() != null) {

			// Pedir el saldo y los datos de las cuentas recién
			// actualizado para volcarlo en la pantalla.
			TarjetaVO tarjetaDestino = SessionCache.getInstance().findCard(listener.getDestinationCard().getNumeroTarjeta());
			if(tarjetaDestino == null){
				tarjetaDestino = listener.getDestinationCard();
			}

			// Nombre
			emptyDestinationView.setVisibility(View.GONE);
			selectedDestinationView.setVisibility(View.VISIBLE);
			destinationTitle.setText(tarjetaDestino.getAlias());

			destinationInitials.setTextColor(getResources().getColor(R.color.traspasos_texto_cambiar));
			destinationInitials.setBackgroundResource(R.drawable.traspasos_circulo_cuenta);
			if (isNumeric(tarjetaDestino.getAlias())) {
				destinationInitials.setText(initials(tarjetaDestino.getTipo()));
			} else {
				destinationInitials.setText(initials(tarjetaDestino.getAlias()));
			}

			// The destination card shows getImporteDispuesto, whereas the origin card showed
			// getImporteDisponible.
			if (!tarjetaDestino.getImporteDispuesto().startsWith("-")){
				destinationBalance.setTextColor(getResources().getColor(R.color.black));
			} else {
				destinationBalance.setTextColor(getResources().getColor(R.color.red));
			}
			destinationBalance.setText(tarjetaDestino.getImporteDispuesto() + " " + tarjetaDestino.getMoneda());

			// Si es fenretec
			if (tarjetaDestino.isFenretec()) {

				// Mostrar en la pantalla el bolsillo de destino.
				BolsilloVO bolsilloDestino = null;

				// The destination pocket is also restored from the origin's favorite selection,
				// through its pocket destination id.
				if(listener.getOriginAccountSelection() != null) {
					PocketTransferVO pocketTransferSaved = (PocketTransferVO) listener.getOriginAccountSelection().getFavoriteData();
					// Asignar el bolsillo de destino guardado
					if (pocketTransferSaved.getPocketDestinationId() != null){
						bolsilloDestino = findPocket(tarjetaDestino,pocketTransferSaved.getPocketDestinationId());
						listener.setDestinationPocket(bolsilloDestino);
					}
				}

				// Si no hay bolsillo de destino, pedir que se seleccione
				if (bolsilloDestino == null) {
					// Unlike the origin path, a missing destination pocket does not stop anything
					// further in loadData, since loadDestination runs last.
					listener.showPocketDialog(tarjetaDestino, false, false);
				} else {
					showPocketInfo(bolsilloDestino, false, null);
				}
			} else {
				// No tiene bolsillos
				showPocketInfo(null, false, null);
			}

			updateReceiptVisibility();
		} else {
			DebugLog.info(TAG, "loadData: Aqui lanzamos el performCambioDestino");
			if (!listener.isLaunchedFromMenu())
				listener.showAccountSelector(false);
		}

		updateRowActionVisibility();
	}
	
	/**
	 * Recuperar un bolsillo de la tarjeta
	 * 
	 * @param card 		Tarjeta
	 * @param pocketID 	ID del bolsillo
	 * @return 			El bolsillo, o null si la tarjeta no tiene bolsillos
	 */
	private BolsilloVO findPocket(TarjetaVO card, int pocketID) {
		// Looks the pocket up by position with get. It returns null only when the card has no
		// pocket list.
		return card.getBolsillos() != null ? (BolsilloVO) card.getBolsillos().get(pocketID) : null;
	}

	/**
	 * Same cache-first lookup as loadOrigin. It requires an origin card to be set.
	 */
	private TarjetaVO findOriginCard() {
		TarjetaVO card = SessionCache.getInstance().findCard(listener.getOriginCard().getNumeroTarjeta());
		return card != null ? card : listener.getOriginCard();
	}

	/**
	 * Valida los datos de los campos del formulario
	 * 
	 * @return true si el formulario esta informado
	 */
	@Override
	public boolean isValid() {

		// The checks run in order and only the first failure is reported: empty amount, then a
		// concept that is empty or over 50 characters, then an amount above the destination
		// pocket's maximum. Each failure styles its field and moves focus to it.
		boolean result = false;

		// Validar los campos
		String amount = getAmountValue();
		String concept = getConceptValue();

		// Errors from an earlier call are cleared first, so only the current failure shows.
		amountLayout.setErrorEnabled(false);
		conceptLayout.setErrorEnabled(false);

		// Validar el campo del importe
		if (amount.equals("")) {
			setErrorStyle(amountLayout,amountIcon,R.drawable.ic_importe_error,getString(R.string.traspasos_error_importe));
			amountEdit.requestFocus();
		} else if (concept.equals("") || concept.length() > 50 ) {
			setErrorStyle(conceptLayout,conceptIcon,R.drawable.ic_concepto_error,getString(R.string.traspasos_error_concepto));
			conceptEdit.requestFocus();
		} else if (isAmountExceedingPocket()) {
			String limiteBolsillo = listener.getDestinationPocket().getImporteMaxAmortizar();
			setErrorStyle(amountLayout,amountIcon,R.drawable.ic_importe_error,getString(R.string.messages_TraspasosImporteBolsilloDestinoSuperado,limiteBolsillo));
			amountEdit.requestFocus();
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * Returns false when there is no destination pocket, the limit is null, or either value fails
	 * to parse. Only a parsed amount strictly above the limit counts as exceeding.
	 */
	private boolean isAmountExceedingPocket() {
		boolean result = false;
		if (listener.getDestinationPocket() != null) {

			// Crear formato
			DecimalFormat df = new DecimalFormat("###0,00");

			// Obtener valores
			String amount = getAmountValue();
			String limite = listener.getDestinationPocket().getImporteMaxAmortizar();
			// Dots are stripped from the limit before parsing, so "1.500,00" becomes "1500,00".
			limite = limite != null ? limite.replace(".","") : limite;

			try {
				Number objAmount = df.parse(amount);
				Number objLimit = limite != null ? df.parse(limite) : null;

				// Both values are compared as floats.
				if (objLimit != null && objAmount.floatValue() > objLimit.floatValue())
					result = true;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Trims the text and splits it on runs of whitespace. It takes the first letter of the first
	 * word, plus the first letter of the second word when there are two or more words. "Cuenta
	 * Nómina Plus" gives "CN", and null or blank text gives "".
	 */
	public String initials(String textoCompleto){
		String resultado = "";
		
		if(textoCompleto != null){
			String[] nombresFull = textoCompleto.trim().split("\\s+");
			switch (nombresFull.length) {
				case 0:
					break;
				case 1:
					if (nombresFull[0].length() > 0) {
						resultado = nombresFull[0].substring(0, 1);
					}
					break;
				default:
					resultado = nombresFull[0].substring(0, 1) + nombresFull[1].substring(0, 1);
					break;
			}
		}
		return resultado;
	}

	/**
	 * Removes every "-" and then tries Double.parseDouble, so "12-34" counts as numeric while
	 * "Nómina" does not. The text must not be null.
	 */
	public static boolean isNumeric(String text)
	{
		String intString = text.replace("-","");
		try
		{
			double d = Double.parseDouble(intString);
		}
		catch(NumberFormatException nfe)
		{
			return false;
		}
		return true;
	}

	/**
	 * Getter de la cantidad
	 * 
	 * @return String
	 */
	public String getAmountValue() {
		return amountEdit.getNetworkValue();
	}

	/**
	 * Appends a space and the currency to the field's formatted value.
	 */
	public String formatAmount(String currency) {
		return amountEdit.getFormattedValue() + " " + currency;
	}

	/**
	 * Getter del concepto
	 * 
	 * @return String
	 */
	public String getConceptValue() {
		return conceptEdit.getText().toString();
	}

	/**
	 * Getter de si el justificante esta marcado
	 * 
	 * @return boolean
	 */
	public boolean isReceiptChecked() {
		return receiptCheck.isChecked();
	}
	
	/**
	 * Convierte el importe en un número
	 * @param amountFormated El importe con formato
	 * @return El importe en un número
	 */
	public Double parseAmount(String amountFormated){
		// Parses with the Spanish format, reading from the start of the string. Input that does
		// not start with a number, such as "", prints the stack trace and yields 0.0, which
		// callers compare against minimums.
		Double result;

		try {
			result = numberFormat.parse(amountFormated).doubleValue();
		} catch (ParseException e) {
			e.printStackTrace();
			result = 0.0;
		}

		return result;
	}

	/**
	 * Resets the row to its "schedule" look and attaches the click that opens the periodic dialog.
	 * The active branch of updatePeriodic sets no listener, so the row keeps any listener attached
	 * here earlier.
	 */
	private void showPeriodicDefault() {
		periodicIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_programacion_envio));
		periodicTitle.setText(getString(R.string.title_programar_envio_periodico));
		periodicSubtitle.setText(getString(R.string.subtitle_programar_envio_periodico));
		periodicRow.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				listener.showPeriodicDialog();
			}
		});
	}

	/**
	 * The active look needs a config that is enabled, active and has a periodicity. Otherwise, and
	 * also when detached, the default row is shown.
	 */
	public void updatePeriodic() {
		PeriodicConfig periodicSending;
		if (listener != null) {
			periodicSending = listener.getPeriodicSending();
		} else {
			periodicSending = null;
		}

		// Envío periódico activado
		if (periodicSending != null && periodicSending.isEnabled() && periodicSending.isActive() && periodicSending.getPeriodicity() != null) {
			periodicIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_checkmark));
			periodicTitle.setText(getString(R.string.title_programar_envio_periodico_activado));

			// DateUtils.isToday takes epoch milliseconds. A start date of today shows only the
			// periodicity and end date, while a later start also shows the start date.
			if (DateUtils.isToday(periodicSending.getStartDate())) {
				periodicSubtitle.setText(getString(R.string.subtitle_programar_envio_periodico_activado, periodicSending.getPeriodicity().getDescripcion(), periodicSending.getEndDateText()));
			} else {
				periodicSubtitle.setText(getString(R.string.subtitle_programar_envio_periodico_desde_activado, periodicSending.getPeriodicity().getDescripcion(), periodicSending.getStartDateText(), periodicSending.getEndDateText()));
			}

		} else {
			showPeriodicDefault();
		}
	}

	/**
	 * Same rule as the receipt block: the row is hidden whenever either side is a card.
	 */
	public void updateRowActionVisibility(){
		if(hasSelection()) {
			periodicRowAction.setVisibility(View.GONE);
		} else {
			periodicRowAction.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Contract the host activity must implement. Its getters hold the origin, destination, pocket
	 * and periodic selection. The show methods open selectors and dialogs, the setters record
	 * pockets and installments restored from a favorite, and onContinue3 is the single continue
	 * action.
	 */
	public interface TraspasosListener {

		boolean hasCalculatedCommission();
		boolean isLaunchedFromMenu();
		void showAccountSelector(boolean origen);
		void setOriginPocket(BolsilloVO pocket);
		void setInstallments(Integer meses);
		void setDestinationPocket(BolsilloVO pocket);
		BolsilloVO getDestinationPocket();
		void showPocketDialog(final TarjetaVO card, boolean origen, boolean origenDebito);
		CuentaVO getOriginAccount();
		TarjetaVO getOriginCard();
		CuentaVO getDestinationAccount();
		TarjetaVO getDestinationCard();
		Favorite getOriginAccountSelection();
		void onContinue3();
		PeriodicConfig getPeriodicSending();
		void showPeriodicDialog();
	}
}
