/*
 * An autocomplete text field that always shows a clear icon at its right edge, where a touch
 * released over the icon runs the current clear listener, which by default empties the text. It
 * also reports the suggestion drop-down opening as onAccept and closing as onCancel to an optional
 * listener. When an OficinaClusterItem is picked from the suggestions, its title is what goes into
 * the field. The icon drawable is one field shared by the drawing set up in initClearButton and by
 * the touch hit test, so setImgClearButton is the way to swap it and keep both in step.
 */
package es.allatro.bancamovil.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.maps.OficinaClusterItem;

/**
 * AutoCompleteTextView con un icono a la derecha que borra el texto al pulsarlo.
 */
public class ClearableAutoCompleteTextView extends AutoCompleteTextView {

    /**
     * Set to true after each clear; nothing in this class sets it back to false.
     */
    boolean cleared = false;
    private ClearListener defaultClearListener = new ClearListener() {
        @Override
        public void onClear() {
            setText("");
        }
    };

    /**
     * This field is initialised after the superclass constructor and before initClearButton, which
     * draws it. Replacing it later through setImgClearButton redraws it and changes the width used
     * by the touch test.
     */
    public Drawable clearDrawable = getResources().getDrawable(R.drawable.ic_content_remove);
    /**
     * Starts as the default listener that empties the text; once setOnClearListener replaces it,
     * the text is only emptied if the new listener does so itself.
     */
    private ClearListener clearListener = defaultClearListener;
    private ToxoActionListener hideShowDropDownListener;

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClearButton();
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClearButton();
    }

    public ToxoActionListener getHideShowDropDownListener() {
        return hideShowDropDownListener;
    }

    public void setHideShowDropDownListener(ToxoActionListener hideShowDropDownListener) {
        this.hideShowDropDownListener = hideShowDropDownListener;
    }

    @Override
    public void showDropDown() {
        super.showDropDown();
        // The listener is optional; opening the drop-down maps to onAccept and dismissDropDown
        // below maps to onCancel.
        if (getHideShowDropDownListener() != null) {
            getHideShowDropDownListener().onAccept();
        }
    }

    @Override
    public void dismissDropDown() {
        super.dismissDropDown();
        if (getHideShowDropDownListener() != null) {
            getHideShowDropDownListener().onCancel();
        }
    }

    /**
     * Writes the same field as setHideShowDropDownListener, so whichever of the two is called last
     * wins.
     */
    public void setOnShowHideDropDownListener(ToxoActionListener listener) {
        hideShowDropDownListener = listener;
    }

    void initClearButton() {
        // El icono de borrado se muestra siempre
        setCompoundDrawablesWithIntrinsicBounds(null, null, clearDrawable, null);

        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the
                // right-hand icon.
                final int DRAWABLE_RIGHT = 2;

                if (ClearableAutoCompleteTextView.this.getCompoundDrawables()[DRAWABLE_RIGHT] == null) {
                    return false;
                }
                // Acting only on ACTION_UP makes one tap clear once, not once per down and move
                // event.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }

                // Hit test against the icon's width: with width 400, right padding 16 and a 48 px
                // icon, a release at x > 336 clears.
                if (event.getX() > ClearableAutoCompleteTextView.this.getWidth() - ClearableAutoCompleteTextView.this.getPaddingRight()
                        - clearDrawable.getIntrinsicWidth()) {
                    clearListener.onClear();
                    cleared = true;
                }
                // Always returns false so the text view still handles the touch itself (focus,
                // cursor), including after a clear.
                return false;
            }
        });
    }

    public void setImgClearButton(Drawable imgClearButton) {
        this.clearDrawable = imgClearButton;
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and replaces only the right one.
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], clearDrawable, drawables[3]);
    }

    public void setOnClearListener(final ClearListener clearListener) {
        this.clearListener = clearListener;
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        if (selectedItem != null) {
            // Any other item, or null, falls back to the superclass conversion.
            if (selectedItem instanceof OficinaClusterItem) {
                return ((OficinaClusterItem) selectedItem).getTitle();
            }
        }
        return super.convertSelectionToString(selectedItem);
    }

    public static interface ClearListener {
        void onClear();
    }

}
