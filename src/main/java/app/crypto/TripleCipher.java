/*
 * Runs byte arrays through three AES-CBC passes with padding, each pass under its own key, and
 * undoes them in reverse key order. One shared cipher object is re-initialised with the next key
 * and direction before each pass, and transform just feeds bytes through whatever init set last.
 */
package app.crypto;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

public class TripleCipher {
    private BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
    private KeyParameter key1;
    private KeyParameter key2;
    private KeyParameter key3;

    /**
     * Each key must be 16, 24 or 32 bytes for AES; other lengths are rejected only when init runs,
     * not here.
     */
    public TripleCipher(byte[] firstKey, byte[] secondKey, byte[] thirdKey) {
        key1 = new KeyParameter(firstKey);
        key2 = new KeyParameter(secondKey);
        key3 = new KeyParameter(thirdKey);
    }

    /**
     * Each string becomes bytes in the platform default charset, so a key's byte length depends on
     * its characters and that charset.
     */
    public TripleCipher(String firstKey, String secondKey, String thirdKey) {
        this(firstKey.getBytes(), secondKey.getBytes(), thirdKey.getBytes());
    }

    private byte[] transform(byte[] input) throws InvalidCipherTextException {
        // getOutputSize is only an upper bound; on decryption doFinal strips padding, so the real
        // length comes out smaller.
        int outputSize = cipher.getOutputSize(input.length);
        byte[] output = new byte[outputSize];
        int length = cipher.processBytes(input, 0, input.length, output, 0);
        length += cipher.doFinal(output, length);
        // trim the buffer to the bytes actually produced
        if (length < outputSize) {
            byte[] trimmed = new byte[length];
            System.arraycopy(output, 0, trimmed, 0, length);
            output = trimmed;
        }

        return output;
    }

    // encrypts three times in a row, once with each key
    public byte[] encrypt(byte[] data) {
        if (data == null || data.length == 0)
            return new byte[0];

        try {
            cipher.init(true, key1);
            // Each pass pads, so the output grows: a 10-byte input becomes 16, then 32, then 48
            // bytes, because an input that is already block-aligned gets a whole extra block of
            // padding.
            byte[] firstPass = transform(data);
            cipher.init(true, key2);
            byte[] secondPass = transform(firstPass);
            cipher.init(true, key3);
            return transform(secondPass);
        } catch (CryptoException e) {
        }

        return null;
    }

    // reverses encrypt by decrypting with the keys in opposite order
    public byte[] decrypt(byte[] data) {
        if (data == null || data.length == 0)
            return new byte[0];

        try {
            cipher.init(false, key3);
            byte[] firstPass = transform(data);
            cipher.init(false, key2);
            byte[] secondPass = transform(firstPass);
            cipher.init(false, key1);
            return transform(secondPass);
        } catch (CryptoException e) {
            throw new IllegalArgumentException("Decryption failed", e);
        }
    }
}
