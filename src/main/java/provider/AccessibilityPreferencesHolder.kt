package provider

/** Holds the WidgetsProvider the widgets ask for the app's accessibility preferences. */
object AccessibilityPreferencesHolder {
    var widgetsProvider: WidgetsProvider? = null
}
