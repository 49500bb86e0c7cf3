/*
 * Holds a color int and a drawable together, set once in the constructor and only read afterward.
 */
package app.movements;

import android.graphics.drawable.Drawable;

public class ColorIcon {

	private int color;
	private Drawable icon;

	public ColorIcon(int color, Drawable icon) {
		super();
		this.color = color;
		this.icon = icon;
	}

	public int getColor() {
		return color;
	}

	public Drawable getIcon() {
		return icon;
	}

}
