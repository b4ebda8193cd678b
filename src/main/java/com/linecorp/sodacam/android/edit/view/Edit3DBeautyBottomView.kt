/*
 * Shows a bottom panel with a title, cancel and confirm buttons, and a horizontal list of beauty
 * items whose selection and powers live in a view model. Every constructor runs initView, which
 * finds the views, binds the buttons and builds the adapter, layout manager and decoration, in
 * that order because later steps use the found views through !!. setBeautyViewModel subscribes to
 * the view model's streams and rebuilds the list on each change; item clicks go through
 * selectBeauty to both the view model and the outer listener. saveBeauty records the selected
 * position and undo restores it. Scrolling is posted to the list so centering runs after layout.
 */
package com.linecorp.sodacam.android.edit.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView

import com.linecorp.sodacam.android.beauty.GalleryBeautyListAdapter
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyListItem
import com.linecorp.sodacam.android.beauty.face.beauty.Gallery3DBeautyViewModel
import com.linecorp.sodacam.android.edit.EditModeType
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.fendezo.common.beauty.domain.BeautyResources as BeautyDomainRepository
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.soda.android.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import unnamed.FeatureFlags
import unnamed.PairUtils
import unnamed.AnalyticsLogger
import unnamed.MapUtils2 as MapUtils
import unnamed.DensityUtils
import unnamed.RxUtils

@StabilityInferred(parameters = 0)
class Edit3DBeautyBottomView : FrameLayout {

    /**
     * In this view onBeautyChanged is always sent with isBeautyReset true.
     */
    interface OnBottomActionListener {
        fun onBeautyChanged(beauty: Beauty?, isBeautyReset: Boolean)
        fun onConfirm()
        fun onCancel()
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        initView()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView()
    }

    companion object {
        /**
         * scrollToPosition lays the item out so its view holder exists; the post defers centering
         * until that layout has run.
         */
        private fun scrollAndCenter(view: Edit3DBeautyBottomView, position: Int) {
            view.beautyListView!!.scrollToPosition(position)
            view.beautyListView!!.post {
                centerItem(view, position)
            }
        }

        // Scrolls so that the item's center lines up with the list's center
        private fun centerItem(view: Edit3DBeautyBottomView, position: Int) {
            // A null holder (item not laid out) means no scroll. Example: list width 1000, item
            // left 600 and width 200: target 500, half 100, dx = 600 − 400 = 200, which moves the
            // item's left to 400 and its center to 500.
            val vh = view.beautyListView!!.findViewHolderForAdapterPosition(position)
            vh?.let {
                val child = it.itemView
                val itemLeft = child.left
                val rvWidth = view.beautyListView!!.width
                val targetCenter = rvWidth / 2
                val itemCenter = child.width / 2
                val dx = itemLeft - (targetCenter - itemCenter)
                view.beautyListView!!.scrollBy(dx, 0)
            }
        }

        fun getBeautyListView(view: Edit3DBeautyBottomView): RecyclerView? {
            return view.beautyListView
        }

        fun getBeautyAdapter(view: Edit3DBeautyBottomView): GalleryBeautyListAdapter? {
            return view.adapter
        }

        fun getNewMarkTagOf(view: Edit3DBeautyBottomView, beauty: Beauty): String {
            return view.getNewMarkTag(beauty)
        }

        private fun onConfirmClicked(view: Edit3DBeautyBottomView, v: View) {
            view.listener?.onConfirm()
        }

        private fun onCancelClicked(view: Edit3DBeautyBottomView, v: View) {
            view.listener?.onCancel()
        }
    }

    private var cancelButton: View? = null
    private var confirmButton: View? = null
    private var beautyListView: RecyclerView? = null
    private var layoutManager: CenterLayoutManager? = null
    private var adapter: GalleryBeautyListAdapter? = null
    private var listener: OnBottomActionListener? = null
    /**
     * Holds the view-model subscriptions until the view detaches.
     */
    private val disposables = CompositeDisposable()
    private var viewModel: Gallery3DBeautyViewModel? = null
    private var resourceHelper: BeautyDomainRepository? = null
    /**
     * Adapter position at the last saveBeauty, restored by undo; 0 if never saved.
     */
    private var savedPosition: Int = 0

    val beautyResourceHelper: BeautyDomainRepository?
        get() = resourceHelper

