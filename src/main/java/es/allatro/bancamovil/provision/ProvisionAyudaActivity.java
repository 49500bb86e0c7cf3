/*
 * Shows a help screen with three actions: starting the PIN reset flow, opening the phone dialer
 * with a support number from resources, and viewing a frequently-asked-questions page held in a
 * string resource. The ALIAS extra from the launching intent is passed on to the reset flow. The
 * support action bar is set up but hidden, and any options item is reported as handled, with only
 * home going back.
 */
package es.allatro.bancamovil.provision;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elroro.screen.activity.base.NCGActivity;

import es.caixagalicia.activamovil.R;

import app.navigation.ResetPinActivityAction;

public class ProvisionAyudaActivity extends NCGActivity {

	/**
	 * Same tag value as ProvisionAyudaSMSActivity, so both screens log under one tag.
	 */
	static String TAG = "PROVISIONAYUDA";

	TextView recoverPinButton;
	TextView phoneText;
	Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.autoprovision_ayuda);

		toolbar = findViewById(R.id.toolbar);
		// The layout's Toolbar becomes the support action bar that setupToolbar then configures.
		setSupportActionBar((Toolbar) toolbar);

		recoverPinButton = findViewById(R.id.btn_recuperar_pin);
		recoverPinButton.setOnClickListener(view -> onRecoverPinClick(view));

		phoneText = findViewById(R.id.tv_ayuda_usuario_telefono);
		phoneText.setOnClickListener(view -> onPhoneClick(view));

		TextView faqButton = findViewById(R.id.tv_preguntas);
		faqButton.setOnClickListener(view -> onFaqClick(view));
		
		setupToolbar();
	}

	private void onRecoverPinClick(View view) {
		// ALIAS may be null if the launching intent lacks it; it is handed to the reset flow
		// unchanged. This screen then finishes, so back navigation from the reset flow does not
		// return here.
		new ResetPinActivityAction(this, getIntent().getStringExtra("ALIAS")).launch();
		ProvisionAyudaActivity.this.finish();
	}

	private void onPhoneClick(View view) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		// ACTION_DIAL only fills in the number in the dialer, so the user still places the call
		// and no call permission is needed.
		intent.setData(Uri.parse("tel:" + getString(R.string.ayuda_recordar_usuario_telefono_recuperacion_pin)));
		startActivity(intent);
	}

	private void onFaqClick(View view) {
		String url = getResources().getString(R.string.url_ayuda_preguntas_frecuentes);
		// Opens the address with whichever app handles ACTION_VIEW for it.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}


	public void setupToolbar() {

		if (getSupportActionBar() != null) {

			// The bar is hidden before its title and up-navigation options are set; the options
			// still apply if it is shown later.
			getSupportActionBar().hide();

			//titulo
			getSupportActionBar().setTitle(getResources().getString(R.string.resetpin_activity_titulo));
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		// Returns true for every item, so each selection is reported as handled even when it is
		// not home.
		return true;
	}

	@Override
	protected String getLogTag() {
		return TAG;
	}
}
