/*
 * A serializable value object describing one evaluated command: its outcome flag, command,
 * activity, level and note. Every field has a plain getter and setter with no checks.
 */
package app.tas.model;

import java.io.Serializable;

/**
 * success starts false. TalratiaEvaluationEvent reports KO unless setSuccess(true) is called
 * first. level defaults to 0.
 */
public class TasEvaluationRequest implements Serializable {

    private boolean success = false;
    private String command;
    private String activity;
    private int level;
    private String note;

    public TasEvaluationRequest() {
    }

    /**
     * Only the command is set here; activity and note stay null until their setters are called.
     */
    public TasEvaluationRequest(String command) {
        setCommand(command);
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }


}
