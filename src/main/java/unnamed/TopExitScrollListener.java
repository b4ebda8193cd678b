/*
 * Closes the gallery's owner when a drag that starts at the top of the list ends without scrolling
 * it. It also keeps the item loader's position in step with the scrolling.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

class TopExitScrollListener extends RecyclerView.OnScrollListener {
    final GalleryView galleryView;

    TopExitScrollListener(GalleryView galleryView) {
        this.galleryView = galleryView;
    }

    /**
     * Set when a drag starts with item 0 or 1 first on screen. Any real scroll clears it, so only
     * a pull at the top that scrolls nothing survives to the idle state.
     */
    boolean nearTop;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (!recyclerView.isAttachedToWindow()) return;
        switch (newState) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                int firstVisiblePosition = galleryView.layoutManager.findFirstVisibleItemPosition();
                nearTop = (firstVisiblePosition == 0) || (firstVisiblePosition == 1);
                break;
            case RecyclerView.SCROLL_STATE_IDLE:

                if (nearTop) {
                    // In edit mode the gesture does not close the screen.
                    if (galleryView.isEditMode) {
                        return;
                    }
                    galleryView.owner.finish();
                }

                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int position = galleryView.getPosition();
        // A dy of zero, as RecyclerView reports after a layout pass, counts as scrolling down and
        // reloads.
        if (dy >= 0) {
            GalleryItemLoader.INSTANCE.setPosition(position);
        } else {
            // Scrolling up moves the loader position ahead by the visible span without reloading.
            // Example: position 20 with items 18 to 26 visible gives 20 + 8 = 28.
            int lastVisibleItemPosition = galleryView.layoutManager.findLastVisibleItemPosition();
            int firstVisibleItemPosition = galleryView.layoutManager.findFirstVisibleItemPosition();
            GalleryItemLoader.INSTANCE.setPositionWithoutReload(position + (lastVisibleItemPosition - firstVisibleItemPosition));
        }
        if (!recyclerView.isAttachedToWindow()) return;
        nearTop = false;
    }
}
