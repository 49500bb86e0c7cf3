/*
 * Success step of the unlink flow: sets the success message as the bar title, colours the bar with
 * bg_ref_ok and inflates a layout with no data.
 */
package es.allatro.bancamovil.provision.desvincular;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import es.caixagalicia.activamovil.R;

public class DesvinculacionSuccessFragment extends DesvinculacionBaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Title and colour are set before inflation and need the attached listener and action bar.
        this.getListener().showTitle(this.getString(R.string.messages_AutoProvisionCancelSuccess));
        this.setActionBarColor(R.color.bg_ref_ok);
        View layout = inflater.inflate(R.layout.autoprovision_cancel_success, container, false);
        return layout;
    }
}
