/*
 * Keeps an AES/CBC/PKCS7 key in the Android Keystore that needs user authentication, and uses it
 * to store a PIN behind a biometric prompt and later build the cipher that reads it back.
 * Registering starts with getCryptoObjectToRegisterPin, which creates the key if it is missing and
 * returns an encrypt cipher. Once the prompt succeeds, processSavePin encrypts the PIN with that
 * authenticated cipher and saves the ciphertext and IV through the preference provider. Recovery
 * builds a decrypt cipher from the saved IV. An invalidated or unrecoverable key triggers
 * deleteKey, which wipes the key and both saved values.
 */
package permissions.utils

import android.os.Build
import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt.AuthenticationResult
import androidx.biometric.BiometricPrompt.CryptoObject
import app.digest.TextCodec
import app.log.DebugLog
import com.elroro.CoreProviders
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

object FingerprintUtils {

    /**
     * Alias of the Keystore entry; the same string is the preference key under which
     * processSavePin saves the encrypted PIN.
     */
    private const val KEY_NAME = "pin_key_name"
    /**
     * IV of the last encrypt cipher, held only in memory. processSavePin stores the IV of the
     * authenticated cipher instead.
     */
    private var iv: ByteArray? = null

    /**
     * Keystore entries can only be read after load; passing null loads the Android Keystore with
     * no stream or password.
     */
    private fun getKeyStore(encryptionServices: String = "AndroidKeyStore"): KeyStore {
        val keyStore: KeyStore = KeyStore.getInstance(encryptionServices)
        keyStore.load(null)
        return keyStore
    }

    private fun getSecretKey(): SecretKey? {
        return getKeyStore().getKey(KEY_NAME, null) as SecretKey?
    }

