/*
 * Controls the gallery screen. It has a three-column photo grid with a fast scroller and drag
 * selection, an empty placeholder, a folder list that slides over a dimmed background, a delete
 * bar for edit mode, and a zoom image used when a photo is opened. Items are read from the shared
 * GalleryItemLoader singleton. albumListener is registered there by the constructor and by
 * showGallery, and removed by onPause. setPresenter must run before dimmed-view clicks or the
 * empty-gallery path, since both call the presenter directly. Edit state lives in isEditMode and
 * in the adapter together, and updateDeleteLayout reflects the adapter's selected count.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.linecorp.sodacam.android.infra.widget.RecyclerViewQuickScroll;
import com.linecorp.sodacam.android.utils.concurrent.SafeAsyncTaskEx;
import com.fendezo.soda.android.R;

import java.util.ArrayList;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils.DIRECTION;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils;

public class GalleryView {
    static TaggedLogger LOG = LoggerFactory.logger;

    Activity owner;
    private View thisLayout;
    private FolderModelProvider folderModelProvider;
    GalleryPresenter presenter;
    FolderAdapter folderAdapter;
    View dimmedView;
    RecyclerView photoList;
    /**
     * Item index to scroll to when the gallery is shown, or -1 for none. scrollToPendingItem turns
     * it into an adapter position by adding one when a camera-roll cell exists.
     */
    int pendingPosition = -1;

    /**
     * True when BannerManager2 supplies a camera roll. The grid then has an extra cell at position
     * 0, so getPosition and scrollToPendingItem shift indices by one.
     */
    boolean hasCameraRoll;
    PhotoAdapter photoAdapter;
    private RecyclerViewQuickScroll fastScroller;
    private View emptyView;

    RecyclerView folderList;
    GalleryListener listener;

    ViewGroup deleteLayout;
    private TextView deleteCountText;

    SelectionHelper selectionHelper = new SelectionHelper();
    private PresenterListener selectionListener = new EditorListenerAdapter(this);
    GridLayoutManager layoutManager;
    DragSelectTouchListener dragSelectTouchListener;

    boolean isEditMode = false;
    boolean hasPendingUpdate = false;
    RequestRegistry glide;
    ImageView zoomImage;

    public GalleryView(Activity activity, View layout, FolderModelProvider folderModelProvider, GalleryListener listener, RequestRegistry glide) {
        this.owner = activity;
        this.thisLayout = layout;
        this.folderModelProvider = folderModelProvider;
        hasCameraRoll = BannerManager2.getInstance().getCameraRoll() != null;

        // dragSelectListener is already set here, because instance field initializers run before
        // the constructor body wherever they appear in the class.
        DragSelectTouchListener dragSelectTouchListener = new DragSelectTouchListener();
        dragSelectTouchListener.setOnDragSelectListener(dragSelectListener);
        this.dragSelectTouchListener = dragSelectTouchListener;

        photoList = (RecyclerView) layout.findViewById(R.id.gallery_photo_list_view);
        // Three columns. GridSpacingDecoration gets the same span count and the camera-roll flag,
        // so its spacing matches the grid.
        layoutManager = new GridLayoutManager(this.owner, 3);
        photoAdapter = new PhotoAdapter(this.owner, layoutManager);
        photoList.setAdapter(photoAdapter);
        photoList.setHasFixedSize(true);
        photoList.setLayoutManager(layoutManager);
        // 3 dp converted to pixels, used as the gap between grid cells.
        int layoutDistanceDp = DensityUtils.dpToPx(3.0f);
        photoList.addItemDecoration(new GridSpacingDecoration(3, layoutDistanceDp, hasCameraRoll));
        photoList.addOnScrollListener(scrollListener);

        this.fastScroller = (RecyclerViewQuickScroll) layout.findViewById(R.id.gallery_photo_list_view_fast_scroller);
        fastScroller.setRecyclerView(photoList);
        fastScroller.setScrollBarDrawableResource(R.drawable.album_scroll_bg);
        fastScroller.setThumbDrawableResource(R.drawable.gallery_fast_scroll_thumb_selector);

        photoList.addOnItemTouchListener(dragSelectTouchListener);
        GalleryItemLoader.INSTANCE.addListener(albumListener);
        GalleryItemLoader.INSTANCE.reset();

        layoutManager.setSpanSizeLookup(new FullSpanSizeLookup(this));

        photoAdapter.setClickListener(new ThumbnailClickListener(this));

        emptyView = layout.findViewById(R.id.gallery_empty_photo_view);

        folderList = (RecyclerView) layout.findViewById(R.id.gallery_folder_list);
        folderAdapter = new FolderAdapter(this.owner);
        folderList.setAdapter(folderAdapter);
        folderList.setHasFixedSize(true);
        folderList.setLayoutManager(new LinearLayoutManager(this.owner));
        // The folder list starts hidden, and showFolderList slides it in.
        folderList.setVisibility(View.GONE);

        dimmedView = layout.findViewById(R.id.gallery_dimmed_view);
        // The lambda reads presenter at click time, so a click before setPresenter would find it
        // null.
        dimmedView.setOnClickListener(view -> presenter.onDimmedViewClick());

        deleteLayout = (ViewGroup) layout.findViewById(R.id.delete_layout);
        deleteLayout.setOnClickListener(new DeleteClickListener(this));
        deleteCountText = (TextView) layout.findViewById(R.id.delete_count_textview);

        zoomImage = (ImageView) layout.findViewById(R.id.gallery_zoom_animation_image_view);
        this.listener = listener;
        this.glide = glide;
    }

    // Runs a background task over the currently selected items.
    static void access$3600(GalleryView view) {
        ArrayList<PhotoItem> items = view.photoAdapter.getSelectedItems();
        int size = items.size();
        new SafeAsyncTaskEx(new DeletePhotosTask(view, items, size)).execute();
    }

    /**
     * Converts the first visible adapter position into an item index. It subtracts one for the
     * camera-roll cell, then clamps negatives to 0. Example: with a camera roll and first visible
     * position 0 the result is -1, returned as 0. RecyclerView's NO_POSITION (-1) also ends as 0.
     */
    final int getPosition() {
        int position;
        if (hasCameraRoll) {
            position = layoutManager.findFirstVisibleItemPosition() - 1;
        } else {
            position = layoutManager.findFirstVisibleItemPosition();
        }
        if (position < 0) {
            return 0;
        }
        return position;
    }

    private GalleryItemLoader.ItemListener albumListener = new AlbumLoadListener(this);

    /**
     * When the loader has no items, shows the placeholder, hides the grid and returns true so
     * callers can stop. Otherwise it shows the grid and returns false.
     */
    final boolean updateEmptyView() {
        if (GalleryItemLoader.INSTANCE.getGalleryItemModel().getItems().size() == 0) {
            photoList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return true;
        }

        photoList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        return false;
    }

    private RecyclerView.OnScrollListener scrollListener = new GalleryScrollListener(this);

    private DragSelectTouchListener.OnDragSelectListener dragSelectListener = new DragSelectHandler(this);

    /**
     * Runs from the delayed post in showGallery. It reads the item at pendingPosition before
     * turning pendingPosition into an adapter position. It then looks up the adapter's cached cell
     * rect, and without one it hides the zoom image and scrolls the grid to that cell. A
     * BitmapLoadTask then runs in the background with the item, the rect and the flag.
     */
    private void scrollToPendingItem() {
        if (this.pendingPosition == -1) {
            return;
        }
        ArrayList<MediaItem> items = GalleryItemLoader.INSTANCE.getGalleryItemModel().getItems();
        if (items.isEmpty()) {
            return;
        }
        // pendingPosition must be below the list size here, since only -1 and an empty list return
        // early.
        MediaItem item = items.get(this.pendingPosition);

        // Shifts the stored field itself for the camera-roll cell, so it keeps the adapter
        // position. Example: item 4 becomes position 5.
        if (this.hasCameraRoll) {
            this.pendingPosition++;
        }

        Rect cachedRect = this.photoAdapter.getCachedRect(this.pendingPosition);
        boolean hasCachedImage = cachedRect != null;

        if (!hasCachedImage) {
            this.zoomImage.setVisibility(View.GONE);
            this.photoList.getLayoutManager().scrollToPosition(this.pendingPosition);
        }

        new SafeAsyncTaskEx(new BitmapLoadTask(this, item, cachedRect, hasCachedImage)).execute(new Object[0]);
    }

    /**
     * The delete bar is visible only in edit mode with at least one selected item. Its text
     * formats the count into gallery_multiselect_delete, so 3 selected inserts 3 into that string.
     */
    final void updateDeleteLayout() {
        if (isEditMode) {
            int selectedCount = this.photoAdapter.getSelectedCount();
            if (selectedCount > 0) {
                this.deleteLayout.setVisibility(View.VISIBLE);
                String deleteMsg = String.format(this.owner.getResources().getString(R.string.gallery_multiselect_delete), Integer.valueOf(selectedCount));
                this.deleteCountText.setText(deleteMsg);
            } else {
                this.deleteLayout.setVisibility(View.GONE);
            }
        } else {
            this.deleteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * In edit mode, a loader item count that differs from the adapter's media count makes the
     * listener leave edit mode, and then updateItems runs. Outside edit mode, setItems gives the
     * adapter the loader's list.
     */
    private void refreshItems() {
        if (this.isEditMode) {
            if (GalleryItemLoader.INSTANCE.getGalleryItemModel().getItems().size() != this.photoAdapter.getMediaCount()) {
                this.listener.onEditModeChanged(false);
            }
            this.photoAdapter.updateItems(GalleryItemLoader.INSTANCE.getGalleryItemModel().getItems());
        } else {
            this.photoAdapter.setItems(GalleryItemLoader.INSTANCE.getGalleryItemModel().getItems());
        }
    }

    /**
     * Stops any running animation on the zoom image and hides it.
     */
    static void access$4400(GalleryView view) {
        view.zoomImage.clearAnimation();
        view.zoomImage.setVisibility(View.GONE);
    }

    /**
     * Slides the folder list down, fades in the dimmed background over 300 ms, refills the folder
     * adapter, and sets the list height to fit its rows.
     */
    public void showFolderList() {
        TranslateAnimationUtils.slide(this.folderList, 0, true, DIRECTION.TO_DOWN, null);
        VisibilityAnimator.animateVisibilityWithDuration(this.dimmedView, 0, true, 300);
        this.folderAdapter.setFolders(this.folderModelProvider.getFolderModel().getFolders());
        this.folderAdapter.notifyDataSetChanged();

        int count = this.folderModelProvider.getFolderModel().getFolders().size();
        // The height is 70 dp per folder plus 20 dp, capped at 75% of the screen height. Example:
        // 5 folders at density 2 give 700 + 40 = 740 px. On a 1600 px screen the cap is 1200, so
        // 740 is used.
        int screenHeight = (int) (((double) ScreenUtils.getScreenHeight()) * 0.75d);
        int expectHeight = DensityUtils.dpToPx(70.0f) * count;
        int expectableHeight = DensityUtils.dpToPx(20.0f) + expectHeight;
        if (expectableHeight > screenHeight) {
            ViewGroup.LayoutParams layoutParams = this.folderList.getLayoutParams();
            layoutParams.height = screenHeight;
            this.folderList.setLayoutParams(layoutParams);
            this.folderList.requestLayout();
        } else {
            ViewGroup.LayoutParams layoutParams = this.folderList.getLayoutParams();
            layoutParams.height = expectableHeight;
            this.folderList.setLayoutParams(layoutParams);
            this.folderList.requestLayout();
        }
        // Marks the shared folder model as showing its list before the listener is notified.
        this.folderModelProvider.getFolderModel().folderListShown = true;
        this.listener.onFolderVisibilityChanged(true);
    }

    /**
     * Returns with the placeholder shown when there are no items. Otherwise it scrolls to the top,
     * refreshes the adapter items and resets the loader.
     */
    public void showAllAndScrollTop() {
        if (updateEmptyView()) {
            return;
        }
        photoList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        photoList.scrollToPosition(0);
        refreshItems();
        GalleryItemLoader.INSTANCE.reset();
    }

    /**
     * Like showAllAndScrollTop but keeps the scroll position, and asks the loader to preload
     * around the item index from getPosition.
     */
    public void showAtCurrentPosition() {
        if (updateEmptyView()) {
            return;
        }

        photoList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        refreshItems();
        GalleryItemLoader.INSTANCE.setPositionWithPreload(getPosition());
    }

    public Rect getItemRect(int index) {
        return photoAdapter.getItemRect(index);
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Unregisters albumListener, and the null check covers a loader with no listener collection.
     * showGallery registers it again.
     */
    public void onPause() {
        GalleryItemLoader.ItemListener listener = this.albumListener;
        GalleryItemLoader galleryItemLoader = GalleryItemLoader.INSTANCE;
        if (galleryItemLoader.getListeners() != null) {
            galleryItemLoader.getListeners().remove(listener);
        }
    }

    /**
     * Passes the mode to the adapter and redraws every cell. While editing, the fast scroller is
     * hidden and the delete count text shown.
     */
    public void setEditMode(boolean want) {
        photoAdapter.setEditMode(want);
        photoAdapter.notifyDataSetChanged();

        // Must be stored before updateDeleteLayout, which reads it.
        isEditMode = want;

        if (want) {
            fastScroller.setVisibility(View.GONE);
            deleteCountText.setVisibility(View.VISIBLE);
        } else {
            fastScroller.setVisibility(View.VISIBLE);
            deleteCountText.setVisibility(View.GONE);
        }
        updateDeleteLayout();
    }

    static void access$5300(GalleryView view, int index, boolean selected) {
        view.photoAdapter.getItem(index).selected = selected;
        view.photoAdapter.notifyDataSetChanged();
        view.updateDeleteLayout();
    }

    /**
     * Writes the selected flag directly on the adapter item, redraws the whole grid and updates
     * the delete bar count.
     */
    final void setItemChecked(int index, boolean selected) {
        photoAdapter.getItem(index).selected = selected;
        photoAdapter.notifyDataSetChanged();
        updateDeleteLayout();
    }

    // Toggles the selection state of the item at the given index.
    static void access$5400(GalleryView view, int index) {
        view.setItemChecked(index, !view.photoAdapter.getItem(index).selected);
    }

    /**
     * Connects the presenter both ways: it receives the selection listener and becomes the folder
     * adapter's data source.
     */
    public void setPresenter(GalleryPresenter presenter) {
        this.presenter = presenter;
        presenter.setListener(this.selectionListener);
        this.folderAdapter.setDataSource(presenter);
    }

    /**
     * Registers albumListener again and stores position as pendingPosition. With updateRequest, an
     * empty loader is reported to the presenter and nothing scrolls; otherwise items are refreshed
     * first. The scroll to the pending item runs only when scrollTo is set and position is not -1.
     */
    public void showGallery(boolean scrollTo, int position, boolean updateRequest) {
        GalleryItemLoader.INSTANCE.addListener(albumListener);
        pendingPosition = position;
        if (updateRequest) {
            if (GalleryItemLoader.INSTANCE.getGalleryItemModel().getItems().size() == 0) {
                presenter.onEmptyGallery();
            } else {
                refreshItems();
                if (scrollTo && pendingPosition > -1) {
                    // Posted 10 ms later on the grid's handler instead of running at once, so it
                    // runs after the item refresh above has been handed to the adapter.
                    photoList.postDelayed(() -> scrollToPendingItem(), 10);
                }
            }
        } else if (scrollTo && pendingPosition > -1) {
            photoList.postDelayed(() -> scrollToPendingItem(), 10);
        }
        updateDeleteLayout();
    }

    // Hides the folder list and the dimmed background.
    static void access$5500(GalleryView view) {
        // The listener is told before the hide animations start, the reverse of the order in
        // showFolderList.
        view.listener.onFolderVisibilityChanged(false);
        TranslateAnimationUtils.slide(view.folderList, View.GONE, true, DIRECTION.TO_UP, null);
        VisibilityAnimator.animateVisibilityWithDuration(view.dimmedView, View.GONE, true, 300);
    }

    /**
     * Callbacks to the view's host. refreshItems sends edit-mode changes, and showFolderList and
     * the folder-hide helper send folder visibility.
     */
    public interface GalleryListener {
        void onDismiss();

        void onReady();

        void onEditModeChanged(boolean editMode);

        void onFolderVisibilityChanged(boolean visibility);
    }

    /**
     * Hands the folder list the current folders again, as showFolderList does.
     */
    public void updateFolderInfos() {
        this.folderAdapter.setFolders(this.folderModelProvider.getFolderModel().getFolders());
        this.folderAdapter.notifyDataSetChanged();
    }
}
