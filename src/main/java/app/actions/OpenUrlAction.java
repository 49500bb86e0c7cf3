/*
 * Opens a URL returned by a request. open() builds an ActionRequest from the banner's action URL
 * and type, and only when the response reports success is the authenticated URL handed to an
 * ACTION_VIEW intent. A failed result shows nothing.
 */
package app.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import activa.model.ModelAction;
import app.callback.RequestListener;
import app.ui.base.BaseContextHelper;
import home.action.ActionRequest;
import insurance.vo.InsuranceBannerOnOff;
import insurance.vo.ObtainSegurosUrlResponseVO;

import java.util.Hashtable;

public class OpenUrlAction extends BaseContextHelper {
    private InsuranceBannerOnOff seguroInfo;

    public OpenUrlAction(Context context, InsuranceBannerOnOff seguroInfo){
        super(context);
        this.seguroInfo = seguroInfo;
    }

    private void fetchAndOpenUrl(){
        ActionRequest request = new ActionRequest(getContext(), seguroInfo.getActionUrl(), seguroInfo.getBannerType(), new RequestListener() {

            @Override
            public void onResponse(Object response) {
                // The cast assumes the request always answers with an ObtainSegurosUrlResponseVO;
                // any other type throws ClassCastException.
                final ObtainSegurosUrlResponseVO segurosUrlResponseVO = (ObtainSegurosUrlResponseVO) response;

                if (segurosUrlResponseVO.isResultOk()) {
                    // Uri.parse throws on a null string, so a successful response must carry an
                    // authenticated URL.
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(segurosUrlResponseVO.getAuthenticatedUrl()));
                    OpenUrlAction.this.getContext().startActivity(intent);
                }
            }

            @Override
            public void send(String opGroup, String op, Hashtable params, ModelAction.ScreenAction action) { }
        });

        // open() itself opens nothing; the view intent is started only from onResponse.
        request.onStart();
    }

    public void open(){
        fetchAndOpenUrl();
    }
}
