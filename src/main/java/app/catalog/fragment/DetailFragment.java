/*
 * Shows the product currently selected in CatalogoProductosActivity: title, HTML body, a
 * density-chosen background image and two buttons. onAttach requires the host to implement
 * DetailListener, onCreateView caches the views, and each onResume refreshes everything from the
 * activity and plays a slide-down animation on the text block. Button taps go to the host through
 * DetailListener, so the fragment holds no navigation logic itself.
 */
package app.catalog.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elroro.utils.DensityUtils;
import com.elroro.utils.UiUtils;
import com.catalogoproductos.R;
import com.catalogoproductos.activity.CatalogoProductosActivity;
import com.squareup.picasso.Picasso;

import app.catalog.model.Product;

/**
 * Fragmento de una vista con los detalles de un producto del listado.
 *
 * @see ProductListFragment
 */

public class DetailFragment extends Fragment {
     DetailListener listener;
     DisplayMetrics metrics;
     Product product;
     TextView continueButton;
     TextView moreInfoButton;
     TextView titleText;
     TextView bodyText;
     ImageView imageView;
     LinearLayout textsLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_catalogo_productos_detalle, container, false);

        continueButton = view.findViewById(R.id.botonContinuar);
        moreInfoButton = view.findViewById(R.id.botonMasInformacion);
        titleText = view.findViewById(R.id.tv_titulo);
        bodyText = view.findViewById(R.id.tv_texto);
        imageView = view.findViewById(R.id.iv_background);
        textsLayout = view.findViewById(R.id.ly_producto_textos);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails on attach if the host does not implement DetailListener, before any click
            // could reach a null listener.
            listener = (DetailListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " tiene que implementar CatalogoProductosDetalleFragmentListener");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up a selection changed while the fragment was in the
        // background, and replays the text animation.
        updateViews();
    }

    private void updateViews() {
        // Filled with the default display's size and density, which are used to choose the image
        // URL.
        metrics = new DisplayMetrics();
        (getActivity()).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Requires the host to be CatalogoProductosActivity with a selected product, since the
        // product's getters are called without a null check.
        product = ((CatalogoProductosActivity) getActivity()).getProductoSeleccionado();

        String url = product.getImageUrl();

        if (metrics != null) {
            url = DensityUtils.pickByDensity(metrics, product.getImageUrlLow(), product.getImageUrl(), product.getImageUrlHigh());
        }

        // With no usable URL the image view keeps whatever it showed before.
        if (url != null && !url.isEmpty()) {
            Picasso.get()
                    .load(url)
                    .into(imageView);
        }

        titleText.setText(product.getTitle());
        bodyText.setText(UiUtils.fromHtml(product.getBody()));

        moreInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMoreInfoClicked();
            }
        });

        // Same label rule as the list rows, so the list and the detail screen agree.
        String buttonText = product.isContractable() ? getString(R.string.contrataciontarjetas_boton_contratar) :
                getString(R.string.contrataciontarjetas_boton_solicitar);
        continueButton.setText(buttonText);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onContinueClicked();
            }
        });

        Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_slow);
        textsLayout.startAnimation(slide);
    }


    public interface DetailListener {
        void onMoreInfoClicked();

        void onContinueClicked();
    }

}
