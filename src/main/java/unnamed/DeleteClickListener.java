/*
 * Click handler that asks the user to confirm a photo deletion in a cancelable popup. Confirming
 * calls GalleryView.access$3600 on the owning gallery view; cancelling does nothing.
 */
package unnamed;

import android.view.View;

import com.linecorp.sodacam.android.utils.PopupDialog;
import com.fendezo.soda.android.R;

class DeleteClickListener implements View.OnClickListener {

    final GalleryView galleryView;

    @Override
    public void onClick(View v) {
        PopupDialog.Builder builder = new PopupDialog.Builder(this.galleryView.owner);
        builder.setMessage(R.string.alert_photo_delete);
        builder.setPositiveButton(R.string.common_ok, (d, w) -> GalleryView.access$3600(this.galleryView));
        builder.setNegativeButton(R.string.common_cancel, (d, w) -> {
        });
        builder.setCancelable(true);

        builder.show();

    }

    DeleteClickListener(GalleryView galleryView) {
        this.galleryView = galleryView;
    }
}
