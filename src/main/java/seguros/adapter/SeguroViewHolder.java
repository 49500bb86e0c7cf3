/*
 * Looks up the five child views of one inflated row once, in the constructor, so each bind writes
 * to fields instead of searching the view tree again.
 */
package seguros.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvoto.R;

/**
 * Holds the views of item_seguros_zalbetec, the layout every adapter here inflates.
 */
public class SeguroViewHolder extends RecyclerView.ViewHolder
{

    public TextView tituloSeguro;
    public TextView textoSeguro;
    public TextView textoCuota;
    public TextView mesActivo;

    /**
     * Package-private; SeguroClickAdapter and SeguroDetalleAdapter attach their click listeners to
     * it.
     */
    ConstraintLayout rootLayout;

    public SeguroViewHolder(View v)
    {
        super(v);
        // The cast requires view_root to be a ConstraintLayout in the layout, or construction
        // throws ClassCastException.
        rootLayout = (ConstraintLayout)v.findViewById(R.id.view_root);
        tituloSeguro = (TextView)v.findViewById(R.id.tv_titulo_seguro);
        textoSeguro = (TextView)v.findViewById(R.id.tv_texto_seguro);
        textoCuota = (TextView)v.findViewById(R.id.tv_texto_cuota);
        mesActivo = (TextView)v.findViewById(R.id.tv_mes_activo);
    }
}
