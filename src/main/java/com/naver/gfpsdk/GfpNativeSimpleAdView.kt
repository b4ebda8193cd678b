/*
 * Hosts a native simple ad in a FrameLayout with three fixed children (media view, badge
 * container, additional container) and an optional background container kept at index 0. The
 * addView and bringChildToFront overrides keep the badge and additional containers above later
 * children, and removeView and removeAllViews keep the fixed children present. onMeasure takes the
 * whole view's size from the media view and then sizes the other containers exactly, while
 * onLayout centers every visible child. initializeBackgroundContainer creates or restyles the
 * background, and the update methods reshape it through the shared backgroundLayoutParams
 * instance. setNativeSimpleAd binds the view to one NativeSimpleApi and moves tracking away from
 * any view that held it before.
 */
package com.naver.gfpsdk

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.IntRange
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import androidx.core.view.children
import com.naver.ads.NasLogger
import com.naver.ads.util.MeasureUtils
import com.naver.ads.util.Validate
import com.naver.gfpsdk.internal.BackgroundWithShadowView
import com.naver.gfpsdk.internal.services.adcall.StyleRecord
import com.naver.gfpsdk.internal.util.ViewExtensions
import com.naver.gfpsdk.mediation.NativeSimpleApi

/**
 * Defines custom ad view for a [GfpNativeSimpleAd].
 */
public class GfpNativeSimpleAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ViewExtensions {

    /**
     * Set by setNativeSimpleAd, and cleared when another view takes over the same api, so
     * untrackView is called at most once per binding.
     */
    @VisibleForTesting
    internal var api: NativeSimpleApi? = null

    /**
     * Created by initializeBackgroundContainer; its first child is the background view that the
     * update methods change.
     */
    @VisibleForTesting
    internal var backgroundContainer: BackgroundContainer? = null

    /**
     * The same instance is assigned to the background view, so updateBackgroundMargins mutates it
     * and then reassigns it to apply the new margins.
     */
    @VisibleForTesting
    internal var backgroundLayoutParams: LayoutParams? = null

