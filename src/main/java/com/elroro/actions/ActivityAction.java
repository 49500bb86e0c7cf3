package com.elroro.actions;

import android.content.Context;

import app.ui.base.BaseContextHelper;

/**
 * An action that opens one screen from wherever the app is (a deep link, a notification, a menu):
 * execute() builds the screen's intent from the action's data and starts it on the context.
 */
public abstract class ActivityAction extends BaseContextHelper {

    protected ActivityAction(Context context) {
        super(context);
    }

    public abstract void execute();
}
