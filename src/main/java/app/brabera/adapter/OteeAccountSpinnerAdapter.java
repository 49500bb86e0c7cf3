/*
 * Spinner adapter for account objects that inflates a layout chosen by the caller and hands an
 * IBAN formatter to its base class. getView inflates a view and looks up its two text views only
 * when no recycled view is given, caching them in the view's tag. On every call it writes the
 * account's alias into the selectedAccount view and its tipo into the numAccount view.
 */
package app.brabera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elroro.vo.CuentaVO;

import es.caixagalicia.activamovil.R;

import accounts.adapters.AccountSpinnerAdapter;
import app.account.IbanFormatter;

public class OteeAccountSpinnerAdapter extends AccountSpinnerAdapter {
    private int layoutResId;

    public OteeAccountSpinnerAdapter(Context context, int resource, CuentaVO[] objects, int layoutResId) {
        super(context, resource, objects, new IbanFormatter());
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.getContext());
            convertView = inflater.inflate(this.layoutResId, null);

            ViewHolder vh = new ViewHolder();
            vh.aliasView = (TextView) convertView.findViewById(R.id.numAccount);
            vh.tipoView = (TextView) convertView.findViewById(R.id.selectedAccount);
            convertView.setTag(vh);
        }

        // Reused views already carry their holder in the tag, so the lookups above run only on
        // first inflation.
        ViewHolder vh = (ViewHolder) convertView.getTag();
        vh.tipoView.setText(this.getItem(position).getAlias());
        vh.aliasView.setText(this.getItem(position).getTipo());
        return convertView;
    }
}
