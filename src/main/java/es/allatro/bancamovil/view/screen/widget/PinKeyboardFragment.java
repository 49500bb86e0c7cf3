/*
 * Provides a numeric keypad with ten digit buttons and a delete button, and forwards each press to
 * a single PinKeyListener. onCreateView finds the buttons, binds each digit button to its value
 * and wires the delete button. The parent fragment then sets the listener, text colour and delete
 * icon. Presses are dropped while no listener is set, and the listener is cleared on detach.
 */
package es.allatro.bancamovil.view.screen.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import es.caixagalicia.activamovil.R;

public class PinKeyboardFragment extends Fragment {
    private PinKeyListener listener;

    private Button digitButton0;
    private Button digitButton1;
    private Button digitButton2;
    private Button digitButton3;
    private Button digitButton4;
    private Button digitButton5;
    private Button digitButton6;
    private Button digitButton7;
    private Button digitButton8;
    private Button digitButton9;
    private ImageButton deleteButton;

    /**
     * -1 is the sentinel for no colour: applyTextColor skips it, and the buttons keep the colours
     * from their layout.
     */
    private int textColor = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A text_color argument sets the colour before the view is built. If arguments exist but
        // the key is missing, the value reads as 0, and that 0 is then applied.
        if (getArguments() != null) {
            this.textColor = getArguments().getInt("text_color");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_pin_keyboard, container, false);

        digitButton1 = (Button) ret.findViewById(R.id.ibPinKey01);
        digitButton2 = (Button) ret.findViewById(R.id.ibPinKey02);
        digitButton3 = (Button) ret.findViewById(R.id.ibPinKey03);
        digitButton4 = (Button) ret.findViewById(R.id.ibPinKey04);
        digitButton5 = (Button) ret.findViewById(R.id.ibPinKey05);
        digitButton6 = (Button) ret.findViewById(R.id.ibPinKey06);
        digitButton7 = (Button) ret.findViewById(R.id.ibPinKey07);
        digitButton8 = (Button) ret.findViewById(R.id.ibPinKey08);
        digitButton9 = (Button) ret.findViewById(R.id.ibPinKey09);
        digitButton0 = (Button) ret.findViewById(R.id.ibPinKey00);
        deleteButton = (ImageButton) ret.findViewById(R.id.ibPinKeyBack);

        // Each listener captures its own digit, so the reported value does not depend on the
        // button's label.
        bindDigitButton(digitButton1, 1);
        bindDigitButton(digitButton2, 2);
        bindDigitButton(digitButton3, 3);
        bindDigitButton(digitButton4, 4);
        bindDigitButton(digitButton5, 5);
        bindDigitButton(digitButton6, 6);
        bindDigitButton(digitButton7, 7);
        bindDigitButton(digitButton8, 8);
        bindDigitButton(digitButton9, 9);
        bindDigitButton(digitButton0, 0);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onDeletePressed();
            }
        });

        // Applies a colour that came from the arguments. A later setTextColor call applies its
        // colour again.
        applyTextColor();

        return ret;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    public void setListener(PinKeyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }


    /**
     * Must be called after onCreateView, because applyTextColor writes to the buttons directly.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        applyTextColor();
    }

    /**
     * A null drawable is ignored and the current icon kept. Like setTextColor, this needs the view
     * to exist.
     */
    public void setDeleteIcon(Drawable deleteDrawable) {
        if (deleteDrawable != null) {
            deleteButton.setImageDrawable(deleteDrawable);
        }
    }

    private void applyTextColor() {
        if (textColor != -1) {
            digitButton1.setTextColor(textColor);
            digitButton2.setTextColor(textColor);
            digitButton3.setTextColor(textColor);
            digitButton4.setTextColor(textColor);
            digitButton5.setTextColor(textColor);
            digitButton6.setTextColor(textColor);
            digitButton7.setTextColor(textColor);
            digitButton8.setTextColor(textColor);
            digitButton9.setTextColor(textColor);
            digitButton0.setTextColor(textColor);
        }
    }


    private void bindDigitButton(View view, final int digit) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onDigitPressed(digit);
            }
        });
    }


    /**
     * Implemented by the PIN fragments. Digits arrive as values 0 to 9.
     */
    public interface PinKeyListener {
        void onDigitPressed(int digit);

        void onDeletePressed();
    }
}
