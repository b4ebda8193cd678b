/*
 * Drives a RecyclerView of beauty menu rows that always has one face-shape header row at adapter
 * position 0, so adapter position equals the items index plus one. The adapter holds the item
 * list, an immutable FaceShapeHeader value and four display inputs (aspect ratio, high quality, HD
 * skin, iPhone mode). Flag setters rebind everything with notifyDataSetChanged, while list and
 * header changes build new state, diff it against the old with FaceBeautyDiffCallback, store it
 * and then dispatch the diff. Binding passes the stored state to the two view holders, which
 * choose icons, texts, dot visibility and colors from it, and taps and the end of the header
 * animation are reported through FaceBeautyItemClickListener.
 */
package com.linecorp.sodacam.android.beauty.face.beauty

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.AiSkinViewModel
import com.linecorp.sodacam.android.view.widget.PressedScaleLinearLayout
import com.fendezo.common.beauty.domain.BeautyResources
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.soda.android.R

import unnamed.AppResources
import unnamed.BeautyKeyNames
import unnamed.DensityUtils
import unnamed.TagStore

class FaceBeautyListAdapter : RecyclerView.Adapter<FaceBeautyListAdapter.ViewHolder>() {
    /**
     * Built once from the application context and handed to bindImage and bindText to resolve each
     * beauty's drawable and title.
     */
    private val beautyResourceHelper = BeautyResources(SodaApplication.getContext())
    private val items = ArrayList<FaceBeautyListItem>()
    /**
     * Starts with every default: no shape, zero power, not visible, not animating, enabled. It is
     * only ever replaced through copy, so the previous value stays available to diff against the
     * new one.
     */
    private var header: FaceShapeHeader = FaceShapeHeader.INVISIBLE
    private var listener: FaceBeautyItemClickListener? = null
    private var aspectRatioType = AspectRatioType.THREE_TO_FOUR
    private var isHighQuality = false
    private var isHdSkin = false
    private var isIphoneMode = false
    /**
     * Set in onViewDetachedFromWindow when the header holder lost its position while animating, so
     * the next header bind restarts the animation even though header.animating was cleared
     * meanwhile; cleared again once the animation is started.
     */
    private var reserveAnimation = false // TODO 이 값이 true 일 때 animation 시작하면 되는데 이를 위해 필요할까

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is FaceShapeViewHolder) {
            // The flag is reset before rebinding position 0, so bindNewMark reads the cleared flag
            // and hides the new mark on that same rebind.
            holder.contentView.setOnClickListener {
                TagStore.resetFlag("camera_face_shape")
                notifyItemChanged(0)
                listener?.onFaceShapeItemSelected()
            }
            holder.bind(header, aspectRatioType, isHighQuality, isHdSkin, isIphoneMode)

            // Every header bind while either value is true starts the animation; when it finishes,
            // stopFaceShapeAnimation clears animating before the listener is told.
            if (header.animating || reserveAnimation) {
                holder.startContentAnimation {
                    stopFaceShapeAnimation()
                    listener?.onFaceShapeAnimationEnd()
                }
                reserveAnimation = false
            }

        } else if (holder is BeautyViewHolder) {
            // Shifts past the header row, e.g. adapter position 3 binds items[2].
            val localBeautyListPosition = position - 1
            // The click handler uses the holder's current position at tap time, not the position
            // captured at bind time.
            holder.itemView.setOnClickListener {
                // Read at tap time because diff dispatches can move this row after binding;
                // NO_POSITION means the holder no longer maps to a row, so the tap is ignored.
                val currentPosition = holder.adapterPosition
                if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                notifyItemChanged(currentPosition)
                // Subtracts one again for the header, mirroring the index used at bind time.
                listener?.onBeautyItemSelected(items[currentPosition - 1])
            }
            holder.bindEnabled(items[localBeautyListPosition], isHdSkin)
            holder.bindImage(beautyResourceHelper, items[localBeautyListPosition], aspectRatioType, isHighQuality, isHdSkin, isIphoneMode)
            holder.bindText(beautyResourceHelper, items[localBeautyListPosition], aspectRatioType, isHighQuality, isHdSkin, isIphoneMode)
            holder.bindDot(items[localBeautyListPosition], aspectRatioType, isHighQuality, isHdSkin, isIphoneMode)
            holder.bindNewMark(items[localBeautyListPosition])
        }
    }


    /**
     * Only VIEW_TYPE_FACE_SHAPE gets the header layout; any other type inflates the item layout.
     * Both rows get an 18dp start margin, which relies on the inflated params being
     * MarginLayoutParams, as RecyclerView's own layout params are.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == VIEW_TYPE_FACE_SHAPE) {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.face_beauty_header_item, parent, false)
            (itemView.layoutParams as ViewGroup.MarginLayoutParams).let {
                it.marginStart = DensityUtils.dpToPx(18f)
            }
            FaceShapeViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.beauty_list_item_view_type, parent, false)
            (itemView.layoutParams as ViewGroup.MarginLayoutParams).let {
                it.marginStart = DensityUtils.dpToPx(18f)
            }
            BeautyViewHolder(itemView)
        }
    }

    /**
     * Only the header holder is handled. The header is changed without any notify call, so the new
     * value shows up on the next bind rather than immediately.
     */
    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        if (holder is FaceShapeViewHolder) {
            // A holder without a position here has been removed rather than just scrolled away;
            // its animating state is carried into reserveAnimation.
            if (holder.adapterPosition == RecyclerView.NO_POSITION) {
                reserveAnimation = header.animating
            }

            header = header.copy(animating = false, enabled = isEnableDistortionMenu)
        }

        super.onViewDetachedFromWindow(holder)
    }


    /**
     * Passes the same list as old and new so that only the header differs; the header is also
     * forced visible.
     */
    private fun stopFaceShapeAnimation() {
        val newHeader = header.copy(isVisible = true, animating = false, enabled = isEnableDistortionMenu)
        val diffCallback = FaceBeautyDiffCallback(items, items, oldHeader = header, newHeader = newHeader)
        // The diff is computed while header still holds the old value, and dispatched only after
        // the new header is stored, so rows rebound by the dispatch read the new header.
        val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(diffCallback)
        header = newHeader
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * An empty list still reports one row; the header then binds as GONE when isVisible is false.
     */
    override fun getItemCount() = 1 + items.size // 1 = header

    /**
     * Returns an adapter position, not a list index. A null beauty or an id not in the list gives
     * -1; a match at index 2 gives 3.
     */
    fun getItemPosition(selectedItem: Beauty?): Int {
        val itemPosition = selectedItem?.let {
            items.indexOfFirst {
                it.beauty.id == selectedItem?.id
            }
        } ?: -1

        return if (itemPosition == -1) {
            itemPosition
        } else {
            itemPosition + 1 // header 때문에 + 1 해줌. 헤더를 뷰홀더 리스트에 넣으면 되는 문제긴한데.
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return VIEW_TYPE_FACE_SHAPE
        }

        return VIEW_TYPE_NORMAL
    }

    /**
     * A full rebind is used because every row's colors depend on this value; the same holds for
     * the other three flag setters.
     */
    fun setAspectRatioType(aspectRatioType: AspectRatioType) {
        this.aspectRatioType = aspectRatioType
        notifyDataSetChanged()
    }

    /**
     * Copied into header.enabled each time a new header is built; assigning it alone triggers no
     * rebind.
     */
    var isEnableDistortionMenu: Boolean = false // 지형변형 메뉴 enable 여부

    fun setFaceBeautyItemClickListener(listener: FaceBeautyItemClickListener) {
        this.listener = listener
    }

    /**
     * Keeps the current visibility and animating state and changes only shape, power and enabled.
     */
    fun setHeader(faceShape: FaceShape, power: Float) {
        val newHeader = header.copy(faceShape = faceShape, power = power, enabled = isEnableDistortionMenu)
        val diffCallback = FaceBeautyDiffCallback(items, items, oldHeader = header, newHeader = newHeader)
        val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(diffCallback)
        header = newHeader
        diffResult.dispatchUpdatesTo(this)
    }

    fun setIsHdSkin(isHdSkin: Boolean) {
        this.isHdSkin = isHdSkin
        notifyDataSetChanged()
    }

    fun setIsHighQuality(isHighQuality: Boolean) {
        this.isHighQuality = isHighQuality
        notifyDataSetChanged()
    }

    fun setIsIphoneMode(isIphoneMode: Boolean) {
        this.isIphoneMode = isIphoneMode
        notifyDataSetChanged()
    }

    /**
     * Sets the three mode flags that the rows are drawn with from one quality mode.
     */
    fun setQualityMode(mode: QualityMode) {
        // Each of the three setters calls notifyDataSetChanged, so one call here causes three full
        // rebinds.
        setIsHighQuality(mode.isHighQualityMode)
        setIsHdSkin(mode.isHDSkinMode)
        setIsIphoneMode(mode.isIPhoneMode())
    }

    /**
     * The header is shown only for a non-empty list, and any running header animation state is
     * dropped.
     */
    fun setItems(newItems: List<FaceBeautyListItem>) {
        val newHeader = header.copy(isVisible = newItems.isNotEmpty(), animating = false, enabled = isEnableDistortionMenu)
        val diffCallback = FaceBeautyDiffCallback(items, newItems, oldHeader = header, newHeader = newHeader)
        // Must run before items.clear(): the callback holds this same items list as its old list,
        // and clearing first would diff against an empty list.
        val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(diffCallback)
        items.clear()
        // The caller's list is copied into items, so later changes to that list do not affect the
        // adapter.
        items.addAll(newItems)
        header = newHeader
        diffResult.dispatchUpdatesTo(this)
    }

    fun startFaceShapeAnimation() {
        // Forces the header visible; the animation itself starts when the header is bound with
        // animating true.
        val newHeader = header.copy(isVisible = true, animating = true, enabled = isEnableDistortionMenu)
        val diffCallback = FaceBeautyDiffCallback(items, items, oldHeader = header, newHeader = newHeader)
        val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(diffCallback)
        header = newHeader
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Rebuilds the list with only the matching item replaced, then diffs and stores it like
     * setItems. When nothing matches, the list is unchanged but the header still loses its
     * animating state.
     */
    fun updateItemPower(beauty: Beauty, power: Float) {
        val newHeader = header.copy(animating = false, enabled = isEnableDistortionMenu)

        // A copy, so items stays intact as the old list while the diff is computed.
        val newItems = ArrayList(items)
        val beautyItemIndex = newItems.indexOfFirst {
            // Requires the exact class Beauty, so a subclass instance with the same id is not
            // matched.
            it.beauty.id == beauty.id && it.beauty::class.java == Beauty::class.java
        }

        if (beautyItemIndex != -1) {
            val newItem = items[beautyItemIndex].let {
                // Keeps beauty, selection and enabled state; the third argument becomes true only
                // when power is exactly 0f, e.g. 0.3f gives false.
                FaceBeautyListItem(it.beauty, it.selected, power == 0f, it.enabled)
            }
            newItems[beautyItemIndex] = newItem
        }

        val diffCallback = FaceBeautyDiffCallback(items, newItems, oldHeader = header, newHeader = newHeader)
        val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(diffCallback)
        items.clear()
        items.addAll(newItems)
        header = newHeader
        diffResult.dispatchUpdatesTo(this)
    }

    interface FaceBeautyItemClickListener {
        fun onBeautyItemSelected(faceBeautyListItem: FaceBeautyListItem)
        fun onFaceShapeItemSelected()
        fun onFaceShapeAnimationEnd()
    }

    companion object {
        const val VIEW_TYPE_FACE_SHAPE = 0
        const val VIEW_TYPE_NORMAL = 1
    }

    abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Header state compared by value in diffs, since data class equality covers all five fields.
     */
    data class FaceShapeHeader(
        val faceShape: FaceShape? = null,
        val power: Float = 0f,
        val isVisible: Boolean = false,
        val animating: Boolean = false,
        val enabled: Boolean = true
    ) {
        companion object {
            val INVISIBLE = FaceShapeHeader()
        }

        /**
         * True when the shape's id is 0 or the power is 0f, e.g. shape id 5 with power 0f is none,
         * while a null shape with power 0.5f is not.
         */
        fun isNone(): Boolean {
            return (faceShape != null && faceShape.id == 0L) || power == 0f
        }
    }

    /**
     * Every bind looks its view up again with findViewById, and the !! throws if the item layout
     * lacks that id.
     */
    class BeautyViewHolder(itemView: View) : ViewHolder(itemView) {
        init {
            // A safe cast: when the root is not a PressedScaleLinearLayout the result is null and
            // setListener is skipped.
            val contentView = itemView.run {
                this as? PressedScaleLinearLayout
            }

            contentView?.setListener { R.id.beauty_icon }
        }

        fun bindDot(item: FaceBeautyListItem, aspectRatioType: AspectRatioType, isHighQuality: Boolean, isHdSkin: Boolean, isIphoneMode: Boolean) {
            val beautyDot = itemView.findViewById<ImageView>(R.id.beauty_dot)!!
            // INVISIBLE rather than GONE, so a default item keeps the dot's space and rows stay
            // aligned.
            beautyDot.visibility = if (item.isDefault) View.INVISIBLE else View.VISIBLE

            // Selected is point2 in both branches; an unselected dot is white when the background
            // is transparent or any quality flag is on, otherwise tianyan_gray. bindImage and
            // bindText use the same rule.
            if (aspectRatioType.bgTransparent || isHighQuality || isHdSkin || isIphoneMode) {
                if (item.selected) {
                    beautyDot.setColorFilter(AppResources.getColor(R.color.point2))
                } else {
                    beautyDot.setColorFilter(AppResources.getColor(R.color.white))
                }
            } else {
                if (item.selected) {
                    beautyDot.setColorFilter(AppResources.getColor(R.color.point2))
                } else {
                    beautyDot.setColorFilter(AppResources.getColor(R.color.tianyan_gray))
                }
            }
        }

        fun bindEnabled(item: FaceBeautyListItem, isHdSkin: Boolean) {
            val alphaView = itemView.findViewById<View>(R.id.alpha_view)!!
            // Dims to 0.4 when the item is disabled, or when HD skin is on and AiSkinViewModel
            // counts the beauty as skin beauty.
            alphaView.alpha = if (item.enabled && !(isHdSkin && AiSkinViewModel.isSkinBeauty(item.beauty))) {
                1f
            } else {
                0.4f
            }

            // Follows item.enabled only, so a skin beauty dimmed by HD skin still responds to
            // taps.
            itemView.isEnabled = item.enabled
        }

        fun bindImage(beautyResourceHelper: BeautyResources, item: FaceBeautyListItem, aspectRatioType: AspectRatioType, isHighQuality: Boolean, isHdSkin: Boolean, isIphoneMode: Boolean) {
            val beautyImage = itemView.findViewById<ImageView>(R.id.beauty_icon)!!
            beautyImage.setImageResource(beautyResourceHelper.getBeautyDrawableId(item.beauty))

            if (aspectRatioType.bgTransparent || isHighQuality || isHdSkin || isIphoneMode) {
                if (item.selected) {
                    beautyImage.setColorFilter(AppResources.getColor(R.color.point2))
                } else {
                    beautyImage.setColorFilter(AppResources.getColor(R.color.white))
                }
            } else {
                if (item.selected) {
                    beautyImage.setColorFilter(AppResources.getColor(R.color.point2))
                } else {
                    beautyImage.setColorFilter(AppResources.getColor(R.color.tianyan_gray))
                }
            }
        }

        fun bindNewMark(faceBeautyListItem: FaceBeautyListItem) {
            val newMark = itemView.findViewById<View>(R.id.new_mark)!!
            // The flag is looked up under the key BeautyKeyNames derives from the item's beauty.
            val showNewMark = TagStore.getFlag(BeautyKeyNames.beautyKeyOf(faceBeautyListItem.beauty))

            newMark.visibility = if (showNewMark) View.VISIBLE else View.GONE
        }

        fun bindText(beautyResourceHelper: BeautyResources, item: FaceBeautyListItem, aspectRatioType: AspectRatioType, isHighQuality: Boolean, isHdSkin: Boolean, isIphoneMode: Boolean) {
            val beautyText = itemView.findViewById<TextView>(R.id.beauty_title)!!
            // When getBeautyText returns null, the title keeps whatever text the view already
            // held.
            beautyResourceHelper.getBeautyText(item.beauty)?.also {
                beautyText.text = it
            }
            if (aspectRatioType.bgTransparent || isHighQuality || isHdSkin || isIphoneMode) {
                if (item.selected) {
                    beautyText.setTextColor(AppResources.getColor(R.color.point2))
                } else {
                    beautyText.setTextColor(AppResources.getColor(R.color.white))
                }
            } else {
                if (item.selected) {
                    beautyText.setTextColor(AppResources.getColor(R.color.point2))
                } else {
                    beautyText.setTextColor(AppResources.getColor(R.color.tianyan_gray))
                }
            }
        }

        fun bindVip(faceBeautyListItem: FaceBeautyListItem) {
            val vip = itemView.findViewById<View>(R.id.beauty_vip_badge)!!
            // Shows the badge only for beauties marked isVipOnly.
            vip.visibility = if (faceBeautyListItem.beauty.isVipOnly) View.VISIBLE else View.GONE
        }
    }

    /**
     * Unlike BeautyViewHolder, a hard cast: a missing entire_view or a view of another type throws
     * while the holder is created.
     */
    class FaceShapeViewHolder(itemView: View) : ViewHolder(itemView) {
        val contentView: View

        init {
            val contentView = itemView.run {
                itemView.findViewById<View>(R.id.entire_view) as PressedScaleLinearLayout
            }

            contentView.setListener { getBeautyIconId() }
            this.contentView = contentView
        }

        companion object {
            fun getBeautyIconId() = R.id.beauty_icon
        }

        private fun bindDot(header: FaceShapeHeader, aspectRatioType: AspectRatioType, isHighQuality: Boolean, isHdSkin: Boolean, isIphoneMode: Boolean) {
            val beautyDot = itemView.findViewById<ImageView>(R.id.beauty_dot)!!

            // The header has no selected state; its dot only tracks whether a shape with nonzero
            // power is set.
            if (header.isNone()) {
                beautyDot.visibility = View.INVISIBLE
                return
            }

            beautyDot.visibility = View.VISIBLE
            if (aspectRatioType.bgTransparent || isHighQuality || isHdSkin || isIphoneMode) {
                beautyDot.setColorFilter(AppResources.getColor(android.R.color.white))
            } else {
                beautyDot.setColorFilter(AppResources.getColor(R.color.tianyan_gray))
            }
        }

        /**
         * Disables the pressable content view and fades the whole row to 0.4.
         */
        private fun bindEnabled(header: FaceShapeHeader) {
            contentView.isEnabled = header.enabled
            itemView.alpha = if (header.enabled) 1f else 0.4f
        }

        private fun bindImage(aspectRatioType: AspectRatioType, isHighQuality: Boolean, isHdSkin: Boolean, isIphoneMode: Boolean) {
            val beautyImage = itemView.findViewById<ImageView>(R.id.beauty_icon)!!

            beautyImage.setImageResource(R.drawable.beauty_icon_face)

            if (aspectRatioType.bgTransparent || isHighQuality || isHdSkin || isIphoneMode) {
                beautyImage.setColorFilter(AppResources.getColor(android.R.color.white))
            } else {
                beautyImage.setColorFilter(AppResources.getColor(R.color.tianyan_gray))
            }
        }

        private fun bindText(aspectRatioType: AspectRatioType, isHighQuality: Boolean, isHdSkin: Boolean, isIphoneMode: Boolean) {
            val beautyText = itemView.findViewById<TextView>(R.id.beauty_title)!!

            beautyText.setText(R.string.beauty_menu_face)

            if (aspectRatioType.bgTransparent || isHighQuality || isHdSkin || isIphoneMode) {
                beautyText.setTextColor(AppResources.getColor(android.R.color.white))
            } else {
                beautyText.setTextColor(AppResources.getColor(R.color.tianyan_gray))
            }
        }

        /**
         * GONE takes the header out of the layout, so a hidden header leaves no gap at position 0.
         */
        private fun bindVisibility(isVisible: Boolean) {
            itemView.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        fun bind(header: FaceShapeHeader, aspectRatioType: AspectRatioType, isHighQuality: Boolean, isHdSkin: Boolean, isIphoneMode: Boolean) {
            bindVisibility(header.isVisible)
            bindEnabled(header)
            bindImage(aspectRatioType, isHighQuality, isHdSkin, isIphoneMode)
            bindText(aspectRatioType, isHighQuality, isHdSkin, isIphoneMode)
            bindDot(header, aspectRatioType, isHighQuality, isHdSkin, isIphoneMode)
            bindNewMark()
            // The divider in the header layout is always hidden for this list.
            itemView.findViewById<View>(R.id.header_divder)!!.visibility = View.GONE
        }

        fun bindNewMark() {
            val newMark = itemView.findViewById<View>(R.id.new_mark)!!
            // Same key that the header click handler resets, so the mark disappears after the
            // first tap.
            val showNewMark = TagStore.getFlag("camera_face_shape")

            newMark.visibility = if (showNewMark) View.VISIBLE else View.GONE
        }

        /**
         * Loads a fresh animation on each call; only the end callback does anything, which is how
         * the adapter learns the animation has finished.
         */
        fun startContentAnimation(onAnimationEnd: () -> Unit) {
            val anim = AnimationUtils.loadAnimation(SodaApplication.getContext(), R.anim.face_shape_icon_animation)
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    onAnimationEnd()
                }

                override fun onAnimationStart(animation: Animation?) {

                }

            })

            contentView.startAnimation(anim)
        }
    }
}
