/*
 * Shows, in a grid, the operation buttons that are allowed for a chosen account or card. The
 * buttons come from the layout: the first showOperations after a view is created takes a snapshot
 * of them. Each call then empties the grid and adds back only the buttons whose option code is in
 * ProductMenuController's allowed list for that product, and each added button's click opens that
 * option through the controller. The order of the add calls sets the button order in the grid. If
 * no button is added, an empty view replaces the operations panel.
 */
package app.movements2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.gridlayout.widget.GridLayout;

import com.elroro.vo.ProductVO;
import com.elroro.vo.CuentaVO;
import com.elroro.vo.TarjetaVO;

import es.caixagalicia.activamovil.R;

import app.menu.ProductMenuController;

import java.util.ArrayList;

public class OperationsFragment extends Fragment {

    private GridLayout itemsContainer;
    private View mainOperationsContainer;
    private View emptyContainer;
    /**
     * Snapshot of the layout's buttons, searched by id on every showOperations.
     */
    private ArrayList<View> itemViews;

    public static OperationsFragment newInstance() {
        return new OperationsFragment();
    }

    public OperationsFragment() {
        // Required empty public constructor
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_toxo_operations, container ,false);
        itemsContainer = (GridLayout) view.findViewById(R.id.itemsContainer);
        // A newly inflated layout has new buttons, so the snapshot from an earlier view is dropped
        // and retaken on the next showOperations.
        itemViews = null;

        mainOperationsContainer = view.findViewById(R.id.contenedorMainOperaciones);
        mainOperationsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Para que no pase el click a las otras capas
            }
        });
        emptyContainer = view.findViewById(R.id.noMovementsContainer);

        return view;
    }


    /**
     * A null product, or one that is neither an account nor a card, adds no buttons and so shows
     * the empty view.
     */
    public void showOperations(ProductVO product) {
        cacheItemViews();
        // removeAllViews detaches every button, which lets any snapshot view be added again below;
        // a view that still had a parent could not be added.
        itemsContainer.removeAllViews();
        if (product instanceof CuentaVO) {
            addAccountButtons((CuentaVO) product);
        } else if (product instanceof TarjetaVO) {
            addCardButtons((TarjetaVO) product);
        }
        itemsContainer.invalidate();
        itemsContainer.requestLayout();
        // The child count after re-adding decides whether the operations panel or the empty view
        // is shown.
        if (itemsContainer.getChildCount()>0) {
            mainOperationsContainer.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        } else {
            mainOperationsContainer.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The snapshot of the buttons inflated from the layout is taken once per created view, before its
     * first removeAllViews. Later calls must reuse it, because by then the container holds only the last
     * product's buttons.
     */
    private void cacheItemViews() {
        if (itemViews==null) {
            itemViews = new ArrayList<>();
            for (int i = 0; i < itemsContainer.getChildCount(); i++) {
                itemViews.add(itemsContainer.getChildAt(i));
            }
        }
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Each button is paired with the option code the controller reports as allowed, and the order
     * of these calls is the order of buttons in the grid.
     */
    private void addAccountButtons(CuentaVO account) {
        final ProductMenuController controller = new ProductMenuController(getActivity());
        final ArrayList<Integer> allowedOperations = controller.getAccountMenuItems(account);
        addAccountButtonIfAllowed(R.id.btn_traspasos, allowedOperations, 4, controller, account);
        addAccountButtonIfAllowed(R.id.btn_transferencias, allowedOperations, 3, controller, account);
        addAccountButtonIfAllowed(R.id.btn_domiciliaciones, allowedOperations, 7, controller, account);
        addAccountButtonIfAllowed(R.id.btn_recibos, allowedOperations, 6, controller, account);
        addAccountButtonIfAllowed(R.id.btn_halcash, allowedOperations, 2, controller, account);
        addAccountButtonIfAllowed(R.id.btn_recarga, allowedOperations, 1, controller, account);
        addAccountButtonIfAllowed(R.id.btn_otee, allowedOperations, 8, controller, account);
        addAccountButtonIfAllowed(R.id.btn_recarga_tjmonedero, allowedOperations, 10, controller, account);
    }

    private void addCardButtons(final TarjetaVO card) {
        final ProductMenuController controller = new ProductMenuController(getActivity());
        final ArrayList<Integer> allowedOperations = controller.getCardMenuItems(card);
        addCardButtonIfAllowed(R.id.btn_activarTarjeta, allowedOperations, 6, controller, card);
        addCardButtonIfAllowed(R.id.btn_compras_especiales, allowedOperations, 14, controller, card);
        addCardButtonIfAllowed(R.id.btn_traspasos, allowedOperations, 1, controller, card);
        addCardButtonIfAllowed(R.id.btn_recibos, allowedOperations, 7, controller, card);
        addCardButtonIfAllowed(R.id.btn_recarga_tarjetas, allowedOperations, 2, controller, card);
        addCardButtonIfAllowed(R.id.btn_modalidad, allowedOperations, 3, controller, card);
        addCardButtonIfAllowed(R.id.btn_recarga_tjmonedero, allowedOperations, 12, controller, card);
        addCardButtonIfAllowed(R.id.btn_tj_virtual, allowedOperations, 13, controller, card);
        addCardButtonIfAllowed(R.id.btn_ampliar_limite, allowedOperations, 15, controller, card);
    }

    private void addCardButtonIfAllowed(int btnId, ArrayList<Integer> allowedOperations, final int option, final ProductMenuController controller, final TarjetaVO card) {
        if (card.isApagable() && card.isEncendida() || card.isApagable()) {
        }
        // A button is added only if its option code is allowed and its id exists in the snapshot.
        if (allowedOperations.contains(option)) {
            View item = findItemView(btnId);
            if (item != null) {
                // The buttons are reused for every product, so the click listener is set again on
                // each call; otherwise a click would still act on the previously shown card.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        controller.openCardAction(option, card, null);
                    }
                });
                item.setVisibility(View.VISIBLE);
                itemsContainer.addView(item);
            }
        }
    }

    private void addAccountButtonIfAllowed(int btnId, ArrayList<Integer> allowedOperations, final int option, final ProductMenuController controller, final CuentaVO account) {
        // Same rule as for cards: the option code must be allowed and the button must exist in the
        // snapshot.
        if (allowedOperations.contains(option)) {
            View item = findItemView(btnId);
            if (item!=null) {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        controller.openAccountAction(option, account, null);
                    }
                });
                item.setVisibility(View.VISIBLE);
                itemsContainer.addView(item);
            }
        }
    }

    /**
     * Linear search of the snapshot by view id; returns null if the layout has no such button, and
     * callers then skip it.
     */
    private View findItemView(int itemId) {
        for (View item:itemViews) {
            if (item.getId()==itemId) {
                return item;
            }
        }
        return null;
    }
}
