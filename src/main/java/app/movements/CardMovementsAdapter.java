/*
 * Shows a card's movements as a list split into day sections, with at most one row expanded at a
 * time. The base adapter groups movements using getSectionKey and wraps each one in a CardItem
 * through createItem. createViewHolder picks the long or short layout from the item's selected
 * flag, and bindViewHolder fills the matching holder and then the fields both holders share. Both
 * row kinds read the card stored by setCards, so it must be set before rows are bound. In the
 * expanded row, a movement linked to a bolsillo can open a management dialog that leads to the
 * change-payment, change-terms or prepayment dialogs.
 */
package app.movements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elroro.vo.BolsilloVO;
import com.elroro.vo.TarjetaVO;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.vo.CardMovement;

import app.log.DebugLog;
import app.fenretec.AmortizeDialog;
import app.fenretec.ChangePlazosDialog;
import app.fenretec.ChangePocketDialog;
import movements.CardActionListener;

import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Adds card-specific layouts, kind icons and Fenretec management on top of the base class, which
 * keeps the sections, the selection flags and the date formatters.
 */
public class CardMovementsAdapter extends SectionedMovementsAdapter {
	
	/**
	 * Read on every bind for its Fenretec flag and its bolsillo map, and handed to each management
	 * dialog. It is set only through setCards.
	 */
	private TarjetaVO card;
	private static String TAG = "TarjetasSectionedAdapter";
	/**
	 * Handed to the change-payment and change-terms dialogs; the prepayment dialog is built
	 * without it.
	 */
	private CardActionListener callback;
	/**
	 * Decides whether NOTIFICACION or MANUAL is sent as origen_acceso with the management
	 * analytics event, and is passed to all three management dialogs.
	 */
	private boolean fromNotification;
	
	/**
	 * setData clears any earlier contents before grouping cMovArray. The card is not set here, so
	 * setCards still has to supply it before rows are bound.
	 */
	public static CardMovementsAdapter create(Context context, Vector<CardMovement> cMovArray, CardActionListener callback, boolean fromNotification) {
		CardMovementsAdapter adapter = new CardMovementsAdapter(context);
		adapter.setData(cMovArray);
		adapter.setCallback(callback);
		adapter.setFromNotification(fromNotification);
		return adapter;
	}
	
	public CardMovementsAdapter(Context context) {
		super(context);		
	}
	
	/**
	 * Appends sortedTrans to the sections already present without clearing them, so movements for
	 * a day that already has a section are added at the end of that section.
	 */
	public void setCards(Vector sortedTrans, TarjetaVO sTarjeta) {		
		card = sTarjeta;
		super.addItems(sortedTrans);
	}

	@Override
	protected String getSectionKey(Object item) {
		CardMovement cmov = (CardMovement)item;
		
		// The timestamp is read as seconds and multiplied by 1000L into milliseconds in long
		// arithmetic. For example, 86400 becomes 86400000 ms. Every movement whose date formats to
		// the same header text shares a section.
		Date d = new Date(cmov.getTimestamp()*1000L);
		
		return formatSectionDate(d);
	}

	@Override
	protected MovementItem createItem(Object data, boolean selected) {
		// addItems passes false for every new item, so each row starts collapsed.
		return new CardItem((CardMovement)data, selected);
	}

	@Override
	protected ItemHolder createViewHolder(Context context, ViewGroup viewGroup, int itemViewType) {
		
		// bindViewHolder casts the holder according to the item's selected flag, so the selected
		// view type must get the long holder and every other type the short one.
		if (itemViewType == VIEW_SHORT_SELECTED) {
			LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	View view = layoutInflater.inflate(R.layout.toxo_tarjetas_row_long, viewGroup, false);
	    	
	    	return new LongCardRowHolder(view);
		} else {
			LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	View view = layoutInflater.inflate(R.layout.toxo_tarjetas_row_short, viewGroup, false);
	    	
	    	return new ShortCardRowHolder(view);
		}
	}

