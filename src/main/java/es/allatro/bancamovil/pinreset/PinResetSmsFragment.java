/*
 * Collects the SMS code on a keypad step of the PIN reset flow. As in the other card steps, the
 * child PinFragment with id pinKeyboard reports each change to onPinComplete, which stores it and
 * enables the continue button and menu item 1 only at the keypad's full length. onContinue saves
 * the code as the second factor in ResetPinActivity's final data and then calls
 * SmsStepListener.onSmsConfirmed on the host, which must implement that interface.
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

public class PinResetSmsFragment extends Fragment implements PinFragment.PinCompleteListener {
	/**
	 * Cast from the context in onAttach; onContinue needs it to be non-null before it stores
	 * anything.
	 */
	private SmsStepListener listener;
	/**
	 * Most recent keypad entry, full length only while the continue controls are enabled.
	 */
	private String pin;
	private AutofitTextView continueButton;
	/**
	 * Continue shortcut from the options menu with id 1; null when the menu has no such item.
	 */
	private MenuItem menuItem;

	public PinResetSmsFragment() {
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
						PinResetSmsFragment.this.onContinue();
						// False means the click is not consumed here, so menu processing continues
						// after onContinue.
						return false;
					}
				});
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_reset_pin_provisionado_paso_tarjeta_sms, container, false);
		continueButton = v.findViewById(R.id.botonContinuar);
		// Kept disabled until the code is complete.
		continueButton.setEnabled(false);
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PinResetSmsFragment.this.onContinue();
			}
		});

		// Required for onCreateOptionsMenu to run, which is where menu item 1 is found and given
		// its click handler.
		setHasOptionsMenu(true);

		// Covers a view recreated while an item from an earlier menu creation is held, so the
		// shortcut starts hidden.
		if (menuItem != null) {
			menuItem.setVisible(false);
		}

		return v;
	}

	private void onContinue() {
		if (listener != null) {
			ResetPinActivity activity = (ResetPinActivity) getActivity();
			// The code is saved as the second factor before the host is notified, so it is in the
			// final data when the host goes on.
			activity.getFinalData().setSecondFactor(pin);
			listener.onSmsConfirmed();
		}
	}

	@Override
	public void onPinComplete(String pin) {
		PinFragment pinFragment = (PinFragment) getChildFragmentManager().findFragmentById(R.id.pinKeyboard);
		this.pin = pin;

		// With a keypad length of 6, five digits leave both controls off and the sixth enables
		// them.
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
		// Registration is renewed on each resume; a missing keypad is skipped.
		PinFragment pinFragment = (PinFragment) getChildFragmentManager().findFragmentById(R.id.pinKeyboard);
		if (pinFragment != null) {
			pinFragment.setListener(this);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// Fails at attach time with a ClassCastException naming the context if the host does
			// not implement SmsStepListener.
			listener = (SmsStepListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " tiene que implementar OnOperationPasoTarjetaSmsListener");
		}
	}

	public interface SmsStepListener {
		void onSmsConfirmed();
	}
}
