/*
 * Grid span lookup that gives items the gallery's photo adapter marks as full-span the whole row,
 * the layout manager's span count, and gives every other item one span.
 */
package unnamed;

import androidx.recyclerview.widget.GridLayoutManager;

class FullSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    FullSpanSizeLookup(GalleryView galleryView) {
        this.galleryView = galleryView;
    }

    @Override
    public int getSpanSize(final int position) {
        return this.galleryView.photoAdapter.isFullSpanItem(position) ? this.galleryView.layoutManager.getSpanCount() : 1;
    }

    final GalleryView galleryView;
}
