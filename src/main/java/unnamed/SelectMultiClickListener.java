/*
 * Switches the gallery title bar into multi-select. It logs the tap, hides the edit view, shows
 * cancel, then notifies the title bar's listener.
 */
package unnamed;

import android.view.View;

class SelectMultiClickListener implements View.OnClickListener {
    final GalleryTitleBar titleBar;

    SelectMultiClickListener(GalleryTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        AceLogger.logShortEvent("gallery", "albumlist", "selectMulti");
        this.titleBar.editView.setVisibility(View.GONE);
        this.titleBar.cancelView.setVisibility(View.VISIBLE);
        this.titleBar.listener.onEditClicked();
    }
}
