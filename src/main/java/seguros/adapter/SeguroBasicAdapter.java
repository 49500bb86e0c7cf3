/*
 * Binds each product in the given list to an item_seguros_zalbetec row with its subtitle, title
 * and formatted annual premium, and attaches no click handling. RecyclerView drives it through
 * onCreateViewHolder and onBindViewHolder, which delegate to inflateHolder and bindHolder. Unlike
 * ResumenSeguroAdapter, it leaves the text colour and the mesActivo line as the layout defines
 * them.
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

public class SeguroBasicAdapter  extends RecyclerView.Adapter<SeguroViewHolder> {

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




    public SeguroBasicAdapter( Context context,  ArrayList<BaseProduct> seguros) {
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
    // Every item must be an InsuranceAdhesion: each of these three lines reads the list at
    // position again and casts it.
    holder.tituloSeguro.setText(((InsuranceAdhesion)this.seguros.get(position)).getSubtitle());
    holder.textoSeguro.setText(((InsuranceAdhesion)this.seguros.get(position)).getTitle());
    holder.textoCuota.setText(((InsuranceAdhesion)this.seguros.get(position)).getAnnualPremium().getFormatImporte());
  }


    public int getItemCount() {
      // A null list gives zero rows instead of a NullPointerException.
      return seguros != null ? seguros.size() : 0;
    }
}
