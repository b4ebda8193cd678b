/*
 * Runs the confirm screen shown after a capture. showPhoto or showVideo sizes spacer views for the
 * aspect ratio, screen class and orientation, then shows the preview with save, share, undo and a
 * bokeh (DSLR) control. Fields hold state that the listeners and save helpers read across calls:
 * the media type, the preview and original bitmaps, the temp or saved file and the video path. A
 * photo is saved either straight through the controller or first through
 * frameCallback.onFrameReady. A video is copied from its temp path and then finished by a
 * disk-executor task. setController must be called before undo, back or save reach the controller,
 * and hiding recycles both bitmaps.
 */
package com.linecorp.sodacam.android.camera.view.confirmlayout;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.camera.model.AspectRatioType;
import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.camera.model.UIType;
import com.linecorp.sodacam.android.camera.record.model.VideoModel;
import com.linecorp.sodacam.android.camera.view.CameraRenderView;
import com.linecorp.sodacam.android.camera.view.FocusView;
import com.linecorp.sodacam.android.camera.view.FrameCallback;
import com.linecorp.sodacam.android.camera.widget.LayoutSizes;
import com.linecorp.sodacam.android.camera.widget.SodaConfirmBtn;
import com.linecorp.sodacam.android.camera.widget.SaveStage;
import com.linecorp.sodacam.android.edit.ProgressDig;
import com.linecorp.sodacam.android.edit.view.DSLR.DSLRControllerView;
import com.linecorp.sodacam.android.share.type.ShareFileType;
import com.linecorp.sodacam.android.share.ui.BottomShareView;
import com.linecorp.sodacam.android.share.ui.ShareEtcFragment;
import com.linecorp.sodacam.android.utils.DelayedEventBus;
import com.linecorp.sodacam.android.utils.FileCopyUtils;
import com.linecorp.sodacam.android.utils.StringUtils2;
import com.linecorp.sodacam.android.utils.VideoPathUtils;
import unnamed.MainThreadPoster;
import com.linecorp.sodacam.android.utils.concurrent.SafeAsyncTaskEx;
import com.linecorp.sodacam.android.utils.concurrent.ThreadPools;
import com.fendezo.soda.android.R;

import java.io.File;

import unnamed.AceLogger;
import unnamed.AgreementPrefs;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils;
import unnamed.CameraTakeController;
import unnamed.DensityUtils;
import unnamed.DeviceUtils;
import unnamed.GestureDetectorWrapper;
import unnamed.Region;
import unnamed.RegionHolder;
import unnamed.SodaUtils;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils.DIRECTION;
import unnamed.TaggedLogger;
import unnamed.TempFiles;

public class CameraTakeConfirmLayer {
    /**
     * Tagged logger for this layer, used for example when savePhoto finds no usable original
     * bitmap.
     */
    static TaggedLogger LOG = new TaggedLogger("CameraTakeConfirmLayer");

    // 롱 화면을 위한 추가 상단 높이
    private static int extraLongHeight = DensityUtils.dp(60);

    /**
     * Chooses the branch taken by share, hide, onPause, onResume and onDestroy; it starts as PHOTO
     * and showVideo switches it to VIDEO.
     */
    public enum MediaType2 {
        PHOTO,
        VIDEO
    }
    /**
     * Called by hide() only when the dismissed media is a video; hide calls it with no null check,
     * so it must be set through setConfirmListener before a video confirm is hidden.
     */
    public interface ConfirmListener {
        void onVideoDismissed();
    }

    Activity owner;
    public ViewGroup thisLayout;
    CameraModel model;
    FrameCallback frameCallback;
    /**
     * Draws the photo preview and holds the bokeh and image modes that setVisibility(GONE)
     * switches off.
     */
    CameraRenderView renderView;

    /**
     * Bottom bar height in pixels. setBottomHeight applies it to the bottom bar, the share panel
     * and the DSLR controller, and layoutForSize uses it as the base bottom margin.
     */
    private int bottomHeight;

    MediaType2 mediaType = MediaType2.PHOTO;
    /**
     * Cleared by resetViews together with the DSLR UI.
     */
    boolean focusMode = false;
    FocusView focusView;
    ImageView undo;
    ImageView shareButton;
    private TextView undoText;
    private TextView shareText;

    GestureDetectorWrapper gestureDetector;

