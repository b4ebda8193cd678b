/*
 * Hosts the photo gallery in two containers: a list fragment and a full-screen view fragment over
 * it. onCreate starts the shared GalleryItemLoader, then builds one GalleryModel and a
 * GalleryPresenter around it, and the presenter's refresh, show-view and reload listeners call
 * back into the fragment-swapping methods here. The model must exist before showGalleryList runs,
 * because that method hands it to the list fragment. Storage permission is requested on every
 * create, and onResume closes the activity once the request has been answered without a grant.
 * Loader subscriptions are collected in a list and disposed on refresh and on destroy.
 */
package com.linecorp.sodacam.android.gallery;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.linecorp.sodacam.android.camera.CameraActivity;
import com.linecorp.sodacam.android.gallery.galleryend.model.GalleryViewModel;
import com.linecorp.sodacam.android.share.ui.ShareEtcFragment;
import unnamed.MainThreadPoster;
import com.fendezo.soda.android.R;

import java.util.ArrayList;

import com.linecorp.sodacam.android.infra.BaseActivity;
import io.reactivex.disposables.Disposable;
import unnamed.GalleryItemLoader;
import com.linecorp.sodacam.android.gallery.gallerylist.GalleryListFragment;
import unnamed.GalleryModel;
import unnamed.GalleryPresenter;
import unnamed.GalleryViewFragment;
import unnamed.LoggerFactory;
import unnamed.Callback;
import unnamed.PermissionChecker;
import unnamed.PermissionUtils;
import unnamed.TaggedLogger;

public class GalleryActivity extends BaseActivity implements GalleryPresenterOwner {
    static {
        TaggedLogger logger = LoggerFactory.DEFAULT;
    }

    private GalleryModel galleryModel;
    private GalleryPresenter presenter;
    private PermissionChecker permissionHelper;
    /**
     * True from the permission request in onCreate until its callback runs, so onResume skips the
     * permission check during that window and does not finish the activity before the user has
     * answered.
     */
    private boolean permissionRequestPending;
    /**
     * Subscriptions to the loader's initial subject; each refresh disposes every entry before
     * adding a new one, and onDestroy disposes them all.
     */
    private ArrayList<Disposable> disposables = new ArrayList<>();
    private GalleryListFragment galleryFragment;
    /**
     * Non-null while a view fragment is attached; onBackPressed routes to it first, and
     * showGalleryList removes it and clears this field.
     */
    private GalleryViewFragment galleryViewFragment;

