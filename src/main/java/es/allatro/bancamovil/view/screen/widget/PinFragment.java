/*
 * Shows a row of PIN indicator icons above a child numeric keyboard and builds the entered PIN as
 * a string of digits. Length, colour and icons come from XML attributes captured in onInflate and
 * read again in onCreateView. onInflate runs only on XML inflation, so without it pinLength stays
 * 0. The keyboard reports digits and deletes through PinKeyListener. Each change enables as many
 * icons as there are digits, and reaching pinLength sends the PIN to the PinCompleteListener,
 * which is taken from a host implementing it on attach and cleared on detach.
 */
package es.allatro.bancamovil.view.screen.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import es.caixagalicia.activamovil.R;
import app.navigation.ResetPinActivityAction;

public class PinFragment extends Fragment implements PinKeyboardFragment.PinKeyListener {
	public interface PinCompleteListener {
		void onPinComplete(String pin);
	}

	/**
	 * Kept from onInflate so that onCreateView and subclasses can read the same XML attributes
	 * again.
	 */
	private AttributeSet attributes;
	private LinearLayout pinValuesContainer;
	/**
	 * Digits entered so far, in order. It is reset to empty by onCreate and by clearPin.
	 */
	private String pin;

	private int pinLength;
	private PinCompleteListener listener;
	private int iconResId;
	private int textColor;
	private LinearLayout containerLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pin = "";
	}

	@Override
	public void onInflate(Context c, AttributeSet attrs, Bundle savedInstanceState) {
		super.onInflate(c, attrs, savedInstanceState);
		this.attributes = attrs;

		//obtenemos atributos de la vista xml
		TypedArray ta = c.obtainStyledAttributes(attrs, R.styleable.PinKeyboardView);

		// The default length is 5 when the boolean at index 1 is set and 4 otherwise. An explicit
		// integer at index 5 overrides either default.
		boolean activaMovilPin = ta.getBoolean(1, false);
		if (activaMovilPin)
			pinLength = ta.getInt(5, 5);
		else
			pinLength = ta.getInt(5, 4);

		Resources resources = c.getResources();
		textColor = ta.getColor(8, resources.getColor(R.color.white));
		iconResId = ta.getResourceId(2, R.drawable.pin_icon_inverse);

		ta.recycle();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View ret = inflater.inflate(R.layout.fragment_pin, container, false);

		pinValuesContainer = (LinearLayout) ret.findViewById(R.id.linearLayoutPinValuesContainer);

		TypedArray ta = getActivity().obtainStyledAttributes(attributes, R.styleable.PinKeyboardView);

		RelativeLayout rlNoPuedoAcceder = (RelativeLayout) ret.findViewById(R.id.rl_no_puedo_acceder);
		containerLayout = (LinearLayout) ret.findViewById(R.id.ly_container);
		// When the boolean at index 6 is set, the reset row is shown and a tap on the container
		// launches the reset-PIN flow. Otherwise the row is hidden and no click listener is
		// attached.
		if (ta.getBoolean(6, false)) {
			rlNoPuedoAcceder.setVisibility(View.VISIBLE);
			containerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new ResetPinActivityAction(getActivity()).launch();

				}
			});
		} else {
			rlNoPuedoAcceder.setVisibility(View.GONE);
		}
		// Icons must exist before clearPin below, because updatePinItemStates only touches
		// children that already exist.
		addPinIcons();


		// The drawable at index 3 becomes the keyboard's delete icon. A null drawable leaves the
		// keyboard's own icon in place.
		Drawable backgroundDrawable = ta.getDrawable(3);
		Drawable separatorDrawable = ta.getDrawable(7);
		// Both drawables are read before recycle, because the TypedArray must not be used after it
		// is recycled.
		ta.recycle();

		// The keyboard is looked up by id in the child fragment manager, and this fragment becomes
		// its key listener.
		PinKeyboardFragment pinKeyboardFragment = (PinKeyboardFragment) getChildFragmentManager().findFragmentById(R.id.fragment_pin_keyboard);
		pinKeyboardFragment.setListener(this);
		pinKeyboardFragment.setTextColor(textColor);
		pinKeyboardFragment.setDeleteIcon(backgroundDrawable);

		if (separatorDrawable != null) {
			View separator = ret.findViewById(R.id.viewSeparator);
			separator.setBackgroundDrawable(separatorDrawable);
		}

		clearPin();

		ret.invalidate();

		return ret;
	}

	/**
	 * Rebuilds the icons from scratch: it removes every child, then inflates pinLength icons using
	 * iconResId. It does nothing before onCreateView has set the container.
	 */
	public void addPinIcons() {
		LayoutInflater inflater = getActivity().getLayoutInflater();

		if (this.pinValuesContainer != null) {
			this.pinValuesContainer.removeAllViews();
			for (int i = 0; i < pinLength; i++) {
				ImageView pinCaracter = (ImageView) inflater.inflate(R.layout.pin_item_simbol_corporate, pinValuesContainer, false);
				pinCaracter.setImageDrawable(ContextCompat.getDrawable(getActivity(), iconResId));

				this.pinValuesContainer.addView(pinCaracter);
			}
			this.pinValuesContainer.invalidate();
		}
	}

	/**
	 * Needs onCreateView to have run, because containerLayout is null before then.
	 */
	public void setContainerEnabled(boolean enabled) {
		containerLayout.setEnabled(enabled);
	}

	public void setListener(PinCompleteListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// A host that implements PinCompleteListener replaces any listener set earlier through
		// setListener.
		if (activity instanceof PinCompleteListener) {
			listener = (PinCompleteListener) activity;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	// -------------------------------------------------//
	// Descripción: imprime el pin
	// -------------------------------------------------//
	@Override
	public void onDigitPressed(int digit) {
		// Digits are appended without a length check. The listener fires only when the length
		// equals pinLength exactly, e.g. on the 4th digit of a 4-digit PIN, and not on any digit
		// after that.
		pin = pin + digit;

		updatePinItemStates();

		if (pin.length() == pinLength && listener != null)
			listener.onPinComplete(pin);
	}

	// ---------------------------------------------------------------//
	// Descripción: permite borrar el último caracter del pin
	// ---------------------------------------------------------------//
	@Override
	public void onDeletePressed() {
		// With one digit or none left, clearPin resets the PIN to empty, which also covers a
		// delete on an empty PIN.
		if (pin.length() > 1) {
			pin = pin.substring(0, pin.length() - 1);

			updatePinItemStates();
		} else {
			clearPin();
		}
	}

	// --------------------------------------------------//
	// Descripción: permite borrar el pin
	// --------------------------------------------------//
	public void clearPin() {
		pin = "";

		updatePinItemStates();
	}

	/**
	 * Icon i is enabled while i is less than the PIN length. For example, PIN "12" with 4 icons
	 * enables icons 0 and 1 and disables icons 2 and 3.
	 */
	private void updatePinItemStates() {
		int childCount = pinValuesContainer.getChildCount();

		for (int i = 0; i < childCount; i++) {
			boolean itemEnabled = i < pin.length();

			View item = pinValuesContainer.getChildAt(i);
			item.setEnabled(itemEnabled);
		}
	}

	public LinearLayout getPinValuesContainer() {
		return pinValuesContainer;
	}

	public void setPinValuesContainer(LinearLayout pinValuesContainer) {
		this.pinValuesContainer = pinValuesContainer;
	}

	public String getPin() {
		return pin;
	}

	/**
	 * Only replaces the string. Icon states are not refreshed until the next digit, delete or
	 * clearPin.
	 */
	public void setPin(String pin) {
		this.pin = pin;
	}

	public int getPinLength() {
		return pinLength;
	}

	/**
	 * Rebuilds the icons for the new length, then empties the PIN so that no icon stays enabled.
	 */
	public void setPinLength(int pinLength) {
		this.pinLength = pinLength;

		addPinIcons();
		clearPin();
	}

	public PinCompleteListener getListener() {
		return listener;
	}

	public int getTextColor() {
		return textColor;
	}

	public AttributeSet getAttributes() {
		return attributes;
	}
}
