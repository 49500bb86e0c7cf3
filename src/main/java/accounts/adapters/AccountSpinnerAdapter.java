package accounts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.elroro.vo.CuentaVO;

import app.account.AccountFormatter;
import es.caixagalicia.activamovil.R;

/**
 * The closed spinner shows type and alias of the chosen account; the open list adds a header on
 * the first row and the formatted account.
 */
public class AccountSpinnerAdapter extends ArrayAdapter<CuentaVO> implements SpinnerAdapter {

    private AccountFormatter accountFormatter;

    public AccountSpinnerAdapter(Context context, int resource, CuentaVO[] objects, AccountFormatter formatter) {
        super(context, resource, objects);
        this.accountFormatter = formatter;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view must come from createView, because its tag has to hold a ViewHolder.
        if(view == null)
            view = createView(parent);

        AccountSpinnerAdapter.ViewHolder holder = (AccountSpinnerAdapter.ViewHolder)view.getTag();
        // The type lands in the selectedAccount field and the alias in numAccount, as wired in
        // createView.
        holder.tipoView.setText(getItem(position).getTipo());
        holder.aliasView.setText(getItem(position).getAlias());

        return view;
    }

    public class ViewHolder {
        public TextView aliasView;
        public TextView tipoView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated for every position, so a header hidden on one row never carries
        // over to another.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.spinner_account_detail_item, parent, false);
        // Only the first row shows the select-account header.
        if(position > 0)
            row.findViewById(R.id.cabecera).setVisibility(View.GONE);
        else
            ((TextView)row.findViewById(R.id.cabecera)).setText(R.string.title_selecciona_cuenta);
        ((TextView)row.findViewById(R.id.numAccount)).setText(getItem(position).getAlias());
        ((TextView)row.findViewById(R.id.selectedAccount)).setText(accountFormatter.formatAccount(getItem(position)));

        return row;
    }

    protected View createView(ViewGroup parent){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.spinner_account_detail, parent, false);
        AccountSpinnerAdapter.ViewHolder holder = new AccountSpinnerAdapter.ViewHolder();
        holder.aliasView = (TextView)view.findViewById(R.id.numAccount);
        holder.tipoView = (TextView)view.findViewById(R.id.selectedAccount);
        view.setTag(holder);

        return view;
    }

}
