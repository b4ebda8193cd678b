/*
 * Bottom panel for the background-extension edit mode, with a horizontal list of every
 * ExpansionListType value (one marked selected) and cancel, confirm, guide and generate buttons.
 * The selection changes by a list tap, by selectTypeByNClick with a string key, or by
 * resetToSlideRatio. Each of these sets currentType, reports it through onTypeChanged, rebuilds
 * the adapter items so only currentType is selected, and scrolls the list. Button taps are only
 * forwarded to the listener given to setOnBtnClickListener, and do nothing while it is null.
 * setEnable dims the panel and stops the buttons taking clicks.
 */
package com.linecorp.sodacam.android.edit.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView

import com.linecorp.sodacam.android.edit.EditModeType
import com.linecorp.sodacam.android.edit.view.expansion.BgExtensionListAdapter
import com.linecorp.sodacam.android.edit.view.expansion.ExpansionListType
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.fendezo.soda.android.R

import unnamed.AnalyticsLogger as Analytics
import unnamed.DimensionUtils
import unnamed.ExpansionItemListener
import unnamed.ExpansionUiModel

@StabilityInferred(parameters = 0)
class EditBgExtensionBottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Receiver of the panel's events; the view holds at most one, and each setOnBtnClickListener
     * call replaces it.
     */
    interface BgExtensionBottomListener {
        fun onTypeChanged(type: ExpansionListType)
        fun onGuide()
        fun onGenerate()
        fun onConfirm()
        fun onCancel()
    }

    private var listener: BgExtensionBottomListener? = null
    /**
     * The selected type starts at SLIDE_RATIO. Assigning it directly from outside neither notifies
     * the listener nor refreshes the list.
     */
    var currentType: ExpansionListType = ExpansionListType.SLIDE_RATIO

    private lateinit var confirmButton: View
    private lateinit var cancelButton: View
    private lateinit var guideButton: View
    private lateinit var generateButton: View
    /**
     * Inflated with attachToRoot false and added explicitly in init. recyclerView is looked up
     * from it during construction, so the layout must contain bg_extension_list_view or
     * construction throws.
     */
    private val contentView: View = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        .inflate(R.layout.edit_bg_extension_bottom_view_layout, this, false)
    private val recyclerView: RecyclerView = contentView.findViewById(R.id.bg_extension_list_view)!!
    private var listAdapter: BgExtensionListAdapter? = null
    private var layoutManager: CenterLayoutManager? = null

    private var enabled = false

    /**
     * Wiring happens at construction, so the list already shows SLIDE_RATIO as selected before any
     * listener is registered.
     */
    init {
        addView(contentView)
        setupViews()
    }

    fun setupViews() {
        // Tap handler that logs the tapped type's nClick, makes it current, tells the listener,
        // then rebuilds all models so only the tapped entry is selected and scrolls to it. The
        // adapter position lines up with the enum index because items are built from values() in
        // declaration order.
        listAdapter = BgExtensionListAdapter(object : ExpansionItemListener {
            override fun onItemClick(expansionListType: ExpansionListType, position: Int) {
                Analytics.sendEventWithValue("edit", "bgExtension", "bgRatioBtn", "bgRatio:" + expansionListType.nClick)
                currentType = expansionListType
                listener?.onTypeChanged(expansionListType)
                listAdapter?.updateItems(ExpansionListType.values().map { ExpansionUiModel(it, it == currentType) })
                scrollToSelected(position)
            }
        })
        // Horizontal and not reversed. It is kept in a field so scrollToSelected can set its
        // centre offset and centre scroll before scrolling.
        layoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.apply {
            adapter = listAdapter
            layoutManager = this@EditBgExtensionBottomView.layoutManager
            addItemDecoration(LinearItemDecoration(DimensionUtils.dpToPx(16f)))
        }
        // Initial list: one model per enum value, in declaration order, selected only where it
        // equals currentType.
        listAdapter?.updateItems(ExpansionListType.values().map { ExpansionUiModel(it, it == currentType) })

        // Titles and Actions
        contentView.findViewById<TextView>(R.id.bottom_title_text)!!.setText(EditModeType.BG_EXTENSION.txtId)
        
        cancelButton = contentView.findViewById<View>(R.id.cancel)!!.apply {
            setOnClickListener { listener?.onCancel() }
        }
        confirmButton = contentView.findViewById<View>(R.id.confirm)!!.apply {
            setOnClickListener { listener?.onConfirm() }
        }
        guideButton = contentView.findViewById<View>(R.id.guide_popup_btn)!!.apply {
            setOnClickListener { listener?.onGuide() }
        }
        generateButton = contentView.findViewById<View>(R.id.generate_btn)!!.apply {
            setOnClickListener { listener?.onGenerate() }
        }
    }

    /**
     * Finds the first type whose nClick equals bgRatio ignoring case, and uses that index as the
     * list position for scrolling. An unknown key changes nothing and sends no callback.
     */
    fun selectTypeByNClick(bgRatio: String) {
        val index = ExpansionListType.values().indexOfFirst { it.nClick.equals(bgRatio, ignoreCase = true) }
        if (index >= 0) {
            val type = ExpansionListType.values()[index]
            currentType = type
            listener?.onTypeChanged(type)
            listAdapter?.updateItems(ExpansionListType.values().map { ExpansionUiModel(it, it == currentType) })
            scrollToSelected(index)
        }
    }

    /**
     * Unlike the other selection paths, this jumps instantly to position 0, without smooth
     * scrolling and without the centre settings.
     */
    fun resetToSlideRatio() {
        val type = ExpansionListType.SLIDE_RATIO
        currentType = type
        listener?.onTypeChanged(type)
        listAdapter?.updateItems(ExpansionListType.values().map { ExpansionUiModel(it, it == currentType) })
        recyclerView.scrollToPosition(0)
    }

    /**
     * Negative indexes are ignored. The scroll is posted so it runs after the current message,
     * with zero centre offset and centre scroll switched on for the layout manager.
     */
    private fun scrollToSelected(index: Int) {
        if (index >= 0) {
            layoutManager?.setCenterOffset(0)
            layoutManager?.setCenterScroll(true)
            recyclerView.post { recyclerView.smoothScrollToPosition(index) }
        }
    }

    /**
     * Only the buttons' clickability and the alpha change. The ratio list is dimmed along with the
     * panel, but its items still respond to taps.
     */
    fun setEnable(isEnable: Boolean) {
        if (isEnable) {
            confirmButton.isClickable = true
            cancelButton.isClickable = true
            generateButton.isClickable = true
            guideButton.isClickable = true
            contentView.alpha = 1.0f
        } else {
            contentView.alpha = 0.5f
            confirmButton.isClickable = false
            cancelButton.isClickable = false
            generateButton.isClickable = false
            guideButton.isClickable = false
        }
        this.enabled = isEnable
    }

    /**
     * Passing null detaches the listener, so button taps and type changes then go unreported.
     */
    fun setOnBtnClickListener(onBtnClickListener: BgExtensionBottomListener?) {
        listener = onBtnClickListener
    }
}
