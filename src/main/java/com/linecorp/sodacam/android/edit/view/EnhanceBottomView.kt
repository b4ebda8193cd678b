/*
 * Bottom panel for the enhance edit mode, with cancel and confirm buttons and a portrait tab and a
 * background tab, each showing a horizontal thumbnail list of enhance modes. Clicking an item
 * pushes the mode into the activity-scoped EnhanceViewModel. If the temp file pair for the current
 * portrait and background modes is not ready, the item is marked as downloading. The choice is
 * then sent to the host listener. While the view is visible it subscribes to the view model's
 * progress and status streams and to its own tab subject, dimming the panel during loading and
 * re-selecting items when status settles. The view is its own LifecycleOwner and collects the
 * model-info flow while STARTED, passing results to setExistFace through ExistFaceCollector.
 */
package com.linecorp.sodacam.android.edit.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.linecorp.sodacam.android.beauty.face.shape.HorizontalRecyclerViewItemDecoration
import com.linecorp.sodacam.android.edit.EditModeType
import com.linecorp.sodacam.android.edit.enhance.EnhanceListAdapter
import com.linecorp.sodacam.android.edit.enhance.EnhanceViewModel
import com.linecorp.sodacam.android.edit.enhance.model.EnhanceMode
import com.linecorp.sodacam.android.edit.enhance.widget.EnhanceTempFileHelper
import com.fendezo.soda.android.R

import kotlinx.coroutines.launch

import unnamed.AnalyticsLogger as Analytics
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.disposables.CompositeDisposable
import unnamed.EnhanceListModel as EnhanceItem
import unnamed.EnhanceItemClickListener
import unnamed.ResourceDimens
import unnamed.ScreenSizeHelper
import unnamed.ViewUtils2 as ViewVisibility
import com.linecorp.sodacam.android.utils.addTo
import unnamed.nnValue

class EnhanceBottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), LifecycleOwner, LifecycleEventObserver {
    /**
     * Scoped to the hosting activity, so other users of that activity share this instance; the
     * cast throws ClassCastException if the context is not a FragmentActivity.
     */
    private val enhanceViewModel = ViewModelProvider(context as FragmentActivity).get(
        EnhanceViewModel::class.java)
    /**
     * Last value given to setEnable; starts false, so the contents stay hidden until a progress
     * emission enables the panel.
     */
    private var enabled = false

    /**
     * Inflated with attachToRoot false and added in init; the lookups below search this inflated
     * tree, so they work before addView runs.
     */
    private val rootView : View = (getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        .inflate(R.layout.enhance_bottom_layout, this, false)
    private val cancelButton = rootView.findViewById<ImageView>(R.id.cancel)!!
    private val confirmButton = rootView.findViewById<ImageView>(R.id.confirm)!!
    private val contentsLayout = rootView.findViewById<ConstraintLayout>(R.id.contents_layout)!!
    private val modeGroup = rootView.findViewById<View>(R.id.mode_group)!!
    private val faceList = rootView.findViewById<RecyclerView>(R.id.face_list)!!
    private val bgList = rootView.findViewById<RecyclerView>(R.id.bg_list)!!
    private val portraitTab = rootView.findViewById<TextView>(R.id.enhance_portrait)!!
    private val bgTab = rootView.findViewById<TextView>(R.id.enhance_bg)!!

    /**
     * Assigned in init because their click callbacks use the lists and the view model.
     */
    private val portraitAdapter: EnhanceListAdapter
    private val bgAdapter: EnhanceListAdapter

    /**
     * Advances only through onStateChanged, so lifecycleScope work launched in init waits until
     * lifecycle events are forwarded here.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    /**
     * Lazy, so the helper is created only when configureThumbList first reads the screen width.
     */
    private val screenSizeHelperLazy = lazy { ScreenSizeHelper(context) }
    private val screenSizeHelper: ScreenSizeHelper by screenSizeHelperLazy

    interface EnhanceBottomListener {
        fun onPortraitModeSelected(mode: EnhanceMode)
        fun onBgModeSelected(mode: EnhanceMode)
        fun onTabSelected(tab: EnhanceTab)
        fun onConfirm()
        fun onCancel()
        fun onRequestBlocked()
        fun onEnableChanged(enabled: Boolean)
    }

    var onBtnClickListener: EnhanceBottomListener? = null
        set(value) {
            // Also handed to the view model so it can call the host directly.
            enhanceViewModel.bottomViewListener = value
            field = value
        }

    /**
     * Created with PORTRAIT, so each new subscriber gets a tab at once.
     */
    var currentTab : BehaviorSubject<EnhanceTab> = BehaviorSubject.createDefault(EnhanceTab.PORTRAIT)

    override val lifecycle: Lifecycle get() = lifecycleRegistry
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        lifecycleRegistry.handleLifecycleEvent(event)
    }

