/*
 * Runs a step-by-step wizard that changes the customer's mobile number by swapping fragments in
 * one container according to currentStep. The steps are 1 initial, 2 phone entry, 3 PIN entry, 4
 * final and 8 problems, and an error screen can be shown over any of them through errorState.
 * Fragments call back through the host and listener interfaces. onContinue advances the step, and
 * reaching step 3 first sends a change request whose response stores the validation id that PIN
 * verification later needs. The step, the entered number, the PIN outcome and the flags are saved
 * and restored across recreation, and onPostResume redraws the current step. In carousel mode the
 * wizard starts at phone entry and finishes with a result code instead of showing the final
 * screen.
 */
package es.allatro.bancamovil.wizzards.perfilCliente.modificaciontelefono;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import activa.model.ModelAction;

import app.callback.RequestListener;
import app.contact.Customer;
import app.contact.CountryInfo;
import app.di2.DeviceUtils;
import app.log.DebugLog;
import app.navigation.ExitAction;

import com.elroro.screen.activity.base.BaseActivity;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.SessionUtils;
import es.allatro.bancamovil.AnalyticsHelper;

import java.util.Hashtable;

import mobilechange.RequestMobileChangeCommand;
import mobilechange.VerifyMobileChangeCommand;

import phoneedit.FinalStepFragment;
import phoneedit.InitialStepFragment;
import phoneedit.PhoneNumberEditFragment;

import phonenumber.LegalTermsListener;

import profile.fragments.ProfileEditFragment;
import profile.fragments.ProfileErrorFragment;
import profile.fragments.ProfilePinFragment;
import profile.fragments.ProfileProblemsFragment;

