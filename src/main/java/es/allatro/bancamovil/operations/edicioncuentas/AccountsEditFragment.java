package es.allatro.bancamovil.operations.edicioncuentas;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elroro.vo.CuentaVO;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.operations.GenericFormOperationFragment;
import es.allatro.bancamovil.vo.AccountEntry;

import java.util.ArrayList;

/**
 * Fragmento par aedición de alias para las cuentas.
 * Muestra una lista de claves Iban o cuentas de la cartera del usuario y permite modificar el alias y la visibilidad.
 *
 * @see AccountsEditActivity
 */
public class AccountsEditFragment extends GenericFormOperationFragment
{
	/**
	 * Listener para obtener los datos del fragmento.
	 */
	private AccountsEditListener listener;

	/**
	 * Adapter utilizado en la lista de cuentas.
	 */
	private AccountsAdapter adapter;
	/**
	 * Vista de la lista.
	 */
	private ListView listView;

	/**
	 * Vista que informa de que la lista está vacía.
	 */
	private View emptyView;

	public AccountsEditFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.accounts_edit, container, false);
	}

	/**
	 * The list and empty views are looked up here, so populateAccounts must not run before this.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		emptyView = getActivity().findViewById(R.id.accountsEditEmpty);
		emptyView.setVisibility(View.GONE);

		listView = (ListView)getActivity().findViewById(R.id.accountsEditList);

		listView.setItemsCanFocus(true);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// The host must implement AccountsEditListener. Otherwise attaching fails with a
			// descriptive ClassCastException.
			listener = (AccountsEditListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement AccountsEditFragmentInteractionListener");
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	/**
	 * Muestra las cuentas, si se indican.
	 */
	public void populateAccounts()
	{
		ArrayList<AccountEntry> cuentas = listener.getAccounts();
		// For null or empty input the adapter is left unset and only the empty view is shown.
		if (cuentas == null || (cuentas != null && cuentas.size() == 0))
		{
			emptyView.setVisibility(View.VISIBLE);
		}
		else
		{
			emptyView.setVisibility(View.GONE);

			// The adapter wraps the listener's list without copying, so row edits change the
			// host's entries.
			adapter = new AccountsAdapter(getActivity(), cuentas);
			listView.setAdapter(adapter);

			CuentaVO account = listener.getAccount();
			if (account != null)
			{
				// If several numbers match, ignoring case, the last one wins. For example, matches
				// at 1 and 3 select row 3.
				int indice = -1, contador = -1;
				for (AccountEntry entry : cuentas)
				{
					contador++;

					if (entry.getAccountNumber().equalsIgnoreCase(account.getNumeroCuenta()))
						indice = contador;
				}

				if (indice > -1)
					listView.setSelection(indice);
			}
		}
	}

	/**
	 * Devuelve las cuentas mostradas en el fragmento.
	 * Desde el adapter se devuelve la referencia a las originales, para poder detectar modificaciones.
	 */
	public ArrayList<AccountEntry> getAccounts()
	{
		// Requires populateAccounts to have shown a non-empty list first, because the adapter is
		// null until then.
		return adapter.getAccounts();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// After detach, populateAccounts has no listener to read from.
		listener = null;
	}

	/**
	 * Interfaz para obtener las cuentas mostradas.
	 */
	public interface AccountsEditListener
	{
		ArrayList<AccountEntry> getAccounts();

		CuentaVO getAccount();
	}

	@Override
	public boolean isValid() {
		return true;
	}

}
