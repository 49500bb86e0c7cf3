/*
 * Shows one settings section out of four, picked by the integer extra "tipoSettings" in the
 * launching intent, and routes each row tap to a navigation action, most of them after logging an
 * analytics event. onCreate first checks the session, then inflates the layout, fixes which
 * section and title are shown, sets up the language picker and the click listeners, and shows the
 * fingerprint row only if the device and security settings allow it. The language dialog shares
 * selectedLanguageIndex and languageText with onCreate and saves the chosen code to preferences.
 * onResume refreshes the fingerprint active or inactive indicator whenever the security section is
 * the one shown.
 */
package es.allatro.bancamovil.info;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.elroro.screen.activity.base.LangSupportAppCompatActivity;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.SessionUtils;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.dialogs.MenuPositionDialog;

import app.navigation.ExitAction;
import app.navigation.FingerprintSetupAction;
import app.navigation.GuaranteeFundAction;
import app.navigation.HomeAction;
import app.navigation.LegalAction;
import app.navigation.OnBoardingGdprAction;
import app.navigation.OpenBankingActivityAction;
import app.navigation.PrivacyActivityAction;
import app.navigation.PrivacyDataActivityAction;
import app.navigation.AccountsEditAction;
import app.navigation.ConfiguracionNotificacionesAction;
import app.navigation.ChangePinAction;
import app.navigation.NotificationSettingsAction;
import app.navigation.UnlinkTerminalAction;
import app.navigation.BrarotoRefiereAction;
import app.navigation.AboutAction;
import app.controller.SessionController;
import app.session.SessionCache;
import permissions.utils.FingerprintUtils;

import java.util.HashMap;
import java.util.Hashtable;

public class SettingsExpandActivity extends LangSupportAppCompatActivity
{
	/**
	 * Section codes compared against tipoSettings; only values 1 to 4 make a section visible.
	 */
	private final int tipoPersonalizacion = 1;
	private final int tipoAyuda = 2;
	private final int tipoSeguridad = 3;
	private final int tipoTest = 4;
	/**
	 * Stays 0 until read from the extras; Bundle.getInt returns 0 when the key is missing, which
	 * leaves every section hidden.
	 */
	private int tipoSettings = 0;

	/**
	 * Listado de los códigos de idiomas posibles
	 */
	private String[] languageCodes;

	/**
	 * Mapeo de los códigos de idiomas a los recursos que almacenan su nombre
	 */
	private HashMap<String, Integer> languageResIds;
	/**
	 * Position in languageCodes that the dialog preselects; any locale other than gl_ES, en_GB or
	 * eu_ES keeps 0, the es_ES entry.
	 */
	private int selectedLanguageIndex = 0;
	private TextView languageText;
	
	private LinearLayout fingerprintLayout;
	private TextView accessActiveText;
	private TextView accessInactiveText;
	private ImageView accessActiveIcon;
	private ImageView accessInactiveIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		// Runs before setContentView, and the return stops every view lookup below, so an invalid
		// session leaves the fields null and tipoSettings at 0.
		if (!SessionUtils.isSessionValid(this))
		{
			new ExitAction(this).launch();
			return;
		}
		setContentView(R.layout.settings_expand);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// setSupportActionBar has just installed the toolbar, so getSupportActionBar is not null
		// in these calls or in showSectionVisibility.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		Bundle args = getIntent().getExtras();
		// Without extras there is no section to show, so the activity fails instead of opening an
		// empty screen.
		if (args == null) { throw new RuntimeException("Debe haber argumentos en la llamada a Settings"); }

		/** Personalización: 1, Ayuda: 2, Seguridad: 3, Test: 4 **/
		tipoSettings = args.getInt("tipoSettings");

		// Needs both the inflated layout and the action bar, so it must stay after setContentView
		// and setSupportActionBar.
		showSectionVisibility();

