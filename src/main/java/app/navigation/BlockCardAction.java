/*
 * Opens the card-blocking screen for one card. The constructor stores the card and an optional map
 * of string extras, and execute packs both into a Bundle and starts BloqueoTarjetasActivity from
 * the stored context.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;

import com.elroro.vo.TarjetaVO;

import es.allatro.bancamovil.operations.bloqueotarjetas.BloqueoTarjetasActivity;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * Accion de ir al bloqueo de tarjetas
 *
 */
public class BlockCardAction extends BaseContextHelper {

    private TarjetaVO card;
    /**
     * Optional extra strings to forward; they are copied key by key into the launch Bundle in
     * execute.
     */
    private Hashtable<String, String> extras;
    
    /**
     * Constructor
     * @param context Context de ejecucion
     * @param card Objeto tarjeta
     * @param extras Extras
     */
    public BlockCardAction(Context context,TarjetaVO card,Hashtable<String, String> extras) {
        super(context);
        setCard(card);
        this.extras = extras;
    }
    
    /* (non-Javadoc)
     * @see app.ui.base.BaseContextHelper#execute()
     */
    @Override
    public void execute() {
        logExecution("BloqueoTarjetasActivityAction");
        
        Bundle extras = new Bundle();
        // The card always travels under the literal key "tarjetaVO", so the receiving activity
        // must read that exact key.
        extras.putSerializable("tarjetaVO", getCard());
        
        // A null map adds nothing. Each map entry becomes a String extra, so a map key equal to
        // "tarjetaVO" would replace the card entry put above.
        if (this.extras!=null) {
            Iterator<String> it = this.extras.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next(); 
                extras.putString(key, this.extras.get(key));
            }
        }
        
        // The intent is built against the application context but started through the caller's
        // context.
        Intent myIntent = new Intent(getContext().getApplicationContext(), BloqueoTarjetasActivity.class);
        myIntent.putExtras(extras);
        getContext().startActivity(myIntent);        
    }

    public TarjetaVO getCard() {
        return card;
    }

    public void setCard(TarjetaVO card) {
        this.card = card;
    }

}