	@Override
	protected void bindViewHolder(Context context, int section, int itemPosition, ItemHolder holder) {
		// movementNum and movement are final because the click listeners created below capture
		// them.
		final MovementItem tag = getItem(section, itemPosition);
    	CardMovement cMov = (CardMovement)tag.getData();
    	final String movementNum = cMov.getNumber();
		final CardMovement movement = cMov;
    	String amount = cMov.getAmount();
    	String currency = cMov.getCurrency();
    	String concept = cMov.getConcept();
		// Stays empty unless a short row on a Fenretec card finds a debit label or a matching
		// bolsillo description.
		String multiBagName = "";
    			
    	if (tag.isSelected()) {
    	
			LongCardRowHolder resultHolder = (LongCardRowHolder)holder;
			Date d = null;
			try {
				// The raw date is expected as dd-MM-yyyy. If parsing fails, d stays null and the
				// unparsed string is shown instead of the display format.
				d = dashDateFormat.parse(cMov.getDate());
			} catch (ParseException ignore) {}

			if (d!=null) {
				resultHolder.dateText.setText(displayDateFormat.format(d));
			} else {
				resultHolder.dateText.setText(cMov.getDate());
			}
			
			resultHolder.merchantText.setText(cMov.getMerchant());
			resultHolder.cityText.setText(cMov.getCity());
			// getStateLabel falls back to the raw status text when the code has no label.
			resultHolder.stateText.setText(getStateLabel(context, cMov.getStatus()));
			resultHolder.typeText.setText(cMov.getFacTypeDesc());

			// The parsed status code becomes the image level, which selects the matching entry of
			// the dot drawable. A null status leaves the level as it was.
			if (cMov.getStatus()!=null) {
				Integer status = Integer.parseInt(cMov.getStatus());
				resultHolder.statusDot.setImageLevel(status);
			}

			// The movement number is the key for share and PDF. A null number disables both
			// buttons and hides the PDF layout.
			bindActions(movementNum, resultHolder.shareButton, resultHolder.pdfButton, resultHolder.pdfLayout);

			// This block is shown only for Fenretec cards whose bolsillo map has an entry for this
			// movement's external reference. That entry supplies the payment description and the
			// payment type used below.
			if (card.isFenretec() && card.getBolsillos()!=null &&
					card.getBolsillos().get(cMov.getExternalRefNum()) != null) {

				BolsilloVO bolsillo = card.getBolsillos().get(cMov.getExternalRefNum());
				resultHolder.multiBagLayout.setVisibility(View.VISIBLE);
				// Fixed suffixes are appended to the raw strings: months for the term, and the
				// euro sign for the pending amount and the monthly fee.
				resultHolder.mbTermText.setText(cMov.getInstallmentsOp() + " meses");
				resultHolder.mbPendingText.setText(cMov.getPendingAmount() + " €");

				if (bolsillo != null)
					resultHolder.mbPaymentText.setText(bolsillo.getDescripcion());
				else
					resultHolder.mbPaymentText.setText("");
				resultHolder.mbInstallmentText.setText(cMov.getMonthlyFee() + " €");

				// The manage button appears when at least one of the three operations is allowed.
				// showManagementDialog checks the same flags and shows only the matching sections.
				if (cMov.getChangeAccount() || cMov.getChangeInstallments() || cMov.getAmortizable()) {
					resultHolder.manageButton.setVisibility(View.VISIBLE);
					resultHolder.manageButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showManagementDialog(movement);
						}
					});



				} else {
					resultHolder.manageButton.setVisibility(View.GONE);
				}
				// Payment type 9 shows terms and pending amount, 15 shows installments
				resultHolder.termsLayout.setVisibility(bolsillo.getFormaPago() == 9 ? View.VISIBLE : View.GONE);
				resultHolder.pendingLayout.setVisibility(bolsillo.getFormaPago() == 9 ? View.VISIBLE : View.GONE);
				resultHolder.installmentsLayout.setVisibility(bolsillo.getFormaPago() == 15 ? View.VISIBLE : View.GONE);
			} else {
				resultHolder.multiBagLayout.setVisibility(View.GONE);
			}
    	} else {
			// Used for every unselected item; the cast relies on createViewHolder having built a
			// short holder for that view type.
			ShortCardRowHolder resultHolder = (ShortCardRowHolder)holder;
    		
    		if (card.isFenretec()) {
    			resultHolder.multiBagText.setVisibility(View.VISIBLE);

				// A debit movement shows the fixed debit label. Any other movement shows the
				// description of the bolsillo found by external reference, or an empty label when
				// there is none.
				if (cMov.getDebit())
					multiBagName = getContext().getResources().getString(R.string.tipo_movimiento_debito);
				else if (card.getBolsillos() != null) {
					BolsilloVO bolsillo = card.getBolsillos().get(cMov.getExternalRefNum());

					if (bolsillo!=null)
						multiBagName =  bolsillo.getDescripcion();
				}
    			
    			resultHolder.multiBagText.setText(multiBagName);
    		} else {
    			resultHolder.multiBagText.setVisibility(View.GONE);
    		}
    		
    		resultHolder.typeText.setText(cMov.getFacTypeDesc());
    		if (cMov.getStatus()!=null) {
    			Integer status = Integer.parseInt(cMov.getStatus());
    			resultHolder.statusIcon.setImageLevel(status);
    		}
    	}

    	// Both holders extend MovementRowHolder, so the shared fields are bound here for either
    	// kind. Only collapsed rows get the kind icon image, while both get the kind colour.
    	MovementRowHolder resultHolder = (MovementRowHolder)holder;
    	bindTypeIcon(resultHolder.typeIcon, cMov, !tag.isSelected());
    	
    	// The last item of a section hides the bottom line and the full indicator and shows the
    	// partial one. For example, position 4 in a section of 5 gives 5 == 4+1. Every other row
    	// shows the line and the full indicator.
    	if (getSectionSize(section) == itemPosition+1) {
    		resultHolder.bottomLine.setVisibility(View.GONE);
    		resultHolder.fullIndicator.setVisibility(View.GONE);
    		resultHolder.partialIndicator.setVisibility(View.VISIBLE);
    	} else {
    		resultHolder.bottomLine.setVisibility(View.VISIBLE);
    		resultHolder.fullIndicator.setVisibility(View.VISIBLE);
    		resultHolder.partialIndicator.setVisibility(View.GONE);
    	}
    	
    	resultHolder.conceptText.setText(concept);
    	resultHolder.amountText.setText(amount+" "+currency);
    	// colorAmount reads the text set just above, so it must run after setText.
    	colorAmount(context, resultHolder.amountText);
    	
    	// The wrapper is stored on the view, and the listener reads it from there when the row is
    	// clicked.
    	holder.itemView.setTag(R.id.toxo_cuentas_row_data, tag);
    	holder.itemView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				MovementItem currentTag = (MovementItem)view.getTag(R.id.toxo_cuentas_row_data);
				// Tapping the expanded row collapses it; tapping any other row expands it and
				// collapses the rest. notifyDataSetChanged rebinds every row, which swaps view
				// types between short and long.
				boolean selected = !currentTag.isSelected();
				deselectAll();
				currentTag.setSelected(selected);
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Sends the analytics event and then shows one section for each allowed operation. Tapping a
	 * section opens that operation's dialog and dismisses this one. Nothing happens when no
	 * operation is allowed.
	 */
	private void showManagementDialog(final CardMovement cMov) {
		if (cMov.getChangeAccount() || cMov.getChangeInstallments() || cMov.getAmortizable()) {
			Hashtable extras = new Hashtable();
			if (fromNotification) {
				extras.put("origen_acceso","NOTIFICACION");
			} else {
				extras.put("origen_acceso","MANUAL");
			}
			AnalyticsHelper.trackEvent("Fenretec_Gestionar",extras);

			View alertDialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialogo_gestion_fenretec, null);
			View vSeccionCambioPago = alertDialogView.findViewById(R.id.seccionCambioPago);
			View vSeccionCambioPlazos = alertDialogView.findViewById(R.id.seccionCambioPlazos);
			View vSeccionAmortizar = alertDialogView.findViewById(R.id.seccionAmortizar);

			vSeccionCambioPago.setVisibility(cMov.getChangeAccount() ? View.VISIBLE : View.GONE);
			vSeccionCambioPlazos.setVisibility(cMov.getChangeInstallments() ? View.VISIBLE : View.GONE);

			vSeccionAmortizar.setVisibility(cMov.getAmortizable() ? View.VISIBLE : View.GONE);


			final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
			alertDialog.setView(alertDialogView);
			alertDialog.setCancelable(true);

			final AlertDialog dialog = alertDialog.create();

			vSeccionCambioPago.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					openChangePaymentDialog(cMov);
					dialog.dismiss();
				}
			});

			vSeccionCambioPlazos.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					openChangeTermsDialog(cMov);
					dialog.dismiss();
				}
			});

			vSeccionAmortizar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					openPrepaymentDialog(cMov);
					dialog.dismiss();
				}
			});




			// The width is 83% of the visible display frame measured from the dialog's decor view.
			// For example, a frame 1080 pixels wide gives (int)(1080 × 0.83f) = 896.
			Rect visibleWindow = new Rect();
			WindowManager.LayoutParams layoutParams = null;
			dialog.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleWindow);

			layoutParams = new WindowManager.LayoutParams();
			layoutParams.copyFrom(dialog.getWindow().getAttributes());

			layoutParams.width = (int)((float)visibleWindow.width() * 0.83f);
			dialog.getWindow().setAttributes(layoutParams);

			// Giving the content view the same minimum width stops it from shrinking below the
			// window width set above.
			alertDialogView.setMinimumWidth((int)((float)visibleWindow.width() * 0.83f));
			dialog.show();
		}

	}

	/**
	 * Each opener builds its dialog with the current card and the origin flag and shows it at
	 * once.
	 */
	private void openChangePaymentDialog(CardMovement cMov) {
		new ChangePocketDialog(getContext(), cMov, card, null, callback, fromNotification).show();
	}

	private void openChangeTermsDialog(CardMovement cMov) {
		new ChangePlazosDialog(getContext(), cMov, card, null, callback, fromNotification).show();
	}

	private void openPrepaymentDialog(CardMovement cMov) {
		new AmortizeDialog(getContext(), cMov, card, null, fromNotification).show();
	}

	/**
	 * Looks up its own detail views and also fills the inherited MovementRowHolder fields, which
	 * bindViewHolder uses for every row.
	 */
	class LongCardRowHolder extends MovementRowHolder {
		
		TextView dateText = null;
		TextView merchantText = null;
		TextView cityText = null;
		TextView stateText = null;
		TextView mbPaymentText = null;
		TextView mbTermText = null;
		TextView mbPendingText = null;
		TextView mbInstallmentText = null;
		Button shareButton = null;
		Button pdfButton = null;
		Button manageButton = null;
		LinearLayout pdfLayout = null;

		ImageView statusDot = null;
		TextView typeText = null;
		View multiBagLayout = null;
		View termsLayout = null;
		View pendingLayout = null;
		View installmentsLayout = null;

		LongCardRowHolder(View view) {
			super(view);

			partialIndicator = view.findViewById(R.id.partial_indicator);
			fullIndicator = view.findViewById(R.id.full_indicator);
			conceptText = (TextView)view.findViewById(R.id.movimientoConcepto);
			amountText = (TextView)view.findViewById(R.id.movimientoImporte);
			statusDot = (ImageView)view.findViewById(R.id.puntoEstadoMovimiento);
			typeText = (TextView)view.findViewById(R.id.movimientoTipo);
			bottomLine = view.findViewById(R.id.linea_inferior_movimientos);
			dateText = (TextView)view.findViewById(R.id.movimientoFechaContable);
			merchantText = (TextView)view.findViewById(R.id.movimientoComercio);
			cityText = (TextView)view.findViewById(R.id.movimientoPoblacion);
			stateText = (TextView)view.findViewById(R.id.movimientoEstado);
			shareButton = (Button)view.findViewById(R.id.boton_compartir);
			pdfButton = (Button)view.findViewById(R.id.boton_pdf);
			pdfLayout = (LinearLayout)view.findViewById(R.id.layout_pdf);
			typeIcon = (ImageView)view.findViewById(R.id.imgTipoMovimiento);
			multiBagLayout = view.findViewById(R.id.layoutFenretec);
			manageButton = (Button)view.findViewById(R.id.boton_gestionar);
			mbPaymentText = (TextView)view.findViewById(R.id.movimientoMBFormaPago);
			mbTermText = (TextView)view.findViewById(R.id.movimientoMBPlazo);
			mbPendingText = (TextView)view.findViewById(R.id.movimientoMBImportePendiente);
			termsLayout = view.findViewById(R.id.layoutPlazosMB);
			pendingLayout = view.findViewById(R.id.layoutImportePendienteMB);
			installmentsLayout = view.findViewById(R.id.layoutCuotasMB);
			mbInstallmentText = (TextView)view.findViewById(R.id.movimientoMBImporteCuota);
		}
	}
	
	/**
	 * Holds the collapsed row's views: the inherited shared fields plus the Fenretec label, the
	 * status icon and the type text.
	 */
	public class ShortCardRowHolder extends MovementRowHolder {
		
		public TextView multiBagText = null;
		public ImageView statusIcon = null;
		public TextView typeText = null;
		
		public ShortCardRowHolder(View view) {
			super(view);
			statusIcon = (ImageView)view.findViewById(R.id.puntoEstadoMovimiento);
			typeText = (TextView)view.findViewById(R.id.movimientoTipo);
			bottomLine = view.findViewById(R.id.linea_inferior_movimientos);
			partialIndicator = view.findViewById(R.id.partial_indicator);
			fullIndicator = view.findViewById(R.id.full_indicator);
			this.conceptText = (TextView)view.findViewById(R.id.movimientoConcepto);
			this.amountText = (TextView)view.findViewById(R.id.movimientoImporte);
			this.typeIcon = (ImageView)view.findViewById(R.id.imgTipoMovimiento);
			this.multiBagText = (TextView)view.findViewById(R.id.tipoFenreTec);
		}
	}
			
	/**
	 * Colours the background with the kind colour when it is a shape, gradient or plain colour
	 * drawable; other background types are left alone. mutate() gives this view its own drawable
	 * state, so the colour does not spread to other views that share the background resource.
	 */
	private void bindTypeIcon(ImageView imgView, CardMovement mov, boolean icon) {
		ColorIcon kind = getKindStyle(mov);
		
		Drawable bg = imgView.getBackground();
		
		if (bg instanceof ShapeDrawable) {
		    ShapeDrawable index = (ShapeDrawable)bg.mutate();
		    index.getPaint().setColor(kind.getColor());
		} else if (bg instanceof GradientDrawable) {
		    GradientDrawable index = (GradientDrawable)bg.mutate();
		    index.setColor(kind.getColor());
		} else if (bg instanceof ColorDrawable){
		    ColorDrawable index = (ColorDrawable)bg.mutate();
		    index.setColor(kind.getColor());
		}
		
		if (icon)
			imgView.setImageDrawable(kind.getIcon()); 
			
	}
	
	/**
	 * Compares getFacType without regard to case against a fixed list of codes, each with its own
	 * colour and drawable. Any code not listed gets the generic pair. A new ColorIcon is built on
	 * every call.
	 */
	private ColorIcon getKindStyle(CardMovement mov) {
		
		ColorIcon iconColor;
		
		if(mov.getFacType().equalsIgnoreCase("5") )			
			iconColor = new ColorIcon(Color.parseColor("#FF9933"),	getContext().getResources().getDrawable(R.drawable.card_mov_kind_5));		
		else if(mov.getFacType().equalsIgnoreCase("6"))
			iconColor = new ColorIcon(Color.parseColor("#F0C103"), getContext().getResources().getDrawable(R.drawable.card_mov_kind_6));
		else if(mov.getFacType().equalsIgnoreCase("7"))
			iconColor = new ColorIcon(Color.parseColor("#99CC66"), getContext().getResources().getDrawable(R.drawable.card_mov_kind_7));
		else if(mov.getFacType().equalsIgnoreCase("10"))
			iconColor = new ColorIcon(Color.parseColor("#5A85D7"), getContext().getResources().getDrawable(R.drawable.card_mov_kind_10));
		else if(mov.getFacType().equalsIgnoreCase("15"))
			iconColor = new ColorIcon(Color.parseColor("#990099"), getContext().getResources().getDrawable(R.drawable.card_mov_kind_15));	
		else if(mov.getFacType().equalsIgnoreCase("16"))
			iconColor = new ColorIcon(Color.parseColor("#FF9999"), getContext().getResources().getDrawable(R.drawable.card_mov_kind_16));	
		else if(mov.getFacType().equalsIgnoreCase("17"))
			iconColor = new ColorIcon(Color.parseColor("#CC6633"), getContext().getResources().getDrawable(R.drawable.card_mov_kind_17));			
		else if(mov.getFacType().equalsIgnoreCase("20"))	
			iconColor = new ColorIcon(Color.parseColor("#FF9966"), getContext().getResources().getDrawable(R.drawable.card_mov_kind_20));
		else if(mov.getFacType().equalsIgnoreCase("21"))
			iconColor = new ColorIcon(Color.parseColor("#669933"), getContext().getResources().getDrawable(R.drawable.card_mov_kind_21));
		else if(mov.getFacType().equalsIgnoreCase("22"))			
			iconColor = new ColorIcon(Color.parseColor("#9999FF"), getContext().getResources().getDrawable(R.drawable.card_mov_kind_22));	
		else if(mov.getFacType().equalsIgnoreCase("25"))			
			iconColor = new ColorIcon(Color.parseColor("#993366"), getContext().getResources().getDrawable(R.drawable.card_mov_kind_25));		
		else if(mov.getFacType().equalsIgnoreCase("26"))
			iconColor = new ColorIcon(Color.parseColor("#FF9999"), getContext().getResources().getDrawable(R.drawable.card_mov_kind_26));
		else if(mov.getFacType().equalsIgnoreCase("27"))
			iconColor = new ColorIcon(Color.parseColor("#CC6699"), getContext().getResources().getDrawable(R.drawable.card_mov_kind_27));
		else if(mov.getFacType().equalsIgnoreCase("30"))
			iconColor = new ColorIcon(Color.parseColor("#DEC3A9"), getContext().getResources().getDrawable(R.drawable.card_mov_kind_30));	
		else if(mov.getFacType().equalsIgnoreCase("31"))
			iconColor = new ColorIcon(Color.parseColor("#AAAA55"), getContext().getResources().getDrawable(R.drawable.card_mov_kind_31));	
		else if(mov.getFacType().equalsIgnoreCase("32"))
			iconColor = new ColorIcon(Color.parseColor("#99CCCC"), getContext().getResources().getDrawable(R.drawable.card_mov_kind_32));	
		else if(mov.getFacType().equalsIgnoreCase("33"))
			iconColor = new ColorIcon(Color.parseColor("#996699"), getContext().getResources().getDrawable(R.drawable.card_mov_kind_33));			
		else
			iconColor = new ColorIcon(Color.parseColor("#cc3300"), getContext().getResources().getDrawable(R.drawable.card_mov_kind_generic));		
		
		return iconColor;
	}
	
	/**
	 * Codes 0, 1, 3 and 4 map to string resources; any other number keeps the raw text. A null or
	 * non-numeric status fails in parseInt, is logged as a warning, and the raw value is returned.
	 */
	private String getStateLabel(Context context, String status) {
    	String result = status;
    	
    	try {
    		switch (Integer.parseInt(status)) {
			case 0:
				result = context.getString(R.string.messages_movimientos_tarjeta_estado0);
				break;
			case 1:
				result = context.getString(R.string.messages_movimientos_tarjeta_estado1);
				break;
			case 3:
				result = context.getString(R.string.messages_movimientos_tarjeta_estado3);
				break;
			case 4:
				result = context.getString(R.string.messages_movimientos_tarjeta_estado4);
				break;
			}
		} catch (Exception e) {
			DebugLog.warnWithTrace(TAG, "Error resolviendo estado [ "+status+" ]", e);
		}
    	
    	return result;
    }

	/**
	 * The dialogs receive the value held at the moment they open.
	 */
	public void setCallback(CardActionListener callback) {
		this.callback = callback;
	}

	public void setFromNotification(boolean fromNotification) {
		this.fromNotification = fromNotification;
	}

	/**
	 * Selection lives in this wrapper, not in the movement. Any rebuild through setData or
	 * addItems therefore starts new rows collapsed. getData returns the wrapped movement, which
	 * bindViewHolder casts back to CardMovement.
	 */
	private class CardItem implements SectionedMovementsAdapter.MovementItem {

		private CardMovement movement;
		private boolean selected;
		
		public CardItem(CardMovement m, boolean selected) {
			this.movement = m;
			this.selected = selected;
		}
		
		@Override
		public boolean isSelected() {
			return selected;
		}

		@Override
		public void setSelected(boolean selected) {
			this.selected = selected;
			
		}

		@Override
		public Object getData() {
			return getMovement();
		}

		public CardMovement getMovement() {
			return movement;
		}
	}
}
