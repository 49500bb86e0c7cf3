/*
 * Lists CodeValueVO commission entries in a RecyclerView using CommissionViewHolder rows. The
 * description becomes the title, and the value plus its unit becomes the text, drawn through
 * UiUtils.setSmallSuffixText. The create and bind overrides delegate to typed helpers, so the cast
 * in binding matches the holders this adapter creates.
 */
package app.preauthorized;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elroro.utils.UiUtils;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.vo.CodeValueVO;

import java.util.Vector;

public class PreauthCommissionAdapter extends RecyclerView.Adapter {
    private Vector<CodeValueVO> commissions;

    public PreauthCommissionAdapter(Vector<CodeValueVO> commissions) {
        this.commissions = commissions;
    }

    @Override
    public int getItemCount() {
        // A null vector gives zero rows.
        return commissions != null ? commissions.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CommissionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CommissionViewHolder createHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preautorizados_comisiones, parent, false);
        return new CommissionViewHolder(v);
    }

    public void bindHolder(CommissionViewHolder holder, int position) {
        holder.titleView.setText(commissions.get(position).getDescription());
        // A unit of EUR in any letter case is shown as the euro sign, so a value of 2 with unit
        // eur reads "2 €". Any other unit is appended after a space as given. getUnit must not be
        // null here, because equalsIgnoreCase is called on it.
        if (commissions.get(position).getUnit().equalsIgnoreCase("EUR")) {
            UiUtils.setSmallSuffixText(commissions.get(position).getValue() + " \u20ac", holder.textView);
        } else {
            UiUtils.setSmallSuffixText(commissions.get(position).getValue() + " " + commissions.get(position).getUnit(), holder.textView);
        }
    }
}
