/*
 * Implements a bottom share panel: a FrameLayout holding a cancel button and a horizontal list of
 * share targets. The constructors inflate the layout. initShareListView must then run with the
 * file's Uri and type; it builds the list through ShareListCreator and keeps both values so
 * onResume can rebuild it. A tap logs analytics and then branches. MORE goes only to the
 * ShareClickListener's onMoreClick. Any other target notifies the listener and then hands off to
 * the share handler registered for the entry's AppType.
 */
package com.linecorp.sodacam.android.share.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.linecorp.sodacam.android.camera.CameraActivity;
import com.linecorp.sodacam.android.gallery.GalleryActivity;
import com.linecorp.sodacam.android.share.type.ShareFileType;
import com.linecorp.sodacam.android.share.type.ShareType;
import com.linecorp.sodacam.android.share.util.ShareListCreator;
import com.linecorp.sodacam.android.utils.C;
import com.fendezo.soda.android.R;

import unnamed.AceLogger;
import unnamed.AppsFlyerTracker;
import unnamed.FlavorHandler;
import unnamed.TransitionUtil;

import java.util.Locale;

public class BottomShareView extends FrameLayout {
    View rootView;
    private View cancelBtn;
    private RecyclerView listView;
    private ShareClickListener listener;
    private BottomShareAdapter shareListAdapter;
    private Uri uri;
    private ShareFileType fileType;

    public BottomShareView(@NonNull Context context) {
        super(context);
        initView();
    }

    public BottomShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BottomShareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public BottomShareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initCancelBtn() {
        cancelBtn = rootView.findViewById(R.id.gallery_view_bottom_share_cancel_btn);
        cancelBtn.setOnTouchListener(C.BUTTON_TOUCH_LISTENER);
        cancelBtn.setOnClickListener(view -> {
            // Taps made while a transition is animating are dropped entirely, with no log and no
            // callback.
            if (TransitionUtil.isAnimating()) return;

            AceLogger.shortLog("photo", "bottom", "shareCloseBtn");

            if (listener != null) {
                listener.onCancelClick();
            }
        });
    }

    private void initListView() {
        listView = (RecyclerView)rootView.findViewById(R.id.gallery_view_bottom_share_listview);
    }

    /**
     * Every constructor funnels into this method. The layout is inflated with attachToRoot false
     * and then added explicitly, and the button and list lookups come after because they search
     * rootView.
     */
    private void initView() {
        final LayoutInflater inflater;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            rootView = inflater.inflate(R.layout.bottom_share_layout, this, false);
            addView(rootView);
        }
        initCancelBtn();
        initListView();
    }

    public void initShareListView(final Activity activity, final Uri uri, ShareFileType fileType) {
        this.uri = uri;
        this.fileType = fileType;
        // Only ShareFileType.VIDEO counts as video. Any other type, including null, is shared as a
        // still image.
        boolean isVideoFile = fileType == ShareFileType.VIDEO;
        // The adapter's initial list comes from ShareListCreator for this exact Uri and file type.
        shareListAdapter = new BottomShareAdapter(ShareListCreator.get(getContext(), uri, fileType));
        listView.setAdapter(shareListAdapter);
        listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        final boolean isVideo = isVideoFile;
        shareListAdapter.setOnItemClickListener(new BottomShareAdapter.onItemClickListener() {
            @Override
            public void onShareItemClick(ShareType shareType) {
                // The event category depends on the host. GalleryActivity logs "galleryEnd" and
                // also sends the AppsFlyer edit-share event; any other activity logs "confirm".
                // The target name is lower-cased with Locale.ROOT, so WECHAT_MOMENTS is logged as
                // "wechat_moments".
                if (activity instanceof GalleryActivity) {
                    AceLogger.logEvent("galleryEnd", "bottom", "shareDone", shareType.toString().toLowerCase(Locale.ROOT));
                    AppsFlyerTracker.FLAVOR.trackEvent(AppsFlyerTracker.editShareEvent);
                } else {
                    AceLogger.logEvent("confirm", "bottom", "shareDone", shareType.toString().toLowerCase(Locale.ROOT));
                }
                // MORE runs no share handler here. Without a listener set, tapping it only
                // produces the analytics event.
                if (shareType == ShareType.MORE) {
                    if(listener != null) {
                        listener.onMoreClick(uri, isVideo);
                    }
                }
                else {
                    if(listener != null) {
                        // The listener hears about the choice before the external share starts.
                        listener.onShareItemClick(shareType, fileType);
                    }
                    CameraActivity.resumed = false;
                    // The handler is chosen by the entry's appType and receives that same appType
                    // together with the Uri and the video flag.
                    FlavorHandler.FLAVOR.getShareHandler(shareType.appType)
                            .share(activity, shareType.appType, uri, isVideo);
                }
            }
        });
        shareListAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the list from the stored Uri and type, so the choices reflect the device's current
     * state when the host resumes. Before initShareListView has run there is no adapter, and this
     * does nothing.
     */
    public void onResume() {
        if(shareListAdapter != null) {
            shareListAdapter.setSharableList(ShareListCreator.get(getContext(), uri, fileType));
            shareListAdapter.notifyDataSetChanged();
        }
    }

    public void setShareClickListener(final ShareClickListener listener) {
        this.listener = listener;
    }

    /**
     * Host callbacks. Every one is optional, because each call site checks the listener for null
     * first.
     */
    public interface ShareClickListener {
        void onCancelClick();
        void onShareItemClick(ShareType shareType, ShareFileType fileType);
        void onMoreClick(Uri uri, boolean isVideo);
    }
}
