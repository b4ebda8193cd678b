/*
 * Hosts the photo edit screen: it inflates one layout, caches its child views and wires a main
 * button bar to five editing panels (style, filter, beauty, manual beauty touch and DSLR effect)
 * that share one power seek bar, a name tooltip and a render layout showing the preview. setMedia
 * starts a session by loading the image and installing every panel listener and LiveData observer.
 * switchTab enters a panel by shrinking the preview through layoutPreview and an EditTransition,
 * and closeActivePanels and returnToMain bring back the full-height preview. Back presses are
 * routed by onBackPressed according to which panel is visible. bottomPanelHeight is shared state
 * that layoutPreview, the seek bar margin and the error tooltip all read, so each tab sets it
 * before entering its panel.
 */
package com.linecorp.sodacam.android.edit;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.kuru.KuruEngineWrapper;
import com.linecorp.kuru.impl.TrackerHolder;
import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.beauty.BeautyItem;
import com.linecorp.sodacam.android.edit.view.DSLR.DSLRControllerView;
import com.linecorp.sodacam.android.edit.view.EditBeautyBottomView;
import com.linecorp.sodacam.android.edit.view.EditBeautyTouchBottomView;
import com.linecorp.sodacam.android.edit.view.EditBottomView;
import com.linecorp.sodacam.android.edit.view.EditFilterBottomView;
import com.linecorp.sodacam.android.edit.view.EditStyleBottomView;
import com.linecorp.sodacam.android.edit.view.EditTopView;
import com.linecorp.sodacam.android.edit.view.ImageEditRenderLayout;
import com.linecorp.sodacam.android.filter.FilterItemInfo;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;
import com.linecorp.sodacam.android.filter.model.LutFilterModel;
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import com.linecorp.sodacam.android.infra.widget.LongPressTouchListener;
import com.linecorp.sodacam.android.makeup.MakeupItem;
import com.linecorp.sodacam.android.style.model.StyleItem;
import unnamed.MainThreadPoster;
import com.linecorp.sodacam.android.utils.PopupDialog;
import com.fendezo.soda.android.R;

import unnamed.AceLogger;
import unnamed.AppUtils;
import unnamed.ResourceUtils;
import unnamed.BeautyTouchListener;
import com.linecorp.sodacam.android.edit.beautytouch.BeautyTouchController.BeautyTouchState;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.DensityUtils;
import unnamed.DeviceUtils;
import unnamed.EditTransition;
import kotlin.jvm.functions.Function1;
import unnamed.GalleryHandler;
import com.bumptech.glide.Glide;
import unnamed.MediaItem;
import unnamed.Region;
import unnamed.RegionHolder;
import unnamed.RequestOptionsFactory;
import unnamed.ScaleMode;
import unnamed.ScreenUtils;
import unnamed.SizeBucket;
import unnamed.TaggedLogger;

/**
 * getContext() is cast to FragmentActivity and Activity throughout, so this view must be created
 * with such an activity as its context.
 */
public class EditLayout extends FrameLayout {
    /**
     * One static logger is shared by every instance.
     */
    protected static TaggedLogger LOG = new TaggedLogger("EditLayout");
    /**
     * 로딩 완료 리스너
     */
    OnLoadListener onLoadListener;
    /**
     * The inflated edit_layout, added as this view's only child; every findViewById lookup and the
     * swipe touch listener go through it.
     */
    View rootView;
    /**
     * 프리뷰 뷰
     */
    ImageView fakeImage;

    /**
     * 편집 버튼 컨테이너(first panel)
     */
    private EditBottomView bottomView;

    /**
     * 필터 버튼 컨테이너
     */
    EditFilterBottomView filterView;

    /**
     * 보정 버튼 컨테이너
     */
    EditBeautyBottomView beautyView;

    /**
     * 수동 보정 버튼 컨테이너
     */
    private EditBeautyTouchBottomView beautyTouchView;

    /**
     * 스타일 버튼 컨테이너
     */
    EditStyleBottomView styleView;

    /**
     * 편집 버튼 상단 문구
     */
    private TextView tooltip;
    /**
     * 하단 가운데 슬라이드 바 그룹
     */
    View seekBarGroup;
    /**
     * Fades the seek bar group's alpha from 0 to 1 over 300 ms; started by showSeekBarGroup and
     * restoreSeekBars and cancelled by closeActivePanels.
     */
    private ObjectAnimator seekBarGroupAnimator;
    /**
     * 필터 선택 탭
     */
    View seekBarFilter;
    /**
     * 화장 선택 탭
     */
    private View seekBarMakeup;
    /**
     * 효과 적용 시크바
     */
    private SodaPowerSeekBar takeEffectPower;
    /**
     * 비교 버튼 공유하는 뷰
     */
    private View compareIcon;
    DSLRControllerView dslrView;
    /**
     * Cleared the first time the preview is resized while the DSLR panel is shown; that first run
     * waits behind the progress dialog until the bokeh listener reports back.
     */
    boolean isFirstDslrRun = true;
    /**
     * 필터, 스타일 이름을 보여주는 tooltip view.
     */
    View tooltipNameView;

    /**
     * Set only by the three-argument constructor and used as a header view in the enter and leave
     * transitions.
     */
    private View anchorView;

    /**
     * tooltip 이름 기입 text view.
     */
    TextView tooltipNameText;

    /**
     * tooltip 설명 기입 text view.
     */
    TextView tooltipExplainText;

    /**
     * 중국어 버전 tooltip 이름 기입 text view.
     */
    TextView tooltipChinaText;

    /**
     * 중국어 버전 tooltip 선.
     */
    ImageView tooltipChinaLine;

    /**
     * 화장 컬러를 보여주는 view.
     */
    CardView tooltipMakeupColor;

    /**
     * 클릭을 막는 view.
     */
    View preventClickView;

    Bitmap loadedBitmap;
    Bitmap cachedBitmap;
    /**
     * Pixel height reserved for the open bottom panel: 197 dp for style, filter and beauty, and
     * 160 dp for beauty touch and DSLR.
     */
    private int bottomPanelHeight = DensityUtils.dpToPx(197);

    /**
     * Used only to label the analytics events sent from the main bottom bar as video or photo.
     */
    private boolean isVideo;

    /**
     * 프리뷰 렌더링 레이아웃
     */
    ImageEditRenderLayout renderLayout;

    /**
     * 수동보정 하단 뷰 커스텀
     */
    private ViewGroup beautyTouchCenterLayout;
    private ImageView beautyTouchUndoBtn;
    private ImageView beautyTouchRedoBtn;
    private ImageView beautyTouchCompareBtn;
    /**
     * Follows the finger during a manual beauty stroke; its size comes from the brush bucket.
     */
    ImageView beautyTouchCircle;

    /**
     * 진행 상태 다이얼로그
     */
    ProgressDig progressDialog;

    /**
     * 편집 저장 tooltip.
     */
    View saveTooltipView;

    /** 프리뷰 */
    int previewWidth;
    /**
     * Image size whose aspect ratio layoutPreview uses to fit the preview on screen.
     */
    int previewHeight;

    GalleryHandler galleryHandler;

