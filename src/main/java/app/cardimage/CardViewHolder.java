/*
 * Groups the views that CardImageLoader fills for one card: the logo image, a label whose text
 * color is set, a chip image and an optional background view.
 */
package app.cardimage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CardViewHolder {
    private ImageView logoView, chipView;
    private TextView labelView;
    /**
     * Not set by the constructor; it stays null, and the background color is skipped, until
     * setBackgroundView is called.
     */
    private View backgroundView;

    public CardViewHolder(ImageView logoView, TextView labelView, ImageView chipView) {
        this.setChipView(chipView);
        this.setLogoView(logoView);
        this.setLabelView(labelView);
    }

    public ImageView getLogoView() {
        return logoView;
    }

    public void setLogoView(ImageView logoView) {
        this.logoView = logoView;
    }

    public TextView getLabelView() {
        return labelView;
    }

    public void setLabelView(TextView labelView) {
        this.labelView = labelView;
    }

    public ImageView getChipView() {
        return chipView;
    }

    public void setChipView(ImageView chipView) {
        this.chipView = chipView;
    }

    public View getBackgroundView() {
        return backgroundView;
    }

    public void setBackgroundView(View backgroundView) {
        this.backgroundView = backgroundView;
    }
}
