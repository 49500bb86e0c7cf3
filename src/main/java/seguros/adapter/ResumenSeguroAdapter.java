/*
 * Feeds a RecyclerView one row per BaseProduct in the given list, showing its subtitle, title and
 * formatted annual premium in black text. RecyclerView calls onCreateViewHolder, which inflates
 * item_seguros_zalbetec through inflateHolder, and then onBindViewHolder, which fills the row
 * through bindHolder. The constructor keeps the caller's list reference, so the caller must notify
 * the adapter after changing it.
 */
package seguros.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvoto.R;

import insurance.vo.BaseProduct;
import insurance.vo.InsuranceAdhesion;

import java.util.ArrayList;

public class ResumenSeguroAdapter
  extends RecyclerView.Adapter<SeguroViewHolder>
{

    /**
     * Read only in bindHolder to resolve the text colour resource.
     */
    private Context context;
    private ArrayList<BaseProduct> seguros;
    @Override
    public SeguroViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final SeguroViewHolder holder, int position) {
      bindHolder(holder, position);
    }

    public ResumenSeguroAdapter( Context context,  ArrayList<BaseProduct> seguros) {
        this.context = context;
      this.seguros = seguros;
    }


  public SeguroViewHolder inflateHolder(ViewGroup parent, int viewType)
{
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seguros_zalbetec, parent, false);
    return new SeguroViewHolder(v);
}



public void bindHolder(SeguroViewHolder holder, int position)
{
  BaseProduct seguro = this.seguros.get(position);
  holder.textoSeguro.setTextColor(this.context.getResources().getColor(R.color.braroto_black));
  holder.tituloSeguro.setText(seguro.getSubtitle());
  holder.textoSeguro.setText(seguro.getTitle());
  // The item must be an InsuranceAdhesion, or the cast throws ClassCastException.
  holder.textoCuota.setText(((InsuranceAdhesion)this.seguros.get(position)).getAnnualPremium().getFormatImporte());

  // Applied on every bind, so the month line stays hidden on every row, recycled ones included.
  holder.mesActivo.setVisibility(View.GONE);
}







    public int getItemCount() {
      // A null list gives zero rows instead of a NullPointerException.
      return seguros != null ? seguros.size() : 0;
    }
}
