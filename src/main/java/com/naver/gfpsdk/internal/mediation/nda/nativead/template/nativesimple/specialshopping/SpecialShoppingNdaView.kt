/*
 * Renders a native ad with a square media box on the left, a title line, and a second line holding
 * sponsor, dot, discount, price and either a label badge or a star badge. bindAndGetClickableViews
 * fills the text views from asset options, registers them on the GfpNativeAdView and returns them
 * keyed by asset name. measureAllChildrenWithRatio then sizes every child from base dp values
 * scaled by the ratio of the given width to the base width, and onLayout centers the
 * media-plus-text block horizontally. The Normal or Large case is looked up again from
 * measuredWidthInDp on each read. lastScaleFactor carries state between measure passes so the star
 * image span is rebuilt only when the scale changes.
 */
package com.naver.gfpsdk.internal.mediation.nda.nativead.template.nativesimple.specialshopping

import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Spannable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.naver.ads.ui.CenteredImageSpan
import com.naver.ads.ui.NasFrameLayout
import com.naver.ads.ui.NasTextView
import com.naver.ads.util.MeasureUtils
import com.naver.gfpsdk.GfpAdChoicesView
import com.naver.gfpsdk.GfpMediaView
import com.naver.gfpsdk.GfpNativeAdView
import com.naver.gfpsdk.LabelOption
import com.naver.gfpsdk.mediation.NativeAssetProvider
import com.naver.gfpsdk.mediation.NativeSimpleTemplateView
import com.naver.gfpsdk.mediation.nda.R

internal class SpecialShoppingNdaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NativeSimpleTemplateView(context, attrs, defStyleAttr) {

    // 렌더링용 score -> 변경시 적용하기 위함
    private var lastScaleFactor = -1f

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this inflate must
     * stay above the findViewById properties below; otherwise those lookups would run before the
     * children exist.
     */
    init {
        inflate(context, R.layout.gfp__ad__special_shopping_nda_view, this)
    }

    private val mediaContainer: NasFrameLayout = findViewById(R.id.media_container)
    private val media: GfpMediaView = findViewById(R.id.media)
    private val title: NasTextView = findViewById(R.id.title)
    private val sponsor: NasTextView = findViewById(R.id.sponsor)
    private val dot: ImageView = findViewById(R.id.dot)
    private val discount: NasTextView = findViewById(R.id.discount)
    private val price: NasTextView = findViewById(R.id.price)
    private val labelBadge: NasTextView = findViewById(R.id.label_badge)
    private val starBadge: NasTextView = findViewById(R.id.star_badge)
    private val adChoices: GfpAdChoicesView = findViewById(R.id.ad_choices)

