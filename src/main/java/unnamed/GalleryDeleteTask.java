/*
 * Deletes the gallery's current item as an async command. executeExceptionSafely first removes the
 * item from the model list, moves the current position and flags the photo list for refresh. It
 * then deletes the item's uri through the content resolver. If that throws, the item is put back
 * at its old index and the position restored. onResult then leaves the gallery when the list is
 * empty and re-enables listeners otherwise.
 */
package unnamed;

import com.linecorp.sodacam.android.utils.concurrent.AsyncCommand;

class GalleryDeleteTask implements AsyncCommand {
  final GalleryController controller;

  GalleryDeleteTask(GalleryController galleryController) {
    this.controller = galleryController;
  }

  @Override
  public boolean executeExceptionSafely() throws Exception, Error {
    NamedItemList itemList = this.controller.model.getGalleryItemModel();
    int pos = this.controller.model.getCurrentGalleryItemPosition();
    MediaItem item = this.controller.model.getCurrentGalleryItem();
    int removedPos = pos;
    itemList.getItems().remove(pos);
    // Clamps when the last item was removed. With 3 items and pos 2, the list drops to 2 and pos
    // becomes 1. With 1 item pos becomes -1, and the stored position is left unchanged.
    if (pos >= itemList.getItems().size()) {
      pos = itemList.getItems().size() - 1;
    }
    if (pos >= 0) {
      this.controller.model.setCurrentGalleryItemPosition(pos);
    }
    this.controller.model.setNeedToRefreshPhotoItemlist(true);
    try {
      this.controller.owner.getContentResolver().delete(item.uri, null, null);
      // Returns false whether or not the deletion succeeded.
      return false;
    } catch (Exception e) {
      GalleryController.LOG.warn(e);
      itemList.getItems().add(removedPos, item);
      this.controller.model.setCurrentGalleryItemPosition(removedPos);
      return false;
    }
  }

  @Override
  public void onResult(boolean result, Exception error) {
    if (error != null) {
      GalleryController.LOG.error(error);
    }
    if (this.controller.model.getGalleryItemModel().getItems().size() == 0) {
      this.controller.handleBack();
    } else {
      this.controller.setListenersEnabled(true);
    }
  }
}