public class ModificacionTelefonoPerfilClienteActivity extends BaseActivity implements PhoneNumberEditFragment.PhoneNumberEditHost,
        LegalTermsListener, ProfileEditFragment.MessageListener,
        ProfileErrorFragment.ErrorFragmentListener,
        ProfilePinFragment.PinFragmentListener, ProfileProblemsFragment.ProblemsFragmentListener {

    /*------------------------------------------------------------------
     * Variables.
     *------------------------------------------------------------------*/
    protected ModelAction.ScreenAction screenAction;
    /**
     * Number typed by the user without its country prefix; requestMobileChange sends it together
     * with newCountry's prefix.
     */
    private String                              newMsisdn;
    private CountryInfo                         newCountry;
    private Customer customer;
    /**
     * pinChecked records that a PIN was submitted, and pinResult records whether the last
     * verification succeeded; together they let a verified user skip back to the final screen.
     */
    private boolean pinChecked, pinResult;
    /**
     * Identifier returned by the change request; VerifyMobileChangeCommand needs it, so PIN
     * verification only makes sense after a successful request.
     */
    private String validationId;
    private ProfilePinFragment pinFragment;
    private InputMethodManager inputMethodManager;

    /**
     * Tags let showStep find an already attached fragment and choose which fragment class to
     * create.
     */
    private final String tagInitial             = "MODIFICACIONTELEFONOPERFIL_INICIAL";
    private final String tagDataProtection      = "MODIFICACIONTELEFONOPERFIL_PROTECCIONDATOS";
    private final String tagPhoneNumber         = "MODIFICACIONTELEFONOPERFIL_NUMEROTELEFONO";
    private final String tagPin                 = "MODIFICACIONTELEFONOPERFIL_PIN";
    private final String tagFinal               = "MODIFICACIONTELEFONOPERFIL_FINAL";
    private final String tagProblems            = "MODIFICACIONTELEFONOPERFIL_PROBLEMAS";
    private final String tagError               = "MODIFICACIONTELEFONOPERFIL_ERROR";

    /**
     * While true, onPostResume does not redraw the step, and the next back press only clears the
     * error instead of moving back.
     */
    private boolean errorState = false;
    /**
     * Wizard position, with the values 1 initial, 2 phone, 3 PIN, 4 final and 8 problems; any
     * other value makes showCurrentStep exit. Stays -1 until onCreate sets it.
     */
    private int currentStep = -1;
    /**
     * msisdnModified is set by showSaveAction and decides isPhoneValid in carousel mode;
     * carouselMode comes from the "MODO_CARRUSEL" extra.
     */
    private boolean msisdnModified = false, carouselMode = false;

    /*------------------------------------------------------------------
     * Constructor.
     *------------------------------------------------------------------*/

    public ModificacionTelefonoPerfilClienteActivity() {
        /** Default constructor */
        super();
    }

    /*------------------------------------------------------------------
     * Metodos sobrecargados.
     *------------------------------------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cambionumeroperfil);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setErrorState(false);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The activity cannot work without the serializable "PERFIL" extra, so missing extras or a
        // null customer make it throw during creation.
        if (getIntent().getExtras() == null) {
            throw new RuntimeException("Debe haber argumentos en la llamada a Modificacion de direccion del cliente");
        } else {
            customer = (Customer) getIntent().getExtras().getSerializable("PERFIL");

            if (customer == null) {
                throw new RuntimeException("El perfil de cliente es nulo");
            }

            carouselMode = getIntent().getExtras().getBoolean("MODO_CARRUSEL");
            // Carousel mode skips the initial screen and starts at phone entry.
            currentStep = carouselMode ? 2 : 1;

            setupActionBar();
        }
    }

  @Override
  protected void onPostResume() {
    super.onPostResume();
    // The step is shown here, not in onCreate, so that state restored in onRestoreInstanceState
    // decides which screen appears, unless the error screen is showing.
    if (!isErrorState()) {
      showCurrentStep();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Home falls through to the empty default; every item is reported as handled.
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
      default:
    }

    return true;
  }

  @Override
  public void onBackPressed() {
    // Back first tries to move back inside the wizard; the activity is cancelled only when
    // goToPreviousStep returns false.
    if (!goToPreviousStep()) {
      setResult(Activity.RESULT_CANCELED);
      super.onBackPressed();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // These keys must match the ones read in onRestoreInstanceState so the wizard resumes
    // mid-flow.
    outState.putInt("ACTUAL_STEP", currentStep);
    outState.putString("MSISDN_NUEVO", newMsisdn);
    outState.putSerializable("PREFIJO_NUEVO", newCountry);
    outState.putBoolean("PIN_COMPROBADO", pinChecked);
    outState.putBoolean("PIN_RESULTADO", pinResult);
    outState.putString("IDENTIFICADOR_VALIDACION", validationId);
    outState.putSerializable("PERFIL_CLIENTE", customer);
    outState.putBoolean("ERROR_STATE", isErrorState());
    outState.putBoolean("MODIFICADO_MSISDN", msisdnModified);
    outState.putBoolean("MODO_CARRUSEL", carouselMode);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);

    if (savedInstanceState != null) {
      // Falls back to step 1 when the key is absent.
      currentStep = savedInstanceState.getInt("ACTUAL_STEP", 1);
      newMsisdn = savedInstanceState.getString("MSISDN_NUEVO");
      newCountry = (CountryInfo)savedInstanceState.getSerializable("PREFIJO_NUEVO");
      pinChecked = savedInstanceState.getBoolean("PIN_COMPROBADO");
      pinResult = savedInstanceState.getBoolean("PIN_RESULTADO");
      validationId = savedInstanceState.getString("IDENTIFICADOR_VALIDACION");
      customer = (Customer)savedInstanceState.getSerializable("PERFIL_CLIENTE");
      msisdnModified = savedInstanceState.getBoolean("MODIFICADO_MSISDN");
      setErrorState(savedInstanceState.getBoolean("ERROR_STATE"));
      carouselMode = savedInstanceState.getBoolean("MODO_CARRUSEL");
    }
  }

    /*------------------------------------------------------------------
     * Visualizacion de pantallas.
     *------------------------------------------------------------------*/

  /**
   * Muestra el paso indicado por su tag.
   * @return Fragment el fragment actualmente visible.
   */
  private Fragment showStep(String tag) {
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    // A fragment already attached under this tag is reused rather than recreated.
    Fragment f = fm.findFragmentByTag(tag);

    boolean updateFragment = true;
    if (f == null) {
      updateFragment = false; // lanzado por primera vez no hay que hacer refetch

      int aux;

      // The tag is mapped to an index and the index to a fragment class; an unknown tag falls back
      // to the initial fragment.
      switch (tag) {
        case tagInitial:
          aux = 0;
          break;
        case tagPhoneNumber:
          aux = 1;
          break;
        case tagPin:
          aux = 2;
          break;
        case tagFinal:
          aux = 3;
          break;
        case tagProblems:
          aux = 4;
          break;
        case tagError:
          aux = 5;
          break;
        default:
          aux = -1;
          break;
      }

      switch (aux) {
        case 0:
          f = new InitialStepFragment();
          break;
        case 1:
          f = new PhoneNumberEditFragment();
          break;
        case 2:
          f = new ProfilePinFragment();
          break;
        case 3:
          f = new FinalStepFragment();
          break;
        case 4:
          f = new ProfileProblemsFragment();
          break;
        case 5:
          f = new ProfileErrorFragment();
          break;
        default:
          f = new InitialStepFragment();
          break;
      }
    }

    // The fragment is stored under its tag so later calls can find it again.
    ft.replace(R.id.frameContainer, f, tag);

    // The cast requires each reused fragment to be a ProfileEditFragment.
    if (updateFragment) {
      ((ProfileEditFragment) f).updateView(); // pedir que se actualice la vista
    }

    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    // commitAllowingStateLoss lets steps be shown from network callbacks after state has been
    // saved, where a plain commit would throw IllegalStateException.
    ft.commitAllowingStateLoss();

    // Each step change hides the action bar and the keyboard; callers that want the bar call
    // showActionBar afterwards.
    hideActionBar();
    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

    return f;
  }

  public void hideActionBar() {
    if (getSupportActionBar() != null) {
      getSupportActionBar().hide();
    }
  }

  public void showActionBar() {
    // Posted to the UI thread so it can also be called from request callbacks.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (getSupportActionBar() != null) {
          getSupportActionBar().show();
        }
      }
    });
  }

  public void setupActionBar() {
    if (getSupportActionBar() != null) {
      // The bar starts hidden, with up navigation already configured for the steps that show it.
      getSupportActionBar().hide();
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
  }

  public void exitActivity() {
    try {
      // Without an earlier showError the action defaults to BASE_SCREEN_ACTION, which ends up in
      // the plain finish branch.
      if (screenAction == null) {
        screenAction = ModelAction.ScreenAction.BASE_SCREEN_ACTION;
      }
      switch (screenAction) {
        case EXIT_ACTION:
          AnalyticsHelper.logEvent("Sesion_Expirada");
          new ExitAction(this).launch();
          break;
        default:
          // Only carousel mode reports RESULT_OK here; otherwise the result is left untouched.
          if (carouselMode) {
            setResult(Activity.RESULT_OK);
          }

          finish();
          break;
      }
    } catch (NullPointerException npe) {
      DebugLog.warnWithTrace(getLogTag(), "NPE on exitActivity()", npe);
      DeviceUtils.logError(getLogTag(), npe, "ExitActivityAction");
      new ExitAction(this).launch();
    }
  }

  public void showError(final ModelAction.ScreenAction screenAction, final String title, final String error) {
    DebugLog.warn(getLogTag(), "onErrorProcessData");
    // Stored so that a later exitActivity call acts on this same action.
    this.screenAction = screenAction;
    final Context ctx = this;
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The error state is set before the screen is shown, so onPostResume and back handling
        // already treat it as an error screen.
        setErrorState(true);
        onReload();

        // The error fragment appears only if the activity is not finishing and SessionUtils allows
        // continuing; the message and title are set on the instance that showStep returns.
        if (!isFinishing() && SessionUtils.shouldContinueOnAction(ctx, screenAction)) {
          ProfileErrorFragment f = (ProfileErrorFragment) showStep(tagError);
          f.setMessage(error);
          f.setTitle(title);
        }
      }
    });
  }

  private void showCurrentStep() {
    //Mostramos el paso correspondiente.
    switch (currentStep) {
      // Steps 1 and 4 show the action bar; steps 2 and 3 keep it hidden, as showStep leaves it.
      case 1:
        showStep(tagInitial);
        showActionBar();
        break;
      case 2:
        showPhoneNumberStep();
        break;
      case 3:
        showPinStep();
        break;
      case 4:
        showFinalStep();
        break;
      // Step 8 is entered from onProblemsClick.
      case 8:
        ((ProfileProblemsFragment) showStep(tagProblems)).setMode(0);
        break;
      // For example, onContinue on the final step raises the step from 4 to 5, which lands here
      // and exits.
      default:
        exitActivity();
        break;
    }
  }

  private boolean goToPreviousStep() {
    boolean ok = false;

    // After a failed request, send has already moved the step from 3 to 2; this branch then only
    // clears the error, and case 2 below redraws phone entry.
    if (!isErrorState()) {
      currentStep--;
    } else {
      setErrorState(false);
    }

    // Backing from 3 gives 2 (phone entry, or final if already verified), from 4 gives 3 (exit),
    // and from 8 gives 7 (PIN). Results such as 0 or 1 return false, so onBackPressed cancels the
    // activity; in carousel mode, back from phone entry gives 1 and cancels.
    switch (currentStep) {
      case 2:
        ok = true;

        // si ya se ha verificado el pin, al ir atrás volvemos a la pantalla final
        if (pinChecked && pinResult) {
          currentStep = 4;
          showFinalStep();
        } else {
          showPhoneNumberStep();
        }
        break;
      case 3:
        ok = true;
        // Back from the final screen exits rather than reopening PIN entry.
        exitActivity();
        break;
      case 7:
        ok = true;
        showPinStep();
        currentStep = 3;
        break;
      default:
        break;
    }

    return ok;
  }

    /*------------------------------------------------------------------
     * Visualizacion de pantallas (internas).
     *------------------------------------------------------------------*/

  private void showPhoneNumberStep() {
    PhoneNumberEditFragment f = (PhoneNumberEditFragment) showStep(tagPhoneNumber);

    if (carouselMode) {
      f.enableContactMode();
    }
  }

  private void showFinalStep() {
    // In carousel mode the final screen is skipped and the caller receives RESULT_OK.
    if (carouselMode) {
      setResult(Activity.RESULT_OK);
      finish();
    } else {
      showStep(tagFinal);
      showActionBar();
    }
  }

  private void requestMobileChange(int type) {
    // The request is skipped silently unless both the number and the country are set.
    if (newMsisdn != null && newCountry != null) {
      final RequestListener rl = createRequestListener();
      onLoadingStarted();
      // The type is 0 from onContinue and onResend, and 1 from onCall.
      new RequestMobileChangeCommand(newCountry.getPrefix(), newMsisdn, type, rl).onStart();
    }
  }

  private void showPinStep() {
    onReload();
    pinFragment = (ProfilePinFragment) showStep(tagPin);
    int mode = ProfilePinFragment.MODE_ALPHA;
    // The customer's OTP configuration decides whether input is numeric or alphanumeric and how
    // long it is.
    if (customer.getPhone().getOtpConfig().isNumericCode()) {
      mode = ProfilePinFragment.MODE_NUMERIC;
    }
    // The input is only configured while no successful verification is stored.
    if (!pinResult || !pinChecked) {
      pinFragment.configureInput(customer.getPhone().getOtpConfig().getLength(), mode);
    }
  }

    /*------------------------------------------------------------------
     * RequestListener.
     *------------------------------------------------------------------*/

  private RequestListener createRequestListener() {
    return new RequestListener() {
      @Override
      public void send(final String title, final String error, final Hashtable params, final ModelAction.ScreenAction screenAction) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // Moving the step back (3 to 2) means dismissing the error with back returns to phone
            // entry.
            currentStep--;
            showError(screenAction, title, error);
          }
        });
      }

      @Override
      public void onResponse(final Object response) {
        /** Se obtiene el identificador de las operaciones posteriores. */
        validationId = (String) response;

        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // Callers have already set the step to 3, so a successful response shows PIN entry.
            showCurrentStep();
          }
        });
      }
    };
  }

  @Override
  public void onContinue() {
    // Reaching step 3 needs the server request first; the PIN screen appears only from that
    // request's response callback.
    currentStep++;
    if (currentStep == 3) {
      requestMobileChange(0);
    } else {
      showCurrentStep();
    }
  }

  @Override
  public void onCancel() {
    onBackPressed();
  }

  @Override
  public void onProblemsClick() {
    // From 8, back gives 7, which goToPreviousStep maps to the PIN step.
    currentStep = 8;
    showCurrentStep();
  }

  @Override
  public void onSkip() {
    if (carouselMode) {
      // Skip only acts in carousel mode: step 2 returns RESULT_OK, and any other step returns 666.
      setResult(currentStep == 2 ? Activity.RESULT_OK : 666);
      finish();
    }
  }

  @Override
  public void showMessage(String message) {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(message);
    }
  }

  @Override
  public String getPhone() {
    // Returns "" when no number is entered; otherwise, when a country is set, "+" plus the prefix
    // plus the number, e.g. prefix "34" and "600111222" give "+34600111222".
    String phone = newMsisdn;
    if (phone == null || phone.isEmpty()) {
      return "";
    }
    if (newCountry != null) {
      phone = "+" + newCountry.getPrefix() + newMsisdn;
    }
    return phone;
  }

  @Override
  public String getPinText() {
    return null;
  }

  @Override
  public boolean isMobile() {
    return true;
  }

  @Override
  public void onPinEntered(String pin) {
    // Set before the answer arrives; the listener below fills in pinResult.
    pinChecked = true;

    final RequestListener rl = new RequestListener() {
      @Override
      public void send(String title, String error, Hashtable params, ModelAction.ScreenAction screenAction) {
        // In both outcomes the result is posted to the PIN fragment on the UI thread, and only
        // when that fragment exists.
        pinResult = false;

        if (pinFragment != null) {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              pinFragment.showResult(pinResult);
            }
          });
        }
      }

      @Override
      public void onResponse(Object response) {
        pinResult = true;
        if (pinFragment != null) {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              pinFragment.showResult(pinResult);
            }
          });
        }
      }
    };

    // Uses the validationId stored from the earlier change request.
    new VerifyMobileChangeCommand(validationId, pin, rl).onStart();
  }

  @Override
  public boolean hasSavedPin() {
    return pinChecked;
  }

  @Override
  public boolean getSavedPin() {
    return pinResult;
  }

  @Override
  public void onVerified() {
    // Once verified, the up and home affordances are removed from the bar.
    getSupportActionBar().setDisplayShowHomeEnabled(false);
    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
  }

  @Override
  public boolean shouldShowContinue() {
    return carouselMode;
  }

  @Override
  public void setPhone(String phone) {
    newMsisdn = phone;
  }

  @Override
  public void setCountry(CountryInfo country) {
    newCountry = country;
  }

  @Override
  public String getPhone2() {
    // Returns the raw number; in carousel mode with nothing entered it falls back to the
    // customer's current number, otherwise to "".
    String phone = newMsisdn == null ? "" : newMsisdn;
    if (newMsisdn == null && carouselMode) {
      return customer.getPhone().getNumber();
    }
    return phone;
  }

  @Override
  public CountryInfo getCountry() {
    // With no country chosen, carousel mode uses the customer's current prefix and country code,
    // and other modes use "34"/"ES".
    CountryInfo country = newCountry;
    if (country == null) {
      if (carouselMode) {
        return new CountryInfo(customer.getPhone().getPrefix(), customer.getPhone().getCountryCode());
      } else {
        country = new CountryInfo("34", "ES");
      }
    }
    return country;
  }

  @Override
  public void showSaveAction() {
    // Only records that the number was edited; isPhoneValid reads it in carousel mode.
    msisdnModified = true;
  }

  @Override
  public boolean isPhoneValid() {
    if (carouselMode) {
      return msisdnModified;
    }
    return true;
  }

  @Override
  public void onResend() {
    // Resend and call both reset to step 3 and clear pinChecked before a new request; pinResult is
    // left as it was.
    currentStep = 3;
    pinChecked = false;
    requestMobileChange(0);
  }

  @Override
  public void onCall() {
    currentStep = 3;
    pinChecked = false;
    requestMobileChange(1);
  }

  public boolean isErrorState() {
    return errorState;
  }

  public void setErrorState(boolean errorState) {
    this.errorState = errorState;
  }

  @Override
  public void onBottomButtonClick() {
    // Carousel mode finishes with code 666; otherwise the button acts like back.
    if (carouselMode) {
      setResult(666);
      finish();
    } else {
      onBackPressed();
    }
  }
}
