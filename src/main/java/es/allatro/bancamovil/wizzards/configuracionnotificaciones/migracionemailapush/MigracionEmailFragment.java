/*
 * Shows the offer screen for moving notices from email to push, with a premium or non-premium
 * layout chosen by the flags given to newInstance. The host activity must implement StepNavigator
 * and OnContinueListener; onAttach takes both from it. The continue button hands off to the
 * listener, the skip link asks the navigator for the next step, and line3 opens an external page.
 * The commission amounts are written by bindTexts on every resume, and the host can call it again
 * once its data has loaded.
 */
package es.allatro.bancamovil.wizzards.configuracionnotificaciones.migracionemailapush;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import alerts2.AlertSettings;
import app.session.SessionCache;
import com.elroro.screen.activity.StepNavigator;
import com.elroro.utils.UiUtils;

import es.caixagalicia.activamovil.R;

public class MigracionEmailFragment extends Fragment {

    /**
     * Argument keys: newInstance writes them and onCreate reads them back, so both sides must use
     * the same constants.
     */
    private static final String PARAM_PREMIUM = "param_premium";
    private static final String PARAM_RECORDATORIO = "param_recordatorio";
    private static final String PARAM_NO_RECORDAR_MAS = "param_no_recordar_mas";

    /**
     * These defaults stay in place when the fragment is built without arguments, for example
     * without going through newInstance.
     */
    private boolean premium = false;
    private boolean reminder = false;
    private boolean noRemindAgain = false;

    /**
     * Both are set from the host context in onAttach and stay null before that, so the click
     * handlers check them first.
     */
    private OnContinueListener listener;
    private StepNavigator navigator;
    /**
     * Kept as fields so bindTexts can rewrite them after inflation; they are null until
     * onCreateView runs, which bindTexts checks through line1.
     */
    private TextView line1;
    private TextView descriptionText;

    /**
     * The flags travel in the arguments Bundle, so a fragment the system recreates gets them back
     * in onCreate.
     */
    public static MigracionEmailFragment newInstance(boolean premium,boolean reminder, boolean noRemindAgain) {
        MigracionEmailFragment fragment = new MigracionEmailFragment();
        Bundle args = new Bundle();
        args.putBoolean(PARAM_PREMIUM, premium);
        args.putBoolean(PARAM_RECORDATORIO,reminder);
        args.putBoolean(PARAM_NO_RECORDAR_MAS, noRemindAgain);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            premium = getArguments().getBoolean(PARAM_PREMIUM);
            reminder = getArguments().getBoolean(PARAM_RECORDATORIO);
            noRemindAgain = getArguments().getBoolean(PARAM_NO_RECORDAR_MAS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Each layout must contain every id looked up below (botoneraContinuar, enOtroMomento,
        // tv_titulo, line2, line1, tv_descripcion, line3), or findViewById returns null and the
        // calls that follow throw.
        View view = inflater.inflate(premium ? R.layout.fragment_contrato_pnpinicial_premium : R.layout.fragment_contrato_pnpinicial_no_premium, container, false);

        view.findViewById(R.id.botoneraContinuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onContinue();
                }
            }
        });

        // This link skips the contract request: it only advances the navigator, while the continue
        // button goes through the listener.
        TextView skipLayout = (TextView) view.findViewById(R.id.enOtroMomento);
        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (navigator!=null) {
                    navigator.showNextStep();
                }
            }
        });

        // The reminder variant swaps the title; noRemindAgain changes the skip text only when
        // reminder is also set.
        if (reminder) {
            ((TextView)view.findViewById(R.id.tv_titulo)).setText(R.string.notificaciones_recordatorio_configuracion);

            if (noRemindAgain) {
                skipLayout.setText(R.string.notificaciones_no_recordar_mas);
            }
        }

        if (premium) {
            TextView textPremium = (TextView) view.findViewById(R.id.line2);
            // getString returns the raw resource text, which fromHtml then renders as styled text
            // in line2.
            textPremium.setText(UiUtils.fromHtml(getString(R.string.contratacion_avisos_servicio_gratis)));
        }

        line1 = (TextView) view.findViewById(com.karumi.dexter.R.id.line1);
        descriptionText = view.findViewById(R.id.tv_descripcion);
        TextView line3 = (TextView)view.findViewById(com.karumi.dexter.R.id.line3);
        line3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target address comes from a string resource and is opened with ACTION_VIEW
                // by whatever app handles it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_cero_comisiones)));
                getActivity().startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        bindTexts();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only StepNavigator is tested, but the same context is then cast to OnContinueListener,
        // so the host must implement both interfaces.
        if (context instanceof StepNavigator) {
            navigator = (StepNavigator) context;
            listener = (OnContinueListener) context;
        }else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    public interface OnContinueListener {
        void onContinue();
    }

    /**
     * Does nothing while the fragment is detached or before onCreateView has set line1, so callers
     * may invoke it at any time.
     */
    public void bindTexts(){
        if (getActivity()!=null && isAdded()) {
            if (line1!=null) {
                if (premium) {
                    // The strike-through flag is ORed in, so it stays set across repeated calls.
                    line1.setPaintFlags(line1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                AlertSettings settings = SessionCache.getInstance().getConfig();
                if (settings != null && settings.getBilling()!=null) {
                    // Premium uses getNetCommission and non-premium uses getStandardSmsCommission;
                    // the same amount fills both texts, and the description also gets the
                    // configured currency symbol.
                    line1.setText(getString(R.string.contratacion_avisos_solo05, premium?settings.getBilling().getNetCommission():settings.getBilling().getStandardSmsCommission()));
                    descriptionText.setText(getString(R.string.migracion_email_texto, premium?settings.getBilling().getNetCommission():settings.getBilling().getStandardSmsCommission(),settings.getCurrencySymbol()));
                }else{
                    // Fallback when the session has no alert configuration or no billing data: a
                    // fixed amount and symbol are shown instead.
                    line1.setText(getString(R.string.contratacion_avisos_solo05, "0,5"));
                    descriptionText.setText(getString(R.string.migracion_email_texto, "0,5","€"));
                }
            }
        }
    }
}
