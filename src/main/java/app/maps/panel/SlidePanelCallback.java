/*
 * One callback that reports, as a boolean, a change in map dragging.
 */
package app.maps.panel;

public interface SlidePanelCallback {

    void onMapDraggingChanged(boolean onMap);

}
