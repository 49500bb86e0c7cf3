/*
 * Shows and edits the customer's alert settings, an AlertSettings object cached in
 * BuzonIntegrationProvider's integration. If none is cached yet, it is fetched once with
 * ConsultaEstadoAlertsRequest. It is then bound to switches, a charge-account label and an amount
 * seek bar. Each user change is first written into that shared object and then sent with a
 * ContractAlertsRequest, while the changed control is hidden behind its progress bar. On success
 * the returned ContractAlerts is stored in the settings; on failure a toast appears and the
 * switch, account or bar position is rolled back. bindConfiguracion must set the step, min and max
 * fields before any seek conversion runs.
 */
package com.zenrivan.configuracionnotificaciones;


import es.caixagalicia.activamovil.R;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.zenrivan.BuzonIntegrationProvider;
import com.elroro.CoreFacade;
import com.elroro.screen.activity.base.BaseActivity;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.ProductVO;

import activa.model.ModelAction;
import alerts.ConsultaEstadoAlertsRequest;
import alerts.ContractAlertsRequest;
import alerts2.Alert;
import alerts2.AlertSettings;
import alerts2.ContractAlerts;
import util.Constants;
import app.callback.AccountClickCallback;
import app.callback.RequestListener;
import app.ui2.AccountSelectorDialog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Pantalla en la que el cliente activa o desactiva sus notificaciones, elige la cuenta de cargo
 * y modifica la cuantia de las operaciones con tarjeta que se notifican
 */
public class ConfiguracionNotificacionesActivity extends BaseActivity {
	private TextView cambiarCuentaButton;
	private ProgressBar cambiarCuentaProgressBar;
	private AccountSelectorDialog cuentaDialog;
	private AppCompatSeekBar configuradorSeekBar;
	private TextView cuentaAliasText;
	private TextView valueText;
	private SwitchCompat ingresosSwitch;
	private SwitchCompat descubiertosSwitch;
	private SwitchCompat tarjetasSwitch;
	private SwitchCompat recibosSwitch;
	private SwitchCompat valoresSwitch;
	private ProgressBar ingresosProgressBar;
	private ProgressBar descubiertosProgressBar;
	private ProgressBar tarjetasProgressBar;
	private ProgressBar recibosProgressBar;
	private ProgressBar valoresProgressBar;
	private TextView notificacionIngresosText;
	private TextView notificacionDescubiertosText;
	private TextView notificacionOperacionText;
	private TextView notificacionRecibosText;
	private TextView notificacionValoresText;
	private TextView cobroText;
	private TextView seguridadText;
	private TextView subtituloText;
	private View importesLayout;
	private View importesSeparator;
	private View configuracionSection;
	private View solicitarButton;
	/**
	 * Account held in the settings before the last pick in the account dialog. The failure path of
	 * saveSwitchSetting puts it back, so it must be captured before setAccount is called.
	 */
	private CuentaVO cuentaAnterior;



	/**
	 * Keys passed to saveSwitchSetting and restoreSwitchSetting to pick the setting to change.
	 * They are final with literal values, which makes them constant expressions, and the case
	 * labels there require that.
	 */
	private final int ingresosType = 0;
	private final int descubiertosType = 1;
	private final int valoresType = 2;
	private final int tarjetasType = 3;
	private final int recibosType = 4;
	private final int configuradorType = 5;
	private final int cuentaType = 6;

