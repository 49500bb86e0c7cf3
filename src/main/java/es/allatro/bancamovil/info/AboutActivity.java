/*
 * Shows an about screen with the app name, version, current language name, device manufacturer,
 * model, OS version and an identifier returned by DeviceUtils, plus a row that opens a licenses
 * dialog. onCreate first checks the session and installs the toolbar as an up-enabled action bar.
 * It then fills each TextView once and attaches the row's click listener. showLicenses builds the
 * dialog from the public fields of AppConstants.LicenseList.
 */
package es.allatro.bancamovil.info;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elroro.screen.activity.base.LangSupportAppCompatActivity;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.DeviceUtils;
import es.allatro.activamovil.view.screen.util.SessionUtils;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.AppConstants;

import java.util.HashMap;
import java.util.Map;

import licenses.InfoDialogBuilder;
import licenses.ToolbarStyles;

import app.navigation.ExitAction;


/**
 * Clase donde se muestra la información que este App
 */
public class AboutActivity extends LangSupportAppCompatActivity {

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home (up) item closes the screen, but every item is reported as handled by
		// returning true.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}		
		return true;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

        // The session check runs before the layout is inflated; ExitAction is launched when
        // SessionUtils reports the session as invalid.
        if (!SessionUtils.isSessionValid(this)) {
            new ExitAction(this).launch();
        }

		setContentView(R.layout.about);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);

		// Locale codes mapped to the string resource naming each language. The lookup for the
		// language row expects App.getInstance().getLocale() to return one of these four codes,
		// because the Integer it finds is passed to getString as an int.
		String[] codIdiomas = {"es_ES", "en_GB", "gl_ES", "eu_ES"};
		Map<String, Integer> mapNombresIdiomas = new HashMap<>();
		mapNombresIdiomas.put(codIdiomas[0], R.string.es_ES);
		mapNombresIdiomas.put(codIdiomas[1], R.string.en_GB);
		mapNombresIdiomas.put(codIdiomas[2], R.string.gl_ES);
		mapNombresIdiomas.put(codIdiomas[3], R.string.eu_ES);


        int nombreAplicacionID = com.karumi.dexter.R.string.app_name;
        TextView nombreAplicacionTV = (TextView) findViewById(R.id.aboutNombreAplicacion);
        nombreAplicacionTV.setText(getString(nombreAplicacionID));
        
        TextView versionTV = (TextView) findViewById(R.id.aboutVersion);
        versionTV.setText(DeviceUtils.getAppVersion(this));

		TextView nombreIdiomaTV = (TextView) findViewById(R.id.aboutNombreIdioma);
		nombreIdiomaTV.setText(getString(mapNombresIdiomas.get(App.getInstance().getLocale())));

        TextView fabricanteTV = (TextView) findViewById(R.id.aboutFabricante);
        fabricanteTV.setText(app.di2.DeviceUtils.getManufacturerAndBrand());

        TextView modeloTV = (TextView) findViewById(R.id.aboutModelo);
        modeloTV.setText(app.di2.DeviceUtils.getDeviceModel());

        TextView SO = (TextView) findViewById(R.id.aboutVersionSw);
        SO.setText(app.di2.DeviceUtils.getOsVersion());

        // This row shows the value returned by getFirebaseInstanceId, not a hardware identifier.
        TextView imei = (TextView) findViewById(R.id.aboutImei);
        imei.setText(app.di2.DeviceUtils.getFirebaseInstanceId());

		// Tapping anywhere on the licenses row opens the dialog built in showLicenses.
		LinearLayout licenses = (LinearLayout) findViewById(R.id.ajustesLicenses);
		licenses.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLicenses();
			}
		});
    }

	/** Muestra la lista de licencias de uso de la App*/
	private void showLicenses() {
		InfoDialogBuilder infodialog = new InfoDialogBuilder();
		// setFields receives the public fields of AppConstants.LicenseList, obtained by
		// reflection. The dialog reuses the app-name string as its title and is closeable and
		// scrollable, with this activity as its host.
		infodialog.setStyle(ToolbarStyles.Style.LIGHT_DARK_TOOLBAR)
				.setCloseable(true)
				.setScrollable(true)
				.setMessage(getString(R.string.about_activity_app_description))
				.setTitle(getString(com.karumi.dexter.R.string.app_name))
				.setFields(AppConstants.LicenseList.class.getFields())
				.show(this);
	}
}
