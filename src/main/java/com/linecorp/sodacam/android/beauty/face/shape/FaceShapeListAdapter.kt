/*
 * Shows face shapes as a RecyclerView list, each row with an icon, a title, a hidden dot and a new
 * mark taken from TagStore. setItems swaps the rows in through DiffUtil. The aspect ratio and
 * three mode flags are shared by all rows; each setter redraws every row, and together they choose
 * white or gray for unselected rows, while selected rows always use point2. A tap redraws the
 * tapped row and passes its face shape to the listener; which row is selected changes only when
 * new items reach setItems.
 */
package com.linecorp.sodacam.android.beauty.face.shape

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.view.widget.PressedScaleLinearLayout
import com.fendezo.common.beauty.domain.BeautyResources
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.soda.android.R
import unnamed.AppResources
import unnamed.BeautyKeyNames
import unnamed.TagStore

class FaceShapeListAdapter : RecyclerView.Adapter<FaceShapeListAdapter.ViewHolder>() {
    /**
     * Built once per adapter from the application context and passed to every bind.
     */
    private val beautyResourceHelper: BeautyResources = BeautyResources(SodaApplication.getContext())
    private val items: MutableList<FaceShapeListItem> = ArrayList()
    /**
     * Null until setFaceShapeItemClickListener is called; taps before then only redraw the row.
     */
    private var listener: FaceShapeItemClickListener? = null
    /**
     * Used until setAspectRatioType is called; its bgTransparent flag feeds the color choice.
     */
    private var aspectRatioType: AspectRatioType = AspectRatioType.THREE_TO_FOUR
    private var isHighQuality: Boolean = false
    private var isHdSkin: Boolean = false
    private var isIphoneMode: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.beauty_list_item_view_type, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The click handler is replaced on every bind and reads the holder's current position when tapped.
        holder.itemView.setOnClickListener {
            // The position is read at tap time, since the position given to onBindViewHolder can
            // be stale after inserts or removals.
            val currentPosition = holder.adapterPosition
            // NO_POSITION means the holder is no longer tied to a row, so the tap is dropped.
            if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            notifyItemChanged(currentPosition)
            listener?.onItemSelected(items.get(currentPosition).faceShape)
        }

