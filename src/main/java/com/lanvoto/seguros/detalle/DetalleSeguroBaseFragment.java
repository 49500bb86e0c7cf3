/*
 * Shared base for the insurance detail fragments: it decides whether management is offered for a
 * product, and opens the actions dialog after recording a management event tagged with the product
 * type.
 */
package com.lanvoto.seguros.detalle;

import androidx.fragment.app.Fragment;

import com.elroro.CoreFacade;

import app.dialogs.InsuranceActionsDialog;
import insurance.vo.InsuranceProduct;

import java.util.Hashtable;

public abstract class DetalleSeguroBaseFragment extends Fragment {

    public abstract void onGestionDismissed();



    public void openGestionDialog(InsuranceProduct seguro){

        Hashtable<String, String> params = new Hashtable<>();
        params.put("categoria", seguro.getProductType());
        CoreFacade.registerEventWithParams("Posicion_Seguros_Gestionar", params);

        // Requires the host activity to be DetalleSeguroActivity; any other host makes this cast
        // throw ClassCastException.
        new InsuranceActionsDialog(getContext(),seguro,((DetalleSeguroActivity)getActivity()).getTelefonoRemediacion(),null, android.R.style.Theme_Black_NoTitleBar_Fullscreen).show();

    }

    // Management is only offered when the insurance has a contact phone
    public boolean isGestionable(InsuranceProduct seguro){
        return seguro.getPhone() != null && !seguro.getPhone().equalsIgnoreCase("");
    }




}
