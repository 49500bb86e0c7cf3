/*
 * Opens the list of special purchases for one card. execute logs, records an analytics event, and
 * then starts ComprasEspecialesActivity with the card serialised under "TARJETA" and CLEAR_TOP
 * set.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;

import com.elroro.vo.TarjetaVO;

import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.reports.comprasespeciales.ComprasEspecialesActivity;

public class SpecialPurchasesAction extends BaseContextHelper {

    private TarjetaVO card;
    
    /**
     * Constructor
     * @param context Context de ejecucion
     * @param card Tarjeta a mostar compras especiales
     */
    public SpecialPurchasesAction(Context context,TarjetaVO card) {
        super(context);
        setCard(card);
    }
    
    /* (non-Javadoc)
     * @see app.ui.base.BaseContextHelper#execute()
     */
    @Override
    public void execute() {
        logExecution("ComprasEspecialesActivityAction");
        
        // The analytics event fires before the launch, so it is recorded even if starting the
        // activity fails afterwards.
        AnalyticsHelper.logEvent("Compras_Especiales_Listado");
        
        Bundle extras = new Bundle();
        extras.putSerializable("TARJETA", getCard());
        
        Intent myIntent = new Intent(getContext(), ComprasEspecialesActivity.class);
        myIntent.putExtras(extras);
        // setFlags replaces any earlier flags. If the list activity is already in the task, the
        // screens above it, such as a purchase detail, are cleared instead of another copy being
        // stacked.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(myIntent);
    }
    
    public TarjetaVO getCard() {
        return card;
    }
    
    public void setCard(TarjetaVO card) {
        this.card = card;
    }

}
