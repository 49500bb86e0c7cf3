/*
 * Shows the contribution form: the plan's modality and data, the chosen source account with its
 * alias and available balance, an amount field, and a help text with the plan's minimum and
 * maximum. All data comes from the host activity through AportacionPlanFormListener, which
 * onAttach requires and onDetach clears, so view updates only work while attached. Each onStart
 * refreshes the view, and a missing or non-operable origin makes it ask the host to choose another
 * account. isValid checks that an origin exists and that the amount lies between the plan's
 * minimum and maximum, both parsed from comma-decimal strings.
 */
package es.allatro.bancamovil.operations.aportacionplanes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import app.log.DebugLog;

import com.elroro.vo.CuentaVO;

import es.caixagalicia.activamovil.R;
import es.allatro.activamovil.view.screen.util.MoneyEditText;
import es.allatro.bancamovil.operations.GenericFormOperationFragment;
import es.allatro.bancamovil.vo.FundPlan;
import es.allatro.bancamovil.widgets.CustomTextInputLayout;

import java.text.DecimalFormat;

public class AportacionPlanFormFragment extends GenericFormOperationFragment {

	/**
	 * Implemented by the hosting activity. It supplies the plan, the current origin and the
	 * initial amount, and opens the origin selector on request.
	 */
	public interface AportacionPlanFormListener {
		void onOriginChangeRequested();

		CuentaVO getOrigenAccount();

		FundPlan getPlan();

		String getImporte();
	}


	private static final String TAG = "AportacionPlanFormFragment";

	// UI
	private TextView originTitleView;
	private TextView originAliasView;
	private TextView originBalanceView;
	private ImageButton editOriginButton;
	private TextView originNameView;
	private TextView originNumberView;
	private MoneyEditText importeEdit;
	private CustomTextInputLayout importeLayout;
	private TextView helpTextView;

	private AportacionPlanFormListener listener;

	/**
	 * Creates the fragment with an empty arguments bundle, since all data is read later from the
	 * listener.
	 */
	static public AportacionPlanFormFragment newInstance () {
		AportacionPlanFormFragment fragment = new AportacionPlanFormFragment();
		Bundle arg = new Bundle();
		fragment.setArguments(arg);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.aportacion_plan, container, false);

		originNameView = (TextView)v.findViewById(R.id.planOrigenNombre);
		originNumberView = (TextView)v.findViewById(R.id.planOrigenNumero);
		originAliasView = (TextView)v.findViewById(R.id.traspasoOrigen);
		originTitleView = (TextView)v.findViewById(R.id.traspasoOrigenTitle);
		originBalanceView = (TextView)v.findViewById(R.id.traspasoOrigenSaldo);
		importeEdit = (MoneyEditText)v.findViewById(R.id.aportacionPlanImporteEdit);
		editOriginButton = (ImageButton)v.findViewById(R.id.btnEditarOrigen);
		importeLayout = (CustomTextInputLayout)v.findViewById(R.id.layoutAportacionPlanImporteEdit);
		helpTextView = (TextView) v.findViewById(R.id.textViewPlanesTexto);