    /**
     * Receives down, move and up events from the BeautyTouchListener set in setMedia and
     * republishes them as LiveData, which setMedia observes to move the touch circle and drive the
     * render layout.
     */
    final BeautyTouchState beautyTouchState = new BeautyTouchState();
    /**
     * Its text and visibility LiveData are observed in initView to fill and blink the tooltip
     * view.
     */
    final TooltipViewModel tooltipViewModel = new TooltipViewModel();

    /**
     * While true, onBackPressed, tryLeaveEdit and confirmExit do nothing and panels cannot be
     * cancelled; setMedia resets it to false.
     */
    boolean isInputLocked = false;

    /**
     * Stays true until closeActivePanels first runs; cancelBeautyTouch reads it to decide whether
     * a cancel leaves the editor instead of only closing the panel.
     */
    boolean isInitialState = true;
    /**
     * Chooses the slide direction of the style name tooltip animation.
     */
    boolean swipeToLeft = false;

    Runnable hideTouchCircleRunnable = () -> setTouchCircleVisible(false);

    /**
     * Posted two seconds after showErrorTooltip and removed again on each new call, so only the
     * latest message schedules the hide.
     */
    private final Runnable hideErrorTooltipRunnable = () -> rootView.findViewById(R.id.error_tooltip).setVisibility(GONE);

    /**
     * DEFAULT is the value switchTab stores after it has handled any tab.
     */
    public enum EditTab {
        STYLE,
        FILTER,
        BEAUTY,
        BEAUTY_TOUCH,
        DSLR_EFFECT,
        DEFAULT;
    }

    EditTab editTab;

    String path;
    EditTopView topView;
    /**
     * Committed filter, makeup and style selection; cancelling a panel reapplies it to the
     * preview.
     */
    final EditState editState = new EditState();

    /**
     * Attached to rootView at the end of initView.
     */
    private LongPressTouchListener touchListener = new EditSwipeListener(this);

    /**
     * Only this constructor sets topView and anchorView, which setMedia, the leave checks and the
     * panel transitions read.
     */
    public EditLayout(@NonNull Context context, EditTopView mTopView, View anchorView) {
        super(context);
        this.topView = mTopView;
        this.anchorView = anchorView;
        initView();
    }

