/*
 * Shows and validates the form for registering a transfer that runs once or periodically, and
 * keeps the dates, mode and origin account on a host activity reached through AltaOteeInteraction.
 * The host is captured in onAttach, the views are bound and wired in onActivityCreated, and each
 * onStart refills the fields from the host's current form. Listeners forward user actions to the
 * host: mode changes, date and period pickers, execution days and origin edits. The host can then
 * call the public setters to update the shown dates, period text and visible panel. isValid checks
 * amount, debit account and period in a fixed order and marks only the first failing field.
 */
package es.allatro.bancamovil.operations.altaotee;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elroro.utils.FormatUtils;
import com.elroro.utils.UiUtils;
import com.elroro.vo.CuentaVO;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.ClearEditText;
import es.allatro.activamovil.view.screen.util.MoneyEditText;
import es.allatro.activamovil.view.screen.widget.LimitedRangeDatePickerDialog;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.operations.GenericFormOperationFragment;
import es.allatro.bancamovil.vo.AltaOteeVO;
import es.allatro.bancamovil.widgets.CustomTextInputLayout;

import app.filter.BankAccountFilter;
import app.persistence.PersistenceManager;
import app.account.AccountFormatter;
import app.account.NotEmptyValidator;
import app.account.SmartAccountFormatter;