    /**
     * Clears CameraActivity.isBitmapSaved before launching; CLEAR_TOP with SINGLE_TOP makes
     * Android reuse a running instance and drop the activities above it, instead of stacking a
     * second gallery.
     */
    public static void start(Context ctx) {
        CameraActivity.isBitmapSaved = false;
        Intent intent = new Intent(ctx, GalleryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ctx.startActivity(intent);
    }

    @Override public GalleryPresenter getPresenter() {
        return presenter;
    }

    /**
     * A fragment already registered under the tag is reused, so startParam only reaches a newly
     * created fragment, while the model is set on either one. Both commits allow state loss, so
     * they can run after the state has been saved, and are lost if that state is later restored.
     */
    public void showGalleryList(GalleryStartParam startParam) {
        FragmentManager fm = getSupportFragmentManager();
        galleryFragment = (GalleryListFragment) fm.findFragmentByTag("galleryFragment");
        if (galleryFragment == null) {
            galleryFragment = GalleryListFragment.newInstance(startParam);
        }
        galleryFragment.setGalleryModel(galleryModel);
        fm.beginTransaction()
          .replace(R.id.fragment_gallery_list_container, galleryFragment, "galleryFragment")
          .commitAllowingStateLoss();
        if(galleryViewFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(galleryViewFragment).commitAllowingStateLoss();
            galleryViewFragment = null;
        }
    }

    @Override public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.activity_exit_to_bottom);
    }

    /**
     * Back presses go first to a visible share fragment, then to an open view fragment, then to
     * the list fragment, which returns true when it consumed the press; only if none of them
     * handles it does the activity close.
     */
    @Override public void onBackPressed() {
        ShareEtcFragment shareEtcFragment = (ShareEtcFragment) getSupportFragmentManager().findFragmentByTag("photoEndShareEtcFragment");
        if(shareEtcFragment!=null && shareEtcFragment.isVisible()){
            shareEtcFragment.onBackPressed();
            return;
        }
        if(null != galleryViewFragment){
           GalleryViewFragment fragment = galleryViewFragment;
            fragment.onBackPressed();
        }else if(null != galleryFragment && galleryFragment.onBackPressed()) {
            // handled by the gallery list
        }else {
            super.onBackPressed();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts loading gallery items before the layout is set; loadFirstItem further down
        // depends on this loader.
        GalleryItemLoader.INSTANCE.execute();

        setContentView(R.layout.gallery_activity_layout);
        galleryModel = new GalleryModel();
        presenter = new GalleryPresenter(galleryModel);
        // On refresh, earlier subscriptions are disposed and a new one is opened on the loader's
        // initial subject, then presenter.refresh() runs. Each event is posted to the main thread,
        // and an open view fragment with a model is reset to position 0, reloaded around that
        // position, and redrawn. The listener type expects a return value, so null is returned.
        presenter.setOnRefreshListener(() -> {
            for(Disposable disposable : disposables){
                disposable.dispose();
            }
            disposables.add(GalleryItemLoader.INSTANCE.getInitialSubject().subscribe((Callback<GalleryItemLoader.LoadEvent>) v -> {
                MainThreadPoster.post(()->{
                    // The view fragment or its model can be gone by the time the posted block
                    // runs, so the block stops there without touching the pager.
                    if(galleryViewFragment == null) return;
                    GalleryViewModel viewModel = galleryViewFragment.model;
                    if(viewModel == null) return;
                    viewModel.setCurrentGalleryItemPosition(0);
                    GalleryItemLoader.INSTANCE.loadRange(galleryViewFragment.model.getCurrentGalleryItemPosition());
                    galleryViewFragment.getController().refreshPager();
                    galleryViewFragment.refreshTopView();
                });
            }));
            presenter.refresh();
            return null;
        });
        presenter.setOnShowGalleryViewListener(thumbParam -> {
            showGalleryView(thumbParam);
            return null;
        });
        presenter.setOnReloadGalleryListListener(data -> {
            reloadGalleryList(data);
            return null;
        });

        FragmentManager fm = getSupportFragmentManager();
        // With no first item, the list opens with default parameters (position -1) and picks up
        // any view fragment already registered under its tag. Otherwise it opens at position 0
        // with fromCamera true and no zoom animation.
        if (null == GalleryItemLoader.INSTANCE.loadFirstItem()) {
            showGalleryList(new GalleryStartParam());
            galleryViewFragment = (GalleryViewFragment) fm.findFragmentByTag("GalleryViewFragment");
        } else {
            showGalleryList(new GalleryStartParam(0,true,false));
        }

        permissionHelper = new PermissionChecker(this);
        permissionRequestPending = true;
        permissionHelper.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe((Callback<Boolean>) granted -> {
                            // The answer has arrived, so later resumes check the permission; on
                            // denial a rationale for the storage group is shown.
                            permissionRequestPending = false;
                            if(!granted){
                                PermissionUtils.showPermissionRationale(GalleryActivity.this, Manifest.permission_group.STORAGE, true);
                            }
                        });
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        for(Disposable disposable : disposables){
            disposable.dispose();
        }
    }

    @Override protected void onResume() {
        super.onResume();

            // Once the permission request is answered, the activity finishes on every resume
            // without storage permission.
            if (!permissionRequestPending && !permissionHelper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                finish();
            }
    }

    /**
     * The commit inside showGalleryList is asynchronous, so a fragment created there is not found
     * by tag yet and is not reloaded; it gets startParam through newInstance. Only a fragment that
     * was already attached receives reload(startParam).
     */
    public void reloadGalleryList(GalleryStartParam startParam){
        showGalleryList(startParam);
        galleryFragment =  (GalleryListFragment) getSupportFragmentManager().findFragmentByTag("galleryFragment");
        if(galleryFragment != null){
            galleryFragment.reload(startParam);
        }
    }

    /**
     * Reuses a view fragment registered under the tag, so thumbParam only applies to a new one.
     * The list fragment stays in its own container underneath and is not removed.
     */
    public void showGalleryView(GalleryThumbParam thumbParam) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        final String fragmentKey = "GalleryViewFragment";
        galleryViewFragment = (GalleryViewFragment)fm.findFragmentByTag(fragmentKey);
        if(galleryViewFragment == null) {
            galleryViewFragment = GalleryViewFragment.newInstance(thumbParam);
        }
        transaction.replace(R.id.fragment_gallery_view_container, galleryViewFragment, fragmentKey).commitAllowingStateLoss();
    }

    /**
     * Arguments handed to GalleryViewFragment.newInstance by showGalleryView: the item position,
     * the thumbnail bounds and the animation and navigation flags.
     */
    public static class GalleryThumbParam {
        public int position;
        public Rect thumbRect;
        public boolean zoomAnimation;
        public boolean toCamera;
        public boolean fromEdit;

        public GalleryThumbParam(int position, Rect thumbRect, boolean zoomAnimation, boolean toCamera, boolean fromEdit) {
            this.position = position;
            this.thumbRect = thumbRect;
            this.zoomAnimation = zoomAnimation;
            this.toCamera = toCamera;
            this.fromEdit = fromEdit;
        }
    }

    public static class GalleryStartParam {
        /**
         * -1 is the default used when the loader has no first item; the path that has one passes
         * 0.
         */
        public int position = -1;
        public boolean fromCamera = false;
        public boolean zoomAnimation = false;

        public GalleryStartParam(){}

        public GalleryStartParam(int position, boolean fromCamera, boolean zoomAnimation) {
            this.position = position;
            this.fromCamera = fromCamera;
            this.zoomAnimation = zoomAnimation;
        }
    }

}
