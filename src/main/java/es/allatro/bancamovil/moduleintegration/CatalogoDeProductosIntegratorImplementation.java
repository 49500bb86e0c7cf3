package es.allatro.bancamovil.moduleintegration;

import com.catalogoproductos.CatalogoManager;

/**
 * The app's side of the product catalogue module. The module asks nothing of it; the catalogue is
 * opened through app.catalog.launch.ProductListLauncher.
 */
public class CatalogoDeProductosIntegratorImplementation extends CatalogoManager {
}
