package es.allatro.bancamovil.widgets;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.google.android.material.textfield.TextInputLayout;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.R.styleable;

/**
 * Extensión de la clase TextInputLayout que permite añadir mensajes de ayuda a los
 * campos de tipo TextInput. El color y el texto de ayuda se leen de los atributos del layout.
 */
public class CustomTextInputLayout extends TextInputLayout {
    private TextView helperTextView;
    private boolean helperTextEnabled = false;
    private boolean errorEnabled = false;
    private boolean navigateEnabled = false;
    private ColorStateList helperTextColor;
    private CharSequence helperText;
    private int helperTextAppearance = R.style.HelperTextAppearance;

    /**
     * The Handler is created with the looper of the thread that builds the view, so delayed posts
     * run on that thread.
     */
    Handler handler = new Handler();

    public CustomTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 of the styleable holds the helper text and index 1 its colour. The recycle call
        // sits in finally so the TypedArray is returned even if reading fails.
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.CustomTextInputLayout, 0, 0);
        try {
            helperTextColor = a.getColorStateList(1);
            helperText = a.getText(0);
        } finally {
            a.recycle();
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Helper text from XML is attached only once the EditText exists, because padding
        // alignment reads getEditText(). Adding helperTextView also passes through here but is
        // skipped, since it is not an EditText.
        super.addView(child, index, params);

        if (child instanceof EditText) {
            if (!TextUtils.isEmpty(helperText)) {
                setHelperText(helperText);
            }
        }
    }

    public boolean isNavigateEnabled() {
        return navigateEnabled;
    }

    public void setmNavigateEnabled(boolean mNavigateEnabled) {
        this.navigateEnabled = mNavigateEnabled;
    }

    public int getHelperTextAppearance() {
        return helperTextAppearance;
    }

    public void setHelperTextAppearance(int helperTextAppearance) {
        this.helperTextAppearance = helperTextAppearance;
    }

    /**
     * The colour is only stored. It takes effect the next time the helper view is created, not on
     * a view already shown.
     */
    @Override
    public void setHelperTextColor(ColorStateList color) {
        this.helperTextColor = color;
    }

    /**
     * Establece si el TextInput deberá mostrar el texto de ayuda o no.
     * 
     * @param enabled
     *            Booleano que indica si el texto de ayuda deberá mostrarse
     */
    @Override
    public void setHelperTextEnabled(boolean enabled) {
        if (helperTextEnabled == enabled) {
            return;
        }
        // Helper text and error are mutually exclusive, so the error is turned off before the
        // helper is shown.
        if (enabled && errorEnabled) {
            setErrorEnabled(false);
        }
        if (helperTextEnabled != enabled) {
            if (enabled) {
                // A new TextView is created on each enable, and disabling removes it and drops it.
                // helperTextView is therefore non-null exactly while helperTextEnabled is true.
                helperTextView = new TextView(getContext());
                // The appearance is applied before the colour so that an explicit colour overrides
                // the colour of the style.
                helperTextView.setTextAppearance(getContext(), helperTextAppearance);

                if (helperTextColor != null) {
                    helperTextView.setTextColor(helperTextColor);
                }

                helperTextView.setText(helperText);
                helperTextView.setVisibility(View.VISIBLE);

                addView(helperTextView);

                // Alinear el padding horizontal del texto de ayuda con el del EditText
                if (helperTextView != null && getEditText() != null) {
                    ViewCompat.setPaddingRelative(helperTextView,
                            ViewCompat.getPaddingStart(getEditText()), 0, ViewCompat
                                    .getPaddingEnd(getEditText()),
                            getEditText().getPaddingBottom());
                }
            } else {
                removeView(helperTextView);
                helperTextView = null;
            }
            helperTextEnabled = enabled;
        }
    }

    /**
     * Modifica el texto de ayuda y por defecto lo habilita.
     * 
     * @param helperText
     *            Texto de ayuda a mostrar
     */
    @Override
    public void setHelperText(CharSequence helperText) {
        // The text is stored even when empty, so a later setErrorEnabled(false) restores the
        // latest value. Empty text while the helper is disabled stops here.
        this.helperText = helperText;
        if (!helperTextEnabled) {
            if (TextUtils.isEmpty(helperText)) {
                return;
            }
            setHelperTextEnabled(true);
        }

        helperTextView.setText(this.helperText);
        helperTextView.setVisibility(View.VISIBLE);

        // Each call replaces the previous listener. The link opens only while navigation is
        // enabled through setmNavigateEnabled.
        helperTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNavigateEnabled()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getContext().getResources().getString(R.string.url_cero_comisiones)));
                    getContext().startActivity(intent);
                }
            }
        });

        // This event lets accessibility services pick up the new helper text.
        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
    }

    /**
     * Never returns null: a helper text that was never set gives an empty string.
     */
    @Override
    public String getHelperText() {
        if (helperText != null) {
            return helperText.toString();
        }
        return "";
    }

    /**
     * Establece si este TextInput tiene habilitada la aparición de mensajes de error o no.
     * Deshabilita el texto de ayuda previamente para evitar que se solapen y lo vuelve a habilitar
     * una vez haya sido desactivada la visualización del error.
     * 
     * @param enabled
     *            Booleano que indica si la visualización de errores en este TextInput estará
     *            habilitada o no.
     */
    @Override
    public void setErrorEnabled(boolean enabled) {
        if (errorEnabled == enabled) {
            return;
        }
        // The flag is updated before the helper is restored below. setHelperTextEnabled(true) then
        // sees the error already off and does not call back into this method.
        errorEnabled = enabled;
        if (enabled && helperTextEnabled) {
            setHelperTextEnabled(false);
        }

        super.setErrorEnabled(enabled);

        // The helper is restored only when there is text to show.
        if (!enabled && !TextUtils.isEmpty(helperText)) {
            setHelperText(helperText);
        }
    }

    /**
     * The request runs 300 ms later. It is skipped if the layout no longer has a parent, and it is
     * cancelled when the layout is detached from its window.
     */
    public void requestFocusDelayed() {
        // Pide el foco al padre pasados 300 ms
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (getParent() != null) {
                    getParent().requestChildFocus(CustomTextInputLayout.this, CustomTextInputLayout.this);
                }
            }
        }, 300);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

}
