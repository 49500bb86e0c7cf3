/*
 * Feeds a list widget with rows for a mixed list of accounts and cards. Each row shows the alias,
 * the type, the available amount with its currency, and an icon for its kind. Rows are recycled
 * through a holder kept in the view tag, so a view's child lookups happen only once, when it is
 * first inflated.
 */
package accounts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elroro.utils.UiUtils;
import com.elroro.vo.ProductVO;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.TarjetaVO;

import es.caixagalicia.activamovil.R;

import java.util.Vector;

public class AccountSelectorAdapter extends BaseAdapter {

    public static String SELECTED_ITEM_KEY = "SELECTED_ITEM";

    private Vector<ProductVO> accounts;
    private Context context;

    /**
     * Stores the given vector reference as is, so changes made to it later show up once the list
     * widget refreshes.
     */
    public AccountSelectorAdapter(Context context, Vector<ProductVO> accounts) {

        this.accounts = accounts;
        this.context = context;

    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than identifying an
        // item.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        AccountSelectorHolder holder= null;

        // A null convertView means no row is free for reuse. A new row is inflated with parent for
        // its layout params but not attached (false), and its holder is stored in the tag for
        // later reuse.
        if (convertView == null) {

            final LayoutInflater vi =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = vi.inflate(R.layout.cuenta_tarjeta_selector, parent, false);

            holder = new AccountSelectorHolder();

            holder.alias = (TextView)convertView.findViewById(R.id.alias);
            holder.type = (TextView)convertView.findViewById(R.id.tipo);
            holder.balance = (TextView)convertView.findViewById(R.id.saldo);
            holder.icon = (ImageView) convertView.findViewById(R.id.img_cuenta_tarjeta);

            convertView.setTag(holder);

        }
        else {

            holder = (AccountSelectorHolder)convertView.getTag();
        }

        ProductVO producto = accounts.get(position);

        // Any item that is not a CuentaVO is cast to TarjetaVO, so the vector must hold only these
        // two kinds. The amount text joins value and currency with a space, e.g. "1.250,00" and
        // "EUR" give "1.250,00 EUR".
        if(producto instanceof CuentaVO){

            CuentaVO cuenta = (CuentaVO)producto;

            holder.alias.setText(cuenta.getAlias());
            holder.type.setText(cuenta.getTipo());

            UiUtils.setSmallSuffixText(cuenta.getSaldoDisponible() + " " + cuenta.getMoneda(), holder.balance);
            holder.icon.setImageResource(R.drawable.icon_cuenta_selector);

        }else {

            TarjetaVO tarjeta = (TarjetaVO)producto;

            holder.alias.setText(tarjeta.getAlias());
            holder.type.setText(tarjeta.getTipo());

            UiUtils.setSmallSuffixText(tarjeta.getImporteDisponible() + " " + tarjeta.getMoneda(), holder.balance);
            holder.icon.setImageResource(R.drawable.icon_tarjeta_selector);
        }

        return convertView;
    }

    /**
     * Keeps the four child views of one row so that recycled rows skip findViewById.
     */
    static class AccountSelectorHolder {

        TextView alias, type, balance;
        ImageView icon;
    }
}
