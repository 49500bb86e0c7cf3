/*
 * Runs the PIN change screen as a state machine. The activity owns the views, the attempt counter,
 * the pending new PIN and the mandatory-change flag. It delegates PIN entry, accept, back and menu
 * visibility to the current CambioPinState. onStart picks the first state: current PIN entry, or
 * new PIN entry directly when the change is mandatory. Each state then moves the flow on through
 * setState. When cambioObligatorio is set, leaving the flow or handling any server action ends in
 * ExitAction rather than returning to the previous screen.
 */
package es.allatro.bancamovil.operations.changepin;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import activa.model.ModelAction;

import com.elroro.screen.activity.base.BaseActivity;
import com.teldelix.widgets.components.success.SuccessItem;
import com.teldelix.widgets.components.success.SuccessView;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.view.screen.widget.PinFragment;

import app.controller.SessionController;
import app.navigation.ExitAction;
import app.navigation.HomeAction;
import app.navigation.SessionTimeOutAction;

import java.util.ArrayList;

import kotlin.Unit;

/**
 * Cambio de PIN
 */
public class CambioPin extends BaseActivity implements PinFragment.PinCompleteListener {

	private TextView instrucciones;
	private ImageView estadoView;
	private View operacionLayout;
	private SuccessView resultado;
	private String newPin;
	/**
	 * Failure counter shared by the states; CurrentPinState resets it when it is detached.
	 */
	private int attempts;
	private MenuItem aceptarItem;
	//Si cambio obligatorio, las acciones serán diferentes
	private boolean cambioObligatorio;
	
	private CambioPinState state;
	
