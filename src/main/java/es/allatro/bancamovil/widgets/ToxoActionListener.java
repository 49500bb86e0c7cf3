/*
 * Callback contract with two outcomes: an accept action and a cancel action.
 */
package es.allatro.bancamovil.widgets;

public interface ToxoActionListener {
    void onAccept();
    void onCancel();
}
