/*
 * Auto-complete text field with a clear icon drawn at its right edge. A touch listener installed
 * by the constructors detects a finger lift over the icon and calls the current ClearListener,
 * which by default empties the text. Drop-down shows and dismissals are reported to an optional
 * DropDownListener. When an OficinaClusterItem is selected, its title is written into the field.
 */
package com.pelsanix.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.pelsanix.R;
import es.allatro.bancamovil.maps.OficinaClusterItem;

/**
 * AutoCompleteTextView con un boton X para borrar
 */
public class ClearableAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    /**
     * This becomes true once the icon is tapped; nothing here resets it.
     */
    boolean cleared = false;

    private DropDownListener dropDownListener;

    public interface ClearListener {

        void onClear();
    }

    private ClearListener defaultClearListener = new ClearListener() {
        @Override
        public void onClear() {
            setText("");
        }
    };
    private ClearListener clearListener = defaultClearListener;

    /**
     * Field initializers run before the constructor bodies, so the icon already exists when
     * initClearButton uses it.
     */
    public Drawable clearIcon = getResources().getDrawable(R.drawable.ic_content_remove);

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClearButton();
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClearButton();
    }



    public DropDownListener getHideShowDropDownListener() {
        return dropDownListener;
    }


    public void setHideShowDropDownListener(DropDownListener dropDownListener) {
        this.dropDownListener = dropDownListener;
    }


    @Override
    public void showDropDown() {
        super.showDropDown();
        if (getHideShowDropDownListener() != null)
            getHideShowDropDownListener().onShown();
    }

    @Override
    public void dismissDropDown() {
        super.dismissDropDown();
        if (getHideShowDropDownListener() != null)
            getHideShowDropDownListener().onDismissed();

    }


    /**
     * This writes the same field as setHideShowDropDownListener.
     */
    public void setOnShowHideDropDownListener(DropDownListener listener) {
        this.dropDownListener = listener;
    }

    void initClearButton() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right-hand drawable; if it has been removed, touches pass through
                // untouched.
                if (getCompoundDrawables()[2] == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // This is the hit test for the icon area. With a width of 400, right padding of 16
                // and a 48-pixel icon, any lift with x above 336 clears the field. Returning false
                // in every case leaves the normal touch handling, such as focus and cursor
                // placement, in place.
                if (event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
                    clearListener.onClear();
                    cleared = true;
                }
                return false;
            }
        });
    }


    /**
     * Set the img to be used a button's clear text
     */
    public void setImgClearButton(Drawable drawable) {
        this.clearIcon = drawable;
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right one; the touch hit
        // test then uses the new icon's width.
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], clearIcon, drawables[3]);
    }

    public void setOnClearListener(ClearListener cl) {
        clearListener = cl;
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        CharSequence result;

        // Selected office items insert their title; every other item uses the default string
        // conversion.
        if (selectedItem != null && selectedItem instanceof OficinaClusterItem)
            result = ((OficinaClusterItem) selectedItem).getTitle();
        else
            result = super.convertSelectionToString(selectedItem);
        return result;
    }

}
