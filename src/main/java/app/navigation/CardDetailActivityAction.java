package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import com.elroro.utils.AccountType;
import com.elroro.vo.TarjetaVO;

import app.session.SessionCache;
import app.ui.base.BaseContextHelper;

import es.allatro.bancamovil.reports.toxodetailmovements.ToxoMovimientosDetailActivity;

import java.util.Vector;

/**
 * Iniciar la actividad de detalle de una tarjeta.
 * 
 */
public class CardDetailActivityAction extends BaseContextHelper {

	/**
	 * Número de tarjeta seleccionado
	 */
	private int index;
	
	/**
	 * Ir directamente a la operación
	 */
	private boolean reverse = false;

	/**
	 * Sólo visualizar la tarjeta
	 */
	private boolean readOnly = false;
	
	/**
	 * Mostrar los movimientos desde el inicio
	 */
	private boolean showMovements = false;
	
	/**
	 * Texto del filtro de movimientos
	 */
	private String filterText;	
	
	/**
	 * Null unless a transition constructor was used. Null makes launch() do a plain start with no
	 * animation.
	 */
	private Pair<View, String>[] transitionPairs;
	
	/**
	 * Constructor de la actividad de Detalle de Tarjeta
	 * @param context
	 * @param index numero de tarjeta
	 * @param reverse ir directamente a la operación
	 */
	public CardDetailActivityAction(Context context, int index, boolean reverse) {
		super(context);
		setIndex(index);
		setReverse(reverse);
	}
	
	/**
	 * Constructor de la actividad de Detalle de Tarjeta
	 * @param context
	 * @param card tarjeta seleccionada
	 * @param reverse ir directamente a la operación
	 */
	public CardDetailActivityAction(Context context, TarjetaVO card, boolean reverse) {
		super(context);
		// The index is a position in the SessionCache card list. launch() sends that same list.
		index = findCardIndex(card);
		this.reverse = reverse;
	}
	
	/**
	 * Constructor de la actividad de Detalle de Tarjeta
	 * @param context
	 * @param card tarjeta seleccionada
	 * @param reverse ir directamente a la operación
	 */
	public CardDetailActivityAction(Context context, TarjetaVO card, boolean reverse, Pair<View, String>[] transitionPairs) {
		this(context, card, reverse);
		this.transitionPairs = transitionPairs;
	}
	
	/**
	 * Encontrar el indice de la tarjeta dentro del caché
	 *
	 * @param card the target card
	 * @return the index of the card in cache
	 */
	private int findCardIndex(TarjetaVO card) {
		// Cards are matched by number, ignoring case. The first match wins, and later duplicates
		// are skipped. With no match, the result equals the list size: with 3 cards and no match
		// it returns 3, one past the last index. A null card number throws NullPointerException.
		Vector<TarjetaVO> list = SessionCache.getInstance().getCards();
		boolean found = false;
		int counter = 0;
		for(TarjetaVO c : list) {
			if(!found) {
				if(c.getNumeroTarjeta().equalsIgnoreCase(card.getNumeroTarjeta())) {
					found = true;
				} else {
					counter++;
				}
			}
		}
		return counter;
	}
	
	/**
	 * Constructor de la actividad de Detalle de Tarjeta
	 * @param context
	 * @param index numero de tarjeta
	 * @param filterText texto incluido en el filtro
	 * @param mostrarMovimientos listar movimientos desde el inicio
	 */
	public CardDetailActivityAction(Context context, int index, String filterText, boolean mostrarMovimientos) {
		// The filter constructor always uses reverse=false.
		this(context, index, false);
		setFilterText(filterText);
		setShowMovements(mostrarMovimientos);
	}
	
	/**
	 * Constructor de la actividad de Detalle de Tarjeta
	 * @param context
	 * @param index numero de tarjeta
	 * @param reverse ir directamente a la operación
	 * @param readOnly sólo visualización
	 */
	public CardDetailActivityAction(Context context, int index, boolean reverse, boolean readOnly) {
		// Only this constructor sets readOnly. All others leave it false.
		this(context, index, reverse);
		this.readOnly = readOnly;
	}

	/**
	 * Constructor de la actividad de Detalle de Tarjeta
	 * @param context
	 * @param index numero de tarjeta
	 * @param reverse ir directamente a la operación
	 */
	public CardDetailActivityAction(Context context, int index, boolean reverse, Pair<View, String>[] transitionPairs) {
		this(context, index, reverse);
		this.transitionPairs = transitionPairs;
	}
	
	/**
	 * Realiza la acción de mostrar la actividad, se llama desde el punto donde se quiere activar.
	 */
	public void launch() {
		logExecution("TarjetaDetailActivityAction");
		
		// The full cached card list is sent, so EXTRA_INDEX must point into this same list.
		Vector<TarjetaVO> tarjetas = SessionCache.getInstance().getCards();
		
		Bundle bundle = new Bundle();
		bundle.putInt(ToxoMovimientosDetailActivity.EXTRA_INDEX, getIndex());
		bundle.putBoolean(ToxoMovimientosDetailActivity.EXTRA_GO_TO_OP, isReverse());
		bundle.putSerializable(ToxoMovimientosDetailActivity.EXTRA_PRODUCTOS, tarjetas);
		// The movement type is always the card type for this action.
		bundle.putSerializable(ToxoMovimientosDetailActivity.EXTRA_MOV_TYPE, AccountType.Companion.fromAccountType(AccountType.Tarjeta));
		// The filter text is sent only when it is not null.
		if (getFilterText() != null)
			bundle.putString(ToxoMovimientosDetailActivity.EXTRA_NUM_MOVIMIENTO, getFilterText());
		bundle.putBoolean(ToxoMovimientosDetailActivity.EXTRA_DESDE_NOTIFICACIONES, isShowMovements());
		// readOnly is sent under EXTRA_MOSTRAR_CONFIGURACION.
		bundle.putBoolean(ToxoMovimientosDetailActivity.EXTRA_MOSTRAR_CONFIGURACION, readOnly);
		
		// The plain start works with any context. The transition branch casts the context to
		// Activity and throws ClassCastException otherwise.
		if(transitionPairs == null){
			Intent intent = new Intent(getContext(), ToxoMovimientosDetailActivity.class);
			intent.putExtras(bundle);		
			getContext().startActivity(intent);
		}else{
			ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) getContext(), transitionPairs);	
			Intent intent = new Intent(getContext(), ToxoMovimientosDetailActivity.class);
			intent.putExtras(bundle); 
			ActivityCompat.startActivity(getContext(), intent, options.toBundle());
		}
	}

	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * @param index the index to set
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * @return the reverse
	 */
	public boolean isReverse() {
		return reverse;
	}

	/**
	 * @param reverse the reverse to set
	 */
	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}

	/**
	 * @return the filterText
	 */
	public String getFilterText() {
		return filterText;
	}

	/**
	 * @param filterText the filterText to set
	 */
	public void setFilterText(String filterText) {
		this.filterText = filterText;
	}

	/**
	 * @return the mostrarMovimientos
	 */
	public boolean isShowMovements() {
		return showMovements;
	}

	/**
	 * @param mostrarMovimientos the mostrarMovimientos to set
	 */
	public void setShowMovements(boolean mostrarMovimientos) {
		this.showMovements = mostrarMovimientos;
	}
}
