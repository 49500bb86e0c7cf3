/*
 * Pairs two IdentityData records, one in the detected slot and one in the declared slot, along
 * with a token and a reference string that are set here.
 */
package app.enrollment.api;

public class DocumentPair {
    private String token;
    private String reference;
    IdentityData detectedIdentity;
    IdentityData declaredIdentity;

    public void setToken(String token) {
        this.token = token;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * Returns null until setDetectedIdentity runs; the declared slot likewise stays null until
     * setDeclaredIdentity runs.
     */
    public IdentityData getDetectedIdentity() {
        return this.detectedIdentity;
    }

    public void setDetectedIdentity(IdentityData identity) {
        this.detectedIdentity = identity;
    }

    public IdentityData getDeclaredIdentity() {
        return this.declaredIdentity;
    }

    public void setDeclaredIdentity(IdentityData identity) {
        this.declaredIdentity = identity;
    }


}
