/*
 * Orders cluster items by the distance already stored in each item, smallest first, so distances
 * must be set before sorting.
 */
package es.allatro.bancamovil.maps;

import android.location.Location;

import java.util.Comparator;

/**
 * Ordena oficinas por proximidad a otra oficina o localización.
 *
 */
public class OficinaDistanceComparator implements Comparator<OficinaClusterItem> {

    private Location location;

    public OficinaDistanceComparator(Location location) {
        this.location = location;
    }

    public int compareByDistance(OficinaClusterItem left, OficinaClusterItem right) {
        // The sign of the difference decides the order; for example, 1.2 km against 3.5 km gives
        // -1, and equal or NaN distances give 0.
        if (left.getDistance() - right.getDistance() < 0) {
            return -1;
        } else if (left.getDistance() - right.getDistance() > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    public int compare(OficinaClusterItem left, OficinaClusterItem right) {
        return compareByDistance(left, right);
    }

}
