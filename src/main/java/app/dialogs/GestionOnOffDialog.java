/*
 * Menu dialog of on/off management options for an insurance product. The constructor wires five
 * option rows to GestionOnOffListener callbacks, sets the state text and icon from onOffActivado,
 * and starts the entry animations. When onOffActivado is true, the desactivar string and icon are
 * shown; otherwise the activar ones are. Choosing a row notifies the listener and dismisses at
 * once. Tapping the root view or pressing back runs the exit animation and closes through the
 * superclass only after the animation ends.
 */
package app.dialogs;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvoto.R;

import app.ui2.SizedDialog;
import seguros.listener.GestionOnOffListener;

public class GestionOnOffDialog extends SizedDialog {

    /**
     * Field initialisers run after the super constructor returns, so these lookups only find views
     * if SizedDialog has set the content layout by then.
     */
    private View rootView = findViewById(R.id.root_view);
    private View opcionesContainer = findViewById(R.id.ll_opciones_container);

    /**
     * May be null; each row still dismisses the dialog, just without a callback.
     */
    private GestionOnOffListener listener;

    private View programarSection;
    private View consumosSection;
    private View beneficiariosSection;
    private View desactivarSection;
    private View bajaSection;

    public GestionOnOffDialog(Context context, GestionOnOffListener listener, boolean onOffActivado, int styleResId) {
        super(context, null, true, R.layout.menu_operaciones_gestionar_onoff, styleResId);
        this.listener = listener;

        programarSection = findViewById(R.id.seccionProgramar);
        consumosSection = findViewById(R.id.seccionConsumos);
        beneficiariosSection = findViewById(R.id.seccionBeneficiarios);
        desactivarSection = findViewById(R.id.seccionDesactivar);
        bajaSection = findViewById(R.id.seccionBaja);

        // Taps on the root view that no option row consumes close the dialog with the exit
        // animation, not instantly.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideWithAnimation();
            }
        });

        programarSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onProgramar();
                }
                // The listener runs before dismiss(), so it still sees the dialog open. Row
                // choices skip the exit animation entirely.
                GestionOnOffDialog.this.dismiss();
            }
        });

        consumosSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConsumos();
                }
                GestionOnOffDialog.this.dismiss();
            }
        });

        beneficiariosSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBeneficiarios();
                }
                GestionOnOffDialog.this.dismiss();
            }
        });

        desactivarSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDesactivar();
                }
                GestionOnOffDialog.this.dismiss();
            }
        });

        bajaSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBaja();
                }
                GestionOnOffDialog.this.dismiss();
            }
        });

        ((TextView)findViewById(R.id.textoCambiarEstado)).setText(onOffActivado ? R.string.gestion_on_off_desactivar_seguro : R.string.gestion_on_off_activar_seguro);
        ((ImageView)findViewById(R.id.imgEstado)).setImageResource(onOffActivado ? R.drawable.ic_desactivar_seguro : R.drawable.ic_activar_seguro);


        // The entry animations start from the constructor, not from show(). The root view gets
        // show_gestionar while the options container slides up from the bottom.
        final Animation showAnimation = AnimationUtils.loadAnimation(context, R.anim.show_gestionar);
        final Animation slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_up_from_bottom);
        rootView.startAnimation(showAnimation);
        opcionesContainer.startAnimation(slideUpAnimation);

    }

    @Override
    public void onBackPressed() {
        // Back press does not close the dialog immediately; it defers to the exit animation.
        hideWithAnimation();
    }

    /**
     * Starts both exit animations together and closes only when the container's slide-down ends,
     * so the dialog stays visible until the options have left the screen.
     */
    private void hideWithAnimation() {

        final Animation hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.hide_gestionar);
        final Animation slideDownAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down_to_bottom);
        rootView.startAnimation(hideAnimation);
        opcionesContainer.startAnimation(slideDownAnimation);
        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls SizedDialog's onBackPressed directly, because calling this class's
                // override would start hideWithAnimation again in a loop.
                GestionOnOffDialog.super.onBackPressed();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }
}
