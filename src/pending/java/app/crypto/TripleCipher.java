package app.crypto;

import al.b_2;

import bouncycastle.crypto.CryptoException;
import bouncycastle.crypto.InvalidCipherTextException;

public class TripleCipher {
    private bouncycastle.crypto.b_2 cipher = new b_2(new al.a_2(new ak.a_2()));
    private am.a_2 key1;
    private am.a_2 key2;
    private am.a_2 key3;

    public TripleCipher(byte[] firstKey, byte[] secondKey, byte[] thirdKey) {
        key1 = new am.a_2(firstKey);
        key2 = new am.a_2(secondKey);
        key3 = new am.a_2(thirdKey);
    }

    public TripleCipher(String firstKey, String secondKey, String thirdKey) {
        this(firstKey.getBytes(), secondKey.getBytes(), thirdKey.getBytes());
    }

    private byte[] transform(byte[] input) throws InvalidCipherTextException {
        int outputSize = cipher.b(input.length);
        byte[] output = new byte[outputSize];
        int length = cipher.a(input, 0, input.length, output, 0);
        length += cipher.a(output, length);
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
            cipher.a(true, key1);
            byte[] tmp1 = transform(data);
            cipher.a(true, key2);
            byte[] tmp2 = transform(tmp1);
            cipher.a(true, key3);
            byte[] tmp3 = transform(tmp2);
            return tmp3;
        } catch (CryptoException e) {
        }

        return null;
    }

    // reverses encrypt by decrypting with the keys in opposite order
    public byte[] decrypt(byte[] data) {
        if (data == null || data.length == 0)
            return new byte[0];

        try {
            cipher.a(false, key3);
            byte[] tmp1 = transform(data);
            cipher.a(false, key2);
            byte[] tmp2 = transform(tmp1);
            cipher.a(false, key1);
            byte[] tmp3 = transform(tmp2);
            return tmp3;
        } catch (CryptoException e) {
        }

        return null;
    }
}
