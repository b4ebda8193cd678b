/*
 * Runs the gallery's full-item screen. onCreateView builds the model and controller, applies the
 * newInstance arguments, then lets saved state override position, share mode and edit mode before
 * wiring the top, center and bottom views to the controller. The share panel and an edit overlay
 * are stacked layers that back presses close in that order. An optional zoom animation hides the
 * center view until endZoomAnimation swaps it back. Rx subscriptions collected in disposables are
 * disposed in onDestroy.
 */
package unnamed;

import com.bumptech.glide.Glide;
import io.reactivex.disposables.Disposable;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.linecorp.sodacam.android.edit.EditLayout;
import com.linecorp.sodacam.android.edit.view.EditTopView;
import com.linecorp.sodacam.android.gallery.GalleryActivity;
import com.linecorp.sodacam.android.gallery.GalleryPresenterOwner;
import com.linecorp.sodacam.android.gallery.galleryend.model.GalleryViewModel;
import com.linecorp.sodacam.android.gallery.galleryend.view.GalleryBottomView;
import com.linecorp.sodacam.android.gallery.galleryend.view.GalleryCenterView;
import com.linecorp.sodacam.android.gallery.galleryend.view.GalleryTopView;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.ModeChangeListener;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.VideoSaveProgressLayout;
import com.linecorp.sodacam.android.share.type.ShareFileType;
import com.linecorp.sodacam.android.share.ui.BottomShareView;
import unnamed.HandlerUtils;
import com.linecorp.sodacam.android.utils.concurrent.SafeAsyncTaskEx;
import com.fendezo.soda.android.R;

import java.util.ArrayList;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils.DIRECTION;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils;

public class GalleryViewFragment extends Fragment {
    static final TaggedLogger LOG = LoggerFactory.DEFAULT;
    /**
     * Static, so it is shared by every instance. The shown code only ever sets it to true, in
     * onCreateView when state is restored.
     */
    public static boolean savedStateRestored = false;
    /**
     * Reset to false on each onCreateView. Volatile makes a write from one thread visible to
     * readers on another.
     */
    public static volatile boolean zoomAnimationDone;

    GalleryController controller;
    private GalleryPresenter galleryController;

    ImageView zoomAnimationImageView;

    private GalleryCenterView centerView;
    private GalleryTopView topView;
    GalleryBottomView bottomView;

    BottomShareView bottomShareView;

    private FrameLayout editLayoutContainer;
    private EditLayout editLayout;

    ViewHelper viewHelper = new ViewHelper();
    public GalleryViewModel model;
    RequestRegistry glide;

    /**
     * Holds each subscription made in onCreateView so onDestroy can dispose them and stop
     * callbacks into torn-down views.
     */
    private ArrayList<Disposable> disposables = new ArrayList<>();

    /**
     * The keys written here must match the ones read back in onCreateView.
     */
    public static GalleryViewFragment newInstance(GalleryActivity.GalleryThumbParam param) {
        Bundle args = new Bundle();
        args.putInt("photoItemIndex", param.position);
        args.putParcelable("photoItemThumbsRect", param.thumbRect);
        args.putBoolean("photoZoomAnimation", param.zoomAnimation);
        args.putBoolean("GALLERY_VIEW_FRAGMENT_TO_CAMERA", param.toCamera);
        args.putBoolean("GALLERY_VIEW_FRAGMENT_TO_EDIT", param.fromEdit);

        GalleryViewFragment fragment = new GalleryViewFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The controller is told about creation only on a fresh start, not when the fragment is
        // rebuilt from saved state.
        if (savedInstanceState == null) {
            this.controller.notifyCreate();
        }
    }

