/*
 * Callback that receives an array of FAQ results and a separate completion notice.
 */
package callbacks2;

import models.FaqItem;

public interface ResultsCallback {
    void onResults(FaqItem[] results);
    void onComplete();
}