    /**
     * Only true emissions of onDataInitialized trigger refreshAndSave, on the main thread. Any
     * emission from the three merged streams rebuilds the adapter's list from the view model.
     */
    fun setBeautyViewModel(faceBeautyViewModel: Gallery3DBeautyViewModel) {
        this.viewModel = faceBeautyViewModel
        val initDisposable = faceBeautyViewModel.onDataInitialized
            .filter { it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { refreshAndSave() }
        RxUtils.addTo(initDisposable, disposables)
        val changes = Observable.merge(
            faceBeautyViewModel.onChangedSelectedItem,
            faceBeautyViewModel.onChangedPower,
            faceBeautyViewModel.trackIdEvent
        )
        val changeDisposable = RxUtils.applySchedulers(changes).subscribe {
            adapter?.setFaceBeautyList(faceBeautyViewModel.createFaceBeautyItemList())
        }
        RxUtils.addTo(changeDisposable, disposables)
    }

    fun setOnBtnClickListener(onBtnClickListener: OnBottomActionListener?) {
        this.listener = onBtnClickListener
    }

    fun resetBeauty() {
        viewModel?.also {
            // Falls back to Beauty.NONE when there is no adapter or its list is empty.
            it.setSelectedItem(adapter?.getFirstItem()?.beauty ?: Beauty.NONE)
        }
        viewModel?.resetAll()
        // Scrolls to the start only when the list has child views.
        beautyListView?.let {
            if (it.childCount > 0) it.scrollToPosition(0)
        }
    }

    fun selectBeautyByKeyName(beautyKeyName: String?) {
        // Returns silently when no beauty has this key name.
        viewModel?.let { vm ->
            val beauty = vm.beautyList.firstOrNull { it.keyName == beautyKeyName } ?: return
            FeatureFlags.markShown(getNewMarkTag(beauty))
            selectBeauty(beauty)
            adapter?.let { beautyAdapter ->
                val position = beautyAdapter.getPosition(beauty.id)
                // Posts once here, once in scrollToPositionDeferred and once in scrollAndCenter,
                // so centering runs after several message-loop turns.
                beautyListView?.post {
                    scrollToPositionDeferred(position)
                }
            }
        }
    }

    /**
     * Rebuilds the list and, if it is not empty, selects the first item and saves, so the initial
     * state is what save() records. A null list returns before the adapter changes; an empty list
     * clears the adapter with nothing selected.
     */
    private fun refreshAndSave() {
        viewModel?.let {
            val list = it.createFaceBeautyItemList() ?: return
            adapter?.setFaceBeautyList(list)
            if (list.isNotEmpty()) {
                viewModel?.setSelectedItem(list[0].beauty)
                viewModel?.save()
            }
        }
    }

    private fun initList() {
        resourceHelper = BeautyDomainRepository(context)
        // Adapter callbacks: a click logs an analytics event, selects the item and smooth-scrolls
        // to it.
        val listener = object : GalleryBeautyListAdapter.Listener {
            override fun onClickErase() {}
            override fun isModified(item: FaceBeautyListItem): Boolean {
                return !item.isDefault
            }

            override fun onClickBeautyItem(item: FaceBeautyListItem) {
                AnalyticsLogger.sendEvent(
                    "edit",
                    "distortion3d",
                    "menuSelect",
                    MapUtils.mapOfPairs(
                        PairUtils.pairOf("Distortion_menu", item.beauty.keyName),
                        PairUtils.pairOf("MT", "video")
                    )
                )
                selectBeauty(item.beauty)
                val adapter = getBeautyAdapter(this@Edit3DBeautyBottomView)
                if (adapter != null) {
                    val position = adapter.getPosition(item.beauty.id)
                    val rv = getBeautyListView(this@Edit3DBeautyBottomView)
                    if (rv != null) {
                        rv.smoothScrollToPosition(position)
                    }
                }
            }

            override fun getNewMarkTag(item: FaceBeautyListItem): String {
                return getNewMarkTagOf(
                    this@Edit3DBeautyBottomView,
                    item.beauty
                )
            }

            // Fixed answers for this panel: no VIP, erase or one-touch modes, always beauty mode.
            override fun isVipMark(item: FaceBeautyListItem): Boolean = false
            override fun isEraseMode(): Boolean = false
            override fun isBeautyMode(): Boolean {
                return true
            }
            override fun isOneTouchEnabled(): Boolean = false
        }
        // resourceHelper was assigned just above, so the !! holds.
        adapter =
            GalleryBeautyListAdapter(
                resourceHelper!!,
                listener,
                "edit_3dreshape_"
            )
        // beautyListView is found in initView before initList runs, so this !! depends on that
        // order.
        beautyListView!!.adapter = adapter
        layoutManager =
            CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
        beautyListView!!.layoutManager = layoutManager
        beautyListView!!.addItemDecoration(BeautyListDecoration())
    }

    /**
     * Requires initList to have run, since adapter is used with !!; every constructor guarantees
     * that.
     */
    private fun selectBeauty(selectedBeauty: Beauty) {
        viewModel?.setSelectedItem(selectedBeauty)
        listener?.onBeautyChanged(selectedBeauty, true)
        // Rebinds every item rather than just the old and new selection.
        adapter!!.notifyDataSetChanged()
    }

    /**
     * The same string serves the adapter callback and FeatureFlags.markShown, so both refer to one
     * tag.
     */
    private fun getNewMarkTag(item: Beauty): String {
        return "edit_touchup_" + item.keyName
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing rather than disposing lets a later setBeautyViewModel subscribe again.
        disposables.clear()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // True only when this view itself becomes VISIBLE; a change on an ancestor or to INVISIBLE
        // or GONE reports false.
        viewModel?.set3BeautyTabShown((this == changedView && visibility == VISIBLE))
    }


    /**
     * Clicks go to the outer listener; with none set they do nothing.
     */
    private fun bindButtons() {
        cancelButton!!.setOnClickListener {
            onCancelClicked(this, it)
        }
        confirmButton!!.setOnClickListener {
            onConfirmClicked(this, it)
        }

    }

    private fun initView() {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without attaching, then added explicitly as the only child.
        val container =
            inflater.inflate(R.layout.edit_3d_beauty_bottom_view_layout, this, false)
        addView(container)
        cancelButton = container.findViewById(R.id.cancel)
        confirmButton = container.findViewById(R.id.confirm)
        beautyListView = container.findViewById(R.id.edit_beauty_list_view)

        // 17dp horizontal padding; items may scroll into the padding
        val horizontalPadding = DensityUtils.dpToPx(17f)
        beautyListView!!.run {
            setPadding(horizontalPadding, 0, horizontalPadding, 0)
            clipToPadding = false
        }

        (container.findViewById<View>(R.id.bottom_title_text) as TextView).setText(
            EditModeType.THREE_D_BEAUTY.txtId
        )
        val vipMarkView = container.findViewById<ImageView>(R.id.bottom_title_vip_mark)!!
        // The title's VIP mark is always shown, unlike the adapter's per-item mark.
        vipMarkView.visibility = VISIBLE
        bindButtons()

        initList()
    }

    /**
     * Requires a view model (uses !!). Each item's first component becomes a key mapped to its
     * current power; a repeated beauty keeps the last power.
     */
    val currentValues: Map<Beauty, Float>
        get() {
            val elements = HashMap<Beauty, Float>()
            viewModel!!.createFaceBeautyItemList().forEach { (beauty) ->
                elements[beauty] = viewModel!!.getPower(beauty)
            }
            return elements
        }

    /**
     * Keeps the pairs whose second value converts to a nonzero Float and builds a map from them,
     * e.g. (a, 0), (b, 0.3) gives {b=0.3}. Yields an empty map when the view model or its sorted
     * map is null.
     */
    val editLogParams: EPNClickEvent
        get() = EPNClickEvent.Reshape3D(
            viewModel?.getSortedBeautyMap()?.values
                ?.filter { it.second.toFloat() != 0f }
                ?.toMap() ?: emptyMap()
        )

    /**
     * After the view model undoes, refreshList selects the first item in the view model, while the
     * adapter's selection is set back to savedPosition and the list is recentered on it.
     */
    public fun undo() {
        viewModel!!.undo()
        refreshList()
        adapter!!.selectedPosition = savedPosition
        adapter!!.notifyDataSetChanged()
        centerSelectedItem()
    }

    /**
     * Saves the powers in the view model and records the adapter's selection for the next undo.
     */
    fun saveBeauty(){
        viewModel!!.save()
        savedPosition = adapter!!.selectedPosition
        centerSelectedItem()
    }

    /**
     * Same as refreshAndSave but without saving.
     */
    fun refreshList() {
        viewModel?.let {
            val list = it.createFaceBeautyItemList() ?: return
            adapter?.setFaceBeautyList(list)
            if (list.isNotEmpty()) {
                viewModel?.setSelectedItem(list[0].beauty)
            }
        }
    }

    private fun centerSelectedItem() {
        // Centering is switched on in the layout manager before the deferred scroll.
        layoutManager!!.setCenterScroll(true)
        scrollToPositionDeferred(adapter!!.selectedPosition)
    }

    private fun scrollToPositionDeferred(position: Int) {
        // This post plus the one in scrollAndCenter make centering wait until the list has laid
        // out at the new position.
        beautyListView!!.post {
            scrollAndCenter(this, position)
        }
    }

    inner class BeautyListDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // With 5 items, positions 0 to 3 get a 17dp right gap and position 4 relies on the
            // list's 17dp end padding. With 0 items, itemCount − 1 is −1, which matches
            // RecyclerView.NO_POSITION, so no gap is added.
            val position = parent.getChildAdapterPosition(view)
            // exclude the last view
            if (position != getBeautyAdapter(this@Edit3DBeautyBottomView)!!.itemCount - 1) {
                outRect.right = DensityUtils.dpToPx(17f)
            }
        }
    }

    fun release() {
        disposables.dispose()
    }

    /**
     * Back's close (VideoEditLayout.finishThreeDBeauty): the panel's changes are taken back, as its
     * Cancel does; the panel stays visible, so hideAllBottomViews then closes it and brings back the edit bar and tabs.
     */
    fun hideView() {
        undo()
    }
}
