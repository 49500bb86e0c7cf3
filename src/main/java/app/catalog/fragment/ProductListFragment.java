/*
 * Shows the catalog list in a vertical RecyclerView. On each onResume it pulls the products from
 * the host through ProductListListener and builds a fresh ProductListAdapter with the activity's
 * product type and display metrics. Every row click is forwarded, with its position, back to the
 * host. After the list is set it asks the host to open the product named by a notification, so the
 * host must be CatalogoProductosActivity as well as a ProductListListener.
 */
package app.catalog.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.catalogoproductos.R;
import com.catalogoproductos.activity.CatalogoProductosActivity;

import app.catalog.adapter.ProductListAdapter;
import app.catalog.listener.ProductClickListener;
import app.catalog.model.Product;

import java.util.ArrayList;

/**
 * Fragmento del listado de productos. En cada uno de los ítems muestra una vista más detallada
 * donde puede contratar el producto o solicitar más información.
 *
 * @see DetailFragment
 */

public class ProductListFragment extends Fragment {

    private ArrayList<Product> products;
    private RecyclerView recyclerView;
    private boolean loaded = false;
    private ProductListListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_catalogo_productos_listado, container, false);
        recyclerView = view.findViewById(R.id.rv_listado_productos);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host without ProductListListener fails here, on attach, rather than when the list
            // first loads.
            listener = (ProductListListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " tiene que implementar CatalogoProductosListadoFragmentListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadProducts();
    }

    private void loadProducts() {
        loaded = false;

        DisplayMetrics metrics = new DisplayMetrics();
        (getActivity()).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // With no listener, products keeps its previous value, which is null on the first load;
        // the adapter then shows zero rows.
        if (listener != null) {
            products = listener.getProducts();
        }


        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        // Tells RecyclerView that item changes do not change its own size, so it can skip relayout
        // of the parent.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(llm);

        // A new adapter on every resume means the rows are rebuilt from the host's current list
        // each time.
        ProductListAdapter adapter = new ProductListAdapter(((CatalogoProductosActivity) getActivity()).getTipoProducto(), products, getActivity(), metrics, new ProductClickListener() {

            @Override
            public void onContractClick(int position) {
                listener.onContractClicked(position);

            }

            @Override
            public void onMoreInfoClick(int position) {
                listener.onMoreInfoClicked(position);
            }

            @Override
            public void onCardClick(int position) {
                listener.onCardClicked(position);
            }
        });
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        ((CatalogoProductosActivity) getActivity()).openNotifiedProduct();
    }


    public interface ProductListListener {
        void onContractClicked(int position);

        void onCardClicked(int position);

        void onMoreInfoClicked(int position);

        ArrayList<Product> getProducts();
    }
}
