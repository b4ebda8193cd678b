/*
 * Base for list entries; each subclass reports an int view type.
 */
package unnamed;

public abstract class ListItem {
    public abstract int getItemViewType();
}
