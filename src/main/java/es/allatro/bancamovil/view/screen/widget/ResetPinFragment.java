/*
 * Reuses the PinFragment layout and keyboard for other kinds of input, picking a mode from XML
 * attributes when the view is built. Separated mode shows a slash cell at position 2 and masks the
 * other cells with dots. Remove-on-delete mode adds a text cell for each digit and removes it on
 * delete. Phone mode shows one auto-fitting text view with digits grouped by spaces. The default
 * mode shows pinLength dots that turn into digits. Every digit or delete reports the current
 * string, complete or not, to the listener.
 */
package es.allatro.bancamovil.view.screen.widget;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import es.caixagalicia.activamovil.R;

import me.grantland.widget.AutofitTextView;

/**
 * Extensión de PinFragment para mostrar solo los elementos ndecesarios 
 */
public class ResetPinFragment extends PinFragment {

    /**
     * Read once in onCreateView, from the booleans at indices 1, 0 and 4 of the styleable.
     */
    private boolean separatedPin = false;
    private boolean removeOnDelete = false;
    private boolean phoneInput = false;
    /**
     * phoneContainer and pinDisplay are set only in phone mode and stay null in every other mode.
     */
    LinearLayout phoneContainer;
    AutofitTextView pinDisplay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_pin, container, false);

        setPinValuesContainer((LinearLayout) ret.findViewById(R.id.linearLayoutPinValuesContainer));

        // Reads the attributes captured by PinFragment.onInflate. The pinLength from that step
        // also decides how many cells are built.
        TypedArray ta = getActivity().obtainStyledAttributes(getAttributes(), R.styleable.PinKeyboardView);

        separatedPin = ta.getBoolean(1, false);
        removeOnDelete = ta.getBoolean(0, false);
        phoneInput = ta.getBoolean(4, false);

        // Builds pinLength cells, with the slash at index 2 taking one of those positions. For
        // example, length 5 gives dot, dot, slash, dot, dot, which matches a string such as
        // "12/34" where the slash counts as a character.
        if (separatedPin) {
            for (int i = 0; i < getPinLength(); i++) {
                //puesta de slash en posicion dos
                if (i == 2) {
                    FrameLayout layoutSlash = (FrameLayout) inflater.inflate(R.layout.reset_pin_item, getPinValuesContainer(), false);
                    TextView slash = (TextView) layoutSlash.findViewById(R.id.tv_pin);
                    slash.setVisibility(View.VISIBLE);
                    slash.setText("/");
                    layoutSlash.setTag(i);
                    getPinValuesContainer().addView(layoutSlash);
                } else {
                    FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.reset_pin_item, getPinValuesContainer(), false);
                    ImageView puntoPin = (ImageView) layout.findViewById(R.id.iv_pin);
                    puntoPin.setVisibility(View.VISIBLE);
                    TextView textView = (TextView) layout.findViewById(R.id.tv_pin);
                    textView.setVisibility(View.GONE);
                    layout.setTag(i);
                    // When the drawable at index 2 is present, it replaces the dot image from the
                    // layout.
                    Drawable d = ta.getDrawable(2);
                    if (d != null) {
                        puntoPin.setImageDrawable(d);
                    }
                    getPinValuesContainer().addView(layout);
                }
            }

        } else {
            // In this mode the container starts empty, and addDigitItem adds a cell for each
            // digit.
            if (removeOnDelete) {
                //No metemos nada por defecto
            } else {
                if (phoneInput) {
                    // Phone mode uses its own container and text view, so the dot container stays
                    // empty.
                    phoneContainer = (LinearLayout) ret.findViewById(R.id.linearLayoutPhoneContainer);
                    pinDisplay = (AutofitTextView) ret.findViewById(R.id.input_phone);
                    phoneContainer.setVisibility(View.VISIBLE);
                } else {
                    for (int i = 0; i < getPinLength(); i++) {
                        FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.reset_pin_item, getPinValuesContainer(), false);
                        ImageView puntoPin = (ImageView) layout.findViewById(R.id.iv_pin);
                        puntoPin.setVisibility(View.VISIBLE);

                        //ponemos el texto a invisible porque usaremos solo las imagenes:
                        TextView textView = (TextView) layout.findViewById(R.id.tv_pin);
                        textView.setVisibility(View.GONE);
                        layout.setTag(i);
                        Drawable d = ta.getDrawable(2);
                        if (d != null) {
                            puntoPin.setImageDrawable(d);
                        }

                        getPinValuesContainer().addView(layout);
                    }
                }
            }
        }

        Drawable backgroundDrawable = ta.getDrawable(3);
        Drawable separatorDrawable = ta.getDrawable(7);

        ta.recycle();

        PinKeyboardFragment pinKeyboardFragment = (PinKeyboardFragment) getChildFragmentManager().findFragmentById(R.id.fragment_pin_keyboard);
        pinKeyboardFragment.setListener(this);
        pinKeyboardFragment.setTextColor(getTextColor());
        pinKeyboardFragment.setDeleteIcon(backgroundDrawable);

        if (separatorDrawable != null) {
            View separator = ret.findViewById(R.id.viewSeparator);
            separator.setBackgroundDrawable(separatorDrawable);
        }

        // Only the string is reset. Cell visibility stays as it was just built.
        clearPin();

        return ret;
    }

    /**
     * Strips the spaces, then inserts one after every three digits. The index steps by 4 because
     * each insert lengthens the builder, so "612345678" becomes "612 345 678". The spaced form is
     * stored back as the PIN, so getPin and its length include the spaces.
     */
    private void formatDisplay(CharSequence memorableInformation){
        String cddd = memorableInformation.toString().replaceAll(" ","");
        StringBuilder builderCddd = new StringBuilder(cddd);
        // Recorremos el builder para ir metiendo los espacios
        for (int i = 3; i < builderCddd.length(); i += 4) {
            builderCddd.insert(i, " ");
        }
        setPin(builderCddd.toString());
        pinDisplay.setText(getPin());
    }

    // -------------------------------------------------//
    // Descripción: imprime en el layout el caracter del pin "Pin reset"
    // -------------------------------------------------//
    @Override
    public void onDigitPressed(int digit) {
        // Digits are ignored once the string has pinLength characters, slash included. The third
        // digit brings the slash with it, so "12" plus 3 becomes "12/3".
        if (separatedPin) {
            if (getPin().length() < getPinLength()) {
                if (getPin().length() == 2) {
                    setPin(getPin() + "/" + digit);
                } else {
                    setPin(getPin() + digit);
                }
                this.updateLastPinItem(digit);
            }
        } else {
            // The first digit must be 6 or 7; any other digit shows a short Snackbar and leaves
            // the PIN empty. Later digits are accepted while the formatted string, spaces counted,
            // is shorter than pinLength. For example, a length of 11 allows nine digits, ending at
            // "612 345 678".
            if(phoneInput){
                if (getPin().length() == 0) {
                    if (digit==6||digit==7) {
                        setPin(getPin() + digit);
                        formatDisplay(getPin());
                    }else {
                        Snackbar mySnackbar = Snackbar.make(pinDisplay,"Dato de entrada erroneo", Snackbar.LENGTH_SHORT);
                        mySnackbar.show();
                        clearPin();
                    }
                }else{
                    if(getPin().length() < getPinLength()) {
                        setPin(getPin() + digit);
                        formatDisplay(getPin());
                    }
                }

            } else {
                //puede dar numeros normales o borrarlos
                if (getPin().length() < getPinLength()) {
                    setPin(getPin() + digit);
                    if (removeOnDelete) {
                        addDigitItem(digit);
                    } else {
                        this.updateLastPinItem(digit);
                    }
                }
            }
        }

        // Runs on every press, even when the digit was rejected, so a listener must already be set
        // or supplied by the host before any key press.
        getListener().onPinComplete(getPin());

    }

    // ---------------------------------------------------------------//
    // Descripción: permite borrar el último caracter del pin y su layout "Pin reset"
    // ---------------------------------------------------------------//
    @Override
    public void onDeletePressed() {
        if (separatedPin) {
            // A string of length 3 ends in the slash, as in "12/", and loses two characters,
            // leaving "1". Any other non-empty string loses one character.
            if (getPin().length() == 3) { // si borramos la longitud sera 3 porque tiene el slas
                setPin(getPin().substring(0, getPin().length() - 2));
                this.refreshItemVisibility();
            } else if (getPin().length() >= 1) {
                setPin(getPin().substring(0, getPin().length() - 1));
                this.refreshItemVisibility();
            } else {
                clearPin();
            }
        } else {
            if(phoneInput){
                // The formatted string never ends in a space, so this removes one digit, and
                // formatDisplay regroups the rest. For example, "612 3" becomes "612".
                if (getPin().length() >= 1) {
                    setPin(getPin().substring(0, getPin().length() - 1));
                    formatDisplay(getPin());
                }
            } else {
                //puede dar numeros normales o borrarlos
                if (getPin().length() >= 1) {
                    // Remove-on-delete drops the cell at the new length. Otherwise that cell goes
                    // back to showing its dot.
                    setPin(getPin().substring(0, getPin().length() - 1));

                    if (removeOnDelete) {
                        removeItemAtPinLength();
                    } else
                        this.refreshItemVisibility();
                } else {
                    clearPin();
                }
            }
        }
        // Like a digit press, a delete always reports the current string, even an empty one.
        getListener().onPinComplete(getPin());
    }

    // --------------------------------------------------//
    // Descripción: permite limpiar el pin
    // --------------------------------------------------//
    @Override
    public void clearPin() {
        // Overrides the parent so that only the string is cleared. Enabled states are not touched,
        // and shown digits stay visible until a later key press changes them.
        setPin("");
    }

    private void addDigitItem(int digit) {
        // Each digit gets a new cell, appended at the end, that shows the digit as text and hides
        // the dot.
        LayoutInflater layoutInflater = getLayoutInflater(Bundle.EMPTY);
        FrameLayout layout = (FrameLayout) layoutInflater.inflate(R.layout.reset_pin_item, getPinValuesContainer(), false);

        ImageView puntoPin = (ImageView) layout.findViewById(R.id.iv_pin);
        //no lo mostramos al meter numero
        puntoPin.setVisibility(View.GONE);

        TextView textView = (TextView) layout.findViewById(R.id.tv_pin);
        textView.setVisibility(View.VISIBLE);
        textView.setText(digit+"");
        getPinValuesContainer().addView(layout);
    }

    /**
     * Writes the digit into the cell at index PIN length minus 1 and hides that cell's dot. In
     * separated mode, the slash in the string keeps the index aligned with the slash cell, so
     * "12/3" fills cell 3. In phone mode it only copies the string to the display.
     */
    private void updateLastPinItem(int digit) {
        if(phoneInput){

            pinDisplay.setText(getPin());

        }else{
            View item = getPinValuesContainer().getChildAt(getPin().length() - 1);
            ImageView imagen = (ImageView) item.findViewById(R.id.iv_pin);
            TextView textos = (TextView) item.findViewById(R.id.tv_pin);

            if (separatedPin) {
                if (getPin().length() == 2) {
                    imagen = (ImageView) item.findViewById(R.id.iv_pin);
                    textos = (TextView) item.findViewById(R.id.tv_pin);
                    imagen.setVisibility(View.GONE);
                    textos.setVisibility(View.VISIBLE);
                    textos.setText(digit+"");
                } else {
                    imagen.setVisibility(View.GONE);
                    textos.setVisibility(View.VISIBLE);
                    textos.setText(digit + "");
                }
            } else {
                imagen.setVisibility(View.GONE);
                textos.setVisibility(View.VISIBLE);
                textos.setText(digit + "");
            }
        }

    }

    // Quitamos el elemento que queda tras el último dígito del pin
    private void removeItemAtPinLength() {
        int childCount = getPinValuesContainer().getChildCount();

        for (int i = 0; i < childCount; i++) { //recorremos los layout
            // Only the child whose index equals the new PIN length is removed. For example, going
            // from "123" to "12" removes cell 2, because each cell holds one digit.
            if (i == getPin().length()) {
                View item = getPinValuesContainer().getChildAt(i);
                ViewGroup eliminarItem = (ViewGroup) item.getParent();
                eliminarItem.removeView(item);
            }
        }
    }

    //Ajustes de la visibilidad de la imagen y el texto
    private void refreshItemVisibility() {

        // Only the cell at the current PIN length, the one just vacated by a delete, goes back to
        // its dot; the cells before it keep their digits. In separated mode cell 2 is skipped
        // because it holds the slash.
        if(phoneInput){

            pinDisplay.setText(getPin());

        } else {
            int childCount = getPinValuesContainer().getChildCount();
            for (int i = 0; i < childCount; i++) { //recorremos los layout

                View item = getPinValuesContainer().getChildAt(i);
                ImageView imagen = (ImageView) item.findViewById(R.id.iv_pin);
                TextView texto = (TextView) item.findViewById(R.id.tv_pin);
                if (separatedPin) {
                    if (i == 2) { // Si es dos es el slash y no hacemos modificaciones, pues estamos en el valor del pin

                    } else { //si no es el slash miramos a que posicion estamos:
                        if (i == getPin().length()) {
                            imagen.setVisibility(View.VISIBLE);
                            texto.setVisibility(View.GONE);

                        }
                    }

                } else {
                    if (i == getPin().length()) {
                        imagen.setVisibility(View.VISIBLE);
                        texto.setVisibility(View.GONE);

                    }
                }

            }
        }
    }
}
