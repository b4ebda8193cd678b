/*
 * Controls a gallery title bar made of a back button, title text, a divider, and edit and cancel
 * text actions. The constructor looks up each view and attaches click listeners that hold a
 * reference back to this bar. setEditMode switches between the edit and cancel actions and
 * disables the title while editing. setPresenter registers the bar's AlbumListListener callback
 * with the album list presenter.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import unnamed.TouchEffectListener;
import com.fendezo.soda.android.R;

public class GalleryTitleBar {
    AlbumListPresenter presenter;
    /**
     * The callback exists before any presenter is set, so setPresenter can register it right away.
     */
    AlbumListCallback callback = new AlbumListListener(this);
    private Activity owner;
    GalleryTitleListener listener;
    View backButton;
    private View divider;
    TextView titleView;
    TextView editView;
    TextView cancelView;

    public GalleryTitleBar(Activity activity, View view, @NonNull GalleryTitleListener galleryTitleListener) {
        this.owner = activity;
        this.listener = galleryTitleListener;
        this.backButton = view.findViewById(R.id.gallery_back_btn);
        this.divider = view.findViewById(R.id.gallery_line);
        // The back button uses the shared TouchEffectListener instance for touches, alongside its
        // own click listener.
        this.backButton.setOnTouchListener(TouchEffectListener.INSTANCE);
        this.backButton.setOnClickListener(new ForwardClickListener(this));
        this.titleView = (TextView) view.findViewById(R.id.gallery_title_text_view);
        this.titleView.setOnClickListener(new HideAndDismissListener(this));
        this.editView = (TextView) view.findViewById(R.id.gallery_edit_textview);
        this.editView.setOnClickListener(new SelectMultiClickListener(this));
        this.cancelView = (TextView) view.findViewById(R.id.gallery_edit_cancel_textview);
        this.cancelView.setOnClickListener(new ToggleClickListener(this));
    }

    final void setTitle(String str) {
        // The album name "All Photos", in any letter case, is shown as the localized
        // gallery_allphotos string. Any other name is shown as given.
        if ("All Photos".equalsIgnoreCase(str)) {
            String string = this.owner.getString(R.string.gallery_allphotos);
            this.titleView.setText(string);
            return;
        }
        this.titleView.setText(str);
    }

    public void setDividerVisible(boolean z) {
        if (z) {
            this.divider.setVisibility(View.VISIBLE);
        } else {
            this.divider.setVisibility(View.GONE);
        }
    }

    public void setEditMode(boolean z) {
        // Both actions are hidden first so exactly one ends up visible: cancel in edit mode, edit
        // otherwise.
        this.cancelView.setVisibility(View.GONE);
        this.editView.setVisibility(View.GONE);
        if (z) {
            this.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gallery_category_arrow_down_dimmed, 0);
            this.cancelView.setVisibility(View.VISIBLE);
            this.titleView.setTextColor(1720094611);
            // Disabling the title blocks its click listener while editing, alongside the dimmed
            // arrow and changed text color.
            this.titleView.setEnabled(false);
            return;
        }
        this.editView.setVisibility(View.VISIBLE);
        this.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gallery_category_arrow_down, 0);
        // Leaving edit mode restores the normal arrow, the primary text color and clicks on the
        // title.
        this.titleView.setTextColor(this.owner.getResources().getColor(R.color.soda_text_primary_color));
        this.titleView.setEnabled(true);
    }

    public void setPresenter(AlbumListPresenter albumListPresenter) {
        this.presenter = albumListPresenter;
        // The presenter receives the callback object that was created with this bar.
        albumListPresenter.setCallback(this.callback);
    }

    /**
     * Receives clicks from the back button, the edit action and the cancel action.
     */
    public interface GalleryTitleListener {
        void onBackButtonClicked();

        void cancelClick();

        void onEditClicked();
    }
}