    /**
     * onMeasure uses the measured size of this view as the desired size of the whole ad view.
     */
    public val mediaView: GfpMediaView = GfpMediaView(context).apply {
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        )
    }

    public val additionalContainer: FrameLayout = FrameLayout(context).apply {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
    }

    public val badgeContainer: FrameLayout = FrameLayout(context)

    /**
     * Resulting order is media view, badge, additional; while the media view is added, the
     * bring-to-front calls target views that are not children yet.
     */
    init {
        addView(mediaView)
        addView(badgeContainer)
        addView(additionalContainer)
    }

    /**
     * All addView overloads end here, so after adding X the order ends as [..., X, badgeContainer,
     * additionalContainer], with the additional container topmost.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)

        super.bringChildToFront(badgeContainer)
        super.bringChildToFront(additionalContainer)
    }

    /**
     * Bringing one of the two containers forward moves only that one, so the badge can end up
     * above the additional container.
     */
    override fun bringChildToFront(child: View?) {
        super.bringChildToFront(child)

        // to keep above [badgeContainer] and [additionalContainer]
        if (badgeContainer != child && additionalContainer != child) {
            super.bringChildToFront(badgeContainer)
            super.bringChildToFront(additionalContainer)
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public fun initializeBackgroundContainer(style: StyleRecord?) {
        // With an existing container and a null style, margins reset to zero and the color is
        // initialized with null.
        if (backgroundContainer == null && style == null) {
            return
        }
        val margin = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            setMargins(
                dpToPixelsCompat(style?.leftMargin?.toFloat() ?: 0f),
                dpToPixelsCompat(style?.topMargin?.toFloat() ?: 0f),
                dpToPixelsCompat(style?.rightMargin?.toFloat() ?: 0f),
                dpToPixelsCompat(style?.bottomMargin?.toFloat() ?: 0f)
            )
        }
        backgroundLayoutParams = margin
        val backgroundView = backgroundContainer?.getChildAt(0)
        if (backgroundView != null) {
            // Change style
            backgroundView.layoutParams = backgroundLayoutParams
            if (backgroundView is BackgroundWithShadowView) {
                backgroundView.initializeColor(style)
            }
        } else {
            // New style
            backgroundContainer = BackgroundContainer(context).apply {
                // A maxWidth of 0 means no cap in onMeasure.
                maxWidth = dpToPixelsCompat(style?.maxWidth?.toFloat() ?: 0f)
                layoutParams = FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT,
                    Gravity.CENTER
                )
                addView(
                    BackgroundWithShadowView(context).apply {
                        initializeColor(style)
                        layoutParams = backgroundLayoutParams
                    },
                    0
                )
            }
        }
        // The container is removed and re-added at index 0 so it draws beneath every other child;
        // the addView override then moves the badge and additional containers back to the front.
        backgroundContainer?.let {
            removeView(it)
            addView(it, 0)
            it.clipChildren = false
        }
        // Clipping is turned off on the container, this view and its direct parent, so drawing
        // that extends past child bounds is not cut off.
        clipChildren = false
        if (parent is ViewGroup) {
            (parent as ViewGroup).clipChildren = false
        }
    }

    /**
     * Gravity and margins are ignored here. Each visible child is centered on its measured size;
     * for example, width 300 and child width 200 give left = 50.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            getChildAt(i)
                ?.takeIf { it.visibility != GONE }
                ?.also {
                    val left = (r - l - it.measuredWidth) / 2
                    val top = (b - t - it.measuredHeight) / 2
                    it.layout(
                        left, top,
                        left + it.measuredWidth, top + it.measuredHeight
                    )
                }
        }
    }

    /**
     * Only the media view is measured against the incoming specs. The resolved width is the larger
     * of the suggested minimum and the media width, and the height is the media height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(mediaView, widthMeasureSpec, heightMeasureSpec)
        val mediaViewSize = mediaView.measuredWidth to mediaView.measuredHeight
        val desiredWidth: Int = maxOf(suggestedMinimumWidth, mediaViewSize.first)
        val desiredHeight: Int = mediaViewSize.second
        val measuredWidth: Int = View.resolveSize(desiredWidth, widthMeasureSpec)
        val measuredHeight: Int = View.resolveSize(desiredHeight, heightMeasureSpec)
        // Each mute view's ad-choices container is resized before additionalContainer is measured,
        // so the new size takes effect in the same pass.
        for (i in 0 until additionalContainer.childCount) {
            val child = additionalContainer.getChildAt(i)
            if (child is GfpAdMuteView) {
                val size = if (child.isPlaceInAdViewCorner) {
                    // cover the whole ad view
                    measuredWidth to measuredHeight
                } else {
                    // cover the media view area
                    mediaViewSize
                }
                val gfpAdChoicesContainer: View = child.adChoicesContainer
                val gfpAdChoicesContainerLayoutParams = (gfpAdChoicesContainer.layoutParams as LayoutParams).apply {
                    width = size.first
                    height = size.second
                    gravity = Gravity.CENTER
                }
                gfpAdChoicesContainer.layoutParams = gfpAdChoicesContainerLayoutParams
            }
        }
        MeasureUtils.measureExactly(additionalContainer, measuredWidth, measuredHeight)
        backgroundContainer?.run {
            // For example, maxWidth 320 with a measured width of 400 gives 320, and onLayout then
            // centers it with 40 px on each side; maxWidth 0, or any value of at least 400, gives
            // 400.
            val containerWidth = if (this.maxWidth in 1 until measuredWidth) {
                this.maxWidth
            } else {
                measuredWidth
            }
            MeasureUtils.measureExactly(this, containerWidth, measuredHeight)
            MeasureUtils.measureExactly(badgeContainer, containerWidth, measuredHeight)
        } ?: run {
            MeasureUtils.measureExactly(badgeContainer, mediaViewSize.first, mediaViewSize.second)
        }

        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    /**
     * The background is re-added first so it stays at index 0, followed by the fixed children in
     * their usual order.
     */
    override fun removeAllViews() {
        super.removeAllViews()
        backgroundContainer?.run { super.addView(this) }
        super.addView(mediaView)
        super.addView(badgeContainer)
        super.addView(additionalContainer)
    }

    /**
     * The background container is not protected and can still be removed here.
     */
    override fun removeView(view: View?) {
        // prevent removing of the fixed child views.
        if (additionalContainer == view || mediaView == view || badgeContainer == view) {
            return
        }

        super.removeView(view)
    }

    /**
     * Associates the [GfpNativeSimpleAd] with this view.
     *
     * @param nativeSimpleAd The [GfpNativeSimpleAd] to associate the custom ad view with.
     *
     * @see GfpNativeSimpleAd
     */
    public fun setNativeSimpleAd(nativeSimpleAd: GfpNativeSimpleAd) {
        // The ad must already carry an api.
        val api = Validate.checkNotNull(nativeSimpleAd.api, "NativeSimpleApi is null.")
        // An api tracks at most one view, so a view it tracked before is untracked and detached
        // from it.
        val previousAdView = api.trackedAdView
        if (previousAdView == this) {
            NasLogger.i(LOG_TAG, "Same 'GfpNativeSimpleAdView' and 'NativeSimpleApi', so no need to track it back.")
            return
        }

        if (previousAdView != null) {
            NasLogger.i(LOG_TAG, "There is a 'GfpNativeSimpleAdView' that was previously tracked by the given 'GfpNativeSimpleAd'.")
            previousAdView.api?.untrackView(previousAdView)
            previousAdView.api = null
        }

        // Any api this view held before is untracked before the new one is bound; the alt text is
        // set before trackView runs.
        this.api?.untrackView(this)
        this.api = api
        api.mediaAltText?.also { mediaView.contentDescription = it }
        api.trackView(this)
    }

    public class BackgroundContainer @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : FrameLayout(context, attrs, defStyleAttr) {
        @field:IntRange(from = 0)
        internal var maxWidth: Int = 0
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public fun updateBackgroundAlpha(alpha: Float) {
        // Only the first child of the background container, the background view, has its alpha
        // changed.
        val backgroundContainer = backgroundContainer
        if (backgroundContainer != null && backgroundContainer.childCount > 0) {
            backgroundContainer.getChildAt(0).run {
                this.alpha = alpha
                invalidate()
            }
        }
    }

    /**
     * Negative arguments leave the matching margin unchanged (for example, -1 keeps the old left
     * margin), and a null shadowBasis becomes 0. Nothing happens to the margins before
     * initializeBackgroundContainer has created the layout params.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public fun updateBackgroundMargins(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        shadowBasis: Int?
    ) {
        backgroundLayoutParams?.run {
            if (left >= 0) leftMargin = left
            if (top >= 0) topMargin = top
            if (right >= 0) rightMargin = right
            if (bottom >= 0) bottomMargin = bottom
        }
        val backgroundContainer = backgroundContainer
        backgroundContainer?.children?.firstOrNull()?.run {
            layoutParams = backgroundLayoutParams
            if (this is BackgroundWithShadowView) {
                this.setShadowBasis(shadowBasis ?: 0)
            }
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public fun updateBackgroundShadowRadius(shadowRadius: Float) {
        // The radius is applied only if a BackgroundWithShadowView is among the container's
        // children.
        backgroundContainer?.children?.filterIsInstance<BackgroundWithShadowView>()
            ?.firstOrNull()?.setShadowRadius(shadowRadius)
    }

    public companion object {
        private val LOG_TAG = GfpNativeSimpleAdView::class.java.simpleName
    }
}
