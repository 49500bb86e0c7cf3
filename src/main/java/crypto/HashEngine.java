package crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The app's digest (SHA-256) in the update / doFinal form its callers use. */
public class HashEngine {

    private final MessageDigest digest;

    public HashEngine() {
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void update(byte[] in, int offset, int length) {
        digest.update(in, offset, length);
    }

    public int getDigestSize() {
        return digest.getDigestLength();
    }

    /** Writes the digest at out[offset] and resets the engine for the next input. */
    public int doFinal(byte[] out, int offset) {
        byte[] result = digest.digest();
        System.arraycopy(result, 0, out, offset, result.length);
        return result.length;
    }
}
