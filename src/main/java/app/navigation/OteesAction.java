package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseContextHelper;
import com.elroro.vo.CuentaVO;
import es.allatro.bancamovil.reports.otee.OteesActivity;

/**
 * Launches the otees activity.
 *
 */
public class OteesAction extends BaseContextHelper {

    /**
     * The account holding the otees.
     */
    private CuentaVO account;

    /**
     * Creates an {@code OteesAction} to be launched with {@link #launch()}.
     *
     * @param context The context.
     * @param account The account holding the otees.
     */
    public OteesAction(Context context, CuentaVO account) {
        super(context);
        // Set through the setter, and launch() reads it back through getAccount(). A later
        // setAccount() changes what is sent.
        setAccount(account);
    }

    @Override
    public void launch() {
        logExecution("OteesActivityAction");
        Bundle extras = new Bundle();
        // The account must stay Serializable to travel under "origenVO".
        extras.putSerializable("origenVO", getAccount());
        Intent ventana = new Intent(getContext(), OteesActivity.class);
        ventana.putExtras(extras);
        getContext().startActivity(ventana);
    }

    /**
     * Gets the account.
     *
     * @return the account
     */
    public CuentaVO getAccount() {
        return account;
    }

    /**
     * Sets the account.
     *
     * @param account the account to set
     */
    public void setAccount(CuentaVO account) {
        this.account = account;
    }
}
