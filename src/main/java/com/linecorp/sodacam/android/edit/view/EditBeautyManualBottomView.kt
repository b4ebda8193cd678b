/*
 * Manual beauty-editing bottom panel: it inflates a layout with cancel and confirm buttons, a
 * horizontal beauty-item list and a category tab strip, and keeps the list selection and the
 * highlighted tab in step. Construction runs initViews (inflate, look up views, build the smooth
 * scroller and tab clicks), then setupButtons, then setupRecyclerView. The list fills only after
 * setBeautyViewModel, when the view model reports its data is initialized. Taps on items or tabs
 * set the view model's selection and report it to the BeautyActionListener, while user drags move
 * the highlighted tab to the category of the leftmost visible item.
 */
package com.linecorp.sodacam.android.edit.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.beauty.GalleryBeautyListAdapter
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyListItem
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.GalleryFaceSkinManualViewModel
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.linecorp.sodacam.android.view.widget.EditTabLayout
import com.fendezo.common.beauty.domain.BeautyResources as BeautyResourceHelper
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.CategoryType
import com.fendezo.soda.android.R
import unnamed.AnalyticsLogger as Analytics
import io.reactivex.android.schedulers.AndroidSchedulers as AppSchedulers
import unnamed.CategoryTitleMapper
import unnamed.DimensionUtils
import io.reactivex.disposables.CompositeDisposable as DisposableContainer
import com.linecorp.sodacam.android.utils.addTo
import unnamed.nnValue
import io.reactivex.rxkotlin.toObservable

