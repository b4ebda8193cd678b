/*
 * Hosts the body-beauty editing panel: a horizontal list of body types plus cancel and confirm
 * buttons whose taps go to an OnStyleClickListener. Construction inflates the layout, wires the
 * buttons and builds the RecyclerView, but items only appear once setViewModel supplies a view
 * model. After that, any emission from the view model's enabled-type or selected-type streams
 * rebuilds the list on the main thread. Selecting an item updates the view model, then notifies
 * the listener, then smooth-scrolls to it. Subscriptions live in one composite that is cleared on
 * detach and disposed by release.
 */
package com.linecorp.sodacam.android.edit.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.linecorp.sodacam.android.edit.EditModeType
import com.linecorp.sodacam.android.edit.body.BodyBeautyType
import com.linecorp.sodacam.android.edit.body.EditBodyBeautyListViewModel
import com.linecorp.sodacam.android.edit.body.adapter.EditBodyAdapter
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.fendezo.soda.android.R

import io.reactivex.BackpressureStrategy

import unnamed.AnalyticsLogger
import unnamed.BodyBeautyListItem
import unnamed.BodyBeautyListener
import unnamed.DensityUtils
import unnamed.MapUtils2
import unnamed.addToDisposables
import io.reactivex.disposables.CompositeDisposable as c82
import unnamed.composeFlowableObserveOnMain
import io.reactivex.Observable as l08

class EditBodyBeautyBottomView : FrameLayout {
    private lateinit var cancelButton: View
    private lateinit var confirmButton: View
    private var recyclerView: RecyclerView? = null
    private var adapter: EditBodyAdapter? = null
    private var layoutManager: CenterLayoutManager? = null
    private var btnClickListener: OnStyleClickListener? = null

    private var videoMode = false
    private var viewModel: EditBodyBeautyListViewModel? = null

    /**
     * Holds the view-model subscriptions; it is cleared on detach so the view can subscribe again
     * later, and disposed for good by release.
     */
    private val disposables = c82()

    interface OnStyleClickListener {
        fun onConfirm()
        fun onCancel()
        // customized is passed as true for every selection made through this view, both list taps
        // and selectBodyByKey.
        fun onItemSelected(item: BodyBeautyType, customized: Boolean)
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        inflateLayout()
    }

    fun setViewModel(viewModel: EditBodyBeautyListViewModel) {
        this.viewModel = viewModel
        // Fills the list from the current view model state before subscribing to later changes.
        refreshList()
        observeViewModel()
    }

    fun refreshList() {
        updateItems()
    }

    private fun setupRecyclerView() {
        adapter = EditBodyAdapter(object : BodyBeautyListener {
            override fun onBeautyValueChanged(item: BodyBeautyType, position: Int) {
                AnalyticsLogger.logEvent(
                    "edit", "body", "menuSelect", MapUtils2.mapOf(
                        "Distortion_menu" to item.keyName,
                        "MT" to "video"
                    )
                )
                selectBodyType(item)
                // Scrolling is posted to the view's message queue rather than run inside the
                // adapter callback, so it happens after the selection has been handled.
                recyclerView?.post {
                    scrollRecyclerTo(position)
                }
            }
        })
        layoutManager = CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView?.apply {
            adapter = this@EditBodyBeautyBottomView.adapter
            layoutManager = this@EditBodyBeautyBottomView.layoutManager
            addItemDecoration(LinearItemDecoration(DensityUtils.dpToPx(16f)))
            addItemDecoration(EditDividerItemDecoration(DensityUtils.dpToPx(8f), DensityUtils.dpToPx(18f), 1))
            setItemAnimator(null)
        }

        // During construction no view model is set yet, so this submits a null list; setViewModel
        // fills it later.
        refreshList()
    }

    private fun bindClickListeners() {
        cancelButton.setOnClickListener { btnClickListener?.onCancel() }
        confirmButton.setOnClickListener { btnClickListener?.onConfirm() }
    }

