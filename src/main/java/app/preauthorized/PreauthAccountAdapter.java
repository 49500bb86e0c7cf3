/*
 * Feeds a Vector of CuentaVO accounts into a RecyclerView. Each row is inflated from
 * item_preautorizados_cuenta into an AccountViewHolder that carries the shared click listener.
 * Binding fills in the alias, the formatted IBAN and the available balance. The create and bind
 * overrides delegate to typed helpers.
 */
package app.preauthorized;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elroro.vo.CuentaVO;

import app.di2.IbanUtils;
import app.callback.AccountClickCallback;
import es.caixagalicia.activamovil.R;

import java.util.Vector;

public class PreauthAccountAdapter extends RecyclerView.Adapter {
    private Vector<CuentaVO> accounts;
    private AccountClickCallback listener;

    public PreauthAccountAdapter(Vector<CuentaVO> accounts, AccountClickCallback listener) {
        this.accounts = accounts;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null vector gives zero rows.
        return accounts != null ? accounts.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders for this adapter.
        bindHolder((AccountViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public AccountViewHolder createHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preautorizados_cuenta, parent, false);
        return new AccountViewHolder(v, listener);
    }

    public void bindHolder(AccountViewHolder holder, int position) {
        holder.aliasView.setText(accounts.get(position).getAlias());
        holder.numberView.setText(IbanUtils.formatIban(accounts.get(position).getIban()));
        // The balance and currency are joined with no space between them, so the currency code
        // follows the digits directly.
        holder.balanceView.setText(accounts.get(position).getSaldoDisponible() + accounts.get(position).getMoneda());
    }
}