    init {
        addView(rootView)

        rootView.findViewById<TextView>(R.id.bottom_title_text)!!.setText(EditModeType.ENHANCE.txtId)

        cancelButton.setOnClickListener { onBtnClickListener?.onCancel() }
        confirmButton.setOnClickListener { onBtnClickListener?.onConfirm() }
        faceList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        portraitAdapter = EnhanceListAdapter(object : EnhanceItemClickListener {
            override fun onItemClick(model: EnhanceMode) {
                Analytics.sendClick("edit", "enhance", "portrait", model.nclickCode)
                // Analytics is already sent, but while a request is running the click is rejected
                // and the host is told.
                if (enhanceViewModel.statusSubject.nnValue == EnhanceViewModel.Status.REQUEST) {
                    onBtnClickListener?.onRequestBlocked()
                    return
                }
                // Stored before the pair check, so the check uses the new portrait mode with the
                // current background mode.
                enhanceViewModel.portraitModeSubject.onNext(model)

                // 임시 파일이 준비되지 않았으면 다운로드 중으로 표시
                if (!EnhanceTempFileHelper.hasPairFile(
                        enhanceViewModel.portraitModeSubject.nnValue,
                        enhanceViewModel.bgModeSubject.nnValue)) {

                    (faceList.adapter as EnhanceListAdapter).markDownloading(EnhanceItem(model))
                }
                onBtnClickListener?.onPortraitModeSelected(model)
            }
        }, EnhanceItem.portraitDefault())
        faceList.adapter = portraitAdapter
        portraitAdapter.submitList(EnhanceMode.faceModes().map { EnhanceItem(it) })
        // Lays out and centres or left-aligns the list using its item count.
        configureThumbList(faceList, EnhanceMode.faceModes().size)

        bgList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        bgAdapter = EnhanceListAdapter(object : EnhanceItemClickListener {
            override fun onItemClick(model: EnhanceMode) {
                Analytics.sendClick("edit", "enhance", "background", model.nclickCode)

                // Choosing no background skips the REQUEST block: the mode is stored and
                // clearEnhance cancels running jobs, so the background can be turned off
                // mid-request.
                if (model == EnhanceMode.NONE) {
                    enhanceViewModel.bgModeSubject.onNext(model)
                    clearEnhance()
                    return
                }

                if (enhanceViewModel.statusSubject.nnValue == EnhanceViewModel.Status.REQUEST) {
                    onBtnClickListener?.onRequestBlocked()
                    return
                }
                enhanceViewModel.bgModeSubject.onNext(model)

                // 임시 파일이 준비되지 않았으면 다운로드 중으로 표시
                if (!EnhanceTempFileHelper.hasPairFile(
                        enhanceViewModel.portraitModeSubject.nnValue,
                        enhanceViewModel.bgModeSubject.nnValue)) {

                    (bgList.adapter as EnhanceListAdapter).markDownloading(EnhanceItem(model))
                }

                onBtnClickListener?.onBgModeSelected(model)
            }
        }, EnhanceItem.none(), true)
        bgList.adapter = bgAdapter
        bgAdapter.submitList(EnhanceMode.bgModes().map { EnhanceItem(it) })
        configureThumbList(bgList, EnhanceMode.bgModes().size)

        // The subject change recolors the tabs through the subscription made in
        // subscribeViewModel; the host is told as well.
        portraitTab.setOnClickListener {
            currentTab.onNext(EnhanceTab.PORTRAIT)
            onBtnClickListener?.onTabSelected(EnhanceTab.PORTRAIT)
        }
        bgTab.setOnClickListener {
            currentTab.onNext(EnhanceTab.BG)
            onBtnClickListener?.onTabSelected(EnhanceTab.BG)
        }

        // Collection starts each time the lifecycle reaches STARTED and is cancelled when it falls
        // below.
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                enhanceViewModel.modelInfoFlow.collect(
                    ExistFaceCollector(
                        this@EnhanceBottomView
                    )
                )
            }
        }
    }

    private val disposables = CompositeDisposable()
    /**
     * True when subscriptions were live at detach, so attaching again restores them.
     */
    private var resubscribeOnAttach = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resubscribes only if subscriptions existed before detach and the view is still visible;
        // clearing first keeps subscriptions from stacking.
        if (resubscribeOnAttach && visibility == View.VISIBLE) {
            disposables.clear()
            subscribeViewModel()
        }
        resubscribeOnAttach = false
    }

    override fun onDetachedFromWindow() {
        // A non-empty container means subscribeViewModel had run and not been cleared.
        resubscribeOnAttach = disposables.size() > 0
        disposables.clear()
        super.onDetachedFromWindow()
    }
    /**
     * Visibility drives the subscriptions: VISIBLE clears and subscribes again, so repeated calls
     * never stack; any other value drops them.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            disposables.clear()
            subscribeViewModel()
        } else {
            disposables.clear()
        }

    }

    /**
     * Changes alpha and button clickability only; list item clicks are still handled, and the
     * REQUEST check guards them instead.
     */
    private fun setEnable(enable: Boolean) {
        if (enable) {
            rootView.alpha = 1F
            confirmButton.isClickable = true
            cancelButton.isClickable = true
            onBtnClickListener?.onEnableChanged(true)
        } else {
            rootView.alpha = 0.5F
            confirmButton.isClickable = false
            cancelButton.isClickable = false
            onBtnClickListener?.onEnableChanged(false)
        }
        enabled = enable
    }

    /**
     * Adds one decoration per call, so it is meant to be called once per list, as init does.
     */
    private fun configureThumbList(rv: RecyclerView, itemCnt: Int) {
        val itemWidth = ResourceDimens.getDimen(R.dimen.edit_enhance_thumb_width)
        val itemGap = ResourceDimens.getDimen(R.dimen.edit_enhance_thumb_margin)
        val startEndMargin = ResourceDimens.getDimen(R.dimen.edit_enhance_thumb_margin_end)
        rv.addItemDecoration(
            HorizontalRecyclerViewItemDecoration(
            startEndMargin, startEndMargin, itemGap)
        )

        val screenWidth = screenSizeHelper.getScreenWidth()
        // With width 60, gap 8, end margin 16 and 4 items, the total is 240+16+24+16 = 296; on a
        // 360-wide screen the list is tied to both parent edges and centred.
        val constraintSet = ConstraintSet()
        constraintSet.clone(contentsLayout)
        // 목록이 화면보다 좁으면 양쪽에 연결해 가운데 정렬
        if (itemWidth * itemCnt + startEndMargin + (itemCnt - 1) * itemGap + startEndMargin < screenWidth) {
            constraintSet.connect(rv.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.connect(rv.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        } else {
            constraintSet.connect(rv.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            // A list too wide for the screen is anchored at the parent start only, so its end is
            // not tied to the parent.
            constraintSet.clear(rv.id, ConstraintSet.END)
        }
        constraintSet.applyTo(contentsLayout)
    }

    /**
     * Contents stay hidden until a progress emission finds the panel enabled and ready.
     */
    fun reset() {
        enhanceViewModel.portraitModeSubject.onNext(EnhanceMode.NONE)
        enhanceViewModel.bgModeSubject.onNext(EnhanceMode.NONE)
        ViewVisibility.setVisible(contentsLayout, false)
        portraitAdapter.clear()
        bgAdapter.clear()
    }

    /**
     * Emits a refresh and cancels jobs. Background items still marked as downloading are then
     * retried.
     */
    fun clearEnhance() {
        enhanceViewModel.emitRefresh()
        enhanceViewModel.cancelJobs()
        bgAdapter.retryDownloadingItems()
    }

    private fun subscribeViewModel() {
        // Only distinct progress values pass. Each one re-reads the status to set the enabled
        // state, the face selection and the contents visibility.
        enhanceViewModel.progressObservable
            .distinctUntilChanged()
            .subscribe { _ ->
                setEnable(!enhanceViewModel.statusSubject.nnValue.isLoading)
                // This also resets the list selections and the current tab on every distinct
                // progress value.
                setExistFace(enhanceViewModel.modelInfo.hasPositions())
                ViewVisibility.setVisible(contentsLayout, enabled && enhanceViewModel.statusSubject.nnValue.isReady)
            }
            .addTo(disposables)

        // BehaviorSubject replays the current tab, so colors and list visibility are set as soon
        // as this subscribes.
        currentTab.subscribe { updateTabColors() }
            .addTo(disposables)

        // Errors go to an empty handler, so the subscription ends without a crash.
        enhanceViewModel.statusSubject
            .subscribe ({
                refreshAdapters(it)
            }, {}).addTo(disposables)
    }

    private fun updateTabColors() {
        // BehaviorSubject.value is nullable; the else branch leaves the views unchanged when it is
        // null.
        when (currentTab.value) {
            EnhanceTab.PORTRAIT -> {
                portraitTab.setTextColor(ResourceDimens.getColor(R.color.point))
                bgTab.setTextColor(ResourceDimens.getColor(R.color.gray50))
                ViewVisibility.show(faceList)
                ViewVisibility.setVisible(bgList, false)
            }
            EnhanceTab.BG -> {
                portraitTab.setTextColor(ResourceDimens.getColor(R.color.gray50))
                bgTab.setTextColor(ResourceDimens.getColor(R.color.point))
                ViewVisibility.setVisible(faceList, false)
                ViewVisibility.show(bgList)
            }
            else -> {}
        }
    }

    private fun refreshAdapters(status : EnhanceViewModel.Status) {
        // Selection follows the stored modes only when status is ready or NONE, so selections do
        // not jump during loading.
        if (status.isReady || status == EnhanceViewModel.Status.NONE) {
            portraitAdapter.selectItem(EnhanceItem(enhanceViewModel.portraitModeSubject.nnValue))
            bgAdapter.selectItem(EnhanceItem(enhanceViewModel.bgModeSubject.nnValue))
        }
    }

    /**
     * With a face, the portrait default is selected, the background is set to none, the mode group
     * is shown and the portrait tab opens. Without one, portrait is none, the background default
     * is selected, the group is hidden and the background tab opens.
     */
    fun setExistFace(existFace: Boolean) {
        if (existFace) {
            portraitAdapter.selectItem(EnhanceItem.portraitDefault())
            bgAdapter.selectItem(EnhanceItem.none())
        } else {
            portraitAdapter.selectItem(EnhanceItem.none())
            bgAdapter.selectItem(EnhanceItem.backgroundDefault())
        }
        ViewVisibility.setVisible(modeGroup, existFace)
        currentTab.onNext(if (existFace) EnhanceTab.PORTRAIT else EnhanceTab.BG)
    }

    enum class EnhanceTab { PORTRAIT, BG }
}
