package com.catalogoproductos;

/**
 * The product catalogue module's hold on the host app: one instance, set at the app's start.
 */
public abstract class CatalogoManager {

    private static CatalogoManager instance;

    public static CatalogoManager getInstance() {
        return instance;
    }

    public static void setInstance(CatalogoManager manager) {
        instance = manager;
    }
}
