/*
 * On a click, removes the title bar's edit view from the layout and then tells the presenter.
 * Because of this order, the presenter is notified only after the view is already gone.
 */
package unnamed;

import android.view.View;

class HideAndDismissListener implements View.OnClickListener {
    final GalleryTitleBar titleBar;

    HideAndDismissListener(GalleryTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View view) {
        this.titleBar.editView.setVisibility(View.GONE);
        this.titleBar.presenter.onEditViewHidden();
    }
}
