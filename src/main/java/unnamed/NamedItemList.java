package unnamed;

import java.util.ArrayList;

/**
 * The gallery's media items in list order, as the loader collected them.
 */
public class NamedItemList {
    private ArrayList<MediaItem> items = new ArrayList<>();

    public ArrayList<MediaItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<MediaItem> items) {
        this.items = items;
    }

    // Replaces the list after items were deleted.
    public void updateItems(ArrayList<MediaItem> items) {
        this.items = items;
    }

    public void clear() {
        items.clear();
    }

    // Puts a freshly built item at its place in the list; a place past the end is ignored.
    public void fillEmptySlot(int index, MediaItem item) {
        if (index < items.size()) {
            items.set(index, item);
        }
    }
}
