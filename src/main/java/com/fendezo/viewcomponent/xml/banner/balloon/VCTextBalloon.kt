/*
 * A speech balloon that shows one line or block of text: it inflates a binding that holds a
 * TextView and hosts it as the balloon's content. It also keeps an immutable text style value that
 * every setter replaces with a modified copy, usually pushing only the changed fields onto the
 * TextView through applyDiff. parseAttributes builds that style from XML, and setUpContentView
 * later applies it in full. When auto-size is on, a one-shot global layout listener shrinks or
 * grows the text once the balloon has a measured size. setText and setAutoSizeSettings instead
 * resize at once against whatever size the TextView currently has.
 */
package com.fendezo.viewcomponent.xml.banner.balloon

import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.annotation.StyleRes
import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.viewcomponent.common.model.resource.UIColorRaw
import com.fendezo.viewcomponent.common.model.resource.UIFontWeight
import com.fendezo.viewcomponent.common.model.resource.UiText as UIText
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.databinding.ViewVcTextBalloonBinding
import unnamed.Logger
import unnamed.TextStyle
import unnamed.TextViewPadder
import unnamed.setText as bindText
import unnamed.dpToPxFloat as dp

/**
 * VCTextBalloon는 텍스트를 표시하는데 특화된 말풍선입니다.
 *
 * @param context Context
 * @param attrs AttributeSet
 * @param defStyleAttr R.attr.vcTextBalloonStyle
 * @param defStyleRes R.style.VCTextBalloonThemeStyle
 * @see VCBalloon
 */
