/*
 * Non-cancelable sized dialog that first shows a spinner with a title and message, then switches
 * in place to an OK or KO result. showProgress is the only method here that calls show;
 * showSuccess and showError change the views but never show the dialog themselves. The result
 * appears either as a static image or, when the layout has a Lottie view instead, as a named
 * animation or a fallback drawable.
 */
package app.ui2;


import es.caixagalicia.activamovil.R;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

public class ProgressResultDialog extends SizedDialog {

    private TextView titleView;
    private TextView messageView;
    private View progressView;
    private ImageView resultImage;
    private LottieAnimationView resultAnimation;
    private String okAnimation;
    private String koAnimation;

    public ProgressResultDialog(Context context, DialogInterface.OnCancelListener listener) {
        this(context, listener, R.layout.operation_progress_dialog);
    }

    public ProgressResultDialog(Context context, DialogInterface.OnCancelListener listener, int layout) {
        // Passes false for cancelable, so the back key does not cancel the dialog; the listener
        // fires on an explicit cancel call.
        super(context, listener, false, layout);
        titleView = findViewById(R.id.titulo);
        messageView = findViewById(R.id.textoProgreso);
        progressView = findViewById(R.id.progressBar);
        // The corporate tint is applied only when the progress view is a ProgressBar; other view
        // types are left as they are.
        if (progressView instanceof ProgressBar) {
            ((ProgressBar)progressView).getIndeterminateDrawable()
                .setColorFilter(getContext().getResources().getColor(R.color.toxo_corporate),
                    PorterDuff.Mode.MULTIPLY);
        }
        resultImage = findViewById(R.id.imagenResultado);
        resultAnimation = findViewById(R.id.lottieImagenResultado);
        // Only the KO animation gets a default here. okAnimation stays null, so a success in a
        // Lottie layout falls back to the OK drawable.
        setKoAnimation("error_operacion.json");
    }

    public void setKoAnimation(String resourceName) {
        this.koAnimation = resourceName;
    }

    public void showProgress(String title, String message) {
        setProgressVisible(true);
        titleView.setText(title);
        messageView.setText(message);
        super.show();
    }

    public void showSuccess(String title, String message) {
        titleView.setText(title);
        messageView.setText(message);
        // resultImage takes priority; the Lottie view is used only when the layout has no plain
        // image view.
        if (resultImage != null) {
            resultImage.setImageResource(R.drawable.ic_operacion_ok);
        } else {
            applyResultImage(okAnimation, R.drawable.ic_operacion_ok);
        }
        setProgressVisible(false);
    }

    public void showError(String title, String message) {
        if (resultImage != null) {
            resultImage.setImageResource(R.drawable.ic_operacion_ko);
        } else {
            applyResultImage(koAnimation, R.drawable.ic_operacion_ko);
        }
        // A null or empty title replaces both the title and the message with generic error
        // strings, so any message passed in is dropped.
        if (title == null || "".compareTo(title) == 0) {
            title = this.getContext().getResources()
                .getString(R.string.toxo_timeout_vaya);
            message = this.getContext().getResources()
                .getString(R.string.messages_ExceptionText);
        }
        titleView.setText(title);
        messageView.setText(message);
        setProgressVisible(false);
    }

    /**
     * The progress and result views are toggled as opposites, and INVISIBLE keeps their layout
     * space.
     */
    private void setProgressVisible(boolean value) {
        if (progressView != null) {
            progressView.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
        }
        if (resultImage != null) {
            resultImage.setVisibility(value ? View.INVISIBLE : View.VISIBLE);
        }
        if (resultAnimation != null) {
            resultAnimation.setVisibility(value ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * With a name, the Lottie view loads and plays that asset; with null it shows the static
     * resource instead. Nothing happens when the layout has no Lottie view.
     */
    private void applyResultImage(String okLottie, int resource) {
        if (resultAnimation != null) {
            if (okLottie != null) {
                resultAnimation.clearAnimation();
                resultAnimation.setAnimation(okLottie);
                resultAnimation.playAnimation();
            } else {
                resultAnimation.setImageResource(resource);
            }
        }
    }
}
