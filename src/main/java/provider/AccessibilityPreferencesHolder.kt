package provider

/** Holds the host's widgets provider that the widgets ask for accessibility preferences; null until the host sets it. */
object AccessibilityPreferencesHolder {
    @JvmStatic
    var widgetsProvider: WidgetsProvider? = null
}
