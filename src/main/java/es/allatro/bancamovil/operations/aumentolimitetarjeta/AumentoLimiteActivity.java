/*
 * Runs the card limit wizard as a step machine on WizzardBaseActivity: each step constant doubles
 * as the fragment tag, and the step fragments read and write the wizard state through the listener
 * methods here. The limit, simulation, hire and ask-for-more requests start with onLoadingStarted,
 * and their replies call onReload on the UI thread before changing the screen. The init answer
 * gates the flow: until cargarLimites stores it, gotoStep shows only the generic error. The chosen
 * limit, the open custom-limit panel and the insurance choice live in fields, so each newly built
 * fragment picks them up.
 */
package es.allatro.bancamovil.operations.aumentolimitetarjeta;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elroro.listeners.ResultWithTitleAndObjectModelActionListener;
import com.elroro.screen.activity.WizzardBaseActivity;
import com.elroro.vo.TarjetaVO;

import java.util.Hashtable;

import activa.model.ModelAction;
import app.callback.RequestListener;
import app.callbacks.ConfirmationListener;
import app.cardimage.CardImageData;
import app.cardimage.CardImageLoader;
import app.cardlimit.AmpliarLimiteTarjetaSolicitarMasModelAction;
import app.cardlimit.CardLimitContractAction;
import app.cardlimit.CardLimitInitAction;
import app.cardlimit.CardLimitSimulationAction;
import app.modelaction.CallMeBackModelAction;
import callbacks.ResultCallback;
import es.allatro.bancamovil.dialogs.TwoButtonDialog;
import es.allatro.bancamovil.vo.AmpliarLimiteTarjetaInitRequest;
import es.allatro.bancamovil.vo.AmpliarLimiteTarjetaInitResponseVO;
import es.allatro.bancamovil.vo.AmpliarLimiteTarjetaContratarRequestVO;
import es.allatro.bancamovil.vo.AmpliarLimiteTarjetaSimulacionResponseVO;
import es.allatro.bancamovil.vo.AmpliarLimiteTarjetaSolicitarMasRequestVO;
import es.allatro.bancamovil.vo.CardLimitSimulationRequest;
import es.allatro.bancamovil.vo.Favorite;
import es.caixagalicia.activamovil.R;
import imageloader.ImageLoadListener;

/**
 * Credit limit increase of a card (extra TARJETA). It asks the bank for the current and maximum
 * limits, switches the card on first when it is off, offers the insurance when the bank says so,
 * then simulates the chosen limit and, once the customer accepts the new limit and quota, hires it.
 */
