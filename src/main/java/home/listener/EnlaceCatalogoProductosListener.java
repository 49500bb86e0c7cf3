package home.listener;

/**
 * Proporciona los métodos para el enlace a la página de catálogo de productos
 */
public interface EnlaceCatalogoProductosListener {

    /**
     * Only one abstract method, so a lambda can implement it.
     */
    void mostraCatalogo();

}
