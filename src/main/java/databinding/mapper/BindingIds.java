/*
 * Ids for bound properties; ID_NONE marks a change of the whole observed value.
 */
package databinding.mapper;

public class BindingIds {
    public static final int ID_ALT = 12;
    public static final int ID_NONE = 0;
    public static final int ID_VIEW_MODEL = 26;
}
