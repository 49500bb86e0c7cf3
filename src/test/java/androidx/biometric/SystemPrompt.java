package androidx.biometric;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The system's answer to the biometric prompt an activity shows: a finger that matches comes back
 * to the prompt's system callback with the crypto object the prompt was shown with, as the device
 * hands it back (Robolectric's ShadowBiometricPrompt answers without it), and the system's prompt
 * closes.
 */
public final class SystemPrompt {

    public static void fingerprintRead(FragmentActivity activity) {
        BiometricViewModel prompt = new ViewModelProvider(activity).get(BiometricViewModel.class);
        android.hardware.biometrics.BiometricPrompt.AuthenticationResult result = ReflectionHelpers.callConstructor(
                android.hardware.biometrics.BiometricPrompt.AuthenticationResult.class,
                ClassParameter.from(android.hardware.biometrics.BiometricPrompt.CryptoObject.class,
                        CryptoObjectUtils.wrapForBiometricPrompt(prompt.getCryptoObject())),
                ClassParameter.from(int.class, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC));
        prompt.getAuthenticationCallbackProvider().getBiometricCallback().onAuthenticationSucceeded(result);
        ShadowBiometricPrompt.reset();
    }
}
