/*
 * Binds a list of account entries to reusable list rows, each showing the formatted account
 * number, an alias edit box hinted with the current alias and a visibility checkbox. Typing and
 * checking write straight into the entries of the list given to the constructor, which getAccounts
 * returns for saving. Recycled rows keep their widgets and one alias watcher in a ViewHolder tag,
 * and each bind points that watcher and a new checkbox listener at the row's current position.
 */
package es.allatro.bancamovil.operations.edicioncuentas;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.vo.AccountEntry;

import java.util.ArrayList;

import app.account.AccountFormatter;
import app.account.IbanFormatter;

public class AccountsAdapter extends BaseAdapter
{
	/**
	 * Contexto de ejecución para crear la vista.
	 */
	private Context context;

	/**
	 * Cuentas mostradas en la lista.
	 */
	private ArrayList<AccountEntry> accounts;

	/**
	 * Formato de las claves Iban o cuentas.
	 */
	private AccountFormatter formatter;

	/**
	 * Constructor.
	 */
	public AccountsAdapter( Context context, ArrayList<AccountEntry> accounts )
	{
		// The list is kept by reference, so edits made through the rows change the caller's
		// entries.
		this.accounts = accounts;
		this.context = context;

		formatter = new IbanFormatter();
	}

	/**
	 * Devuelve la referencia a las cuentas mostradas.
	 */
	public ArrayList<AccountEntry> getAccounts()
	{
		return accounts;
	}

	@Override
	public int getCount()
	{
		return accounts.size();
	}

	@Override
	public Object getItem(int position)
	{
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids follow list order rather than the accounts.
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		ViewHolder holder;

		// Se reutiliza la vista
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.accounts_edit_row, null);
			holder = new ViewHolder();
			holder.numberLabel = (TextView)convertView.findViewById(R.id.accountsEditNumberLabel);
			holder.aliasEdit = (EditText)convertView.findViewById(R.id.accountsEditAliasEdit);
			holder.visibleCheck = (CheckBox)convertView.findViewById(R.id.accountsEditVisibleCheck);
			holder.watcher = new AliasWatcher();

			// The watcher is attached once per inflated row and then retargeted on each bind
			// through its position field.
			holder.aliasEdit.addTextChangedListener(holder.watcher);

			convertView.setTag(holder);
		}
		else
		{
			convertView.setAnimation(null);

			holder = (ViewHolder)convertView.getTag();
		}

		// Se inicializa el valor de la posición cuya edición será validada
		holder.watcher.position = position;

		final AccountEntry entry = (AccountEntry)getItem(position);

		holder.numberLabel.setText(formatter.formatRecord(entry));
		// The watcher is detached while the box is cleared, since otherwise setText("") would fire
		// onTextChanged and store an empty alias on this entry.
		holder.aliasEdit.removeTextChangedListener(holder.watcher);
		holder.aliasEdit.setText("");
		holder.aliasEdit.addTextChangedListener(holder.watcher);
		holder.aliasEdit.setHint(entry.getAlias());

		// Dropping the old listener first keeps setChecked from writing into the account this row
		// showed before.
		holder.visibleCheck.setOnCheckedChangeListener(null);
		holder.visibleCheck.setChecked(entry.isVisible());
		holder.visibleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				AccountEntry entry = (AccountEntry)getItem(position);
				entry.setVisible(isChecked);
			}
		});

		return convertView;
	}

	static class ViewHolder
	{
		TextView numberLabel;
		EditText aliasEdit;
		CheckBox visibleCheck;

		/**
		 * One watcher per row view, shared by every position the row is bound to.
		 */
		AliasWatcher watcher;
	}

	/**
	 * Entrada para valorar los cambios en el alias.
	 */
	class AliasWatcher implements TextWatcher
	{
		/**
		 * Posición de la cuenta en la lista.
		 */
		int position;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Any change, including deleting all text, replaces the alias of the entry at the
			// watcher's current position.
			AccountEntry entry = (AccountEntry)getItem(position);
			entry.setAlias(s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {}
	}
}
