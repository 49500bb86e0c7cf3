/*
 * Holds the card style record that Gson reads from the card image service's JSON, with each field
 * mapped from the hyphenated key in its SerializedName. It describes front and back images in
 * three sizes, front and back text colors, a background color and whether a chip is drawn. The
 * setters let the loader build a fallback record by hand when the service data can't be used.
 */
package app.cardimage;

import com.google.gson.annotations.SerializedName;

public class CardImageData {

    @SerializedName("prefix")
    private String prefix;
    @SerializedName("brand")
    private String brand;

    @SerializedName("front-image-small")
    private String frontImageSmall;
    @SerializedName("front-image")
    private String frontImage;
    @SerializedName("front-image-big")
    private String frontImageBig;
    @SerializedName("back-image-small")
    private String backImageSmall;
    @SerializedName("back-image")
    private String backImage;
    @SerializedName("back-image-big")
    private String backImageBig;

    @SerializedName("front-text-color")
    private String frontTextColor;
    @SerializedName("back-text-color")
    private String backTextColor;
    @SerializedName("background-color")
    private String backgroundColor;
    /**
     * Left false when the JSON has no chip key, since Gson keeps the primitive default.
     */
    @SerializedName("chip")
    private boolean chip;

    public String getFrontImage() {
        return frontImage;
    }

    public String getFrontTextColor() {
        return frontTextColor;
    }

    public void setFrontTextColor(String frontTextColor) {
        this.frontTextColor = frontTextColor;
    }

    public String getBackTextColor() {
        return backTextColor;
    }

    public boolean hasChip() {
        return chip;
    }

    public void setChip(boolean chip) {
        this.chip = chip;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getFrontImageSmall() {
        return frontImageSmall;
    }

    public String getFrontImageBig() {
        return frontImageBig;
    }
}
