// Stand-in for the DragNDrop list library (com.ericharlow.DragNDrop), which no registry serves.
// Written from this app's callers, not from the library's code.
package com.ericharlow.DragNDrop;

import android.view.View;
import android.widget.ListView;

/** Follows a drag: its start and end on the dragged row's view, and each move in between. */
public interface DragListener {
    void onStartDrag(View itemView);

    void onDrag(int x, int y, ListView listView);

    void onStopDrag(View itemView);
}
