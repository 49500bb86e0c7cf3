/*
 * Runs the plan contribution operation. It reads the target plan and an optional amount from the
 * launching intent, picks a source account from the session cache, and gives all three to
 * AportacionPlanFormFragment through the AportacionPlanFormListener methods. When the form finds
 * the source missing or not operable, it calls back into onOriginChangeRequested. That opens a
 * selector limited to visible accounts that can do "Traspasos" and pushes the choice back into the
 * form. From the form's amount and the chosen account it builds the PlanPaymentVO sent by
 * AportacionPlanRequest and the ReceiptModel shown for confirmation.
 */
package es.allatro.bancamovil.operations.aportacionplanes;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import activa.model.ModelAction;

import app.di2.IbanUtils;
import app.model2.ReceiptModel;
import app.session.SessionCache;

import accounts.adapters.AccountSelectorAdapter;

import com.elroro.utils.UiUtils;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.SerializableVO;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.operations.GenericFormOperationFragment;
import es.allatro.bancamovil.operations.GenericOperationActivity;
import es.allatro.bancamovil.vo.FundPlan;
import es.allatro.bancamovil.vo.PlanPaymentVO;

import java.util.Vector;

public class AportacionPlanActivity extends GenericOperationActivity implements AportacionPlanFormFragment.AportacionPlanFormListener {

	// Tag for log traces
	private static String TAG = "AportacionPlanActivity";

	/**
	 * Plan being funded, taken from the "plan" extra. It is required, so onCreate throws when it
	 * is absent.
	 */
	private FundPlan plan;
	/**
	 * Initial amount from the "importe" extra, empty when it is not passed. The form copies it
	 * into its amount field only while that field is empty.
	 */
	private String importe = "";
	/**
	 * Source account, null until an operable one is found or chosen. The cache lookup and the
	 * selector both set it only to accounts allowed to do "Traspasos".
	 */
	private CuentaVO origenAccount;

	private AportacionPlanFormFragment planFormFragment; // AportacionPlanFormFragment where extract the information of form.


	/**
	 * The operation VO and the confirm request are each built fresh by createRequest, so they read
	 * the form's amount and the origin as they are at call time.
	 */
	@Override
	protected SerializableVO buildOperationVO() {
		return createRequest();
	}

	@Override
	protected String getOperationId() {
		return null;
	}

	@Override
	protected String getLogTag() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();

		if (bundle == null) {
			throw new RuntimeException("Debe haber argumentos en la llamada a AportacionPlan");
		}

		this.plan = (FundPlan) bundle.getSerializable("plan");
		this.importe = bundle.getString("importe", "");

		if (this.plan == null) {
			throw new RuntimeException("Debe haber argumento plan en la llamada a AportacionPlan");
		}

		// Preselects the account linked to the plan by its IBAN. If the cache has no match, or the
		// match cannot do "Traspasos", the origin stays null and the form will ask for one.
		CuentaVO cuentaActual = SessionCache.getInstance().findAccount(plan.getCtaAsociadaIban());
		origenAccount = cuentaActual;
		if (origenAccount != null) {
			origenAccount = (origenAccount.canMakeOperation("Traspasos")) ? origenAccount : null;
		}

