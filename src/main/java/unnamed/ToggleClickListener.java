/*
 * Click listener for the gallery title bar that shows its edit view, hides its cancel view, then
 * calls cancelClick on the bar's listener.
 */
package unnamed;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

    final GalleryTitleBar titleBar;

    ToggleClickListener(GalleryTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        this.titleBar.editView.setVisibility(View.VISIBLE);
        this.titleBar.cancelView.setVisibility(View.GONE);
        this.titleBar.listener.cancelClick();
    }
}
