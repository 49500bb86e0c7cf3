/*
 * Holds the views of one account row in a RecyclerView. The alias, number and balance text views
 * are looked up once. The row and image backgrounds are set, the separator is shown and the expand
 * area is hidden. A click anywhere on the row reports the row's adapter position to the
 * AccountClickCallback given at construction.
 */
package app.preauthorized;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.AccountClickCallback;
import es.caixagalicia.activamovil.R;

public class AccountViewHolder extends RecyclerView.ViewHolder {
    public TextView aliasView, numberView, balanceView;
    LinearLayout rootView;
    RelativeLayout  expandLayout;
    View separatorView;
    RelativeLayout backgroundLayout;

    public AccountViewHolder(View itemView,final AccountClickCallback listener) {
        super(itemView);
        aliasView = (TextView) itemView.findViewById(R.id.cuentaAlias);
        numberView = (TextView) itemView.findViewById(R.id.cuentaNumero);
        balanceView = (TextView) itemView.findViewById(R.id.cuentaSaldo);
        rootView =(LinearLayout) itemView.findViewById(R.id.root_view);
        expandLayout = (RelativeLayout) itemView.findViewById(R.id.rl_expand);
        separatorView =  itemView.findViewById(R.id.view_separador);
        backgroundLayout = (RelativeLayout) itemView.findViewById(R.id.fondoImagenCuenta);
        rootView.setBackgroundDrawable(itemView.getContext().getResources().getDrawable(R.drawable.toxo_base_row));
        backgroundLayout.setBackgroundDrawable(itemView.getContext().getResources().getDrawable(R.drawable.background_preautorizados_cuentas));
        separatorView.setVisibility(View.VISIBLE);
        // Every new holder starts with the expand area gone, whatever state a previous row had.
        expandLayout.setVisibility(View.GONE);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is
                // removed or a layout is pending, so the callback can receive -1 instead of a list
                // index.
                listener.onAccountClick(getAdapterPosition());
            }
        });
    }
}