    private ConfirmListener listener;
    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor builds gestureDetector with it.
     */
    GestureDetector.SimpleOnGestureListener gestureListener = new TapFocusListener(this);

    private View one2oneTopView;
    private View one2oneBottomView;

    // share
    private View shareGroupView;

    View confirmBottomView;
    View dslrGroup;
    private View dslrButton;
    TextView dslrButtonTooltip;
    DSLRControllerView dslrController;
    TextView dslrTooltip;
    /**
     * Starts true and is set back to true by hide().
     */
    boolean dismissed = true;

    CameraTakeController controller;
    /**
     * Set by showVideo to the temp recording path; the share button and saveVideo both read the
     * file from here.
     */
    String videoPath;
    long videoDuration;

    ProgressDig progressView;

    private CameraTakeConfirmVideoLayout videoLayout;

    /**
     * File the photo was last written to for sharing. It is cleared whenever the layer is made
     * visible, so each new capture starts without one. The share button reuses it only while it
     * still exists on disk and bokeh mode is off.
     */
    File savedFile;
    /**
     * Both bitmaps are recycled and nulled by setVisibility(GONE); savePhoto checks isRecycled
     * before using the original.
     */
    Bitmap previewBitmap;
    Bitmap originalBitmap;
    /**
     * Copied from showPhoto's preProcessed flag. When it is true and bokeh is off, saving skips
     * frameCallback.onFrameReady.
     */
    boolean directSave;
    BottomShareView bottomShareView;
    private FragmentManager fragmentManager;
    private ShareEtcFragment shareFragment;
    private ImageView previewImage;
    SodaConfirmBtn confirmButton;

    /**
     * Finds every child view by id inside thisLayout, so the layout must already contain all of
     * them. It then sizes the spacers and bars, wires the listeners and sets whether sharing is
     * shown.
     */
    public CameraTakeConfirmLayer(Activity owner, FragmentManager fragmentManager,
                                  ViewGroup thisLayout, CameraModel model, FrameCallback frameCallback,
                                  CameraRenderView renderView) {
        this.owner = owner;
        this.fragmentManager = fragmentManager;
        this.thisLayout = thisLayout;
        this.model = model;
        this.frameCallback = frameCallback;
        this.renderView = renderView;

        focusView = new FocusView(thisLayout, true);
        gestureDetector = new GestureDetectorWrapper(SodaApplication.getContext(), gestureListener);

        previewImage = thisLayout.findViewById(R.id.preview_fake_image);

        undo = thisLayout.findViewById(R.id.undo);
        confirmButton = thisLayout.findViewById(R.id.confirm_btn);
        confirmButton.setVisibility(View.VISIBLE);

        shareButton = thisLayout.findViewById(R.id.share);
        undoText = thisLayout.findViewById(R.id.undo_text);
        shareText = thisLayout.findViewById(R.id.share_text);

        bottomShareView = thisLayout.findViewById(R.id.bottom_share);
        shareGroupView = thisLayout.findViewById(R.id.share_group_view);
        confirmBottomView = thisLayout.findViewById(R.id.confirm_bottom_view);
        one2oneBottomView = thisLayout.findViewById(R.id.extra_bottom_space_view);
        one2oneTopView = thisLayout.findViewById(R.id.extra_top_space_view);

        // video
        videoLayout = thisLayout.findViewById(R.id.confirm_preview_video_layout);
        videoLayout.setCameraModel(model);

        // dslr
        dslrGroup = thisLayout.findViewById(R.id.dslr_group);
        dslrButton = thisLayout.findViewById(R.id.dslr_btn);
        dslrButtonTooltip = thisLayout.findViewById(R.id.dslr_btn_tooltip);
        dslrController = thisLayout.findViewById(R.id.dslr_controller_view);
        progressView = thisLayout.findViewById(R.id.confirm_progress);
        dslrTooltip = thisLayout.findViewById(R.id.dslr_tooltip);

        // On short screens the undo and share labels lose their top margin and the bottom bar gets
        // a fixed background color.
        if (UIType.TYPE_SHORT == UIType.detectUIType()) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) undoText.getLayoutParams();
            params.topMargin = 0; // topMargin adjust
            undoText.setLayoutParams(params);

