package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import app.ui.base.BaseContextHelper;

import com.elroro.utils.AccountType;
import com.elroro.vo.CuentaVO;

import app.session.SessionCache;

import es.allatro.bancamovil.reports.toxodetailmovements.ToxoMovimientosDetailActivity;

import java.util.Iterator;
import java.util.Vector;

/**
 * Accion de ir al detalle de cuentas
 *
 */
public class AccountDetailAction extends BaseContextHelper {

    /**
     * Position in SessionCache.getAccounts(), not an account number.
     */
    private int accountIndex;
    private boolean showAll;
    private Pair<View, String>[] sharedElements;
    private String filter; 
    
    /**
     * Constructor
     * @param context Context de ejecucion
     * @param account Cuenta a mostrar
     * @param showAll Mostrar todos los movimientos o los ultimos
     */
    public AccountDetailAction(Context context,CuentaVO account,boolean showAll) {
        super(context);
        
        // The session account list must already be loaded and account must not be null, or this
        // throws.
        accountIndex = findAccountIndex(account);
        this.showAll = showAll;
    }

    /**
     * Constructor
     * @param context Context de ejecucion
     * @param sharedElements Shared elements, para transicion entre activities
     * @param account Cuenta a mostrar
     * @param showAll Mostrar todos los movimientos o los ultimos
     */
    public AccountDetailAction(Context context,CuentaVO account,boolean showAll,Pair<View, String>[] sharedElements) {
        this(context, account, showAll);
        this.sharedElements = sharedElements;
    }
    
    /**
     * Returns the position of the first account whose number matches, ignoring case. Example: for
     * accounts A, B, C and account B it returns 1. With no match it returns the list size, here 3,
     * which is one past the last valid position.
     */
    private int findAccountIndex(CuentaVO account){
        SessionCache sessionCache = SessionCache.getInstance();
        Vector<CuentaVO> accounts = sessionCache.getAccounts();
        Iterator<CuentaVO> iter = accounts.iterator();
        boolean encontrado = false;
        int index = 0;
        while (iter.hasNext() && !encontrado){
            // The number of every listed account must be non-null for equalsIgnoreCase.
            CuentaVO cuenta = iter.next();
            if (cuenta.getNumeroCuenta().equalsIgnoreCase(account.getNumeroCuenta())){
                encontrado = true;
            }else{
                index++;
            }
        }
        return index;
    }

    /**
     * Constructor
     * @param context Context de ejecucion
     * @param indexAccount Indice de la cuenta a mostrar
     * @param showAll Mostrar todos los movimientos o los ultimos
     */
    public  AccountDetailAction (Context context,int indexAccount,boolean showAll) {
        super(context);
        
        setAccountIndex(indexAccount);
        setShowAll(showAll);
        
    }

    /**
     * Constructor
     * @param context Context de ejecucion
     * @param indexAccount Indice de la cuenta a mostrar
     * @param filter Filtro
     */
    public  AccountDetailAction (Context context,int indexAccount,String filter) {
        // A filter always shows the recent movements, never the full list.
        this(context, indexAccount, false);
        setFilter(filter);
    }

    /**
     * Constructor
     * @param context Context de ejecucion
     * @param indexAccount Indice de la cuenta a mostrar
     * @param showAll Mostrar todos los movimientos o los ultimos
     * @param sharedElements Shared elements, para transicion entre activities
     */
    public  AccountDetailAction (Context context,int indexAccount,boolean showAll,Pair<View, String>[] sharedElements) {
        this(context, indexAccount, showAll);
        this.sharedElements = sharedElements;
    }    
    
    /* (non-Javadoc)
     * @see app.ui.base.BaseContextHelper#execute()
     */
    @Override
    public void execute() {
        logExecution("CuentaDetailActivityAction");

        // The whole session list is sent together with the index, so the index must refer to this
        // same list.
        SessionCache sessionCache = SessionCache.getInstance();
        Vector<CuentaVO> accounts = sessionCache.getAccounts();

        Bundle extras = new Bundle();
        extras.putInt(ToxoMovimientosDetailActivity.EXTRA_INDEX, getAccountIndex());
        extras.putBoolean(ToxoMovimientosDetailActivity.EXTRA_GO_TO_OP, getShowAll());
        extras.putSerializable(ToxoMovimientosDetailActivity.EXTRA_PRODUCTOS, accounts);
        int type = AccountType.Companion.getTypeId(AccountType.Cuenta);
        extras.putInt(ToxoMovimientosDetailActivity.EXTRA_MOV_TYPE, type);

        // A null filter leaves EXTRA_NUM_MOVIMIENTO out entirely.
        if (getFilter()!=null) {
            extras.putString(ToxoMovimientosDetailActivity.EXTRA_NUM_MOVIMIENTO, getFilter());
        }
        
        // Without shared elements this is a plain launch with no transition.
        if (sharedElements == null) {
            Intent myIntent = new Intent(getContext(), ToxoMovimientosDetailActivity.class);
            myIntent.putExtras(extras);
            getContext().startActivity(myIntent);
        }
        else {
            // The cast requires the context to be an Activity; any other context throws
            // ClassCastException here.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity)getContext(), sharedElements);
            Intent myIntent = new Intent(getContext(), ToxoMovimientosDetailActivity.class);
            myIntent.putExtras(extras);
            ActivityCompat.startActivity(getContext(), myIntent, options.toBundle());
        }
    }

    public int getAccountIndex() {
        return accountIndex;
    }

    public void setAccountIndex(int productoIndex) {
        this.accountIndex = productoIndex;
    }

    public boolean getShowAll() {
        return showAll;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }
    
    public String getFilter() {
        return filter;
    }
    
    public void setFilter(String filter) {
        this.filter = filter;
    }
}
