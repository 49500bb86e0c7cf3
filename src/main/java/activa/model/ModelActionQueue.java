/*
 * Runs ModelActions one at a time, in arrival order. append registers the queue as the action's
 * listener, adds the action and starts it through onStart when nothing is processing; the running
 * action stays at the head until it finishes. onActionFinished removes the head and starts the
 * next, and only the head's completion advances the queue. getInstance hands out one lazily
 * created shared queue.
 */
package activa.model;

import com.braroto.abancanetwork.utils.AppLog;

import java.util.concurrent.ArrayBlockingQueue;

public class ModelActionQueue implements ModelActionListener{

    /**
     * True from the moment an action is started until the queue drains or is cancelled.
     */
    private boolean processing = false;

    private static ModelActionQueue modelActionQueue = null;

    /**
     * The head is the running action; it is removed only in onActionFinished.
     */
    private ArrayBlockingQueue<ModelAction> pendingActions;

    public ModelActionQueue(){
        // Starts with capacity 10; append swaps in a larger queue when it is full.
        pendingActions = new ArrayBlockingQueue<ModelAction>(10);
    }

    public void append(ModelAction modelAction){
        modelAction.setActionListener(this);

        AppLog.warn("ModelActionQueue","Appending new ModelAction ");

        if(pendingActions.size() == 0){
            //There are not current executions in progress
            this.processing = false;
        }
        // When full, copies into a queue of double size, e.g. 10 pending gives capacity 20, so add
        // never throws IllegalStateException.
        if(pendingActions.remainingCapacity() == 0){
            ArrayBlockingQueue<ModelAction> grown = new ArrayBlockingQueue<ModelAction>(pendingActions.size() * 2);
            grown.addAll(pendingActions);
            pendingActions = grown;
        }
        this.pendingActions.add(modelAction);
        if(!this.processing) {
            // processing is false only when the queue was empty before this add, so the action
            // started here is always the head.
            processNextAction(modelAction);
        }
    }

    /**
     * Does not stop a running action; when that action later finishes, onActionFinished ignores it
     * if a newer action is at the head.
     */
    public void cancel() {
        AppLog.warn("ModelActionQueue","cancel Queue");
        this.pendingActions.clear();
        this.processing = false;
    }

    /**
     * Creates the shared instance on the first call.
     */
    public static ModelActionQueue getInstance(){
        if(modelActionQueue == null){
            modelActionQueue = new ModelActionQueue();
        }
        return modelActionQueue;
    }

    /**
     * Marks the queue busy before onStart, so an append made during onStart waits behind this
     * action.
     */
    private void processNextAction(ModelAction modelAction) {
        AppLog.warn("ModelActionQueue","ProcessNext: " + pendingActions.size());
        this.processing = true;
        modelAction.onStart();
    }

    @Override
    public void onActionFinished(ModelAction modelAction) {
        AppLog.warn("ModelActionQueue","ModelAction execution Finished");
        if(pendingActions.size() > 0) {
            if (pendingActions.peek() != modelAction) {
                //Finished action was cancelled; the current one is still running
                return;
            }
            // The finished head is removed first so that element() returns the following action.
            pendingActions.remove();
        /*Check if there are pending ModelActions*/
            if (pendingActions.size() > 0) {
                AppLog.warn("ModelActionQueue","Pending ModelAction execution, execute next");
                processNextAction(pendingActions.element());
            } else {
                AppLog.warn("ModelActionQueue","No pending ModelAction executions, finish loop");
                //No pending ModelActions
                this.processing = false;
            }
        } else {
            this.processing = false;
        }
    }
}
