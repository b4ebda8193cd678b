/*
 * Mirrors the album list's open and closed state on the gallery title bar. Opening points the
 * title's trailing arrow up. Closing shows the edit view again, points the arrow down and logs a
 * close event. Selecting an album puts its title on the bar, and the key is ignored.
 */
package unnamed;

import android.view.View;

import com.fendezo.soda.android.R;

class AlbumListListener extends AlbumListCallback {
    final GalleryTitleBar titleBar;

    AlbumListListener(GalleryTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onAlbumListOpened() {
        this.titleBar.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gallery_category_arrow_up, 0);
    }

    @Override
    public void onAlbumListClosed() {
        this.titleBar.editView.setVisibility(View.VISIBLE);
        this.titleBar.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gallery_category_arrow_down, 0);
        AceLogger.logShortEvent("gallery", "albumlist", "close");
    }

    @Override
    public void onAlbumSelected(String title, String key) {
        this.titleBar.setTitle(title);
    }
}
