/*
 * Sizes a native ad template from a width. Every row height, padding and text size is derived from
 * the content width, and all of them scale down in proportion once that width falls below 250 dp.
 * Calc reads a parent's measured size to pick the base width. When the parent is too short for the
 * full template, Calc picks a smaller content width so the fixed rows plus the square media fit.
 * With no measured width it uses the screen width. The resulting base width and height feed
 * aspectRatio and the pixel getters.
 */
package com.naver.gfpsdk.internal.mediation.nda.nativead.template.slot.navertoday

import android.content.Context
import android.view.ViewGroup
import com.naver.ads.util.DeviceUtils
import com.naver.gfpsdk.internal.mediation.nda.nativead.template.slot.SlotNativeTemplateView

// region NaverTodayRatioCase

/**
 * NaverTodayTemplateView 의 크기를 부모레이아웃에 맞게 정하는 RatioCase.
 *
 * 부모레이아웃이 기본크기를 담기에 너무 작은 경우엔 템플릿사이즈를 줄여주어 부모레이아웃에 맞게 해준다.
 */
class NaverTodayRatioCase(
    private val context: Context,
    val baseWidthInPx: Int,
    val contentWidthInPx: Int,
) : SlotNativeTemplateView.AspectRatioCase {
    constructor(
        context: Context,
        baseWidthInPx: Int
    ) : this(context, baseWidthInPx, baseWidthInPx)

    /**
     * Works from the parent's measurements; its constantElementsHeight is the unscaled row total,
     * unlike the instance field with the same name.
     */
    private class Calc(val parent: ViewGroup) {
        private val context: Context = parent.context
        private val constantElementsHeight: Int =
            listOf(Heights.CTA_CONTAINER, Heights.DESC_CONTAINER).sumOf { DeviceUtils.dpToPixels(context, it) }
        private val minWidthNonScale = DeviceUtils.dpToPixelsAsFloat(context, MIN_WIDTH_NO_SCALE_DP)

        fun create(): NaverTodayRatioCase {
            val parentWidth = parent.measuredWidth
            return if (parentWidth > 0) {
                val ntrc = fromWidth(parentWidth = parentWidth)
                val parentHeight = parent.measuredHeight
                // Shrinks only when the parent has a real height below the full template; e.g. at
                // 1 dp = 1 px, a 400 x 300 parent first gives 94 + 400 = 494, which is more than
                // 300.
                if (parentHeight > 0 && parentHeight < ntrc.baseHeightInPx) {
                    // The limited media height, floored at MEDIA_MIN_HEIGHT, becomes the content
                    // width, while the base width stays the parent's width.
                    val useMediaHeight = calcLimitedMediaHeight(parentHeight).coerceAtLeast(MEDIA_MIN_HEIGHT)
                    withMargin(parentWidth, useMediaHeight)
                } else
                    ntrc
            } else fromScreen()
        }

        // If the unscaled media height is above 250 dp, scale stays at 1 and the rows keep full
        // height; otherwise the rows shrink with the media, so the scaled formula is needed.
        private fun calcLimitedMediaHeight(parentHeight: Int): Int =
            calcNonScaledLimitedMediaHeight(parentHeight).let { nonScaledLimitedMediaHeight ->
                calcScaledLimitedMediaHeight(parentHeight).let { scaledLimitedMediaHeight ->
                    // 스케일 없는 미디어높이가 최소 무스케일 너비보다 크면 그대로 쓰고, 아니면 스케일을 적용한 높이를 쓴다.
                    if (minWidthNonScale < nonScaledLimitedMediaHeight) nonScaledLimitedMediaHeight
                    else scaledLimitedMediaHeight
                }
            }

        /**
         * 스케일을 적용하지 않고 미디어를 제한할 수 있는 미디어높이를 계산한다.
         */
        private fun calcNonScaledLimitedMediaHeight(parentHeight: Int): Int =
            parentHeight - constantElementsHeight

        /**
         * 스케일을 적용할 때 미디어를 제한할 수 있는 미디어높이를 계산한다.
         */
        private fun calcScaledLimitedMediaHeight(parentHeight: Int): Int {
            // Solves h + constantElementsHeight * h / minWidthNonScale = parentHeight, since rows
            // scale by h / minWidthNonScale; e.g. 300 / (94 / 250 + 1) = 300 / 1.376 gives 218.
            val scaledLimitedMediaSize: Float = parentHeight / (constantElementsHeight / minWidthNonScale + 1)
            return scaledLimitedMediaSize.toInt()
        }

        /**
         * 화면 너비(알 수 없으면 DESIGNED_WIDTH)로 생성한다.
         */
        private fun fromScreen(): NaverTodayRatioCase =
            DeviceUtils.getScreenWidthInPixels(context).let { actualWidth ->
                val screenWidth = actualWidth ?: DeviceUtils.dpToPixels(context, DESIGNED_WIDTH)
                fromWidth(screenWidth)
            }

        private fun fromWidth(parentWidth: Int): NaverTodayRatioCase =
            NaverTodayRatioCase(context, parentWidth)

        private fun withMargin(parentWidth: Int, contentWidth: Int): NaverTodayRatioCase =
            NaverTodayRatioCase(context, parentWidth, contentWidth)
    }

    /**
     * Declared before scale and the derived sizes because properties initialize in order and scale
     * reads this value.
     */
    private val minWidthNonScale = DeviceUtils.dpToPixelsAsFloat(context, MIN_WIDTH_NO_SCALE_DP)

    /**
     * 최소 무스케일 너비에 대한 스케일 (최대 1).
     */
    private val scale: Float = (contentWidthInPx / minWidthNonScale).coerceAtMost(1f)

    /**
     * Multiplies a dp value by scale and converts it to pixels; with the 218 example, scale is 218
     * / 250 = 0.872, so the 40 dp CTA row becomes about 35.
     */
    private fun Number.toScaledPx(): Int = DeviceUtils.dpToPixels(context, this.toFloat() * scale)

    val ctaContainerHeight = Heights.CTA_CONTAINER.toScaledPx()
    internal val ctaContainerPadding: ScalablePadding = Paddings.ctaContainer.getScaled(scale)
    val ctaTextSizeDp: Float = TextSizes.CTA_TEXT_DP * scale

    val descContainerHeight = Heights.DESC_CONTAINER.toScaledPx()
    internal val descContainerPadding: ScalablePadding = Paddings.descContainer.getScaled(scale)
    val desc1TextSizeDp: Float = TextSizes.DESC1_TEXT_DP * scale
    val desc2TextSizeDp: Float = TextSizes.DESC2_TEXT_DP * scale

    /**
     * Media is square: its height equals the content width.
     */
    val mediaHeight: Int = contentWidthInPx

    /**
     * Sum of the scaled rows, so it equals Calc's unscaled total only when scale is 1.
     */
    private val constantElementsHeight = listOf(
        ctaContainerHeight,
        descContainerHeight,
    ).sum()

    override val baseWidthInDp: Float = DeviceUtils.pixelsToDpAsFloat(context, baseWidthInPx.toFloat())
    /**
     * With the 218 example, the scaled rows of about 82 plus 218 of media bring the height back to
     * about 300.
     */
    val baseHeightInPx: Int = constantElementsHeight + contentWidthInPx
    override val baseHeightInDp: Float = DeviceUtils.pixelsToDpAsFloat(context, baseHeightInPx.toFloat())

    /**
     * E.g. 400 px wide and 300 px tall gives about 1.33.
     */
    override val aspectRatio: Float = baseWidthInPx / baseHeightInPx.toFloat()

    override fun getWidthInPx(context: Context): Int = baseWidthInPx
    override fun getHeightInPx(context: Context): Int = baseHeightInPx

    companion object {
        /**
         * Dimensions in dp.
         */
        const val DESIGNED_WIDTH = 393f
        const val DESIGNED_HEIGHT = 487f

        /**
         * 이 너비 미만으로 컨텐츠 컨테이너 크기가 변경되는 경우 컨텐츠의 모든 요소 크기에 스케일을 적용하여 일관성있는 사이즈가 되게 한다.
         */
        private const val MIN_WIDTH_NO_SCALE_DP = 250f
        /**
         * Used as a pixel value directly and not converted from dp.
         */
        const val MEDIA_MIN_HEIGHT = 100

        /**
         * parent 의 측정값으로 RatioCase 를 생성한다. 측정값이 유효하지 않으면 화면 너비를 사용한다.
         */
        fun create(parent: ViewGroup): NaverTodayRatioCase = Calc(parent).create()
    }

    /**
     * Design sizes in dp at scale 1; each is multiplied by scale before use.
     */
    private object TextSizes {
        const val CTA_TEXT_DP = 14
        const val DESC1_TEXT_DP = 16
        const val DESC2_TEXT_DP = DESC1_TEXT_DP
    }

    private object Heights {
        const val CTA_CONTAINER = 40
        const val DESC_CONTAINER = 54
    }

    private object Paddings {
        val ctaContainer = ScalablePadding(top = 9f, bottom = 9f, left = 16f, right = 16f)
        val descContainer = ScalablePadding(top = 12f, left = 16f, right = 16f)
    }
}

// endregion
