/*
 * Account picker dialog that shows the given CuentaVO vector in a vertical RecyclerView through
 * SeleccionCuentaAdapter. The adapter also receives the SeleccionCuentaListener, so selection is
 * handled there and by the listener, not by this class. A configuration row opens an edit action.
 * Tapping the root view or pressing back closes the dialog with the exit animation.
 */
package app.dialogs;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elroro.CoreProviders;
import com.elroro.vo.CuentaVO;
import com.lanvoto.R;

import app.ui2.SizedDialog;
import seguros.listener.SeleccionCuentaListener;
import seguros.zalbetec.SeleccionCuentaAdapter;

import java.util.Vector;

public class SeleccionCuentaZalbeTecDialog extends SizedDialog {

    private View rootView = findViewById(R.id.root_view);
    private View opcionesContainer = findViewById(R.id.ll_opciones_container);
    /**
     * The casts assume the layout declares a RecyclerView and a LinearLayout under these ids.
     * Field initialisers run after the super constructor, so the layout must be set by then.
     */
    private RecyclerView cuentasList = (RecyclerView) findViewById(R.id.rv_cuentas);
    private LinearLayout configuracionContainer =  (LinearLayout) findViewById(R.id.ly_configuracion_cuentas);

    /**
     * context is final because the configuration click handler captures it.
     */
    public SeleccionCuentaZalbeTecDialog(final Context context, Vector<CuentaVO> cuentas, SeleccionCuentaListener listener, int styleResId) {
        super(context, null, true, R.layout.seleccion_cuenta_tarifa_plana_dialog, styleResId);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideWithAnimation();
            }
        });

        // Tells RecyclerView that adapter changes do not alter its own size, which lets it skip a
        // full relayout when items update.
        cuentasList.setHasFixedSize(true);
        cuentasList.setLayoutManager(new LinearLayoutManager(context));
        SeleccionCuentaAdapter adapter = new SeleccionCuentaAdapter(context, cuentas, listener);
        cuentasList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Starts the edit action but leaves this dialog open.
        configuracionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CoreProviders.getCoreIntegration().editActivityAction(context);
            }
        });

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
     * Public, unlike in the other menu dialogs, so callers outside the class can close the picker
     * with the same animation that back press uses.
     */
    public void hideWithAnimation() {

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
                // Closes through SizedDialog's back handling, bypassing this override so the exit
                // animation is not restarted.
                SeleccionCuentaZalbeTecDialog.super.onBackPressed();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }
}
