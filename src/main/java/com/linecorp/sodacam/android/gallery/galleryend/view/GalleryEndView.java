/*
 * Builds the gallery end screen's central pager from a layout and a GalleryViewModel and ties it
 * to item loading and the gallery controller. Helper objects created in field initialisers receive
 * this instance and read or write its package-private fields for page changes, blur callbacks,
 * item loads, the loading indicator, the dialog dismiss and the swipe-down close. The host must
 * call setController before any callback that uses the controller, pair onResume with onPause for
 * the loader and page listeners, and call onDestroy to dispose the loader subscription.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view;

import android.app.Activity;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.linecorp.sodacam.android.gallery.galleryend.model.GalleryViewModel;
import com.linecorp.sodacam.android.infra.widget.SimpleProgressDialog;
import unnamed.MainThreadPoster;
import com.fendezo.soda.android.R;

import java.util.ArrayList;

import io.reactivex.disposables.Disposable;
import unnamed.DensityUtils;
import unnamed.GalleryBlurEffectListener;
import unnamed.GalleryController;
import unnamed.GalleryItemLoader;
import unnamed.LoggerFactory;
import unnamed.TaggedLogger;

public class GalleryEndView {
    static TaggedLogger logger;

    static {
        logger = LoggerFactory.GALLERY;
    }

    final Activity owner;

    final GalleryViewModel model;
    private final View thisLayout;
    private final View centerPagerLayout;
    GalleryPagerAdapter pagerAdapter;
    GalleryViewPager centerViewPager;

    View emptyView;
    View loadingLayout;
    ImageView loadingProgress;
    SimpleProgressDialog progressDialog;

    private ArrayList<Disposable> disposables = new ArrayList<>();
    GalleryController controller;
    /**
     * Set by GalleryEndListener and read by LoadingAnimationRunnable to decide whether a delayed
     * loading indicator should still appear.
     */
    boolean showLoadingAnimation = false;
    /**
     * Read and cleared by DismissDialogRunnable before it dismisses progressDialog.
     */
    boolean dismissPending = false;

    /**
     * Guards the missing-media alert in GalleryEndListener so it is built only once.
     */
    boolean alertShown = false;

    /**
     * Field initialisers run before the constructor body, so these helpers get this instance while
     * its views are still null; they touch the views only from later callbacks.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new PagerPageChangeListener(this);
    private GalleryBlurEffectListener stateListener = new GalleryEndListener(this);
    private GalleryItemLoader.ItemListener modelListener = new ItemSelectedListener(this);

    Runnable loadingRunnable = new LoadingAnimationRunnable(this);
    private Runnable dismissRunnable = new DismissDialogRunnable(this);

    public GalleryEndView(Activity owner, View layout, GalleryViewModel model) {
        this.owner = owner;
        this.model = model;

        this.thisLayout = layout;
        this.centerPagerLayout = layout.findViewById(R.id.gallery_view_center_pager_layout);

        // ViewPager
        pagerAdapter = new GalleryPagerAdapter(this.owner, this.model);
        centerViewPager = centerPagerLayout.findViewById(R.id.gallery_view_center_viewpager);
        centerViewPager.setAdapter(pagerAdapter);
        centerViewPager.setPageMargin(DensityUtils.dpToPx(0));
        centerViewPager.setCurrentItem(this.model.getCurrentGalleryItemPosition(), false);
        centerViewPager.setVerticalSwipeListener(new SwipeDownListener(this));
        centerViewPager.setModel(this.model);

        emptyView = centerPagerLayout.findViewById(R.id.gallery_view_center_empty_view);

        // Initial update
        pagerAdapter.notifyDataSetChanged();
        // The refresh goes to the main thread through MainThreadPoster instead of running in the
        // subscriber, and the subscription is kept so onDestroy can dispose it.
        disposables.add(GalleryItemLoader.INSTANCE.getInitialSubject().subscribe(listUpdate -> {
            MainThreadPoster.postToMainThread(new RefreshItemsRunnable(this));
        }));

        loadingLayout = thisLayout.findViewById(R.id.gallery_view_center_loading_layout);
        loadingProgress = thisLayout.findViewById(R.id.gallery_view_center_loading_progress);

        progressDialog = new SimpleProgressDialog(owner);

        // Each fullMode emission animates the background colour of every attached pager holder.
        model.fullMode.asObservable().subscribe(full -> {
            centerViewPager.refreshHolders();
        });
    }

    public void onDestroy() {
        for (Disposable disposable : disposables) {
            disposable.dispose();
        }
        disposables.clear();
    }

    public void onPause() {
        GalleryItemLoader loader = GalleryItemLoader.INSTANCE;
        // Removal is skipped when the loader's listener collection is null.
        if (loader.getListeners() != null) {
            loader.getListeners().remove(modelListener);
        }

        // The current image's matrix is saved into the model before the page listener is detached
        // and all holders stop playback.
        centerViewPager.onPause();
        centerViewPager.removeOnPageChangeListener(pageChangeListener);
        centerViewPager.pauseHolders();
    }

    public void onResume() {
        GalleryItemLoader.INSTANCE.addListener(modelListener);

        centerViewPager.addOnPageChangeListener(pageChangeListener);
    }

    public void setVisibility(int visibility) {
        thisLayout.setVisibility(visibility);
    }

    public void setController(GalleryController controller) {
        this.controller = controller;
        controller.addListener(stateListener);
    }
}
