/*
 * Renders a slot-style native ad template: a square media area, a call-to-action strip with two
 * stacked button variants, and a description block with title and body text. Binding hides absent
 * sections, fills texts, registers the clickable views, applies a light or dark theme and starts a
 * visibility observer. While the view is intersecting, the non-highlighted CTA fades out; when it
 * stops intersecting, the CTA is restored. Measuring and layout take every size from the
 * aspect-ratio case and centre each child horizontally.
 */
package com.naver.gfpsdk.internal.mediation.nda.nativead.template.slot.navertoday

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.naver.ads.animation.CubicBezierInterpolator
import com.naver.ads.ui.NasFrameLayout
import com.naver.ads.util.MeasureUtils
import com.naver.ads.visibility.ViewObserver
import com.naver.gfpsdk.GfpMediaView
import com.naver.gfpsdk.GfpNativeAdView
import com.naver.gfpsdk.internal.mediation.nda.nativead.template.slot.SlotNativeTemplateView
import com.naver.gfpsdk.internal.mediation.nda.raw.ResolvedAdForTemplate
import com.naver.gfpsdk.internal.util.ViewExtensions
import com.naver.gfpsdk.mediation.nda.R

internal class NaverTodayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : SlotNativeTemplateView<NaverTodayCase>(
        context,
        attrs,
        defStyleAttr,
    ),
    ViewExtensions {
    /**
     * Lazy lookups run findViewById on first access, which is after the init block has inflated
     * the layout into this view.
     */
    private val mediaContainer: NasFrameLayout by lazy { findViewById(R.id.media_container) }
    internal val media: GfpMediaView by lazy { findViewById(R.id.media) }
    private val desc1Text: TextView by lazy { findViewById(R.id.gfp__ad__naver_today_desc1_text) }
    private val desc2Text: TextView by lazy { findViewById(R.id.gfp__ad__naver_today_desc2_text) }
    private val ctaContainer: ViewGroup by lazy { findViewById(R.id.gfp__ad__naver_today_cta_container) }
    private val ctaNotHighlighted: NaverTodayCtaButton by lazy { findViewById(R.id.gfp__ad__naver_today_cta_not_highlighted) }
    private val ctaHighlighted: NaverTodayCtaButton by lazy { findViewById(R.id.gfp__ad__naver_today_cta_highlighted) }
    private val descContainer: ViewGroup by lazy { findViewById(R.id.desc_container) }

    private val descQuoteImage: ImageView by lazy {
        findViewById(R.id.gfp__ad__naver_today_desc_quote)
    }

    /**
     * Kept so that a later binding can disconnect the previous observer before creating a new one.
     */
    private var impressionObserver: ViewObserver? = null

    /**
     * This is created before the init block runs, but the listener only touches ctaNotHighlighted
     * on animation frames, so the lazy lookup happens after inflation. Each frame sets the
     * button's alpha, moving from 1 to 0 over 400 ms with ease-in.
     */
    private val ctaHighlightAnimator =
        ValueAnimator.ofFloat(1.0F, 0.0F).apply {
            duration = 400L
            interpolator = CubicBezierInterpolator.EASE_IN

            addUpdateListener { animator ->
                ctaNotHighlighted.alpha = animator.animatedValue as Float
            }
        }

    init {
        inflate(context, R.layout.gfp__ad__naver_today_view, this)
    }

    private fun getContentWidthInPixels(): Int {
        // Falls back to 0 when no aspect-ratio case exists, so the measure and layout math still
        // runs with zero content width.
        return getAspectRatioCase()?.contentWidthInPixels ?: 0
    }

    private fun animateHighlight() {
        // Cancelling first makes a repeated trigger restart the fade from alpha 1 rather than
        // stacking a second animation.
        ctaHighlightAnimator.cancel()
        ctaHighlightAnimator.start()
    }

    private fun resetHighlight() {
        // This only restores the alpha and does not cancel a running fade, whose later frames can
        // lower it again.
        ctaNotHighlighted.alpha = 1F
    }

    // Hides the CTA and description areas when their labels are absent
    private fun hideMissingElements(resolvedAdForTemplate: ResolvedAdForTemplate) {
        // The CTA strip is hidden only when the label text is null; the description block is
        // hidden only when both title and body are null, so one present line keeps it visible.
        val ctaText = resolvedAdForTemplate.getResolvedLabelResource("call_to_action")?.text
        ctaContainer.visibility = if (ctaText == null) View.GONE else View.VISIBLE

        val titleText = resolvedAdForTemplate.getResolvedLabelResource("title")?.text
        val bodyText = resolvedAdForTemplate.getResolvedLabelResource("body")?.text
        descContainer.visibility = if (titleText == null && bodyText == null) View.GONE else View.VISIBLE
    }

    override fun bindAndGetClickableViewsInternal(
        nativeAdView: GfpNativeAdView,
        resolvedAdForTemplate: ResolvedAdForTemplate,
        isDarkMode: Boolean,
        isMediaOverlayDimEnabled: Boolean,
    ): Map<String, View> {
        // Visibility is set before the texts are filled, so an empty section is already GONE when
        // it is measured.
        hideMissingElements(resolvedAdForTemplate)

        nativeAdView.setMediaView(media)

        // The keys match the resource names used for lookups below, pairing each asset with the
        // view that receives its clicks.
        val clickableViews =
            mapOf(
                "main_image" to media,
                "call_to_action" to ctaContainer,
                "title" to desc1Text,
                "body" to desc2Text,
            )

        val mainImageResource = resolvedAdForTemplate.getResolvedImageResource("main_image")
        media.contentDescription = mainImageResource?.let { getAltText(it) }

        resolvedAdForTemplate.getResolvedLabelResource("call_to_action").let { ctaLabel ->
            ctaNotHighlighted.setLabelResource(ctaLabel)
            ctaNotHighlighted.setHighlighted(false)
            // Resets any fade left over from a previous binding so that a rebound view starts
            // fully visible.
            ctaNotHighlighted.alpha = 1F

            // Highlighted Button
            ctaHighlighted.setStyle(NaverTodayCtaButton.Style.DARK)
            ctaHighlighted.setLabelResource(ctaLabel)
            ctaHighlighted.setHighlighted(true)

            // Disconnecting prevents an observer from an earlier binding from still animating this
            // view.
            impressionObserver?.disconnect()
            impressionObserver =
                ViewObserver.addInterestObserver(this, 0.5, CTA_HIGHLIGHT_TRIGGER_TIME_MS) { _, entry ->
                    if (entry.isIntersecting) {
                        animateHighlight()
                    } else {
                        resetHighlight()
                    }
                }.also { it.observe() }
        }

        desc1Text.text =
            resolvedAdForTemplate.getResolvedLabelResource("title")?.text
        desc2Text.text =
            resolvedAdForTemplate.getResolvedLabelResource("body")?.text

        // The theme is applied last, so it overrides the style on the non-highlighted button and
        // the colours of the text views.
        val themeResource = if (isDarkMode) ThemeResource.Dark else ThemeResource.Light
        themeResource.apply(this)
        return clickableViews
    }

    override fun getCustomContentDescription(): CharSequence {
        // Nulls are dropped first and blanks are dropped next. For example, media "Photo", CTA "",
        // title "Hello" and a null body give "Photo Hello".
        val contents =
            listOfNotNull(
                media.contentDescription,
                ctaNotHighlighted.text,
                desc1Text.text,
                desc2Text.text,
            ).filterNot { it.isNullOrBlank() }

        return contents.joinToString(" ")
    }

    override fun measureAllChildrenWithRatio(
        width: Int,
        height: Int,
    ) {
        // Without an aspect-ratio case no child is measured at all.
        getAspectRatioCase()?.let { adCase ->

            // media
            MeasureUtils.measureExactly(
                mediaContainer,
                getContentWidthInPixels(),
                getContentWidthInPixels(),
            )

            // cta
            ctaNotHighlighted.applyRatioCase(adCase)
            ctaHighlighted.applyRatioCase(adCase)
            MeasureUtils.measureExactly(
                ctaContainer,
                getContentWidthInPixels(),
                adCase.ctaHeightInPixels,
            )

            // desc
            descContainer.setPadding(
                adCase.descContainerPaddingLeftInPixels,
                0,
                adCase.descContainerPaddingRightInPixels,
                0,
            )

            // Sizes are given in raw pixels so that the case's pixel values are not scaled again
            // by density.
            desc1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, adCase.descTextSizeInPixels.toFloat())
            desc2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, adCase.descTextSizeInPixels.toFloat())

            MeasureUtils.measureExactly(
                descContainer,
                getContentWidthInPixels(),
                adCase.descContainerHeightInPixels,
            )
        }
    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) {
        // This centres the content column. For example, a width of 400 with content 360 gives an
        // offset of 20. With no case the content width is 0, so the offset becomes half the width.
        val offsetXInPixels = (right - left - getContentWidthInPixels()) / 2
        mediaContainer.layoutCompat(offsetXInPixels, 0)
        ctaContainer.layoutCompat(offsetXInPixels, mediaContainer.getMeasuredHeightCompat())
        // The margin is a float and is truncated by toInt when it is added to the top offset of
        // the description.
        val ctaMarginBottomInPixels = getAspectRatioCase()?.ctaMarginBottomInPixels ?: 0F
        // The description is placed below the media and CTA heights plus the margin, in that
        // vertical order.
        descContainer.layoutCompat(
            offsetXInPixels,
            mediaContainer.getMeasuredHeightCompat() + ctaContainer.getMeasuredHeightCompat() + ctaMarginBottomInPixels.toInt(),
        )
    }

    /**
     * Each theme supplies colour resource ids, resolved through the target's context when applied,
     * and the style for the non-highlighted CTA.
     */
    private interface ThemeResource {
        @get:ColorRes
        val textColor: Int

        @get:ColorRes
        val descQuoteColor: Int
        val ctaStyle: NaverTodayCtaButton.Style

        fun apply(target: NaverTodayView) {
            target.desc1Text.setTextColorRes(textColor)
            target.desc2Text.setTextColorRes(textColor)
            target.ctaNotHighlighted.setStyle(ctaStyle)

            // The quote image is tinted with a colour filter rather than swapped for a different
            // drawable.
            target.descQuoteImage.setColorFilter(ContextCompat.getColor(target.context, descQuoteColor))
        }

        private fun TextView.setTextColorRes(
            @ColorRes resId: Int,
        ) {
            setTextColor(ContextCompat.getColor(this.context, resId))
        }

        object Light : ThemeResource {
            override val textColor: Int = R.color.gfp__ad__naver_today_text_color_light
            override val ctaStyle: NaverTodayCtaButton.Style = NaverTodayCtaButton.Style.LIGHT
            override val descQuoteColor: Int = R.color.gfp__ad__naver_today_desc_quote_color_light
        }

        object Dark : ThemeResource {
            override val textColor: Int = R.color.gfp__ad__naver_today_text_color_dark
            override val ctaStyle: NaverTodayCtaButton.Style = NaverTodayCtaButton.Style.DARK
            override val descQuoteColor: Int = R.color.gfp__ad__naver_today_desc_quote_color_dark
        }
    }

    companion object {
        private const val CTA_HIGHLIGHT_TRIGGER_TIME_MS = 0L

        @JvmStatic
        fun getAspectRatioCase(
            parent: ViewGroup,
            resolvedAd: ResolvedAdForTemplate,
        ): NaverTodayCase {
            // The case depends only on the parent; the resolved ad argument is not read.
            return NaverTodayCase.create(parent)
        }
    }
}
