/*
 * Creates the list adapters for account and card lists. Each factory method passes the activity,
 * the item list, a selection callback and the home page listener to a concrete adapter, and
 * returns it typed only as a BaseAdapter.
 */
package accounts.adapters;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.elroro.vo.CuentaVO;
import com.elroro.vo.TarjetaVO;

import es.allatro.bancamovil.home.HomePageListener;

import java.util.ArrayList;

public final class AdapterFactory {

    public static BaseAdapter createAccountAdapter(Activity activity, ArrayList<CuentaVO> accounts, ItemPairCallback itemSelectionInterface, HomePageListener homePageListener) {
        return new HomeAccountsAdapter(activity, accounts, itemSelectionInterface, homePageListener);
    }

	public static BaseAdapter createCardAdapter(Activity activity, ArrayList<TarjetaVO> cards, ItemPairCallback itemSelectionInterface, HomePageListener homePageListener) {
		return new CardListAdapter(activity, cards, itemSelectionInterface, homePageListener);
	}
}
