package activa.model;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the bank protocol messages. A command is serialised, then encrypted with
 * AES/CBC/PKCS5Padding under a key derived from the session key (SHA-256 of the session key
 * bytes, so any session key length gives an AES-256 key). The IV is fresh for every request and
 * travels Base64-encoded as the request's signature; the response comes back with its own IV in
 * the same form.
 */
public final class CipherUtils {

    public static final int IV_LENGTH = 16;

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final SecureRandom RANDOM = new SecureRandom();

    private CipherUtils() {
    }

    /**
     * A new IV for one request: the first 16 bytes of SHA-256 over the session key followed by
     * 16 random bytes, so two requests under the same session key never share an IV.
     */
    public static byte[] createIv(byte[] sessionKey) {
        if (sessionKey == null) {
            throw new IllegalArgumentException("Session key is null");
        }
        byte[] nonce = new byte[IV_LENGTH];
        RANDOM.nextBytes(nonce);
        MessageDigest digest = sha256();
        digest.update(sessionKey);
        digest.update(nonce);
        return Arrays.copyOf(digest.digest(), IV_LENGTH);
    }

    public static byte[] encrypt(byte[] sessionKey, byte[] iv, byte[] data) throws GeneralSecurityException {
        return cipher(Cipher.ENCRYPT_MODE, sessionKey, iv).doFinal(data);
    }

    /**
     * Fails with a GeneralSecurityException on a wrong key, a damaged message or an IV that is
     * not 16 bytes long (including a null IV from {@link #decode(String)}).
     */
    public static byte[] decrypt(byte[] sessionKey, byte[] iv, byte[] data) throws GeneralSecurityException {
        if (data == null) {
            throw new GeneralSecurityException("No data to decrypt");
        }
        return cipher(Cipher.DECRYPT_MODE, sessionKey, iv).doFinal(data);
    }

    /**
     * Decrypts a message that carries its IV in front: the first 16 bytes are the IV and the rest
     * is the ciphertext produced under the same key derivation as {@link #encrypt}.
     */
    public static byte[] decrypt(byte[] sessionKey, byte[] ivAndData) throws GeneralSecurityException {
        if (ivAndData == null || ivAndData.length <= IV_LENGTH) {
            throw new GeneralSecurityException("Message too short to hold an IV and data");
        }
        byte[] iv = Arrays.copyOfRange(ivAndData, 0, IV_LENGTH);
        byte[] data = Arrays.copyOfRange(ivAndData, IV_LENGTH, ivAndData.length);
        return decrypt(sessionKey, iv, data);
    }

    /**
     * Standard Base64 without line breaks, as sent in the request signature.
     */
    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    /**
     * Decodes Base64, tolerating line breaks. Callers decode the response IV outside their error
     * handling, so a missing or malformed value gives null instead of throwing; decrypting with
     * that null then fails where the caller does handle it.
     */
    public static byte[] decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            return Base64.getMimeDecoder().decode(encoded.trim().getBytes(StandardCharsets.US_ASCII));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, byte[] sessionKey, byte[] iv) throws GeneralSecurityException {
        if (sessionKey == null) {
            throw new GeneralSecurityException("Session key is null");
        }
        if (iv == null || iv.length != IV_LENGTH) {
            throw new GeneralSecurityException("IV must be " + IV_LENGTH + " bytes");
        }
        SecretKeySpec key = new SecretKeySpec(sha256().digest(sessionKey), "AES");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key, new IvParameterSpec(iv));
        return cipher;
    }

    private static MessageDigest sha256() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime is required to provide SHA-256.
            throw new IllegalStateException(e);
        }
    }
}
