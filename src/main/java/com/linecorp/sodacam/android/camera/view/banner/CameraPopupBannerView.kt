/*
 * Image view for a popup banner with a fixed position that reports each finger lift to the
 * registered listener, giving its position, current size and touch point.
 */
package com.linecorp.sodacam.android.camera.view.banner

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.util.Size
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatImageView

class CameraPopupBannerView(
    context: Context,
    val position: Int,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {
    interface ClickEventListener {
        fun onBannerClick(position: Int, bannerSize: Size, clickPoint: Point)
    }

    private var clickListener: ClickEventListener? = null

    fun setClickEventListener(listener: ClickEventListener) {
        clickListener = listener
    }

    /**
     * Every event is consumed so that the gesture keeps arriving; a null event becomes action
     * 0xFF, which matches no case, and only ACTION_UP notifies.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val x = event?.x ?: 0f
        val y = event?.y ?: 0f
        val action = event?.actionMasked ?: 0xFF
        when (action) {
            MotionEvent.ACTION_UP -> {
                clickListener?.onBannerClick(position, Size(width, height), Point(x.toInt(), y.toInt()))
            }
        }
        return true
    }
}
