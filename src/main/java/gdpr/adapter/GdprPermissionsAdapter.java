/*
 * Shows a list of GdprIndicator entries as rows, each with a switch, an HTML title and an optional
 * HTML subtitle with links. A group header goes above the first row of each run of consecutive
 * indicators that share a group id. Flipping a row's switch writes "S" or "N" back into the
 * indicator object from the caller's list, then calls the GdprCallback's onAccept followed by
 * onReject. Header texts are looked up by group id in the translations list, with a string
 * resource used for an empty or null id. Subtitle links starting with "#" open the indicator's
 * explanatory text in a dialog, and other links open in a browser.
 */
package gdpr.adapter;


import es.caixagalicia.activamovil.R;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;


import com.elroro.utils.DialogUtils;
import com.elroro.utils.UiUtils;
import com.talrivel.gdpr.GdprCallback;

import gdpr.model.GdprGroup;
import gdpr.model.GdprIndicator;

import java.util.ArrayList;
import java.util.Iterator;

public class GdprPermissionsAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * The caller's list is stored as given, so switch changes written into these objects are seen
     * by whoever owns the list.
     */
    private ArrayList<GdprIndicator> indicators;

    private ArrayList<GdprGroup> translations;

    private GdprCallback changeListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((IndicatorViewHolder)holder,position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public GdprPermissionsAdapter(Context context, ArrayList<GdprIndicator> indicators, ArrayList<GdprGroup> translations, GdprCallback callback){
        this.context = context;
        this.indicators = indicators;
        this.translations = translations;
        this.changeListener = callback;

    }

    public IndicatorViewHolder createHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.item_indicador_gdpr, parent, false);
        return new IndicatorViewHolder(itemView);
    }

    public void bindHolder(final IndicatorViewHolder holder, int position){

        final GdprIndicator indicator = indicators.get(position);
        // Rows are recycled, so the header is hidden first; without this, a header bound for an
        // earlier position would stay visible on a row that does not start a group.
        holder.groupHeader.setVisibility(View.GONE);
        // A header goes on row 0 and on any row whose group id differs from the previous row's;
        // for groups A, A, B the headers appear at positions 0 and 2.
        if(position == 0) {
            bindGroupHeader(holder, indicator.getGroupId());
        } else {
            GdprIndicator prev = indicators.get(position-1);
            if(!indicator.getGroupId().equals(prev.getGroupId())) {
                bindGroupHeader(holder, indicator.getGroupId());
            }
        }

        // The listener is removed before setChecked so that restoring this row's state does not
        // fire the listener left from the indicator this recycled row showed before, which would
        // overwrite that indicator and notify the callback.
        holder.checkBox.setOnCheckedChangeListener(null);
        // The switch is on only when the indicator's selection is "S", compared ignoring case.
        holder.checkBox.setChecked("S".equalsIgnoreCase(indicator.getSelected()));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
                indicator.setSelected(selected ? "S" : "N");
                if(changeListener != null) {
                    // With GdprMainFragment as the callback, onAccept resyncs its all switch from
                    // the new selections and onReject saves them, so the screen is updated before
                    // saving.
                    changeListener.onAccept();
                    changeListener.onReject();
                }
            }
        });

        holder.description.setText(UiUtils.fromHtml(indicator.getTitle()));

        if(indicator.getSubtitle()!=null && !indicator.getSubtitle().isEmpty()){
            holder.subtitle.setVisibility(View.VISIBLE);

            holder.subtitle.setText(UiUtils.fromHtml(indicator.getSubtitle()));
            UiUtils.setLinkText(holder.subtitle,indicator.getSubtitle(), createLinkListener(indicator));


        }else{
            holder.subtitle.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the handler for subtitle links. An anchor link shows a dialog only when the indicator
     * has non-empty explanatory text and otherwise does nothing. Any other link is parsed as a URI
     * and opened with ACTION_VIEW through the adapter's context.
     */
    private UiUtils.StringCallback createLinkListener(final GdprIndicator indicator){
        return new UiUtils.StringCallback() {
            @Override
            public void accept(String link) {
                if(link.startsWith("#")){
                    // Dialog
                    if(indicator.getExplanatoryText()!=null && !indicator.getExplanatoryText().isEmpty()){
                        DialogUtils.showDialog(context, "", indicator.getExplanatoryText(), 0, null);
                    }
                }else{
                    // Abrir Url
                    Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    context.startActivity(browser);
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        if(indicators != null){
            return indicators.size();
        }else{
            return 0;
        }

    }

    /**
     * The header is made visible before its text is chosen; when findTranslation finds no group,
     * its null result is what gets set as the text.
     */
    private void bindGroupHeader(IndicatorViewHolder holder, String groupId) {

        holder.groupHeader.setVisibility(View.VISIBLE);
        if(groupId != null && !groupId.isEmpty()) {

            String translation = findTranslation(groupId);
            holder.groupHeader.setText(translation);
        } else {
            holder.groupHeader.setText(context.getString(R.string.gdpr_discriminada));
        }

    }

    /**
     * Scans the translations in order and returns the name of the first group whose id equals
     * groupId, skipping null groups and null ids; the loop goes on past a match whose name is
     * null. Returns null when the list is null or nothing matches, for example id "B" against
     * groups A and C.
     */
    private String findTranslation(String groupId) {
        String translation = null;
        if(this.translations != null) {
            Iterator<GdprGroup> groupIterator = this.translations.iterator();
            while(groupIterator.hasNext() && (translation == null)) {
                GdprGroup group = groupIterator.next();
                if(group != null && group.getGroupId() != null && group.getGroupId().equals(groupId)) {
                    translation = group.getGroupName();
                }
            }
        }

        return translation;
    }
}
