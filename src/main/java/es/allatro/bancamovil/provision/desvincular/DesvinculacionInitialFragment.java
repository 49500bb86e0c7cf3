/*
 * First step of the unlink flow: shows the device's manufacturer and brand and its model from
 * DeviceUtils, plus a Renew button. The button calls the listener's advance(), which the host
 * turns into the confirmation step.
 */
package es.allatro.bancamovil.provision.desvincular;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import es.caixagalicia.activamovil.R;

import app.di2.DeviceUtils;

public class DesvinculacionInitialFragment extends DesvinculacionBaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.autoprovision_cancel, container, false);
        // The bar colour and title are set during view creation, so the host's action bar and
        // listener must already exist.
        this.setActionBarColor(R.color.toxo_corporate);
        this.getListener().showTitle(this.getString(R.string.title_Renew));
        TextView vendor = (TextView)layout.findViewById(R.id.autoProvisionCancelVendor);
        vendor.setText(DeviceUtils.getManufacturerAndBrand());
        TextView device = (TextView)layout.findViewById(R.id.autoProvisionCancelDevice);
        Button btRenew = (Button)layout.findViewById(R.id.btRenew);
        btRenew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the listener, so any DesvinculacionListener host can drive the
                // step.
                DesvinculacionInitialFragment.this.getListener().advance();
            }
        });
        device.setText(DeviceUtils.getDeviceModel());
        return layout;
    }
}
