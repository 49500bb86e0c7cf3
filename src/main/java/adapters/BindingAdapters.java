package adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrolio.models.GestorModel;
import com.obrolio.models.OfficeModel;
import com.squareup.picasso.Picasso;

/**
 * The binding adapters of the manager's (gestor) layouts: the menu item, the manager's card and
 * the manager's detail with the office. Every adapter takes null (no data yet).
 */
public final class BindingAdapters {

    private BindingAdapters() {
    }

    /** Loads the manager's photo; no URL leaves the placeholder. */
    public static void loadImage(ImageView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url).into(view);
        }
    }

    /** The menu item shows only when the customer has a manager. */
    public static void bindLayout(View view, GestorModel gestor) {
        view.setVisibility(gestor != null && !TextUtils.isEmpty(gestor.getName()) ? View.VISIBLE : View.GONE);
    }

    public static void bindTitle(TextView view, GestorModel gestor) {
        view.setText(gestor != null ? gestor.getName() : null);
    }

    public static void bindSubtitle(TextView view, GestorModel gestor) {
        view.setText(gestor != null ? gestor.getOffice() : null);
    }

    public static void bindDetail(TextView view, GestorModel gestor) {
        view.setText(gestor != null ? gestor.getEmail() : null);
    }

    public static void bindLabel(TextView view, GestorModel gestor) {
        view.setText(gestor != null ? gestor.getOffice() : null);
    }

    public static void bindValue(TextView view, GestorModel gestor) {
        view.setText(gestor != null ? gestor.getPhone() : null);
    }

    /** The office's views show only once the manager's office is known. */
    public static void bindOffice(View view, OfficeModel office) {
        view.setVisibility(office != null ? View.VISIBLE : View.GONE);
        if (office != null && view instanceof TextView) {
            ((TextView) view).setText(office.getName());
        }
    }

    public static void bindVisibility(View view, String text) {
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public static void bindContent(View view, String text) {
        view.setContentDescription(text);
    }

    /** The bottom actions hide while the manager's data loads. */
    public static void bindLoading(View view, Boolean loading) {
        view.setVisibility(loading != null && loading ? View.GONE : View.VISIBLE);
    }
}
