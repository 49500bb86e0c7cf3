/*
 * Holds the seven views of one product row, looked up once when the holder is created so
 * ProductListAdapter can rebind without searching the view tree. Both item layouts the adapter
 * inflates need every one of these ids, because bindItem uses all seven fields without null
 * checks.
 */
package app.catalog.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.catalogoproductos.R;

/**
 * Contenedor de la vista para los productos.
 */

public class ProductViewHolder extends RecyclerView.ViewHolder {
    public View cardView;
    public ImageView backgroundImage;
    public ImageView productImage;
    public TextView titleText;
    public TextView bodyText;
    public TextView contractButton;
    public TextView moreInfoButton;


    public ProductViewHolder(View itemView) {
        super(itemView);
        cardView = itemView.findViewById(R.id.rl_tarjeta);
        backgroundImage = itemView.findViewById(R.id.iv_producto_background);
        productImage = itemView.findViewById(R.id.iv_producto);
        titleText = itemView.findViewById(R.id.tv_producto_titulo);
        bodyText = itemView.findViewById(R.id.tv_producto_texto);
        contractButton = itemView.findViewById(R.id.botonContratarProducto);
        moreInfoButton = itemView.findViewById(R.id.botonMasInformacionProducto);
    }
}
