/*
 * Feeds a RecyclerView with one row per Card, each inflated from tj_virtual_row and painted
 * according to whether the card is active. Callers fill the list through replaceItems or addItems,
 * which also store the TarjetaVO that row clicks later pass on, and both redraw every row. Binding
 * writes the card's alias, status, initials, number and euro amounts, picks colours and images by
 * state, and on Lollipop and later gives three views transition names keyed by position. A tap on
 * a row builds shared-element pairs from those names and launches the virtual card detail screen
 * with the row's card, the stored TarjetaVO and the row position.
 */
package es.allatro.bancamovil.reports.tjvirtual;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.elroro.utils.UiUtils;
import com.elroro.vo.TarjetaVO;
import com.elroro.vo.Card;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import es.caixagalicia.activamovil.R;

import java.util.ArrayList;
import java.util.Vector;

import app.navigation.VirtualCardDetailActivityAction;

public class TarjetaVirtualAdapter extends RecyclerView.Adapter {

    private Context context;
	private ArrayList<Card> items;
	private FloatingActionButton fab;
	/**
	 * Shared by all rows and replaced by each replaceItems or addItems call; the click handler
	 * reads it at tap time, so a tap after a later call sends the newer value.
	 */
	private TarjetaVO tarjeta;
	
    public TarjetaVirtualAdapter(Context context, FloatingActionButton fab) {
		this.context = context;
		this.fab = fab;
		this.items = new ArrayList<Card>();
	}

