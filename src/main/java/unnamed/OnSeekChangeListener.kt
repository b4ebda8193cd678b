package unnamed

import com.fendezo.viewcomponent.xml.slider.seekbar.VCSeekBar

/**
 * Told when a VCSeekBar's progress changes, and whether the user's touch changed it.
 */
fun interface OnSeekChangeListener {
    fun onSeekChanged(seekBar: VCSeekBar, progress: Float, fromUser: Boolean)
}