    /**
     * Inits the encrypt cipher without an IV, so the provider picks a fresh random one; that IV is
     * kept in the iv field and the cipher is wrapped for a BiometricPrompt. Any failure yields
     * null.
     */
    fun getCryptoObjectToRegisterPin(transformationSymmetric: String = KeyProperties.KEY_ALGORITHM_AES
        + "/"
        + KeyProperties.BLOCK_MODE_CBC
        + "/"
        + KeyProperties.ENCRYPTION_PADDING_PKCS7): CryptoObject? {

        try {
            val cipher = Cipher.getInstance(transformationSymmetric)
            createKey()
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey())
            cipher.parameters.getParameterSpec(IvParameterSpec::class.java).iv?.let {
                iv = it
                return CryptoObject(cipher)
            }
        } catch (e: Exception) {
            // Only a failure that shows the key is dead wipes it; every other exception, including
            // a missing algorithm, is swallowed.
            if (e is KeyPermanentlyInvalidatedException || e is UnrecoverableKeyException) deleteKey()
        }
        return null
    }

    /**
     * CBC decryption needs the exact IV used to encrypt, so this reads the IV saved by
     * processSavePin. It returns null when no IV is saved or the key entry is missing.
     */
    @JvmOverloads
    fun getCryptoObjectToRecoverPin(transformationSymmetric: String = KeyProperties.KEY_ALGORITHM_AES
        + "/"
        + KeyProperties.BLOCK_MODE_CBC
        + "/"
        + KeyProperties.ENCRYPTION_PADDING_PKCS7): CryptoObject? {

        try {
            val iv = CoreProviders.getPreferenceProvider().getForm("iv")?.let {
                TextCodec.decode(it)
            }
            if (iv != null) {
                val ivParams = IvParameterSpec(iv)
                val key = getSecretKey()
                if (key != null) {
                    val cipher = Cipher.getInstance(transformationSymmetric)
                    cipher.init(Cipher.DECRYPT_MODE, key, ivParams)
                    return CryptoObject(cipher)
                }
            }
        } catch (e: Exception) {
            // KeyPermanentlyInvalidatedException is a subclass of InvalidKeyException, so it is
            // tested first: an invalidated key is deleted and yields null instead of being
            // rethrown below. Unlisted exceptions also yield null.
            if (e is KeyPermanentlyInvalidatedException || e is UnrecoverableKeyException) deleteKey()
            else if (e is KeyStoreException
                || e is CertificateException
                || e is IOException
                || e is NoSuchAlgorithmException
                || e is InvalidKeyException
                || e is InvalidAlgorithmParameterException) {
                throw RuntimeException("Failed to init DeCipher", e)
            }
        }

        return null
    }

    /**
     * Must get the result of a prompt started with getCryptoObjectToRegisterPin, because only that
     * cipher is authenticated for encryption. The IV is read from that cipher, so it matches the
     * stored ciphertext. Failures are only logged.
     */
    fun processSavePin(savedPin: String, result: AuthenticationResult) {
        try {
            val encryptedPin = TextCodec.encode(result.cryptoObject?.cipher?.doFinal(savedPin.toByteArray()))
            CoreProviders.getPreferenceProvider().storeForm("pin_key_name", encryptedPin)
            val ivString = TextCodec.encode(result.cryptoObject?.cipher?.iv)
            CoreProviders.getPreferenceProvider().storeForm("iv", ivString)
        } catch (ex: Exception) {
            DebugLog.warnWithTrace("FingerPrintUtils", "Error cifrando pin", ex)
        }
    }

    /**
     * Removes the entry and both saved values, so recovery later finds no IV and
     * isDeviceReadyForFingerprintAuth finds no PIN. Listed failures are rethrown and also escape
     * the catch blocks of the cipher getters that call this.
     */
    fun deleteKey() {
        try {
            getKeyStore().deleteEntry(KEY_NAME)
            CoreProviders.getPreferenceProvider().delete("iv")
            CoreProviders.getPreferenceProvider().delete("pin_key_name")
        } catch (e: Exception) {
            if (e is NoSuchAlgorithmException
                || e is InvalidAlgorithmParameterException
                || e is CertificateException
                || e is IOException
                || e is KeyStoreException
            ) {
                throw RuntimeException(e)
            }
        }
    }

    /**
     * Generates the key only when the alias is absent, so a PIN already encrypted under the
     * existing key stays readable.
     */
    fun createKey() {
        val keyProperties = KeyProperties.PURPOSE_ENCRYPT or
            KeyProperties.PURPOSE_DECRYPT
        if (!getKeyStore().containsAlias(KEY_NAME)) {
            val keySpecBuilder = KeyGenParameterSpec.Builder(KEY_NAME, keyProperties).setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
            // This setter exists from API 24 on; a new fingerprint enrollment then makes cipher
            // init throw KeyPermanentlyInvalidatedException.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                keySpecBuilder.setInvalidatedByBiometricEnrollment(true)
            }
            val keyGenerator = getKeyGenerator()
            keyGenerator?.init(keySpecBuilder.build())
            keyGenerator?.generateKey()
        }
    }

    /**
     * The two listed lookup failures are rethrown; any other exception returns null, and
     * createKey's safe calls then generate nothing.
     */
    private fun getKeyGenerator(): KeyGenerator? {
        var keyGenerator: KeyGenerator? = null
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        } catch (e: Exception) {
            when (e) {
                is NoSuchAlgorithmException,
                is NoSuchProviderException,
                -> {
                    throw RuntimeException(
                        "Failed to get an instance of KeyGenerator",
                        e,
                    )
                }
            }
        }
        return keyGenerator
    }

    /**
     * True only on API 23 or newer, when biometrics can authenticate, a PIN is saved and a decrypt
     * cipher can be built. The check creates the key if it is missing and replaces the in-memory
     * IV. A RuntimeException from recovery is logged and reported as false.
     */
    fun isDeviceReadyForFingerprintAuth(context: Context): Boolean {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                return if (isDeviceConfiguredForFingerprint(context)) {
                    CoreProviders.getPreferenceProvider().getForm("pin_key_name")?.let {
                        getCryptoObjectToRecoverPin() != null
                    }?: false
                } else {
                    false
                }
            } else {
                return false
            }
        } catch (ex: Exception) {
            DebugLog.warnWithTrace("FingerPrintUtils", "Error en isDeviceReadyForFingerprintAuth", ex)
        }
        return false
    }

    /**
     * Needs both the BiometricManager success status and a working encrypt cipher; API 22 and
     * lower always report false.
     */
    fun isDeviceConfiguredForFingerprint(context: Context): Boolean {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                return BiometricManager.from(context).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS && getCryptoObjectToRegisterPin() != null
            } else {
                return false
            }
        } catch (ex: Exception) {
            DebugLog.warnWithTrace("FingerPrintUtils", "Error en isDeviceConfiguredForFingerprint", ex)
        }
        return false
    }

}
