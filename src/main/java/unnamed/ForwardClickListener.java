/*
 * Click listener that treats any click as a back-button press on the title bar's listener.
 */
package unnamed;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
    final GalleryTitleBar titleBar;

    ForwardClickListener(GalleryTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        titleBar.listener.onBackButtonClicked();
    }
}
