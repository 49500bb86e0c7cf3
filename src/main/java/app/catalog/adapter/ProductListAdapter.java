/*
 * Fills a RecyclerView with catalog products whose look depends on the product type string. Each
 * bind picks an image URL for the screen density and shows a type-specific placeholder while
 * Picasso loads the image into the background view. It also sets the title, the HTML body and the
 * contract button label, and wires the card, contract and more-info clicks to the
 * ProductClickListener with the bound position. Type "CatalogoTarjetas" gets the compact layout,
 * an active card click and a placeholder removed from the layout once the image loads; every other
 * type gets the expanded layout.
 */
package app.catalog.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elroro.utils.DensityUtils;
import com.elroro.utils.UiUtils;
import com.catalogoproductos.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import app.catalog.listener.ProductClickListener;
import app.catalog.model.Product;

import java.util.ArrayList;

/**
 * Adaptador para el listado de productos.
 */

public class ProductListAdapter extends RecyclerView.Adapter {

    private DisplayMetrics metrics;
    /**
     * The list is shared with the caller, not copied; getItemCount treats null as empty.
     */
    private ArrayList<Product> items;
    private Context context;
    private ProductClickListener clickListener;
    private String productType;

    public ProductListAdapter(String productType, ArrayList<Product> items, Context context, DisplayMetrics metrics, ProductClickListener clickListener) {
        this.items = items;
        this.context = context;
        this.clickListener = clickListener;
        this.metrics = metrics;
        this.productType = productType;
    }

    public ProductViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        // Case-insensitive match; every other type, including unknown ones, uses the expanded item
        // layout.
        if (productType.equalsIgnoreCase("CatalogoTarjetas")) {
            return new ProductViewHolder(LayoutInflater
                    .from(context).inflate(R.layout.fragment_catalogo_productos_listado_item, parent, false));
        } else {
            return new ProductViewHolder(LayoutInflater
                    .from(context).inflate(R.layout.fragment_catalogo_productos_listado_item_expandido, parent, false));
        }


    }

    public void bindItem(final ProductViewHolder itemHolder, final int position) {

        Product producto = items.get(position);
        String imageUrl = producto.getImageUrl();

        // Replaces the default URL with the one DensityUtils.pickByDensity returns from the low,
        // regular and high variants.
        if (metrics != null) {
            imageUrl = DensityUtils.pickByDensity(metrics, producto.getImageUrlLow(), producto.getImageUrl(), producto.getImageUrlHigh());
        }

        // The position is captured at bind time, so the listener receives the index the row had
        // when it was last bound.
        itemHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only card catalogs react to taps on the whole card; other types rely on the two
                // buttons.
                if (productType.equalsIgnoreCase("CatalogoTarjetas")) {
                    clickListener.onCardClick(position);
                }

            }
        });

        itemHolder.contractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onContractClick(position);
            }
        });

        itemHolder.moreInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onMoreInfoClick(position);
            }
        });


        int placeholderId;
        if (productType.equalsIgnoreCase("CatalogoSeguros")) {
            placeholderId = R.drawable.placeholder_seguros;
        } else {
            placeholderId = R.drawable.placeholder_card;
        }
        // Reset on every bind because holders are recycled and an earlier load may have hidden the
        // placeholder.
        itemHolder.productImage.setImageResource(placeholderId);
        itemHolder.productImage.setVisibility(View.VISIBLE);

        if (imageUrl != null && !imageUrl.isEmpty()) {
            Picasso.get()
                    .load(imageUrl)
                    .into(itemHolder.backgroundImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            // GONE frees the placeholder's space in the card layout, while
                            // INVISIBLE keeps it.
                            if (productType.equalsIgnoreCase("CatalogoTarjetas")) {
                                itemHolder.productImage.setVisibility(View.GONE);
                            } else {
                                itemHolder.productImage.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
        } else {
            // Cancelling stops a pending load started for an earlier item from landing in this
            // recycled view.
            Picasso.get().cancelRequest(itemHolder.backgroundImage);
            itemHolder.backgroundImage.setImageDrawable(null);
        }

        itemHolder.titleText.setText(producto.getTitle());
        itemHolder.bodyText.setText(UiUtils.fromHtml(producto.getBody()));

        // Contractable products get the contratar label, others the solicitar label.
        if(items.get(position).isContractable()) {
            itemHolder.contractButton.setText(context.getString(R.string.contrataciontarjetas_boton_contratar));
        } else {
            itemHolder.contractButton.setText(context.getString(R.string.contrataciontarjetas_boton_solicitar));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ProductViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

}
