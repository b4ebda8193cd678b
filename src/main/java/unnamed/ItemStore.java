/*
 * Keeps lists of stored items keyed by URL parts; DEFAULT_IMPL is a shared instance.
 */
package unnamed;

import java.util.List;

public interface ItemStore {
    public static final ItemStore DEFAULT_IMPL = new DefaultItemStore();

    List<StoredItem> getItems(UrlParts urlParts);

    void setItems(UrlParts urlParts, List<StoredItem> list);
}
