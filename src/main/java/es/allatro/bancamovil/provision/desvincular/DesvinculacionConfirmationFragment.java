/*
 * Confirmation step of the unlink flow: inflates its layout, sets the shared title through the
 * listener, renders an HTML resource string into the titulo view and colours the action bar with
 * bg_ref_info.
 */
package es.allatro.bancamovil.provision.desvincular;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.caixagalicia.activamovil.R;

public class DesvinculacionConfirmationFragment extends DesvinculacionBaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.autoprovision_cancel_confirmation, container, false);
        // getListener() is null if the host did not implement DesvinculacionListener, so this
        // needs a host that does.
        this.getListener().showTitle(this.getString(R.string.title_Renew));
        TextView descriptionTextView = (TextView)layout.findViewById(R.id.titulo);
        // Html.fromHtml turns markup in the resource string into styled text.
        descriptionTextView.setText(Html.fromHtml(this.getResources().getString(R.string.messages_AutoProvisionCancelConf)));
        this.setActionBarColor(R.color.bg_ref_info);
        return layout;
    }
}
