/*
 * Collects the card number on one keypad step of the PIN reset flow. The child PinFragment with id
 * pinKeyboard reports each change through onPinComplete, which keeps the latest value and enables
 * the continue button and menu item 1 only when its length equals the keypad's configured length.
 * Either control calls onContinue, which writes the value into the hosting ResetPinActivity's
 * final data and then notifies the host through CardStepListener. The host must implement that
 * interface, and onResume registers this fragment as the keypad listener again.
 */
package es.allatro.bancamovil.pinreset;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.view.screen.widget.PinFragment;

import me.grantland.widget.AutofitTextView;

public class PinResetCardFragment extends Fragment implements PinFragment.PinCompleteListener {

	/**
	 * Host activity cast in onAttach; while it is null, onContinue does nothing.
	 */
	private CardStepListener listener;
	/**
	 * Latest keypad value, which may be partial; onContinue stores whatever is held here.
	 */
	private String pin;
	private AutofitTextView continueButton;
	/**
	 * Menu item with id 1, which stays null when the menu has no such item, so every visibility
	 * change checks it first.
	 */
	private MenuItem menuItem;

	public PinResetCardFragment() {
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		if (menu != null) {
			menuItem = menu.findItem(1);

			if (menuItem != null) {
				menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						PinResetCardFragment.this.onContinue();
						// Returning false leaves the click unconsumed after onContinue runs, so
						// normal options-menu handling still receives it.
						return false;
					}
				});
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_reset_pin_provisionado_paso_tarjeta, container, false);
		continueButton = v.findViewById(R.id.botonContinuar);
		// Stays disabled until onPinComplete reports a full-length entry.
		continueButton.setEnabled(false);
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PinResetCardFragment.this.onContinue();
			}
		});

		// Without this, onCreateOptionsMenu is not called for this fragment and menu item 1 is
		// never wired.
		setHasOptionsMenu(true);

		if (menuItem != null) {
			menuItem.setVisible(false);
		}

		return v;
	}

	private void onContinue() {
		if (listener != null) {
			// The value goes into the activity's shared final-data object, where the steps of the
			// flow put the values they collect.
			ResetPinActivity activity = (ResetPinActivity) getActivity();
			activity.getFinalData().setCardNumber(pin);
			listener.onCardConfirmed();
		}
	}

	@Override
	public void onPinComplete(String pin) {
		PinFragment pinFragment = (PinFragment) getChildFragmentManager().findFragmentById(R.id.pinKeyboard);
		this.pin = pin;

		// If getPinLength() returns 4, then 3 characters keep both controls off, the 4th turns
		// them on, and deleting back to 3 turns them off again.
		if (pin.length() == pinFragment.getPinLength()) {
			continueButton.setEnabled(true);

			if (menuItem != null) {
				menuItem.setVisible(true);
			}
		} else {
			continueButton.setEnabled(false);

			if (menuItem != null) {
				menuItem.setVisible(false);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering on every resume ties the keypad to this instance again after the screen
		// returns; a missing keypad is skipped.
		PinFragment pinFragment = (PinFragment) getChildFragmentManager().findFragmentById(R.id.pinKeyboard);
		if (pinFragment != null) {
			pinFragment.setListener(this);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			listener = (CardStepListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " tiene que implementar OnOperationPasoTarjetaListener");
		}
	}

	public interface CardStepListener {
		void onCardConfirmed();
	}
}
