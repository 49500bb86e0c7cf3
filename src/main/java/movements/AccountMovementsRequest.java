package movements;

import com.elroro.utils.AccountType;
import com.elroro.utils.Product;
import com.elroro.utils.Statement;

import es.allatro.bancamovil.vo.AccountMovement;

import activa.model.ModelAction;
import app.callback.ResponseListener;
import app.log.DebugLog;
import app.session.SessionCache;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Requests an account's latest movements and passes them to the presenter as a Product of type
 * Cuenta, along with the filter used.
 */
public class AccountMovementsRequest extends ModelAction {

    private Statement filter;
    private ResponseListener presenter;

    public AccountMovementsRequest(Statement filter, ResponseListener presenter) {
        this.filter = filter;
        this.presenter = presenter;

        setCommandName("UltimosMovimientos");
    }

    @Override
    public void onStart() {
        prepareCommand();
        putParam("CUENTA", filter.getTitle());

        DebugLog.debugWithTag(TAG, "Fecha de inicio: "+filter.getStartMillis()+" | "+(filter.getStartMillis()/1000));
        DebugLog.debugWithTag(TAG, "Fecha de fin: "+filter.getEndMillis()+" | "+(filter.getEndMillis()/1000));

        // A start of 0 means no start filter, so FECHA_INICIO is left out. Integer division drops
        // the milliseconds, e.g. 5999 ms is sent as "5".
        if (filter.getStartMillis() != 0) {
            // El servidor espera la fecha en segundos - por eso se dividen los millis entre 1000
            // las bibliotecas comunes de Android y java trabajan con millisegundos
            putParam("FECHA_INICIO", "" + filter.getStartMillis() / 1000);
            // Here SIGUIENTE is only sent together with a start date, unlike the card request,
            // which sends it regardless of dates.
            if(filter.isSelected()){
                putParam("SIGUIENTE","SI");
            }
        }
        // An end of 0 leaves FECHA_FIN out; the conversion is the same as for the start date.
        if (filter.getEndMillis() != 0) {
            // El servidor espera la fecha en segundos - por eso se dividen los millis entre 1000
            // las bibliotecas comunes de Android y java trabajan con millisegundos
            putParam("FECHA_FIN", "" + filter.getEndMillis() / 1000);
        }

        startCommand();
    }

    @Override
    protected void navigate(Hashtable<String, Object> response, ScreenAction screenAction) {
        // A response may carry its screen data under PANTALLA. The inner table is passed on if
        // present, otherwise the whole response.
        if (response.containsKey("PANTALLA")) {
            presenter.onResponse((Hashtable) response.get("PANTALLA"), screenAction);
        } else {
            presenter.onResponse(response, screenAction);
        }
    }

    @Override
    protected void onResult(Hashtable response) {
        Vector movementsData = (Vector) response.get("MOVIMIENTOS");

        boolean isActive = false;

        // isActive stays false when MAS_MOVIMIENTOS is absent. Otherwise it compares YES_KEY's
        // value with it, ignoring case.
        if(response.get("MAS_MOVIMIENTOS") != null) {
            String mas_movimientos = (String) response.get("MAS_MOVIMIENTOS");
            isActive = YES_KEY.getValue().equalsIgnoreCase(mas_movimientos);
        }
        Product productAccount = new Product();
        productAccount.setType(AccountType.Cuenta);
        productAccount.setCode(filter.getTitle());
        productAccount.setActive(isActive);

        productAccount.setDetail(filter);

        Vector items = new Vector();
        // A null or empty MOVIMIENTOS gives an empty item list, never null.
        if (movementsData != null && movementsData.size() > 0) {
            for (Enumeration e = movementsData.elements(); e.hasMoreElements();) {
                Hashtable movementData = (Hashtable) e.nextElement();
                AccountMovement movement = new AccountMovement(movementData);
                items.addElement(movement);
            }
        }
        productAccount.setItems(items);

        // Only queries without a start date are cached, keyed by the account code, so a
        // date-filtered page does not replace the cached list.
        if(filter.getStartMillis() == 0){ //Si es una consulta sin filtros
            //Cache
            SessionCache.getInstance().putVectorByKey(filter.getTitle(), items);
        }

        presenter.onResponse(productAccount);
    }


}
