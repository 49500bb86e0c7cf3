/*
 * Lists the hosting activity's favorites, or shows an empty view when there are none, and forwards
 * the adapter's delete taps to the activity. The host must implement FavoritosInteractionListener,
 * which onAttach checks. The list is read from the host on each onStart, using the views looked up
 * in onActivityCreated.
 */
package es.allatro.bancamovil.reports.favoritos;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import accounts.adapters.FavoritesAdapter;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.vo.Favorite;

import java.util.ArrayList;

public class FavoritosFragment extends Fragment implements FavoritesAdapter.FavoriteDeleteListener {

    private FavoritesAdapter adapter;
    /**
     * The host supplies the rows through getFavoritos and receives each row the user asked to
     * delete through onDeleteRequested.
     */
    public interface FavoritosInteractionListener {
        ArrayList<Favorite> getFavoritos();
        void onDeleteRequested(Favorite favorito);
    }

    private FavoritosInteractionListener listener;

    private ListView listView;
    private View emptyView;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.favoritos, container, false);
        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        refreshList();
    }


    @Override
    public void onActivityCreated(Bundle bundle) {

        super.onActivityCreated(bundle);

        listView = (ListView) getActivity().findViewById(R.id.favoritosList);
        emptyView = getActivity().findViewById(R.id.favoritosEmpty);

    }

    /**
     * A new adapter is built on every call, so whatever the host's list holds at the next onStart
     * is shown. A null or empty list hides the ListView and shows the empty view instead.
     */
    private void refreshList() {

        if (listener.getFavoritos() != null && listener.getFavoritos().size() > 0) {

            adapter = new FavoritesAdapter(getActivity(), listener.getFavoritos(), this, false);

            listView.setAdapter(adapter);
            listView.setItemsCanFocus(true);

            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement the interface fails here with a ClassCastException whose
        // message names the context.
        try {
            this.listener = (FavoritosInteractionListener)context;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement FavoritosInteractionModelAndListener");
        }


    }

    @Override
    public void onDelete(Favorite favorite) {
        // Taps are ignored while no host is attached.
        if (listener != null) {
            listener.onDeleteRequested(favorite);
        }
    }
}