    @Suppress("MaxLineLength")
    override fun bindAndGetClickableViews(
        nativeAdView: GfpNativeAdView,
        nativeAssetProvider: NativeAssetProvider, //  네이티브 에셋 정보와 렌더링 및 레이아웃을 위한 설정값을 제공함
        isDarkMode: Boolean
    ): Map<String, View> {

        // Used as the fallback text color whenever an asset option supplies no color of its own.
        val labelDefaultColor = if (isDarkMode) {
            ContextCompat.getColor(context, R.color.gfp__ad__special_shopping_nda_text_color_dark)
        } else {
            ContextCompat.getColor(
                context,
                R.color.gfp__ad__special_shopping_nda_text_color_light
            )
        }
        // Only applied to the sponsor in light mode; in dark mode the sponsor takes
        // labelDefaultColor instead.
        val sponsorDefaultColor = ContextCompat.getColor(
            context,
            R.color.gfp__ad__special_shopping_nda_sponsor_text_color
        )

        val clickableViews = mutableMapOf<String, View>() // pair(에셋이름, 에셋 뷰)형식으로 전달

        val titleAssetOption = nativeAssetProvider.titleWithOption
        val advertiserAssetOption = nativeAssetProvider.advertiserNameWithOption
        val discountAssetOption = nativeAssetProvider.getExtraTextWithOption(EXTRA_TEXT_KEY_DISCOUNT)
        val priceAssetOption = nativeAssetProvider.bodyWithOption

        val labelAssetOption = nativeAssetProvider.getExtraTextWithOption(EXTRA_TEXT_KEY_LABEL)
        val starAssetOption = nativeAssetProvider.getExtraTextWithOption(EXTRA_TEXT_KEY_STAR)

        // The media view is registered and made clickable for every ad, whatever other assets are
        // present.
        nativeAdView.mediaView = media
        clickableViews["main_image"] = media

        // Each text view is hidden first and bind makes it visible again only if its option
        // exists, so a reused view from an earlier ad does not keep showing a missing asset.
        title.isVisible = false
        titleAssetOption?.let { titleOption ->
            title.bind(labelDefaultColor, titleOption)
            nativeAdView.titleView = title
            clickableViews["title"] = title
        }

        sponsor.isVisible = false
        advertiserAssetOption?.let { advertiserOption ->
            val advDefaultColor = if (isDarkMode) labelDefaultColor else sponsorDefaultColor
            sponsor.bind(advDefaultColor, advertiserOption)
            nativeAdView.advertiserView = sponsor
            clickableViews["advertiser"] = sponsor
        }

        //순서 상관 없음 (icon 직접 bind)
        dot.setImageResource(
            if (isDarkMode) R.drawable.gfp__ad__badge_rating_dot_dark
            else R.drawable.gfp__ad__badge_rating_dot_light
        )

        discount.isVisible = false
        discountAssetOption?.let { discountOption ->
            discount.bind(labelDefaultColor, discountOption, isBold = true)
            nativeAdView.setExtraTextView(EXTRA_TEXT_KEY_DISCOUNT, discount)
            clickableViews[EXTRA_TEXT_KEY_DISCOUNT] = discount
        }

        price.isVisible = false
        priceAssetOption?.let { priceOption ->
            price.bind(labelDefaultColor, priceOption, isBold = true)
            nativeAdView.bodyView = price
            clickableViews["body"] = price
        }

        labelBadge.isVisible = false
        labelAssetOption?.let { labelOption ->
            labelBadge.bind(labelDefaultColor, labelOption)
            nativeAdView.setExtraTextView(EXTRA_TEXT_KEY_LABEL, labelBadge)
            clickableViews[EXTRA_TEXT_KEY_LABEL] = labelBadge
        }

        starBadge.isVisible = false
        // The star badge is used only when no label badge was bound, so the label wins when both
        // assets exist. The text becomes "{star}" followed by the star text, e.g. "{star}4.8"; the
        // "{star}" placeholder is later covered by an image span during measurement. Unlike bind,
        // the star badge is always bold and has no default color fallback.
        if (!labelBadge.isVisible && starAssetOption != null) {
            starBadge.text = String.format("$STAR_BADGE_SPANNABLE_TEXT", starAssetOption.text)

            with(starBadge) {
                setTypeface(null, Typeface.BOLD)
                starAssetOption.getTextColor(context)?.let {
                    setTextColor(it)
                }
                starAssetOption.getBorderColor(context)?.let {
                    setBorderColor(it)
                }
                isVisible = true
            }

            nativeAdView.setExtraTextView(EXTRA_TEXT_KEY_STAR, starBadge)
            clickableViews[EXTRA_TEXT_KEY_STAR] = starBadge
        }

        // The AdChoices view is hidden but still handed to the native ad view.
        adChoices.isGone = true
        nativeAdView.adChoicesView = adChoices

        return clickableViews
    }

    override fun getBaseWidthInDp(): Float {
        return case.baseWidthInDp
    }

    override fun getBaseHeightInDp(): Float {
        return case.baseHeightInDp
    }

