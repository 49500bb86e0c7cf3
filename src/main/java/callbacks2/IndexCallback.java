/*
 * Callback that receives the offset of a selected index entry.
 */
package callbacks2;

public interface IndexCallback {
    void onSelected(int offset);
}
