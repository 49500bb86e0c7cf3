package licenses;

/** Stand-in for the information dialog library's toolbar styles (only the style the app names). */
public class ToolbarStyles {
    public enum Style {
        LIGHT_DARK_TOOLBAR
    }
}