    /**
     * Layout inflation constructors: they build the view tree but leave topView and anchorView
     * unset.
     */
    public EditLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public EditLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * Builds the view tree and installs the listeners that do not depend on the media; if no
     * inflater service is returned it exits early and every view field stays null.
     */
    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null) return;

        // Inflated without attaching and then added explicitly, so rootView is the edit_layout
        // root and not this FrameLayout.
        rootView = layoutInflater.inflate(R.layout.edit_layout, this, false);
        addView(rootView);
        dslrView = rootView.findViewById(R.id.dslr_controller_view);
        fakeImage = rootView.findViewById(R.id.fake_image);
        bottomView = rootView.findViewById(R.id.bottom_edit_layout);
        filterView = rootView.findViewById(R.id.bottom_filter_view);
        ((FragmentActivity) getContext()).getLifecycle().addObserver(filterView);
        beautyView = rootView.findViewById(R.id.bottom_beauty_view);
        beautyTouchView = rootView.findViewById(R.id.bottom_beauty_touch_view);
        styleView = rootView.findViewById(R.id.bottom_style_view);
        seekBarGroup = rootView.findViewById(R.id.seek_bar_group);
        seekBarGroupAnimator = ObjectAnimator.ofFloat(seekBarGroup, "alpha", 0, 1).setDuration(300);
        seekBarFilter = rootView.findViewById(R.id.seek_bar_filter);
        seekBarMakeup = rootView.findViewById(R.id.seek_bar_makeup);
        // The makeup tab starts selected, so applyStyleSeekBar drives the style makeup power until
        // the filter tab is tapped.
        seekBarMakeup.setSelected(true);
        takeEffectPower = rootView.findViewById(R.id.take_effect_power);
        takeEffectPower.setSeekbarType(SodaPowerSeekBar.SeekbarType.GRAY_EDIT);
        compareIcon = rootView.findViewById(R.id.compare_icon);
        tooltipNameView = rootView.findViewById(R.id.tooltip_name_view);
        tooltipNameText = rootView.findViewById(R.id.tooltip_name_text_view);
        tooltipExplainText = rootView.findViewById(R.id.tooltip_name_text_explain_view);
        tooltipMakeupColor = rootView.findViewById(R.id.tooltip_makeup_color);
        tooltipChinaText = rootView.findViewById(R.id.tooltip_name_text_view_china);
        tooltipChinaLine = rootView.findViewById(R.id.tooltip_china_line);

        progressDialog = (ProgressDig) rootView.findViewById(R.id.edit_progress);
        progressDialog.dismissProgress();
        tooltip = rootView.findViewById(R.id.tooltip);
        // Alpha runs 1, 0, 1, 0 linearly over 2 s, so the tooltip blinks twice and ends
        // transparent while its visibility stays VISIBLE.
        tooltipFadeAnimator = ObjectAnimator.ofFloat(tooltip, "alpha", 1f, 0f, 1f, 0f).setDuration(2000);
        tooltipFadeAnimator.setInterpolator(new LinearInterpolator());
        saveTooltipView = rootView.findViewById(R.id.edit_save_tooltip);
        preventClickView = rootView.findViewById(R.id.prevent_click_view);
        // The empty listener makes this overlay consume clicks so views beneath it do not receive
        // them.
        preventClickView.setOnClickListener(view -> {});
        renderLayout = rootView.findViewById(R.id.image_edit_render);
        // Posted so that it runs after the resize has been laid out; the conditions check which
        // panel is open while the main bar is hidden.
        renderLayout.setOnViewSizeChangedListener(() -> renderLayout.post(() -> {
            // The liquify hint appears only the first time the beauty touch panel opens; any other
            // resize just fades the preview out with no follow-up.
            if (!(bottomView.getVisibility() == VISIBLE) && beautyTouchView.getVisibility() == VISIBLE && !beautyTouchState.isHintShown()) {
                beautyTouchState.setHintShown(true);
                renderLayout.fadeOutThen(() -> tooltipViewModel.getTextLiveData().setValue(ResourceUtils.getString(R.string.tooltip_edit_liquify)));
            } else {
                renderLayout.fadeOutThen(null);
            }
            if (!(bottomView.getVisibility() == VISIBLE) && dslrView.getVisibility() == VISIBLE) {
                if (isFirstDslrRun) {
                    isFirstDslrRun = false;
                    // The progress dialog stays up until the bokeh listener set further down
                    // dismisses it.
                    progressDialog.showProgress(true);
                    dslrView.post(() -> dslrView.resetPosition());
                } else {
                    // Later DSLR entries leave focus mode off and re-centre the controller only if
                    // the user has not confirmed a position.
                    renderLayout.setFocusMode(false);
                    if (!dslrView.isConfirmed()) {
                        dslrView.post(() -> dslrView.resetPosition());
                    }
                }
                renderLayout.setBokehMode(true);
            }
        }));

        beautyTouchCenterLayout = rootView.findViewById(R.id.beauty_touch_center_layout);
        beautyTouchCenterLayout.setVisibility(View.GONE);

        beautyTouchUndoBtn = rootView.findViewById(R.id.beauty_touch_undo_btn);
        // Undo is logged only when something could be undone. A failed undo dims the undo button
        // and disables compare, and redo is re-enabled after every undo tap.
        beautyTouchUndoBtn.setOnClickListener(v -> {
            if(renderLayout.isUndoableTouchDistortion()) {
                AceLogger.logShortEvent("edit", "manualslim", "undo");
            }
            boolean isUndoable = renderLayout.undoTouchDistortion();
            if (isUndoable) {
                beautyTouchCompareBtn.setEnabled(true);
            } else {
                setImageEnabled(beautyTouchUndoBtn, false);
                beautyTouchCompareBtn.setEnabled(false);
            }
            setImageEnabled(beautyTouchRedoBtn, true);
            renderLayout.requestRender();
        });

        beautyTouchRedoBtn = rootView.findViewById(R.id.beauty_touch_redo_btn);
        // Mirror of undo: a failed redo dims the redo button, while undo and compare are
        // re-enabled after every redo tap.
        beautyTouchRedoBtn.setOnClickListener(v -> {
            //redo
            if(renderLayout.isRedoableTouchDistortion()) {
                AceLogger.logShortEvent("edit", "manualslim", "redo");
            }
            boolean isRedoable = renderLayout.redoTouchDistortion();
            if (!isRedoable) {
                setImageEnabled(beautyTouchRedoBtn, false);
            }
            setImageEnabled(beautyTouchUndoBtn, true);
            beautyTouchCompareBtn.setEnabled(true);
            renderLayout.requestRender();
        });

        beautyTouchCircle = rootView.findViewById(R.id.beauty_touch_circle);
        // Hidden until the first down event of a stroke places it.
        beautyTouchCircle.setVisibility(View.GONE);

        beautyTouchCompareBtn = rootView.findViewById(R.id.beauty_touch_compare_btn);
        // Stays disabled until a stroke or undo leaves a distortion to compare against.
        beautyTouchCompareBtn.setEnabled(false);
        // Press and hold shows the image without manual beauty: down turns it off and up turns it
        // back on. Returning true consumes the whole gesture.
        beautyTouchCompareBtn.setOnTouchListener((v, e) -> {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    AceLogger.logShortEvent("edit", "manualslim", "compareBtn");
                    renderLayout.setTouchBeautyEnabled(false);
                    renderLayout.requestRender();
                    break;
                case MotionEvent.ACTION_UP:
                    renderLayout.setTouchBeautyEnabled(true);
                    renderLayout.requestRender();
                    break;
            }
            return true;
        });

        takeEffectPower.setOnSeekBarChangeListener(new PowerSeekBarListener(this));

        // Hold to see the original for whichever panel is visible, checked in the order beauty,
        // filter, style. Returning false lets the event continue, and performClick is called on
        // up.
        compareIcon.setOnTouchListener((v, e) -> {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (beautyView.getVisibility() == VISIBLE) {
                        renderLayout.setDistortionEnabled(false);
                        AceLogger.logShortEvent("edit", "distortion", "showOriginal");
                    } else if (filterView.getVisibility() == VISIBLE) {
                        // A zero-power clone is rendered so the selected model keeps its stored
                        // power for the restore on ACTION_UP.
                        LutFilterModel filterModel = filterView.getSelectedFilterListModel().lutFilterModel;
                        LutFilterModel clone = filterModel.clone();
                        clone.setFilterPower(0.f);
                        renderLayout.applyFilterPower(clone);
                        renderLayout.setMakeUpOnOff(false);
                        AceLogger.logShortEvent("edit", "filter", "showOriginal");
                    } else if (styleView.getVisibility() == VISIBLE) {
                        renderLayout.setStyleEnabled(false);
                        renderLayout.setStyleFilterPower(0);
                        renderLayout.setStyleMakeupPower(0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Restores the filter power, the makeup progress when a makeup item is
                    // selected, and the style powers through applyStyleSeekBar.
                    if (beautyView.getVisibility() == VISIBLE) {
                        renderLayout.setDistortionEnabled(true);
                    } else if (filterView.getVisibility() == VISIBLE) {
                        LutFilterModel filterModel = filterView.getSelectedFilterListModel().lutFilterModel;
                        renderLayout.applyFilterPower(filterModel);
                        MakeupItem makeupItem = filterView.getSelectedMakeUpItem();
                        if (makeupItem != null) {
                            float progress = makeupItem.getProgress();
                            applyMakeupProgress(progress);
                        }
                        renderLayout.setMakeUpOnOff(true);
                    } else if (styleView.getVisibility() == VISIBLE) {
                        renderLayout.setStyleEnabled(true);
                        StyleItem styleItem = styleView.getSelectedStyleItem();
                        applyStyleSeekBar(styleItem);
                    }
                    compareIcon.performClick();
                    break;
            }
            return false;
        });

        // Switching between the filter and makeup tabs reloads the seek bar from the selected
        // style's stored filter or makeup power.
        seekBarFilter.setOnClickListener(v -> {
            seekBarFilter.setSelected(true);
            seekBarMakeup.setSelected(false);
            StyleItem styleItem = styleView.getSelectedStyleItem();
            applyStyleSeekBar(styleItem);
        });

        seekBarMakeup.setOnClickListener(v -> {
            seekBarFilter.setSelected(false);
            seekBarMakeup.setSelected(true);
            StyleItem styleItem = styleView.getSelectedStyleItem();
            applyStyleSeekBar(styleItem);
        });

        renderLayout.setActivity((Activity) getContext());
        // Any layout change of the render layout triggers a redraw so the preview matches its new
        // bounds.
        renderLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            renderLayout.requestRender();
        });
        renderLayout.setFaceDetectionListener(integer -> LOG.debug("imageEditRenderLayout setFaceDetectionListener count : " + integer));
        // Loading of the preview bitmap starts from the render layout's surface callback.
        renderLayout.setSurfaceCallback(this::loadPreviewImage);
        renderLayout.setFirstRenderListener(new RenderViewCallback(this));
        // Runs on the main thread once the bokeh effect is ready: it ends the first-run progress,
        // centres and shows the DSLR controller, then enables focus mode with its tooltip.
        renderLayout.setBohkeListener(() -> MainThreadPoster.post(() -> {
            progressDialog.dismissProgress();
            dslrView.resetPosition();
            dslrView.setVisibility(VISIBLE);
            if (dslrView.getVisibility() == VISIBLE) {
                tooltipViewModel.getTextLiveData().setValue(ResourceUtils.getString(R.string.tooltip_dslr_focus));
                renderLayout.setFocusMode(true);
            }
        }));

        tooltipViewModel.getTextLiveData().observe((FragmentActivity) getContext(), tooltip::setText);
        // Null values are ignored. The running blink is cancelled before every change so that
        // showing the tooltip again restarts it from full alpha.
        tooltipViewModel.isVisible().observe((FragmentActivity) getContext(), visible -> {
            if (visible == null) return;

            tooltipFadeAnimator.cancel();
            if (visible == VISIBLE) {
                tooltip.setVisibility(visible);
                tooltipFadeAnimator.start();
            } else {
                tooltip.setVisibility(visible);
            }
        });

        // Swipes on the root view are handled by EditSwipeListener.
        rootView.setOnTouchListener(touchListener);
    }

    /**
     * 터치 동그라미 표시 유무 설정
     */
    final void setTouchCircleVisible(boolean isVisible) {
        if (isVisible) {
            beautyTouchCircle.setVisibility(View.VISIBLE);
        } else {
            beautyTouchCircle.setVisibility(View.GONE);
        }
    }

    /**
     * 편집 상태의 필터와 화장을 프리뷰에 적용
     */
    void applyEditStateFilter() {
        SodaFilterListModel filterListModel = editState.getFilter();
        renderLayout.setLutFilterModelAndMakeup(filterListModel.lutFilterModel, filterView.getSelectedMakeUpItem());
    }

    /**
     * Picks the seek bar state from the filter panel's mode. In filter mode the bar is hidden for
     * the original or an unselected filter and shown for an adjustable filter; in makeup mode it
     * is hidden for no item or the original item and shown for an adjustable item. The values are
     * applied in every case except the last fallback, which only hides the bar.
     */
    final void refreshSeekBar(boolean animate) {
        LutFilterModel selectedFilterModel = filterView.getSelectedFilterListModel().lutFilterModel;
        if ((filterView.getSelectedFilterListModel().getId() == LutFilterModelManager.INSTANCE.getOriginalFilter().getId()
                || filterView.getSelectedFilterListModel().getId() == SodaFilterListModel.NON_SELECTED.getId()) && !filterView.isMakeupMode()) {
            seekBarGroup.setVisibility(View.GONE);
            applyFilterSeekBar(selectedFilterModel);
        } else if (filterView.isFilterAdjustable() && !filterView.isMakeupMode()) {
            showSeekBarGroup(animate);
            applyFilterSeekBar(selectedFilterModel);
        } else if ((filterView.getSelectedMakeUpItem() == null || filterView.getSelectedMakeUpItem().isOriginal()) && filterView.isMakeupMode()) {
            seekBarGroup.setVisibility(View.GONE);
            applyMakeupItem(filterView.getSelectedMakeUpItem());
        } else if (filterView.isMakeupAdjustable() && filterView.isMakeupMode()) {
            showSeekBarGroup(animate);
            applyMakeupItem(filterView.getSelectedMakeUpItem());
        } else {
            seekBarGroup.setVisibility(View.GONE);
        }
    }

    /**
     * 보정 취소 하기전에 원복하기
     */
    final void cancelBeautyTouch() {
        tooltipViewModel.hide();
        renderLayout.restoreBeautyTouchSnapshot();
        renderLayout.requestRender();
        if (!isInitialState || !tryLeaveEdit()) {
            renderLayout.queueRenderTask(() -> renderLayout.post(this::closeActivePanels));
        }
    }

    /**
     * Created in initView and cancelled by the tooltip visibility observer before each change.
     */
    private ObjectAnimator tooltipFadeAnimator;

    /**
     * Beauty and filter use the bar without the filter and makeup tabs, so the tabs are hidden and
     * the slider is moved right to a 65 dp left margin; restoreSeekBars moves it back to 28 dp.
     */
    private void showSeekBarGroup(boolean animate) {
        seekBarFilter.setVisibility(GONE);
        seekBarMakeup.setVisibility(GONE);
        seekBarGroup.setVisibility(View.INVISIBLE);
        if(animate) {
            seekBarGroup.setVisibility(View.VISIBLE);
            seekBarGroupAnimator.start();
        } else {
            seekBarGroup.setVisibility(View.VISIBLE);
        }
        //slide bar를 오른쪽으로 이동 시킴.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) takeEffectPower.getLayoutParams();
        layoutParams.leftMargin = DensityUtils.dpToPx(65);
        takeEffectPower.setLayoutParams(layoutParams);
        takeEffectPower.requestLayout();
    }

    /**
     * Leaves directly only when the save button is disabled and input is not locked; returns
     * whether leaving started.
     */
    final boolean tryLeaveEdit() {
        if (topView.isSaveButtonEnabled() || isInputLocked) return false;

        leaveEdit();
        return true;
    }

    /**
     * Picks the visible panel as the primary view of the closing transition. Later checks override
     * earlier ones, so the style panel wins over beauty touch, beauty, filter and DSLR. The
     * preview is laid out at full height without the bottom mask.
     */
    final void leaveEdit() {
        View secondaryView = dslrView.getVisibility() == VISIBLE ? dslrView : null;
        if (filterView.getVisibility() == VISIBLE) {
            secondaryView = filterView;
        }
        if (beautyView.getVisibility() == VISIBLE) {
            secondaryView = beautyView;
        }
        if (beautyTouchView.getVisibility() == VISIBLE) {
            secondaryView = beautyTouchView;
            // Publishing false makes the mode observer in setMedia stop beauty touch and re-enable
            // gestures.
            beautyTouchState.getModeLiveData().setValue(false);
        }
        if (styleView.getVisibility() == VISIBLE) {
            secondaryView = styleView;
            renderLayout.setPreviewEnabled(false);
        }

        bottomView.setVisibility(VISIBLE);
        bottomView.setOnBtnClickListener(null);
        seekBarGroup.setVisibility(GONE);
        renderLayout.resetPreviewAlpha();
        // Copied into an effectively final local so the lambda can capture it.
        View sView = secondaryView;
        layoutPreview(ScreenUtils.getScreenHeight(), previewWidth, previewHeight, false, r -> {
            EditTransition editTransition = new EditTransition();
            editTransition.setHeaderDelayed(topView, 0);
            editTransition.setHeader(anchorView);
            if (sView != null) editTransition.setPrimary(sView);
            editTransition.setListener(new CloseAnimatorListener(this));
            return null;
        });
        ((FragmentActivity) getContext()).getLifecycle().removeObserver(filterView);
    }

    /**
     * Posted to the main thread. The bitmap is decoded without disk caching to fit a square of 4/3
     * of the screen width with CENTER_INSIDE; a 1080 px wide screen gives a 1440 by 1440 bound.
     * Any exception is only logged.
     */
    private void loadPreviewImage() {
        MainThreadPoster.post(() -> {
            try {
                int screenWidth = ScreenUtils.getScreenWidth() * 4 / 3;
                int screenHeigth = screenWidth;

                Glide.with(SodaApplication.getContext())
                        .asBitmap()
                        .load(path)
                        .apply(RequestOptionsFactory.create(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .override(screenWidth, screenHeigth)
                                .scaleType(ScaleMode.CENTER_INSIDE))
                        .into(new PreviewBitmapCallback(this));
            } catch (Exception e) {
                LOG.error(e.getMessage());
            }
        });
    }

    /**
     * 스타일, 필터 적용하기
     */
    final void applyStyleOrFilter() {
        if (editState.isStyleActive()) {
            StyleItem styleItem = editState.getStyle();
            renderLayout.setStyle(styleItem);
        } else {
            applyFilterAndMakeup();
        }
    }

    /**
     * The bucket's getDimensionDp value is used directly as the circle's layout width and height,
     * and positionTouchCircle centres the circle with the same value.
     */
    final void setBeautyTouchBrushSize(SizeBucket bucket) {
        renderLayout.setBeautyTouchBrushSize(bucket);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) beautyTouchCircle.getLayoutParams();
        layoutParams.width = bucket.getDimensionDp();
        layoutParams.height = bucket.getDimensionDp();
        beautyTouchCircle.setLayoutParams(layoutParams);
    }

    /**
     * 필터 커스텀 효과 적용하기
     */
    private void applyFilterAndMakeup() {
        SodaFilterListModel filterListModel = editState.getFilter();
        renderLayout.setLutFilterModelAndMakeup(filterListModel.lutFilterModel, filterView.getSelectedMakeUpItem());

        MakeupItem makeupItem = editState.getMakeup();
        float power = makeupItem.getProgress();
        renderLayout.applyMakeupAndFilter(makeupItem, power, filterView.getSelectedFilterListModel().lutFilterModel);
    }

    /**
     * 필터, 스타일 선택시 필터 바 원복 시킴.
     */
    private void restoreSeekBars() {
        seekBarFilter.setVisibility(View.VISIBLE);
        seekBarMakeup.setVisibility(View.VISIBLE);
        //slide bar를 왼쪽으로 원복시킴.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) takeEffectPower.getLayoutParams();
        layoutParams.leftMargin = DensityUtils.dpToPx(28);
        takeEffectPower.setLayoutParams(layoutParams);
        takeEffectPower.requestLayout();

        StyleItem currentStyle = styleView.getSelectedStyleItem();
        if (!currentStyle.isOriginal()) {
            applyStyleSeekBar(currentStyle);
            if (!(seekBarGroup.getVisibility() == VISIBLE)) {
                seekBarGroup.setVisibility(View.VISIBLE);
                seekBarGroupAnimator.start();
            }
        } else {
            seekBarGroup.setVisibility(View.GONE);
        }
    }

    /**
     * 터치 동그라미를 오른쪽 아래로 원위치
     */
    void resetTouchCirclePosition() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) beautyTouchCircle.getLayoutParams();
        lp.setMarginStart(0);
        lp.topMargin = 0;

        ConstraintSet set = new ConstraintSet();
        ConstraintLayout constraintLayout = rootView.findViewById(R.id.beauty_touch_center_layout);
        set.clone(constraintLayout);

        set.connect(R.id.beauty_touch_circle, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        set.connect(R.id.beauty_touch_circle, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.applyTo(constraintLayout);
    }

    /**
     * 스타일 편집 취소
     */
    void postStyleCancel() {
        renderLayout.post(() -> {
            styleView.applyEditPowers();
            applyStyleOrFilter();
            closeActivePanels();
        });
    }

    /**
     * Asks for confirmation only when there are unsaved changes and input is unlocked; returns
     * whether the dialog was shown.
     */
    public boolean confirmExit() {
        if (!topView.isSaveButtonEnabled() || isInputLocked) return false;

        showConfirmDialog(R.string.edit_alert_exit, new ConfirmDialogListener(this), new CancelDialogListener(this));
        return true;
    }

    /**
     * Returns true when the press is consumed. Order: an open progress dialog swallows it, then a
     * direct leave when nothing needs saving, then the cancel action of the first visible panel,
     * and finally the exit confirmation. Panel cancels are skipped while input is locked.
     */
    public boolean onBackPressed() {
        if (progressDialog.isShowing()) {
            return true;
        } else if (tryLeaveEdit()) {
            return true;
        } else if (dslrView.getVisibility() == VISIBLE && !isInputLocked) {
            renderLayout.post(() -> {
                dslrView.restorePosition();
                tooltipViewModel.hide();
                closeActivePanels();
            });
            return true;
        } else if (filterView.getVisibility() == VISIBLE && !isInputLocked) {
            // Reapplies the committed filter, resets the panel to editState, then puts a
            // non-original selected style back on top of it.
            renderLayout.post(() -> {
                applyStyleOrFilter();
                filterView.applyEditState(editState);
                seekBarGroup.setVisibility(GONE);

                closeActivePanels();

                StyleItem styleItem = styleView.getSelectedStyleItem();
                if (styleItem != null && !styleItem.isOriginal()) {
                    renderLayout.setStyle(styleItem);
                }
            });

            return true;
        } else if (beautyView.getVisibility() == VISIBLE && !isInputLocked) {
            renderLayout.post(() -> {
                beautyView.restoreSavedState();
                closeActivePanels();
            });

            return true;
        } else if (beautyTouchView.getVisibility() == VISIBLE && !isInputLocked) {
            cancelBeautyTouch();

            return true;
        } else if (styleView.getVisibility() == VISIBLE && !isInputLocked) {
            renderLayout.post(() -> {
                styleView.applyEditPowers();
                applyStyleOrFilter();
                closeActivePanels();
            });
            return true;
        } else if (confirmExit()) {
            return true;
        }

        return false;
    }

    /**
     * Removes the observers that setMedia registered for the activity, releases the tooltip
     * observers and destroys the render layout.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        beautyTouchState.getModeLiveData().removeObservers((FragmentActivity) getContext());
        beautyTouchState.getDownLiveData().removeObservers((FragmentActivity) getContext());
        beautyTouchState.getMoveLiveData().removeObservers((FragmentActivity) getContext());
        beautyTouchState.getUpLiveData().removeObservers((FragmentActivity) getContext());
        tooltipViewModel.release((FragmentActivity) getContext());
        renderLayout.onDestroy();
    }

    public void onPause() {
        renderLayout.onPause();
    }

    public void onResume() {
        renderLayout.onResume();
        beautyView.clearNumberTitleItem();
        // Switches the shared face tracker to gallery mode whenever the editor resumes.
        TrackerHolder.INSTANCE.tracker.setCameraConfig(KuruEngineWrapper.CameraConfig.Mode.GALLERY);
    }

    public void setGalleryController(GalleryHandler controller) {
        galleryHandler = controller;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * Starts an editing session: input is unlocked and the progress dialog and fake image stay up
     * until ImageLoadCallback receives the bitmap. Every panel listener and beauty touch observer
     * is installed here, so this must run before any tab is used.
     */
    public void setMedia(MediaItem mediaItem, EditTab editTab) {
        path = mediaItem.path;
        isVideo = mediaItem.isVideo();
        this.editTab = editTab;
        isInputLocked = false;
        progressDialog.showProgress(false);
        fakeImage.setVisibility(VISIBLE);
        Glide.with(getContext())
                .asBitmap()
                .load(path)
                .into(new ImageLoadCallback(this));
        // Taps are ignored while the progress dialog is showing; otherwise the tab opens first and
        // the analytics event is sent afterwards.
        bottomView.setOnBtnClickListener(item -> {
            if (progressDialog.isShowing()) return;
            switchTab(item);
            // tracking hierarchy
            switch (item) {
                case STYLE:
                    AceLogger.logEvent("edit", "bottom", "style", String.format("MT:%s", isVideo ? "video" : "photo"));
                    break;


                case FILTER:
                    AceLogger.logEvent("edit", "bottom", "filter", String.format("MT:%s", isVideo ? "video" : "photo"));
                    break;


                case BEAUTY:
                    AceLogger.logEvent("edit", "bottom", "distortion", String.format("MT:%s", isVideo ? "video" : "photo"));
                    break;


                case BEAUTY_TOUCH:
                    AceLogger.logShortEvent("edit", "bottom", "manualslim");
                    break;

                case DSLR_EFFECT:
                    AceLogger.logShortEvent("edit", "bottom", "dslr");
                    break;

            }
        });
        topView.setOnBtnClickListener(new EditTopListener(this));
        filterView.setOnBtnClickListener(new FilterBottomListener(this));
        beautyView.setOnBtnClickListener(new BeautyBottomListener(this));
        beautyTouchView.setOnBtnClickListener(new BeautyTouchBottomListener(this));
        styleView.setOnBtnClickListener(new StyleBottomListener(this));
        dslrView.setOnBtnClickListener(new DslrListener(this));

        // True starts beauty touch with pan and zoom gestures disabled and the undo and redo
        // buttons matched to the history; false or null stops it and re-enables gestures.
        beautyTouchState.getModeLiveData().observe((FragmentActivity) getContext(), enabled -> {
            if (enabled != null && enabled) {
                renderLayout.setGestureEnabled(false);
                renderLayout.startBeautyTouch();
                renderLayout.requestRender();
                beautyTouchCenterLayout.setVisibility(View.VISIBLE);
                setImageEnabled(beautyTouchUndoBtn, renderLayout.isUndoableTouchDistortion());
                setImageEnabled(beautyTouchRedoBtn, renderLayout.isRedoableTouchDistortion());
            } else {
                renderLayout.setGestureEnabled(true);
                beautyTouchCenterLayout.setVisibility(View.GONE);
                renderLayout.stopBeautyTouch();
            }
        });
        // A new stroke hides any hint, places the circle under the finger and passes the down
        // event to the render layout.
        beautyTouchState.getDownLiveData().observe((FragmentActivity) getContext(), e -> {
            tooltipViewModel.hide();

            positionTouchCircle(e.getX(), e.getY());
            setTouchCircleVisible(true);
            renderLayout.handleTouch(e);
        });
        beautyTouchState.getMoveLiveData().observe((FragmentActivity) getContext(), e -> {
            positionTouchCircle(e.getX(), e.getY());
            renderLayout.handleBeautyTouch(e);
        });
        // The undo state is read only after the queued render task has processed the stroke and
        // the result has been posted back to the UI thread.
        beautyTouchState.getUpLiveData().observe((FragmentActivity) getContext(), bucket -> {
            setTouchCircleVisible(false);
            renderLayout.onTouchUp();
            renderLayout.queueRenderTask(() -> renderLayout.post(() -> {
                beautyTouchCompareBtn.setEnabled(renderLayout.isUndoableTouchDistortion());
                setImageEnabled(beautyTouchUndoBtn, renderLayout.isUndoableTouchDistortion());
                setImageEnabled(beautyTouchRedoBtn, renderLayout.isRedoableTouchDistortion());
            }));
        });

        renderLayout.setTouchEventListener(new BeautyTouchListener(beautyTouchState));
    }

    /**
     * 탭마다 클릭한 탭에 따라, 레이아웃 변화
     */
    final void switchTab(EditTab tab) {
        switch (tab) {
            case STYLE:
                if (styleView != null) {
                    StyleItem styleItem = styleView.getSelectedStyleItem();
                    // The style seek bar is restored only for a non-original style while selection
                    // is enabled.
                    if (!styleItem.isOriginal() && styleView.isSelectionEnabled()) {
                        restoreSeekBars();
                    }
                    styleView.refreshList();
                    bottomView.setVisibility(View.GONE);

                    bottomPanelHeight = DensityUtils.dpToPx(197);

                    enterPanel(styleView);
                    renderLayout.setPreviewEnabled(true);
                }
                break;

            case FILTER:
                if (filterView != null) {
                    refreshSeekBar(true);
                    bottomPanelHeight = DensityUtils.dpToPx(197);
                    enterPanel(filterView);
                }
                break;

            case BEAUTY:
                if (beautyView != null) {
                    applyBeautySeekBar(beautyView.getSelectedBeautyItem());
                    showSeekBarGroup(true);
                    beautyView.notifyAdapterChanged();

                    bottomView.setVisibility(View.GONE);

                    bottomPanelHeight = DensityUtils.dpToPx(197);

                    enterPanel(beautyView);
                }
                break;

            case BEAUTY_TOUCH:
                if (beautyTouchView != null) {
                    bottomView.setVisibility(View.GONE);

                    bottomPanelHeight = DensityUtils.dpToPx(160);

                    beautyTouchView.reset();

                    enterPanel(beautyTouchView);

                    // The first entry starts beauty touch through the mode LiveData; later entries
                    // save a snapshot for cancelBeautyTouch and restore the buttons directly.
                    if (!beautyTouchState.isStarted()) {
                        beautyTouchState.getModeLiveData().setValue(true);
                    } else {
                        renderLayout.saveBeautyTouchSnapshot();
                        beautyTouchCenterLayout.setVisibility(View.VISIBLE);
                        renderLayout.setGestureEnabled(false);
                        setImageEnabled(beautyTouchUndoBtn, renderLayout.isUndoableTouchDistortion());
                        setImageEnabled(beautyTouchRedoBtn, renderLayout.isRedoableTouchDistortion());
                    }
                }
                break;

            case DSLR_EFFECT:
                if (dslrView != null) {
                    bottomPanelHeight = DensityUtils.dpToPx(160);
                    enterPanel(dslrView);
                    // Posted so that the main bar hides after the DSLR transition has started.
                    renderLayout.post(() -> bottomView.setVisibility(GONE));
                }
                break;
        }

        this.editTab = EditTab.DEFAULT;
    }

    /**
     * 필터 탭 선택했을때 가운데 하단 컨트롤러 바 적용 하기
     */
    private void applyFilterSeekBar(final LutFilterModel filterModel) {
        int progress = Math.round(filterView.getInitFilterPower() * 100);
        takeEffectPower.setDefaultValue(filterModel.getDefaultFilterPower(filterModel.frontInGallery));
        takeEffectPower.requestLayout();
        takeEffectPower.setEffectiveProgress(progress);
        if (filterModel.isScript()) {
            float progFloat = filterModel.getMakeUpPower();
            filterView.getSelectedFilterListModel().lutFilterModel.setMakeUpPower(progFloat);
        }
    }

    /**
     * 선택된 필터의 강도 적용
     */
    void applyFilterPower(float power) {
        filterView.setFilterPower(power);
        renderLayout.applyFilterPower(filterView.getSelectedFilterListModel().lutFilterModel);
    }

    /**
     * The default marker comes from the country factor, and the slider shows the item power times
     * 100.
     */
    final void applyBeautySeekBar(final BeautyItem beautyItem) {
        int progress = Math.round(beautyItem.getPower() * 100);
        takeEffectPower.setDefaultValue(AppUtils.getCountryFactor());
        takeEffectPower.setEffectiveProgress(progress);
    }

    /**
     * A disabled button's drawable is dimmed to alpha 102 of 255, about 40 percent.
     */
    private void setImageEnabled(ImageView imageView, boolean isEnabled) {
        imageView.setEnabled(isEnabled);
        if (isEnabled) {
            imageView.getDrawable().setAlpha(255);
            imageView.setEnabled(true);
        } else {
            imageView.getDrawable().setAlpha(102);
            imageView.setEnabled(false);
        }
    }

    /**
     * Marks the session as past its initial state. The save button is enabled as soon as any panel
     * reports a change or a manual distortion can be undone; then every visible panel is returned
     * to the main bar.
     */
    public void closeActivePanels() {
        isInitialState = false;
        seekBarGroupAnimator.cancel();
        seekBarGroup.setVisibility(View.GONE);
        if (!beautyView.hasAnyPower() && !filterView.hasChanges() && !beautyTouchView.hasPowerChanged() && !dslrView.hasValidValue() && !styleView.hasEditableSelection() && !renderLayout.isUndoableTouchDistortion()) {
            topView.setSaveButtonEnabled(false);
        } else {
            topView.setSaveButtonEnabled(true);
        }
        if (dslrView.getVisibility() == VISIBLE) {
            tooltipViewModel.hide();
            returnToMain(dslrView);
            renderLayout.setFocusMode(false);
        }
        if (filterView.getVisibility() == VISIBLE) {
            returnToMain(filterView);
        }
        if (beautyView.getVisibility() == VISIBLE) {
            returnToMain(beautyView);
        }
        if (beautyTouchView.getVisibility() == VISIBLE) {
            returnToMain(beautyTouchView);
            renderLayout.setGestureEnabled(true);
            beautyTouchCenterLayout.setVisibility(View.GONE);
        }
        if (styleView.getVisibility() == VISIBLE) {
            returnToMain(styleView);
            renderLayout.setPreviewEnabled(false);
        }
    }

    /**
     * Hides the name tooltip, lays the preview out at full screen height without the bottom mask
     * and shows the main bar again.
     */
    private void returnToMain(final View subView) {
        final View v = subView;
        tooltipNameView.clearAnimation();
        tooltipNameView.setVisibility(GONE);
        renderLayout.resetPreviewAlpha();
        layoutPreview(ScreenUtils.getScreenHeight(), previewWidth, previewHeight, false, r -> {
            EditTransition editTransition = new EditTransition();
            editTransition.setPrimary(v);
            editTransition.setHeader(topView);
            editTransition.setListener(new ViewAnimatorListener(this));
            return null;
        });
        bottomView.setVisibility(VISIBLE);
    }

    /**
     * Expects a selected makeup item; the callers in this view check it for null first.
     */
    private void applyMakeupProgress(float progress) {

        MakeupItem makeupItem = filterView.getSelectedMakeUpItem();
        makeupItem.setProgress(progress);
        renderLayout.applyMakeupPower(makeupItem, progress);
    }

    /**
     * Limits the preview to the screen height minus bottomPanelHeight and enables the bottom mask
     * so the panel does not cover the image.
     */
    private void enterPanel(final View panelView) {
        renderLayout.resetPreviewAlpha();
        layoutPreview(ScreenUtils.getScreenHeight() - bottomPanelHeight, previewWidth, previewHeight, true, r -> {
            EditTransition editTransition = new EditTransition();
            editTransition.setTertiary(topView);
            editTransition.setSecondary(panelView);
            editTransition.setTertiary(anchorView);
            editTransition.setListener(null);
            return null;
        });
    }

    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * A null item is ignored. The slider is updated only in makeup mode, while the progress is
     * applied in every case.
     */
    final void applyMakeupItem(MakeupItem item) {
        if (item == null)
            return;

        int progress = Math.round(item.getProgress() * 100);

        if (filterView.isMakeupMode()) {
            takeEffectPower.setDefaultValue(item.getDefaultValue());
            takeEffectPower.requestLayout();
            takeEffectPower.setEffectiveProgress(progress);
        }

        applyMakeupProgress(item.getProgress());
    }

    /**
     * 에러 툴팁을 보여줍니다.
     */
    public void showErrorTooltip(String message) {
        TextView tooltip = rootView.findViewById(R.id.error_tooltip);
        tooltip.setPadding(0, 0, 0, bottomPanelHeight);
        tooltip.removeCallbacks(hideErrorTooltipRunnable);
        tooltip.setText(message);
        tooltip.setVisibility(VISIBLE);
        tooltip.postDelayed(hideErrorTooltipRunnable, 2000);
    }

    /**
     * Style powers are stored as integers from 0 to 100. A stored makeup power of 75 gives 75
     * times 10 = 750 and 750 times 0.001 = 0.75, which is pushed to the render layout and written
     * back. The slider then shows the integer power of the selected tab, with the matching
     * fraction as its default marker.
     */
    private void applyStyleSeekBar(StyleItem styleItem) {
        float makeupPower = Math.round((int) (styleItem.getEditMakeupPower()) * 10) * 0.001f;
        applyStyleMakeupPower(makeupPower);
        float filterPower = Math.round((int) (styleItem.getEditFilterPower()) * 10) * 0.001f;
        applyStyleFilterPower(filterPower);

        int progress;
        float factor;
        if (seekBarFilter.isSelected()) {
            progress = (int) (styleItem.getEditFilterPower());
            factor = Math.round(styleItem.getEditFilterPower() * 10) * 0.001f;
        } else {
            progress = (int) (styleItem.getEditMakeupPower());
            factor = Math.round(styleItem.getEditMakeupPower() * 10) * 0.001f;
        }
        takeEffectPower.setDefaultValue(factor);
        takeEffectPower.requestLayout();
        takeEffectPower.setEffectiveProgress(progress);
    }

    /**
     * Writes the fraction back as a 0 to 100 integer on the selected style, so 0.4 becomes 40,
     * then renders it.
     */
    final void applyStyleMakeupPower(float progress) {
        StyleItem styleItem = styleView.getSelectedStyleItem();
        styleItem.setEditMakeupPower((int) (progress * 100));
        renderLayout.setStyleMakeupPower(progress);
    }

    final void applyStyleFilterPower(float progress) {
        StyleItem styleItem = styleView.getSelectedStyleItem();
        styleItem.setEditFilterPower((int) (progress * 100));
        renderLayout.setStyleFilterPower(progress);
    }

    /**
     * The original style falls back to the filter and makeup path and always shows the tooltip.
     * Other styles are rendered and announced only when byUser is true, but their seek bar is
     * always refreshed.
     */
    final void selectStyle(StyleItem styleItem, boolean byUser) {
        if (styleItem.isOriginal()) {
            updateSeekBarVisibility(styleItem);
            applyFilterAndMakeup();
            showStyleTooltip();
        } else {
            if (byUser) renderLayout.setStyle(styleItem);
            updateSeekBarVisibility(styleItem);
            applyStyleSeekBar(styleItem);
            if (byUser) showStyleTooltip();
        }
    }

    /**
     * 선택된 스타일이 원본이 아니면 프리뷰에 다시 적용
     */
    void reapplySelectedStyle() {
        StyleItem styleItem = styleView.getSelectedStyleItem();
        if (styleItem != null && !styleItem.isOriginal()) {
            renderLayout.setStyle(styleItem);
        }
    }

    /**
     * Hides the China-only line and text and the makeup swatch, then slides the style name in the
     * direction given by swipeToLeft.
     */
    private void showStyleTooltip() {
        tooltipChinaLine.setVisibility(GONE);
        tooltipChinaText.setVisibility(GONE);
        tooltipMakeupColor.setVisibility(GONE);
        StyleItem item = styleView.getSelectedStyleItem();
        tooltipNameText.setText(item.getName());
        tooltipNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        tooltipExplainText.setText(R.string.camera_style);
        tooltipNameView.setVisibility(GONE);
        tooltipNameView.setVisibility(View.INVISIBLE);
        int anim = swipeToLeft ? R.anim.swipe_left_filter : R.anim.swipe_right_filter;
        Animation animation = AnimationUtils.loadAnimation(getContext(), anim);
        tooltipNameView.startAnimation(animation);
    }

    /**
     * 선택된 보정 항목 이름 tooltip 표시
     */
    void showBeautyTooltip() {
        tooltipChinaLine.setVisibility(GONE);
        tooltipChinaText.setVisibility(GONE);
        tooltipMakeupColor.setVisibility(GONE);
        BeautyItem beautyItem = beautyView.getSelectedBeautyItem();
        tooltipNameText.setText(beautyItem.getBeautyTitle());
        tooltipNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        tooltipExplainText.setText("");
        tooltipNameView.setVisibility(GONE);
        tooltipNameView.setVisibility(View.INVISIBLE);
        tooltipNameView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.beauty_fade_in));
    }

    /**
     * 화장 이름과 컬러 tooltip 표시
     */
    void showMakeupTooltip(MakeupItem item) {
        tooltipNameView.setVisibility(GONE);
        tooltipNameView.setVisibility(VISIBLE);
        tooltipChinaLine.setVisibility(GONE);
        tooltipChinaText.setVisibility(GONE);
        tooltipNameText.setText(item.getDisplayName());
        tooltipNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        tooltipExplainText.setText(R.string.camera_slide_makeup);
        tooltipExplainText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tooltipMakeupColor.setCardBackgroundColor(item.getThumbnailColor());
        tooltipMakeupColor.setVisibility(VISIBLE);
        tooltipMakeupColor.setRadius(DensityUtils.dpToPx(5));
        tooltipNameView.requestLayout();
        tooltipNameView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.swipe_left_filter));
    }

    /**
     * 필터 이름 tooltip 표시. 중국 지역이면 표시 이름도 함께 보여줌.
     */
    void showFilterTooltip(boolean toLeft) {
        tooltipNameView.setVisibility(GONE);
        tooltipNameView.setVisibility(VISIBLE);
        tooltipMakeupColor.setVisibility(GONE);
        tooltipExplainText.setVisibility(VISIBLE);
        FilterItemInfo filterItemInfo = filterView.getSelectedFilterListModel().filterItemInfo;
        if (Region.CHINA == RegionHolder.currentRegion) {
            tooltipChinaLine.setVisibility(VISIBLE);
            tooltipChinaText.setVisibility(VISIBLE);
            tooltipNameText.setText(filterItemInfo.getIconName());
            tooltipNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            tooltipChinaText.setText(filterItemInfo.getDisplayName());
            tooltipChinaText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            tooltipExplainText.setText(R.string.camera_slide_filter);
            tooltipExplainText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        } else {
            tooltipNameText.setText(filterItemInfo.getIconName());
            tooltipNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            tooltipExplainText.setText(R.string.camera_slide_filter);
            tooltipExplainText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
        tooltipNameView.requestLayout();
        int anim = toLeft ? R.anim.swipe_left_filter : R.anim.swipe_right_filter;
        tooltipNameView.startAnimation(AnimationUtils.loadAnimation(getContext(), anim));
    }

    /**
     * The seek bar is shown only for a non-original style while selection is enabled; otherwise it
     * is hidden.
     */
    private void updateSeekBarVisibility(StyleItem item) {
        if (!item.isOriginal() && styleView.isSelectionEnabled()) {
            restoreSeekBars();
        } else {
            seekBarGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Centres the circle on the touch point: x 300 with a dimension of 100 gives a start margin of
     * 250. Adding 0.5 before the int cast rounds non-negative values. The end and bottom
     * constraints are cleared so that the margins position the circle.
     */
    private void positionTouchCircle(float x, float y) {
        int dimen = beautyTouchState.getBrushSize().getDimensionDp();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) beautyTouchCircle.getLayoutParams();
        lp.setMarginStart((int) (x - (dimen / 2f) + 0.5f));
        lp.topMargin = (int) (y - (dimen / 2f) + 0.5f);
        beautyTouchCircle.setLayoutParams(lp);

        ConstraintSet set = new ConstraintSet();
        ConstraintLayout constraintLayout = rootView.findViewById(R.id.beauty_touch_center_layout);
        set.clone(constraintLayout);

        set.clear(R.id.beauty_touch_circle, ConstraintSet.END);
        set.clear(R.id.beauty_touch_circle, ConstraintSet.BOTTOM);
        set.applyTo(constraintLayout);
    }

    /**
     * The preview width is the screen's short side and its height follows the w to h ratio. If
     * that is taller than maxHeight both shrink: 1080 wide for a 1000 by 2000 image gives 2160,
     * and with maxHeight 1569 the result is about 784 by 1569.
     */
    final void layoutPreview(int maxHeight, int w, int h, boolean enableBottomMask, Function1<Rect, Void> callback) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) seekBarGroup.getLayoutParams();
        // The seek bar sits 60 dp below the top edge of the panel.
        layoutParams.bottomMargin = bottomPanelHeight - DensityUtils.dpToPx(60);
        seekBarGroup.setLayoutParams(layoutParams);
        seekBarGroup.requestLayout();

        int width = DeviceUtils.getScreenShortSide();
        int height = (int) (width / (float) w * h);
        if (height > maxHeight) {
            width = (int) (width * (maxHeight / (float) height));
            height = maxHeight;
        }

        renderLayout.setBottomMargin(enableBottomMask, bottomPanelHeight);
        renderLayout.requestLayout();
        renderLayout.post(() -> renderLayout.requestRender());

        Rect bounds = new Rect();
        // With the mask on and room to spare, the image is centred in the space above the panel;
        // if it fills that space it starts at the top; without the mask it is centred on the full
        // screen.
        boolean includeMargin = height < ScreenUtils.getScreenHeight() - bottomPanelHeight;
        if (enableBottomMask && includeMargin) {
            bounds.top = (ScreenUtils.getScreenHeight() - (bottomPanelHeight + height)) / 2;
            bounds.bottom = bounds.top + height;
        } else if (enableBottomMask && !includeMargin) {
            bounds.top = 0;
            bounds.bottom = height;
        } else {
            bounds.top = (ScreenUtils.getScreenHeight() - height) / 2;
            bounds.bottom = bounds.top + height;
        }

        bounds.left = (ScreenUtils.getScreenWidth() - width) / 2;
        bounds.right = ScreenUtils.getScreenWidth() - bounds.left;
        if (callback != null) {
            callback.invoke(bounds);
        }

        // The name tooltip sits half of the free space above the image plus one fifth of the image
        // height from the top.
        int tooltipTopMargin = (int) ((ScreenUtils.getScreenHeight() - bottomPanelHeight - height) * (1 / 2f));
        tooltipTopMargin += (int) (height * (1 / 5f));
        RelativeLayout.LayoutParams tootlipLayoutParams = (RelativeLayout.LayoutParams) tooltipNameView.getLayoutParams();
        tootlipLayoutParams.topMargin = tooltipTopMargin;
        tooltipNameView.setLayoutParams(tootlipLayoutParams);
        tooltipNameView.requestLayout();
    }

    /**
     * The dialog is cancelable; the confirm button uses the exit label and the negative button
     * uses the cancel label.
     */
    public void showConfirmDialog(int message, DialogInterface.OnClickListener onConfirm, DialogInterface.OnClickListener onCancel) {
        PopupDialog.Builder builder = new PopupDialog.Builder((Activity) getContext());
        builder.setMessage(message);

        builder.setPositiveButton(R.string.common_exit, onConfirm);
        builder.setNegativeButton(R.string.common_cancel, onCancel);
        builder.setCancelable(true);
        builder.show();
    }
}
