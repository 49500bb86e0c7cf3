/*
 * Consent settings screen that lists the host's indicators through GdprPermissionsAdapter, with an
 * optional HTML header and an all switch shown when there is more than one indicator. The fragment
 * is the adapter's GdprCallback: a row change first resyncs the all switch from the host's
 * isAllChecked (onAccept), then asks the host to save (onReject). Flipping the all switch calls
 * the host's applyTheme, redraws every row and saves. populate rebuilds the list on each resume
 * when the host has indicators.
 */
package gdpr.fragment;


import es.caixagalicia.activamovil.R;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.elroro.utils.UiUtils;
import com.talrivel.gdpr.GdprCallback;

import gdpr.adapter.GdprPermissionsAdapter;
import gdpr.model.GdprGroup;
import gdpr.model.GdprIndicator;

import java.util.ArrayList;

public class GdprMainFragment extends Fragment implements GdprCallback{

    private MainFragmentListener listener;

    private RecyclerView permissionsList;

    private SwitchCompat allCheckbox;

    private TextView headerText;

    private View itemsContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_gdpr_main,container,false);

        Toolbar toolbar = (Toolbar) fragmentView.findViewById(R.id.toolbar);
        // onAttach runs before onCreateView, so the listener is normally set here; the check only
        // guards the toolbar hand-off.
        if(listener != null) {
            listener.setToolbar(toolbar);
        }
        permissionsList = (RecyclerView) fragmentView.findViewById(R.id.contenedorPermisos);

        headerText = (TextView)fragmentView.findViewById(R.id.tituloCabecera);
        // Lets links in the HTML header text respond to taps.
        headerText.setMovementMethod(LinkMovementMethod.getInstance());

        itemsContainer = fragmentView.findViewById(R.id.todosItems);

        View bottomBar = fragmentView.findViewById(R.id.botoneraBottom);
        bottomBar.setEnabled(true);
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onBottomAction();
            }


        });


        allCheckbox = (SwitchCompat) fragmentView.findViewById(R.id.chkTodosIndicadores);



        return fragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // When the host has no indicators, populate is skipped, which leaves the list empty and
        // the all switch without a listener.
        if(listener.getIndicators() != null) {
            populate();
        }

    }

    /**
     * Creates a new layout manager and adapter on every call, so each resume shows the host's
     * current lists. It requires getIndicators to be non-null, which onResume checks.
     * itemsContainer is shown only for more than one indicator: one indicator hides it, two show
     * it.
     */
    public void populate(){

        if(listener.getHeaderText()!=null && !listener.getHeaderText().isEmpty()) {
            headerText.setVisibility(View.VISIBLE);
            headerText.setText(UiUtils.fromHtml(listener.getHeaderText()));

        }else{

            headerText.setVisibility(View.GONE);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        permissionsList.setHasFixedSize(true);
        permissionsList.setLayoutManager(linearLayoutManager);

        GdprPermissionsAdapter adapter = new GdprPermissionsAdapter(getActivity(),listener.getIndicators(), listener.getGroups(), this);

        permissionsList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Sets the all switch from isAllChecked and attaches its listener for the first time,
        // since onCreateView leaves the switch without one.
        onAccept();


        itemsContainer.setVisibility(listener.getIndicators().size() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (MainFragmentListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " tiene que implementar GdprMainFragmentListener");
        }
    }

    public interface MainFragmentListener {

        void setToolbar(Toolbar toolbar);
        void onBottomAction();
        ArrayList<GdprIndicator> getIndicators();
        ArrayList<GdprGroup> getGroups();

        void applyTheme(boolean datosSeleccionados);

        void saveChanges();

        boolean isAllChecked();

        String getHeaderText();
    }

    @Override
    public void onAccept() {

        // Detaching first keeps this programmatic setChecked from firing applyTheme and
        // saveChanges.
        allCheckbox.setOnCheckedChangeListener(null);
        allCheckbox.setChecked(listener.isAllChecked());
        allCheckbox.setOnCheckedChangeListener(createCheckedListener());
    }

    @Override
    public void onReject() {
        listener.saveChanges();
    }
    /**
     * Adapter rows clear their own listeners while their state is set, so the full redraw after
     * applyTheme shows the new selections without triggering row callbacks. When getIndicators is
     * null nothing is applied or saved, though the switch keeps its new position.
     */
    private CompoundButton.OnCheckedChangeListener createCheckedListener(){
        return new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
                if(listener.getIndicators() != null) {


                    listener.applyTheme(selected);

                    permissionsList.getAdapter().notifyDataSetChanged();

                    listener.saveChanges();
                }
            }
        };

    }


}
