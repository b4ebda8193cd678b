/*
 * Shows a horizontal list of skin beauty items for the editor and keeps it in step with a
 * GalleryFaceSkinViewModel. The init block builds the views and the adapter, but
 * setBeautyViewModel must be called before any other public method, because most paths read
 * viewModel with !!. Taps on items go through setBeauty to the view model and the listener, and
 * change streams from the view model rebuild the whole adapter list. commitChanges and
 * revertChanges form a save/undo pair around savedType and savedPosition, and the subscriptions
 * end when the view detaches.
 */
package com.linecorp.sodacam.android.edit.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.linecorp.sodacam.android.beauty.GalleryBeautyListAdapter
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyListItem
import com.linecorp.sodacam.android.beauty.face.beauty.GalleryFaceSkinViewModel
import com.linecorp.sodacam.android.edit.EditModeType
import com.linecorp.sodacam.android.edit.beauty.BeautyEditConstants
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto.model.SkinOneTouchStatus
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.fendezo.common.beauty.domain.BeautyResources as BeautyDomainRepository
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.soda.android.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import unnamed.FeatureFlags
import unnamed.AnalyticsLogger
import unnamed.PairUtils
import unnamed.SubjectValues
import unnamed.MapUtils2 as CollectionUtils2
import unnamed.DensityUtils
import unnamed.RxUtils

class EditBeautyBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var cancelButton: View
    private lateinit var confirmButton: View
    private lateinit var beautyListView: RecyclerView

    private lateinit var layoutManager: CenterLayoutManager
    private lateinit var adapter: GalleryBeautyListAdapter

    private var listener: BottomActionListener? = null
    private var viewModel: GalleryFaceSkinViewModel? = null
    private var isVideo = false
    /**
     * Holds both subscriptions made in setBeautyViewModel; onDetachedFromWindow disposes it, which
     * ends every update to the list.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    var type: TYPE = TYPE.NONE
        private set

    /**
     * savedType and savedPosition record the state at the last commit, and revertChanges restores
     * them; savedPosition stays 0 until commitChanges runs.
     */
    private var savedType: TYPE = TYPE.NONE
    private var savedPosition = 0

    var beautyResourceHelper: BeautyDomainRepository? = null
        private set

    /**
     * inflateView runs setupAdapter only after beautyListView is found, because setupAdapter
     * assigns the list's adapter and would throw on an unset lateinit.
     */
    init {
        inflateView()
    }

    private fun setupAdapter() {
        beautyResourceHelper = BeautyDomainRepository(context)
        adapter = GalleryBeautyListAdapter(
            beautyResourceHelper!!,
            object : GalleryBeautyListAdapter.Listener {
                override fun isBeautyMode(): Boolean = type.isBeauty

                // A switch item counts as modified while its effect is on, and a slider item
                // counts as modified while it is not at its default.
                override fun isModified(item: FaceBeautyListItem): Boolean {
                    return if (viewModel!!.isSwitchItem(item.beauty)) {
                        viewModel!!.isBeautyEffectOn(item.beauty)
                    } else {
                        !item.isDefault
                    }
                }

                override fun onClickErase() {
                    // Do nothing
                }

                // A tap sets type to BEAUTY before logging and selecting; the MT field of the
                // event is always sent as "video", whatever isVideo holds.
                override fun onClickBeautyItem(item: FaceBeautyListItem) {
                    type = TYPE.BEAUTY

                    AnalyticsLogger.sendEvent("edit", "skin", "menuSelect", CollectionUtils2.mapOf(
                        PairUtils.pairOf("Skin_menu", item.beauty.keyName),
                        PairUtils.pairOf("MT", "video")
                    ))

                    setBeauty(item)
                }

                override fun isEraseMode(): Boolean = false

                override fun isVipMark(item: FaceBeautyListItem): Boolean = item.beauty.isVipOnly

                // Uses the same tag that selectByKeyName clears, so the new mark shown here and
                // the one cleared there match.
                override fun getNewMarkTag(item: FaceBeautyListItem): String {
                    return buildTouchupTag(item.beauty)
                }

                // True only when the oneTouchOn subject currently holds true; a null view model or
                // subject gives false.
                override fun isOneTouchEnabled(): Boolean =
                    viewModel?.oneTouchOn?.let { SubjectValues.currentValue(it) == true } ?: false
            },
            "edit_skin_",
        )

        beautyListView.adapter = adapter
        // A horizontal layout manager that is not reversed, so position 0 sits at the left edge.
        layoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
        beautyListView.layoutManager = layoutManager
        beautyListView.addItemDecoration(BeautyListDecoration())
    }

    private fun buildTouchupTag(beauty: Beauty): String = "edit_touchup_" + beauty.keyName

    /**
     * The init stream passes only true values and runs initializeBeautyItems on the main thread;
     * any selection, power, on/off or trackId event rebuilds the full list from the parameter
     * passed here.
     */
    fun setBeautyViewModel(faceBeautyViewModel: GalleryFaceSkinViewModel, isVideo: Boolean = false) {
        this.isVideo = isVideo
        viewModel = faceBeautyViewModel

        val initObservable = viewModel!!.onDataInitialized
            .filter { it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                initializeBeautyItems()
            }
        RxUtils.addTo(initObservable, disposables)

        val updateObservable =
            Observable.merge(
                viewModel!!.onChangedSelectedItem,
                viewModel!!.onChangedPower,
                viewModel!!.onChangedBeautyEffectOn,
                viewModel!!.trackIdEvent,
            )

        val merged = RxUtils.applySchedulers(updateObservable)
            .subscribe {
                adapter.setFaceBeautyList(faceBeautyViewModel.createFaceBeautyItemList())
            }

        RxUtils.addTo(merged, disposables)
    }

    /**
     * An empty list leaves type and the saved state unchanged; otherwise video selects the first
     * adapter item (or NONE if there is none), photos select NONE, and that selection is saved in
     * the view model.
     */
    private fun initializeBeautyItems() {
        val beautyItems = viewModel!!.createFaceBeautyItemList()
        adapter.setFaceBeautyList(beautyItems)

        if (beautyItems.isEmpty()) {
            return
        }

        savedType = TYPE.BEAUTY
        type = TYPE.BEAUTY

        val initialBeauty: Beauty = if (isVideo) {
            adapter.getFirstItem()?.beauty ?: Beauty.NONE
        } else {
            Beauty.NONE
        }

        viewModel!!.setSelectedItem(initialBeauty)
        viewModel!!.save()
    }

    fun setOnBtnClickListener(onBtnClickListener: BottomActionListener?) {
        listener = onBtnClickListener
    }

    val isBeautyType: Boolean
        get() = type.isBeauty

    /**
     * Scrolls to the start, resets every value and reselects the same initial item as
     * initializeBeautyItems; type, savedType and savedPosition keep their values.
     */
    fun resetAllBeauty() {
        beautyListView.scrollToPosition(0)
        viewModel!!.resetAll()

        val initialBeauty: Beauty = if (isVideo) {
            adapter.getFirstItem()?.beauty ?: Beauty.NONE
        } else {
            Beauty.NONE
        }
        viewModel!!.setSelectedItem(initialBeauty)
        viewModel!!.save()
    }

    fun refreshAdapterList() {
        adapter.setFaceBeautyList(viewModel!!.createFaceBeautyItemList())
    }

    private fun inflateView() {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with attachToRoot false and then added by hand, so the returned view is the
        // layout root and findViewById can search it.
        val view = layoutInflater.inflate(R.layout.edit_beauty_bottom_view_layout, this, false)
        addView(view)

        cancelButton = view.findViewById<View>(R.id.cancel)!!
        confirmButton = view.findViewById<View>(R.id.confirm)!!
        beautyListView = view.findViewById<RecyclerView>(R.id.edit_beauty_list_view)!!

        val titleTextView = view.findViewById<TextView>(R.id.bottom_title_text)
        titleTextView?.setText(EditModeType.BEAUTY.txtId)

        setupClickListeners()
        setupAdapter()
    }

    private fun setupClickListeners() {
        cancelButton.setOnClickListener { view ->
            listener?.onCancel()
        }

        confirmButton.setOnClickListener { view ->
            listener?.onConfirm()
        }
    }

    /**
     * The order matters: the list is rebuilt after save, and only then is selectedPosition read,
     * so savedPosition matches the rebuilt adapter.
     */
    fun commitChanges() {
        savedType = type
        viewModel!!.save()
        refreshAdapterList()
        savedPosition = adapter.selectedPosition

        scrollToSelectedItem()
    }

    /**
     * A null or unknown key does nothing; a match clears its new mark and is selected like a tap,
     * but without the analytics event or the change of type.
     */
    fun selectByKeyName(beautyKeyName: String?) {
        if (beautyKeyName != null) {
            val targetItem = adapter.findByKeyName(beautyKeyName)

            if (targetItem != null) {
                FeatureFlags.clearNewMark(buildTouchupTag(targetItem.beauty))
                setBeauty(targetItem)
            }
        }
    }

    /**
     * Undoes the view model, then restores the type, the list and the highlighted position from
     * the last commit before centering it.
     */
    fun revertChanges() {
        viewModel!!.undo()
        type = savedType
        refreshAdapterList()
        adapter.selectedPosition = savedPosition

        scrollToSelectedItem()
    }

    /**
     * The listener must be set before any selection because of the !!; it is always told isChecked
     * is true here, and a negative position from getPosition keeps the old highlight.
     */
    private fun setBeauty(item: FaceBeautyListItem) {
        viewModel!!.setSelectedItem(item.beauty)
        listener!!.onBeautySelected(item, true)

        val position = adapter.getPosition(item.beauty.id)
        if (position >= 0) {
            adapter.selectedPosition = position
        }

        scrollToCurrentPosition()
    }

    /**
     * Jumps to the item without animation and then centers it, unlike scrollToCurrentPosition,
     * which scrolls smoothly.
     */
    private fun scrollToSelectedItem() {
        layoutManager.setCenterScroll(true)
        val position = adapter.selectedPosition
        scrollToPositionPosted(position)
    }

    private fun scrollToCurrentPosition() {
        val currentPosition = adapter.selectedPosition
        if (currentPosition >= 0) {
            layoutManager.setCenterOffset(0)
            layoutManager.setCenterScroll(true)

            beautyListView.post { beautyListView.smoothScrollToPosition(currentPosition) }
        }
    }

    /**
     * The first post scrolls the item into layout; the nested post waits for that layout so the
     * holder exists. For example, a list 1000 wide with an item at left 700 and width 100 scrolls
     * by 700 - 500 + 50 = 250, which puts the item's center at 500. If the holder is still
     * missing, no centering happens.
     */
    private fun scrollToPositionPosted(position: Int) {
        beautyListView.post {
            beautyListView.scrollToPosition(position)
            beautyListView.post {
                val viewHolder = beautyListView.findViewHolderForAdapterPosition(position)

                if (viewHolder != null) {
                    val itemView = viewHolder.itemView
                    val left = itemView.left
                    val scrollNeededToCenter = left - beautyListView.width / 2 + itemView.width / 2

                    beautyListView.scrollBy(scrollNeededToCenter, 0)
                }
            }
        }
    }

    /**
     * Maps each listed beauty to its power from the one-argument getPower; if a beauty appears
     * twice, the later entry overwrites the earlier one.
     */
    fun getCurrentValues(): Map<Beauty, Float> {
        val valueMap: MutableMap<Beauty, Float> = HashMap()

        for ((beauty, _, _) in viewModel!!.createFaceBeautyItemList()) {
            valueMap[beauty] = viewModel!!.getPower(beauty)
        }

        return valueMap
    }

    // Slider items whose power differs from their default value
    private fun getUsedSliderValueMap(): Map<Beauty, Float> {
        if (viewModel == null) {
            return emptyMap()
        }
        // Leaves out switch and one-touch items and keeps only sliders whose power under the
        // current slider power type differs exactly, as a Float, from the default.
        return viewModel!!.beautyList
            .filter { beauty -> !viewModel!!.isSwitchItem(beauty) }
            .filter { beauty -> !viewModel!!.isOneTouchItem(beauty) }
            .filter { beauty -> viewModel!!.getPower(BeautyEditConstants.sliderPowerType.current(), beauty) != beauty.defaultValue }
            .associateWith { beauty -> viewModel!!.getPower(BeautyEditConstants.sliderPowerType.current(), beauty) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.clear()
    }

    /**
     * The one-touch status is always reported as OFF with a false flag; only the slider map
     * varies.
     */
    fun createNClickLog(): EPNClickEvent {
        return EPNClickEvent.RetouchAuto(SkinOneTouchStatus.OFF, false, getUsedSliderValueMap())
    }

    enum class TYPE {
        NONE,
        BEAUTY;

        val isBeauty: Boolean get() = this == BEAUTY
        val isNone: Boolean get() = this == NONE
    }

    /**
     * Called by the cancel and confirm buttons and by every item selection made through setBeauty.
     */
    interface BottomActionListener {
        fun onCancel()
        fun onConfirm()
        fun onBeautySelected(item: FaceBeautyListItem, isChecked: Boolean)
    }

    /**
     * Adds a 20dp gap to the right of every item except the last, so no gap trails after the final
     * item.
     */
    inner class BeautyListDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)

            if (position != adapter.itemCount - 1) {
                outRect.right = DensityUtils.dpToPx(20f)
            }
        }
    }

    fun release() {
        disposables.dispose()
    }

    /** This panel's types are NONE and BEAUTY only; 3D beauty has its own panel. */
    fun isThreeDBeautyMode(): Boolean = false
}