		languageCodes = new String[] { "es_ES", "gl_ES", "en_GB", "eu_ES" };
		languageResIds = new HashMap<String, Integer>();
		languageResIds.put(languageCodes[0], R.string.es_ES);
		languageResIds.put(languageCodes[1], R.string.gl_ES);
		languageResIds.put(languageCodes[2], R.string.en_GB);
		languageResIds.put(languageCodes[3], R.string.eu_ES);

		languageText = (TextView) findViewById(R.id.ajustesIdioma);
		// The current locale must be exactly one of the four keys in languageResIds; a null lookup
		// would fail when unboxed for getString.
		languageText.setText(getString(languageResIds.get(App.getInstance().getLocale())));
		// The match ignores case, while the map lookup above does not; for example "en_GB" gives
		// index 2.
		if (App.getInstance().getLocale().equalsIgnoreCase("gl_ES"))
			selectedLanguageIndex = 1;
		else if (App.getInstance().getLocale().equalsIgnoreCase("en_GB"))
			selectedLanguageIndex = 2;
		else if (App.getInstance().getLocale().equalsIgnoreCase("eu_ES"))
			selectedLanguageIndex = 3;

		findViewById(R.id.ajustesIdiomaLayout).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showLanguageDialog();
			}
		});

		findViewById(R.id.ajustesOrden).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{openMenuCustomization();
			}
		});
		
		findViewById(R.id.ajustesEditar).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openEditAccounts();
			}
		});

		
		// The consents row is always hidden, whatever section is shown.
		findViewById(R.id.viewConsentimientos).setVisibility(View.GONE);

		findViewById(R.id.ajustesAbout).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openAbout();
			}
		});

		findViewById(R.id.ajustesLegal).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openLegalNotice();
			}
		});

		findViewById(R.id.ajustesFondoGarantia).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openGuaranteeFund();
			}
		});

		findViewById(R.id.ajustesCambiarPin).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openChangePin();
			}
		});

		findViewById(R.id.ajustesOpenBanking).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openOpenBanking();
			}
		});

		((LinearLayout) findViewById(R.id.ajustesAsociar)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openAssociateDevice();
			}
		});

		((LinearLayout) findViewById(R.id.ajustesPrivacidad)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openPrivacy();
			}
		});

		((LinearLayout) findViewById(R.id.ajustesPrivacidadDatos)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openPrivacyData();
			}
		});

		fingerprintLayout = (LinearLayout) findViewById(R.id.ajustesHuella);
		accessActiveText = (TextView) findViewById(R.id.textViewAccesoActivado);
		accessInactiveText = (TextView) findViewById(R.id.textViewAccesoDesactivado);
		accessActiveIcon = (ImageView) findViewById(R.id.imageViewAccesoActivado);
		accessInactiveIcon = (ImageView) findViewById(R.id.imageViewAccesoDesactivado);
		
		// Hidden by default so that a failed or throwing check leaves the row invisible; the empty
		// catch below relies on this.
		fingerprintLayout.setVisibility(View.GONE);
		
		try {
			// SDK_INT above 22 means Android 6.0 or later; this check asks whether fingerprint is
			// configured, while onResume asks whether it is ready for authentication.
			if(Build.VERSION.SDK_INT > 22 && 
				!this.getSecurityManager().getSettings().isTouchIdDisabled() && FingerprintUtils.INSTANCE.isDeviceConfiguredForFingerprint(this)) {
				fingerprintLayout.setVisibility(View.VISIBLE);
				// The anonymous listener needs a final reference to the activity as its Context.
				final Context activity = this;
				fingerprintLayout.setOnClickListener(
						new View.OnClickListener()
						{
							@Override
							public void onClick(View view) 
							{
								new FingerprintSetupAction(activity).launch();
							}
						}
					);
			}
		} catch (Throwable t){}


		// A second final Context, shared by the remaining listeners in the test section.
		final Context activity = this;
		findViewById(R.id.viewCarrusel).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				new OnBoardingGdprAction(activity, true, true, true, "TAG_TEST_CARRUSEL", "")
						.launch();
			}
		});

		findViewById(R.id.viewClienteSMS).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The five rows that follow all open ConfiguracionNotificacionesAction and differ
				// only in the key string passed to it.
				new ConfiguracionNotificacionesAction(activity, "CARRUSEL_MIGRACION_SMS")
						.execute();
			}
		});

		findViewById(R.id.viewClientePremium).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				new ConfiguracionNotificacionesAction(activity, "CARRUSEL_ALTA_PREMIUM")
						.execute();
			}
		});

		findViewById(R.id.viewClienteNoPremium).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				new ConfiguracionNotificacionesAction(activity, "CARRUSEL_ALTA")
						.execute();
			}
		});

		findViewById(R.id.viewContratoPremium).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				new ConfiguracionNotificacionesAction(activity, "CARRUSEL_MIGRACION_EMAIL_PREMIUM")
						.execute();
			}
		});

		findViewById(R.id.viewContratoNoPremium).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				new ConfiguracionNotificacionesAction(activity, "CARRUSEL_MIGRACION_EMAIL")
						.execute();
			}
		});

		findViewById(R.id.viewConfiguracionNotificaciones).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				new NotificationSettingsAction(activity)
						.execute();
			}
		});
		
		findViewById(R.id.viewRefiere).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new BrarotoRefiereAction(activity)
						.launch();
			}
		});

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Only the security section has the indicator; because tipoSettings stays 0 after an early
		// exit in onCreate, this guard also keeps the null view fields from being touched. Running
		// on every resume updates the state after returning from fingerprint setup.
		if(tipoSettings == tipoSeguridad){
			boolean result = false;
			try {
				// Any Throwable from the checks leaves result false, so the inactive pair is
				// shown.
				result = Build.VERSION.SDK_INT > 22 && 
					!this.getSecurityManager().getSettings().isTouchIdDisabled() && FingerprintUtils.INSTANCE.isDeviceReadyForFingerprintAuth(this);
			} catch (Throwable t){}
				
			// The active and inactive text and icon pairs are always set opposite to each other,
			// so exactly one pair is visible.
			if(result){
				accessActiveIcon.setVisibility(View.VISIBLE);
				accessActiveText.setVisibility(View.VISIBLE);
				accessInactiveIcon.setVisibility(View.GONE);
				accessInactiveText.setVisibility(View.GONE);
			}else{
				accessActiveIcon.setVisibility(View.GONE);
				accessActiveText.setVisibility(View.GONE);
				accessInactiveIcon.setVisibility(View.VISIBLE);
				accessInactiveText.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void showSectionVisibility() {
		// For a value from 1 to 4 exactly one scroll view is visible; any other value hides all
		// four.
		findViewById(R.id.scrollPersonalizacion).setVisibility((tipoSettings == tipoPersonalizacion)?View.VISIBLE:View.GONE);
		findViewById(R.id.scrollAyuda).setVisibility((tipoSettings == tipoAyuda)?View.VISIBLE:View.GONE);
		findViewById(R.id.scrollSeguridad).setVisibility((tipoSettings == tipoSeguridad)?View.VISIBLE:View.GONE);
		findViewById(R.id.scrollTest).setVisibility((tipoSettings == tipoTest)?View.VISIBLE:View.GONE);
		
		if (tipoSettings == tipoPersonalizacion) {
			getSupportActionBar().setTitle(getResources().getString(R.string.message_personaliza_aplicacion));
		} else if(tipoSettings == tipoAyuda) {
			getSupportActionBar().setTitle(getResources().getString(R.string.messages_SettingsAbout));
		}else if(tipoSettings == tipoSeguridad) {
			getSupportActionBar().setTitle(getResources().getString(R.string.messages_SettingsSeguridad));
		}else {
			// Reached for 4 and for any unknown value, so an unknown section still gets the title
			// "Test".
			getSupportActionBar().setTitle("Test");
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		// Only the toolbar home arrow acts, closing the screen.
		switch (menuItem.getItemId())
		{
			case android.R.id.home:
				this.finish();
				break;

			default:
				break;
		}
		// Returns true for every item, so no item is passed on to the superclass.
		return true;
	}

	private void openEditAccounts() {
		AnalyticsHelper.logEvent("Opciones_Edicion_Cuentas");
		new AccountsEditAction(this).execute();
	}
	
	private void openMenuCustomization() {
            
		AnalyticsHelper.logEvent("Opciones_Personaliza_Menu");
		// The dialog is shown straight away and handles the menu order itself.
		MenuPositionDialog dialog = new MenuPositionDialog(this);
		dialog.show();
	}
	
	/**
	 * Mostramos el menú de selección de idioma.
	 */
	private void showLanguageDialog()
	{
		AnalyticsHelper.logEvent("Opciones_Personaliza_Idioma");
		final Activity context = this;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.messages_SettingsLanguagePrompt));

		// Labels are built in the same order as languageCodes, so the index the dialog reports
		// selects both the label and the code.
		final String[] labels = new String[languageCodes.length];

		for (int i = 0; i < languageCodes.length; i++)
			labels[i] = getString(languageResIds.get(languageCodes[i]));

		builder.setSingleChoiceItems(labels, selectedLanguageIndex, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Stored so the dialog preselects this language the next time it opens; the choice
				// takes effect on tap, with no confirm button.
				selectedLanguageIndex = which;

				Toast.makeText(context, labels[which], Toast.LENGTH_SHORT).show();

				languageText.setText(labels[which]);
				// Saved before the home screen is launched, while the label and index are already
				// updated even if storing fails.
				saveLanguage(languageCodes[which]);

				new HomeAction(context, true, 0).launch();
				// After launching home, the stored "CEROCOMISIONES" entry is removed and the
				// session cache marks cards as loading.
				App.getPreferences().delete("CEROCOMISIONES");
				SessionCache.getInstance().setCardsLoading(true);
			}
		});

		// Close only dismisses the dialog; language, label and index stay as they were.
		builder.setNegativeButton(R.string.cmd_Cerrar, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Almacenamos el idioma seleccionado
	 * 
	 * @param languageCode
	 */
	private void saveLanguage(String languageCode)
	{
		Hashtable<String, String> params = new Hashtable<String, String>();
		// The analytics event carries the chosen code under the key "idioma_seleccionado".
		params.put("idioma_seleccionado", languageCode);
		AnalyticsHelper.logEventWithParams("Opciones_Personaliza_Idioma_Accion", params);
		try
		{
			// Stored under "LOCALE"; a failure is printed and swallowed, so the caller carries on.
			App.getPreferences().storeForm("LOCALE", languageCode);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void openLegalNotice()
	{
		AnalyticsHelper.logEvent("Opciones_Aviso_Legal");
		new LegalAction(this).launch();
	}

	private void openGuaranteeFund()
	{AnalyticsHelper.logEvent("Opciones_Fondo_Garantia");
		new GuaranteeFundAction(this).launch();
	}

	private void openAbout()
	{AnalyticsHelper.logEvent("Opciones_Acerca_De_Acerca_De");
		new AboutAction(this).launch();
	}

	private void openChangePin()
	{AnalyticsHelper.logEvent("Opciones_Cambiar_PIN");
		// The third argument is true only when the session token is exactly 4 characters long and
		// the settings do not keep four-digit PINs. For example, a token "1234" with isPinLength4() false
		// passes true. getToken() must not be null here.
		new ChangePinAction(this, false, (SessionController.getInstance().getToken().length() == 4 && !SessionController.getInstance().getSettings().isPinLength4())).execute();
	}

	private void openOpenBanking()
	{new OpenBankingActivityAction(this).execute();}
	private void openAssociateDevice()
	{
		AnalyticsHelper.logEvent("Opciones_Nuevo_Dispositivo");
		// The associate device row launches the unlink terminal action.
		new UnlinkTerminalAction(this).execute();
	}

	private void openPrivacy()
	{
		new PrivacyActivityAction(this).launch();
	}

	private void openPrivacyData()
	{
		new PrivacyDataActivityAction(this).launch();
	}
	
	protected SessionController getSecurityManager() {
		// Attaches the session controller to this activity on every call; protected so subclasses
		// can supply another controller.
		return SessionController.attach(this);
	}

}
