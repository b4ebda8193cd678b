/*
 * Feeds a list of quality modes, picked once for the device level when the adapter is built, into
 * a RecyclerView. It tracks one selected mode and two display flags that change how every row is
 * styled. Changing either flag redraws all rows, while setSelectedMode redraws only the old and
 * new rows. Taps and the binding of the high quality row are passed to OnItemSelectionListener;
 * the adapter does not act on them itself.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.fendezo.soda.android.R
import unnamed.AppResources as ColorResources
import unnamed.DeviceLevelManager

@StabilityInferred(parameters = 0)
class QualityModeRecyclerViewAdapter : RecyclerView.Adapter<QualityModeRecyclerViewAdapter.ViewHolder>() {

    /**
     * Fixed for the adapter's lifetime, so indices into this list are the adapter positions used
     * everywhere.
     */
    private val modes = QualityMode.modesFor(DeviceLevelManager.instance().deviceLevel)

    /**
     * Starts as NATURAL; if NATURAL is not in modes, selectedPosition stays -1 until
     * setSelectedMode picks a listed mode.
     */
    private var selectedMode: QualityMode = QualityMode.NATURAL

    var listener: OnItemSelectionListener? = null

    /** Transparent bg of QualityModeView */
    var transparentBackground = false
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    var highQualityActive = false
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    /**
     * Worked out from selectedMode on every read, so it is -1 whenever the selected mode is not in
     * modes.
     */
    val selectedPosition: Int
        get() = indexOf(selectedMode)

    /**
     * An out-of-range position, including RecyclerView.NO_POSITION (-1), gives null instead of
     * throwing, so callers can pass an unchecked layout position.
     */
    fun getItem(position: Int): QualityMode? {
        return try {
            modes[position]
        } catch (e: Exception) {
            null
        }
    }

    fun indexOf(mode: QualityMode): Int {
        return modes.indexOf(mode)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A click only reports its position; the selection itself changes later, through
        // setSelectedMode.
        holder.itemView.setOnClickListener { listener?.onItemSelected(position) }
        holder.bind(
            modes[position],
            selectedMode == modes[position],
            transparentBackground,
            highQualityActive
        )
        // Tell the listener once the high quality item is bound
        if (modes[position] == QualityMode.HIGH_QUALITY) {
            // Fires on every bind of that row, so it can repeat each time the row is scrolled back
            // in or redrawn.
            listener?.onHighQualityBound()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.quality_mode_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return modes.size
    }

    @StabilityInferred(parameters = 0)
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Transparent mode gives white text with a soft shadow, and the selected row in bold.
         * Opaque mode gives no shadow, the selected row in bold white while high quality is active
         * or in the banner colour otherwise, and the other rows in grey.
         */
        fun bind(
            qualityMode: QualityMode,
            selected: Boolean,
            transparentBackground: Boolean,
            highQualityActive: Boolean
        ) {
            (itemView as? TextView)?.let { tv ->
                tv.setText(qualityMode.stringRes)
                if (transparentBackground) {
                    tv.setShadowLayer(2f, 0f, 0f, Color.parseColor("#40000000"))
                    if (selected) {
                        // BOLD keeps the current font family, while NORMAL resets to the default
                        // family by passing null.
                        tv.setTypeface(tv.typeface, Typeface.BOLD)
                    } else {
                        tv.setTypeface(null, Typeface.NORMAL)
                    }
                    tv.setTextColor(Color.WHITE)
                } else {
                    tv.setShadowLayer(0f, 0f, 0f, 0)
                    if (selected) {
                        tv.setTextColor(
                            if (highQualityActive) {
                                ColorResources.getColor(R.color.white)
                            } else {
                                ColorResources.getColor(R.color.vip_banner_bg_color)
                            }
                        )
                        tv.setTypeface(tv.typeface, Typeface.BOLD)
                    } else {
                        tv.setTextColor(Color.parseColor("#AFAFAF"))
                        tv.setTypeface(null, Typeface.NORMAL)
                    }
                }
            }
        }
    }

    fun setSelectedMode(mode: QualityMode) {
        val oldIndex = modes.indexOf(selectedMode)
        val newIndex = modes.indexOf(mode)
        // Modes not in the list are ignored, so selectedMode is always either the initial NATURAL
        // or a listed mode.
        if (newIndex >= 0) {
            selectedMode = mode
            notifyItemChanged(oldIndex)
            notifyItemChanged(newIndex)
        }
    }

    interface OnItemSelectionListener {
        fun onItemSelected(position: Int)
        fun onHighQualityBound()
    }
}
