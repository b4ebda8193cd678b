/*
 * Holds a list of items that starts empty. setItems replaces it by storing the given list
 * reference itself.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ItemHolder {

    private List items = new ArrayList<>();

    private ItemConfig config = new ItemConfig();

    public List getItems() {
        return items;
    }

    public void setItems(final List items) {
        this.items = items;
    }
}
