/*
 * Welcome screen of the GDPR flow. Its consents button hands off to the host activity, and so does
 * its bottom button after logging the ALL_ACCEPTED event. Each resume logs the WELCOME event and
 * refills the welcome text from the host as HTML with clickable links. Anchor links go to the host
 * without their "#", and other links open in a browser. The host must implement
 * InitialFragmentListener.
 */
package gdpr.fragment;


import es.caixagalicia.activamovil.R;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;


import com.elroro.CoreFacade;
import com.elroro.utils.UiUtils;

import gdpr.ids.GdprScreens;

public class GdprInitialFragment extends Fragment {

    private InitialFragmentListener listener;

    private TextView welcomeText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_gdpr_initial,container,false);

        fragmentView.findViewById(R.id.botoneraConsentimientos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConsentsClicked();
            }
        });

        fragmentView.findViewById(R.id.botoneraBottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CoreFacade.registerEvent(GdprScreens.ALL_ACCEPTED);
                listener.onContinueClicked();
            }
        });

        // Kept so updateWelcomeText can fill it later; it stays null until onCreateView runs, a
        // case the check in updateWelcomeText covers.
        this.welcomeText = (TextView) fragmentView.findViewById(R.id.textoBienvenida);

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        CoreFacade.registerEvent(GdprScreens.WELCOME);

        updateWelcomeText();
    }

    /**
     * Public so the host can refresh the text once it is available; it does nothing while the host
     * returns null or the view has not been created yet.
     */
    public void updateWelcomeText(){
        if(this.listener.getWelcomeText() != null && welcomeText != null) {

            welcomeText.setText(UiUtils.fromHtml(this.listener.getWelcomeText()));
            UiUtils.setLinkText(this.welcomeText, this.listener.getWelcomeText(),createLinkListener());
        }
    }

    private UiUtils.StringCallback createLinkListener(){
        return new UiUtils.StringCallback() {
            @Override
            public void accept(String link) {
                if(link.startsWith("#")){

                    // replace drops every "#", not only the leading one, so "#terms" gives "terms"
                    // and "#a#b" gives "ab".
                    listener.onAnchorClicked(link.replace("#",""));

                }else{
                    // Abrir Url
                    Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    getContext().startActivity(browser);
                }
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails here with a rethrown
        // ClassCastException naming the listener it needs.
        try {
            listener = (InitialFragmentListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " tiene que implementar GdprInitialFragmentListener");
        }
    }

    public interface InitialFragmentListener {

        void onConsentsClicked();
        void onContinueClicked();
        void onAnchorClicked(String anchor);
        String getWelcomeText();
    }
}
