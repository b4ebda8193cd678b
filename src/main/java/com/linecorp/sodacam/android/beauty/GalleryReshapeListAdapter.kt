/*
 * Feeds a RecyclerView with three fixed header rows followed by one row per face beauty item: a
 * face button at position 0, a single horizontal row holding every face shape at 1, a divider at
 * 2, and beauty items from 3 on. Both lists are replaced wholesale through setFaceBeautyList and
 * setFaceShapeList, and each replacement rebinds every row. Clicks go out through Listener and
 * record the clicked adapter position in selectedPosition. The shape row builds its own child
 * views and an AnimationHelper sized to their total width, which the adapter exposes as
 * animationHelper.
 */
package com.linecorp.sodacam.android.beauty

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyListItem
import com.linecorp.sodacam.android.beauty.face.shape.FaceShapeListItem
import com.linecorp.sodacam.android.beauty.face.shape.FaceShapeViewModel
import com.linecorp.sodacam.android.edit.beauty.AnimationHelper
import com.fendezo.common.beauty.domain.BeautyResources
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.soda.android.R
import unnamed.AppResources
import unnamed.DensityUtils

/**
 * resourceHelper supplies drawables and texts for both shape and beauty rows and is handed to each
 * bind call from onBindViewHolder.
 */
class GalleryReshapeListAdapter constructor(
    private val resourceHelper: BeautyResources,
    private var listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set by each new FaceShapeViewHolder and each rebuild of its children, so it always refers to
     * the most recently built shape row.
     */
    private var shapeAnimationHelper: AnimationHelper? = null
    /**
     * The last clicked adapter position: 1 after a shape click, or the holder's adapterPosition
     * after a beauty click. This adapter only writes it, and highlights are drawn from each item's
     * selected flag instead.
     */
    var selectedPosition = 0
    /**
     * addShapeViews reads this field directly, while the shape holder's bind receives it as a
     * parameter; onBindViewHolder passes this same list, so the two agree.
     */
    val faceShapeList = ArrayList<FaceShapeListItem>()

    private val faceBeautyList = ArrayList<FaceBeautyListItem>()

    /**
     * Every face shape lives in the one shape row, so any shape maps to position 1 and value is
     * not consulted.
     */
    fun findPosition(value: FaceShape): Int {
        return startPositionShape
    }

    /**
     * Matches by keyName. Returns -1 when the beauty is absent, otherwise the list index shifted
     * past the three header rows, e.g. index 2 gives position 5.
     */
    fun findPosition(beauty: Beauty): Int {
        val itemIdx = faceBeautyList.indexOfFirst { it.beauty.keyName == beauty.keyName }
        if (itemIdx == -1) return itemIdx
        return itemIdx + faceBeautyPosition
    }

    private val faceBeautyPosition: Int
        get() = 3

    private val startPositionShape: Int
        get() = 1

    private val startPositiondivider: Int
        get() = 2

    /**
     * Null for header positions 0 to 2; position 5 returns faceBeautyList[2].
     */
    fun getBeautyItem(position: Int): FaceBeautyListItem? {
        if (!isInBeautyList(position)) return null
        return faceBeautyList[position - faceBeautyPosition]
    }

    override fun getItemCount(): Int {
        // The three header rows are always present, so an empty beauty list still yields 3 rows.
        return 3 + faceBeautyList.size
    }

    /**
     * Positions 0, 1 and 2 each get their own type; every later position is a beauty item.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            startPositionFaceBtn -> ViewType.FACE_BTN.ordinal
            startPositionShape -> ViewType.FACE_SHAPE.ordinal
            startPositiondivider -> ViewType.DIVIDER.ordinal
            else -> ViewType.FACE_BEAUTY.ordinal
        }
    }

    fun getUsedCount(): Int {

        // Counts beauty items that differ from their default, e.g. five items with two non-default
        // gives 2, and an empty list gives 0.
        return (faceBeautyList.isEmpty())
            .let { if (it) 0 else faceBeautyList.count { !it.isDefault } }

    }

    val animationHelper: AnimationHelper?
        get() = shapeAnimationHelper

    fun isInBeautyList(position: Int): Boolean {
        // True from position 3 upward, so the header rows never count as beauty items.
        return faceBeautyPosition <= position
    }

    private val startPositionFaceBtn: Int
        get() = 0

    inner class FaceButtonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Icon and title are always drawn in gray; only the dot reflects state.
         */
        fun bind() {

            itemView.setOnClickListener {
                listener.onclickFaceButton()
            }
            itemView.findViewById<ImageView>(R.id.beauty_icon)!!.let {
                it.setColorFilter(AppResources.getColor(R.color.soda_gray70));
                it.setImageResource(R.drawable.beauty_icon_face)
            }

            itemView.findViewById<TextView>(R.id.beauty_title)!!.let {
                it.setTextColor(AppResources.getColor(R.color.soda_gray70));
                it.setText(R.string.beauty_menu_face)
            }

            // With no view model, the dot's visibility is left as it was. Otherwise the dot hides
            // only when a shape is selected and its current power equals that shape's default
            // value; with no selected shape it is shown.
            listener.faceShapeViewModel?.let {
                val dotImg = itemView.findViewById<ImageView>(R.id.beauty_dot)!!
                val shape = it.selectedItem.value
                if (shape != null && shape.defaultValue == it.getPower(shape)) {
                    dotImg.visibility = View.GONE
                } else {
                    dotImg.visibility = View.VISIBLE
                    dotImg.setColorFilter(AppResources.getColor(R.color.soda_gray70));
                }
            }

        }
    }

    inner class FaceShapeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Children are added from faceShapeList as it is when the holder is created, and again by
         * bind when the list's size has changed since.
         */
        init {
            addShapeViews()
        }

        /**
         * Appends one inflated child per shape after whatever the layout already holds, then sums
         * the row width for a new AnimationHelper.
         */
        private fun addShapeViews() {
            // Width starts at 34dp before the children are added. With density 1 and three 60px
            // children: 34 + (60+12) + (60+12) + 60 = 238.
            var totlaWidth = DensityUtils.dpToPx(34f)
            itemView.findViewById<LinearLayout>(R.id.face_shape_list)!!.apply {
                for (i in 0 until faceShapeList.size) {
                    val view =
                        LayoutInflater.from(itemView.context)
                            .inflate(R.layout.beauty_list_item_view_type, null)
                    val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    // The last child gets no right margin, so it adds only its own width.
                    if (i != faceShapeList.size - 1) {
                        params.rightMargin = DensityUtils.dpToPx(12f)
                    }
                    // A measure spec of 0 is UNSPECIFIED, giving each child its natural size
                    // before it is attached, so measuredWidth can be summed.
                    view.measure(0, 0)
                    totlaWidth += view.measuredWidth + params.rightMargin
                    addView(view, params)
                }
            }

            shapeAnimationHelper = AnimationHelper(
                itemView,
                fullWidth = totlaWidth
            )
        }

        private fun bindImage(
            childView: View,
            resourceHelper: BeautyResources,
            item: FaceShapeListItem
        ) {
            val imageView: ImageView = childView.findViewById(R.id.beauty_icon)!!
            imageView.setImageResource(resourceHelper.getFaceShapeDrawableId(item.faceShape))
            // A shape is highlighted only when its item is selected and the listener reports that
            // no beauty item is selected, so picking a beauty item greys out the whole shape row.
            if (item.selected && !listener.isSelectedBeauty()) {
                imageView.setColorFilter(AppResources.getColor(R.color.point))
            } else {
                imageView.setColorFilter(AppResources.getColor(R.color.soda_gray70))
            }

        }

        private fun bindText(
            childView: View,
            resourceHelper: BeautyResources,
            item: FaceShapeListItem
        ) {
            val textView: TextView = childView.findViewById(R.id.beauty_title)!!
            textView.setText(resourceHelper.getFaceShapeText(item.faceShape))
            // Same highlight rule as bindImage.
            if (item.selected && !listener.isSelectedBeauty()) {
                textView.setTextColor(AppResources.getColor(R.color.point))

            } else {
                textView.setTextColor(AppResources.getColor(R.color.soda_gray70))
            }

        }


        fun bind(resourceHelper: BeautyResources, faceShapeList: ArrayList<FaceShapeListItem>) {
            // Any running animation is finished before children may be removed and rebuilt.
            shapeAnimationHelper?.finish()

            itemView.findViewById<LinearLayout>(R.id.face_shape_list)!!.apply {
                // The layout's first child stays in place and is not counted. If the remaining
                // children no longer match the list size, every child but that first one is
                // removed and rebuilt from faceShapeList.
                if (childCount - 1 != faceShapeList.size) {
                    removeViews(1, childCount - 1)
                    addShapeViews()
                }
                for (i in 0 until childCount) {
                    val childView = getChildAt(i)
                    // A Space child, as at index 0, carries no item; every other child i shows
                    // faceShapeList[i - 1].
                    if (childView is Space) continue
                    val item = faceShapeList[i - 1]
                    // Tag and click listener are set again on every bind, because the same child
                    // views are reused across binds.
                    childView.tag = item.faceShape.id
                    childView.setOnClickListener {
                        // Any shape click records position 1, the shape row, before notifying the
                        // listener.
                        selectedPosition = startPositionShape
                        listener.onClickShapeItem(item)
                    }

                    bindImage(childView, resourceHelper, item)
                    bindText(childView, resourceHelper, item)
                }

            }

        }


    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * INVISIBLE rather than GONE keeps the dot's space, so the row layout does not shift; the
         * dot's color still follows selection while it is hidden.
         */
        private fun bindDot(item: FaceBeautyListItem) {
            val dotImg: ImageView = itemView.findViewById(R.id.beauty_dot)!!
            if (item.isDefault) {
                dotImg.visibility = View.INVISIBLE
            } else {
                dotImg.visibility = View.VISIBLE
            }

            if (item.selected) {
                dotImg.setColorFilter(AppResources.getColor(R.color.point));
            } else {
                dotImg.setColorFilter(AppResources.getColor(R.color.soda_gray70));
            }

        }

        private fun bindImage(resourceHelper: BeautyResources, item: FaceBeautyListItem) {
            val imageView: ImageView = itemView.findViewById(R.id.beauty_icon)!!
            imageView.setImageResource(resourceHelper.getBeautyDrawableId(item.beauty))

            if (item.selected) {
                imageView.setColorFilter(AppResources.getColor(R.color.point))
            } else {
                imageView.setColorFilter(AppResources.getColor(R.color.soda_gray70))
            }
        }

        private fun bindText(resourceHelper: BeautyResources, item: FaceBeautyListItem) {
            val textView: TextView = itemView.findViewById(R.id.beauty_title)!!
            // When no text exists for this beauty, the title is left as it was.
            resourceHelper.getBeautyText(item.beauty)?.let(textView::setText)
            if (item.selected) {
                textView.setTextColor(AppResources.getColor(R.color.point))

            } else {
                textView.setTextColor(AppResources.getColor(R.color.soda_gray70))
            }

        }

        fun bind(
            resourceHelper: BeautyResources, item: FaceBeautyListItem?,
            listener: Listener?
        ) {
            // A null item only sets a gray background on the icon and attaches no click listener.
            if (item == null) {
                itemView.findViewById<ImageView>(R.id.beauty_icon)!!.setBackgroundResource(R.color.soda_gray70)
            } else {
                itemView.setOnClickListener {
                    // adapterPosition is read when the click happens, so it gives the row's
                    // position at that moment.
                    selectedPosition = adapterPosition
                    listener?.onClickBeautyItem(item)
                }
                bindImage(resourceHelper, item)
                bindText(resourceHelper, item)
                bindDot(item)
            }

        }

    }

    inner class DividerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FaceButtonViewHolder) {
            holder.bind()
        } else if (holder is FaceShapeViewHolder) {
            holder.bind(resourceHelper, faceShapeList)
        } else if (holder is ItemViewHolder) {
            // Beauty rows start at position 3, so position 3 binds faceBeautyList[0].
            holder.bind(resourceHelper, faceBeautyList[position - faceBeautyPosition], listener)
        } else if (holder is DividerViewHolder) {
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The face button and beauty rows inflate the same item layout; any type not matched here
        // gets a beauty item holder.
        return when (viewType) {
            ViewType.FACE_BTN.ordinal -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.beauty_list_item_view_type, parent, false)
                FaceButtonViewHolder(view)
            }

            ViewType.FACE_SHAPE.ordinal -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.beauty_list_item_shape_container, parent, false)
                FaceShapeViewHolder(view)
            }

            ViewType.DIVIDER.ordinal -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_gallery_beauty_divider, parent, false)
                DividerViewHolder(view)
            }
            else -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.beauty_list_item_view_type, parent, false)
                ItemViewHolder(view)
            }
        }
    }

    /**
     * isSelectedBeauty decides whether shape children may show their highlight, and
     * faceShapeViewModel drives the face button's dot.
     */
    interface Listener {
        val faceShapeViewModel: FaceShapeViewModel?
        fun onClickBeautyItem(item: FaceBeautyListItem)
        fun onClickShapeItem(item: FaceShapeListItem)
        fun isSelectedBeauty(): Boolean
        fun shapeListVisible(): Boolean
        fun onclickFaceButton()
    }

    fun setFaceBeautyList(list: List<FaceBeautyListItem>) {
        // The entries are copied into the adapter's own list, so the caller's list object is not
        // kept; the full rebind also reaches the shape row.
        faceBeautyList.clear()
        faceBeautyList.addAll(list.toCollection(ArrayList()))
        notifyDataSetChanged()
    }

    fun setFaceShapeList(list: List<FaceShapeListItem>) {
        // A changed size makes the shape holder rebuild its children on its next bind.
        faceShapeList.clear()
        faceShapeList.addAll(list.toCollection(ArrayList()))
        notifyDataSetChanged()
    }

}
