/*
 * Offers one button on a help screen that sends a SecondFactorProvisionRequest built from the
 * NACTIVA and ALIAS extras, with this activity as its RequestListener. Both listener callbacks,
 * send and onResponse, ignore their arguments, call onReload and finish the screen. The support
 * action bar is set up, hidden, and given a custom navigation icon.
 */
package es.allatro.bancamovil.provision;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elroro.screen.activity.base.NCGActivity;

import es.caixagalicia.activamovil.R;

import java.util.Hashtable;

import activa.model.ModelAction;
import app.callback.RequestListener;
import app.ops.terminal.SecondFactorProvisionRequest;

public class ProvisionAyudaSMSActivity extends NCGActivity implements RequestListener {
	static String TAG = "PROVISIONAYUDA";

	TextView callButton;
	Toolbar toolbar;
	/**
	 * Read once from the launching intent and passed unchanged into each request.
	 */
	String nactiva;
	String alias;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.autoprovision_ayuda_sms);

		// getExtras() returns null for an intent without extras, so this screen must be started
		// with them; a missing key just yields null.
		nactiva = getIntent().getExtras().getString("NACTIVA");
		alias = getIntent().getExtras().getString("ALIAS");

		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		callButton = findViewById(R.id.tv_boton_llamame);
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Called before the request starts; the screen only leaves through one of the two
				// listener callbacks.
				onLoadingStarted();
				// Each tap builds and starts a new request, and onStart is called directly to
				// begin it.
				new SecondFactorProvisionRequest(nactiva, alias, ProvisionAyudaSMSActivity.this).onStart();
			}
		});
		
		setupToolbar();
	}

	public void setupToolbar() {

		if (getSupportActionBar() != null) {

			getSupportActionBar().hide();

			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setTitle(getResources().getString(R.string.provision_ayuda_titulo_toolbar));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);

			// Replaces the default up arrow with a drawable resource; home clicks still go through
			// onOptionsItemSelected.
			toolbar.setNavigationIcon(R.drawable.card_mov_cancelacion);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		// Every item is reported as handled; only home has an effect.
		return true;
	}

	@Override
	protected String getLogTag() {
		return TAG;
	}

	@Override
	public void send(String stage, String handler, Hashtable parameters, ModelAction.ScreenAction successNext) {
		// stage, handler, parameters and successNext are all ignored; any send callback ends the
		// screen the same way a response does.
		onReload();
		finish();
	}

	@Override
	public void onResponse(Object response) {
		// The response object is not inspected, so every reply reloads and closes this screen.
		onReload();
		finish();
	}
}
