/*
 * Binds one slider row to a Slide item. Each bind reconfigures the reused seek bar from the item
 * and loads its current value through SlideListener. It then installs a new callback object, so
 * touch start, drags and touch end are reported with this row's trackId and item.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto.list.option.slide

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.sodacam.databinding.OptionEditPhotoRetouchAutoSlideBinding
import unnamed.BeautyItem2
import unnamed.SlideListener

class EPRetouchAutoOptionSlideViewHolder(
    parent: ViewGroup,
    private val listener: SlideListener,
    private val binding: OptionEditPhotoRetouchAutoSlideBinding = OptionEditPhotoRetouchAutoSlideBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    )
) : RecyclerView.ViewHolder(binding.root) {

    fun bindSlider(trackId: Int, item: BeautyItem2.Slide) {
        with(binding.seekBar) {
            setSeekbarType(SodaPowerSeekBar.SeekBarType.EP_WHITE)
            // Full-duplex items center the bar's offset; other items use the default offset.
            setOffsetType(
                if (item.isFullDuplex) {
                    SodaPowerSeekBar.OffsetType.CENTER
                } else {
                    SodaPowerSeekBar.OffsetType.DEFAULT
                }
            )
            setDefaultSnowValue(item.default)
            // The value shown is read from the listener for this track, not taken from
            // item.default.
            snowValue = listener.snowValueOf(trackId, item)
            setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SodaPowerSeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // The bar's snowValue is forwarded instead of the raw progress, and fromUser
                    // is not checked.
                    listener.onProgress(trackId, item, seekBar.snowValue)
                }

                override fun onStartTrackingTouch(seekBar: SodaPowerSeekBar) {
                    listener.onStartTracking(trackId, item)
                }

                override fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) {
                    listener.onStopTracking(trackId, item, seekBar.snowValue)
                }
            })
            setShowLevelText(true)
        }
    }

}
