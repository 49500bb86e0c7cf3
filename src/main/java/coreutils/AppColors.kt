/*
 * Resolves each colour role from the colour resources through ContextCompat on every call, so the
 * result follows the resources of the given context.
 */
package coreutils

import android.content.Context
import androidx.core.content.ContextCompat
import es.caixagalicia.activamovil.R

/** The app's colours by role, read from the colour resources. */
object AppColors {
    /**
     * The theme and toolbar roles read the same resource, and the background and
     * selected-foreground roles both read white. Changing one of these resources therefore changes
     * both of its roles.
     */
    @JvmStatic fun getThemeColor(context: Context): Int = ContextCompat.getColor(context, R.color.toxo_corporate)
    @JvmStatic fun getToolbarColor(context: Context): Int = ContextCompat.getColor(context, R.color.toxo_corporate)
    @JvmStatic fun getWarningColor(context: Context): Int = ContextCompat.getColor(context, R.color.toxo_red)
    @JvmStatic fun getSuccessColor(context: Context): Int = ContextCompat.getColor(context, R.color.toxo_positive)
    @JvmStatic fun getBackgroundColor(context: Context): Int = ContextCompat.getColor(context, R.color.white)
    @JvmStatic fun getSelectedBackgroundColor(context: Context): Int = ContextCompat.getColor(context, R.color.item_selected)
    @JvmStatic fun getSelectedForegroundColor(context: Context): Int = ContextCompat.getColor(context, R.color.white)
}
