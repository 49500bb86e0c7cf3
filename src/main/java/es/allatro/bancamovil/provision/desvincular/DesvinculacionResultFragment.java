/*
 * Shows the server answer to the unlink request as a red-headed detail screen. newInstance stores
 * the response table as a serializable argument. onCreateView copies it, uses 00_TITULO and
 * 00_TIPO for the header, removes those keys and turns the remaining entries into label and value
 * rows through ScreenUtil. Any exception while building is logged, and the view is returned as far
 * as it was built.
 */
package es.allatro.bancamovil.provision.desvincular;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elroro.vo.LabelValue;

import es.caixagalicia.activamovil.R;

import app.confirmation.ScreenUtil;
import app.log.DebugLog;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DesvinculacionResultFragment extends DesvinculacionBaseFragment {
    /**
     * Copy of the argument map; the header keys are removed from it before rows are built.
     */
    private Hashtable screenData;
    /**
     * Set in onCreateView: the 00_TITULO value when a type suffix exists, otherwise the activity
     * title.
     */
    protected String title = "";

    /**
     * Stored under the key pantalla; the table must be serializable to go into the Bundle.
     */
    public static DesvinculacionResultFragment newInstance(Hashtable pantalla) {
        DesvinculacionResultFragment fragment = new DesvinculacionResultFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("pantalla", pantalla);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DesvinculacionListener listener = this.getListener();
        String tipo = "";
        // Clears the bar title; the header text goes into referenceTitulo instead.
        listener.showTitle("");
        this.setActionBarColor(R.color.bg_ref_error);
        View resultView = inflater.inflate(R.layout.reference, container, false);
        // Without arguments screenData stays null, the first get below throws into the catch, and
        // the grid visibility is left unchanged.
        if (this.getArguments() != null) {
            Map args = (Map)this.getArguments().getSerializable("pantalla");
            this.screenData = new Hashtable(args);
        }

        LinearLayout resultTitle = (LinearLayout)resultView.findViewById(R.id.referenceHeaderBalloon);
        resultTitle.setBackgroundColor(this.getResources().getColor(R.color.bg_ref_error));
        TextView tvTitulo = (TextView)resultView.findViewById(R.id.referenceTitulo);

        try {
            // Local variable that shadows the title field; the field is assigned further down.
            String title = (String)this.screenData.get("00_TITULO");
            String tipoCompleto = (String)this.screenData.get("00_TIPO");
            // Keeps the trimmed text after the last underscore, e.g. "A_B C " gives "B C"; with no
            // underscore lastIndexOf returns -1 and the whole value is kept.
            if (tipoCompleto != null) {
                // Se queda con lo que sigue al último '_'
                tipo = tipoCompleto.substring(tipoCompleto.lastIndexOf(95) + 1).trim();
            }

            // A non-empty type becomes the header and 00_TITULO is kept in title; otherwise
            // 00_TITULO is the header and title falls back to the activity title.
            if (tipo.length() > 0) {
                tvTitulo.setText(tipo);
                this.title = title;
            } else {
                tvTitulo.setText(title);
                this.title = this.getActivity().getTitle().toString();
            }

            // Removing the header keys keeps them out of the generated rows.
            this.screenData.remove("00_TITULO");
            this.screenData.remove("00_TIPO");

            List<LabelValue> labels = ScreenUtil.toLabelValues(this.screenData);

            for (Iterator<LabelValue> iterator = labels.iterator(); iterator.hasNext();) {
                LabelValue labelValue = iterator.next();
                // Both size arguments come from the same normal-font dimension.
                ScreenUtil.addTextRow((LinearLayout)resultView.findViewById(R.id.referenceGrid), labelValue.getLabel(), labelValue.getValue(), false, this.getResources().getDimension(R.dimen.toxo_normal_font), this.getResources().getDimension(R.dimen.toxo_normal_font));
            }

            // Reached only when every row was added: shows the grid and hides the empty-state
            // image.
            resultView.findViewById(R.id.referenceGridContainer).setVisibility(View.VISIBLE);
            resultView.findViewById(R.id.emptyDetailImage).setVisibility(View.GONE);
        } catch (Exception ex) {
            DebugLog.warnWithTrace("DesvincularResultErrorFragment", "Exception onCreateView " + ex.getMessage(), ex);
        }

        // Runs even after an exception, so the header text is always white.
        tvTitulo.setTextColor(this.getResources().getColor(R.color.white));
        return resultView;
    }
}
