package movements;

import com.elroro.utils.AccountType;
import com.elroro.utils.Product;
import com.elroro.utils.Statement;
import com.elroro.vo.TarjetaVO;

import es.allatro.bancamovil.vo.CardMovement;

import activa.model.ModelAction;
import app.callback.ResponseListener;
import app.log.DebugLog;
import app.session.SessionCache;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Requests a card's movements and passes them to the presenter as a Product of type Tarjeta, along
 * with the filter used.
 */
public class CardMovementsRequest extends ModelAction {

    private Statement filter;
    private ResponseListener presenter;

    public CardMovementsRequest(Statement filter, ResponseListener presenter) {

        this.filter = filter;
        this.presenter = presenter;

        setCommandName("MovimientosTarjeta");
    }

    @Override
    public void onStart() {
        prepareCommand();

        // findCard may return null. The card is then treated as not multi-pocket, so FENRETEC
        // is "NO" and BOLSILLO is omitted.
        TarjetaVO cardVo = SessionCache.getInstance().findCard(filter.getTitle());
        putParam("TARJETA", filter.getTitle());
        // A value of 0 means that date is not filtered. Millis become whole seconds, e.g. 5999 ms
        // is sent as "5".
        if (filter.getStartMillis() != 0) {
            // El servidor espera la fecha en segundos - por eso se dividen los millis entre 1000
            // las bibliotecas comunes de Android y java trabajan con millisegundos
            putParam("FECHA_INICIO", "" + filter.getStartMillis() / 1000);
        }
        if (filter.getEndMillis() != 0) {
            // El servidor espera la fecha en segundos - por eso se dividen los millis entre 1000
            // las bibliotecas comunes de Android y java trabajan con millisegundos
            putParam("FECHA_FIN", "" + filter.getEndMillis() / 1000);
        }
        // Sent whenever the filter is selected, even with no dates set.
        if(filter.isSelected()){
            putParam("SIGUIENTE","SI");
        }

        //El campo BOLSILLO solo se informa para tarjetas que sean fenretec
        String isFenretec = "NO";
        if(cardVo != null && cardVo.isFenretec()){
            isFenretec = "SI";
        }
        // FENRETEC is always sent, as either "SI" or "NO".
        putParam("FENRETEC",isFenretec);
        // The pocket is taken from the filter description. It is only sent for multi-pocket cards
        // when that description is non-empty.
        if(cardVo != null && cardVo.isFenretec() && filter.getDescription() != null && !filter.getDescription().isEmpty()){
            putParam("BOLSILLO",filter.getDescription());
        }

        startCommand();
    }

    @Override
    protected void navigate(Hashtable<String, Object> response, ScreenAction screenAction) {
        // Screen data nested under PANTALLA is unwrapped; otherwise the whole response is passed
        // on.
        if (response.containsKey("PANTALLA")) {
            presenter.onResponse((Hashtable) response.get("PANTALLA"), screenAction);
        } else {
            presenter.onResponse(response, screenAction);
        }
    }

    @Override
    protected void onResult(Hashtable response) {

        Vector movementsTag = (Vector) response.get("MOVIMIENTOS");

        boolean isActive = false;

        // Without MAS_MOVIMIENTOS the product stays inactive. The match against YES_KEY's
        // value ignores case.
        if(response.get("MAS_MOVIMIENTOS") != null) {
            String mas_movimientos = (String) response.get("MAS_MOVIMIENTOS");
            isActive = YES_KEY.getValue().equalsIgnoreCase(mas_movimientos);
        }
        Product movementsData = new Product();
        movementsData.setType(AccountType.Tarjeta);
        movementsData.setCode(filter.getTitle());
        movementsData.setActive(isActive);

        movementsData.setDetail(filter);

        Vector items = new Vector();
        // A null or empty MOVIMIENTOS yields an empty item list rather than null.
        if (movementsTag != null && movementsTag.size() > 0) {
            for (Enumeration e = movementsTag.elements(); e.hasMoreElements();) {
                Hashtable movementData = (Hashtable) e.nextElement();
                CardMovement movement = new CardMovement(movementData);
                items.addElement(movement);
            }
        }
        movementsData.setItems(items);
        // Only start-date-free queries are cached, under the card code, in the same cache the
        // account request uses.
        if(filter.getStartMillis() == 0){ //Si es una consulta sin filtros
            //Cache
            SessionCache.getInstance().putVectorByKey(filter.getTitle(), items);
        }

        presenter.onResponse(movementsData);
    }

}
