/*
 * Shows the session's accounts as a list, or an empty view when there are none. Each onStart drops
 * accounts whose getVisible is false from the Vector that SessionCache returns. It then copies
 * what is left into an ArrayList and builds a fresh adapter, passing this fragment in as its
 * callback. The visible flag, set by onLoad and onUnload, keeps the floating button's state even
 * before the view exists. That button starts ProductListLauncher with the "CatalogoCuentas" key.
 */
package app.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.core.util.Pair;

import com.elroro.vo.CuentaVO;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.home.HomePageListener;

import accounts.adapters.AdapterFactory;
import accounts.adapters.ItemPairCallback;

import app.catalog.launch.ProductListLauncher;
import app.navigation.AccountDetailAction;
import app.navigation.PreautorizadoAction;
import app.session.SessionCache;
import app.ui.base2.ThrottledFragment;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Home page listing the user's accounts
 */

public class AccountsFragment extends ThrottledFragment implements HomePageListener, ItemPairCallback {

    private ListView accountsList;
    private View emptyView;
    private ArrayList<CuentaVO> accounts;
    private BaseAdapter adapter;
    private FloatingActionButton fab;
    /**
     * Page state for the floating button: onLoad can run before onCreateView has found fab, so
     * onCreateView reads this flag to hide the button afterwards.
     */
    private boolean visible = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.cuentas, container, false);

        accountsList = view.findViewById(R.id.cuentasList);
        emptyView = view.findViewById(R.id.cuentasEmpty);

        fab = view.findViewById(R.id.fab);
        if (!visible) {
            fab.setVisibility(View.GONE);
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ProductListLauncher(getContext(), "CatalogoCuentas", "", getController()).load();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the list and adapter are rebuilt from the session cache each
        // time the fragment starts again.
        loadAccounts();
    }

    @Override
    public void onLoad() {
        visible = false;
        // fab is null until onCreateView runs; until then the flag alone carries the state.
        if (fab != null) {
            fab.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUnload() {
        visible = true;
        if (fab != null) {
            fab.setVisibility(View.VISIBLE);
        }
    }

    private void loadAccounts() {
        Vector cuentas;

        // Runs before the read below; it filters what getAccounts returns in place, so the list
        // shown is meant to hold only visible accounts.
        removeHiddenAccounts();

        cuentas = SessionCache.getInstance().getAccounts();
        // A null and an empty Vector both lead to the empty view; the list is hidden with
        // INVISIBLE, so it keeps its space in the layout.
        if (cuentas != null && cuentas.size() > 0) {
            // The ArrayList constructor copies the elements, so the adapter's rows are not shifted
            // by later removals from the session Vector.
            accounts = new ArrayList<>(cuentas);
            // The fragment fills both callback parameters; row taps come back through onSelection.
            adapter = AdapterFactory.createAccountAdapter(getActivity(), accounts, this, this);
            accountsList.setAdapter(adapter);
            emptyView.setVisibility(View.GONE);
            accountsList.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            accountsList.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSelection(int position, Pair<View, String>[] sharedElements) {
        // Opens the detail only when the base class's allowAction returns true. position is the
        // adapter row, which counts only the accounts left after removeHiddenAccounts.
        if (allowAction()) {
            new AccountDetailAction(getActivity(), position, false, sharedElements).execute();
        }
    }

    private void removeHiddenAccounts() {
        Vector cuentas = SessionCache.getInstance().getAccounts();
        if (cuentas != null) {
            // Example: for [A, B hidden, C hidden, D], i=1 removes B, i drops to 0 and returns to
            // 1 where C now sits, removes C too, and the loop ends with [A, D].
            for (int i = 0; i < cuentas.size(); i++) {
                if (!((CuentaVO) cuentas.get(i)).getVisible()) {
                    cuentas.remove(i);
                    // stay on this index, the next account has moved into it
                    i--;
                }
            }
        }
    }

    @Override
    public String getTitle() {
        return "Home_Cuentas";
    }

    @Override
    public int getLayoutId() {
        return 1;
    }

    @Override
    public void onPageStart() {
        // adapter is the one built by the last loadAccounts that found accounts, and it stays null
        // until one has.
        new PreautorizadoAction(getContext(), adapter).launch();
    }

    @Override
    public void onPageStop() {
        new PreautorizadoAction(getContext(), adapter).expand();
    }

    @Override
    public void reloadPage() {
        new PreautorizadoAction(getContext(), adapter).hideAdvertising();
    }

}
