/*
 * Builds the rows of confirmation and result screens inside a LinearLayout. toLabelValues turns a
 * table of keyed strings into ordered label and value pairs. The add methods each append one row,
 * either as TextViews built in code or by inflating a row layout and filling its labelLegend and
 * labelValue views. Spacing given in dp is turned into pixels by dpToPx using the layout's screen
 * density.
 */
package app.confirmation;


import es.caixagalicia.activamovil.R;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elroro.utils.UiUtils;
import com.elroro.vo.LabelValue;

import app.log.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

public class ScreenUtil {


    /**
     * Keys are sorted, so a leading code sets the row order, and each label is the text after the
     * last underscore. Examples: "01_Amount" gives label "Amount", "02_" gives an empty label, and
     * a key without an underscore keeps the whole key, since lastIndexOf returns -1. Sorting is by
     * string, so "10_x" comes before "2_y". An entry whose key or value isn't a String fails its
     * cast, is logged and skipped.
     */
    public static ArrayList<LabelValue> toLabelValues(Hashtable<String,Object> hashTable) {
        Object[] arr = hashTable.keySet().toArray();
        Arrays.sort(arr);
        ArrayList<LabelValue> retVal = new ArrayList<LabelValue>();
        for (Object anArr : arr) {
            String key = (String) anArr;
            try {
                String value = (String) hashTable.get(key);
                DebugLog.info("ScreenUtil", "newHashtable2LabeValue key [ " + key + " ] value [ " + value + " ]");
                if ( key.endsWith("_")) {
                    retVal.add(new LabelValue("",value));
                } else {
                    int pos = key.lastIndexOf('_');
                    retVal.add(new LabelValue(key.substring(pos + 1), value));
                }
            } catch (Exception e) {
                DebugLog.warn("ScreenUtil", "Exception en newHashtable2LabeValue [ " + e.getMessage() + " ]");
                e.printStackTrace();
            }
        }
        return retVal;
    }