    private fun observeViewModel() {
        val viewModel = viewModel ?: return
        // The three sources are merged and any emission, whatever its value, triggers a full
        // rebuild; LATEST keeps only the newest pending emission if the main thread falls behind.
        l08
            .merge(viewModel.enabledTypesObservable, viewModel.enabledTypesSubject, viewModel.selectedTypeSubject)
            .toFlowable(BackpressureStrategy.LATEST)
            .composeFlowableObserveOnMain()
            .subscribe {
                updateItems()
            }.addToDisposables(disposables)
    }

    private fun inflateLayout() {
        val layout = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.edit_body_beauty_bottom_view_layout, this, false)
        addView(layout)

        cancelButton = layout.requireViewById<View>(R.id.cancel)
        confirmButton = layout.requireViewById<View>(R.id.confirm)
        // Side padding with clipToPadding off lets the first and last items scroll into the padded
        // edges.
        recyclerView = layout.findViewById<RecyclerView>(R.id.edit_beauty_list_view).apply {
            val padding = (DensityUtils.dpToPx(10f))
            setPadding(padding, 0, padding, 0)
            clipToPadding = false
        }
        layout.findViewById<TextView>(R.id.bottom_title_text)
            ?.setText(EditModeType.BODY_BEAUTY.txtId)

        // 클릭 리스너 등록
        bindClickListeners()
        // Must run after recyclerView is assigned above, because setup only configures a non-null
        // recyclerView.
        setupRecyclerView()
    }

    private fun updateItems() {
        val adapter = adapter ?: return
        val currentViewModel = viewModel
        // Each item's disabled flag is the inverse of enabledTypes, and a type missing from that
        // map counts as disabled; a missing tag flag counts as untagged. For example, with
        // enabledTypes = {A: true} and types [A, B], A is enabled and B is disabled.
        val items = currentViewModel?.bodyBeautyTypes?.map { type ->
            BodyBeautyListItem(
                type,
                currentViewModel.selectedType == type,
                currentViewModel.tagFlags[type] ?: false,
                currentViewModel.enabledTypes[type] != true
            )
        }
        adapter.submitList(items)
    }

    private fun selectBodyType(type: BodyBeautyType) {
        viewModel?.selectType(type)
        btnClickListener?.onItemSelected(type, true)
    }

    fun getBodyValues(): EPNClickEvent {
        return viewModel?.getNonZeroValues()?.map { (type, value) ->
            BodyBeautyType.toEPBodyItem(type) to value.toFloat()
        }?.associate { (item, value) -> item to value }.let {
            EPNClickEvent.Body(
                it ?: emptyMap(),
            )
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.clear()
    }

    /**
     * 키 이름에 해당하는 바디 아이템을 선택하고 그 위치로 스크롤
     */
    fun selectBodyByKey(bodyKeyName: String) {
        val type = BodyBeautyType.fromKeyName(bodyKeyName)
        // The position is looked up before selecting, and it falls back to 0 when no adapter
        // exists.
        val position = adapter?.indexOfType(type) ?: 0
        selectBodyType(type)
        recyclerView?.post {
            scrollRecyclerTo(position)
        }
    }

    fun setOnBtnClickListener(onBtnClickListener: OnStyleClickListener?) {
        btnClickListener = onBtnClickListener
    }

    fun setVideoMode() {
        videoMode = true
        adapter?.setVideo(true)
        adapter?.notifyDataSetChanged()
    }

    private fun scrollRecyclerTo(position: Int) {
        recyclerView?.smoothScrollToPosition(position)
    }

    fun resetBodyValues() {
        viewModel?.clearAll()
        recyclerView?.let { rv ->
            if (rv.childCount > 0) {
                rv.scrollToPosition(0)
            }
        }
    }

    fun resetToDefault() {
        viewModel?.restoreValues()
        recyclerView?.let { rv ->
            if (rv.childCount > 0) {
                rv.scrollToPosition(0)
            }
        }
    }

    fun release() {
        // Unlike clear, dispose also disposes anything added afterwards, so call this only when
        // the view is finished.
        disposables.dispose()
    }
}