    /**
     * Keeps the same ArrayList instance and swaps its contents; a null tarjetas makes addAll throw
     * NullPointerException before the redraw.
     */
    public void replaceItems(TarjetaVO tarjeta, Vector<Card> tarjetas) {
		this.tarjeta = tarjeta;
    	this.items.clear();
    	this.items.addAll(tarjetas);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Appends without checking for cards already listed, so passing the same cards twice shows
	 * them twice; notifyDataSetChanged rebinds every row, not only the new ones.
	 */
	public void addItems(TarjetaVO tarjeta, Vector<Card> tarjetas) {
		this.tarjeta = tarjeta;
		this.items.addAll(tarjetas);
		this.notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a TarjetaViewHolder.
        TarjetaViewHolder viewHolder = (TarjetaViewHolder)holder;
		bindViewHolder(viewHolder, position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
	
	public TarjetaViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View v = inflater.inflate(R.layout.tj_virtual_row, parent, false);
		return new TarjetaViewHolder(v);
	}
	
	public void bindViewHolder(TarjetaViewHolder holder, int position) {
		Card tarjeta = this.items.get(position);
		// Holders are recycled, so item and position must be rewritten on every bind for the click
		// listener to open the card now shown.
		holder.item = tarjeta;
		holder.position = position;
		
		holder.aliasText.setText(tarjeta.getAlias());
		holder.statusText.setText(tarjeta.getStatus());
		// Active cards get the positive status colour, corporate alias, dot level 1, the activa
		// drawable and black amounts and number; any other card gets red status, the
		// cancelled-text colour elsewhere, dot level 0 and the cancelada drawable.
		if(tarjeta.isActive()){
			//Activa
			calData(position, holder, context.getResources().getColor(R.color.toxo_positive)
					, context.getResources().getColor(R.color.toxo_corporate), 1
					, context.getResources().getColor(R.color.toxo_black), R.drawable.tjvirtual_activa
					, context.getResources().getColor(R.color.toxo_black)
					, context.getResources().getColor(R.color.toxo_black));
			
			
		}else{
			//No activa
			calData(position, holder, context.getResources().getColor(R.color.toxo_red)
					, context.getResources().getColor(R.color.colorTextosTarjetaCancelada)
					, 0, context.getResources().getColor(R.color.colorTextosTarjetaCancelada)
					, R.drawable.tjvirtual_cancelada
					, context.getResources().getColor(R.color.colorTextosTarjetaCancelada)
					, context.getResources().getColor(R.color.colorTextosTarjetaCancelada));		
				
		}
		
		holder.initialsText.setText(tarjeta.getInitials());
		holder.numberText.setText(tarjeta.getFormattedCardNumber());
		
		// Each amount gets a trailing " €" before formatting, so an authorized amount of "150,00"
		// is shown from "150,00 €".
		String limit = tarjeta.getAuthorizedAmountEuros() + " €";
		String balance = tarjeta.getChargedAmountEuros() + " €";
		UiUtils.setSmallSuffixText(limit, holder.limitText);
		UiUtils.setSmallSuffixText(balance, holder.balanceText);
		
		// Transition names need Lollipop; the position suffix keeps them unique per row, e.g. row
		// 2 yields "estadotjvirtual2", and the click handler reads these names back.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			holder.cardImage.setTransitionName("estadotjvirtual" + position);
			holder.statusDot.setTransitionName("puntoestadotjvirtual" + position);
			holder.statusText.setTransitionName("textoestadotjvirtual" + position);
		}
	}

	/**
	 * Applies values by argument order: resulColor to the status text, resulColor2 to the alias,
	 * tjvirtualCancelada as the card image for either state, level on the status dot, then
	 * resulColor3, resulColor4 and resulColor5 to limit, balance and number.
	 */
	private void calData(int position, TarjetaViewHolder holder, int resulColor
			, int resulColor2, int level, int resulColor3, int tjvirtualCancelada
			, int resulColor4, int resulColor5) {
		holder.statusText.setTextColor(resulColor);
		holder.aliasText.setTextColor(resulColor2);
		holder.cardImage.setImageResource(tjvirtualCancelada);
		holder.statusDot.setImageLevel(level);
		holder.limitText.setTextColor(resulColor3);
		holder.balanceText.setTextColor(resulColor4);
		holder.numberText.setTextColor(resulColor5);
		
	}

    public class TarjetaViewHolder extends RecyclerView.ViewHolder {
		private View stateImageView;
		private TextView aliasText;
		private TextView limitText;
		private TextView balanceText;
		private TextView statusText;
		private TextView numberText;
		private TextView initialsText;
		private ImageView statusDot;
		private ImageView cardImage;
		/**
		 * Rewritten by bindViewHolder on each bind and read by the click listener when the row is
		 * tapped.
		 */
		private Card item;
		private int position;

		public TarjetaViewHolder(View itemView) {
			super(itemView);
			stateImageView = itemView.findViewById(R.id.imagenEstado);
            aliasText = (TextView) itemView.findViewById(R.id.textViewAliasTarjeta);
            limitText = (TextView) itemView.findViewById(R.id.textViewLimiteAutorizado);
            balanceText = (TextView) itemView.findViewById(R.id.textViewSaldoDispuesto);
            statusText = (TextView) itemView.findViewById(R.id.textViewEstadoTarjeta);
            numberText = (TextView) itemView.findViewById(R.id.textViewNumeroTarjeta);
            initialsText= (TextView) itemView.findViewById(R.id.textViewIniciales);
            statusDot = (ImageView) itemView.findViewById(R.id.puntoEstadoMovimiento);
            cardImage = (ImageView) itemView.findViewById(R.id.imageViewVirtualCard);

            itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Below Lollipop this stays null and the detail action receives null instead
					// of shared-element pairs.
					Pair[] transitionViews = null;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						transitionViews = new Pair[] {
								Pair.create(cardImage, cardImage.getTransitionName()),
								Pair.create(statusDot, statusDot.getTransitionName()),
								Pair.create(statusText, statusText.getTransitionName())
						};
					}

					// Uses the adapter's context and its current tarjeta together with this
					// holder's card and position.
					VirtualCardDetailActivityAction action = new VirtualCardDetailActivityAction(context, item, tarjeta, transitionViews, position);
					action.launch();
				}
			});
		}
	}
}
