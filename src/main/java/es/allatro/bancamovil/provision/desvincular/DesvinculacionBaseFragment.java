/*
 * Base for the unlink-terminal screens: captures the host activity as DesvinculacionListener on
 * attach and drops it on detach, and lets subclasses recolour the support action bar. A host
 * without the interface is only logged, so getListener then returns null.
 */
package es.allatro.bancamovil.provision.desvincular;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.log.DebugLog;

public abstract class DesvinculacionBaseFragment extends Fragment {
    private DesvinculacionListener listener;
    /**
     * Log tag used when the host cannot be cast to the listener.
     */
    public static String TAG = "DESVINCULAR_TERMINAL";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            this.listener = (DesvinculacionListener)context;
        } catch (ClassCastException ex) {
            DebugLog.warnWithTrace(TAG, "La clase " + context.getClass().getName() + " debería implementar el interfaz DevincularListener", ex);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public DesvinculacionListener getListener() {
        return this.listener;
    }

    /**
     * Returns null when detached; the host is cast to AppCompatActivity.
     */
    public ActionBar getActionBar() {
        return this.getActivity() != null?((AppCompatActivity)this.getActivity()).getSupportActionBar():null;
    }

    /**
     * colorId is a colour resource id resolved here; without an action bar nothing happens.
     */
    protected void setActionBarColor(int colorId) {
        if (this.getActionBar() != null) {
            this.getActionBar().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(colorId)));
        }

    }
}
