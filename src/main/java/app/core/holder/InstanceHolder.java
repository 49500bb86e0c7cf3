/*
 * Holds a single ErrorStepFragment in a static field; getInstance returns null until setInstance
 * runs.
 */
package app.core.holder;

public class InstanceHolder {
    private static ErrorStepFragment instance;

    public static ErrorStepFragment getInstance() {
        return instance;
    }

    public static void setInstance(ErrorStepFragment newInstance) {
        instance = newInstance;
    }
}
