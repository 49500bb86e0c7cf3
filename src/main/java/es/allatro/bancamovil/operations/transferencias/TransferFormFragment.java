/*
 * Drives the transfer entry form: origin account summary, destination account, amount, concept,
 * beneficiary, optional email or SMS notice, immediate and international switches, and the
 * periodic-schedule row. The host activity must implement TransferFormListener, which supplies the
 * origin account, favourite selection, commission, schedule and saved contacts, and receives
 * continue, edit-origin, contact-pick and periodic clicks. Text and focus listeners rerun
 * updateSubmitState, so the bottom bar and the activity's continue menu item appear only while the
 * required fields hold text. isValid repeats the checks more strictly and marks the first failing
 * field. A commission request starts an operation on the host and shows a spinner, and
 * setCommissionInfo later shows the fee and sets up the immediate switch. Views are bound in
 * onCreateView and listeners are wired in onActivityCreated and onResume, so the public getters
 * and setters assume the view exists.
 */
package es.allatro.bancamovil.operations.transferencias;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.elroro.utils.UiUtils;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.PeriodicConfig;

import coreutils.EntidadBancariaUtils;

import app.account.AccountFormatter;
import app.account.NotEmptyValidator;
import app.account.SmartAccountFormatter;
import app.controller.SessionController;
import app.filter.BankAccountFilter;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.BankNumberEditText;
import es.allatro.activamovil.view.screen.util.ClearEditText;
import es.allatro.activamovil.view.screen.util.MoneyEditText;
import es.allatro.bancamovil.operations.GenericFormOperationFragment;
import es.allatro.bancamovil.operations.GenericOperationActivity;
import es.allatro.bancamovil.vo.Favorite;
import es.allatro.bancamovil.vo.TransferFeeVO;
import es.allatro.bancamovil.vo.TransferVO;
import es.allatro.bancamovil.widgets.CustomTextInputLayout;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class TransferFormFragment extends GenericFormOperationFragment {
	private static String TAG2 = "TransferenciasFormFragment";
	/**
	 * Runs the deferred commission request from refreshData; it is created with the fragment, so
	 * its tasks run on the thread that constructed the fragment.
	 */
	private Handler handler = new Handler();
	/**
	 * True while one notification channel, email or mobile, is shown; showEmailInput and
	 * showMobileInput set it, and only setNotificationsVisible(false) clears it. It gates
	 * getEmail, getMobile, the submit check and isValid.
	 */
	private boolean notifyEnabled = false;

	private TextView originTitle;
	private TextView originBalance;
	private TextView editOriginButton;
	private ClearEditText conceptInput;
	private MoneyEditText amountInput;
	private ClearEditText beneficiaryInput;
	private EditText emailInput;
	private EditText mobileInput;
	private BankNumberEditText accountInput;
	private AccountFormatter accountFormatter;
	private RadioGroup notificationGroup;
	private RadioButton emailRadio;
	private RadioButton smsRadio;
	private SwitchCompat notificationSwitch;
	/**
	 * Compiled in onCreate and used only by isValid, and only when the email container is visible.
	 */
	Pattern emailPattern;
	private SwitchCompat immediateSwitch;
	private TextView immediateCommissionText;
	private ConstraintLayout buttonBar;
	private ProgressBar commissionProgress;
	private LinearLayout commissionLayout;
	private ImageView destinationLogo;
	private TextView destinationInitials;
	private CustomTextInputLayout conceptLayout;
	private CustomTextInputLayout amountLayout;
	private CustomTextInputLayout beneficiaryLayout;
	private CustomTextInputLayout accountLayout;
	private CustomTextInputLayout emailLayout;
	private CustomTextInputLayout mobileLayout;
	private View emailContainer;
	private View mobileContainer;
	private ImageView amountIcon;
	private ImageView conceptIcon;
	private ImageView beneficiaryIcon;
	private ImageView emailIcon;
	private ImageView mobileIcon;
	private View immediateRow;
	private TextView immediateTitle;
	private ImageView immediateImage;
	/**
	 * The single cached watcher from createAccountWatcher, so setInternational removes the same
	 * instance it added.
	 */
	private TextWatcher accountTextWatcher;
	private CustomTextInputLayout bicLayout;
	private ClearEditText bicInput;
	private SwitchCompat internationalSwitch;
	private ImageView periodicIcon;
	private TextView periodicTitle;
	private TextView periodicSubtitle;
	private View actionRow;
	/**
	 * Assigned in onAttach and nulled in onDetach; callbacks that dereference it assume the
	 * fragment is attached.
	 */
	private TransferFormListener listener;

	public static TransferFormFragment newInstance() {
		return new TransferFormFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		emailPattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@"
				+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\."
				+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.transferencia, container, false);

		originTitle = (TextView) rootView.findViewById(R.id.traspasoOrigenTitle);
		originBalance = (TextView) rootView.findViewById(R.id.traspasoOrigenSaldo);
		editOriginButton = (TextView) rootView.findViewById(R.id.btnEditarOrigen);
		accountInput = (BankNumberEditText) rootView.findViewById(R.id.transferenciaCuentaDestino);
		accountLayout = (CustomTextInputLayout) rootView
				.findViewById(R.id.layoutTransferenciaCuentaDestino);
		conceptInput = (ClearEditText) rootView.findViewById(R.id.transferenciaConceptoEdit);
		conceptLayout = (CustomTextInputLayout) rootView
				.findViewById(R.id.layoutTransferenciaConceptoEdit);
		amountInput = (MoneyEditText) rootView.findViewById(R.id.transferenciaImporteEdit);
		amountLayout = (CustomTextInputLayout) rootView
				.findViewById(R.id.layoutTransferenciaImporteEdit);
		beneficiaryInput = (ClearEditText) rootView.findViewById(R.id.transferenciaBeneficiario);
		beneficiaryLayout = (CustomTextInputLayout) rootView
				.findViewById(R.id.layoutTransferenciaBeneficiario);
		emailInput = (EditText) rootView.findViewById(R.id.transferenciaCorreo);
		emailLayout = (CustomTextInputLayout) rootView.findViewById(R.id.layoutTransferenciaCorreo);
		mobileInput = (EditText) rootView.findViewById(R.id.transferenciaMovil);
		mobileLayout = (CustomTextInputLayout) rootView.findViewById(R.id.layoutTransferenciaMovil);
		mobileContainer = rootView.findViewById(R.id.transferenciaMovilContainer);
		emailContainer = rootView.findViewById(R.id.transferenciaEmailContainer);
		notificationSwitch = (SwitchCompat) rootView.findViewById(R.id.transferenciaNotificacion);
		notificationGroup = (RadioGroup) rootView.findViewById(R.id.rgNotificaciones);
		emailRadio = (RadioButton) rootView.findViewById(R.id.rbCorreo);
		smsRadio = (RadioButton) rootView.findViewById(R.id.rbSMS);
		commissionText = (TextView) rootView.findViewById(R.id.tv_comision_texto);
		commissionProgress = (ProgressBar) rootView.findViewById(R.id.progressBar_comision);
		commissionLayout = (LinearLayout) rootView.findViewById(R.id.ly_comision);
		destinationLogo = (ImageView) rootView.findViewById(R.id.iv_logo_destino);
		destinationInitials = (TextView) rootView.findViewById(R.id.tv_iniciales_destino);
		buttonBar = (ConstraintLayout) rootView.findViewById(R.id.botoneraBottom);
		amountIcon = (ImageView) rootView.findViewById(R.id.iv_importe);
		conceptIcon = (ImageView) rootView.findViewById(R.id.iv_concepto);
		beneficiaryIcon = (ImageView) rootView.findViewById(R.id.iv_beneficiario);
		emailIcon = (ImageView) rootView.findViewById(R.id.iv_email);
		mobileIcon = (ImageView) rootView.findViewById(R.id.iv_movil);
		immediateCommissionText = (TextView) rootView
				.findViewById(R.id.tvTextoComisionInmediata);
		immediateTitle = (TextView) rootView.findViewById(R.id.txtTituloInmediata);
		immediateRow = rootView.findViewById(R.id.lyTransferenciaInmediata);
		immediateImage = (ImageView) rootView.findViewById(R.id.iv_imagen_inmediata);
		immediateSwitch = (SwitchCompat) rootView.findViewById(R.id.chkTransferenciaInmediata);
		// Starts unchecked and greyed out; setCommissionInfo enables it later if the fee reply
		// supports immediate transfers.
		immediateSwitch.setChecked(false);
		updateImmediateState(false, false);
		// Must exist before setInternational(false) below, which installs it as the account
		// validator and uses it to format the text.
		accountFormatter = new SmartAccountFormatter();
		// Text input with capitalised characters and no suggestions, so letters typed into the
		// account field come out in upper case; setInternational then decides which input filter
		// applies.
		accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
				| InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		periodicIcon = (ImageView) rootView.findViewById(R.id.ivPeriodica);
		periodicTitle = (TextView) rootView.findViewById(R.id.tvTituloPeriodica);
		periodicSubtitle = (TextView) rootView.findViewById(R.id.tvSubtituloPeriodica);
		actionRow = rootView.findViewById(R.id.containerViewRowAction);
		bicLayout = (CustomTextInputLayout) rootView.findViewById(R.id.layoutBicSwift);
		bicInput = (ClearEditText) rootView.findViewById(R.id.transferenciaBicswiftEdit);
		internationalSwitch = (SwitchCompat) rootView.findViewById(R.id.chkInternacional);
		// Setting false on a switch that is already unchecked fires no change event, so
		// setInternational(false) is called directly to install the domestic filter, validator and
		// account watcher and to hide the BIC field.
		internationalSwitch.setChecked(false);
		setInternational(false);
		// Each toggle switches the account field between domestic formatting and raw international
		// entry.
		internationalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setInternational(isChecked);
			}
		});

		return rootView;
	}

	/**
	 * Callbacks the host activity provides. The fragment reads the origin account, favourite
	 * selection, commission result, periodic schedule and saved contacts from it, and forwards
	 * continue, edit-origin, contact-pick and periodic-row clicks to it.
	 */
	public interface TransferFormListener {
		void pickMobileContact();

		void pickEmailContact();

		void onContinue2();

		void onEditOrigin();

		PeriodicConfig getPeriodicInfo();

		CuentaVO getOriginAccount();

		void onPeriodicClick();

		Favorite getOriginAccountSelection();

		boolean isImmediateAllowed();

		boolean hasCalculatedCommission();

		void setPeriodicInfo(PeriodicConfig p);

		TransferFeeVO getCommissionInfo();

		String getSavedEmail();

		String getSavedMobile();
		
	}

	/**
	 * The cast failure is rethrown with a message, so a host that lacks TransferFormListener fails
	 * at attach time rather than on first use.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			listener = (TransferFormListener) context;
		} catch (ClassCastException e){
			throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		InputFilter[] FilterArray;
		FilterArray = new InputFilter[1];
		// The mobile field is capped at 15 characters when the session allows international
		// notification numbers, and at 9 otherwise. isValid rejects anything shorter than the same
		// limit, so only a number of exactly that length passes.
		FilterArray[0] = new InputFilter.LengthFilter(isInternationalPhone() ? 15 : 9);
		mobileInput.setFilters(FilterArray);
		// Stays hidden until showCommissionLoading starts a request or setCommissionInfo shows a
		// fee.
		commissionLayout.setVisibility(View.GONE);
		// Stays disabled until updateSubmitState finds the required fields filled.
		buttonBar.setEnabled(false);
		
		buttonBar.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				listener.onContinue2();
			}
		});
		destinationLogo.setVisibility(View.GONE);
		destinationInitials.setVisibility(View.VISIBLE);
		editOriginButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				listener.onEditOrigin();
			}
		});
		accountLayout.setHelperText(getString(R.string.transferencias_cuenta_helper_text));
		// Each field gets its own watcher, which only reruns updateSubmitState on every change.
		bicInput.addTextChangedListener(createValidationWatcher());
		amountInput.addTextChangedListener(createValidationWatcher());
		conceptInput.addTextChangedListener(createValidationWatcher());
		conceptInput.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				conceptLayout.requestFocusDelayed();
			}
		});
		conceptInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override public void onFocusChange(View v, boolean hasFocus) {
				updateSubmitState();
				setFocusState(conceptLayout, conceptIcon, R.drawable.ic_concepto_focus,
						R.drawable.ic_concepto_off, hasFocus);
				// Gaining focus goes through requestFocusDelayed on the layout, just as a tap does
				// through the click listener above.
				if (hasFocus == true) {
					conceptLayout.requestFocusDelayed();
				}
			}
		});
		conceptInput.setTextValidator(new NotEmptyValidator());
		// Rejects any input that contains a line break
		InputFilter filterStop = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
									   int dstart, int dend) {
				// Pasting "ab\ncd", for example, inserts nothing, because the whole chunk is
				// replaced by the empty string. Returning null keeps a chunk as typed.
				for (int i = start; i < end; i++) {
					if (source.charAt(i) == '\n') {
						return "";
					}
				}
				return null;
			}
		};
		// setFilters replaces every filter on the field, so this newline filter is the only one on
		// the concept input.
		conceptInput.setFilters(new InputFilter[] { filterStop });
		beneficiaryInput.addTextChangedListener(createValidationWatcher());
		beneficiaryInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override public void onFocusChange(View v, boolean hasFocus) {
				updateSubmitState();
				setFocusState(beneficiaryLayout, beneficiaryIcon,
						R.drawable.ic_beneficiario_focus, R.drawable.ic_beneficiario_off, hasFocus);
			}
		});
		beneficiaryInput.setTextValidator(new NotEmptyValidator());
		// Turning notifications on shows the radio group and selects email by default. Turning
		// them off hides both contact fields and clears notifyEnabled.
		notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setNotificationsVisible(isChecked);
				updateSubmitState();
			}
		});
		mobileInput.addTextChangedListener(createValidationWatcher());
		mobileInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override public void onFocusChange(View v, boolean hasFocus) {
				updateSubmitState();
				setFocusState(mobileLayout, mobileIcon, R.drawable.ic_movil_focus,
						R.drawable.ic_movil_off, hasFocus);
			}
		});
		// Only the newly checked radio swaps the visible field. The radio group unchecks the other
		// one, whose listener fires with false and only rechecks the submit state.
		smsRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				updateSubmitState();
				if (isChecked) {
					showMobileInput();
				}
			}
		});
		emailInput.addTextChangedListener(createValidationWatcher());
		emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override public void onFocusChange(View v, boolean hasFocus) {
				updateSubmitState();
				setFocusState(emailLayout, emailIcon, R.drawable.ic_email_focus,
						R.drawable.ic_email_off, hasFocus);
			}
		});
		emailRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				updateSubmitState();
				if (isChecked) {
					showEmailInput();
				}
			}
		});
		// Found through the activity's view hierarchy, so the icon must already be attached there;
		// tapping it asks the host to pick a contact.
		ImageView ivMobile = (ImageView) getActivity().findViewById(R.id.iv_movil);
		ivMobile.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				listener.pickMobileContact();
			}
		});
		ImageView ivEmail = (ImageView) getActivity().findViewById(R.id.iv_email);
		ivEmail.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				listener.pickEmailContact();
			}
		});
		// Starts with both contact fields hidden and notifyEnabled false, whatever the switch's
		// initial state.
		setNotificationsVisible(false);
		immediateCommissionText.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Opens the page whose address is kept in string resources, in whatever app
				// handles ACTION_VIEW.
				Intent browserIntent =
						new Intent(Intent.ACTION_VIEW,
								Uri.parse(getString(R.string.transferencias_url_conocer_inmediatas)));
				startActivity(browserIntent);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the form is refilled from the host's current selection each time
		// the fragment becomes visible again.
		refreshData();
	}

	/**
	 * Reads the session settings flag; with no settings the 9-character domestic rule applies.
	 */
	private boolean isInternationalPhone() {
		if (SessionController.getInstance().getSettings() != null) {
			return SessionController.getInstance().getSettings().isTransferenciasNotificacionDestinosInternacionales();
		} else {
			return false;
		}
	}

	/**
	 * Shows a navigable helper message under the field in helper style; setCommissionInfo uses it
	 * on the amount field.
	 */
	private void setHelperMessage(CustomTextInputLayout input, String message) {
		input.setHelperTextAppearance(R.style.editText_helper_style);
		input.setmNavigateEnabled(true);
		input.setHelperTextEnabled(true);
		input.setHelperText(message);
	}

	/**
	 * Clears any error on the layout and swaps the icon between its focused and idle drawables. A
	 * null icon, as the account watcher passes, resets only the layout.
	 */
	private void setFocusState(CustomTextInputLayout input, ImageView icon, int activeIcon,
							   int passiveIcon, boolean isActive) {
		input.setErrorEnabled(false);
		input.setmNavigateEnabled(false);
		input.setHintTextAppearance(R.style.editText_helper_style);
		if (icon != null) {
			if (isActive) {
				icon.setImageResource(activeIcon);
			} else {
				icon.setImageResource(passiveIcon);
			}
		}
	}

	/**
	 * For the amount field, helper text is switched off first so the error takes its place. An
	 * errorIcon of 0 leaves the icon unchanged.
	 */
	private void setErrorState(CustomTextInputLayout input, ImageView icon, int errorIcon,
							   String errorMsg) {
		if (input == amountLayout) {
			input.setHelperTextEnabled(false);
		}
		input.setmNavigateEnabled(false);
		input.setErrorEnabled(true);
		input.setHintTextAppearance(R.style.editText_error_style);
		input.setError(errorMsg);
		if (icon != null && errorIcon != 0) {
			icon.setImageResource(errorIcon);
		}
	}

	private void updateSubmitState() {
		// bicValid starts as "destination account is non-empty"; for international transfers it
		// also requires a non-empty BIC.
		boolean bicValid = accountInput.getText() != null && !accountInput.getText().toString().isEmpty();
		if (bicValid && internationalSwitch.isChecked()) {
			bicValid = bicInput.getText() != null && !bicInput.getText().toString().isEmpty();
		}
		// && binds tighter than ||, so the notification part reads: notifications off, or email
		// visible and non-empty, or mobile visible and non-empty. The concept must hold 1 to 50
		// characters, so a 51-character concept keeps the button disabled. No email format or
		// mobile length is checked here; isValid does that.
		if (amountInput.getText().toString().equals("") == false
				&& beneficiaryInput.getText().toString().equals("") == false
				&& conceptInput.getText().toString().length() <= 50
				&& conceptInput.getText().toString().length() > 0 && bicValid == true
				&& (isNotifyEnabled() == false
				|| isNotifyEnabled() && emailContainer.getVisibility() == View.VISIBLE
				&& emailInput.getText().toString().equals("") == false || isNotifyEnabled()
				&& mobileContainer.getVisibility() == View.VISIBLE
				&& getMobile().equals("") == false)) {
			buttonBar.setEnabled(true);
			// If the host is gone or has no continue menu item, only the bottom bar changes.
			if (((GenericOperationActivity) getActivity()) != null) {
				if (((GenericOperationActivity) getActivity()).getContinueMenuItem() != null) {
					((GenericOperationActivity) getActivity()).getContinueMenuItem()
							.setVisible(true);
				}
			}
		} else {
			buttonBar.setEnabled(false);
			if (((GenericOperationActivity) getActivity()) != null) {
				if (((GenericOperationActivity) getActivity()).getContinueMenuItem() != null) {
					((GenericOperationActivity) getActivity()).getContinueMenuItem()
							.setVisible(false);
				}
			}
		}
	}

	/**
	 * Replaces any amount helper text with a spinner in the commission row; hideCommissionLoading
	 * restores the fee text view.
	 */
	public void showCommissionLoading() {
		amountLayout.setHelperTextEnabled(false);
		commissionLayout.setVisibility(View.VISIBLE);
		commissionProgress.setVisibility(View.VISIBLE);
		commissionText.setVisibility(View.GONE);
	}

	public void hideCommissionLoading() {
		commissionProgress.setVisibility(View.GONE);
		commissionText.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the form from a saved transfer. Null fields leave the current input alone, and a null
	 * transfer does nothing.
	 */
	public void loadTransfer(TransferVO transfer) {
		if (transfer != null) {
			if (transfer.getConcept() != null) {
				conceptInput.setText(transfer.getConcept());
			}
			if (transfer.getAmount() != null) {
				amountInput.setNetworkValue(transfer.getAmount());
			}
			// Immediate is restored only while the host allows immediate transfers.
			immediateSwitch.setChecked(transfer.isImmediate() && listener.isImmediateAllowed());
			if (transfer.getName() != null) {
				beneficiaryInput.setText(transfer.getName());
			}
			if (transfer.getDestination() != null) {
				accountInput.setText(formatAccount(transfer.getDestination()));
			}
			// Checking the switch fires setNotificationsVisible(true), which already selects
			// email. Values saved on the host take priority over those in the transfer. If both an
			// email and a mobile are loaded, the later SMS check runs showMobileInput, which
			// clears the email field, so only the mobile remains.
			if (transfer.getNotify() != null && transfer.getNotify().equals("SI")) {
				notificationSwitch.setChecked(true);
				if (listener.getSavedEmail().equals("")) {
					if (transfer.getNotificationEmail().equals("") == false) {
						emailInput.setText(transfer.getNotificationEmail());
						emailRadio.setChecked(true);
					}
				} else {
					emailInput.setText(listener.getSavedEmail());
					emailRadio.setChecked(true);
				}
				if (listener.getSavedMobile().equals("")) {
					if (transfer.getNotificationPhone().equals("") == false) {
						mobileInput.setText(transfer.getNotificationPhone());
						smsRadio.setChecked(true);
					}
				} else {
					mobileInput.setText(listener.getSavedMobile());
					smsRadio.setChecked(true);
				}
			} else {
				notificationSwitch.setChecked(false);
			}
			// A transfer with no origin makes the host ask for an origin account.
			if (transfer.getOrigin() == null) {
				listener.onEditOrigin();
			}
			// A non-empty BIC turns on international mode, which strips separators from the
			// account set above before the BIC is filled in.
			if (transfer.getBicSwiftDestination() != null
					&& transfer.getBicSwiftDestination().isEmpty() == false) {
				internationalSwitch.setChecked(true);
				bicInput.setText(transfer.getBicSwiftDestination());
			}
		}
	}

	/**
	 * Loads the host's selected favourite, if there is one. A favourite with an id always
	 * recalculates the commission. One without an id reuses the host's stored commission when
	 * present and otherwise requests one. The origin account, periodic row and submit state are
	 * refreshed in every case.
	 */
	private void refreshData() {
		if (listener.getOriginAccountSelection() != null) {
			loadTransfer((TransferVO) listener.getOriginAccountSelection().getFavoriteData());
			if (listener.getOriginAccountSelection().getFavoriteId() != null) {
				// Posted, so the request runs in a later message on the handler's thread, after
				// refreshData and the rest of onStart have returned.
				handler.post(new Runnable() {
					@Override public void run() {
						requestCommission();
					}
				});
			} else {
				if (listener.getCommissionInfo() != null) {
					setCommissionInfo(listener.getCommissionInfo());
				} else {
					requestCommission();
				}
			}
		}
		setOriginAccount(listener.getOriginAccount());
		updatePeriodicState();
		updateSubmitState();
	}

	@Override public void onResume() {
		super.onResume();
		// Rechecked on every resume against the host's current permission.
		immediateRow.setVisibility(listener.isImmediateAllowed() ? View.VISIBLE : View.GONE);
		// The activity's continue menu item triggers the same onContinue2 as the bottom bar.
		if (((GenericOperationActivity) getActivity()) != null) {
			if (((GenericOperationActivity) getActivity()).getContinueMenuItem() != null) {
				((GenericOperationActivity) getActivity())
						.setMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
							@Override public boolean onMenuItemClick(MenuItem item) {
								listener.onContinue2();
								return true;
							}
						});
			}
		}

		// These focus listeners are replaced on every resume. On leaving the account field, a
		// valid domestic number is reformatted. A commission is then requested if none has been
		// calculated and an amount exists.
		accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override public void onFocusChange(View v, boolean hasFocus) {
				updateSubmitState();
				if (!hasFocus) {
					if (internationalSwitch.isChecked() == false
							&& accountFormatter.isValid(accountInput.getText()) == true) {
						String accountNumber = accountFormatter.format(accountInput.getText());
						accountInput.setText(accountNumber);
					}
					if (listener.hasCalculatedCommission() == false
							&& amountInput.getText().toString().length() > 0) {
						requestCommission();
					}
				}
			}
		});

		// Fires on both gaining and losing focus, so a missing commission is requested as soon as
		// the BIC field is touched. requestCommission itself drops the request while the account
		// or amount is empty.
		bicInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override public void onFocusChange(View v, boolean hasFocus) {
				updateSubmitState();
				if (listener.hasCalculatedCommission() == false) {
					requestCommission();
				}
			}
		});
		// Requests a commission only when the amount loses focus with text in it and no commission
		// has been calculated yet.
		amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override public void onFocusChange(View v, boolean hasFocus) {
				updateSubmitState();
				setFocusState(amountLayout, amountIcon, R.drawable.ic_importe_focus,
						R.drawable.ic_importe_off, hasFocus);
				if (listener.hasCalculatedCommission() == false
						&& amountInput.getText().toString().length() > 0 && hasFocus == false) {
					requestCommission();
				}
			}
		});

	}

	/**
	 * Uses the same account and BIC test as updateSubmitState, plus a non-empty amount. When these
	 * hold, it starts a "CALCULO" operation on the host, cast to TransferenciasActivity, and shows
	 * the spinner, which setCommissionInfo later hides. Otherwise nothing happens and no spinner
	 * appears.
	 */
	private void requestCommission() {
		boolean bicValid = accountInput.getText() != null && !accountInput.getText().toString().isEmpty();
		if (bicValid && internationalSwitch.isChecked()) {
			bicValid = bicInput.getText() != null && !bicInput.getText().toString().isEmpty();
		}
		if (bicValid && amountInput.getText().toString().length() > 0) {
			((TransferenciasActivity) getActivity()).createOperation("CALCULO")
					.onStart();
			showCommissionLoading();
		}
	}

	/**
	 * Does nothing for a null account or a detached fragment. When a favourite selection exists,
	 * the cached account with the same number replaces the one passed in, if the cache has it.
	 */
	public void setOriginAccount(CuentaVO cuenta) {
		if (cuenta != null && getActivity() != null) {
			CuentaVO cachedAccount = null;
			if (listener.getOriginAccountSelection() != null) {
				cachedAccount = findAccountInCache(cuenta.getNumeroCuenta());
			}
			if (cachedAccount != null) {
				cuenta = cachedAccount;
			}
			originTitle.setText(cuenta.getAlias());
			// A balance string starting with "-", such as "-12,50", is shown in red; anything
			// else, including "0", in black.
			if (cuenta.getSaldoDisponible().startsWith("-")) {
				originBalance.setTextColor(getResources().getColor(R.color.red));
			} else {
				originBalance.setTextColor(getResources().getColor(R.color.black));
			}
			// Balance and currency are joined with a space, so "100" and "EUR" give "100 EUR",
			// before being passed to UiUtils.
			UiUtils.setSmallSuffixText(cuenta.getSaldoDisponible() + " " + cuenta.getMoneda(), originBalance);

		}
	}

	/**
	 * Switching to SMS clears the email text, so getEmail and the submit check see only the
	 * mobile.
	 */
	private void showMobileInput() {
		notifyEnabled = true;
		emailInput.setText("");
		emailContainer.setVisibility(View.GONE);
		mobileContainer.setVisibility(View.VISIBLE);
		mobileInput.requestFocus();
	}

	/**
	 * Enabling always lands on email. Disabling hides both containers without clearing their text;
	 * getEmail and getMobile then return "".
	 */
	private void setNotificationsVisible(boolean enabled) {
		notificationGroup.setVisibility(enabled ? View.VISIBLE : View.GONE);
		if (enabled) {
			emailRadio.setChecked(true);
			showEmailInput();
		} else {
			notifyEnabled = false;
			emailContainer.setVisibility(View.GONE);
			mobileContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Switching to email clears the mobile number, so only the email is used.
	 */
	private void showEmailInput() {
		notifyEnabled = true;
		emailContainer.setVisibility(View.VISIBLE);
		mobileContainer.setVisibility(View.GONE);
		mobileInput.setText("");
		emailInput.requestFocus();
	}

	private String formatAccount(String number) {
		return accountFormatter.format(number);
	}

	public boolean isNotifyEnabled() {
		return notifyEnabled;
	}

	/**
	 * Returns "" when notifications are off or the mobile channel is shown, so callers get at most
	 * one of email and mobile.
	 */
	public String getEmail() {
		if (notifyEnabled && emailContainer.getVisibility() == View.VISIBLE) {
			return emailInput.getText().toString();
		} else {
			return "";
		}
	}

	/**
	 * Returns "" unless notifications are on and the mobile container is visible.
	 */
	public String getMobile() {
		if (notifyEnabled && mobileContainer.getVisibility() == View.VISIBLE) {
			return mobileInput.getText().toString();
		} else {
			return "";
		}
	}

	/**
	 * isValid treats an empty result here as a missing amount.
	 */
	public String getAmount() {
		return amountInput.getNetworkValue();
	}

	public String getFormattedAmount(String currency) {
		return amountInput.getFormattedValue() + " " + currency;
	}

	public String getConcept() {
		return conceptInput.getText().toString();
	}

	/**
	 * Formatting spaces are removed, so "1234 5678" becomes "12345678"; hyphens are kept.
	 */
	public String getAccountNumber() {
		return accountInput.getText().toString().replaceAll(" ", "");
	}

	/**
	 * Reformats the stripped number with the same formatter used for display.
	 */
	public String getFormattedAccount() {
		return formatAccount(getAccountNumber());
	}

	public String getBeneficiary() {
		return beneficiaryInput.getText().toString();
	}

	/**
	 * The null check lets this be called before onCreateView binds the field; the value is then
	 * dropped.
	 */
	public void setMobile(String jid) {
		if (mobileInput != null) {
			mobileInput.setText(jid);
		}
	}

	public void setEmail(String email) {
		if (emailInput != null) {
			emailInput.setText(email);
		}
	}

	/**
	 * Blank or whitespace-only text gives null, which isValid treats as a missing BIC. Otherwise
	 * the untrimmed text is returned.
	 */
	public String getBic() {
		if (bicInput.getText().toString().trim().isEmpty()) {
			return null;
		} else {
			return bicInput.getText().toString();
		}
	}

	/**
	 * Clears every error, then checks in a fixed order and stops at the first failure, focusing
	 * that field and showing its error. The order is: empty account, missing BIC when
	 * international, domestic account rejected by the formatter, amount, concept, beneficiary,
	 * empty email, email pattern, mobile length. Returns true only if every check passes.
	 */
	@Override
	public boolean isValid() {
		boolean valid = false;

		conceptLayout.setErrorEnabled(false);
		amountLayout.setErrorEnabled(false);
		beneficiaryLayout.setErrorEnabled(false);
		accountLayout.setErrorEnabled(false);
		emailLayout.setErrorEnabled(false);
		mobileLayout.setErrorEnabled(false);
		bicLayout.setErrorEnabled(false);

		if (getAccountNumber().equals("")) {
			accountInput.requestFocus();
			setErrorState(accountLayout, null, 0, getString(R.string.messages_FormEmptyField));
		} else if (internationalSwitch.isChecked() && getBic() == null) {
			bicInput.requestFocus();
			setErrorState(bicLayout, null, 0, getString(R.string.messages_FormEmptyField));
		} else if (internationalSwitch.isChecked() == false
				&& accountFormatter.isValid(getAccountNumber()) == false) {
			accountInput.requestFocus();
			setErrorState(accountLayout, null, 0, getString(R.string.messages_CuentaDestinoError));
		} else if (getAmount().equals("")) {
			amountInput.requestFocus();
			setErrorState(amountLayout, amountIcon, R.drawable.ic_importe_error,
					getString(R.string.messages_FormEmptyField));
		} else if (getConcept().equals("")) {
			conceptInput.requestFocus();
			setErrorState(conceptLayout, conceptIcon, R.drawable.ic_concepto_error,
					getString(R.string.messages_FormEmptyField));
		} else if (getBeneficiary().equals("")) {
			beneficiaryInput.requestFocus();
			setErrorState(beneficiaryLayout, beneficiaryIcon,
					R.drawable.ic_beneficiario_error, getString(R.string.messages_FormEmptyField));
		} else if (isNotifyEnabled() && emailContainer.getVisibility() == View.VISIBLE
				&& getEmail().equals("")) {
			emailInput.requestFocus();
			setErrorState(emailLayout, emailIcon, R.drawable.ic_email_error,
					getString(R.string.messages_FormEmptyField));
		} else if (isNotifyEnabled() && emailContainer.getVisibility() == View.VISIBLE
				&& emailPattern.matcher(getEmail()).matches() == false) {
			emailInput.requestFocus();
			setErrorState(emailLayout, emailIcon, R.drawable.ic_email_error,
					getString(R.string.transferencias_error_email));
		} else if (isNotifyEnabled() && mobileContainer.getVisibility() == View.VISIBLE
				&& (isInternationalPhone()
				? getMobile().length() < 15
				: getMobile().length() < 9)) {
			// 9 characters domestic or 15 international is the minimum, matching the input filter.
			// An 8-digit domestic number fails here and a 9-digit one passes.
			mobileInput.requestFocus();
			setErrorState(mobileLayout, mobileIcon, R.drawable.ic_movil_error,
					getString(R.string.transferencias_error_movil));
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Bound in onCreateView with the other views and written by setCommissionInfo and the loading
	 * methods.
	 */
	private TextView commissionText;

	/**
	 * Three display cases. A normal fee shows amount and currency in the commission row. A
	 * text-only reply with a currency shows the same. A text-only reply without a currency hides
	 * the row and puts the amount string in the amount helper text. A null fee still stops the
	 * spinner.
	 */
	public void setCommissionInfo(TransferFeeVO commission) {
		if (commission != null) {
			if (commission.isTextOnly() == false) {
				commissionLayout.setVisibility(View.VISIBLE);
				commissionText.setText(commission.getAmount() + " " + commission.getCurrency());
				// The helper message is set for any amount string other than "0", compared
				// case-insensitively.
				if (commission.getAmount().equalsIgnoreCase("0") == false) {
					setHelperMessage(amountLayout, getString(R.string.transferencias_texto_cero_comisiones));
				}
			} else if (commission.getCurrency() != null) {
				commissionLayout.setVisibility(View.VISIBLE);
				commissionText.setText(commission.getAmount() + " " + commission.getCurrency());
			} else {
				commissionLayout.setVisibility(View.GONE);
				amountLayout.setHelperTextEnabled(true);
				amountLayout.setHelperText(commission.getAmount());
			}
			// Handled only when the host allows immediate transfers. If immediate is unsupported,
			// the switch is unchecked and greyed. Internal transfers keep the switch locked but
			// drawn active, with their own label. Otherwise the label shows the immediate cost
			// joined to the currency with no space, so "2" and "EUR" give "2EUR".
			if (listener.isImmediateAllowed()) {
				if (commission.isImmediateSupported() == false) {
					immediateSwitch.setChecked(false);
					updateImmediateState(false, commission.isInternal());
				} else {
					updateImmediateState(true, commission.isInternal());
				}
				if (commission.isInternal()) {
					immediateSwitch.setText(getResources().getString(R.string.mensaje_transferencia_interna));
				} else if (commission.isImmediateSupported()) {
					immediateSwitch.setText(getResources().getString(R.string.messages_comision_inmediata, commission
							.getImmediateCost()
							+ commission.getCurrency()));
				} else {
					immediateSwitch.setText(getString(R.string.messages_transferencia_no_inmediata));
				}
			}
		}
		hideCommissionLoading();
	}

	public boolean isImmediate() {
		return immediateSwitch.isChecked();
	}

	public void setImmediate(boolean value) {
		immediateSwitch.setChecked(value);
	}

	/**
	 * Returns a new watcher on each call; only onTextChanged does any work.
	 */
	private TextWatcher createValidationWatcher() {
		return new TextWatcher() {
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateSubmitState();
			}

			@Override public void beforeTextChanged(CharSequence s, int start, int count,
													int after) {
			}

			@Override public void afterTextChanged(Editable s) {
			}
		};
	}

	/**
	 * Internal transfers lock the switch but keep it black with the active icon. Otherwise enabled
	 * sets clickability and black versus grey colouring together.
	 */
	private void updateImmediateState(boolean enabled, boolean esInterna) {
		if (esInterna) {
			immediateSwitch.setEnabled(false);
			immediateSwitch.setTextColor(getResources().getColor(R.color.toxo_black));
			immediateTitle.setTextColor(getResources().getColor(R.color.toxo_black));
			immediateImage.setImageResource(R.drawable.img_rayo_on);
		} else {
			immediateSwitch.setEnabled(enabled);
			immediateSwitch.setTextColor(enabled ? getResources()
					.getColor(R.color.toxo_black) : getResources().getColor(R.color.toxo_gray_999));
			immediateTitle.setTextColor(enabled ? getResources()
					.getColor(R.color.toxo_black) : getResources().getColor(R.color.toxo_gray_999));
			immediateImage.setImageResource(enabled ? R.drawable.img_rayo_on
					: R.drawable.img_rayo_off);
		}
	}

	/**
	 * International mode removes all input filters, detaches the cached account watcher, strips
	 * spaces and hyphens, clears the helper text and periodic schedule, and hides the periodic
	 * row. Domestic mode hides and clears the BIC, reinstalls the bank account filter, validator
	 * and watcher, and reformats the text, which also fires the watcher. Both modes end by
	 * rechecking the submit state.
	 */
	private void setInternational(boolean value) {
		if (value) {
			bicLayout.setVisibility(View.VISIBLE);
			accountInput.setFilters(new InputFilter[] {});
			accountInput.updateValidityIcon();
			// Removal works because createAccountWatcher returns the same cached instance that was
			// added.
			accountInput.removeTextChangedListener(createAccountWatcher());
			// For example, "1234 5678-90" becomes "1234567890".
			accountInput.setText(accountInput.getText().toString().replaceAll(" ", "").replaceAll
					("-", ""));
			accountLayout.setHelperText("");
			destinationLogo.setVisibility(View.GONE);
			destinationInitials.setVisibility(View.VISIBLE);
			// Guarded for calls made while no host is attached.
			if (listener != null) {
				listener.setPeriodicInfo(null);
			}
			actionRow.setVisibility(View.GONE);
		} else {
			bicLayout.setVisibility(View.GONE);
			bicInput.setText("");
			accountInput.setFilters(new InputFilter[] { new BankAccountFilter() });
			accountInput.setTextValidator(accountFormatter);
			accountInput.addTextChangedListener(createAccountWatcher());
			accountInput.setText(formatAccount(accountInput.getText().toString()));
			actionRow.setVisibility(View.VISIBLE);
		}
		updateSubmitState();
	}

	/**
	 * Restores the default scheduling icon and texts, and sets the row's click to ask the host to
	 * open the periodic set-up.
	 */
	private void showPeriodicDefault() {
		periodicIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(),
				R.drawable.ic_programacion_envio));
		periodicTitle.setText(getString(R.string.title_programar_envio_periodico));
		periodicSubtitle.setText(getString(R.string.subtitle_programar_envio_periodico));
		actionRow.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				listener.onPeriodicClick();
			}
		});
	}

	/**
	 * The activated look needs a schedule that is active, enabled and has a periodicity; otherwise
	 * the default row is shown. Only the default branch installs the row's click listener.
	 */
	public void updatePeriodicState() {
		PeriodicConfig schedule = null;
		if (listener != null) {
			schedule = listener.getPeriodicInfo();
		}
		if (schedule != null && schedule.isActive() && schedule.isEnabled()
				&& schedule.getPeriodicity() != null) {
			periodicIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(),
					R.drawable.ic_checkmark));
			periodicTitle.setText(getString(R.string.title_programar_envio_periodico_activado));
			// A schedule starting today shows periodicity and end date; any other start day also
			// shows the start date.
			if (DateUtils.isToday(schedule.getStartDate())) {
				periodicSubtitle.setText(getString(R.string.subtitle_programar_envio_periodico_activado,
						schedule.getPeriodicity().getDescripcion(), schedule.getEndDateText()));
			} else {
				periodicSubtitle.setText(
						getString(R.string.subtitle_programar_envio_periodico_desde_activado, schedule.getPeriodicity().getDescripcion(),
								schedule.getStartDateText(), schedule.getEndDateText()));
			}
		} else {
			showPeriodicDefault();
		}
	}

	/**
	 * Built lazily once, so the add and remove calls in setInternational act on one instance.
	 */
	private TextWatcher createAccountWatcher() {
		if (accountTextWatcher == null) {
			accountTextWatcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Any edit clears an earlier error on the account layout.
					setFocusState(accountLayout, null, 0,
							0, true);
					destinationLogo.setVisibility(View.VISIBLE);
					destinationInitials.setVisibility(View.GONE);
					// The bank's own icon is used when the account's country matches the Spain
					// string resource or when the text so far is all digits; substring(0,
					// s.length()) covers the whole text. Any other input gets the generic account
					// icon.
					if (EntidadBancariaUtils.INSTANCE
							.getPaisEntidad(getContext(), s.toString())
							.equalsIgnoreCase(getString(R.string.paises_Spain)) || StringUtils.isNumeric(
							accountInput.getText().toString().substring(0, s.length()))) {
						destinationLogo.setImageResource(
								EntidadBancariaUtils.INSTANCE.getIconoEntidad(s.toString()));
					} else {
						destinationLogo.setImageResource(R.drawable.ic_cuenta_origen_on);
					}
					// A resolved country is appended to the helper text; an empty country restores
					// the default hint.
					if (!"".equals(EntidadBancariaUtils.INSTANCE.getPaisEntidad(getContext(), s.toString()))) {
						accountLayout.setHelperText(getString(R.string.transferencias_origen_cuenta_destino) + " " + EntidadBancariaUtils.INSTANCE.getPaisEntidad(getContext(), s.toString()));
					} else {
						accountLayout.setHelperText(
								getString(R.string.transferencias_cuenta_helper_text));
					}
					// An emptied field restores the default hint and swaps the logo back for the
					// initials view.
					if (accountInput.getText().toString().length()
							== 0) {
						accountLayout
								.setHelperText(getString(R.string.transferencias_cuenta_helper_text));
						destinationLogo.setVisibility(View.GONE);
						destinationInitials.setVisibility(View.VISIBLE);
					}
					updateSubmitState();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			};
		}
		return accountTextWatcher;
	}
}