    /**
     * Handles back in layers: an open share panel closes first, then the edit overlay. If the
     * overlay declines the press, it is removed and its container hidden. Otherwise the controller
     * handles back. It always returns true, even when no controller exists.
     */
    public boolean onBackPressed() {
        if (this.bottomShareView.getVisibility() == View.VISIBLE) {
            hideShareView();
            return true;
        }

        // If the container is visible but no edit layout is attached, the press falls through to
        // the controller.
        if (this.editLayoutContainer.getVisibility() == View.VISIBLE) {
            if (this.editLayout != null) {
                if (!this.editLayout.onBackPressed()) {
                    this.editLayoutContainer.removeView(this.editLayout);
                    this.editLayout = null;
                    this.editLayoutContainer.setVisibility(View.GONE);
                }
                return true;
            }
        }

        if (this.controller != null) {
            AceLogger.logShortEvent("photo", "hwback", "closePhoto");
            this.controller.handleBack();
        }
        return true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The Glide request manager is tied to this fragment's lifecycle and shared with the
        // model.
        this.glide = Glide.with(this);
        this.model = new GalleryViewModel();
        this.model.glide = this.glide;
        this.model.setGalleryItemModel(GalleryItemLoader.INSTANCE.getGalleryItemModel());

        // The controller must exist before the subscriptions below, since their callbacks use it.
        this.controller = new GalleryController(this.getActivity(), this.model);

        if (savedInstanceState != null) {
            savedStateRestored = true;
        }

        // Each update from the item loader pauses the controller.
        this.disposables.add(GalleryItemLoader.INSTANCE.getLoadedSubject().subscribe(update -> {
            this.controller.notifyPause();
        }));

        // Entering full mode pauses any playing video in the bottom view.
        this.disposables.add(this.model.fullMode.asObservable().subscribe(isFullMode -> {
            if (isFullMode) {
                if (bottomView != null) {
                    bottomView.pauseVideo();
                }
            }
        }));

        Activity activity = getActivity();
        // galleryController stays null when the hosting activity does not own a presenter.
        if(activity instanceof GalleryPresenterOwner) {
            galleryController = ((GalleryPresenterOwner) activity).getPresenter();
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            int photoIndex = arguments.getInt("photoItemIndex");
            // Arguments are applied only when the index is below getPhotoItemSize().
            // Otherwise the position and the zoom, camera and edit flags keep the model's
            // defaults.
            if (photoIndex < this.model.getPhotoItemSize()) {
                this.model.setCurrentGalleryItemPosition(photoIndex);

                this.model.setGalleryThumbRect((Rect) arguments.getParcelable("photoItemThumbsRect"));
                this.model.needToZoomAnimation = arguments.getBoolean("photoZoomAnimation");
                this.model.toCamera = arguments.getBoolean("GALLERY_VIEW_FRAGMENT_TO_CAMERA");
                this.model.toEidtMode = arguments.getBoolean("GALLERY_VIEW_FRAGMENT_TO_EDIT");
            }
        }

        // restore
        if (savedInstanceState != null) {
            // Saved state wins over the arguments. If the arguments give index 3 and the saved
            // position is 5, the model ends at 5. A missing key falls back to 0.
            int savedPhotoPosition = savedInstanceState.getInt("outState_currentPhotoPosition", 0);
            boolean savedIsShareMode = savedInstanceState.getBoolean("outState_isShareMode", false);
            boolean savedIsEditMode = savedInstanceState.getBoolean("outState_isEditMode", false);

            this.model.setCurrentGalleryItemPosition(savedPhotoPosition);
            this.model.setShareMode(savedIsShareMode);
            this.model.setEditMode(savedIsEditMode);
        }

        View rootView = inflater.inflate(R.layout.gallery_view_fragment, container, false);

        // centerView
        this.centerView = new GalleryCenterView(activity, rootView.findViewById(R.id.gallery_view_center_photo_layout), this.model);

        View topViewContainer = rootView.findViewById(R.id.gallery_view_top_layout);
        this.topView = new GalleryTopView(activity, topViewContainer, this.model);

        // Captured by the edit action below and handed to each new EditLayout.
        EditTopView editTopView = (EditTopView) rootView.findViewById(R.id.top_edit_layout);

        this.bottomView = new GalleryBottomView(activity, rootView.findViewById(R.id.gallery_view_bottom_main_layout), this.model);
        VideoSaveProgressLayout videoSaveProgressLayout = (VideoSaveProgressLayout) rootView.findViewById(R.id.gallery_video_editing_progress_layout);

        this.centerView.setController(this.controller);
        this.topView.setController(this.controller);
        this.bottomView.registerListener(this.controller);

        this.editLayoutContainer = (FrameLayout) rootView.findViewById(R.id.edit_layout_container);

        this.topView.setListener(new ShareButtonListener(this));

        // Each edit tap builds a fresh EditLayout and adds it to the container. The container
        // becomes visible only once the load listener fires.
        this.bottomView.setActionListener(editMode -> {
            final MediaItem galleryItem = model.getCurrentGalleryItem();
            String mediaType = galleryItem.isVideo() ? "video" : "photo";

            AceLogger.logEvent("galleryEnd", "bottom", "edit", String.format("MT:%s", mediaType));
            AppsFlyerTracker.FLAVOR.trackEvent2(AppsFlyerTracker.editStartEvent);

            bottomView.pauseVideo();
            editLayout = new EditLayout(activity, editTopView, topViewContainer);
            editLayoutContainer.addView(editLayout);
            editLayout.setOnLoadListener(() -> editLayoutContainer.setVisibility(View.VISIBLE));
            editLayout.loadItem(galleryItem, editMode);
            editLayout.setGalleryController(galleryController);
        });

        controller.getPresenter().addListener(centerView);
        controller.getPresenter().addListener(modeChangeListener);

        this.bottomShareView = (BottomShareView) rootView.findViewById(R.id.bottom_share);
        // Fixes the share panel at 193 dp, converted to pixels for the current density.
        this.bottomShareView.getLayoutParams().height = DensityUtils.dpToPx(193.0F);
        this.bottomShareView.setShareClickListener(new ShareClickHandler(this));

        this.bottomShareView.setOnTouchListener(new ShareViewTouchHandler(this));

        MediaItem currentGalleryItem = this.model.getCurrentGalleryItem();

        // Without a current item the share list is left uninitialized here.
        if (currentGalleryItem != null) {
            ShareFileType shareFileType = getShareFileType(currentGalleryItem);

            this.bottomShareView.initShareListView(
                    activity,
                    currentGalleryItem.uri,
                    shareFileType
            );
        }

        this.zoomAnimationImageView = (ImageView) rootView.findViewById(R.id.gallery_view_zoom_animation_image_view);
        zoomAnimationDone = false;

        // The center view stays invisible while the zoom image view shows. ZoomAnimationLoader
        // runs through SafeAsyncTaskEx, and endZoomAnimation restores the normal views.
        if (this.model.needToZoomAnimation) {
            if(DebugSettings.isDebug()) {
                LOG.info("startZoomAnimation");
            }
            FragmentActivity activityZoom = this.getActivity();
            this.centerView.setVisibility(View.INVISIBLE);
            this.zoomAnimationImageView.setVisibility(View.VISIBLE);
            new SafeAsyncTaskEx(new ZoomAnimationLoader(this, activityZoom)).execute();
        }

        this.topView.updateCountText();
        FilterOasisReset.clear();

        return rootView;
    }

