/*
 * Async command that adds one new MediaItem to its list for each row counted by the loader's
 * cursor. On success it stores the list in the loader's gallery model and hands it to the loader:
 * as an initial list when reload is set, and as a delivery otherwise.
 */
package unnamed;

import java.util.ArrayList;

import com.linecorp.sodacam.android.utils.concurrent.AsyncCommand;

class CollectItemsTask implements AsyncCommand {
    ArrayList<MediaItem> items;

    final boolean reload;

    final GalleryItemLoader loader;

    @Override
    public boolean executeExceptionSafely() throws Exception {
        // An exception here stops the loop quietly, so execution still reports success with
        // whatever items were added.
        try {
            for (int i = 0; i < this.loader.cursor.getCount(); i++) {
                this.items.add(new MediaItem());
            }
        } catch (Exception e) {
            // stop collecting and keep the items gathered so far
        }

        return true;
    }


    @Override
    public void onResult(boolean success, Exception exception) {
        if (success) {
            loader.getGalleryItemModel().setItems(items);
            if (reload) {
                this.loader.postInitialList(items, true);
            } else {
                this.loader.deliverItems(items, true);
            }
        }
    }


    CollectItemsTask(GalleryItemLoader loader, boolean reload) {
        this.loader = loader;
        this.reload = reload;
        this.items = new ArrayList();

    }
}