	/**
	 * Longitud del PIN, puede variar según la longitud guardada
	 */
	private int pinLength = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_cambio_pin);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        // Missing extras leave cambioObligatorio false, giving the voluntary flow.
        if (getIntent().getExtras() != null)
        	cambioObligatorio = getIntent().getExtras().getBoolean("CAMBIO_OBLIGATORIO");
        
        //Elementos de la interfaz
        instrucciones = findViewById(R.id.textViewInstrucciones);
        estadoView = findViewById(R.id.imageViewEstado);
        operacionLayout = findViewById(R.id.linearLayoutOperacion);
        resultado = findViewById(R.id.relativeLayoutResultado);

        //Inicializamos el success screen
        resultado.init();
        // The success view is built once and hidden; showResult reveals it.
        setupSuccessView();

        resetAttempts();
    }

    private void setupSuccessView() {
        ArrayList list = new ArrayList<>();

		list.add(new SuccessItem.Header(getString(R.string.cambio_pin_ok_texto1), getString(R.string.operation_finished_title)));
		list.add(new SuccessItem.Row(R.drawable.ic_notification_on, getString(R.string.cambio_pin_ok_titulo2), getString(R.string.cambio_pin_ok_texto2), false, true, false, null));
		list.add(new SuccessItem.Row(R.drawable.ic_info_perfil, getString(R.string.cambio_pin_ok_titulo3), getString(R.string.cambio_pin_ok_texto3), false, true, true, null));

		// exitScreen returns Unit.INSTANCE because the click listener lambda must produce a Kotlin
		// Unit.
		resultado.setOnButtonClickListener( () -> {
			return this.exitScreen();
		});
		resultado.setItems(list);
		resultado.setVisibility(View.GONE);
	}

	private Unit exitScreen() {
        onBackPressed();
        return Unit.INSTANCE;
    }

	@Override
	public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onPostCreate(savedInstanceState, persistentState);

		if (savedInstanceState != null)
        	cambioObligatorio = savedInstanceState.getBoolean("CAMBIO_OBLIGATORIO");
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);

		outState.putBoolean("CAMBIO_OBLIGATORIO", cambioObligatorio);
	}
    
    public void setState(CambioPinState newState) {
    	// The old state's onDetach runs before the new one attaches. For example, leaving
    	// CurrentPinState resets attempts before NewPinState shows its instructions.
    	if (state != null)
    		state.onDetach(this);
    	state = newState;
    	// Each state's setActivity updates the instructions, PIN length and image at once, so
    	// views must already be bound.
    	state.setActivity(this);
    }
    
    @Override
    protected void onStart() {
		super.onStart();
		
		// PIN_LENGTH is stored by CambiarPinOperation after a successful change; a non-numeric
		// value keeps the previous pinLength, 4 by default.
		String pinLengthString = App.getPreferences().getForm("PIN_LENGTH");
		if (pinLengthString != null) {
			try {
				pinLength = Integer.parseInt(pinLengthString);
			} catch (Exception e) {
				//Nada
			}
		}
		
		// A fresh first state is set on every onStart, so the flow restarts from its first step
		// whenever the activity starts again.
		if (!cambioObligatorio)
			setState(new CurrentPinState());
		else
			setState(new NewPinState());
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflamos el menú
        getMenuInflater().inflate(R.menu.toxo_aceptar_menu, menu);
        //Guardamos la referencia para poder gestionar cosas como la visibilidad
        aceptarItem = menu.findItem(R.id.menu_aceptar);
        // The menu may be created before onStart has set a state; the item then keeps its default
        // visibility.
        if (state != null)
        	aceptarItem.setVisible(state.isAcceptVisible());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home arrow and the accept item both call state.onAccept, so their effect depends on
        // the state. For example, ConfirmPinState returns to NewPinState, while CurrentPinState
        // finishes the flow.
        if (id == android.R.id.home || id == R.id.menu_aceptar) {
        	state.onAccept();
        }

        return true;
    }

	@Override
	public void onBackPressed() {
		// The back key also goes through the state; the fallbacks only run while no state is set.
		if (state != null)
			state.onAccept();
		else if (!cambioObligatorio)
			super.onBackPressed();
		else
			new ExitAction(this).launch();
	}

	/**
	 * Indicar que se puede salir de este flujo
	 */
	public void finishFlow() {
		if (cambioObligatorio) {
			new ExitAction(this).launch();	
		} else
			super.onBackPressed();
	}

	@Override
	public void onPinComplete(String pin) {
		state.onPinEntered(pin);
	}
	
	void showInstructions(int resourceId) {
		instrucciones.setText(resourceId);
		
		PinFragment fragment = (PinFragment)getSupportFragmentManager().findFragmentById(R.id.pinKeyboard);
		fragment.clearPin();
		//En el PIN actual se usa la longitud guardada
		if (state != null && state instanceof CurrentPinState) {
			fragment.setPinLength(pinLength);
		} else if (SessionController.getInstance().getSettings().isPinLength4()) {
			fragment.setPinLength(4);
		} else {
			fragment.setPinLength(6);
		}
	}

	void setEstadoImage(int imageId) {
		estadoView.setImageResource(imageId);
	}
	
	void handleAction(ModelAction.ScreenAction action) {
		// In mandatory mode every action ends in ExitAction.
		if (!cambioObligatorio) {
			switch (action) {
				case TIMEOUT_EXIT_ACTION:
					SessionTimeOutAction.create(this).launch();
					break;
				case EXIT_ACTION:
					new ExitAction(this).launch();
					break;
				default:
					new HomeAction(this, true, 0).launch();
					break;
			}
		} else {
			new ExitAction(this).launch();
		}
	}

	void showResult() {
		// Posted to the UI thread so the views are changed correctly whichever thread reaches the
		// done state.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onReload();
				
				operacionLayout.setVisibility(View.GONE);
				resultado.setVisibility(View.VISIBLE);
				// Rebuilding the menu reapplies isAcceptVisible, which is true for
				// CambioPinDoneState.
				invalidateOptionsMenu();
				
				if (getSupportActionBar() != null) getSupportActionBar().show();
			}
		});
	}

	/**
	 * @return the newPin
	 */
	public String getNewPin() {
		return newPin;
	}

	/**
	 * @param newPin the newPin to set
	 */
	public void setNewPin(String newPin) {
		this.newPin = newPin;
	}
	/**
	 * @return los intentos
	 */
	public int getAttempts() {
		return attempts;
	}
	
	/**
	 * Incrementar los intentos
	 */
	public void incrementAttempts() {
		attempts++;
	}
	
	/**
	 * Para poner a 0 los intentos
	 */
	public void resetAttempts() {
		attempts = 0;
	}

	/**
	 * @return si el cambio de PIN es obligatorio
	 */
	public boolean isCambioObligatorio() {
		return cambioObligatorio;
	}

}