    /**
     * Disposes every collected subscription after the center view and controller listeners are
     * torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.centerView.onDestroy();
        this.controller.clearListeners();
        for (Disposable disposable : this.disposables) {
            disposable.dispose();
        }
    }

    @Override
    public void onPause() {
        // Video playback and the edit layout are paused before super.onPause so nothing plays once
        // the fragment leaves the foreground.
        this.centerView.onPause();

        if (this.editLayout != null) {
            this.editLayout.onPause();
        }

        this.bottomView.pauseVideo();
        AnalyticsHooks.FLAVOR.logEvent(getActivity(), "galleryEnd");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsHooks.FLAVOR.logScreen(getActivity(), "galleryEnd");
        this.galleryController.refresh();
        this.centerView.onResume();
        this.topView.onResume();
        bottomShareView.onResume();

        if (this.editLayout != null) {
            this.editLayout.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys must match those read in the restore block of onCreateView.
        outState.putInt("outState_currentPhotoPosition", this.model.getCurrentGalleryItemPosition());
        outState.putBoolean("outState_isShareMode", this.model.isShareMode());
        outState.putBoolean("outState_isEditMode", this.model.isEditMode());
    }

    public void refreshTopView() {
        this.topView.updateCountText();
    }

    public GalleryController getController() {
        return this.controller;
    }

    /**
     * A field initializer, so it is set at construction and is already non-null when onCreateView
     * registers it with the presenter.
     */
    private ModeChangeListener modeChangeListener = new ModeChangeHandler(this);

    /**
     * Clears the zoom flag and swaps visibility back to the center view. Beauty touch is offered
     * only for non-video items. ZoomAnimationEndTask is posted on the shared handler to run 210 ms
     * later.
     */
    final void endZoomAnimation() {
        LOG.debug( "run endZoomAnimation");
        this.model.needToZoomAnimation = false;

        this.zoomAnimationImageView.setVisibility(View.GONE);
        this.centerView.setVisibility(View.VISIBLE);
        MediaItem item = this.model.getCurrentGalleryItem();
        if (item != null && !item.isVideo()) {
            bottomView.showBeautyTouch();

        }
        ZoomAnimationEndTask endTask = new ZoomAnimationEndTask(this);
        HandlerUtils.handler.postDelayed(endTask, 210L);
    }

    final void hideShareView() {
        // Slides the panel down over 300 ms, clears share mode, then notifies the controller.
        TranslateAnimationUtils.slideWithDuration(this.bottomShareView, View.GONE, true, DIRECTION.TO_DOWN, null, 300);
        this.model.setShareMode(false);
        this.controller.notifyLowMemory();
    }

    /**
     * Rebuilds the share list for the current item on every call so it reflects that item's URI,
     * then slides the panel up over 300 ms. With no current item nothing happens.
     */
    static void showShareView(GalleryViewFragment fragment) {
        MediaItem currentGalleryItem = fragment.model.getCurrentGalleryItem();
        if (currentGalleryItem != null) {
            fragment.bottomShareView.initShareListView(fragment.getActivity(), currentGalleryItem.uri,
                    fragment.getShareFileType(currentGalleryItem));
            TranslateAnimationUtils.slideWithDuration(fragment.bottomShareView, View.VISIBLE, true, DIRECTION.TO_UP, null, 300);
        }
    }

    @NonNull
    final ShareFileType getShareFileType(@NonNull MediaItem mediaItem) {
        if (mediaItem == null) {
            return ShareFileType.PHOTO;
        }

        if (mediaItem.isVideo()) {
            return ShareFileType.VIDEO;
        }

        if (mediaItem.isGif()) {
            return ShareFileType.GIF;
        }

        return ShareFileType.PHOTO;
    }
}
