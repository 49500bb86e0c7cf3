/*
 * Asks the server for the movements of one card statement and hands the listener a CardStatement
 * built from the result. onStart sends the card number and statement type. onResult parses the
 * reply, and navigate forwards screen and popup data from the command to the same listener.
 */
package app.purchases.tasks;

import activa.model.ModelAction;
import app.callback.RequestListener;
import app.purchases.model.CardStatement;

import com.elroro.vo.TarjetaVO;

import java.util.Hashtable;

public class CardMovementsTask extends ModelAction {
    private TarjetaVO card;
    private String statementType;
    private RequestListener listener;

    public CardMovementsTask(TarjetaVO card, String statementType, RequestListener listener) {
        super();
        this.card = card;
        this.statementType = statementType;
        this.listener = listener;
        setCommandName("ComprasEspecialesMovimientos");
    }

    @Override
    public void onStart() {


        // Parameters go between prepareCommand and startCommand, the order every task here
        // follows. The card must be non-null, or getNumeroTarjeta throws.
        prepareCommand();
        putParam("TARJETA", card.getNumeroTarjeta());
        putParam("TIPO_EXTRACTO", statementType);
        startCommand();
    }

    @Override
    protected void onResult(Hashtable resultHash) {
        // Parsing happens in the CardStatement constructor, so a reply missing MOVIMIENTOS still
        // reaches the listener with an empty movement list.
        CardStatement statement = new CardStatement(resultHash);
        listener.onResponse(statement);
    }

    @Override
    protected void navigate(Hashtable<String, Object> navigationParameters, ScreenAction screenAction) {
        // Missing keys give null title, message or screen. These are passed on unchanged for the
        // listener to handle.
        Hashtable pantalla = (Hashtable) navigationParameters.get("PANTALLA");
        String title = (String) navigationParameters.get("POPUP_TITULO");
        String message = (String) navigationParameters.get("POPUP_TEXTO");
        listener.send(title, message, pantalla, screenAction);
    }
}
