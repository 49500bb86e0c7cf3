package es.allatro.bancamovil.moduleintegration;

import android.content.Context;

import app.core.holder.ErrorStepFragment;

/**
 * The app's side of the loans module, kept in app.core.holder.InstanceHolder. The module calls no
 * member of it.
 */
public class LoansProviderImpl implements ErrorStepFragment {

    private final Context context;

    public LoansProviderImpl(Context context) {
        this.context = context;
    }
}