            params = (LinearLayout.LayoutParams) shareText.getLayoutParams();
            params.topMargin = 0; // topMargin adjust
            shareText.setLayoutParams(params);

            confirmBottomView.setBackgroundColor(Color.parseColor("#e6ffffff"));

        }

        // This must run after confirmBottomView, bottomShareView and dslrController are looked up,
        // because it resizes all three.
        setBottomHeight(UIType.getBottomHeight());

        // Initial bottom spacer height. Short screens get twice the one-to-one hide height and
        // other screens get it once, so a hide height of 100 gives 200 or 100. layoutForSize
        // overwrites this for each capture.
        ViewGroup.LayoutParams params = one2oneBottomView.getLayoutParams();
        if (UIType.detectUIType() == UIType.TYPE_SHORT) {
            params.height = this.model.getOneToOneHideHeight() * 2;
        }else{
            params.height = this.model.getOneToOneHideHeight();
        }
        one2oneBottomView.setLayoutParams(params);

        params = one2oneTopView.getLayoutParams();

        // On long screens the top spacer is the hide height plus extraLongHeight (60 dp); other
        // screens use the hide height alone.
        if (UIType.detectUIType() == UIType.TYPE_LONG) {
            params.height = this.model.getOneToOneHideHeight() + extraLongHeight;
        }else{
            params.height = this.model.getOneToOneHideHeight();
        }
        one2oneTopView.setLayoutParams(params);

        // Save is not run inline; a callback holding this layer is posted through DelayedEventBus.
        confirmButton.setOnClickListener(v ->{
            DelayedEventBus.post(new SaveClickCallback(this));
        });

        confirmButton.setListener(new ConfirmCompleteListener(this, model));

        // Leaves the confirm screen through the controller's event controller, so setController
        // must have been called first.
        undo.setOnClickListener(v -> {
            model.isConfirmScreen = false;
            controller.getEventController().exitConfirm();
            AceLogger.logShortEvent("confirm", "bottom", "back");
        });

        // The confirm button goes to PROGRESS first. For a photo, this listener restores the
        // buttons and SAVE only when an existing file is shared straight away. When a new file
        // must be written, it leaves the buttons disabled and the button in PROGRESS.
        shareButton.setOnClickListener(v -> {
            confirmButton.setConfirmState(SaveStage.PROGRESS);

            if(mediaType == MediaType2.PHOTO) {
                setButtonsEnabled(false);
                if (originalBitmap != null) {
                    // Reuses the earlier file only when it exists and bokeh mode is off. Otherwise
                    // a new temp .jpg is created and the image is written again.
                    if (savedFile != null && savedFile.exists() && !frameCallback.isBokehMode()) {
                        if (savedFile.exists()) {
                            shareFile(savedFile, false);
                            setButtonsEnabled(true);
                            confirmButton.setConfirmState(SaveStage.SAVE);
                        }
                    } else {
                        // The new target is assigned before either save path starts.
                        savedFile = TempFiles.createTempFile(".jpg");

                        // A pre-processed original without bokeh is written straight to disk. Any
                        // other original first goes through frameCallback with the current bokeh
                        // flag.
                        if (directSave && !frameCallback.isBokehMode()) {
                            // 원본 사진 있고, 아웃포커스 안되있을 때
                            saveBitmapAsync(originalBitmap);
                        } else {
                            frameCallback.onFrameReady(originalBitmap, frameCallback.isBokehMode(), new SaveBitmapCallback(this));
                        }
                    }
                }
            } else {
                // A video is shared from its temp recording. If that file is missing, nothing is
                // shared, but the button still returns to SAVE.
                File sharedVideoFile = new File(videoPath);

                if (sharedVideoFile.exists()) {
                    shareFile(sharedVideoFile, true);
                }
                confirmButton.setConfirmState(SaveStage.SAVE);

            }
            AceLogger.logShortEvent("confirm", "bottom", "share");
        });

        // The DSLR toggle, the share panel and the DSLR controller each get listener objects bound
        // to this layer; the toggle and controller listeners also get the render view.
        dslrGroup.setOnClickListener(new BokehClickListener(this, model, renderView));

        bottomShareView.setOnTouchListener(new ConsumeTouchListener(this));
        bottomShareView.setShareClickListener(new ShareActionListener(this));

        dslrController.setOnBtnClickListener(new DslrListener(this, renderView));

        dslrController.setOnDSLRModeListener(new DslrModeListener(this, renderView));

        // The share group is hidden only when RegionHolder reports Region.CHINA and is visible for
        // every other region.
        if (Region.CHINA == RegionHolder.region) {
            shareGroupView.setVisibility(View.GONE);
        } else {
            shareGroupView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Enables or disables save, share and undo as a group; the save paths disable them while work
     * runs.
     */
    final void setButtonsEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
        shareButton.setEnabled(enabled);
        undo.setEnabled(enabled);
    }

    /**
     * Returns the DSLR UI to its entry state: the tooltip and controller are hidden, the toggle
     * and bottom bar are shown, and focus mode is off. onBackPressed uses it to back out of the
     * controller.
     */
    final void resetViews() {
        focusView.clear();

        // dslr initData
        dslrTooltip.clearAnimation();
        dslrTooltip.setVisibility(View.GONE);

        dslrController.setVisibility(View.GONE);
        dslrGroup.setVisibility(View.VISIBLE);
        dslrButton.setVisibility(View.VISIBLE);

        // control view visible
        confirmBottomView.setVisibility(View.VISIBLE);

        focusMode = false;
    }

    /**
     * Puts the confirm button back to enabled SAVE and shows the video layout only for VIDEO.
     * mediaType must already be set, as showPhoto and showVideo do before calling this.
     */
    private void updateConfirmState() {
        confirmButton.setEnabled(true);
        confirmButton.setConfirmState(SaveStage.SAVE);
        if (mediaType == MediaType2.PHOTO) {
            videoLayout.setVisibility(View.GONE);
        } else {
            videoLayout.setVisibility(View.VISIBLE);
        }
    }

    // 사진 저장: 원본이 유효하면 바로 저장하거나 프레임 처리 후 저장
    void savePhoto() {
        // There are three outcomes. A valid pre-processed original without bokeh goes straight to
        // the controller. Any other valid original goes through frameCallback. A null or recycled
        // original only logs, and the buttons stay disabled in PROGRESS.
        setButtonsEnabled(false);
        confirmButton.setConfirmState(SaveStage.PROGRESS);
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            if (directSave && !frameCallback.isBokehMode()) {
                saveBitmapToController(originalBitmap);
            } else {
                // Bokeh is requested only when the original is pre-processed and bokeh mode is on.
                // For example, directSave false with bokeh on passes false.
                boolean bokeh = directSave && frameCallback.isBokehMode();
                frameCallback.onFrameReady(originalBitmap, bokeh, new SavePhotoCallback(this));
            }
        } else {
            LOG.debug("orgBitmap is invalid.");
        }
    }

    // 영상 저장: 임시 영상을 저장 경로로 복사한 뒤 후처리 작업 실행
    void saveVideo() {
        setButtonsEnabled(false);
        confirmButton.setConfirmState(SaveStage.PROGRESS);
        // The copy to a fresh save path is started before the disk task is created, and the task
        // then receives that path.
        String savePath = VideoPathUtils.createVideoPath();
        FileCopyUtils.copyFile(new File(videoPath), savePath);
        new SafeAsyncTaskEx(new SaveVideoTask(this, savePath))
                .executeOnExecutor(ThreadPools.DISK_EXECUTOR, new Void[0]);
    }

    /**
     * Slides the share panel down to GONE with a duration of 300.
     */
    void hideShareView() {
        TranslateAnimationUtils.slideWithDuration(bottomShareView, View.GONE, true, DIRECTION.TO_DOWN, null, 300);
    }

    /**
     * Gives the bottom bar, the share panel and the DSLR controller the same height. It then
     * scales the confirm button by LayoutSizes.getConfirmTextSize for that height; the
     * zero-duration animation applies the scale at once.
     */
    public void setBottomHeight(int bottomHeight){
        this.bottomHeight = bottomHeight;

        ViewGroup.LayoutParams bottomParmas = confirmBottomView.getLayoutParams();
        bottomParmas.height = this.bottomHeight;
        confirmBottomView.setLayoutParams(bottomParmas);
        confirmBottomView.requestLayout();

        bottomParmas = bottomShareView.getLayoutParams();
        bottomParmas.height = this.bottomHeight;
        bottomShareView.setLayoutParams(bottomParmas);
        bottomShareView.requestLayout();

        bottomParmas = dslrController.getLayoutParams();

        bottomParmas.height = this.bottomHeight;
        dslrController.setLayoutParams(bottomParmas);
        dslrController.requestLayout();

        // bottom button 크기를 조절
        float scale = LayoutSizes.getConfirmTextSize(this.bottomHeight);
        confirmButton.animate()
                .setDuration(0)
                .scaleY(scale)
                .scaleX(scale)
                .start();
    }

    /**
     * Hides the layer, which also frees the bitmaps through setVisibility(GONE). It notifies the
     * listener only for a video and dismisses any progress dialog.
     */
    public void hide() {
        setVisibility(View.GONE);
        if (mediaType == MediaType2.VIDEO) {
            listener.onVideoDismissed();
        }
        dismissed = true;
        progressView.dismissProgress();
    }

    public boolean isShowing() {
        return (thisLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * Handles back in priority order: nothing while progress shows, then the share fragment, then
     * the share panel, then the DSLR controller. Only when none of these is open does it leave the
     * confirm screen, so each press closes one layer.
     */
    public void onBackPressed() {
        if (progressView.isShowing()) {
            return;
        }

        // The fragment is found by the tag that showShareFragment commits under, not through the
        // shareFragment field.
        ShareEtcFragment shareFragment = (ShareEtcFragment) fragmentManager.findFragmentByTag("photoEndShareEtcFragment");
        if (shareFragment != null && shareFragment.isVisible()) {
            shareFragment.onBackPressed();
        } else if (bottomShareView.getVisibility() == View.VISIBLE) {
            TranslateAnimationUtils.slideWithDuration(bottomShareView, View.GONE, true, DIRECTION.TO_DOWN, null, 300);
        } else if (dslrController.getVisibility() == View.VISIBLE) {
            resetViews();
            dslrController.restorePosition();
        } else {
            model.isConfirmScreen = false;
            controller.getEventController().exitConfirm();
        }
    }

    /**
     * Only the video layout is released here, and only when the last media shown was a video.
     */
    public void onDestroy() {
        // recycle(clear) video layout
        if (mediaType == MediaType2.VIDEO) {
            videoLayout.recycle();
        }
    }

    public void onPause() {
        if (mediaType == MediaType2.VIDEO) {
            videoLayout.onPause();
        }
    }

    public void onResume() {
        if (mediaType == MediaType2.VIDEO) {
            videoLayout.onResume();
        }
    }

    public void setController(CameraTakeController controller) {
        this.controller = controller;
    }

    /**
     * GONE stops and hides the video, turns off the render view's bokeh and image modes, and
     * recycles and nulls both bitmaps. Any other value clears savedFile, so a new capture is never
     * shared from the previous file.
     */
    public void setVisibility(int visibility) {
        if (visibility == View.GONE) {
            videoLayout.stop();
            videoLayout.setVisibility(View.GONE);
            renderView.setBokehMode(false);
            renderView.setImageMode(false);

            if (previewBitmap != null) {
                previewBitmap.recycle();
                previewBitmap = null;
            }
            if (originalBitmap != null) {
                originalBitmap.recycle();
                originalBitmap = null;
            }
        } else {
            savedFile = null;
        }
        thisLayout.setVisibility(visibility);
    }

    /**
     * Any exception from the controller is logged and the buttons return to SAVE.
     */
    final void saveBitmapToController(Bitmap bitmap) {
        // On success the buttons stay disabled, and the result goes to a TaskCallback bound to
        // this layer. Only the exception path restores them to SAVE here.
        try {
            controller.processTakenPicture(bitmap, new TaskCallback(this));
        } catch (Exception ex) {
            LOG.error("CameraController : onPause ");
            setButtonsEnabled(true);
            confirmButton.setConfirmState(SaveStage.SAVE);
        }
    }

    /**
     * Writes the bitmap through SaveFileTask on the shared disk executor and returns at once.
     */
    final void saveBitmapAsync(Bitmap bitmap) {
        SafeAsyncTaskEx task = new SafeAsyncTaskEx(new SaveFileTask(this, bitmap));
        task.executeOnExecutor(ThreadPools.DISK_EXECUTOR, new Void[0]);
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    // 진입 시작하는 부분.
    public void showPhoto(Bitmap previewBitmap, Bitmap originalBitmap, boolean preProcessed, int arginTopHeight) {
        // A null preview or a null original ends the call before anything becomes visible.
        if (previewBitmap == null) {
            return;
        }
        if (originalBitmap == null) {
            return;
        }

        setVisibility(View.VISIBLE);
        dslrGroup.setVisibility(View.VISIBLE);
        dslrButton.setVisibility(View.VISIBLE);

        AgreementPrefs prefs = AgreementPrefs.getInstance();
        boolean showDSLRButtonPopup = false;
        // The DSLR tooltip shows only while getConfirmCount() is below 3. Each time it shows,
        // 'app_confirm_count' is written as that count plus one, so a count of 2 is stored as 3.
        if (prefs.getConfirmCount() >= 3) {
            showDSLRButtonPopup = false;
        } else {
            SharedPreferences.Editor editor = SodaUtils.getPrefsEditor("preference_appInfo", 0);
            editor.putInt("app_confirm_count", prefs.getConfirmCount() + 1);
            editor.apply();
            showDSLRButtonPopup = true;
        }

        // Dslr Button ToolTip
        if (showDSLRButtonPopup) {
            dslrButtonTooltip.setVisibility(View.VISIBLE);
            FadeOutRunnable hideTooltip = new FadeOutRunnable(this);
            // The tooltip is hidden by a runnable posted to the main-thread handler with a delay
            // of 3000 ms.
            MainThreadPoster.handler.postDelayed(hideTooltip, 3000);
        } else {
            dslrButtonTooltip.setVisibility(View.GONE);
        }

        // Layout uses the original bitmap's size, not the preview's; false marks this as a photo
        // layout, so the video layout is hidden.
        layoutForSize(originalBitmap.getWidth(), originalBitmap.getHeight(), false, arginTopHeight);

        mediaType = MediaType2.PHOTO;
        previewImage.setOnTouchListener(new TouchForwardListener(this));

        updateConfirmState();

        // The render view draws the preview with bottomHeight, and the original is kept for saving
        // and sharing until the layer is hidden.
        this.previewBitmap = previewBitmap;
        this.directSave = preProcessed;
        renderView.setImageBitmap(previewBitmap,bottomHeight);
        this.originalBitmap = originalBitmap;

        //화이트모드 예외처리
        if (model.getAspectRatio() == AspectRatioType.NINE_TO_SIXTEEN && originalBitmap.getHeight() > originalBitmap.getWidth()) {
            dslrController.setColorTheme(DSLRControllerView.ColorTheme.WHITE);

        } else {
            dslrController.setColorTheme(DSLRControllerView.ColorTheme.GRAY);
        }
    }

    /**
     * An empty output path ends the call early. Otherwise it hides the DSLR toggle, lays out for
     * the video size, plays the file and marks the model as on the confirm screen.
     */
    public void showVideo(VideoModel videoModel, int arginTopHeight) {
        long duration = videoModel.getDuration();
        String path = videoModel.getOutputFile().getPath();

        if (StringUtils2.isEmpty(path)) {
            return;
        }

        dslrGroup.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
        layoutForSize(videoModel.getSize().width, videoModel.getSize().height, true, arginTopHeight);

        mediaType = MediaType2.VIDEO;
        videoPath = path;
        videoDuration = duration;
        updateConfirmState();

        videoLayout.setVideoSize(videoModel.getSize().width, videoModel.getSize().height, model.getAspectRatio());
        videoLayout.playVideo(path);

        model.isConfirmScreen = true;
    }

    /**
     * Sets the top and bottom spacer heights and the matching margins of the DSLR group, preview,
     * focus frame and video layout. The values come from the aspect ratio, the screen class and
     * whether width exceeds height. arginTopHeight is the total height that landscape captures are
     * centered within.
     */
    public void layoutForSize(int width, int height, boolean isVideoLayout, int arginTopHeight) {
        boolean isLandscape = width > height;
        int topViewHeight = 0;
        int bottomViewHeight = 0;
        
        // 1:1 , 3:4 , 9:16 처리
        if (model.getAspectRatio() == AspectRatioType.ONE_TO_ONE) {

            if (UIType.detectUIType() == UIType.TYPE_LONG) {
                topViewHeight = model.getOneToOneHideHeight() + extraLongHeight;
            } else {
                topViewHeight = model.getOneToOneHideHeight();
            }

            if (UIType.detectUIType() == UIType.TYPE_SHORT) {
                bottomViewHeight = model.getOneToOneHideHeight();
                confirmBottomView.setBackgroundColor(Color.parseColor("#e6ffffff"));
                topViewHeight = 0;
            } else {
                bottomViewHeight = model.getOneToOneHideHeight();
            }

            one2oneTopView.setVisibility(View.VISIBLE);
            one2oneBottomView.setVisibility(View.VISIBLE);
        } else if (model.getAspectRatio() == AspectRatioType.THREE_TO_FOUR) {

            one2oneBottomView.setVisibility(View.GONE);

            if (UIType.detectUIType() == UIType.TYPE_LONG) {
                one2oneTopView.setVisibility(View.VISIBLE);
                topViewHeight = extraLongHeight;
            } else {
                if (UIType.detectUIType() == UIType.TYPE_SHORT) {
                    confirmBottomView.setBackgroundColor(Color.parseColor("#ffffff"));
                } else {
                    one2oneTopView.setVisibility(View.GONE);
                }

                topViewHeight = 0;
            }
        } else {
            // 9:16 and any other ratio use no spacers at all.
            one2oneTopView.setVisibility(View.GONE);
            one2oneBottomView.setVisibility(View.GONE);
            topViewHeight = 0;
            bottomViewHeight = 0;
        }

        // 가로 이미지는 남는 높이를 위아래로 나눠서 가운데 배치
        if (isLandscape) {
            // Landscape replaces the spacer heights chosen above. The preview height at full
            // screen width is scaled from the capture, and what is left of arginTopHeight after
            // the bottom bar is split in two. For example, a short side of 1080 and a 1920x1080
            // capture give a preview of 607. With arginTopHeight 1900 and bottomHeight 300,
            // extraHeight is ceil(993/2)+1 = 498.
            int previewHeight = (int) ((float) DeviceUtils.getScreenShortSide() / (float) width * height);

            thisLayout.measure(0,0);

            int extraHeight = (int) Math.ceil((arginTopHeight - bottomHeight - previewHeight) / 2.0f) + 1;

            // For 3:4 on a long screen, the top gains half of extraLongHeight and the bottom loses
            // the same amount, so their sum stays 2*extraHeight.
            if (model.getAspectRatio() == AspectRatioType.THREE_TO_FOUR && UIType.detectUIType() == UIType.TYPE_LONG) {
                topViewHeight = extraHeight + extraLongHeight / 2;
                bottomViewHeight = extraHeight - extraLongHeight / 2;
            } else {
                topViewHeight = extraHeight;
                bottomViewHeight = extraHeight;
            }

            one2oneBottomView.setVisibility(View.VISIBLE);
            one2oneTopView.setVisibility(View.VISIBLE);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dslrGroup.getLayoutParams();

        // In landscape the DSLR group sits just above the bottom bar. In portrait its margin also
        // adds the bottom spacer and 16 dp.
        if (width > height) {
            params.bottomMargin = bottomHeight;
        } else {
            params.bottomMargin = bottomHeight + bottomViewHeight;
            params.bottomMargin += DensityUtils.dp(16);
        }

        dslrGroup.setLayoutParams(params);
        dslrGroup.requestLayout();

        // The preview and the focus frame get identical top and bottom margins, derived from the
        // same spacer heights.
        RelativeLayout.LayoutParams previewImageParams = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
        previewImageParams.bottomMargin = bottomHeight + bottomViewHeight;
        previewImageParams.topMargin = topViewHeight;

        previewImage.setLayoutParams(previewImageParams);
        previewImage.requestLayout();

        View frameView = focusView.getFocusLayout();
        RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) frameView.getLayoutParams();
        frameParams.bottomMargin = bottomHeight + bottomViewHeight;
        frameParams.topMargin = topViewHeight;
        frameView.setLayoutParams(frameParams);
        frameView.requestLayout();

        // The spacer views receive the final heights computed above, including any landscape
        // override.
        ViewGroup.LayoutParams bottomParams = one2oneBottomView.getLayoutParams();
        bottomParams.height = bottomViewHeight;
        one2oneBottomView.setLayoutParams(bottomParams);
        one2oneBottomView.requestLayout();

        bottomParams = one2oneTopView.getLayoutParams();
        bottomParams.height = topViewHeight;
        one2oneTopView.setLayoutParams(bottomParams);
        one2oneTopView.requestLayout();

        // Portrait 9:16 uses a transparent bottom bar with white text and white button art. All
        // other cases restore the regular background, the primary text color and the default
        // buttons.
        if (model.getAspectRatio() == AspectRatioType.NINE_TO_SIXTEEN && !isLandscape) {
            // 9:16일 때 백그라운드 색상처리
            SodaUtils.setViewBackgroundRes(R.color.transparent_color, confirmBottomView);
            SodaUtils.setTextColorRes(R.color.white, shareText);
            SodaUtils.setTextColorRes(R.color.white, undoText);
            undo.setBackgroundResource(R.drawable.confirm_undo_btn_white);
            shareButton.setBackgroundResource(R.drawable.confirm_share_btn_white);
            confirmButton.setSaveBtnResId(R.drawable.confirm_download_btn_916);
        } else {
            SodaUtils.setViewBackgroundRes(R.color.bg_white_alpha_100, confirmBottomView);
            SodaUtils.setTextColorRes(R.color.soda_text_primary_color, shareText);
            SodaUtils.setTextColorRes(R.color.soda_text_primary_color, undoText);
            undo.setBackgroundResource(R.drawable.confirm_undo_btn);
            shareButton.setBackgroundResource(R.drawable.confirm_share_btn);
            confirmButton.setSaveBtnResId(R.drawable.confirm_download_btn);
        }

        // For video, 9:16 starts at the top and has a bottom margin equal to the bar only in
        // landscape. Other ratios follow the top spacer and add the bottom spacer only when it is
        // visible.
        if (isVideoLayout) {
            videoLayout.setVisibility(View.VISIBLE);
            videoLayout.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.bg_white_alpha_100));
            RelativeLayout.LayoutParams videoLayoutParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
            
            if(model.getAspectRatio() == AspectRatioType.NINE_TO_SIXTEEN){
                videoLayoutParams.topMargin = 0;

                if (width > height) {
                    videoLayoutParams.bottomMargin = bottomHeight;
                } else {
                    videoLayoutParams.bottomMargin = 0;
                }
            }else{
                videoLayoutParams.topMargin = topViewHeight;
                one2oneBottomView.measure(0, 0);
                confirmBottomView.measure(0, 0);
                if (one2oneBottomView.getVisibility() == View.VISIBLE) {
                    videoLayoutParams.bottomMargin = bottomViewHeight + bottomHeight;
                } else {
                    videoLayoutParams.bottomMargin = bottomHeight;
                }
            }

            videoLayout.setLayoutParams(videoLayoutParams);
            videoLayout.requestLayout();
        } else {
            videoLayout.setVisibility(View.GONE);
            videoLayout.setBackgroundColor(SodaApplication.getContext().getResources().getColor(R.color.transparent_color));
        }
    }

    // 공유화면 호출 지점.
    private void shareFile(File shareFile, boolean isVideo) {
        // Builds a content URI through FileProvider with the authority set to the package name
        // plus ".fileprovider". A file outside that provider's configured paths makes this call
        // throw instead of returning null.
        Uri uri = FileProvider.getUriForFile(owner,
                owner.getPackageName() + ".fileprovider", shareFile);
        if (uri == null) {
            return;
        }
        ShareFileType fileType = isVideo ? ShareFileType.VIDEO : ShareFileType.PHOTO;
        bottomShareView.initShareListView(owner, uri, fileType);
        TranslateAnimationUtils.slideWithDuration(bottomShareView, View.VISIBLE, true, DIRECTION.TO_UP, null, 300);
    }

    /**
     * Replaces the share container with a new ShareEtcFragment under the tag that onBackPressed
     * looks up. commitAllowingStateLoss lets the commit happen even after state is saved, in which
     * case the change can be lost on restore.
     */
    private void showShareFragment(Uri realFilePath, boolean isVideo) {
        shareFragment = ShareEtcFragment.createInstance(realFilePath, isVideo, true);
        FragmentTransaction shareTransaction = fragmentManager.beginTransaction();
        shareTransaction.replace(R.id.share_fragment_container, shareFragment, "photoEndShareEtcFragment");
        shareTransaction.commitAllowingStateLoss();
    }
}
