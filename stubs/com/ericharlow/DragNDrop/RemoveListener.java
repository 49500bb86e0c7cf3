// Stand-in for the DragNDrop list library (com.ericharlow.DragNDrop), which no registry serves.
// Written from this app's callers, not from the library's code.
package com.ericharlow.DragNDrop;

/** Told when a row is dragged off the side of the list to remove it. */
public interface RemoveListener {
    void onRemove(int which);
}