    override fun measureAllChildrenWithRatio(width: Int, height: Int) {

        // The measured width divided by the base width in pixels. toScaledPx multiplies every base
        // dp value below by this ratio, so at ratio 1.2 a 16dp margin becomes 16dp in pixels times
        // 1.2.
        val scaleFactor = width / baseWidthInPixels
        val commonPaddingInPixels = BASE_COMMON_PADDING_IN_DP.toScaledPx(scaleFactor).toInt()

        //현재 디바이스의 dp별 개별 반영
        val baseHorizontalMarginInPixels = case.baseHorizontalMarginInDp.toScaledPx(scaleFactor)
        val baseTitleHeightInPixels = case.baseTitleHeightInDp.toScaledPx(scaleFactor).toInt()
        val baseFontSizeInPixels = case.baseFontSizeInDp.toScaledPx(scaleFactor)
        val baseMediaSizeInPixels = case.baseMediaSizeInDp.toScaledPx(scaleFactor).toInt()
        // Badge height and badge font come from the companion constants (18dp, 12dp) for both
        // cases. This height is the fixed row height for dot, discount, price, both badges and
        // sponsor.
        val baseHeightInPixels = BASE_BADGE_HEIGHT_IN_DP.toScaledPx(scaleFactor).toInt()
        val baseBadgeFontSizeInPixels = BASE_BADGE_FONT_SIZE_IN_DP.toScaledPx(scaleFactor)

        // 2. Media 측정 및 너비 계산
        val baseMediaMarginRightInPixels = BASE_MEDIA_MARGIN_RIGHT_IN_DP.toScaledPx(scaleFactor).toInt()
        MeasureUtils.measureExactly(
            mediaContainer,
            baseMediaSizeInPixels,
            baseMediaSizeInPixels
        )

        // The space to the right of the media, less both horizontal margins. Example in dp for
        // Normal at ratio 1: 360 - (64 + 16) - 16 * 2 = 248.
        val titleWidth =
            width - (baseMediaSizeInPixels + baseMediaMarginRightInPixels) - baseHorizontalMarginInPixels * 2

        // 3. Title 측정
        with(title) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, baseFontSizeInPixels)
            // The first pass finds the text's natural width, capped at titleWidth. The second pass
            // keeps that width but pins the height to the case's title height.
            MeasureUtils.measureAtMost(this, titleWidth.toInt(), height)
            MeasureUtils.measureExactly(this, measuredWidth, baseTitleHeightInPixels)
        }

        // 4. Dot 측정
        val baseDotSizeInPixels = BASE_DOT_SIZE.toScaledPx(scaleFactor).toInt()
        // The dot is 3dp wide scaled, but as tall as the badge row, so it lines up with the other
        // second-line views.
        MeasureUtils.measureExactly(dot, baseDotSizeInPixels, baseHeightInPixels)

        // 5. Discount/Price 측정
        val basePriceFontSizeInPixels = BASE_PRICE_FONT_SIZE.toScaledPx(scaleFactor)
        with(discount) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, basePriceFontSizeInPixels)
            // Discount and price are capped by the full view width, not by titleWidth.
            MeasureUtils.measureAtMost(this, width, height)
            MeasureUtils.measureExactly(this, measuredWidth, baseHeightInPixels)
        }
        with(price) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, basePriceFontSizeInPixels)
            MeasureUtils.measureAtMost(this, width, height)
            MeasureUtils.measureExactly(this, measuredWidth, baseHeightInPixels)
        }

        // 6. Badge 측정
        with(labelBadge) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, baseBadgeFontSizeInPixels)
            // The label badge gets the common padding on both sides. The star badge below gets it
            // only on the right, because its left spacing comes from the star span's left margin.
            setPadding(
                commonPaddingInPixels,
                paddingTop,
                commonPaddingInPixels,
                paddingBottom
            )

            MeasureUtils.measureAtMost(this, width, height)
            MeasureUtils.measureExactly(this, measuredWidth, baseHeightInPixels)
        }

        // 7. Star Badge 측정
        val baseStarMarginLeftInPixels = BASE_STAR_MARGIN_LEFT_IN_DP.toScaledPx(scaleFactor)
        val baseStarMarginRightInPixels = BASE_STAR_MARGIN_RIGHT_IN_DP.toScaledPx(scaleFactor)
        val baseStarOffsetYInPixels = BASE_STAR_OFFSET_Y_IN_DP.toScaledPx(scaleFactor)
        with(starBadge) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, baseBadgeFontSizeInPixels)
            setPadding(paddingLeft, paddingTop, commonPaddingInPixels, paddingBottom)

            // scale factor가 바뀐 경우에만 star spannable 계산
            if (lastScaleFactor != scaleFactor) {
                (text as Spannable).apply {
                    // Covers the first "{star}".length characters, which is the placeholder
                    // written in bind. The star drawable is sized square to the badge font size
                    // and shifted vertically by the Y offset. Because lastScaleFactor starts at
                    // -1, the first pass always sets the span.
                    setSpan(
                        CenteredImageSpan(
                            context,
                            R.drawable.gfp__ad__badge_rating_star,
                            Rect(
                                0,
                                0,
                                baseBadgeFontSizeInPixels.toInt(),
                                baseBadgeFontSizeInPixels.toInt()
                            ),
                            PointF(0f, baseStarOffsetYInPixels),
                            baseStarMarginLeftInPixels,
                            baseStarMarginRightInPixels
                        ), 0, "{star}".length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                // Recording the factor lets later passes at the same width skip setSpan.
                lastScaleFactor = scaleFactor
            }

            MeasureUtils.measureAtMost(this, width, height)
            MeasureUtils.measureExactly(this, measuredWidth, baseHeightInPixels)
        }

        // 8. Sponsor 측정
        // sponsor를 제외한 두 번째 줄 에셋들의 너비 합산
        val required = getSecondLineAssetViews().filter { view ->
            (view != sponsor && view.isVisible)
        }
        // Sums each visible non-sponsor second-line view plus one common gap per view. Example: a
        // dot of 3px and a price of 50px with a 4px gap give 61px.
        var requiredWidth = 0
        required.forEach {
            requiredWidth += commonPaddingInPixels + it.measuredWidth
        }

        with(sponsor) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, baseFontSizeInPixels)
            // The sponsor is measured last and gets only what is left of titleWidth after the
            // other second-line views. On a crowded row it therefore shrinks first, and it depends
            // on those views having been measured already.
            MeasureUtils.measureAtMost(this, (titleWidth - requiredWidth).toInt(), height)
            MeasureUtils.measureExactly(this, measuredWidth, baseHeightInPixels)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Same ratio as in measurement, taken from the measured width so the gaps match the sizes
        // used there.
        val scaleFactor = measuredWidth / baseWidthInPixels
        val commonPaddingInPixels = BASE_COMMON_PADDING_IN_DP.toScaledPx(scaleFactor).toInt()

        // Media
        val baseMediaMarginRightInPixels = BASE_MEDIA_MARGIN_RIGHT_IN_DP.toScaledPx(scaleFactor).toInt()
        // The media's measured width plus its right gap.
        val mediaSectionWidth = mediaContainer.measuredWidth + baseMediaMarginRightInPixels

        // 중앙 정렬을 위한 전체 폭 계산
        val textSectionWidth = title.measuredWidth.coerceAtLeast(
            getSecondLineAssetViews().filter { it.isVisible }
                .sumOf { it.measuredWidth + commonPaddingInPixels } - commonPaddingInPixels
        )

        // 중앙에 배치될 좌측 시작점 계산
        val totalWidth = mediaSectionWidth + textSectionWidth
        // Half of the unused width goes on each side of the block. The text width above is the
        // larger of the title width and the second-row width; the row sum adds a gap after every
        // visible view and then drops the trailing one. Example: measuredWidth 1080 and totalWidth
        // 900 give 90.
        val horizontalPadding = (measuredWidth - totalWidth) / 2
        val baseVerticalMarginInPixels = case.baseVerticalMarginInDp.toScaledPx(scaleFactor).toInt()

        // The media sits at the centered start, one vertical margin from the top.
        mediaContainer.layoutCompat(
            horizontalPadding,
            baseVerticalMarginInPixels
        )

        // 타이틀과 두 번째 줄을 미디어 높이 기준으로 세로 중앙 정렬
        val offset =
            (mediaContainer.measuredHeight - (title.measuredHeight + commonPaddingInPixels + sponsor.measuredHeight)) / 2
        // The offset centers title, gap and second row within the media height, using the
        // sponsor's height as the row height. Example in dp for Normal: (64 - (24 + 4 + 18)) / 2 =
        // 9, so the title top is 12 + 9 = 21.
        val top = baseVerticalMarginInPixels + offset
        title.layoutCompat(
            mediaContainer.right + baseMediaMarginRightInPixels,
            top
        )

        // The second row starts one common gap below the title's bottom edge.
        val constraint = title.bottom + commonPaddingInPixels

        getSecondLineAssetViews().filter { it.isVisible }.let {
            // Visible second-line views are placed left to right from the title's left edge, in
            // getSecondLineAssetViews order. Each view moves the next start by its measured width
            // plus one gap.
            var start = mediaContainer.right + baseMediaMarginRightInPixels

            it.forEach { asset ->
                asset.layoutCompat(
                    start, top = constraint
                )
                start += asset.measuredWidth + commonPaddingInPixels
            }
        }
    }

    /**
     * No caching: each read calls fromWidth, so the case switches between Normal and Large once
     * the measured width crosses 390dp.
     */
    private val case: SpecialShoppingNdaCase
        get() {
            return SpecialShoppingNdaCase.fromWidth(measuredWidthInDp)
        }

    /**
     * Bold is applied if the caller forces it or the option asks for it. The text color is the
     * option's, else defaultColor. A border color is set only when the option provides one, and
     * the view is then shown.
     */
    private fun NasTextView.bind(
        defaultColor: Int,
        option: LabelOption,
        isBold: Boolean = false
    ) {
        text = option.text

        if (isBold || option.isBold) setTypeface(null, Typeface.BOLD)
        setTextColor(option.getTextColor(context) ?: defaultColor)
        option.getBorderColor(context)?.let {
            setBorderColor(it)
        }
        isVisible = true
    }

    /**
     * This order sets the left-to-right placement in onLayout and the set of views whose widths
     * limit the sponsor.
     */
    private fun getSecondLineAssetViews(): List<View> =
        listOf(sponsor, dot, discount, price, labelBadge, starBadge)

    /**
     * Converts dp to pixels with the view's own helper, then multiplies by the current ratio.
     */
    private fun Float.toScaledPx(scaleFactor: Float): Float =
        this@SpecialShoppingNdaView.dpToPixelsAsFloatCompat(this) * scaleFactor

    companion object {
        // Common
        private const val BASE_COMMON_PADDING_IN_DP = 4f

        // Layout - UI 자체용
        private const val BASE_MEDIA_MARGIN_RIGHT_IN_DP = 16f

        // Badge
        private const val BASE_BADGE_HEIGHT_IN_DP = 18f
        /**
         * Used for every case instead of the case's own badge height and badge font values.
         */
        private const val BASE_BADGE_FONT_SIZE_IN_DP = 12f

        // Asset 간의 distance
        private const val BASE_DOT_SIZE = 3f
        private const val BASE_STAR_MARGIN_LEFT_IN_DP = 3f
        private const val BASE_STAR_MARGIN_RIGHT_IN_DP = 0.75f
        private const val BASE_STAR_OFFSET_Y_IN_DP = -0.5f
        /**
         * Discount and price use this size for both cases.
         */
        private const val BASE_PRICE_FONT_SIZE = 14f

        // Star Badge 기본 스펙
        private const val STAR_BADGE_SPANNABLE_TEXT = "{star}%s"

        // 에셋 식별을 위한 키값
        private const val EXTRA_TEXT_KEY_DISCOUNT = "discount"
        /**
         * These keys name the extra-text assets, the extra-text views on the native ad view and
         * the entries of the returned clickable map.
         */
        private const val EXTRA_TEXT_KEY_LABEL = "labeltext"
        private const val EXTRA_TEXT_KEY_STAR = "star"
    }
}
