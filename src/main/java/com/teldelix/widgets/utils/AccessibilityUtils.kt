/*
 * Decides whether the user needs higher contrast by combining two signals: screen-reader touch
 * exploration, and a high text contrast flag. The flag comes from AccessibilityManager, read by
 * reflection, or from the provider in AccessibilityPreferencesHolder.
 */
package com.teldelix.widgets.utils

import android.content.Context
import android.util.Log
import android.view.accessibility.AccessibilityManager
import provider.AccessibilityPreferencesHolder
import java.lang.reflect.Method

internal object AccessibilityUtils {

	/**
	 * This is true when either check passes. hasTalkback runs first, so the reflective hasContrast
	 * is skipped whenever it returns true.
	 */
	fun checkIfContrast(ctx: Context) : Boolean {
		return hasTalkback(ctx) || hasContrast(ctx)
	}

	@JvmStatic
	fun hasContrast(ctx: Context): Boolean
	{
		var highTextContrast:Any? = null
		var method: Method? = null
		val accessibilityManager = ctx.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
		val managerClass:Class<AccessibilityManager> = accessibilityManager.javaClass
		val isHighTextContrastEnabled = "isHighTextContrastEnabled"
		// A missing method is only logged here; invoking it below then fails and falls back to the provider
		try {
			// The method is looked up by name at run time rather than called directly.
			method = managerClass.getMethod(isHighTextContrastEnabled)
		} catch (e: Exception) {
			Log.w("FAIL", "isHighTextContrastEnabled not found in AccessibilityManager")
		}
		try
		{
			highTextContrast = method!!.invoke(accessibilityManager)
			if (highTextContrast != null && highTextContrast is Boolean)
			{
				Log.d("result", "b =$highTextContrast")
			}
		}
		catch (e: Exception)
		{
			Log.d("fail", "isHighTextContrastEnabled invoked with an exception" + e.message)
			// Any failure, including a missing method, leaves the answer to the provider; with no
			// provider set it is false.
			return AccessibilityPreferencesHolder.widgetsProvider?.isContastEnabled() ?: false
		}

		// This parses as (system flag) || (provider value ?: false). For example, system false
		// with provider true gives true, and system false with no provider gives false.
		return  highTextContrast as Boolean || AccessibilityPreferencesHolder.widgetsProvider?.isContastEnabled() ?: false
	}

	@JvmStatic
	fun hasTalkback(ctx: Context): Boolean {
		// Both the accessibility service and touch exploration must be on, and a null manager
		// counts as off.
		val am = ctx.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?
		return (am != null && am.isEnabled && am.isTouchExplorationEnabled)
	}
}