		if(origenAccount != null) {
			UiUtils.showWithReveal(findViewById(R.id.genericContentView));
		}
	}


	@Override
	public String getDefaultTitle() {
		return getString(R.string.title_planes_aportacion);
	}


	@Override
	protected GenericFormOperationFragment createFormFragment() {
		planFormFragment = AportacionPlanFormFragment.newInstance();
		return planFormFragment;
	}

	@Override
	protected boolean isFavoriteEnabled() {
		return false;
	}

	/**
	 * Precondition: planFormFragment has been created and origenAccount is non-null, since both
	 * are dereferenced. The amount sent is the field's network value, not the display text.
	 */
	protected PlanPaymentVO createRequest() {
		String importeValue = planFormFragment.getImporteNetworkValue();

		return new PlanPaymentVO(plan.getPlanData(), origenAccount.getIban(), importeValue);
	}

	@Override
	protected ModelAction createConfirmOperation() {
		return new AportacionPlanRequest(createRequest(), this);
	}

	/**
	 * Uses the formatted amount for display, unlike createRequest, which sends the network value.
	 * The IBAN row uses the HTML form produced by IbanUtils, next to a separate row with the plain
	 * alias.
	 */
	@Override
	protected ReceiptModel getConfirmationData() {
		String importeValue = planFormFragment.getImporteFormattedValue();
		String ibanOrigen = origenAccount.getIban();
		String planName = this.plan.getPlanData();
		String modalidad = this.plan.getModalidad();


		ReceiptModel receipt = new ReceiptModel();
		receipt.setTitle(getString(R.string.inversiones_aportacion));

		receipt.setType("MSG", getString(R.string.messages_Resumen));
		receipt.addHighlightedRow(getString(R.string.messages_TraspasosImporte), importeValue);

		String cuentaExt = IbanUtils.formatIbanHtml(origenAccount.getIban()) + "";

		receipt.addRowWithValue(getString(R.string.inversiones_cuenta_origen), origenAccount.getAlias(), R.drawable.icon_context_account);
		receipt.addRowWithValue(getString(R.string.inversiones_iban), cuentaExt, R.drawable.icon_context_account);
		receipt.addRowWithValue(getString(R.string.inversiones_plan_destino), planName, R.drawable.social_send);
		receipt.addRowWithValue(getString(R.string.messages_Modalidad), modalidad, R.drawable.social_send);

		return receipt;
	}

	/**
	 * Called by the form when the origin is missing or not operable, and by its edit button. The
	 * selector lists only getOperableAccounts, so any pick passes the form's isOperable check and
	 * does not reopen this dialog.
	 */
	@Override
	public void onOriginChangeRequested() {

		// Elección de la cuenta de origen
		final Vector accounts = getOperableAccounts();

		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialogoSelector);

		// Sin cuenta de origen operable, cancelar cierra la pantalla
		builder.setCancelable(false);
		builder.setNegativeButton(R.string.cmd_Cancelar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancel closes the whole screen while there is still no operable origin, because
				// the operation cannot go on without one. With a valid origin it only closes the
				// dialog.
				if (origenAccount == null || !(origenAccount.canMakeOperation("Traspasos"))) {
					finish();
				} else {
					dialog.dismiss();
				}
			}
		});

		AccountSelectorAdapter adapter = new AccountSelectorAdapter(this, accounts);
		builder.setTitle(getString(R.string.planes_aportacion_cuenta_origen));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Se almacena la cuenta seleccionada para el origen del traspaso
				origenAccount = (CuentaVO) accounts.get(which);

				// The fragment may not exist yet. When it does, the new account is displayed at
				// once rather than at the next onStart.
				if (planFormFragment != null) {
					planFormFragment.showOriginAccount(origenAccount);
				}
			}
		});
		builder.create().show();
	}

	@Override
	public CuentaVO getOrigenAccount() {
		return this.origenAccount;
	}

	@Override
	public FundPlan getPlan() {
		return this.plan;
	}

	@Override
	public String getImporte() {
		return this.importe;
	}

	/**
	 * Filters the cached account list to accounts that are both visible and allowed to do
	 * "Traspasos". The result can be empty, and the selector then offers no accounts.
	 */
	private Vector<CuentaVO> getOperableAccounts () {

		Vector lcuentas = SessionCache.getInstance().getAccounts();

		Vector<CuentaVO> accounts = new Vector<CuentaVO>();

		for (CuentaVO account : (Vector<CuentaVO>) lcuentas) {
			if (account.canMakeOperation("Traspasos") && account.getVisible()) {
				accounts.add(account);
			}
		}

		return accounts;
	}

	@Override
	public void saveState(Bundle bundle) {
	}

	@Override
	public void restoreState(Bundle bundle) {
	}

}
