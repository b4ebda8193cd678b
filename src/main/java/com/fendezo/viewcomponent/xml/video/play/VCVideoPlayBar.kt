/*
 * Combines a play/pause button, a VCVideoTimeBar and a time label inflated from one layout. Styled
 * attributes set the shadow, button images, time bar style and label colors during construction;
 * after that, setters store new values and reapply them. Every change to position, duration, speed
 * or colors rebuilds the label through updateLabel. Scrub events from the time bar go to the
 * registered listener, and moves also refresh the label.
 */
package com.fendezo.viewcomponent.xml.video.play

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.fendezo.viewcomponent.common.model.resource.UIImage
import com.fendezo.soda.android.R

import java.util.Locale

import unnamed.DensityUtils2
import unnamed.MathUtils

class VCVideoPlayBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface OnClickPlayListener

    private val playButton: ImageView
    private val timeBar: VCVideoTimeBar
    private val timeText: TextView

    /**
     * Both spans start with color 0 and are replaced by loadTextStyle during init.
     */
    private var currentTextSpan = ForegroundColorSpan(0)
    private var totalTextSpan = ForegroundColorSpan(0)

    /**
     * Remembered so that changing either image can reapply the right drawable through setPlaying.
     */
    private var playing: Boolean = false
    private var playDrawable: Drawable? = null
    private var pauseDrawable: Drawable? = null

    private var showShadow: Boolean = true
    private var shadowColor: Int = ContextCompat.getColor(context, R.color.common_black_30)
    private var shadowRadius: Float = DEFAULT_SHADOW_RADIUS

    /**
     * Divides every time shown in the label, so at speed 2 a 10 s clip reads as 00:05.
     */
    private var speed: Float = 1f
    private var changeListener: VCVideoTimeBar.OnScrubListener? = null

    /**
     * The outside listener hears each move before the label is rebuilt from the time bar's new
     * position.
     */
    private val timeBarListener = object : VCVideoTimeBar.OnScrubListener {
        override fun onScrubMove(timeBar: VCVideoTimeBar, positionMs: Long) {
            changeListener?.onScrubMove(timeBar, positionMs)
            updateLabel()
        }

        override fun onScrubStart(timeBar: VCVideoTimeBar) {
            changeListener?.onScrubStart(timeBar)
        }

        override fun onScrubStop(timeBar: VCVideoTimeBar) {
            changeListener?.onScrubStop(timeBar)
        }
    }

    init {
        // Defaults that loadPlayPauseImages replaces with the styled images or the same defaults.
        playDrawable = ContextCompat.getDrawable(context, R.drawable.icon_video_player_play)
        pauseDrawable = ContextCompat.getDrawable(context, R.drawable.icon_video_player_pause)
        View.inflate(context, R.layout.view_vc_video_play_bar, this)
        playButton = findViewById<ImageView>(R.id.vc_video_play_bar_btn)!!.apply {
            setOnClickListener { onPlayButtonClick(it) }
        }
        timeBar = findViewById(R.id.vc_video_play_time_bar)!!

        timeText = findViewById<TextView>(R.id.vc_video_play_time_text)!!
        // All three child views must be found before this point, because loadShadow and
        // loadTimeBar write to timeBar and timeText.
        val attr = context.obtainStyledAttributes(attrs, R.styleable.VCVideoPlayBar, 0, 0)
        loadShadow(attr)
        loadPlayPauseImages(attr)
        loadTimeBar(attr)
        loadTextStyle(attr)
        // Recycled only after every loader has read its values, since the TypedArray must not be
        // used after recycle.
        attr.recycle()
    }

    private fun onPlayButtonClick(v: View) {
    }

    fun getShadowColor(): Int {
        return shadowColor
    }

    fun getShadowRadius(): Float {
        return shadowRadius
    }

    fun getShowShadow(): Boolean {
        return showShadow
    }

    fun getSpeed(): Float {
        return speed
    }

    fun setCurrentTextColor(@ColorInt color: Int) {
        currentTextSpan = ForegroundColorSpan(color)
        updateLabel()
    }

    fun setDuration(startMs: Long, endMs: Long) {
        timeBar.setDuration(startMs, endMs)
        updateLabel()
    }

    fun setOnChangeListener(listener: VCVideoTimeBar.OnScrubListener) {
        changeListener = listener
    }

    fun setOnClickPlayListener(listener: OnClickPlayListener) {
    }

    fun setOnTouchWhenDisabledListener(listener: VCVideoTimeBar.OnTouchWhenDisabledListener) {
        timeBar.setOnTouchWhenDisabledListener(listener)
    }

    fun setPauseImage(drawable: Drawable?) {
        pauseDrawable = drawable
        // Reapplies the current state so a new pause image shows at once if the bar is playing.
        setPlaying(playing)
    }

    fun setPauseImage(image: UIImage) {
        setPauseImage(image.asDrawable(context))
    }

    fun setPauseImageRes(@DrawableRes resId: Int) {
        setPauseImage(ContextCompat.getDrawable(context, resId))
    }

    fun setPlayImage(drawable: Drawable?) {
        playDrawable = drawable
        setPlaying(playing)
    }

    fun setPlayImage(image: UIImage) {
        setPlayImage(image.asDrawable(context))
    }

    fun setPlayImageRes(@DrawableRes resId: Int) {
        setPlayImage(ContextCompat.getDrawable(context, resId))
    }

    fun setPlaying(isPlaying: Boolean) {
        this.playing = isPlaying
        if (isPlaying) {
            playButton.setImageDrawable(pauseDrawable)
        } else {
            playButton.setImageDrawable(playDrawable)
        }
    }

    fun setPositionMs(positionMs: Long) {
        timeBar.positionMs = positionMs
        updateLabel()
    }

    fun setShadowColor(@ColorInt color: Int) {
        shadowColor = color
        // Reapplying through setShowShadow pushes the new color onto the label right away.
        setShowShadow(showShadow)
    }

    fun setShadowRadius(radius: Float) {
        shadowRadius = radius
        setShowShadow(showShadow)
    }

    fun setShowShadow(isShow: Boolean) {
        showShadow = isShow
        if (showShadow) {
            timeText.setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
        } else {
            // A radius of 0 removes the shadow while the color is kept for later.
            timeText.setShadowLayer(0f, 0f, 0f, shadowColor)
        }
        requestLayout()
    }

    fun setSpeed(newSpeed: Float) {
        speed = newSpeed
        updateLabel()
    }

    fun setTotalTextColor(@ColorInt color: Int) {
        totalTextSpan = ForegroundColorSpan(color)
        updateLabel()
    }

    /**
     * 125000 ms is 125 s and gives 02:05; 3725000 ms is 3725 s and gives 01:02:05. Exactly 3600 s
     * is not above the limit, so it shows 60:00.
     */
    private fun formatTime(timeMs: Long): String {
        val sec = timeMs / 1_000
        return if (sec > 3_600L) {
            "%02d:%02d:%02d".format(
                Locale.getDefault(),
                sec / 3_600L,
                (sec % 3_600L) / 60L,
                sec % 60L
            )
        } else {
            "%02d:%02d".format(Locale.getDefault(), sec / 60, sec % 60)
        }
    }

    private fun loadPlayPauseImages(attrs: TypedArray) {
        // A styled drawable takes priority, and the bundled icon is used only when the attribute
        // is absent.
        playDrawable = attrs.getDrawable(R.styleable.VCVideoPlayBar_playBarPlaySrc)
            ?: ContextCompat.getDrawable(context, R.drawable.icon_video_player_play)

        pauseDrawable = attrs.getDrawable(R.styleable.VCVideoPlayBar_playBarPauseSrc)
            ?: ContextCompat.getDrawable(context, R.drawable.icon_video_player_pause)
        setPlaying(playing)
    }

    private fun loadShadow(attrs: TypedArray) {
        showShadow = attrs.getBoolean(R.styleable.VCVideoPlayBar_vcShowShadow, true)
        shadowColor = attrs.getColor(
            R.styleable.VCVideoPlayBar_vcShadowColor,
            ContextCompat.getColor(context, R.color.common_black_30)
        )
        shadowRadius = attrs.getDimension(R.styleable.VCVideoPlayBar_vcShadowRadius, DEFAULT_SHADOW_RADIUS)

        // Applies the loaded values to the label, then copies the same values onto the time bar.
        setShowShadow(showShadow)

        timeBar.shadowColor = shadowColor
        timeBar.shadowRadius = shadowRadius
        timeBar.showShadow = showShadow
    }

    private fun loadTextStyle(attrs: TypedArray) {
        val currentColor = attrs.getColor(
            R.styleable.VCVideoPlayBar_playBarCurrentTextColor,
            ContextCompat.getColor(context, R.color.common_white)
        )
        setCurrentTextColor(currentColor)

        val totalColor = attrs.getColor(
            R.styleable.VCVideoPlayBar_playBarTotalTextColor,
            ContextCompat.getColor(context, R.color.common_white_50)
        )
        setTotalTextColor(totalColor)

        // The 10 dp default is turned into pixels here, so the size is set in PX units to avoid
        // scaling it twice.
        val textSize = attrs.getDimension(R.styleable.VCVideoPlayBar_playBarTextSize, DensityUtils2.dpToPx(10.0f))
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        updateLabel()
    }

    private fun loadTimeBar(attrs: TypedArray) {
        // The time bar reads its own attributes from the same TypedArray before the bar recycles
        // it.
        timeBar.applyStyledAttributes(attrs)
        timeBar.setOnChangeListener(timeBarListener)
    }

    private fun updateLabel() {
        // The position is measured from the time bar's start: with start 1000, position 7000 and
        // speed 2, the label shows 3000 ms, which is 00:03.
        val positionMs = (timeBar.positionMs - timeBar.startPosition) / speed
        val durationMs = timeBar.durationMs / speed
        val currentString = formatTime(MathUtils.roundToLong(positionMs))
        val totalString = " / " + formatTime(MathUtils.roundToLong(durationMs))
        timeText.text = SpannableStringBuilder().apply {
            append(currentString)
            // The current-time span covers only the first string, and the total span covers the
            // rest, including the " / " separator.
            setSpan(currentTextSpan, 0, currentString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(totalString)
            setSpan(
                totalTextSpan,
                currentString.length,
                this.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    companion object {
        /**
         * The shadow radius used when no attribute is given, 2 dp in pixels.
         */
        private val DEFAULT_SHADOW_RADIUS = DensityUtils2.dpToPx(2.0f)
    }
}
