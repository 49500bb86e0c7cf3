/*
 * One selectable id and title pair, used by the catalog lists; the id is kept as text even when it
 * is numeric.
 */
package app.enrollment.api;

import com.google.gson.annotations.SerializedName;

public class SelectOption {
    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

}