    /**
     * Uses the default colors; see addTextRowWithStyle.
     */
    public static void addTextRow(LinearLayout layout, String label, String value, boolean showLine, float labelSize, float valueSize) {
        addTextRowWithStyle(layout, label, value, showLine, labelSize, valueSize,false);
    }
    /**
     * Adds up to three views: a label line, a bold value line and a separator 2 px tall. The label
     * or value view is left out when that string is empty, and both sizes are in pixels.
     * useWhiteStyle paints both texts white; otherwise they use the toxo_disabled and toxo_black
     * colors.
     */
    public static void addTextRowWithStyle(LinearLayout layout, String label, String value, boolean showLine, float labelSize,  float valueSize,boolean useWhiteStyle) {
        Context context = layout.getContext();
        //Texto de encabezado
        if (!"".equalsIgnoreCase(label)) {
            TextView textView = new TextView(context);
            textView.setText(label);
            if (useWhiteStyle ) {
                textView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.toxo_disabled));
            }
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL), Typeface.NORMAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);
            // Only the value view is focusable, so focus moves across values and skips labels.
            textView.setFocusable(false);
            textView.setPadding(dpToPx(30, context), dpToPx(10, context), 0, 0);
            layout.addView(textView);
        }
        //Texto base
        if (!"".equalsIgnoreCase(value)) {
            TextView textView = new TextView(context);
            textView.setText(value);
            if ( useWhiteStyle ) {
                textView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.toxo_black));
            }
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize);
            textView.setFocusable(true);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, dpToPx(10, context), dpToPx(10, context));
            textView.setLayoutParams(layoutParams);
            textView.setPadding(dpToPx(30,context),0,0,dpToPx(5,context));
            layout.addView(textView);
        }
        //Linea separadora
        if ( showLine) {
            View viewSeparator = new View(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
            viewSeparator.setBackgroundColor(context.getResources().getColor(R.color.braroto_gray_light));
            viewSeparator.setLayoutParams(params);
            layout.addView(viewSeparator);
        }
    }

    public static void addMoneyItem(LinearLayout layout, String label, String value) {
        Context context = layout.getContext();
        // Inflated without a parent, so the row root's XML layout params are dropped; the params
        // built here give it full width and a top margin of 15 dp.
        View view = LayoutInflater.from(context).inflate(R.layout.confirmation_item_money, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, dpToPx(15, context), 0, 0);
        TextView labelLegend = view.findViewById(R.id.labelLegend);
        labelLegend.setText(label);
        TextView labelValue = view.findViewById(R.id.labelValue);
        UiUtils.setSmallSuffixText(value, labelValue);
        view.setLayoutParams(layoutParams);
        layout.addView(view);
    }

    public static void addInfoItem(LinearLayout layout, String label, String value) {
        Context context = layout.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.confirmation_item_info, null);

        TextView labelLegend = view.findViewById(R.id.labelLegend);
        labelLegend.setText(label);
        TextView labelValue = view.findViewById(R.id.labelValue);
        labelValue.setText(value);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, dpToPx(15, context), 0, 0);
        view.setLayoutParams(layoutParams);
        layout.addView(view);

    }

    public static void addIconItem(LinearLayout layout, String label, String value, int iconRes) {
        Context context = layout.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.confirmation_item_icon, null);

        TextView labelLegend = view.findViewById(R.id.labelLegend);
        labelLegend.setText(label);
        TextView labelValue = view.findViewById(R.id.labelValue);
        labelValue.setText(value);
        ImageView icon = view.findViewById(R.id.itemIcon);
        icon.setImageResource(iconRes);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, dpToPx(15, context), 0, 0);
        view.setLayoutParams(layoutParams);
        layout.addView(view);
    }


    /**
     * The icon is only shown when highlightIcon is true, so this row keeps an invisible icon slot.
     */
    public static void addFormInfoItem(LinearLayout layout, String label, String value) {
        addNewItem(layout, label, value, R.drawable.icon_form_info, false);
    }
    public static void addAmountItem(LinearLayout layout, String label, String value) {
        addNewItem(layout, label, value, R.drawable.icon_detail_info_importe, true);
    }

    public static void addHighlightedFormItem(LinearLayout layout, String label, String value) {
        addNewItem(layout, label, value, R.drawable.icon_form_info, true);
    }

    /**
     * Passes 0 as the icon, which is never set because highlightIcon is false.
     */
    public static void addPlainItem(LinearLayout layout, String label, String value) {
        addNewItem(layout, label, value, 0, false);
    }


    public static void addNewIconItemHighlighted(LinearLayout layout, String label, String value, int iconRes) {
        addNewItem(layout, label, value, iconRes, true);
    }

    /**
     * Shows iconRes when highlightIcon is true; otherwise the icon view is made INVISIBLE, which,
     * unlike GONE, keeps its space. The value passes through UiUtils.fromHtml but the label
     * doesn't. No layout params are set, so the row takes the parent layout's defaults.
     */
    public static void addNewItem(LinearLayout layout, String label, String value, int iconRes, boolean highlightIcon) {
        View view = LayoutInflater.from(layout.getContext()).inflate(R.layout.confirmation_new_item_icon, null);

        TextView labelLegend = view.findViewById(R.id.labelLegend);
        labelLegend.setText(label);
        TextView labelValue = view.findViewById(R.id.labelValue);
        labelValue.setText(UiUtils.fromHtml(value));
        if ( highlightIcon) {
            ImageView icon = view.findViewById(R.id.itemIcon);
            icon.setImageResource(iconRes);
        } else {
            View icon = view.findViewById(R.id.itemIcon);
            icon.setVisibility(View.INVISIBLE);
        }
        layout.addView(view);
    }


    public static void addSeparator(LinearLayout layout) {
        View view =  LayoutInflater.from(layout.getContext()).inflate(R.layout.confirmation_new_item_separator, null);
        layout.addView(view);
    }
    public static void addHeader(LinearLayout layout, String label) {
        View view = LayoutInflater.from(layout.getContext()).inflate(R.layout.confirmation_new_item_header, null);
        TextView labelLegend = view.findViewById(R.id.labelLegend);
        labelLegend.setText(label);
        layout.addView(view);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 1.75 is 17.5,
     * plus 0.5 gives 18.0, stored as 18.
     */
    public static int dpToPx(int dp, Context ctx) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
