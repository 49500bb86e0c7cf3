/*
 * Hands out chart colours from a six-entry table built on the first call. The index wraps modulo
 * six, so index 7 yields the second colour, #cc3300.
 */
package es.allatro.activamovil.view.screen.util;

import android.graphics.Color;

public class ChartPalette {
	private static int[] palette = null;
	
	public static int getColor(int index) {
		if (palette == null) {
			palette = new int[6];
			palette[0] = Color.parseColor("#ff9999");
			palette[1] = Color.parseColor("#cc3300");
			palette[2] = Color.parseColor("#ff9933");
			palette[3] = Color.parseColor("#ffcc00");
			palette[4] = Color.parseColor("#99cc66");
			palette[5] = Color.parseColor("#5985d6");
		}
		return palette[index % 6];
	}
}
