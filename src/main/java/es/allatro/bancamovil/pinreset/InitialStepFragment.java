/*
 * First PIN-reset screen: a scrolling page with a requirements section that can be folded, a help
 * text and a continue button. The host is taken as OnInitialStepListener in onAttach, and continue
 * calls its onInitialContinue, which decides which steps follow.
 */
package es.allatro.bancamovil.pinreset;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.elroro.utils.UiUtils;

import es.caixagalicia.activamovil.R;

public class InitialStepFragment extends Fragment {
    InitialStepFragment.OnInitialStepListener listener;
    LinearLayout requirementsToggle;
    LinearLayout requirementsExpanded;
    NestedScrollView scrollView;
    private View continuar;
    private Handler handler = new Handler();

    public interface OnInitialStepListener {
        void onInitialContinue();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_reset_pin_paso_inicial, container, false);
        requirementsToggle = (LinearLayout)view.findViewById(R.id.mas_requisitos);
        requirementsExpanded = (LinearLayout) view.findViewById(R.id.mas_requisitos_expanded);
        scrollView = (NestedScrollView) view.findViewById(R.id.scroll);
        scrollView.setSmoothScrollingEnabled(true);
        scrollView.setNestedScrollingEnabled(true);
        // Starts collapsed, and each tap on the requirements row flips the expanded block between
        // GONE and VISIBLE. GONE, not INVISIBLE, lets the page shrink back when folded.
        requirementsExpanded.setVisibility(View.GONE);
        requirementsToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (requirementsExpanded.getVisibility() == View.GONE) {
                    requirementsExpanded.setVisibility(View.VISIBLE);

                } else {
                    requirementsExpanded.setVisibility(View.GONE);

                }
            }
        });

        TextView textoProblemasDos = (TextView)view.findViewById(R.id.resetpin_pasoinicial_problemasdos_texto);
        // The string resource goes through UiUtils.fromHtml before display, so it may carry HTML
        // tags.
        textoProblemasDos.setText(UiUtils.fromHtml(getResources().getString(R.string.resetpin_pasoinicial_problemasdos_texto)));
        continuar = view.findViewById(R.id.botonContinuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue is ignored while no listener is attached.
                if (listener!=null){
                    listener.onInitialContinue();
                }
            }
        });
        return view;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement OnInitialStepListener fails at attach time with a
            // ClassCastException naming the context.
            listener =(InitialStepFragment.OnInitialStepListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " tiene que implementar OnOperationPasoInicialListener");
        }
    }
}
