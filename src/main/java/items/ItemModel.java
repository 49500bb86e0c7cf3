package items;

/**
 * Model of one list row bound through bindings.ItemBinding (setItemModel). No caller reads a
 * member of it yet.
 */
public class ItemModel {
}