		return v;
	}

	/**
	 * Blanks the title, alias and balance first, so a rejected account leaves no stale values
	 * behind. An account that is null or cannot do "Traspasos" opens the host's origin selector
	 * instead.
	 */
	public void showOriginAccount(CuentaVO account) {
		// Se actualiza la vista
		originTitleView.setText("");
		originAliasView.setText("");
		originBalanceView.setText("");


		if (isOperable(account)) {

			String aliasOrigen = getActivity().getString(R.string.inversiones_cuenta_origen);
			originTitleView.setText(aliasOrigen);
			originAliasView.setText(account.getAlias());
			originBalanceView.setText(account.getSaldoDisponible());
		}
		else {
			listener.onOriginChangeRequested();
		}
	}


	/**
	 * Casting the context fails with a ClassCastException naming the context when the host does
	 * not implement AportacionPlanFormListener.
	 */
	@Override
	public void onAttach(Context context) {

		super.onAttach(context);

		try {
			listener = (AportacionPlanFormListener)context;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement AportacionPlanFormFragmentModelAndListener");
		}
	}


	@Override
	public void onStart() {
		super.onStart();
		// Refreshing on every start shows the host's current origin and plan each time the
		// fragment starts again.
		updateView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	/**
	 * Returns true only when an origin is set and the amount is within the plan's minimum and
	 * maximum, both inclusive. Example with minimum "30,00" and limit "8000": an amount of 25
	 * fails the minimum and shows an error built with 30.0, 9000 passes the minimum but fails the
	 * maximum, and 30 and 8000 both pass. Only one amount error appears, because the maximum is
	 * checked only after the minimum passes.
	 */
	@Override
	public boolean isValid() {

		boolean bValid = true;
		boolean bOp = true;
		boolean bImp = true;

		// Se verifica que sea correcta la cuenta
		bOp = listener.getOrigenAccount() != null;

		String importe = importeEdit.getNetworkValue();

		FundPlan plan = listener.getPlan();

		// An empty or unparsable amount also lands here, because isAboveMinimum returns false on
		// any parse failure.
		if (!isAboveMinimum(plan, importe)) {
			double min = Double.parseDouble(plan.getMinAporta().replace(',', '.'));
			String message = getActivity().getString(R.string.inversiones_aportacion_error_minimo_importe, min);
			importeLayout.setError(message);
			importeEdit.requestFocus();
			bImp = false;
		}
		else {
			if (!isBelowMaximum(plan, importe)) {
				double max = Double.parseDouble(plan.getLimiteAporta().replace(',', '.'));
				String message = getActivity().getString(R.string.inversiones_aportacion_error_maximo_importe, max);
				importeLayout.setError(message);
				importeEdit.requestFocus();
				bImp = false;
			}
		}

		bValid = bValid && bOp && bImp;

		return bValid;

	}

	public String getImporteNetworkValue()  {
		return this.importeEdit.getNetworkValue();
	}

	public String getImporteFormattedValue()  {
		return this.importeEdit.getFormattedValue();
	}

	/**
	 * The button listener is set here, once the views exist, and hands the change request to the
	 * host's selector.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Se establece el comportamiento del botón de cambio de origen
		editOriginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugLog.debugWithTag(TAG, "Cambiando origen");

				listener.onOriginChangeRequested();
			}
		});

	}

	public void updateView() {
		FundPlan plan = listener.getPlan();
		originNameView.setText(plan.getModalidad());
		originNumberView.setText(plan.getPlanData());
		showOriginAccount(listener.getOrigenAccount());

		// Si no hay importe introducido se usa el recibido en la llamada
		if ("".equals(getImporteNetworkValue())) {
			importeEdit.setNetworkValue(listener.getImporte());
		}

		// The help text shows the minimum and maximum with two decimals and digit grouping, using
		// the default locale's separators. A bound that cannot be parsed shows as 0.00.
		DecimalFormat formatter = new DecimalFormat("##,##0.00");

		helpTextView.setText(getString(R.string.inversiones_planes_texto_ayuda,
											formatter.format(parseAmount(plan.getMinAporta())),
											formatter.format(parseAmount(plan.getLimiteAporta()))
		));
	}

	private boolean isOperable(CuentaVO origen) {

		if (origen != null) {
			return origen.canMakeOperation("Traspasos");
		}
		else {
			return false;
		}
	}

	/**
	 * Commas become dots before parsing, so "30,5" reads as 30.5. Any exception, including a null
	 * amount, plan or minimum, is logged and yields false.
	 */
	public boolean isAboveMinimum(FundPlan plan, String importe) {

		double dMinAporta = 0.0d;
		boolean isAbove = false;

		try {
			double dImporte = Double.parseDouble(importe.replace(',', '.'));
			dMinAporta = Double.parseDouble(plan.getMinAporta().replace(',', '.'));
			isAbove = dImporte >= dMinAporta;
		}
		catch(Exception e) {
			DebugLog.warn(TAG, "Min Aportacion no valida [ " + importe + " ]");
		}

		return isAbove;

	}

	/**
	 * Parses the same way as isAboveMinimum but against the plan's limit. The bound is inclusive,
	 * and any parse failure yields false.
	 */
	public boolean isBelowMaximum(FundPlan plan, String importe) {

		double maxAporta = 0.0d;
		boolean isBelow = false;

		try {
			double dImporte = Double.parseDouble(importe.replace(',', '.'));
			maxAporta = Double.parseDouble(plan.getLimiteAporta().replace(',', '.'));
			isBelow = dImporte <= maxAporta;
		}
		catch(Exception e) {
			DebugLog.warn(TAG, "Max Aportacion no valida [ " + importe + " ]");
		}

		return isBelow;

	}

	/**
	 * Returns 0.0 instead of throwing when the text is null or not a number, so the help text can
	 * always be built.
	 */
	private double parseAmount(String importe) {

		double tgtImporte = 0.0d;

		try {
			tgtImporte = Double.parseDouble(importe.replace(',', '.'));
		}
		catch(Exception e) {
			DebugLog.warn(TAG, "Valor no valida [ " + importe + " ]");
		}

		return tgtImporte;

	}

}
