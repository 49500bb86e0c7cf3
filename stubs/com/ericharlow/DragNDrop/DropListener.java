// Stand-in for the DragNDrop list library (com.ericharlow.DragNDrop), which no registry serves.
// Written from this app's callers, not from the library's code.
package com.ericharlow.DragNDrop;

/** Told when a dragged row is dropped: from and to are adapter positions. */
public interface DropListener {
    void onDrop(int from, int to);
}
