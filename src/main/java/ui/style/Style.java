/*
 * Holds a fixed set of display attributes as final fields copied from a Builder: colours, sizes,
 * gravity, image, text shadow, padding and font. The Builder starts every attribute at a default.
 * In the shown code it lets only the background colour value change before build() snapshots the
 * values into a new Style. The three shared presets are built this way and differ only in that
 * colour value.
 */
package ui.style;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

public class Style {

	/**
	 * Built once when the class loads and shared by every user, like ALERT and WARNING below.
	 */
	public static final Style INFO = new Style.Builder()
				.setBackgroundColorValue(-13388315)
				.build();
	
	public static final Style ALERT = new Style.Builder()
				.setBackgroundColorValue(0xFFFF4444)
				.build();
	
	public static final Style WARNING = new Style.Builder()
				.setBackgroundColorValue(0xFF99CC00)
				.build();

	/**
	 * These package-private finals are read directly by other code in ui.style, and none of them
	 * can change after construction.
	 */
	final Configuration2 configuration;
	final int backgroundColorResourceId;
	final int backgroundDrawableResourceId;
	final int backgroundColorValue;
	final boolean isTileEnabled;
	final int textColorResourceId;
	final int textColorValue;
	final int heightInPixels;
	final int heightDimensionResId;
	final int widthInPixels;
	final int widthDimensionResId;
	final int gravity;
	final Drawable imageDrawable;
	final int imageResId;
	final ScaleType imageScaleType;
	final int textSize;
	final int textShadowColorResId;
	final float textShadowRadius;
	final float textShadowDy;
	final float textShadowDx;
	final int textAppearanceResId;
	final int paddingInPixels;
	final int paddingDimensionResId;
	final String fontName;   
	final int fontNameResId; 

	/**
	 * The constructor is private, so instances come only from Builder.build(). Each field is
	 * copied one to one, so a field added to both classes must also be copied here, or the Style
	 * keeps the Java default for it.
	 */
	private Style(Builder builder) {
		this.configuration = builder.configuration;
		this.backgroundColorResourceId = builder.backgroundColorResourceId;
		this.backgroundDrawableResourceId = builder.backgroundDrawableResourceId;
		this.isTileEnabled = builder.isTileEnabled;
		this.textColorResourceId = builder.textColorResourceId;
		this.textColorValue = builder.textColorValue;
		this.heightInPixels = builder.heightInPixels;
		this.heightDimensionResId = builder.heightDimensionResId;
		this.widthInPixels = builder.widthInPixels;
		this.widthDimensionResId = builder.widthDimensionResId;
		this.gravity = builder.gravity;
		this.imageDrawable = builder.imageDrawable;
		this.textSize = builder.textSize;
		this.textShadowColorResId = builder.textShadowColorResId;
		this.textShadowRadius = builder.textShadowRadius;
		this.textShadowDx = builder.textShadowDx;
		this.textShadowDy = builder.textShadowDy;
		this.textAppearanceResId = builder.textAppearanceResId;
		this.imageResId = builder.imageResId;
		this.imageScaleType = builder.imageScaleType;
		this.paddingInPixels = builder.paddingInPixels;
		this.paddingDimensionResId = builder.paddingDimensionResId;
		this.backgroundColorValue = builder.backgroundColorValue;
		this.fontName = builder.fontName;
		this.fontNameResId = builder.fontNameResId;
	}

	/**
	 * The Builder is mutable, and its setter returns the same instance for chaining. build() can
	 * be called repeatedly, and each call copies the current values into a separate Style.
	 */
	public static class Builder {

		private Configuration2 configuration = Configuration2.DEFAULT;
		/**
		 * Background and text each keep both a resource id and a raw colour value, and the
		 * defaults set both.
		 */
		private int backgroundColorResourceId = android.R.color.holo_blue_light;
		private int backgroundDrawableResourceId = 0;
		private int backgroundColorValue = Color.WHITE;
		private boolean isTileEnabled = false;
		private int textColorResourceId = android.R.color.white;
		private int textColorValue = Color.WHITE;
		/**
		 * Layout constants: height wraps the content and width matches the parent unless changed.
		 */
		private int heightInPixels = LayoutParams.WRAP_CONTENT;
		/**
		 * Fields without an initializer start at 0 or 0.0, as do the text size and shadow fields
		 * below.
		 */
		private int heightDimensionResId;
		private int widthInPixels = LayoutParams.MATCH_PARENT;
		private int widthDimensionResId;
		private int gravity = Gravity.CENTER;
		private Drawable imageDrawable = null;
		private int imageResId = 0;
		private ScaleType imageScaleType = ImageView.ScaleType.FIT_XY;
		private int textSize;
		private int textShadowColorResId;
		private float textShadowRadius;
		private float textShadowDx;
		private float textShadowDy;
		private int textAppearanceResId;
		/**
		 * A plain pixel count, separate from the dimension resource id that follows.
		 */
		private int paddingInPixels = 10;
		private int paddingDimensionResId;
		private String fontName = null;
		private int fontNameResId = 0;

		public Builder setBackgroundColorValue(int value) {
			this.backgroundColorValue = value;
			return this;
		}

		/**
		 * A Style built from a fresh Builder carries every default above, except
		 * backgroundColorValue when it has been set.
		 */
		public Style build() {
			return new Style(this);
		}
	}

	/**
	 * Lists every field, including each resource id as a raw int and imageDrawable through its own
	 * toString.
	 */
	@Override
	public String toString() {
		return "Style{" +
				"configuration=" + configuration +
				", backgroundColorResourceId=" + backgroundColorResourceId +
				", backgroundDrawableResourceId=" + backgroundDrawableResourceId +
				", backgroundColorValue=" + backgroundColorValue +
				", isTileEnabled=" + isTileEnabled +
				", textColorResourceId=" + textColorResourceId +
				", textColorValue=" + textColorValue +
				", heightInPixels=" + heightInPixels +
				", heightDimensionResId=" + heightDimensionResId +
				", widthInPixels=" + widthInPixels +
				", widthDimensionResId=" + widthDimensionResId +
				", gravity=" + gravity +
				", imageDrawable=" + imageDrawable +
				", imageResId=" + imageResId +
				", imageScaleType=" + imageScaleType +
				", textSize=" + textSize +
				", textShadowColorResId=" + textShadowColorResId +
				", textShadowRadius=" + textShadowRadius +
				", textShadowDy=" + textShadowDy +
				", textShadowDx=" + textShadowDx +
				", textAppearanceResId=" + textAppearanceResId +
				", paddingInPixels=" + paddingInPixels +
				", paddingDimensionResId=" + paddingDimensionResId +
				", fontName=" + fontName +
				", fontNameResId=" + fontNameResId +
		'}';
	}
}