class VCTextBalloon @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = R.attr.vcTextBalloonStyle,
    @StyleRes defStyleRes: Int = R.style.VCTextBalloonThemeStyle,
) : VCBalloon(
    context = context,
    attrs = attrs,
    defStyleAttr = defStyleAttr,
    defStyleRes = defStyleRes,
) {
    /**
     * Holds the last non-null value given to setText; it starts as UIText.Empty, and only setText
     * can change it, so callers can read back what is shown.
     */
    var text: UIText = UIText.Empty
        private set

    /** 텍스트 스타일 */
    private lateinit var vcTextStyle: TextStyle

    /**
     * Read through the binding on every access, so it always returns the TextView inside the
     * inflated layout.
     */
    private val textView: TextView
        get() = binding.text

    /**
     * Inflated without a parent; the root only becomes visible once setUpContentView passes it to
     * setContentView.
     */
    private val binding: ViewVcTextBalloonBinding = ViewVcTextBalloonBinding.inflate(LayoutInflater.from(context))

    /** 레이아웃 변화를 감지하여 텍스트 자동 크기 조절을 위한 리스너 */
    private val autoResizeListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        // Runs on each global layout pass until it removes itself, so the first pass where the
        // balloon has a real size does the resize.
        override fun onGlobalLayout() {
            // Returning early keeps the listener registered, so a layout pass that happens before
            // measurement is simply retried on the next pass.
            if (!isMeasured()) {
                Logger.debug(TAG, "autoResizeListener: Balloon 의 크기가 정해지지 않았습니다")
                return
            }

            Logger.debug(TAG, "autoResizeListener: GlobalLayout 콜백 실행")
            Logger.debug(TAG, "autoResizeListener: TextView 크기 = ${textView.width}x${textView.height}")
            Logger.debug(TAG, "autoResizeListener: TextView 패딩 = L:${textView.paddingLeft}, T:${textView.paddingTop}, R:${textView.paddingRight}, B:${textView.paddingBottom}")

            // The resize uses the TextView's current width, height and padding, which is why it
            // waits for a measured layout instead of running at once.
            vcTextStyle.resizeText(textView)

            // Removing itself makes the resize one-shot; later layout passes do not resize again
            // unless setupAutoResize registers the listener anew.
            textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            Logger.debug(TAG, "autoResizeListener: GlobalLayout 리스너 제거됨")
        }
    }

    /**
     * Order matters here: the root must be attached before the full style is applied. The
     * auto-size flag comes from the style, so a true value parsed from XML registers the layout
     * listener.
     */
    override fun applyCardSize() {
        super.applyCardSize()
        Logger.debug(TAG, "setUpContentView: 콘텐츠 뷰 설정 시작")
        setContentView(binding.root)
        vcTextStyle.applyTo(textView)
        setAutoSizeEnabled(vcTextStyle.isAutoSizeEnabled)
        Logger.debug(TAG, "setUpContentView: 콘텐츠 뷰 설정 완료")
    }

    /**
     * The balloon padding is put on the TextView itself, so the auto-size pass sees it as TextView
     * padding when it fits the text.
     */
    override fun applyPadding() {
        TextViewPadder.applyPaddings(textView, getBalloonPadding())
    }

    fun setTextColor(color: UIColor?) {
        if (color == null) return
        Logger.debug(TAG, "setTextColor: UIColor로 색상 설정")
        // applyDiff returns the updated style, and it must be stored back; otherwise the next
        // setter would copy from a stale style and undo this change.
        vcTextStyle = vcTextStyle.applyDiff(textView) { copy(textColor = color) }
    }

    /**
     * The raw ARGB int is wrapped in UIColorRaw and goes through the UIColor overload, so both
     * paths update the style the same way.
     */
    fun setTextColor(@ColorInt color: Int?) {
        if (color == null) return
        setTextColor(UIColorRaw(color))
    }

    fun setTextSize(@Px size: Float?) {
        if (size == null) return
        Logger.debug(TAG, "setTextSize: 텍스트 크기 설정 = ${size}px")
        vcTextStyle = vcTextStyle.applyDiff(textView) { copy(textSize = size) }
    }

    fun setTextFontWeight(weight: Int?) {
        if (weight == null) return
        // Maps a numeric weight, such as 400 or 700, to a UIFontWeight before the same style
        // update is applied.
        setTextFontWeight(UIFontWeight.fromWeight(weight))
    }

    fun setTextFontWeight(fontWeight: UIFontWeight?) {
        if (fontWeight == null) return
        Logger.debug(TAG, "setTextFontWeight: 폰트 가중치 설정 = ${fontWeight.name} (${fontWeight.weight})")
        vcTextStyle = vcTextStyle.applyDiff(textView) { copy(textFontWeight = fontWeight) }
    }

    /**
     * A null argument leaves both the stored text and the TextView untouched. Otherwise the text
     * is bound and resized right away against the TextView's current size.
     */
    fun setText(text: UIText?) {
        if (text == null) return
        Logger.debug(TAG, "setText: 텍스트 설정 = '${text.resolve(context)}'")
        this.text = text
        textView.bindText(text)
        vcTextStyle.resizeText(textView)
    }

    fun setTextStyle(@StyleRes styleRes: Int?) {
        if (styleRes == null) return
        Logger.debug(TAG, "setTextStyle: 텍스트 스타일 설정 = $styleRes")
        vcTextStyle = vcTextStyle.applyDiff(textView) { copy(textStyle = styleRes) }
    }

    fun setAutoSizeEnabled(enabled: Boolean?) {
        if (enabled == null) return
        Logger.debug(TAG, "setAutoSizeEnabled: AutoSize 활성화 = $enabled")
        // Only the flag changes here, with no applyDiff on the TextView. A false value just
        // records the flag, and only true registers the layout listener.
        vcTextStyle = vcTextStyle.copy(isAutoSizeEnabled = enabled)
        if (enabled) {
            setupAutoResize(textView)
        }
    }

    /**
     * 텍스트 자동 크기 조절에 대한 설정입니다.
     *
     * @param minTextSize 자동 크기 조절 최소 텍스트 크기 (px)
     * @param maxTextSize 자동 크기 조절 최대 텍스트 크기 (px)
     */
    fun setAutoSizeSettings(
        @Px minTextSize: Float? = null,
        @Px maxTextSize: Float? = null,
    ) {
        // Each null bound keeps its current value, yet the text is always resized afterwards. For
        // example, passing only maxTextSize = 20f keeps the old minimum and refits with a 20px
        // ceiling.
        Logger.debug(TAG, "setAutoSizeSettings: AutoSize 상세 설정")
        Logger.debug(TAG, "  - 최소 크기: $minTextSize")
        Logger.debug(TAG, "  - 최대 크기: $maxTextSize")
        minTextSize?.let { vcTextStyle = vcTextStyle.copy(autoSizeMinTextSize = it) }
        maxTextSize?.let { vcTextStyle = vcTextStyle.copy(autoSizeMaxTextSize = it) }
        vcTextStyle.resizeText(textView)
    }

    fun setBalloonTextAlignment(gravity: Int?) {
        if (gravity == null) return
        Logger.debug(TAG, "setBalloonTextAlignment: 텍스트 정렬(Gravity) 설정 = $gravity")
        vcTextStyle = vcTextStyle.applyDiff(textView) { copy(textAlignment = gravity) }
    }

    fun setEllipsize(ellipsize: TextUtils.TruncateAt?) {
        if (ellipsize == null) return
        Logger.debug(TAG, "setEllipsize: Ellipsize 설정 = ${ellipsize.name}")
        vcTextStyle = vcTextStyle.applyDiff(textView) { copy(ellipsize = ellipsize) }
    }

    fun setMaxLines(maxLines: Int?) {
        if (maxLines == null) return
        Logger.debug(TAG, "setMaxLines: 최대 라인 수 설정 = $maxLines")
        vcTextStyle = vcTextStyle.applyDiff(textView) { copy(maxLines = maxLines) }
    }

    fun setUnderline(underline: Boolean?) {
        if (underline == null) return
        Logger.debug(TAG, "setUnderline: 밑줄 설정 = $underline")
        vcTextStyle = vcTextStyle.applyDiff(textView) { copy(underline = underline) }
    }

    fun setShowTextShadow(isShow: Boolean?) {
        if (isShow == null) return
        vcTextStyle = vcTextStyle.applyDiff(textView) { copy(showShadow = isShow) }
    }

    fun setTextShadowColor(color: UIColor?) {
        if (color == null) return
        vcTextStyle = vcTextStyle.applyDiff(textView) { copy(shadowColor = color) }
    }

    fun setTextShadowRadius(shadowRadius: Float?) {
        if (shadowRadius == null) return
        vcTextStyle = vcTextStyle.applyDiff(textView) { copy(shadowRadius = shadowRadius) }
    }

    override fun readXmlAttributes(typedArray: TypedArray) {
        // 상위 생성자에서 호출되므로 프로퍼티 초기화 전에 기본 스타일을 준비합니다
        if (!::vcTextStyle.isInitialized) {
            // The default auto-size range runs from defaultMinTextSize up to defaultTextSize.
            // Auto-size starts enabled and the text is centred unless XML says otherwise.
            vcTextStyle = TextStyle(
                TAG,
                defaultTextColor,
                defaultTextSize,
                defaultFontWeight,
                isAutoSizeEnabled = true,
                autoSizeMinTextSize = defaultMinTextSize,
                autoSizeMaxTextSize = defaultTextSize,
                underline = false,
                textAlignment = Gravity.CENTER,
                showShadow = false,
            )
        }
        super.readXmlAttributes(typedArray)
        Logger.debug(TAG, "parseAttributes: 텍스트 관련 속성 파싱 시작")

        // 텍스트 색상 설정
        typedArray.getColor(R.styleable.VCBalloon_vcTextBalloonTextColor, -1).takeIf { it != -1 }?.let {
            vcTextStyle = vcTextStyle.copy(textColor = UIColorRaw(it))
            Logger.debug(TAG, "parseAttributes: 텍스트 색상 설정 = ${String.format("#%08X", it)}")
        }

        // 텍스트 크기 설정
        typedArray.getDimensionPixelSize(R.styleable.VCBalloon_vcTextBalloonTextSize, -1).takeIf { it != -1 }?.let {
            // getDimensionPixelSize rounds to whole pixels, so a text size of 12.6px is stored as
            // 13f.
            vcTextStyle = vcTextStyle.copy(textSize = it.toFloat())
            Logger.debug(TAG, "parseAttributes: 텍스트 크기 설정 = ${it}px")
        }

        // 텍스트 폰트 가중치 설정
        typedArray.getInt(R.styleable.VCBalloon_vcTextBalloonTextFontWeight, -1).takeIf { it != -1 }?.let { fontWeight ->
            val adjustedWeight = UIFontWeight.fromWeight(fontWeight)
            vcTextStyle = vcTextStyle.copy(textFontWeight = adjustedWeight)
            Logger.debug(TAG, "parseAttributes: 폰트 가중치 설정 = $fontWeight (${vcTextStyle.textFontWeight.name})")
        }

        // 텍스트 스타일 설정
        typedArray.getResourceId(R.styleable.VCBalloon_vcTextBalloonTextStyle, -1).takeIf { it != -1 }?.let {
            vcTextStyle = vcTextStyle.copy(textStyle = it)
            Logger.debug(TAG, "parseAttributes: 텍스트 스타일 설정 = $it")
        }

        // AutoSize
        typedArray.getBoolean(R.styleable.VCBalloon_vcTextBalloonAutoSizeEnabled, true).let { isEnabled ->
            vcTextStyle = vcTextStyle.copy(isAutoSizeEnabled = isEnabled)
            // Unlike the optional attributes, this one is always written, with true when it is
            // absent. Because of that, XML can only switch auto-size off.
            Logger.debug(TAG, "parseAttributes: AutoSize 활성화 = $isEnabled")
        }

        // AutoSize 최소 텍스트 크기
        typedArray.getDimensionPixelSize(R.styleable.VCBalloon_vcTextBalloonAutoSizeMinTextSize, -1).takeIf { it != -1 }?.let {
            vcTextStyle = vcTextStyle.copy(autoSizeMinTextSize = it.toFloat())
            Logger.debug(TAG, "parseAttributes: AutoSize 최소 텍스트 크기 설정 = ${it}px")
        }

        // AutoSize 최대 텍스트 크기
        typedArray.getDimensionPixelSize(R.styleable.VCBalloon_vcTextBalloonAutoSizeMaxTextSize, -1).takeIf { it != -1 }?.let {
            vcTextStyle = vcTextStyle.copy(autoSizeMaxTextSize = it.toFloat())
            Logger.debug(TAG, "parseAttributes: AutoSize 최대 텍스트 크기 설정 = ${it}px")
        }

        // 최대 라인 수
        typedArray.getInt(R.styleable.VCBalloon_vcTextBalloonMaxLines, -1).takeIf { it != -1 }?.let {
            vcTextStyle = vcTextStyle.copy(maxLines = it)
            Logger.debug(TAG, "parseAttributes: 최대 라인 수 설정 = $it")
        }

        // The enum value is used as an index into this list: 0 gives START, 1 MIDDLE, 2 END and 3
        // MARQUEE. Any other value, including the absent -1, leaves ellipsize unchanged.
        val ellipsizeAttr = typedArray.getInt(R.styleable.VCBalloon_vcTextBalloonEllipsize, -1)
        val ellipsizeList = arrayOf(TextUtils.TruncateAt.START, TextUtils.TruncateAt.MIDDLE, TextUtils.TruncateAt.END, TextUtils.TruncateAt.MARQUEE)
        if (ellipsizeAttr in 0..3) {
            vcTextStyle =
                vcTextStyle.copy(ellipsize = ellipsizeList[ellipsizeAttr])
            Logger.debug(TAG, "parseAttributes: Ellipsize 설정 = ${vcTextStyle.ellipsize?.name}")
        }

        // 밑줄
        typedArray.getBoolean(R.styleable.VCBalloon_vcTextBalloonUnderline, false).let {
            // Always overwrites the style; when the attribute is missing, underline is set to
            // false.
            vcTextStyle = vcTextStyle.copy(underline = it)
            Logger.debug(TAG, "parseAttributes: 밑줄 설정 = $it")
        }

        // The integer is stored as a Gravity value and passed on unchanged to the style.
        typedArray.getInt(R.styleable.VCBalloon_vcTextBalloonTextAlignment, -1).takeIf { it != -1 }?.let {
            vcTextStyle = vcTextStyle.copy(textAlignment = it)
            Logger.debug(TAG, "parseAttributes: 텍스트 정렬(Gravity) 설정 = $it")
        }

        // Always written, so shadow is off unless XML enables it.
        typedArray.getBoolean(R.styleable.VCBalloon_vcTextBalloonTextShowShadow, false)
            .also { isEnabled ->
                vcTextStyle = vcTextStyle.copy(showShadow = isEnabled)
            }

        // getDimension keeps fractional pixels, unlike the text sizes above, which are rounded.
        typedArray.getDimension(R.styleable.VCBalloon_vcTextBalloonTextShadowRadius, -1f)
            .takeIf { it != -1f }
            ?.let { vcTextStyle = vcTextStyle.copy(shadowRadius = it) }

        // The shadow color is read as a plain int and wrapped in UIColorRaw, with -1 again meaning
        // the attribute is absent.
        typedArray.getInt(R.styleable.VCBalloon_vcTextBalloonTextShadowColor, -1)
            .takeIf { it != -1 }
            ?.let { color ->
                vcTextStyle = vcTextStyle.copy(shadowColor = UIColorRaw(color))
            }
        Logger.debug(TAG, "parseAttributes: 텍스트 관련 속성 파싱 완료")
    }

    /**
     * AutoSize를 위한 레이아웃 변경 리스너를 설정합니다.
     */
    private fun setupAutoResize(textView: TextView) {
        Logger.debug(TAG, "setupAutoResize: AutoResize 리스너 설정")
        // Removing before adding keeps only one registration when auto-size is enabled several
        // times. Removing a listener that was never added does nothing.
        textView.viewTreeObserver.removeOnGlobalLayoutListener(autoResizeListener)
        textView.viewTreeObserver.addOnGlobalLayoutListener(autoResizeListener)
    }

    companion object {
        private const val TAG = "VCTextBalloon"

        /**
         * These defaults are only used to build the first style in parseAttributes; the companion
         * computes them once for all instances.
         */
        private val defaultTextColor = UIColor(R.color.common_white)

        private val defaultTextSize = 13f.dp

        private val defaultFontWeight = UIFontWeight.Normal

        /**
         * This is the smallest size auto-size may shrink to when no minimum is given in XML or
         * through setAutoSizeSettings.
         */
        private val defaultMinTextSize = 1f.dp
    }
}