@StabilityInferred(parameters = 0)
class EditBeautyManualBottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private lateinit var root : View
    private var cancelButton : View? = null
    private var confirmButton : View? = null
    private lateinit var galleryBeautyListAdapter: GalleryBeautyListAdapter
    private lateinit var beautyListRecyclerView: RecyclerView
    private lateinit var faceListLayoutManager: CenterLayoutManager
    private var categoryLayout: EditTabLayout? = null

    private lateinit var beautyResourceHelper: BeautyResourceHelper

    private var actionListener: BeautyActionListener? = null

    private var smoothScroller: LinearSmoothScroller? = null
    /**
     * Set by any touch on the list and cleared by programmatic smooth scrolls, so only user-driven
     * scrolling updates the selected tab.
     */
    private var isTouching = false
    private var beautyViewModel: FaceBeautyViewModel? = null
    /**
     * Starts at -1, which matches LinearSmoothScroller.SNAP_TO_START; the smooth scroller reads it
     * for both alignment and scroll duration.
     */
    private var snapPreference: Int = SNAP_PREF_NULL
    private val disposables = DisposableContainer()

    /**
     * One-shot flag passed to the adapter on the next selection change and then cleared by the
     * onChangedSelectedItem subscriber.
     */
    var directExpand = false
    private var selectedCategory: CategoryType? = null

    /**
     * Holds distinct categories in first-appearance order, so a tab index equals that category's
     * index here.
     */
    private val mutableCategoryTypeList = ArrayList<CategoryType>()
    val categoryTypeList: List<CategoryType>
        get() = mutableCategoryTypeList

    init {
        initViews()
        setupButtons()
        setupRecyclerView()
        // Starting at NONE means the first scroll-driven category that is not NONE always differs
        // and moves the indicator.
        selectedCategory = CategoryType.NONE
    }

    private fun setupButtons() {
        // The !! relies on initViews having run first, which init guarantees.
        cancelButton!!.setOnClickListener {
            actionListener?.onCancel()
        }

        confirmButton!!.setOnClickListener {
            actionListener?.onConfirm()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A disposed CompositeDisposable disposes anything added later, so subscriptions made
        // after detaching end at once.
        disposables.dispose()
    }

    fun setBeautyViewModel(faceBeautyViewModel: FaceBeautyViewModel) {
        this.beautyViewModel = faceBeautyViewModel

        // Only true emissions rebuild the list, and on the main thread because the refresh touches
        // views.
        faceBeautyViewModel.onDataInitialized
            .filter { it }
            .observeOn(AppSchedulers.mainThread())
            .subscribe {
                refreshBeautyList()
            }.addTo(disposables)

        // No observeOn here, so the adapter is updated on whichever thread emits the selection
        // change.
        faceBeautyViewModel.onChangedSelectedItem
            .subscribe {
                galleryBeautyListAdapter.selectBeauty(it, directExpand)
                directExpand = false
            }.addTo(disposables)
    }

    private fun scrollToSelectedPosition() {
        val selectedPosition = galleryBeautyListAdapter.selectedPosition
        // A negative position means nothing is selected, so no scroll happens.
        if (selectedPosition >= 0) {
            faceListLayoutManager.setCenterOffset(0)
            faceListLayoutManager.setCenterScroll(true)
            // Posting defers the scroll until after pending layout, so positions are current.
            beautyListRecyclerView.post { beautyListRecyclerView.smoothScrollToPosition(selectedPosition) }
        }
    }

    fun setOnBtnClickListener(onBtnClickListener: BeautyActionListener) {
        this.actionListener = onBtnClickListener
    }

    private fun buildNewMarkTag(beauty: Beauty) = "edit_retouch_${beauty.keyName}"

    private fun refreshBeautyList() {
        // The !! means setBeautyViewModel must have been called before data initialization fires.
        val faceBeautyList = beautyViewModel!!.createFaceBeautyItemList()
        galleryBeautyListAdapter.setFaceBeautyList(faceBeautyList)

        // An empty list still reaches the adapter, but the existing tabs are kept.
        if (faceBeautyList.isNotEmpty()) {
            mutableCategoryTypeList.clear()
            mutableCategoryTypeList.addAll(faceBeautyList.map { it.beauty.category }.distinct())

            categoryLayout?.apply {
                setCategoryList(mutableCategoryTypeList.map { CategoryTitleMapper.getTitleRes(it) })
            }

            // The indicator resets to the first tab after every non-empty refresh.
            categoryLayout?.setIndicatorPosition(0)
        }
    }

    private fun setupRecyclerView() {
        beautyResourceHelper = BeautyResourceHelper(context)
        galleryBeautyListAdapter =
            GalleryBeautyListAdapter(beautyResourceHelper, object : GalleryBeautyListAdapter.Listener {
                override fun onClickErase() {
                    Analytics.sendEvent("edit", "skinManual", "erase", "NBP:" + beautyViewModel!!.getSelectedBeauty().keyName)

                    (beautyViewModel as GalleryFaceSkinManualViewModel).isEraseMode.onNext(true)
                }

                override fun onClickBeautyItem(item: FaceBeautyListItem) {
                    Analytics.sendEvent("edit", "skinManual", "beautyPartsBtn", "NBP:" + item.beauty.keyName)

                    // Tapping the already selected item does nothing unless erase mode is on, in
                    // which case the tap leaves erase mode and reselects the item.
                    if (item.beauty == beautyViewModel!!.getSelectedBeauty() && !isEraseMode()) {
                        return
                    }

                    (beautyViewModel as GalleryFaceSkinManualViewModel).isEraseMode.onNext(false)

                    setBeauty(item)
                }

                override fun isBeautyMode(): Boolean {
                    return true
                }

                override fun isModified(item: FaceBeautyListItem): Boolean {
                    return false
                }

                override fun isVipMark(item: FaceBeautyListItem): Boolean {
                    return item.beauty.isVipOnly
                }

                override fun isOneTouchEnabled(): Boolean {
                    // Gives false when no view model is set or oneTouchOn does not hold true.
                    return beautyViewModel?.oneTouchOn?.nnValue == true
                }

                override fun isEraseMode(): Boolean {
                    return (beautyViewModel as GalleryFaceSkinManualViewModel).isEraseMode.nnValue
                }

                override fun getNewMarkTag(item: FaceBeautyListItem): String {
                    return buildNewMarkTag(item.beauty)
                }
            }, NEW_MARK_FILE_PREFIX)

        beautyListRecyclerView.adapter = galleryBeautyListAdapter
        faceListLayoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
        beautyListRecyclerView.layoutManager = faceListLayoutManager
        // Items are spaced by 20dp converted to pixels.
        beautyListRecyclerView.addItemDecoration(LinearItemDecoration(DimensionUtils.dpToPx(20f)))

        beautyListRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only touch-driven scrolling changes the category.
                if (isTouching || snapPreference != SNAP_PREF_CENTER) {
                    if (isTouching) {
                        val canScrollRight = beautyListRecyclerView.canScrollHorizontally(1)
                        val layoutManager = beautyListRecyclerView.layoutManager as LinearLayoutManager
                        // Once the list can't scroll further right, the last item decides the
                        // category, so the final tab can be reached even if its first item never
                        // becomes leftmost; for example, with 12 items the check uses position 11.
                        val position = if (canScrollRight) layoutManager.findFirstVisibleItemPosition() else galleryBeautyListAdapter.getItemCount() - 1
                        val category = galleryBeautyListAdapter.getBeautyItem(position).beauty.category
                        if (category != CategoryType.NONE) {
                            setSelectedCategory(category)
                        }
                    }
                }
            }
        })
        // Returning false leaves the touch for the RecyclerView to scroll; the listener only
        // records that a user touched it.
        beautyListRecyclerView.setOnTouchListener { _: View?, _: MotionEvent? ->
            isTouching = true
            false
        }
    }

    private fun setBeauty(item: FaceBeautyListItem) {
        // An id not found in the adapter gives a negative position and leaves the adapter's
        // selection unchanged.
        val position = galleryBeautyListAdapter.getPosition(item.beauty.id)
        if (position >= 0) {
            galleryBeautyListAdapter.selectedPosition = position
        }

        // Picking the last item asks the adapter to expand directly on the coming selection
        // change.
        if (position == galleryBeautyListAdapter.getItemCount() - 1) {
            directExpand = true
        }

        // The view model is updated before the listener hears of it; true marks the selection as a
        // user item tap.
        beautyViewModel!!.setSelectedItem(item.beauty)
        actionListener!!.onBeautySelected(item, true)

        scrollToSelectedPosition()
    }

    fun resetBeautySelection() {
        beautyViewModel?.setSelectedItem(Beauty.NONE)

        // Jumps back to the start without animation before the view model resets every value.
        beautyListRecyclerView.scrollToPosition(0)
        beautyViewModel!!.resetAll()
    }

    private fun setSelectedCategory(categoryType: CategoryType) {
        // Repeated calls for the same category return early, so scrolling within a category does
        // not re-move the indicator.
        if (this.selectedCategory == categoryType) {
            return
        }

        this.selectedCategory = categoryType

        // A category missing from the list gives -1 from indexOf, which is passed on to the tab
        // layout as is.
        val category = mutableCategoryTypeList.indexOf(categoryType)
        categoryLayout!!.setIndicatorPosition(category)
    }

    private fun smoothScrollToPosition(position: Int, customCenterSnapPreference: Int) {
        // Clearing isTouching keeps this programmatic scroll from changing tabs as it moves.
        isTouching = false
        snapPreference = customCenterSnapPreference

        smoothScroller!!.targetPosition = position
        beautyListRecyclerView.layoutManager!!.startSmoothScroll(smoothScroller)
    }

    fun setupSmoothScroller() {
        val context = context

        smoothScroller = object : LinearSmoothScroller(context) {
            // The snapPreference parameter here shadows the class field.
            public override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
                return when (snapPreference) {
                    SNAP_PREF_CENTER -> {
                        // Example: box 0..1000 and view 100..300 give centers 500 and 200, so the
                        // view shifts by 300 to sit centered.
                        val boxCenter = boxStart + (boxEnd - boxStart) / 2
                        val viewCenter = viewStart + (viewEnd - viewStart) / 2
                        boxCenter - viewCenter
                    }

                    else -> {
                        super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference)
                    }
                }
            }

            override fun getHorizontalSnapPreference(): Int {
                // Reads the class field, which smoothScrollToPosition sets before each scroll
                // starts.
                return snapPreference
            }

            override fun calculateTimeForScrolling(dx: Int): Int {
                // Any preference other than -1 doubles the library's duration, so 100 ms becomes
                // 200 ms.
                val timeCorrection = if (snapPreference == SNAP_PREF_NULL) 1 else 2
                return super.calculateTimeForScrolling(dx) * timeCorrection
            }
        }

        categoryLayout!!.run {
            setAnimation(true)
            setUnderLine(false)
            setCustomTabView(
                com.fendezo.soda.android.R.layout.edit_common_category_list_item,
                com.fendezo.soda.android.R.id.category_name
            )

            setOnItemClickListener {
                // An out-of-range index falls back to NONE instead of throwing.
                val categoryType = mutableCategoryTypeList.getOrNull(it) ?: CategoryType.NONE

                setSelectedCategory(categoryType)

                val primaryFaceBeauty = galleryBeautyListAdapter.getFirstBeautyItem(categoryType)

                if (primaryFaceBeauty != null) {
                    val position = galleryBeautyListAdapter.getPosition(primaryFaceBeauty.beauty.id)
                    if (position != -1) {
                        // Tab taps always request direct expansion of the category's first item.
                        directExpand = true

                        beautyViewModel!!.setSelectedItem(primaryFaceBeauty.beauty)
                        actionListener!!.onBeautySelected(primaryFaceBeauty, false)
                        // The first tab scrolls to position 0 rather than to its first item; false
                        // tells the listener this selection came from a tab, and -1 aligns the
                        // item to the start.
                        smoothScrollToPosition(if (it == 0) 0 else position, -1)
                    }
                }
            }
        }
    }

    fun initViews() {
        // Inflated with attachToRoot false and then added, so root is the inflated layout itself.
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        root = layoutInflater.inflate(R.layout.edit_beauty_manual_bottom_view_layout, this, false)
        addView(root)

        // rootView is the topmost ancestor; during construction that is this view, so lookups
        // search the layout just added.
        cancelButton = rootView.findViewById(R.id.cancel)
        confirmButton = rootView.findViewById(R.id.confirm)
        beautyListRecyclerView = rootView.findViewById(R.id.edit_beauty_list_view)!!
        categoryLayout = rootView.findViewById(R.id.category_layout)
        rootView.findViewById<TextView>(R.id.bottom_title_text)!!.apply {
            text = ""
        }

        // Must follow the categoryLayout lookup, since setupSmoothScroller uses it with !!.
        setupSmoothScroller()
    }

    interface BeautyActionListener {
        fun onConfirm()

        /**
         * isUser is true for item taps and false for tab taps.
         */
        fun onBeautySelected(selectedItem: FaceBeautyListItem, isUser: Boolean)

        fun onCancel()
    }

    companion object {
        private const val SNAP_PREF_NULL = -1
        /**
         * Only used in comparisons here; the sole call of smoothScrollToPosition passes -1.
         */
        private const val SNAP_PREF_CENTER = 10
        private const val NEW_MARK_FILE_PREFIX = "edit_skin_"
    }
}
