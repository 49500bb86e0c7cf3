/*
 * Sends every call of the direct debits store straight to the SessionCache singleton and keeps no
 * state of its own. Setting hands a list and its key to the cache. Getting returns the cache's
 * string-keyed table. Invalidating asks the cache to clear its movements.
 */
package es.allatro.bancamovil.moduleintegration;

import java.util.ArrayList;
import java.util.Hashtable;

import app.melrato.cache.DomiciliacionesStore;
import app.melrato.model.Melrato;
import app.session.SessionCache;

/**
 * Keeps the direct debits module's lists in the session cache, one list per Nif.
 */
public class DomiciliacionesIntegratorImpl implements DomiciliacionesStore {

    @Override
    public void invalidateDomiciliaciones() {
        SessionCache.getInstance().clearMovements();
    }

    @Override
    public Hashtable<String, ArrayList<Melrato>> getDomiciliaciones() {
        return SessionCache.getInstance().getMovementsByAccount();
    }

    @Override
    public void setDomiciliaciones(String Nif, ArrayList<Melrato> domiciliaciones) {
        SessionCache.getInstance().putMovements(Nif, domiciliaciones);
    }
}