public class AumentoLimiteActivity extends WizzardBaseActivity implements
		AumentoLimiteSimulacionFragment.OnAumentoLimiteCreditoSimulacionListener,
		AumentoLimiteAumentarLimiteFragment.OnAumentarLimiteListener,
		AumentoLimiteFragment_SeleccionSeguro.OnAumentoLimiteCreditoSeleccionSeguroListener,
		AumentoLimiteFragment_EncenderTarjeta.OnAumentoLimiteCreditoEncenderTarjetaListener,
		AumentoLimiteActivarTarjetaFragment.OnActivarTarjetaListener,
		AumentoLimiteFragment_Error.OnAumentoLimiteCreditoErrorListener,
		AumentoLimiteFragment_ErrorGenerico.OnAumentoLimiteCreditoErrorGenericoListener {

	/**
	 * Step numbers, also used as fragment tags through String.valueOf and read back in
	 * getFragmentForTag. Each must differ from the others and from stepZero, which ends the
	 * activity.
	 */
	static final int PASO_SIMULACION = 1;
	static final int PASO_SEGURO = 2;
	static final int PASO_AUMENTAR = 3;
	static final int PASO_ENCENDER = 4;
	static final int PASO_ACTIVAR = 5;
	static final int PASO_ERROR = 6;
	static final int PASO_ERROR_GENERICO = 7;

	private TarjetaVO tarjeta;
	/**
	 * Null until the first limits answer. gotoStep and isSinLimiteMaximo test for that; the steps
	 * shown after it read it without a check.
	 */
	private AmpliarLimiteTarjetaInitResponseVO init;
	/**
	 * Set only when cargarImagenTarjeta succeeds, so it stays null before the image loads or after
	 * a failed load.
	 */
	private CardImageData cardRepresentation;
	private boolean limitePersonalizadoAbierto;
	/**
	 * Kept by the activity rather than the fragment, because getFragmentForTag builds a new
	 * fragment each time it is called.
	 */
	private int limiteSeleccionado;
	/**
	 * Passed to the simulation fragment's constructor; it stays false if the insurance step is
	 * never shown.
	 */
	private boolean seguroSeleccionado;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The card must come in the intent under TARJETA, because cargarLimites reads its number
		// right away.
		tarjeta = (TarjetaVO) getIntent().getSerializableExtra("TARJETA");
		cargarLimites();
	}

	private void cargarLimites() {
		onLoadingStarted();
		Hashtable<String, Object> datos = new Hashtable<>();
		datos.put("TARJETA", tarjeta.getNumeroTarjeta());
		// Both replies go through irAPaso, which moves to the UI thread. A failure goes to the
		// generic error, the only step gotoStep shows while init is null.
		new CardLimitInitAction(new AmpliarLimiteTarjetaInitRequest(datos), new RequestListener() {
			@Override
			public void send(String title, String text, Hashtable params, ModelAction.ScreenAction action) {
				irAPaso(PASO_ERROR_GENERICO);
			}

			@Override
			public void onResponse(Object response) {
				// init is stored before irAPaso posts the step change, so gotoStep finds it set.
				init = (AmpliarLimiteTarjetaInitResponseVO) response;
				// A card that can be switched off and is off must be switched on before anything else.
				if (tarjeta.isApagable() && !tarjeta.isEncendida()) {
					irAPaso(PASO_ENCENDER);
				} else {
					// A card that is already on, with ofrecerSeguro true, opens on the insurance
					// step; with ofrecerSeguro false it goes straight to the simulation.
					irAPaso(init.isOfrecerSeguro() ? PASO_SEGURO : PASO_SIMULACION);
				}
			}
		}).onStart();
	}

	private void irAPaso(final int paso) {
		// onReload, setStep and refreshStep run together on the UI thread, so a reply from any
		// thread can change the step.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onReload();
				setStep(paso);
				refreshStep();
			}
		});
	}

	@Override
	public void gotoStep() {
		// Nothing is shown until the limits have arrived, except the errors.
		if (init == null && getStep() != PASO_ERROR_GENERICO) {
			return;
		}
		// stepZero, which getPreviousStep gives for every step but PASO_AUMENTAR, ends the
		// activity; any other step shows the fragment tagged with its number.
		if (getStep() == stepZero) {
			finish();
		} else {
			showFragment(String.valueOf(getStep()));
		}
	}

	@Override
	protected Fragment getFragmentForTag(String tag) {
		// The tag is the step number as text. PASO_SIMULACION has no case of its own, so it and
		// any unknown number get the simulation fragment, built with the current insurance choice.
		switch (Integer.parseInt(tag)) {
			case PASO_SEGURO: return new AumentoLimiteFragment_SeleccionSeguro();
			case PASO_AUMENTAR: return new AumentoLimiteAumentarLimiteFragment();
			case PASO_ENCENDER: return new AumentoLimiteFragment_EncenderTarjeta();
			case PASO_ACTIVAR: return new AumentoLimiteActivarTarjetaFragment();
			case PASO_ERROR: return new AumentoLimiteFragment_Error();
			case PASO_ERROR_GENERICO: return new AumentoLimiteFragment_ErrorGenerico();
			default: return new AumentoLimiteSimulacionFragment(seguroSeleccionado);
		}
	}

	@Override
	protected int getNextStep() {
		// Whatever the current step, the next step is always the simulation.
		return PASO_SIMULACION;
	}

	@Override
	protected int getPreviousStep() {
		// Asking for more than the maximum goes back to the simulation; every other step leaves.
		return getStep() == PASO_AUMENTAR ? PASO_SIMULACION : stepZero;
	}

	// Simulation step

	@Override
	public TarjetaVO getDatosTarjeta() {
		return tarjeta;
	}

	@Override
	public AmpliarLimiteTarjetaInitResponseVO getAmpliarLimiteTarjetaInit() {
		return init;
	}

	@Override
	public CardImageData getCardRepresentation() {
		return cardRepresentation;
	}

	@Override
	public boolean isLimitePersonalizadoAbierto() {
		return limitePersonalizadoAbierto;
	}

	@Override
	public void setLimitePersonalizadoAbierto(boolean abierto) {
		limitePersonalizadoAbierto = abierto;
	}

	@Override
	public int getLimiteSeleccionado() {
		return limiteSeleccionado;
	}

	@Override
	public void setLimiteSeleccionado(int limite) {
		limiteSeleccionado = limite;
	}

	@Override
	public void cargarImagenTarjeta(final ImageLoadListener listener) {
		// On success the image is stored before the fragment is told, so the fragment's callback
		// can read it through getCardRepresentation. On failure the field keeps its earlier value.
		new CardImageLoader(this).fetchCardImage(tarjeta, new Response.Listener<CardImageData>() {
			@Override
			public void onResponse(CardImageData data) {
				cardRepresentation = data;
				listener.onCargoImagenCorrecta();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onErrorCargarImagen();
			}
		});
	}

	@Override
	public void onSimulacionClickListener(String limiteCentimos, String textoMoneda, boolean seguroContratado) {
		onLoadingStarted();
		// The insurance flag travels as S or N; the limit and currency text go as the fragment
		// gave them.
		new CardLimitSimulationAction(new CardLimitSimulationRequest(tarjeta.getNumeroTarjeta(), limiteCentimos, textoMoneda, seguroContratado ? "S" : "N"), new RequestListener() {
			@Override
			public void send(String title, String text, Hashtable params, ModelAction.ScreenAction action) {
				// A failed simulation or hire goes to PASO_ERROR rather than the generic error,
				// since init is already there.
				irAPaso(PASO_ERROR);
			}

			@Override
			public void onResponse(final Object response) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onReload();
						confirmar((AmpliarLimiteTarjetaSimulacionResponseVO) response);
					}
				});
			}
		}).onStart();
	}

	/**
	 * Shows the new limit and quota of the simulation; accepting hires it.
	 */
	private void confirmar(final AmpliarLimiteTarjetaSimulacionResponseVO simulacion) {
		// Cancelling does nothing, so the simulation step stays for another amount; only
		// confirming sends the hire.
		new TwoButtonDialog(this, new ConfirmationListener() {
			@Override
			public void onConfirm() {
				contratar(simulacion);
			}

			@Override
			public void onCancel() {
			}
		}, null, R.layout.operation_comision_dialog).showMessage(getString(R.string.aumento_limite_simulacion_texto_limite_maximo),
				importe(simulacion.getLimiteFinal().getImporteCentimos(), simulacion.getLimiteFinal().getMoneda()) + " / "
						+ importe(simulacion.getCuotaFinal().getImporteCentimos(), simulacion.getCuotaFinal().getMoneda()));
	}

	/** An amount in cents as the customer reads it: "600000" in EUR gives "6.000,00 EUR". */
	private static String importe(String centimos, String moneda) {
		// Dividing by 100.0 gives a double, so %.2f always prints two decimals: 12345 gives
		// 123,45. A value that is not a whole number makes parseLong throw NumberFormatException.
		return String.format(new java.util.Locale("es", "ES"), "%,.2f %s", Long.parseLong(centimos) / 100.0, moneda);
	}

	private void contratar(AmpliarLimiteTarjetaSimulacionResponseVO simulacion) {
		onLoadingStarted();
		Hashtable<String, Object> datos = new Hashtable<>();
		// The hire refers back to the simulation only by its id, together with the card number.
		datos.put("ID_SIMULACION", simulacion.getIdSimulacion());
		datos.put("TARJETA", tarjeta.getNumeroTarjeta());
		new CardLimitContractAction(new AmpliarLimiteTarjetaContratarRequestVO(datos), new RequestListener() {
			@Override
			public void send(String title, String text, Hashtable params, ModelAction.ScreenAction action) {
				irAPaso(PASO_ERROR);
			}

			@Override
			public void onResponse(Object response) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onReload();
						Toast.makeText(AumentoLimiteActivity.this, getString(R.string.operation_finished_title), Toast.LENGTH_LONG).show();
						// the hire cleared the session's products: the home loads them again, with the new limit
						new app.navigation.HomeAction(AumentoLimiteActivity.this, false, 0).launch();
					}
				});
			}
		}).onStart();
	}

	@Override
	public void onAumentarLimiteClick() {
		// No request is needed here, so it changes the step directly, without irAPaso or onReload.
		setStep(PASO_AUMENTAR);
		refreshStep();
	}

	// Asking for more than the maximum

	@Override
	public AmpliarLimiteTarjetaInitResponseVO getLimiteTarjetaInit() {
		return init;
	}

	@Override
	public boolean isSinLimiteMaximo() {
		// True before init arrives, or when the bank sent no amount for the maximum.
		return init == null || init.getLimiteMaximo().getImporteCentimos() == null;
	}

	@Override
	public void onSolicitarClick(String importe) {
		onLoadingStarted();
		Hashtable<String, Object> datos = new Hashtable<>();
		datos.put("TARJETA", tarjeta.getNumeroTarjeta());
		datos.put("LIMITE", importe);
		// init is set by now, as gotoStep shows no step but the generic error before it arrives.
		// The currency goes only when the current limit has one.
		if (init.getLimiteActual().getMoneda() != null) {
			datos.put("MONEDA", init.getLimiteActual().getMoneda());
		}
		// Both outcomes end in aviso: success with the fixed OK text, failure with the bank's
		// message, and either way the wizard returns to the simulation.
		new AmpliarLimiteTarjetaSolicitarMasModelAction(new AmpliarLimiteTarjetaSolicitarMasRequestVO(datos), new ResultWithTitleAndObjectModelActionListener() {
			@Override
			public void onResponse(Object response) {
				aviso(getString(R.string.llamadme_ahora_respuesta_ok));
			}

			@Override
			public void send(String title, String message, Hashtable<String, Object> screen, ModelAction.ScreenAction action) {
				aviso(message);
			}
		}).onStart();
	}

	private void aviso(final String texto) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onReload();
				Toast.makeText(AumentoLimiteActivity.this, texto, Toast.LENGTH_LONG).show();
				// Every notice lands on the simulation step, whichever step asked for it.
				setStep(PASO_SIMULACION);
				refreshStep();
			}
		});
	}

	// Insurance, switching the card on, errors

	@Override
	public void OnSeleccionSeguroClickListener(boolean seleccion) {
		// Stored before the step change, so the simulation fragment built next receives it.
		seguroSeleccionado = seleccion;
		setStep(PASO_SIMULACION);
		refreshStep();
	}

	@Override
	public void OnEncenderClickListener(final AumentoLimiteFragment_EncenderTarjeta.OnResultadoEncenderListener resultadoListener) {
		// true asks to switch the card on. No loading is shown and no onReload runs. Each outcome
		// reaches the fragment on the UI thread: onResponse as KO and onFavorite as OK.
		new requests.CardToggleRequest(true, tarjeta, new ResultCallback() {
			@Override
			public void onResponse(Hashtable htResultado, ModelAction.ScreenAction tra) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						resultadoListener.OnResultadoKO();
					}
				});
			}

			@Override
			public void onFavorite(Hashtable result, Favorite favorite) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						resultadoListener.OnResultadoOK();
					}
				});
			}
		}).onStart();
	}

	@Override
	public void OnFinalizarClickListener() {
		// Once the card is on, the wizard goes where cargarLimites sends a card that was already
		// on: to insurance if the bank offers it, otherwise to the simulation.
		setStep(init.isOfrecerSeguro() ? PASO_SEGURO : PASO_SIMULACION);
		refreshStep();
	}

	@Override
	public void onActivarTarjetaClick() {
		// Activating the card leads to the same next step as switching it on.
		OnFinalizarClickListener();
	}

	@Override
	public void OnLlamameClickListener() {
		// Asks for a call back about this operation's error. Either answer shows a notice and
		// returns to the simulation.
		new CallMeBackModelAction("AMPLIAR_LIMITE_TARJETA", "ERROR", null, new RequestListener() {
			@Override
			public void send(String title, String text, Hashtable params, ModelAction.ScreenAction action) {
				aviso(getString(R.string.llamadme_ahora_respuesta_ko));
			}

			@Override
			public void onResponse(Object response) {
				aviso(getString(R.string.llamadme_ahora_respuesta_ok));
			}
		}).onStart();
	}

	@Override
	public void OnReintentarClickListener() {
		// init is not cleared first, so an earlier answer stays in use until the new one replaces
		// it.
		cargarLimites();
	}
}
