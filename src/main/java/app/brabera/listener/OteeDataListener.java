/*
 * Receives a row's cancel tap with identifiers and the record.
 */
package app.brabera.listener;

public interface OteeDataListener {
    void onOteeSelected(String accountCode, String sequenceId, String reference, Object data);
}
