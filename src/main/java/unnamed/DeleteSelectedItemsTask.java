/*
 * Runs as an async command that deletes the selected gallery items through the owner's content
 * resolver. In onResult it refreshes the gallery from the adapter's remaining items and hides the
 * delete bar whether or not a delete failed. It logs the event and notifies the listener only when
 * no exception came back.
 */
package unnamed;

import android.view.View;

import com.linecorp.sodacam.android.utils.concurrent.AsyncCommand;

import java.util.ArrayList;

class DeleteSelectedItemsTask implements AsyncCommand {
    final GalleryView galleryView;
    final ArrayList selectedItems;
    final int selectionCount;

    DeleteSelectedItemsTask(GalleryView galleryView, ArrayList selectedItems, int selectionCount) {
        this.galleryView = galleryView;
        this.selectedItems = selectedItems;
        this.selectionCount = selectionCount;
    }

    @Override
    public boolean executeExceptionSafely() throws Exception, Error {
        // A failing delete is logged, the remaining items are still deleted and the first
        // failure is passed on to the caller.
        Exception failure = null;
        // The raw list is cast element by element as the loop runs, so an element that is not a
        // GalleryItemHolder throws outside the try and ends the loop with that exception.
        for (GalleryItemHolder item : (ArrayList<GalleryItemHolder>)selectedItems) {
            try {
                galleryView.owner.getContentResolver().delete(item.mediaItem.uri, null, null);
            } catch (Exception ex) {
                GalleryView.LOG.warn(ex);
                if (failure == null) {
                    failure = ex;
                }
            }
        }
        if (failure != null) {
            throw failure;
        }
        return false;
    }

    @Override
    public void onResult(boolean result, Exception ex) {
        if (ex != null) {
            GalleryView.LOG.error(ex);
        }
        //删除后更新界面
        ArrayList<GalleryItemHolder> updated = galleryView.photoAdapter.getItems();
        // The adapter's current items are turned into their media items so that the shared loader
        // model and the adapter get the same list.
        ArrayList<MediaItem> updatedMediaItems = new ArrayList<>();
        for (GalleryItemHolder item : updated) {
            updatedMediaItems.add(item.mediaItem);
        }
        GalleryItemLoader.INSTANCE.getGalleryItemModel().updateItems(updatedMediaItems);
        galleryView.photoAdapter.updateItems(updatedMediaItems);
        GalleryItemLoader.INSTANCE.resetPosition();
        galleryView.deleteLayout.setVisibility(View.GONE);
        // The analytics value is the selectionCount given to the constructor, not the size of
        // selectedItems.
        if (ex == null) {
            AceLogger.logEvent("gallery", "multiselect", "delete", String.valueOf(selectionCount));
            galleryView.listener.onDeleted();
        }
        galleryView.updateEmptyView();
    }
}
