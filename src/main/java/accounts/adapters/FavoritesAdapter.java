/*
 * Builds rows for a list of saved favourite operations. Each row shows a description, an operation
 * type label, an icon and a background taken from OperationResources, plus an optional delete
 * button. Tapping a row picks a navigation action from the favourite's name and starts it. The
 * delete button reports the favourite to the listener given at construction and is hidden when
 * there is none. The compact flag and the protected layout, id and resource hooks decide what is
 * drawn, so a subclass can swap them as long as the ids exist in its layout.
 */
package accounts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.vo.Favorite;

import java.util.ArrayList;

import app.navigation.PagoMovilesAction;
import app.navigation.RechargeMobileActivityAction;
import app.navigation.RechargeWalletActivityAction;
import app.navigation.TransferActivityAction;
import app.navigation.TraspasosAction;
import app.operation.OperationResources;

public class FavoritesAdapter extends BaseAdapter {

    /**
     * Receives the favourite whose delete button was tapped; this adapter neither removes it from
     * its list nor refreshes itself.
     */
    public interface FavoriteDeleteListener {

        void onDelete(Favorite favorite);

    }

    private ArrayList<Favorite> favorites;
    private Context context;
    private FavoriteDeleteListener listener;
    private boolean compact;
    private Favorite selectedFavorite = null;

    public FavoritesAdapter(Context context,
                            ArrayList<Favorite> objects,
                            FavoriteDeleteListener listener,
                            boolean compact) {

        this.favorites = objects;
        this.context = context;
        this.listener = listener;
        this.compact = compact;

    }

    @Override
    public int getCount() {
        return favorites.size();
    }

    @Override
    public Object getItem(int position) {
        return favorites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Compact mode picks the dialog row layout; otherwise the full list row is used.
     */
    protected int getLayoutResId() {

        if(!compact)
            return R.layout.favoritos_row;
        else return R.layout.favoritos_dialog_row;
    }

    protected int getIconResId(Favorite favorite) {

        return OperationResources.getOperationIcon(favorite);
    }

    protected int getBackgroundResId(Favorite favorite) {

        return OperationResources.getOperationBackground(favorite);
    }

    protected String getTypeLabel(Favorite favorite, Context context) {

        return OperationResources.getOperationTitle(favorite,context);
    }


    /**
     * Inflates a fresh row on every call and ignores convertView, so there is no holder or
     * recycling here. Because no parent is passed, layout params from the root of the row XML are
     * not applied.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(getLayoutResId(), null);

        // Final so that the click listeners below capture this row's favourite rather than reading
        // the list again later.
        final Favorite favorite = favorites.get(position);

        TextView description = (TextView)view.findViewById(getDescriptionViewId());
        description.setText(favorites.get(position).getDescription());

        ImageView icon = (ImageView) view.findViewById(getIconViewId());
        TextView typeText = (TextView) view.findViewById(getTypeViewId());

        // The delete button is looked up by a fixed id rather than through a hook, so every layout
        // returned by getLayoutResId must contain it.
        ImageButton deleteButton = (ImageButton) view.findViewById(R.id.btn_borrar_favorito);

        if (listener != null) {

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onDelete(favorite);
                }
            });

        } else {

            deleteButton.setVisibility(View.GONE);
        }

        // Icon, background and type label all come from the overridable hooks, which by default
        // delegate to OperationResources.
        icon.setImageResource(getIconResId(favorite));
        icon.setBackgroundResource(getBackgroundResId(favorite));

        typeText.setText(getTypeLabel(favorite, context));

        // Se pone clickable cuando se pulsa una vez se de acceso al click
        view.setClickable(true);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // PONEMOS LA IMAGEN DEL FAVORITO EN VISIBLE AL PRINCIPIO
                ImageView imagenClickFavorito = (ImageView) view.findViewById(getIconViewId());
                // The row's icon is made visible before the navigation action starts.
                imagenClickFavorito.setVisibility(View.VISIBLE);

                openFavorite(favorite);

            }
        });

        return view;
    }

    /**
     * Matches the name exactly and case-sensitively, and a name outside these six does nothing.
     * Both Traspasos names go to the same action, which is started with execute rather than
     * launch.
     */
    private void openFavorite(Favorite favorite){

        if (favorite.getFavoriteName().equals("PagoMoviles")) {

            PagoMovilesAction action = new PagoMovilesAction(context, favorite);
            action.launch();

        } else if (favorite.getFavoriteName().equals("RecargaMoviles")) {

            RechargeMobileActivityAction action =
                    new RechargeMobileActivityAction(context, favorite);
            action.launch();

        } else if (favorite.getFavoriteName().equals("Transferencias")) {

            TransferActivityAction action = new TransferActivityAction(context, favorite);
            action.launch();
        } else if (favorite.getFavoriteName().equals("TraspasosC")) {

            TraspasosAction action = new TraspasosAction(context, favorite);
            action.execute();
        } else if (favorite.getFavoriteName().equals("TraspasosT")) {

            TraspasosAction action = new TraspasosAction(context, favorite);
            action.execute();
        } else if (favorite.getFavoriteName().equals("RecargaTJMonedero")) {

            RechargeWalletActivityAction action =
                    new RechargeWalletActivityAction(context, favorite);
            action.launch();
        }
    }

    /**
     * The three view id hooks must match ids present in the layout chosen by getLayoutResId.
     */
    protected int getDescriptionViewId() {

        return R.id.favoritoDescripcion;
    }

    protected int getIconViewId() {

        return R.id.favoritosIcon;
    }

    protected int getTypeViewId() {

        return R.id.favoritoTipo;
    }
}
