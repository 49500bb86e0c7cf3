package es.allatro.bancamovil.operations.edicioncuentas;

import android.os.Bundle;
import android.os.Handler;

import com.elroro.vo.CuentaVO;
import com.elroro.vo.SerializableVO;

import activa.model.ModelAction;
import app.callback.ResponseListener;
import app.model2.ReceiptModel;
import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.operations.GenericFormOperationFragment;
import es.allatro.bancamovil.operations.GenericOperationActivity;
import es.allatro.bancamovil.vo.AccountEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

/**
 * Actividad para la edición de alias de cuentas.
 *
 * @see AccountsEditFragment
 */
public class AccountsEditActivity extends GenericOperationActivity
		implements ResponseListener, AccountsEditFragment.AccountsEditListener
{
	/**
	 * Clave para obtener la cuenta seleccionada desde los extras.
	 *
	 * Si se incluye la cuenta seleccionada, se desplazará la lista a ésta.
	 */
	public static String accountExtraKey = "CuentaVO";


	/**
	 * Fragmento que muestra y edita las cuentas.
	 */
	private AccountsEditFragment fragment;

	/**
	 * Bound to the thread that creates the activity, so posted work runs there rather than on the
	 * thread that delivers the load response.
	 */
	private Handler handler = new Handler();

	/**
	 * Lista con todas las cuentas a editar.
	 */
	private ArrayList<AccountEntry> accounts;

	/**
	 * Cuenta seleccionada para mostrar en primer lugar.
	 */
	private CuentaVO account;

	@Override
	protected String getLogTag() {
		return "AccountsEditActivity";
	}

	@Override
	public String getDefaultTitle() {
		return getString(R.string.messages_SettingsAccounts);
	}

	@Override
	protected boolean isFavoriteEnabled() {
		return false;
	}

	@Override
	public void saveState( Bundle state )
	{
		// Must use the same key that restoreState reads.
		state.putSerializable("modificaciones", accounts);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void restoreState( Bundle savedInstanceState )
	{
		if (savedInstanceState != null)
		{
			// The restored list is copied. A missing entry gives an empty list, never null, but
			// only when a saved bundle exists.
			Collection<AccountEntry> lista = (Collection<AccountEntry>)savedInstanceState.getSerializable("modificaciones");
			if (lista != null)
				accounts = new ArrayList<AccountEntry>(lista);
			else
				accounts = new ArrayList<AccountEntry>();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
		onLoadingStarted();

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// Optional. Without the extra, the account stays null and the list is not scrolled.
			setAccount((CuentaVO) extras.getSerializable( accountExtraKey ));
		}

		// The load runs on every creation, including after a restore, so its result replaces any
		// restored list.
		currentState = ActivityState.INPUT_FORM;

		new AccountsLoadTask(this).onStart();
	}

	@Override
	protected GenericFormOperationFragment createFormFragment() {
		fragment = new AccountsEditFragment();
		return fragment;
	}

	@Override
	protected ModelAction createConfirmOperation() {
		return null;
	}

	@Override
	protected SerializableVO buildOperationVO() {
		return null;
	}

	@Override
	protected String getOperationId() {
		return null;
	}

	@Override
	protected ReceiptModel getConfirmationData() {
		return null;
	}

	@Override
	protected void performContinue() {
		// Se procesan las cuentas que han sido modificadas y se guardan
		ArrayList<AccountEntry> updated = accounts.isEmpty() ? accounts : fragment.getAccounts();
		ArrayList<AccountEntry> modified = new ArrayList<AccountEntry>();
		// Bounded by the activity's list but indexed into the fragment's. Both are the same
		// object, because the adapter wraps the list returned by getAccounts().
		for (int i = 0; i < accounts.size(); i++)
		{
			AccountEntry entry = updated.get(i);
			// Only entries flagged as modified are sent. With none, no request is made.
			if (entry.isModified())
				modified.add(entry);
		}

		// Si hay cuentas modificadas, se guardan
		if (modified.size() > 0)
		{
			onLoadingStarted();
			// The true flag asks SaveAliasTask to clear the session cache after the save.
			new SaveAliasTask(modified, true, this).onStart();
		}
		else
			// Si no hay cuentas modificadas, se cierra la pantalla
			finish();
	}

	/**
	 * Respuesta con el resultado de la operación.
	 */
	@Override
	public void onResponse(Hashtable pantalla, ModelAction.ScreenAction accion) {
		super.onResponse(pantalla, accion);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(Object arg)
	{
		// arg is the list of entries built by AccountsLoadTask.onResult.
		accounts = (ArrayList<AccountEntry>)arg;

		// Posted through the handler so the list is filled on the handler's thread, once the form
		// fragment exists (the answer may come before onPostCreate creates it).
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (fragment != null)
					fragment.populateAccounts();
			}
		});

		onReload();
	}

	@Override
	public ArrayList<AccountEntry> getAccounts() {
		return accounts;
	}

	@Override
	public CuentaVO getAccount() {
		return account;
	}

	/**
	 * Indica la cuenta para posicionar la lista sobre ésta.
	 */
	public void setAccount( CuentaVO account )
	{
		this.account = account;
	}
}
