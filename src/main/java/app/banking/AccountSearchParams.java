/*
 * Holds the parameters of an account search: the account, an optional date range and a position. A
 * search built without dates is flagged simple and keeps both dates at zero, while the
 * three-argument constructor clears that flag. matches decides whether two searches are the same
 * request by account number and dates only. copy and clone produce a separate parameter object
 * that still shares the same account.
 */
package app.banking;

import app.log.DebugLog;
import com.elroro.vo.CuentaVO;

import java.io.Serializable;

public class AccountSearchParams implements Serializable {

    private CuentaVO account;
    private long startDate;
    private long endDate;
    /**
     * Position is carried along and copied, but matches ignores it.
     */
    private int position=0;
    private boolean simpleSearch=true;//por defecto es una búsqueda simple "sin fechas"

    @Override
    public Object clone() {
        // Delegates to copy instead of Object.clone, so the class does not need to implement
        // Cloneable.
        return copy();
    }

    public AccountSearchParams(CuentaVO account) {
        this.account = account;
    }

    public AccountSearchParams(CuentaVO account, long startDate,long endDate) {
        this(account);
        this.startDate=startDate;
        this.endDate=endDate;
        // Any search given explicit dates counts as non-simple, even when both dates are zero.
        this.simpleSearch=false;
    }


    public CuentaVO getAccount() {
        return account;
    }

    public long getStartDate() {
        return startDate;
    }
    public long getEndDate() {
        return endDate;
    }
    public int getPosition() {
        return position;
    }
    public boolean isSimpleSearch() {
        return simpleSearch;
    }

    public void setPosition(int position) {
        this.position=position;
    }

    public boolean matches(AccountSearchParams query){
        // Logs both parameter sets, position included, before comparing them.
        DebugLog.debugWithTag("ParametrosBusquedasOteesVO","Comparando \n"+
                " [ numeroCuenta: "+query.getAccount().getNumeroCuenta()+
                " ][ start_date: "+query.getStartDate()+
                " ][ end_date: "+query.getEndDate()+
                " ][ position :"+query.getPosition()+" ] \n "+
                " [ numeroCuenta: "+this.getAccount().getNumeroCuenta()+
                " ][ start_date: "+this.getStartDate()+
                " ][ end_date: "+this.getEndDate()+
                " ][ position :"+this.getPosition()+" ]");
        // Account numbers are compared ignoring case, and both dates must be equal; position and
        // simpleSearch play no part. Example: account "es01" with dates 0 and 0 matches a simple
        // search on "ES01", because a simple search also has zero dates.
        return query.getAccount()
                .getNumeroCuenta()
                .equalsIgnoreCase(this.getAccount().getNumeroCuenta())&&
                this.startDate==query.getStartDate()&&
                this.endDate==query.getEndDate();
    }

    public AccountSearchParams copy() {
        // The account reference is shared with the copy, not duplicated.
        AccountSearchParams copy=new AccountSearchParams(this.account,this.startDate,this.endDate);
        // The three-argument constructor always sets simpleSearch to false, so the original flag
        // must be restored here; without this step a copy of a simple search would stop being
        // simple.
        copy.simpleSearch=this.simpleSearch;
        copy.position=this.position;
        return copy;
    }
}
