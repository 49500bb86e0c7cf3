/*
 * Menu dialog offering add, view and remove options for ZalbeTec. Each choice is reported to a
 * ZalbeTecListener, and then the dialog dismisses at once. The add row is hidden when
 * hayFacturacionComercios is true. Taps on the root view and back presses share hideWithAnimation,
 * which lets the slide-down finish before closing through the superclass.
 */
package app.dialogs;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lanvoto.R;

import app.ui2.SizedDialog;
import home.listener.ZalbeTecListener;

public class GestionZalbeTecDialog extends SizedDialog {

    /**
     * Resolved in field initialisers, which run after the super constructor, so the layout must
     * already be in place by then.
     */
    private View rootView = findViewById(R.id.root_view);
    private View opcionesContainer = findViewById(R.id.ll_opciones_container);

    private ZalbeTecListener listener;

    private View anadirSection;
    private View consultarSection;
    private View eliminarSection;

    public GestionZalbeTecDialog(Context context, ZalbeTecListener listener, int styleResId, boolean hayFacturacionComercios) {
        super(context, null, true, R.layout.menu_operaciones_gestionar_zalbetec, styleResId);
        this.listener = listener;

        anadirSection = findViewById(R.id.seccionAnadir);
        consultarSection = findViewById(R.id.seccionConsultar);
        eliminarSection = findViewById(R.id.seccionEliminar);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideWithAnimation();
            }
        });

        // Add maps to onAdhesionZalbeTec, view maps to onDetalleZalbeTec and remove maps to
        // onEliminarZalbeTec. A null listener only skips the callback; the dialog still dismisses.
        anadirSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdhesionZalbeTec();
                }
                GestionZalbeTecDialog.this.dismiss();
            }
        });

        // With hayFacturacionComercios true, the row is GONE rather than INVISIBLE, so it takes no
        // space and only view and remove are offered. Its click handler stays attached either way.
        anadirSection.setVisibility(hayFacturacionComercios ? View.GONE : View.VISIBLE);

        eliminarSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEliminarZalbeTec();
                }
                GestionZalbeTecDialog.this.dismiss();
            }
        });

        consultarSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDetalleZalbeTec();
                }
                GestionZalbeTecDialog.this.dismiss();
            }
        });

        // Entry animations start during construction: show_gestionar on the root view and a
        // slide-up from the bottom on the options container.
        final Animation showAnimation = AnimationUtils.loadAnimation(context, R.anim.show_gestionar);
        final Animation slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_up_from_bottom);
        rootView.startAnimation(showAnimation);
        opcionesContainer.startAnimation(slideUpAnimation);

    }

    @Override
    public void onBackPressed() {
        hideWithAnimation();
    }

    /**
     * Exit path: both animations start together, and the dialog closes when the container's
     * slide-down ends.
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
                // Goes to SizedDialog's back handling, skipping this override so the exit
                // animation is not started again.
                GestionZalbeTecDialog.super.onBackPressed();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }
}
