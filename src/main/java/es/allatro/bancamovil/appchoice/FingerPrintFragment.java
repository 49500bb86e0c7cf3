/*
 * Shows a biometric prompt tied to a cipher. On success it decrypts a stored encrypted PIN with
 * that cipher and passes it to the host listener as if it had been typed. It reuses
 * GetPinFragment's connectivity handling and keyboard lookup but uses its own layout. Tapping the
 * help text or the fingerprint image opens the prompt again. The canPrompt flag is set once the
 * view exists, so onSelected opens the prompt automatically only on the first selection; the
 * error, negative-button and decryption-failure paths set it again so that the next selection
 * prompts.
 */
package es.allatro.bancamovil.appchoice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import biometric.BiometricPromptHelper;
import app.digest.TextCodec;
import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.App;
import permissions.utils.FingerprintUtils;
import app.log.DebugLog;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class FingerPrintFragment extends GetPinFragment {

    private static String tag = "ToxoFingerPrintFragment";
    private boolean canPrompt;

    public static FingerPrintFragment newInstance() {
        FingerPrintFragment fragment = new FingerPrintFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        final View textView = v.findViewById(R.id.text_help);
        final View imageView = v.findViewById(R.id.imageViewHuella);

        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showFingerprintPrompt();
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showFingerprintPrompt();
            }
        });



        // The flag is set only after the click listeners exist, so an onSelected call that arrives
        // before the view is created finds it false and does not prompt.
        this.canPrompt = true;

        return v;
    }

    @Override
    public synchronized void onSelected() {
        super.onSelected();
        // The flag is cleared before the prompt is shown, so repeated selections do not open
        // several prompts; only the callbacks below set it again.
        if (this.canPrompt) {
            this.canPrompt = false;
            showFingerprintPrompt();
        }
    }

    private void showFingerprintPrompt()
    {
        BiometricPromptHelper.Callback callback = new BiometricPromptHelper.Callback() {
            @Override
            public void onAuthenticationError() {
                // An authentication error ends the attempt: the host is told the PIN was
                // cancelled, and the next selection may prompt again.
                listener.onPinCancelled();
                canPrompt = true;
            }

            @Override
            public void onAuthenticationFailed() {
            }

            @Override
            public void onAuthenticationHelp() {
            }

            @Override
            public void onNegativeButtonPressed() {
                // A press on the negative button is reported as onPinRetry, not as a cancel, and
                // the next selection may prompt again.
                listener.onPinRetry();
                canPrompt = true;
            }

            @Override
            public void onAuthenticationSucceeded(androidx.biometric.BiometricPrompt.AuthenticationResult result) {
                // The callback is skipped when the fragment is no longer attached and resumed, so
                // a late callback does not drive the listener.
                if (isAdded() && isResumed()) {
                    try {

                        // The preference holds the encrypted PIN as text; TextCodec turns it back
                        // into bytes, and the cipher unlocked by the biometric check decrypts
                        // them.
                        byte[] textoCifrado = TextCodec.decode(App.getPreferences().getForm("pin_key_name"));
                        byte[] messageDecrypted = result.getCryptoObject().getCipher().doFinal(textoCifrado);
                        // This uses the platform default charset, so it has to match the encoding
                        // used when the PIN bytes were encrypted.
                        String pin = new String(messageDecrypted);
                        listener.onPinEntered(pin);
                    } catch (IllegalBlockSizeException | BadPaddingException e) {
                        // A block-size or padding failure deletes the fingerprint key, logs a
                        // warning, and is reported to the host as a cancel.
                        FingerprintUtils.INSTANCE.deleteKey();
                        listener.onPinCancelled();
                        canPrompt = true;
                        DebugLog.warnWithTrace(tag, "Error descifrando pin", e) ;
                    }
                }
            }
        };

        androidx.biometric.BiometricPrompt.CryptoObject cryptObject;
        // The cipher carried by this crypto object is handed back through the success result,
        // where doFinal above uses it.
        cryptObject = FingerprintUtils.INSTANCE.getCryptoObjectToRecoverPin();


        try {
            // The prompt is cancelable and shows a negative button, whose press reaches
            // onNegativeButtonPressed; the cast requires the host context to be an
            // AppCompatActivity.
            BiometricPromptHelper.Builder
                    showPromptWithTitle =
                    BiometricPromptHelper.Builder.class.newInstance()
                        .withActivity((AppCompatActivity) this.getContext())
                        .setTitle(this.getContext().getString(R.string.fingerprint_login_read_title))
                        .setCancelable(true)
                        .setNegativeButtonText(this.getContext().getString(R.string.fingerprint_login_popup_introducir_pin))
                        .setDescription(this.getContext().getString(R.string.fingerprint_login_read_text))
                        .setCallback(callback)
                        .setCryptoObject(cryptObject);

            showPromptWithTitle.show();

        } catch (IllegalAccessException | java.lang.InstantiationException e) {
        }
    }

    @Override
    public void clearPin() { }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_toxo_finger_print;
    }


}
