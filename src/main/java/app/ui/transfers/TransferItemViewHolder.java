/*
 * Holds the views of one transfer-list row, looked up once when the holder is built so the adapter
 * can fill them on each bind without searching the layout again.
 */
package app.ui.transfers;


import es.caixagalicia.activamovil.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


/**
 * ViewHolder para adaptador de items de cuentas.
 *
 */
public class TransferItemViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout rootLayout;
    public TextView aliasText;
    public TextView balanceText;
    public ImageView cardImage;
    public LinearLayout imageContainer;
    
    public TransferItemViewHolder(View itemView) {
        super(itemView);
        
        // Each lookup expects these ids in the inflated row layout; a missing id leaves its field
        // null and the adapter's later setText fails.
        rootLayout = (LinearLayout) itemView.findViewById(R.id.view_root);
        aliasText = (TextView)itemView.findViewById(R.id.alias);
        balanceText = (TextView)itemView.findViewById(R.id.saldo);
        cardImage = (ImageView)itemView.findViewById(R.id.img_cuenta_tarjeta);
        imageContainer = (LinearLayout)itemView.findViewById(R.id.ly_image_container);
    }
}
