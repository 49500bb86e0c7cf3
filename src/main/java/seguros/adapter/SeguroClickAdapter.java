/*
 * Shows the same subtitle, title and annual premium per row as SeguroBasicAdapter, and also makes
 * each row tappable. A tap takes the row's nuc, looks the full InsuranceProduct up through
 * SegurosIntegrationHolder and, when one is found, opens DetalleSeguroAction with it and the
 * integration's phone number. The stored context is what that action is started with.
 */
package seguros.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.actions.DetalleSeguroAction;
import com.lanvoto.R;
import com.lanvoto.SegurosIntegrationHolder;
import insurance.vo.BaseProduct;
import insurance.vo.InsuranceAdhesion;
import insurance.vo.InsuranceProduct;

import java.util.ArrayList;

public class SeguroClickAdapter  extends RecyclerView.Adapter<SeguroViewHolder> {

    /**
     * Passed to DetalleSeguroAction when a row is tapped.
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



  public SeguroClickAdapter( Context context,  ArrayList<BaseProduct> seguros) {
        this.context = context;
      this.seguros = seguros;
    }

  public SeguroViewHolder inflateHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seguros_zalbetec, parent, false);
    return new SeguroViewHolder(v);
  }

  /**
   * position is declared final because the anonymous click listener captures it.
   */
  public void bindHolder(SeguroViewHolder holder, final int position)
  {
    holder.tituloSeguro.setText(((InsuranceAdhesion)this.seguros.get(position)).getSubtitle());
    holder.textoSeguro.setText(((InsuranceAdhesion)this.seguros.get(position)).getTitle());
    holder.textoCuota.setText(((InsuranceAdhesion)this.seguros.get(position)).getAnnualPremium().getFormatImporte());
    // Opens the insurance detail for the tapped row
    holder.rootLayout.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view)
      {
        // The lookup runs on each tap rather than at bind time, so it uses whatever the
        // integration holds at that moment.
        InsuranceProduct seguro = SegurosIntegrationHolder.getIntegration().getSeguro(SeguroClickAdapter.this.seguros.get(position).getNuc());
        // When no product is found for the nuc, the tap does nothing.
        if (seguro != null) {
          new DetalleSeguroAction(SeguroClickAdapter.this.context, seguro, SegurosIntegrationHolder.getIntegration().getPosicionSeguros().getPhoneNumber()).open();
        }
      }
    });
      }



  public int getItemCount() {

    // A null list gives zero rows instead of a NullPointerException.
    return seguros != null ? seguros.size() : 0;
    }
}
