/*
 * Orders map items by ascending distance, nearest first, by comparing their stored distance
 * values.
 */
package com.pelsanix.maps;

import es.allatro.bancamovil.maps.OficinaClusterItem;
import android.location.Location;

import java.util.Comparator;

/**
 * Comparador que ordena los items por distancia
 */
public class OficinaDistanceComparator implements Comparator<OficinaClusterItem> {

  private Location location;

  public OficinaDistanceComparator(Location location) {
    this.location = location;
  }

  public int compareByDistance(OficinaClusterItem left, OficinaClusterItem right) {
    // Compares the sign of the difference: 1.2 against 3.5 gives -1, and equal distances give 0,
    // as does a NaN distance.
    if (left.getDistance() - right.getDistance() < 0) {
      return -1;
    } else if (left.getDistance() - right.getDistance() > 0) {
      return 1;
    } else {
      return 0;
    }
  }

  @Override
  public int compare(OficinaClusterItem left, OficinaClusterItem right) {
    return compareByDistance(left, right);
  }

}
