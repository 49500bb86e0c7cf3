/*
 * Produces a token either from a PIN typed on the embedded keyboard or from a token handed over by
 * the host, and displays it with every 0 shown as Ø. Two panels alternate: the data panel holds
 * the input and the result panel holds the token. The refresh image and clearPin switch back to
 * input. A typed PIN is combined with stored preferences by HashTokenGenerator, while a pending
 * token from the host is checked only for its length. Each token shown is logged to analytics with
 * its origin, and the accept button copies the displayed token to the clipboard with the zeros
 * restored.
 */
package es.allatro.bancamovil.appchoice;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elroro.utils.DialogUtils;
import com.elroro.utils.UiUtils;
import com.elroro.vo.HashTokenGenerator;

import es.caixagalicia.activamovil.R;
import es.allatro.bancamovil.App;
import es.allatro.bancamovil.AnalyticsHelper;
import es.allatro.bancamovil.view.screen.widget.PinFragment;
import app.log.DebugLog;

import java.util.HashMap;
import java.util.Map;

import navigation.Navigator;

public class GetTokenFragment extends GenericContentFragment implements PinFragment.PinCompleteListener {

    private TextView tokenView;
    private RelativeLayout resultPanel;
    private LinearLayout dataPanel;
    /**
     * A pending token must have exactly this length to be shown; any other length produces the
     * invalid-token dialog.
     */
    private final int tokenLength = 8;

    private static String tag = "ToxoGetTokenFragment";

    public static GetTokenFragment newInstance() {
        GetTokenFragment fragment = new GetTokenFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void clearPin() {
        // This returns to input mode: the data panel is shown, the result panel is hidden and the
        // keyboard digits are cleared. It expects the keyboard child to exist.
        this.dataPanel.setVisibility(View.VISIBLE);
        this.resultPanel.setVisibility(View.GONE);

        final PinFragment pinFragment = (PinFragment) getChildFragmentManager()
                .findFragmentById(R.id.pinKeyboard);

        pinFragment.clearPin();
    }

    @Override
    public void setInputEnabled(boolean enabled) {

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);

        this.tokenView = v.findViewById(R.id.app_choice_token_result);
        this.dataPanel = v.findViewById(R.id.app_choice_token_data_panel);
        this.resultPanel = v.findViewById(R.id.app_choice_token_result_panel);

        final View imageViewRefresh = v.findViewById(R.id.imageViewRefresh);
        imageViewRefresh.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        clearPin();
                    }
                });


        //Copiar token en portapapeles
        View button_aceptar = v.findViewById(R.id.boton_aceptar_token);
        button_aceptar.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // This reverses the display substitution, so a token shown as "1Ø2Ø3Ø4Ø"
                        // is copied as "10203040".
                        final String token = tokenView.getText().toString().replace("Ø", "0");
                        UiUtils.copyToClipboard(getActivity(),
                                getString(R.string.clipboard_token),
                                String.valueOf(token));
                    }
                });


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        final PinFragment pinFragment = (PinFragment) getChildFragmentManager()
                .findFragmentById(R.id.pinKeyboard);

        if (pinFragment != null) {
            // Only the listener is bound; unlike GetPinFragment, no PIN length is pushed to the
            // keyboard.
            pinFragment.setListener(this);
        }


    }

    @Override
    public void onPinComplete(String pin) {
        DebugLog.info(tag, "Llega token a UserHitContine");
        // The data panel is visible only in input mode. A completion while the result is showing
        // does not generate a token; it switches back to input and reports onTokenRejected.
        if (dataPanel.getVisibility() == View.VISIBLE) {
            DebugLog.info(tag, "Mostrando token");
            this.checkToken(pin);
        } else {
            DebugLog.info(tag, "No muestro el token");
            this.dataPanel.setVisibility(View.VISIBLE);
            this.resultPanel.setVisibility(View.GONE);
            listener.onTokenRejected();
        }
    }

    private void checkToken(final String pin) {

        DebugLog.debugWithTag(tag, "Checking token");
        final String foreverToken = App.getPreferences().getForm("PIN_TOKEN");
        final String cardNumber = App.getPreferences().getForm("NLICENCIA");

        // The generator combines the stored PIN_TOKEN and NLICENCIA values with the typed PIN;
        // when it reports no seed, the invalid-token dialog is shown instead of a token.
        final HashTokenGenerator hashTokenGenerator = HashTokenGenerator.create(foreverToken, pin, cardNumber);

        if (hashTokenGenerator.hasSeed()) {

            final String generatedToken = hashTokenGenerator.generateToken(100);

            // The token is logged as typed before it is displayed.
            this.trackOrigin(true);

            this.showToken(generatedToken);

        } else {
            DialogUtils.showDialog(
                    getActivity(),
                    getString(R.string.messages_InicioTokenInvalidTitle),
                    getString(R.string.messages_InicioTokenInvalid),
                    6,
                    null);
        }
    }

    private void showToken(final String token) {

        // Each 0 is displayed as Ø, so "10203040" shows as "1Ø2Ø3Ø4Ø". INVISIBLE keeps the data
        // panel's layout space, and onPinComplete reads this visibility to choose its branch.
        this.tokenView.setText(token.replace("0", "Ø"));
        this.dataPanel.setVisibility(View.INVISIBLE);
        this.resultPanel.setVisibility(View.VISIBLE);

    }

    @Override
    public void onStart() {
        super.onStart();

        // A token handed over by the host is used once: it is handled and then cleared, whether or
        // not it was valid, so a later start does not handle it again.
        if (listener.hasPendingToken()) {
            final String pendingToken = listener.getPendingToken();
            this.handleToken(pendingToken);
            listener.clearPendingToken();
        }
    }

    private void handleToken(final String token) {

        // A null token is ignored without any dialog.
        if (token != null) {
            if (token.length() == this.tokenLength) {

                DebugLog.info(tag, "Llega Token");
                this.trackOrigin(false);
                this.showToken(token);

            } else {

                final Activity activity = this.getActivity();
                final DialogUtils.ActionListener actionListener = new DialogUtils.ActionListener() {
                    @Override
                    public void onAction() {
                        // Confirming the invalid-token dialog runs Navigator's navigate on the
                        // activity captured when the dialog was built.
                        Navigator.with(activity).navigate();
                    }
                };

                DialogUtils.showDialog(
                        this.getActivity(),
                        getString(R.string.messages_InicioTokenInvalidTitle),
                        getString(R.string.messages_InicioTokenInvalid),
                        6,
                        actionListener);
            }
        }
    }

    private void trackOrigin(final boolean typed) {
        // The origin is TECLEO for a token generated from a typed PIN and NOTIFICACION for one
        // received from the host.
        final Map<String, Object> params = new HashMap<>();

        if (typed) {
            params.put("origen", "TECLEO");
        } else {
            params.put("origen", "NOTIFICACION");
        }
        AnalyticsHelper.logEventWithParams("Acceso_Seguro_Movil", params);

    }

    @Override
    public int getLayoutId() {
        return R.layout.toxo_app_choice_token;
    }
}
