/*
 * Bottom-sheet styled dialog offering two choices, secure and remind later, inside an animated
 * container. show opens the dialog and 100 ms later makes the container visible and slides it in.
 * Every way of closing it goes through dismissAnimated: tapping the main container, pressing back,
 * or choosing an option. dismissAnimated plays the exit animation and calls dismiss only when that
 * animation ends. Choosing an option also calls the matching method on the listener.
 */
package gdpr.dialog;


import es.caixagalicia.activamovil.R;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;


public class GdprOptionsDialog extends Dialog {

    private View gridContainer;

    private OptionsDialogListener listener;


    /**
     * Constructores
     */
    public GdprOptionsDialog(Context context, OptionsDialogListener listener){
        // setContentView must run before findViewById, since the views only exist once the layout
        // is inflated.
        super(context, R.style.bottom_sheet_dialog_theme);
        setContentView(R.layout.gdpr_options_dialog);
        gridContainer = findViewById(R.id.gridViewContainer);
        this.listener = listener;
        bindButtons();


    }

    /**
     * Inicializar botones
     */
    private void bindButtons(){

        // Tapping the main container closes the dialog without calling the listener.
        findViewById(R.id.mainContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAnimated();
            }
        });

        findViewById(R.id.laySeguro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called right away, while the exit animation is still playing,
                // and without a null check, so the listener passed to the constructor must not be
                // null.
                dismissAnimated();
                listener.onSecureSelected();
            }
        });

        findViewById(R.id.layRecordar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAnimated();
                listener.onRemindLater();
            }
        });
    }

    /**
     * Mostrar con animación
     */
    @Override
    public void show() {
        super.show();
        final Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.dialog_in);
        // A Handler created with no arguments posts to the calling thread's looper, so show must
        // be called on a thread that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gridContainer.setVisibility(View.VISIBLE);
                gridContainer.startAnimation(animation);
            }
        }, 100);
    }

    /**
     * Ocultar con animación
     */
    private void dismissAnimated(){
        // The dialog stays open while dialog_out runs on the container, and dismiss is called from
        // onAnimationEnd; separately, the animation is cleared from the container once its own
        // duration has passed.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gridContainer.clearAnimation();
            }
        },animation.getDuration());
        gridContainer.startAnimation(animation);
    }

    /**
     * Interceptar botón atrás, necesario hacer la animación
     */
    @Override
    public void onBackPressed() {
        dismissAnimated();
    }

    /**
     * Listener para los eventos del diálogo
     */
    public interface OptionsDialogListener{
        void onSecureSelected();
        void onRemindLater();
    }
}
