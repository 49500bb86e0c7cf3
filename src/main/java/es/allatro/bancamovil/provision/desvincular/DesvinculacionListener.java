/*
 * Host callbacks for the unlink fragments: move to the next step and set the bar title.
 */
package es.allatro.bancamovil.provision.desvincular;

public interface DesvinculacionListener {
    void advance();

    void showTitle(String title);
}
