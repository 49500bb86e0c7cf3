package office.callback;

/**
 * Told by the map gauge when it opens the offices map.
 */
public interface MapCallback {

    void onMapLaunched(boolean launched);
}
