/*
 * Shows an androidx BiometricPrompt configured through a Builder and turns its outcomes into
 * Callback calls. The Builder collects the activity, the texts, the callback and an optional
 * crypto object. show() creates the prompt on the activity's main executor and forwards its
 * results. A press on the negative button, which the library reports as an error, becomes
 * onNegativeButtonPressed. With a crypto object, authentication unlocks it and the success result
 * carries it.
 */
package biometric;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

/**
 * Shows the system biometric prompt with the given texts and crypto object and reports its outcome
 * to a Callback.
 */
public class BiometricPromptHelper {

    /**
     * Every call arrives on the activity's main thread, because show() passes the main executor to
     * the prompt.
     */
    public interface Callback {
        void onAuthenticationError();

        void onAuthenticationFailed();

        void onAuthenticationHelp();

        void onNegativeButtonPressed();

        void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result);
    }

    /**
     * Each setter returns the same builder. Unset fields stay null or false. show() needs the
     * activity and the callback set; a null callback fails with a NullPointerException once an
     * outcome arrives.
     */
    public static class Builder {
        private AppCompatActivity activity;
        private String title;
        private String description;
        private String negativeButtonText;
        private boolean cancelable;
        private Callback callback;
        private BiometricPrompt.CryptoObject cryptoObject;

        public Builder withActivity(AppCompatActivity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setNegativeButtonText(String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setCryptoObject(BiometricPrompt.CryptoObject cryptoObject) {
            this.cryptoObject = cryptoObject;
            return this;
        }

        /**
         * Each call builds a new prompt and new prompt info. PromptInfo.Builder.build rejects an
         * empty title or empty negative button text.
         */
        public void show() {
            BiometricPrompt prompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity),
                    new BiometricPrompt.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            // The library delivers the negative button as an error with this code.
                            // Splitting it out lets callers treat it as a cancel rather than a
                            // failure.
                            if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                                callback.onNegativeButtonPressed();
                            } else {
                                callback.onAuthenticationError();
                            }
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            callback.onAuthenticationFailed();
                        }

                        @Override
                        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                            // When authenticate received a crypto object, result.getCryptoObject()
                            // returns it unlocked for use.
                            callback.onAuthenticationSucceeded(result);
                        }
                    });
            BiometricPrompt.PromptInfo info = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(title)
                    .setDescription(description)
                    .setNegativeButtonText(negativeButtonText)
                    .build();
            // Without a crypto object, the prompt only confirms the user's identity and unlocks no
            // key.
            if (cryptoObject != null) {
                prompt.authenticate(info, cryptoObject);
            } else {
                prompt.authenticate(info);
            }
        }
    }
}