        holder.bind(
            beautyResourceHelper, items[position],
            aspectRatioType, isHighQuality, isHdSkin,
            isIphoneMode
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setAspectRatioType(aspectRatioType: AspectRatioType) {
        this.aspectRatioType = aspectRatioType
        // Every row's colors depend on this value, so the whole list is rebound; the three flag
        // setters below do the same.
        notifyDataSetChanged()
    }

    fun setIsHdSkin(flag: Boolean) {
        isHdSkin = flag
        notifyDataSetChanged()
    }

    fun setIsHighQuality(flag: Boolean) {
        isHighQuality = flag
        notifyDataSetChanged()
    }

    fun setIsIphoneMode(flag: Boolean) {
        isIphoneMode = flag
        notifyDataSetChanged()
    }

    fun setFaceShapeItemClickListener(listener: FaceShapeItemClickListener) {
        this.listener = listener
    }

    /**
     * Sets the three mode flags that the rows are drawn with from one quality mode.
     */
    fun setQualityMode(mode: QualityMode) {
        // Each setter notifies on its own, so one call here rebinds the whole list three times.
        setIsHighQuality(mode.isHighQualityMode)
        setIsHdSkin(mode.isHDSkinMode)
        setIsIphoneMode(mode.isIPhoneMode())
    }

    fun setItems(newItems: List<FaceShapeListItem>) {
        val diffResult: DiffUtil.DiffResult =
            DiffUtil.calculateDiff(FaceShapeDiffCallback(this.items, newItems))
        // Clearing before calculateDiff would make the old list look empty and every row look
        // inserted.
        this.items.clear()
        this.items.addAll(newItems)
        // Dispatch comes after the contents are replaced so that rebinds read the new items.
        diffResult.dispatchUpdatesTo(this)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private fun bindDot() {
            // The dot is hidden on every row; INVISIBLE keeps its space in the layout.
            itemView.findViewById<View>(R.id.beauty_dot)!!.visibility = View.INVISIBLE
        }

        private fun bindImage(
            beautyResourceHelper: BeautyResources,
            faceShapeListItem: FaceShapeListItem,
            aspectRatioType: AspectRatioType,
            isHighQuality: Boolean,
            isHdSkin: Boolean,
            isIphoneMode: Boolean,
        ) {
            // The !! makes binding throw if the row layout has no beauty_icon view.
            val imageView: ImageView = itemView.findViewById<ImageView>(R.id.beauty_icon)!!
            imageView
                .setImageResource(
                    beautyResourceHelper.getFaceShapeDrawableId(faceShapeListItem.faceShape)
                )

            // Any one of the four conditions makes unselected icons white; for example isHdSkin
            // true with an unselected row gives white, and all four false gives tianyan_gray.
            if (aspectRatioType.bgTransparent || isHighQuality || isHdSkin || isIphoneMode) {
                if (faceShapeListItem.selected) {
                    imageView.setColorFilter(AppResources.getColor(R.color.point2))
                } else {
                    imageView.setColorFilter(AppResources.getColor(R.color.white))
                }
            } else {
                if (faceShapeListItem.selected) {
                    imageView.setColorFilter(AppResources.getColor(R.color.point2))
                } else {
                    imageView.setColorFilter(AppResources.getColor(R.color.tianyan_gray))
                }
            }
        }

        private fun bindNewMark(faceShapeListItem: FaceShapeListItem) {
            // Shown only while TagStore holds the flag for this shape's key, otherwise removed
            // from the layout.
            itemView.findViewById<View>(R.id.new_mark)!!.visibility = if (TagStore.getFlag(
                    BeautyKeyNames.faceShapeKeyOf(faceShapeListItem.faceShape)
                )
            ) View.VISIBLE else View.GONE
        }

        private fun bindText(
            beautyResourceHelper: BeautyResources,
            faceShapeListItem: FaceShapeListItem,
            aspectRatioType: AspectRatioType,
            isHighQuality: Boolean,
            isHdSkin: Boolean,
            isIphoneMode: Boolean,
        ) {
            val textView: TextView = itemView.findViewById<TextView>(R.id.beauty_title)!!
            // When no text is found for the shape, the view keeps the text it already had.
            beautyResourceHelper.getFaceShapeText(faceShapeListItem.faceShape)
                ?.let { textView.setText(it) }

            // Same condition as the icon, so title and icon always get the same color.
            if (aspectRatioType.bgTransparent || isHighQuality || isHdSkin || isIphoneMode) {
                if (faceShapeListItem.selected) {
                    textView.setTextColor(AppResources.getColor(R.color.point2))
                } else {
                    textView.setTextColor(AppResources.getColor(R.color.white))
                }
            } else {
                if (faceShapeListItem.selected) {
                    textView.setTextColor(AppResources.getColor(R.color.point2))
                } else {
                    textView.setTextColor(AppResources.getColor(R.color.tianyan_gray))
                }
            }

        }

        fun bind(
            beautyResourceHelper: BeautyResources, faceShapeListItem: FaceShapeListItem,
            aspectRatioType: AspectRatioType, isHighQuality: Boolean, isHdSkin: Boolean,
            isIphoneMode: Boolean,
        ) {
            bindImage(
                beautyResourceHelper,
                faceShapeListItem, aspectRatioType,
                isHighQuality, isHdSkin, isIphoneMode
            )
            bindText(
                beautyResourceHelper, faceShapeListItem,
                aspectRatioType,
                isHighQuality,
                isHdSkin, isIphoneMode
            )
            // Runs on every bind, because holders are reused across rows.
            bindDot()
            bindNewMark(faceShapeListItem)
        }

        init {
            val view: View = itemView
            // Only a PressedScaleLinearLayout root gets the lambda, which returns the icon's view
            // id.
            if (view is PressedScaleLinearLayout) {
                view.setListener { R.id.beauty_icon }
            }
        }
    }

    /**
     * Called from the tap handler with the face shape of the row at the tapped position.
     */
    interface FaceShapeItemClickListener {
        fun onItemSelected(faceShape: FaceShape)
    }
}
