/*
 * Adapts a list of InversionVO products to a spinner. The closed spinner shows one account number,
 * and each drop-down row shows a header, the number and a selected-account text. Subclasses supply
 * those texts for each position through the three abstract methods, so this class only inflates
 * rows and places the texts.
 */
package es.allatro.bancamovil.reports.inversiones.detalle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.elroro.vo.InversionVO;

import es.caixagalicia.activamovil.R;

import java.util.ArrayList;

public abstract class AccountSpinnerAdapter extends ArrayAdapter<InversionVO> implements SpinnerAdapter {

	public AccountSpinnerAdapter(Context context, int resource, ArrayList<InversionVO> objects) {
		super(context, resource, objects);
	}

	/**
	 * Returns the index of the first item whose getNumero equals the target's, ignoring case. With
	 * no match it returns 0, so callers fall back to the first entry. The target and the item
	 * numbers must be non-null.
	 */
	public int findPosition(InversionVO fundToFind) {

		for (int i = 0; i< getCount(); i++ ) {
			InversionVO f = getItem(i);
			if (f.getNumero().equalsIgnoreCase(fundToFind.getNumero())) {
				return i;
			}
		}

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;

		// Only a freshly inflated row gets an AccountViewHolder tag, and a reused convertView
		// keeps the tag set here, so the cast below relies on every closed row coming from this
		// branch.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			row = inflater.inflate(R.layout.spinner_account_detail, parent, false);
			AccountViewHolder holder = new AccountViewHolder();
			holder.numberView = (TextView) row.findViewById(R.id.numAccount);

			row.setTag(holder);
		} else {
			row = convertView;
		}

		AccountViewHolder holder = (AccountViewHolder) row.getTag();
		holder.numberView.setText(getAccountNumber(position));

		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View row;
		// Drop-down rows are inflated anew on every call, so no holder is kept. Only position 0
		// shows the header, filled from the string resource id that getHeaderText returns.
		LayoutInflater inflater = LayoutInflater.from(getContext());
		row = inflater.inflate(R.layout.spinner_account_detail_item, parent, false);

		if (position > 0) {
			row.findViewById(R.id.cabecera).setVisibility(View.GONE);
		} else {
			((TextView) row.findViewById(R.id.cabecera)).setText(getHeaderText());
		}


		((TextView) row.findViewById(R.id.numAccount)).setText(getAccountNumber(position));
		((TextView) row.findViewById(R.id.selectedAccount)).setText(getSelectedAccount(position));

		return row;
	}

	protected class AccountViewHolder {
		public TextView numberView;

		public AccountViewHolder() {
		}
	}

	public abstract int getHeaderText();

	public abstract String getAccountNumber(int position);

	public abstract String getSelectedAccount(int position);
}
