/*
 * Shows a RecyclerView list of accounts and cards as transfer choices. onCreateViewHolder inflates
 * a row into a TransferItemViewHolder, and onBindViewHolder hands it to bindItem. bindItem fills
 * the alias and balance text by product kind and sends row clicks to the callback with the row
 * position. The constructor's flag picks which balance each row shows, and the card image loader
 * built there is reused for every card row.
 */
package app.ui.transfers;


import es.caixagalicia.activamovil.R;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.elroro.vo.ProductVO;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.TarjetaVO;

import app.callback.AccountClickCallback;
import app.cardimage.CardImageLoader;
import app.cardimage.CardViewHolder;

import java.util.Vector;

/**
 * Adaptador para el listado de cuentas y tarjetas de traspaso.
 *
 */
public class TransferItemsAdapter extends RecyclerView.Adapter {

    /**
     * Backing list, read by position; when null the list shows no rows.
     */
    private Vector<ProductVO> items;
    private Context context;
    private CardImageLoader cardRenderer;
    private AccountClickCallback clickListener;
    /**
     * When true, rows show the available amount; when false, an account shows its balance and a
     * card its drawn amount.
     */
    private boolean showAvailableBalance;


    public TransferItemsAdapter(Context context, Vector<ProductVO> items, AccountClickCallback callback,
                                                   boolean showAvailableBalance) {
        this.items = items;
        this.context = context;

        //Cargador de imagenes para las tarjetas de la lista
        this.cardRenderer = new CardImageLoader(this.context);
        this.clickListener = callback;
        this.showAvailableBalance = showAvailableBalance;
    }

    /**
     * Create a view holder using on a view type id.
     *
     * @param parent The parent ViewGroup.
     * @param viewType The viewtype Id.
     * @return The corresponding ViewHolder.
     */
    public TransferItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View viewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_traspasos, parent, false);

        return new TransferItemViewHolder(viewHolder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored downstream, so every row uses the same layout.
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TransferItemViewHolder)holder, position);
    }

    /**
     * Displays an item in a view holder.
     *
     * @param holder The view holder where the item is displayed.
     * @param position The position of the item that is needed to display.
     */
    public void bindItem(TransferItemViewHolder holder, final int position) {

        ProductVO destination = items.get(position);

        // Accounts get a fixed selector drawable and an opaque image background; everything else
        // takes the card branch.
        if(destination instanceof CuentaVO) {

            CuentaVO cuenta = (CuentaVO)destination;

            holder.aliasText.setText(cuenta.getAlias());

			if(showAvailableBalance) {
				holder.balanceText.setText(cuenta.getSaldoDisponible() + " " + cuenta.getMoneda());
			} else {
				holder.balanceText.setText(cuenta.getSaldo() + " " + cuenta.getMoneda());
			}

			holder.cardImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_cuenta_origen_selector));
			holder.imageContainer.setBackgroundResource(R.drawable.background_traspasos_item_imagen);
		    // The listener captures the bound position, so a click reports the index this row had
		    // when it was last bound.
		    holder.rootLayout.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
				    clickListener.onAccountClick(position);
			    }
		    });
        } else {

            // Any other ProductVO subclass throws ClassCastException here.
            TarjetaVO tarjeta = (TarjetaVO)destination;

            holder.aliasText.setText(tarjeta.getAlias());

			if(showAvailableBalance) {
				holder.balanceText.setText(tarjeta.getImporteDisponible() + " " + tarjeta.getMoneda());
			} else {
				holder.balanceText.setText(tarjeta.getImporteDispuesto() + " " + tarjeta.getMoneda());
			}

			// Only the image view is given; the other two holder slots are passed as null.
			CardViewHolder cardHolder = new CardViewHolder(holder.cardImage, null, null);

            // Screen metrics are read again on each card bind and passed to the loader with the
            // card and its holder.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displaymetrics);

			cardRenderer.displayCardImageWithMode(tarjeta, cardHolder, null, null, displaymetrics, true);
			// Card rows use the transparent background, unlike account rows.
			holder.imageContainer.setBackgroundResource(R.drawable.background_traspasos_item_imagen_transparent);

			holder.rootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickListener.onAccountClick(position);
				}
			});
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return items != null ? items.size() : 0;
    }

}