	//Step, minimum and maximum of the seekbar amounts
	int stepValue, minValue, maxValue;


	
	/**
	 * Seek index last confirmed, set by bindConfiguracion and after a successful amount save. A
	 * failed save returns the bar to this value, so it must not follow the bar while the user
	 * drags.
	 */
	private int seekProgress = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configuracion_notificaciones);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		setTitle(getString(R.string.title_activity_configuracion_notificaciones));

		//Default account for alarms
		// Y cuenta por defecto para las alertas

		cambiarCuentaButton = findViewById(R.id.btnCambiarCuenta);
		cambiarCuentaProgressBar = findViewById(R.id.pbCambiarCuenta);
		cambiarCuentaButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				showCuentaDialog();
			}
		});
		
		cuentaAliasText = findViewById(R.id.tv_cuenta);
		valueText = findViewById(R.id.tv_value);

		//Switches and progress bars
		//Y los switch y barras de progreso
		ingresosSwitch = findViewById(R.id.swIngresos);
		ingresosProgressBar = findViewById(R.id.pbIngresos);

		descubiertosSwitch = findViewById(R.id.swDescubiertos);
		descubiertosProgressBar = findViewById(R.id.pbDescubiertos);

		tarjetasSwitch = findViewById(R.id.swTarjetas);
		tarjetasProgressBar = findViewById(R.id.pbTarjetas);

		recibosSwitch = findViewById(R.id.swRecibos);
		recibosProgressBar = findViewById(R.id.pbRecibos);

		valoresSwitch = findViewById(R.id.swValores);
		valoresProgressBar = findViewById(R.id.pbValores);

		//texts
		//Y mensajes de texto
		notificacionIngresosText = findViewById(R.id.tv_notificacionIngresos);
		notificacionDescubiertosText = findViewById(R.id.tv_notificacionDescubiertos);
		notificacionOperacionText = findViewById(R.id.tv_notificacionOperacion);
		notificacionRecibosText = findViewById(R.id.tv_notificacionRecibos);
		notificacionValoresText = findViewById(R.id.tv_notificacionValores);

		cobroText = findViewById(R.id.tv_cobro);
		seguridadText = findViewById(R.id.tv_seguridad);
		subtituloText = findViewById(R.id.tv_subtitulo);

		importesLayout = findViewById(R.id.layImportes);
		importesSeparator = findViewById(R.id.separadorImportes);
		configuracionSection = findViewById(R.id.seccionConfiguracion);
		solicitarButton = findViewById(R.id.botonSolicitar);

		//Seekbar and a listener
		// Y la barra de importes con su listener cuando cambia el valor
		configuradorSeekBar = findViewById(R.id.sb_configurador);
		// Labels update here only on user drags. The programmatic setProgress calls in
		// bindConfiguracion and in the rollback call updateSeekLabel themselves.
		configuradorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Sobreescribimos el valor que cambia cuando se mueve la barra de progreso
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					updateSeekLabel(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			//Cuando se ha terminado de mover la barra vamos a guardar.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The label is refreshed on release so the final amount is written into the
				// settings. seekProgress, still the last confirmed index, is passed as the
				// rollback value, not the new position.
				updateSeekLabel(seekBar.getProgress());
				saveSeekSetting(seekProgress, configuradorType, tarjetasProgressBar, tarjetasSwitch);
			}
		});

		// para el switch de tarjetas tenemos un listener especial, que muestra u oculta los importes cuando se activa o desactiva
		tarjetasSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unlike the save listeners, this one also fires on setChecked, so binding or
				// rolling back the card switch also shows or hides the amount row. For example, a
				// failed save after turning the card alert on unchecks the switch and hides the
				// amounts again.
				importesLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				importesSeparator.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});

		// Saving is tied to clicks rather than checked changes, so setChecked in bindConfiguracion
		// and in the rollback path never sends a request. The card switch ends up with both its
		// visibility listener and this save listener.
		bindSwitch(ingresosSwitch,ingresosType, ingresosProgressBar);
		bindSwitch(descubiertosSwitch,descubiertosType, descubiertosProgressBar);
		bindSwitch(recibosSwitch,recibosType, recibosProgressBar);
		bindSwitch(tarjetasSwitch,tarjetasType, tarjetasProgressBar);

		// The securities switch gets a save listener only if portfolio values exist when the
		// screen is created. Otherwise bindConfiguracion and applyTheme keep it unchecked and
		// disabled.
		if (CoreFacade.getPortfolioValues() != null && CoreFacade.getPortfolioValues().size() > 0) {
			bindSwitch(valoresSwitch,valoresType, valoresProgressBar);
		}
	}

	/**
	 * Wires one switch to saveSwitchSetting: type selects the setting, and progressBar replaces
	 * the switch while the request runs.
	 */
	private void bindSwitch(final SwitchCompat switchCompat, final int type, final ProgressBar progressBar) {
		// configuramos los listeners correspondientes para cada switch
		switchCompat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSwitchSetting(type, progressBar, switchCompat);
			}
		});
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		
		// Only the home arrow is handled, but true is returned for every item, so every menu event
		// is consumed here.
		if (id == android.R.id.home) {
			onBackPressed();
		}

		return true;
	}

	// Iniciamos la pantalla de configuracion
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including returns from other screens. The settings live in the
		// shared integration object, so after the first load each start re-binds from memory, and
		// a fetch happens only while none are stored.
		CoreFacade.registerEvent(Constants.screenConfiguracionAvisos);
		// Si ya tenemos la configuracion la mostramos, si no la pedimos
		if (BuzonIntegrationProvider.getIntegration().getConfiguracionNotificaciones() != null) {
			bindConfiguracion();
		} else {
			fetchConfiguracion();
		}
	}
	
	/**
	 * onLoadingStarted is paired with onReload on both outcomes: in storeConfiguracion on success
	 * and in send otherwise. The send callback closes the screen with the server message, or a
	 * default text when that is null, but only when CoreFacade.checkTimeout returns true.
	 */
	private void fetchConfiguracion() {
		RequestListener listener = new RequestListener() {
			
			@Override
			public void send(String command, final String message, Hashtable params, final ModelAction.ScreenAction screenAction) {

				// Request callbacks may arrive off the UI thread, so the view work is posted with
				// runOnUiThread.
				ConfiguracionNotificacionesActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						onReload();

						if (CoreFacade.checkTimeout(ConfiguracionNotificacionesActivity.this, screenAction)) {

							String error = message;
							if (error == null) {
								error = getResources().getString(R.string.error_recuperando_contrato_avisos);
							}
							showErrorAndClose(error);
						}
					}
				});
			}
			
			@Override
			public void onResponse(Object object) {
				final AlertSettings configuracionNotificaciones = (AlertSettings) object;
				// aqui guardamos la configuracion del objeto
				storeConfiguracion(configuracionNotificaciones);
			}
		};

		onLoadingStarted();
		new ConsultaEstadoAlertsRequest(listener).onStart();
	}
	// se guarda la configuracion recibida y se muestra en pantalla
	private void storeConfiguracion(final AlertSettings configuracionNotificaciones) {
		// Storing and binding run together on the UI thread, so bindConfiguracion reads the object
		// that was just set.
		runOnUiThread(new Runnable() {
			public void run() {
				BuzonIntegrationProvider.getIntegration().setConfiguracionNotificaciones(configuracionNotificaciones);
				bindConfiguracion();
				onReload();
			}
		});	
	}
	//despliegue del diálogo para indicar la cuenta
	public void showCuentaDialog() {
		// accounts is the same vector passed to the dialog, so the clicked position indexes it
		// directly. The current charge account is left out of the list. getAccount is read from
		// the stored settings, which must already be loaded.
		final Vector<CuentaVO> accounts = listCuentasAlertables(BuzonIntegrationProvider.getIntegration().getConfiguracionNotificaciones().getAccount());
		
		AccountClickCallback accountsCallback = new AccountClickCallback(){
			
			@Override
			public void onAccountClick(int position) {
				CuentaVO cuenta = accounts.get(position);
				showCuentaAlias(cuenta);

				// The previous account is captured before setAccount so that the failure path of
				// saveSwitchSetting can restore it and its alias.
				cuentaAnterior = BuzonIntegrationProvider.getIntegration().getConfiguracionNotificaciones().getAccount();
				BuzonIntegrationProvider.getIntegration().getConfiguracionNotificaciones().setAccount(cuenta);

				cuentaDialog.dismissWithAnimation();

				// The settings already hold the new account at this point. cuentaType makes the
				// request carry no alert and flag an account change, and the change button is what
				// gets hidden behind its progress bar.
				saveSwitchSetting(cuentaType, cambiarCuentaProgressBar,cambiarCuentaButton);
			}};

			cuentaDialog = new AccountSelectorDialog(this, new Vector<ProductVO>(accounts), accountsCallback, "Cuenta de cargo");
			if (!cuentaDialog.isShowing()) {
				cuentaDialog.show();
			}
	}
	// validacion para que las cuentas sean alertables o no
	private Vector<CuentaVO> listCuentasAlertables(CuentaVO cuentaAlerta){
		// Keeps accounts that are visible and allow the AlertasGestionContrato operation, minus
		// the one matching cuentaAlerta. With a null cuentaAlerta every eligible account is kept,
		// and the result may be empty.
		Vector<CuentaVO> cuentas = CoreFacade.getAccounts();
		Vector<CuentaVO> cuentasAlertables = new Vector<CuentaVO>();
		
		for(CuentaVO c: cuentas){
			if(c.getVisible() && c.canMakeOperation("AlertasGestionContrato")){
				if(cuentaAlerta != null){
					if(!isSameAccount(cuentaAlerta, c)){
						cuentasAlertables.add(c);
					}
				}else{
					cuentasAlertables.add(c);
				}
			}
		}
		
		return cuentasAlertables;
	}
	
	protected boolean isSameAccount(CuentaVO a, CuentaVO b){
		// Matches by account number, ignoring case; a null on either side counts as a different
		// account.
		return ((a != null && b != null)? a.getNumeroCuenta().equalsIgnoreCase(b.getNumeroCuenta()):false);
	}
	// muestra el alias de la cuenta de cargo
	private void showCuentaAlias(CuentaVO cuenta){
		cuentaAliasText.setText(cuenta.getAlias());		
	}
	//Necesitamos actualizar el valor la barra cuando su progreso cambia
	private void updateSeekLabel(int progress) {
		// Besides setting the label, this writes the formatted amount into the stored settings, so
		// the model follows the bar before any save. Without loaded settings nothing happens.
		if (BuzonIntegrationProvider.getIntegration().getConfiguracionNotificaciones() != null) {
			valueText.setText(getString(R.string.cliente_con_avisos_sms_configuracion_tarjetas_valor,
					formatSeekValue(progress), BuzonIntegrationProvider.getIntegration().getConfiguracionNotificaciones().getCurrencySymbol()));
			BuzonIntegrationProvider.getIntegration().getConfiguracionNotificaciones().setCardOperationsAmount(formatSeekValue(progress));
		}
	}

	public String formatSeekValue(final int progress) {
		// Maps a bar index to an amount. Example: with min 50, step 50 and progress 3 this gives
		// 50 + 150 = "200".
		return String.valueOf(minValue + (progress * stepValue));

	}

	public int toSeekIndex(final String seekValue) {
		// Inverse of formatSeekValue, using integer division: "200" gives (200 - 50) / 50 = 3, and
		// an amount off the step grid such as "225" also lands on 3. A null amount maps to index
		// 0, and a non-numeric one throws NumberFormatException.
		return seekValue != null ? (Integer.valueOf(seekValue) - minValue) / stepValue : 0;
	}
	// muestra la configuracion en pantalla
	private void bindConfiguracion() {
		if (BuzonIntegrationProvider.getIntegration().getConfiguracionNotificaciones() != null) {
			final AlertSettings configuracion = BuzonIntegrationProvider.getIntegration().getConfiguracionNotificaciones();
			// la seccion para solicitar el servicio solo se muestra si no hay buzon
			configuracionSection.setVisibility(configuracion.hasMailbox() ? View.GONE : View.VISIBLE);

			// These setChecked calls send nothing, because saves are bound to clicks.
			ingresosSwitch.setChecked(configuracion.getIncomeAlert());
			descubiertosSwitch.setChecked(configuracion.getOverdraftAlert());
			tarjetasSwitch.setChecked(configuracion.getCardOperationsAlert());
			recibosSwitch.setChecked(configuracion.getReturnedReceiptsAlert());
			// la alerta de valores solo se habilita si hay valores
			if (CoreFacade.getPortfolioValues() != null && CoreFacade.getPortfolioValues().size() > 0) {
				valoresSwitch.setChecked(configuracion.getSecuritiesAlert());
			} else {
				valoresSwitch.setChecked(false);
				valoresSwitch.setEnabled(false);
			}
			// The three bounds must be parsed before updateSeekRange and toSeekIndex, which divide
			// by stepValue. A non-numeric amount throws NumberFormatException.
			stepValue = Integer.parseInt(configuracion.getAmounts().getStepAmount());
			maxValue = Integer.parseInt(configuracion.getAmounts().getMaxAmount());
			minValue = Integer.parseInt(configuracion.getAmounts().getMinAmount());

			// The range is set before the progress so that setProgress is not clamped to the bar's
			// previous maximum.
			updateSeekRange();

			configuradorSeekBar.setProgress(toSeekIndex(configuracion.getCardOperationsAmount()));
			// setProgress does not report fromUser, so the label and stored amount are refreshed
			// here explicitly.
			updateSeekLabel(configuradorSeekBar.getProgress());

			// The bound position becomes the rollback target for the next amount save.
			seekProgress = configuradorSeekBar.getProgress();

			if(configuracion.getAccount() != null){
				cuentaAliasText.setText(configuracion.getAccount().getAlias());
			}else{
				cuentaAliasText.setText("");
			}
			
			// applyTheme shows the amount row whenever there is a mailbox, and the lines below
			// narrow that to the card alert being on, so this call must come first.
			applyTheme(configuracion.hasMailbox());
			if (configuracion.hasMailbox()) {
				// los importes solo se muestran con la alerta de tarjetas activa
				importesLayout.setVisibility(configuracion.getCardOperationsAlert() ? View.VISIBLE : View.GONE);
				importesSeparator.setVisibility(configuracion.getCardOperationsAlert() ? View.VISIBLE : View.GONE);
			}

			// The listener uses the configuracion captured at bind time to supply the carousel to
			// the wizard.
			solicitarButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					BuzonIntegrationProvider.getIntegration().runWizzardNotificaciones(ConfiguracionNotificacionesActivity.this,
							configuracion.getCarousel());
				}
			});

		}else {
			// Without settings the bar is reset to index 0. updateSeekLabel then does nothing,
			// since it needs stored settings.
			configuradorSeekBar.setProgress(0);
			seekProgress = configuradorSeekBar.getProgress();
			updateSeekLabel(0);
		}
	}

	private void updateSeekRange() {
		// Integer division. With min 50, max 1000 and step 50 this gives 19, the bar's maximum
		// index. A step of 0 throws ArithmeticException.
		final int totalRange = (maxValue - minValue) / stepValue;
		configuradorSeekBar.setMax(totalRange);
	}

	/**
	 * A null error still closes the screen, just without a toast.
	 */
	private void showErrorAndClose(final String error) {
		if (error != null) {
			Toast.makeText(ConfiguracionNotificacionesActivity.this, error, Toast.LENGTH_LONG).show();
		}
		finish();
	}
	// habilita o deshabilita los controles segun haya buzon
	private void applyTheme(final boolean enabled) {
		// enabled is whether a mailbox exists. Without one, every switch is disabled, the texts
		// turn gray, the amount row hides and the account change button is removed.
		descubiertosSwitch.setEnabled(enabled);
		ingresosSwitch.setEnabled(enabled);
		recibosSwitch.setEnabled(enabled);
		tarjetasSwitch.setEnabled(enabled);

		// The securities switch is enabled only when portfolio values exist; otherwise it is
		// forced off and disabled whatever enabled says.
		if (CoreFacade.getPortfolioValues() != null && CoreFacade.getPortfolioValues().size() > 0) {
			valoresSwitch.setEnabled(enabled);
		} else {
			valoresSwitch.setChecked(false);
			valoresSwitch.setEnabled(false);
		}

		importesLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
		importesSeparator.setVisibility(enabled ? View.VISIBLE : View.GONE);
		
		notificacionIngresosText.setTextColor(getResources().getColor(enabled ? R.color.braroto_black : R.color.braroto_gray_light));
		notificacionDescubiertosText.setTextColor(getResources().getColor(enabled ? R.color.braroto_black : R.color.braroto_gray_light));
		notificacionOperacionText.setTextColor(getResources().getColor(enabled ? R.color.braroto_black : R.color.braroto_gray_light));
		notificacionRecibosText.setTextColor(getResources().getColor(enabled ? R.color.braroto_black : R.color.braroto_gray_light));
		notificacionValoresText.setTextColor(getResources().getColor(enabled ? R.color.braroto_black : R.color.braroto_gray_light));
		valueText.setTextColor(getResources().getColor(enabled ? R.color.braroto_black : R.color.braroto_gray_light));
		cobroText.setTextColor(getResources().getColor(enabled ? R.color.braroto_black : R.color.braroto_gray_light));
		seguridadText.setTextColor(getResources().getColor(enabled ? R.color.braroto_black : R.color.braroto_gray_light));
		subtituloText.setTextColor(getResources().getColor(enabled ? R.color.braroto_black : R.color.braroto_gray_light));
		cambiarCuentaButton.setVisibility(enabled ? View.VISIBLE : View.GONE);

	}

	// guarda el cambio de un switch o de la cuenta de cargo; si falla se deshace el cambio del switch
	private void saveSwitchSetting(final int settingValue, final ProgressBar progressBar, final View control) {
		RequestListener listener = new RequestListener() {

			@Override
			public void send(String command, String message, Hashtable params, ModelAction.ScreenAction screenAction) {
				showSaveError();
				runOnUiThread(new Runnable() {
					public void run() {
						progressBar.setVisibility(View.GONE);
						control.setVisibility(View.VISIBLE);
						// A switch has already changed state by the time of the click, so
						// inverting it restores the old value, and restoreSwitchSetting copies
						// that value back into the settings. The account button is a TextView, so
						// account changes take the else branch.
						if (control instanceof SwitchCompat) {
							((SwitchCompat) control).setChecked(!((SwitchCompat) control).isChecked());
							restoreSwitchSetting(settingValue, ((SwitchCompat) control).isChecked());
						} else if (settingValue == cuentaType) {
							BuzonIntegrationProvider.getIntegration().getConfiguracionNotificaciones().setAccount(cuentaAnterior);
							cuentaAliasText.setText(cuentaAnterior != null ? cuentaAnterior.getAlias() : "");
						}
					}
				});
			}

			@Override
			public void onResponse(Object object) {
				// applyNotificacionSettings and the runnable below both go through runOnUiThread
				// in this order, so the contract is stored before the control reappears.
				applyNotificacionSettings((ContractAlerts) object);
				runOnUiThread(new Runnable() {
					public void run() {
						progressBar.setVisibility(View.GONE);
						control.setVisibility(View.VISIBLE);
					}
				});
			}
		};

		// The control stays hidden for the whole request, so the same switch cannot start a second
		// save meanwhile.
		control.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		final AlertSettings configuracion = BuzonIntegrationProvider.getIntegration().getConfiguracionNotificaciones();
		Alert alert = null;
		boolean cambioCuenta;

		// Each switch type writes the switch state into its flag and picks its alert by code.
		// These cases cast control, so they require a SwitchCompat. cuentaType sends no alert and
		// flags an account change; an unknown type sends an empty list with no account change.
		switch (settingValue) {

		case ingresosType:
			configuracion.setIncomeAlert(((SwitchCompat) control).isChecked());
			alert = configuracion.findAlert("BM_AL_INGRESOS_CUENTA");
			cambioCuenta = false;
			break;
		case descubiertosType:
			configuracion.setOverdraftAlert(((SwitchCompat) control).isChecked());
			alert = configuracion.findAlert("BM_AL_DESCUBIERTOS_CUENTA");
			cambioCuenta = false;
			break;
		case valoresType:
			configuracion.setSecuritiesAlert(((SwitchCompat) control).isChecked());
			alert = configuracion.findAlert("BM_AL_OPERACIONES_VALORES");
			cambioCuenta = false;
			break;
		case tarjetasType:
			configuracion.setCardOperationsAlert(((SwitchCompat) control).isChecked());
			alert = configuracion.findAlert("BM_AL_OPERACIONES_TARJETA");
			cambioCuenta = false;
			break;
		case recibosType:
			configuracion.setReturnedReceiptsAlert(((SwitchCompat) control).isChecked());
			alert = configuracion.findAlert("BM_AL_RECIBOS_DEVUELTOS");
			cambioCuenta = false;
			break;
		case cuentaType:
			cambioCuenta = true;
			break;
		default:
			cambioCuenta = false;
			break;
		}

		ArrayList<Alert> alerts = new ArrayList<>();
		if (alert != null) {
			alerts.add(alert);
		}

		// The request sends the whole shared settings object, which already holds the new value,
		// together with at most the one changed alert.
		new ContractAlertsRequest(configuracion, 1, alerts, cambioCuenta, listener).onStart();
	}

	/**
	 * Copies a switch state back into the matching flag; cuentaType and unknown types change
	 * nothing.
	 */
	private void restoreSwitchSetting(final int settingValue, final boolean checked) {
		final AlertSettings configuracion = BuzonIntegrationProvider.getIntegration().getConfiguracionNotificaciones();
		switch (settingValue) {
		case ingresosType:
			configuracion.setIncomeAlert(checked);
			break;
		case descubiertosType:
			configuracion.setOverdraftAlert(checked);
			break;
		case valoresType:
			configuracion.setSecuritiesAlert(checked);
			break;
		case tarjetasType:
			configuracion.setCardOperationsAlert(checked);
			break;
		case recibosType:
			configuracion.setReturnedReceiptsAlert(checked);
			break;
		default:
			break;
		}
	}

	// guarda el importe de las operaciones con tarjeta; si falla se vuelve al valor anterior
	private void saveSeekSetting(final int seekValue, final int settingValue, final ProgressBar progressBar, final View control) {
		// seekValue is the rollback index, not the new one, because the new amount is already in
		// the settings from updateSeekLabel. On failure the bar and stored amount go back to it;
		// on success the bar's current position becomes the new seekProgress.
		RequestListener listener = new RequestListener() {

			@Override
			public void send(String command, String message, Hashtable params, ModelAction.ScreenAction screenAction) {
				showSaveError();
				runOnUiThread(new Runnable() {
					public void run() {
						progressBar.setVisibility(View.GONE);
						control.setVisibility(View.VISIBLE);
						// setProgress does not report fromUser, so the label and stored amount are
						// reset through updateSeekLabel.
						configuradorSeekBar.setProgress(seekValue);
						updateSeekLabel(seekValue);
					}
				});
			}

			@Override
			public void onResponse(Object object) {
				applyNotificacionSettings((ContractAlerts) object);
				runOnUiThread(new Runnable() {
					public void run() {
						progressBar.setVisibility(View.GONE);
						control.setVisibility(View.VISIBLE);
						seekProgress = configuradorSeekBar.getProgress();
					}
				});
			}
		};

		control.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		final AlertSettings configuracion = BuzonIntegrationProvider.getIntegration().getConfiguracionNotificaciones();
		// The amount is saved together with the card operations alert. If that alert is not found,
		// the settings are still sent, with an empty alert list.
		Alert alert = configuracion.findAlert("BM_AL_OPERACIONES_TARJETA");
		ArrayList<Alert> alerts = new ArrayList<>();
		if (alert != null) {
			alerts.add(alert);
		}

		new ContractAlertsRequest(configuracion, 1, alerts, false, listener).onStart();
	}

	/**
	 * Stores the contract returned by the server in the shared settings, on the UI thread.
	 */
	private void applyNotificacionSettings(final ContractAlerts contract) {
		ConfiguracionNotificacionesActivity.this.runOnUiThread(new Runnable() {
			public void run() {
				BuzonIntegrationProvider.getIntegration().getConfiguracionNotificaciones().setContract(contract);
			}
		});
	}

	private void showSaveError() {
		runOnUiThread(new Runnable() {

			public void run() {
				// Posted to the UI thread because the request callbacks call this method directly.
				Toast.makeText(ConfiguracionNotificacionesActivity.this, "Error procesando alta/actualizacion", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected String getLogTag() {
		return "ConfiguracionNotificaciones";
	}

}
