package app.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elroro.AppResources;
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
        this(context, listener, AppResources.LayoutRes.operation_progress_dialog);
    }

    public ProgressResultDialog(Context context, DialogInterface.OnCancelListener listener, int layout) {
        // The dialog is created non-cancelable.
        super(context, listener, false, layout);
        titleView = findViewById(AppResources.IdRes.titulo);
        messageView = findViewById(AppResources.IdRes.textoProgreso);
        progressView = findViewById(AppResources.IdRes.progressBar);
        // The tint applies only when the view is a ProgressBar; other view types keep their own
        // look.
        if (progressView instanceof ProgressBar) {
            ((ProgressBar)progressView).getIndeterminateDrawable()
                .setColorFilter(getContext().getResources().getColor(AppResources.ColorRes.toxo_corporate),
                    PorterDuff.Mode.MULTIPLY);
        }
        resultImage = findViewById(AppResources.IdRes.imagenResultado);
        resultAnimation = findViewById(AppResources.IdRes.lottieImagenResultado);
        setKoAnimation("error_operacion.json");
    }

    public void setKoAnimation(String resourceName) {
        this.koAnimation = resourceName;
    }

    public void showProgress(String title, String message) {
        setProgressVisible(true);
        titleView.setText(title);
        messageView.setText(message);
        // Only showProgress shows the dialog; showSuccess and showError change content and never
        // call show.
        super.show();
    }

    public void showSuccess(String title, String message) {
        titleView.setText(title);
        messageView.setText(message);
        // The static image wins when the layout has one; the Lottie view is used only without it.
        if (resultImage != null) {
            resultImage.setImageResource(AppResources.DrawableRes.ic_operacion_ok);
        } else {
            applyResultImage(okAnimation, AppResources.DrawableRes.ic_operacion_ok);
        }
        setProgressVisible(false);
    }

    public void showError(String title, String message) {
        if (resultImage != null) {
            resultImage.setImageResource(AppResources.DrawableRes.ic_operacion_ko);
        } else {
            applyResultImage(koAnimation, AppResources.DrawableRes.ic_operacion_ko);
        }
        // A null or empty title replaces both the title and the message with generic strings,
        // discarding the given message.
        if (title == null || "".compareTo(title) == 0) {
            title = this.getContext().getResources()
                .getString(AppResources.StringRes.toxo_timeout_vaya);
            message = this.getContext().getResources()
                .getString(AppResources.StringRes.messages_ExceptionText);
        }
        titleView.setText(title);
        messageView.setText(message);
        setProgressVisible(false);
    }

    /**
     * INVISIBLE rather than GONE keeps the space reserved, so switching between progress and
     * result does not resize the dialog.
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

    private void applyResultImage(String okLottie, int resource) {
        if (resultAnimation != null) {
            // A null animation name falls back to the static drawable on the Lottie view.
            if (okLottie != null) {
                resultAnimation.clearAnimation();
                // The name is a Lottie asset file, such as error_operacion.json.
                resultAnimation.setAnimation(okLottie);
                resultAnimation.playAnimation();
            } else {
                resultAnimation.setImageResource(resource);
            }
        }
    }
}
