/*
 * Callback that tells a queue a ModelAction has finished.
 */
package activa.model;

public interface ModelActionListener {
    public void onActionFinished(ModelAction modelAction);
}
