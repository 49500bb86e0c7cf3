/*
 * Binds each product's subtitle and title, plus a daily cost that comes from the integration's
 * InsuranceProduct for the same nuc rather than from the list item. A tap on a row looks that
 * product up again and shows a SeguroDialog built from its nuc. Items only need to be BaseProduct,
 * since nothing here casts them. The integration is queried once per bind and once per tap.
 */
package seguros.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.actions.SeguroDialog;
import com.lanvoto.R;
import com.lanvoto.SegurosIntegrationHolder;
import insurance.vo.BaseProduct;
import insurance.vo.InsuranceProduct;

import java.util.ArrayList;

public class SeguroDetalleAdapter
  extends RecyclerView.Adapter<SeguroViewHolder>
{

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



    public SeguroDetalleAdapter( Context context,  ArrayList<BaseProduct> seguros) {
        this.context = context;
      this.seguros = seguros;
    }

  public SeguroViewHolder inflateHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seguros_zalbetec, parent, false);
    return new SeguroViewHolder(v);
  }

  public void bindHolder(SeguroViewHolder holder, final int position) {
    // No cast, so any BaseProduct subtype is accepted.
    BaseProduct element = this.seguros.get(position);
    holder.tituloSeguro.setText(element.getSubtitle());
    holder.textoSeguro.setText(element.getTitle());
    // The fee shown is the product's on/off daily cost, getOnOffSettings().getCosteDiario(),
    // formatted.
    InsuranceProduct seg = SegurosIntegrationHolder.getIntegration().getSeguro(element.getNuc());
    // When the integration has no product for this nuc, the fee text is cleared.
    if (seg != null) {
      holder.textoCuota.setText(seg.getOnOffSettings().getCosteDiario().getFormatImporte());
    } else {
      // Writing an empty string, rather than skipping the call, stops a recycled row from keeping
      // the previous item's fee.
      holder.textoCuota.setText("");
    }
    holder.rootLayout.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        // A fresh lookup by nuc; if it returns null, the tap does nothing.
        InsuranceProduct seg=SegurosIntegrationHolder.getIntegration().getSeguro(SeguroDetalleAdapter.this.seguros.get(position).getNuc());
        if (seg != null) {
          // The dialog receives only the nuc, not the product found.
          new SeguroDialog(SeguroDetalleAdapter.this.context,seg.getNuc()).show();
        }
      }
    });
      }



  public int getItemCount() {
    // A null list gives zero rows instead of a NullPointerException.
    return seguros != null ? seguros.size() : 0;
    }
}