import java.util.Calendar;
import java.util.Date;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class AltaOteeFragment extends GenericFormOperationFragment {

	/**
	 * Host activity, cast in onAttach and cleared in onDetach; most listeners and the validation
	 * read and write the form's state through it.
	 */
	private AltaOteeInteraction interactionListener;

	private TextView originAliasView;
	private TextView originBalanceView;
	private TextView executionDateView;
	private TextView startDateView;
	private TextView endDateView;
	private TextView periodView;
	/**
	 * Text colours of the period view, captured before any error styling so isValid can restore
	 * them after marking the period red.
	 */
	private ColorStateList periodDefaultColors;
	private TextView importantInfoView;

	private ClearEditText cuentaCargoInput;
	private ClearEditText conceptoInput;

	private RadioButton singleChooser;
	private RadioButton periodicChooser;

	private MoneyEditText importeInput;

	private View singleOteeLayout;
	private View periodicOteeLayout;
	private ImageView importantBulletView;
	/**
	 * The same SmartAccountFormatter instance that validates the debit-account field while typing;
	 * isValid reuses it on the space-stripped account.
	 */
	private AccountFormatter cuentaValidator;
	private CustomTextInputLayout importeLayout;
	private CustomTextInputLayout conceptoLayout;
	private CustomTextInputLayout cuentaLayout;
	private DiscreteSeekBar executionDaysSeekBar;

	/**
	 * The arguments bundle is empty; all form data comes from the host through getCurrentForm.
	 */
	public static AltaOteeFragment newInstance() {
		AltaOteeFragment fragment = new AltaOteeFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_alta_otee, container, false);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// The host must implement AltaOteeInteraction; otherwise attaching fails with a
			// ClassCastException carrying the context's description.
			interactionListener = (AltaOteeInteraction) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement AltaOteeInteractionModelAndListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		interactionListener = null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initViews has to run first because the branch below uses importantInfoView and
		// importantBulletView.
		initViews();

		App.getInstance();
		PersistenceManager persistenceManager = App.getPreferences();
		// On the first opening, a marker is stored under ALTA_OTEE_INFO and the important-info
		// text stays expanded. On any later opening the marker exists, so the text starts
		// collapsed with the expand icon.
		if (persistenceManager.getForm("ALTA_OTEE_INFO") == null) {
			persistenceManager.storeForm("ALTA_OTEE_INFO", "SI");
		} else {
			importantInfoView.setVisibility(View.GONE);
			importantBulletView.setImageResource(R.drawable.expand_otee);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so returning to the fragment rewrites the fields from the host's
		// current form; a null form leaves them as they are.
		loadOteeData(interactionListener.getCurrentForm());
	}

	/**
	 * Checks run in this order: amount empty, amount below minimum, amount above maximum, account
	 * empty, account rejected by the validator, required period unset. Only the first failure gets
	 * an error, so fixing it can reveal the next one on the following call.
	 */
	@Override
	public boolean isValid() {
		String importe = importeInput.getNetworkValue();
		// Spaces are removed before the empty and validator checks, so an account typed in groups
		// is validated as one string.
		String cuentaCargo = getCuentaCargo().replaceAll(" ", "");
		String period = getPeriodText();
		double d_importe;

		boolean isValid = false;
		// Errors from a previous call are cleared first, so only the current failure stays shown.
		conceptoLayout.setErrorEnabled(false);
		importeLayout.setErrorEnabled(false);
		cuentaLayout.setErrorEnabled(false);
		periodView.setTextColor(periodDefaultColors);

		// An empty amount becomes 0 only to keep d_importe defined; the chain below reports it as
		// empty, not as below the minimum. A comma separator is swapped for a point before
		// parsing, e.g. "12,50" parses to 12.5.
		if ("".equalsIgnoreCase(importe)) {
			d_importe = 0;
		} else {
			d_importe = Double.parseDouble(importe.replace(',', '.'));
		}

		if ("".equalsIgnoreCase(importe)) {
			importeLayout.setError(this.getString(R.string.messages_FormEmptyField));
			importeInput.requestFocus();
		} else if (d_importe < interactionListener.getMinImporte()) {//VALIDATION: Min amount
			double min_importe = interactionListener.getMinImporte();
			String error = String.format(getResources().getString(R.string.error_minimo_importe), min_importe);
			importeLayout.setError(error);
			importeInput.requestFocus();
		} else if (d_importe > interactionListener.getMaxImporte() && interactionListener.getMaxImporte() > -1) {//VALIDATION: Max amount
			double max_importe = interactionListener.getMaxImporte();
			String error = String.format(getResources().getString(R.string.error_maximo_importe), max_importe);
			importeLayout.setError(error);
			importeInput.requestFocus();
		} else if (cuentaCargo.equals("")) {
			cuentaLayout.setError(this.getString(R.string.messages_FormEmptyField));
			cuentaCargoInput.requestFocus();
		} else if (!cuentaValidator.isValid(cuentaCargo)) {
			cuentaLayout.setError(this.getString(R.string.messages_CuentaSizeError));
			cuentaCargoInput.requestFocus();
		} else if (interactionListener.isPeriodoRequired() && getResources().getString(R.string.messages_Otee_period_type_empty).equalsIgnoreCase(period)) {
			periodView.setTextColor(getResources().getColor(R.color.red));
			InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(periodView.getWindowToken(), 0);
		} else {
			isValid = true;
		}

		return isValid;
	}

	/**
	 * Every view is found through the activity's hierarchy rather than the fragment's root, so the
	 * layout must already be attached, as it is in onActivityCreated. After binding, the method
	 * sets up the input checks and wires the listeners. It then asks the host to refresh the
	 * amounts and shows the origin account.
	 */
	private void initViews() {
		((TextView) this.getActivity().findViewById(R.id.traspasoOrigenTitle)).setText(getResources().getString(R.string.messages_TraspasosDestinoCuenta));
		originAliasView = (TextView) this.getActivity().findViewById(R.id.traspasoOrigen);
		originBalanceView = (TextView) this.getActivity().findViewById(R.id.traspasoOrigenSaldo);
		executionDateView = (TextView) this.getActivity().findViewById(R.id.tvFechaEjecucion);
		startDateView = (TextView) this.getActivity().findViewById(R.id.oteeStartDateSelected);
		endDateView = (TextView) this.getActivity().findViewById(R.id.oteeEndDateSelected);
		periodView = (TextView) this.getActivity().findViewById(R.id.oteePeriodSelected);
		periodDefaultColors = periodView.getTextColors();
		cuentaCargoInput = (ClearEditText) this.getActivity().findViewById(R.id.oteeCuentaCargo);
		cuentaLayout = (CustomTextInputLayout) this.getActivity().findViewById(R.id.layoutOteeCuentaCargo);
		conceptoInput = (ClearEditText) this.getActivity().findViewById(R.id.oteeConceptoEdit);
		conceptoLayout = (CustomTextInputLayout) this.getActivity().findViewById(R.id.layoutOteeConceptoEdit);
		singleChooser = (RadioButton) this.getActivity().findViewById(R.id.singleChooser);
		periodicChooser = (RadioButton) this.getActivity().findViewById(R.id.periodicChooser);
		importeInput = (MoneyEditText) this.getActivity().findViewById(R.id.oteeImporteEdit);
		importeLayout = (CustomTextInputLayout) this.getActivity().findViewById(R.id.layoutOteeImporteEdit);

		singleOteeLayout = this.getActivity().findViewById(R.id.singleOtee);
		periodicOteeLayout = this.getActivity().findViewById(R.id.periodicOtee);
		LinearLayout periodicStartLayout = (LinearLayout) this.getActivity().findViewById(R.id.periodicOteeStartDate);
		LinearLayout periodicEndLayout = (LinearLayout) this.getActivity().findViewById(R.id.periodicOteeEndDate);
		LinearLayout periodicPeriodLayout = (LinearLayout) this.getActivity().findViewById(R.id.periodicOteePeriod);
		ImageButton originButton = (ImageButton) this.getActivity().findViewById(R.id.btnEditarOrigen);
		importantBulletView = (ImageView) this.getActivity().findViewById(R.id.oteeImportantBullet);
		importantInfoView = (TextView) this.getActivity().findViewById(R.id.oteeImportantInfo);
		LinearLayout importantInfoContent = (LinearLayout) this.getActivity().findViewById(R.id.oteeImportantInfoContent);
		executionDaysSeekBar = (DiscreteSeekBar) this.getActivity().findViewById(R.id.seekFechaEjecucion);

		//Options for input fields
		conceptoInput.setTextValidator(new NotEmptyValidator());
		cuentaValidator = new SmartAccountFormatter();
		// BankAccountFilter filters what is typed and the validator flags the field; the input
		// type forces capitals and turns off suggestions.
		cuentaCargoInput.setFilters(new InputFilter[]{new BankAccountFilter()});
		cuentaCargoInput.setTextValidator(cuentaValidator);
		cuentaCargoInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		//Set listeners
		importantInfoContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values are read before the visibility changes. Visible text becomes GONE
				// with the expand icon, and hidden text becomes VISIBLE with the collapse icon.
				int visibilityResult = importantInfoView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
				int imageResource = importantInfoView.getVisibility() == View.VISIBLE ? R.drawable.expand_otee : R.drawable.collapse_otee;
				importantInfoView.setVisibility(visibilityResult);
				importantBulletView.setImageResource(imageResource);
			}
		});

		originButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				interactionListener.onEditOrigen();
			}
		});

		periodicChooser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking one radio button unchecks the other, so both listeners fire and
				// setPeriodic is called twice with the same value. The host keeps the mode the
				// request is built from and shows the matching panel.
				interactionListener.setPeriodic(isChecked);
			}
		});

		singleChooser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Passes the inverse of its own state, so checking single requests non-periodic
				// mode.
				interactionListener.setPeriodic(!isChecked);
			}
		});

		periodicPeriodLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				interactionListener.openPeriodPicker();
			}
		});

		periodicStartLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens on the host's current start date and is bounded by the host's
				// min and max dates. The chosen date goes to the host's start listener, not to
				// this fragment.
				Calendar calendar = interactionListener.getStartCalendar();
				LimitedRangeDatePickerDialog
						.create(interactionListener.getStartDatePicker(), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), interactionListener.getMinDate(), interactionListener.getMaxDate())
						.show(getActivity().getSupportFragmentManager(), "OteeDesdePicker");
			}
		});

		periodicEndLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as the start picker, but seeded from and reporting to the host's end
				// calendar and end listener.
				Calendar calendar = interactionListener.getEndCalendar();
				LimitedRangeDatePickerDialog
						.create(interactionListener.getEndDatePicker(), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), interactionListener.getMinDate(), interactionListener.getMaxDate())
						.show(getActivity().getSupportFragmentManager(), "OteeHastaPicker");
			}
		});

		executionDaysSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
			@Override
			public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
				// The host gets every value, including changes not made by the user. The indicator
				// label changes only on user drags: the singular string for exactly 1, the plural
				// one otherwise.
				interactionListener.setExecutionDays(value);
				if (fromUser) if (value == 1) executionDaysSeekBar.setIndicatorFormatter(getActivity().getString(R.string.messages_undia)); else executionDaysSeekBar.setIndicatorFormatter(getActivity().getString(R.string.messages_dias));
			}

			@Override
			public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
				// Sets the label from the current progress as the drag starts, so the indicator is
				// right before the first value change.
				if (seekBar.getProgress() == 1) executionDaysSeekBar.setIndicatorFormatter(getActivity().getString(R.string.messages_undia));
				else executionDaysSeekBar.setIndicatorFormatter(getActivity().getString(R.string.messages_dias));
			}

			@Override
			public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

			}
		});

		// Runs once the listeners are wired, before the origin account is shown.
		interactionListener.refreshAmounts();

		refreshOriginAccount();
	}

	/**
	 * Does nothing when the fragment has no activity. With no origin account, the host is asked to
	 * let the user pick one instead of showing empty fields.
	 */
	public void refreshOriginAccount() {
		if (this.getActivity() != null) {
			CuentaVO origen = interactionListener.getCuentaOrigen();
			if (origen != null) {
				originAliasView.setText(origen.getAlias());
				UiUtils.setSmallSuffixText(origen.getSaldoDisponible() + " " + origen.getMoneda(), originBalanceView);
				// The sign is read from the balance text, so "-15,00" shows in red and any other
				// text, zero included, in white.
				if (interactionListener.getCuentaOrigen().getSaldoDisponible().startsWith("-")) {
					originBalanceView.setTextColor(getResources().getColor(R.color.red));
				} else {
					originBalanceView.setTextColor(getResources().getColor(R.color.white));
				}
			} else {
				interactionListener.onEditOrigen();
			}
		}
	}

	public void loadOteeData(AltaOteeVO newForm) {
		if (newForm != null) {
			// Only a non-null form is loaded; the inputs are filled first, then the mode and dates
			// are handed to the host.
			cuentaCargoInput.setText(newForm.getOrigen());

			conceptoInput.setText(newForm.getConcepto());
			importeInput.setNetworkValue(newForm.getImporte());

			if (newForm.isPeriodica()) {
				// The periodic theme is applied only here. A single transfer does not call
				// setPeriodic(false).
				interactionListener.setPeriodic(true);
				// Dates are stored as epoch milliseconds in strings; text that is not a whole
				// number makes Long.parseLong throw NumberFormatException.
				interactionListener.setStartDate(new Date(Long.parseLong(newForm.getFechaInicio())));
				interactionListener.setEndDate(new Date(Long.parseLong(newForm.getFechaFin())));
				interactionListener.refreshAmounts();
			} else interactionListener.setExecutionDate(new Date(Long.parseLong(newForm.getFechaEjecucion())));
		}
	}

	/**
	 * These date setters only change labels, using the date format from FormatUtils; no date value
	 * is stored in this fragment.
	 */
	public void setStartDate(Date date) {
		startDateView.setText(FormatUtils.getDateFormat().format(date));
	}

	public void setEndDate(Date date) {
		endDateView.setText(FormatUtils.getDateFormat().format(date));
	}

	public void setExecutionDate(Date date) {
		executionDateView.setText(FormatUtils.getDateFormat().format(date));
	}

	public void setPeriodText(String period) {
		periodView.setText(period);
	}

	/**
	 * Exactly one of the two panels is visible: true shows the periodic panel and hides the single
	 * one, false does the reverse.
	 */
	public void setPeriodicMode(boolean isPeriodica) {
		periodicOteeLayout.setVisibility(isPeriodica ? View.VISIBLE : View.GONE);
		singleOteeLayout.setVisibility(isPeriodica ? View.GONE : View.VISIBLE);
	}

	/**
	 * Returns the same amount string that isValid parses.
	 */
	public String getImporteValue() {
		return importeInput.getNetworkValue();
	}

	public String getFormattedImporte(String value) {
		return importeInput.getFormattedValue();
	}

	public String getCuentaCargo() {
		return readText(cuentaCargoInput);
	}

	public String getConcepto() {
		return readText(conceptoInput);
	}

	public String getPeriodText() {
		// A null text is returned as the empty string.
		return periodView.getText() != null ? periodView.getText().toString() : "";
	}

	/**
	 * Calls the host activity must implement; the origin account, dates, execution days and
	 * periodic mode are set or read only through them.
	 */
	public interface AltaOteeInteraction {
		CuentaVO getCuentaOrigen();

		double getMinImporte();

		/**
		 * In isValid, a value of -1 or lower means no upper limit.
		 */
		double getMaxImporte();

		void setStartDate(Date date);

		void setEndDate(Date date);

		void setExecutionDate(Date date);

		void onEditOrigen();

		Calendar getMinDate();

		Calendar getMaxDate();

		Calendar getStartCalendar();

		Calendar getEndCalendar();

		void setExecutionDays(int days);

		DatePickerDialog.OnDateSetListener getStartDatePicker();

		DatePickerDialog.OnDateSetListener getEndDatePicker();

		void setPeriodic(boolean isPeriodic);

		AltaOteeVO getCurrentForm();

		void openPeriodPicker();

		/**
		 * When false, isValid accepts the form with the period still unset.
		 */
		boolean isPeriodoRequired();

		void refreshAmounts();
	}
}
