/*
 * Opens the detail of one special purchase made with a given card. The constructor stores both
 * objects through their setters, and execute serialises them into a Bundle under fixed keys before
 * starting DetalleComprasEspecialesActivity.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;

import com.elroro.vo.TarjetaVO;

import es.allatro.bancamovil.reports.comprasespeciales.DetalleComprasEspecialesActivity;

import app.purchases.model.SpecialPurchase;

public class SpecialPurchaseDetailAction extends BaseContextHelper {

    private TarjetaVO card;
    /**
     * Purchase to show. putSerializable needs SpecialPurchase to be Serializable for this to
     * compile.
     */
    private SpecialPurchase purchase;
    
    /**
     * Constructor
     * @param context Context de ejecucion
     * @param purchase Compra especial seleccionada
     * @param card Objeto tarjeta
     */
    public SpecialPurchaseDetailAction(Context context,SpecialPurchase purchase,TarjetaVO card) {
        super(context);
        setCard(card);
        setPurchase(purchase);
    }
    
    /* (non-Javadoc)
     * @see app.ui.base.BaseContextHelper#execute()
     */
    @Override
    public void execute() {
        logExecution("DetalleComprasEspecialesActivityAction");
        
        Bundle extras = new Bundle();
        // The keys "TARJETA" and "COMPRA_ESPECIAL" are literals that the detail activity must read
        // unchanged. "TARJETA" is the same key SpecialPurchasesAction uses for the card.
        extras.putSerializable("TARJETA", getCard());
        extras.putSerializable("COMPRA_ESPECIAL", getPurchase());
        
        // No launch flags are set, so the detail screen is stacked on top of the current activity.
        Intent myIntent = new Intent(getContext(), DetalleComprasEspecialesActivity.class);
        myIntent.putExtras(extras);
        getContext().startActivity(myIntent);        
    }

    public TarjetaVO getCard() {
        return card;
    }

    public void setCard(TarjetaVO card) {
        this.card = card;
    }

    public SpecialPurchase getPurchase() {
        return purchase;
    }

    public void setPurchase(SpecialPurchase specialPurchase) {
        this.purchase = specialPurchase;
    }
}
