/*
 * Declares three outcome hooks for a load: success, empty result, failure.
 */
package app.callbacks;

public interface DataCallback {

    void onSuccess();

    void onEmpty();

    void onFailure();
}
