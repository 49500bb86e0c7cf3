package accounts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.elroro.vo.TarjetaVO;

import es.caixagalicia.activamovil.R;

public class CardSpinnerAdapter extends ArrayAdapter<TarjetaVO> implements SpinnerAdapter {

    public CardSpinnerAdapter(Context context, int resource, TarjetaVO[] objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is never reused.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.spinner_card_detail, parent, false);
        ((TextView)row.findViewById(R.id.selectedAccount)).setText(getItem(position).getAlias());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // Only position 0 shows the select-card header; every other row hides it with GONE. Each
        // row shows the card alias above its number.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.spinner_account_detail_item, parent, false);
        if(position > 0)
            row.findViewById(R.id.cabecera).setVisibility(View.GONE);
        else
            ((TextView)row.findViewById(R.id.cabecera)).setText(R.string.title_selecciona_tarjeta);
        ((TextView)row.findViewById(R.id.numAccount)).setText(getItem(position).getAlias());
        ((TextView)row.findViewById(R.id.selectedAccount)).setText(getItem(position).getNumeroTarjeta());
        return row;
    }
}
