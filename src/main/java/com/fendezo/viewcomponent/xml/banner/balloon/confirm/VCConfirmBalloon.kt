/*
 * Fills a balloon view with a remotely loaded image and a styled text line, building on VCBalloon
 * for the card itself. parseAttributes turns XML attributes into one immutable TextStyle value.
 * applyCardSize then attaches the inflated layout, rounds the image corners and applies that style
 * to the TextView. Each public setter replaces the stored style with a changed copy. setContent
 * loads an image and, once it arrives, rescales the image view's height to the picture's aspect
 * ratio; until then isMeasuring reports true. A one-shot global-layout listener runs the text
 * resize once the balloon reports a ready layout.
 */
package com.fendezo.viewcomponent.xml.banner.balloon.confirm

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.annotation.StyleRes
import androidx.core.view.isVisible

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.viewcomponent.common.model.resource.UIColorRaw
import com.fendezo.viewcomponent.common.model.resource.UIFontWeight
import com.fendezo.viewcomponent.common.model.resource.UiText as UIText
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.banner.balloon.VCBalloon
import com.fendezo.viewcomponent.xml.databinding.ViewVcConfirmBalloonBinding

import unnamed.dpToPxFloat as DIP
import unnamed.DownloadContent
import com.linecorp.sodacam.android.gallery.galleryend.view.ImageLoadListener
import com.bumptech.glide.request.target.Target as ImageTarget
import unnamed.Logger
import unnamed.TextBinder
import unnamed.TextStyle
import unnamed.loadContent

class VCConfirmBalloon @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = R.attr.vcConfirmBalloonStyle,
    @StyleRes defStyleRes: Int = R.style.VCConfirmBalloonThemeStyle,
) : VCBalloon(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Inflated without a parent; the root is only attached to the balloon later, by setContentView
     * in applyCardSize.
     */
    private val binding: ViewVcConfirmBalloonBinding = ViewVcConfirmBalloonBinding.inflate(LayoutInflater.from(context))

    private val imageView: ImageView = binding.imageContent
    private val textView: TextView = binding.text

    /**
     * Becomes true only inside the posted block after an image is ready; onLoadFailed never sets
     * it, so after a failed load isMeasuring stays true.
     */
    private var imageSized: Boolean = false

    override val isMeasuring: Boolean get() = imageSized.not()

    val downloadContent: DownloadContent? get() = null

    fun setContent(content: DownloadContent) {
        // 1. Request 빌더 생성
        val request = Glide.with(context).loadContent(content)

        // 2. 리스너 연결 및 로딩 시작
        request.B0(
            object : ImageLoadListener<Drawable> {
                // Sets no state, so a failed load leaves imageSized false.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: ImageTarget<Drawable>,
                    isFirstResource: Boolean,
                ): Boolean = false

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: ImageTarget<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean,
                ): Boolean {
                    // Hands the drawable to the target directly; the posted block below then
                    // adjusts the size.
                    target?.onResourceReady(resource, null)

                    // On Resource Ready (비율 계산 로직)
                    imageView.post {
                        // Runs on a later frame via post, so the view has already been laid out
                        // with its width. Example: a 200x100 drawable gives ratio 0.5, and a width
                        // of 300 px becomes a height of 150 px.
                        try {
                            val view = imageView
                            val p = view.layoutParams as ViewGroup.LayoutParams

                            // 비율 계산
                            val ratio = resource.intrinsicHeight.toFloat() / resource.intrinsicWidth.toFloat()

                            // 높이 재설정
                            p.height = (view.width * ratio).toInt()

                            view.layoutParams = p
                        } catch (ignore: Exception) {
                        }

                        // Sits outside the try, so any exception in the resize (such as missing
                        // layoutParams) is swallowed and sizing still counts as done.
                        imageSized = true
                    }
                    return false
                }
            }
        ).into(imageView)
    }

    var text: UIText = UIText.Empty
        set(value) {
            // Visibility is switched on before binding, so assigning any value, even UIText.Empty,
            // shows the TextView.
            textView.isVisible = true
            field = value
            TextBinder.bind(textView, value)
            // Resizes right after binding so the new text is fitted with the current auto-size
            // bounds.
            vcTextStyle.resizeText(textView)
        }

    private var defaultCornerRadius: Float = DefaultCornerRadius

    /**
     * The getter only returns the stored radius; the setter also rebuilds the image background.
     * That background is a new rectangle filled with balloonColor, and clipToOutline makes the
     * image follow its rounded corners.
     */
    var contentCornerRadius: Float
        get() = defaultCornerRadius
        set(@Px value) {
            defaultCornerRadius = value

            imageView.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(balloonColor.asColor(context))
                setCornerRadius(value)
            }
            imageView.clipToOutline = true
        }

    /**
     * Created in parseAttributes; every setter and the text property read it, so any of them used
     * before parseAttributes throws UninitializedPropertyAccessException.
     */
    private lateinit var vcTextStyle: TextStyle

    // GlobalLayout 리스너
    private val autoResizeListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        // Fires on every layout pass until it removes itself. While isLayoutReady is false it
        // returns early and stays registered, so the resize is retried on the next pass.
        override fun onGlobalLayout() {
            if (isLayoutReady.not()) {
                Logger.d(
                    LogTag,
                    "autoResizeListener: Balloon 의 크기가 정해지지 않았습니다"
                )
                return
            }

            Logger.d(LogTag, "autoResizeListener: GlobalLayout 콜백 실행")
            Logger.d(
                LogTag,
                "autoResizeListener: TextView 크기 = ${textView.width}x${textView.height}"
            )
            Logger.d(
                LogTag,
                "autoResizeListener: TextView 패딩 = L:${textView.paddingLeft}, T:${textView.paddingTop}, " +
                    "R:${textView.paddingRight}, B:${textView.paddingBottom}"
            )

            // Resizes once with the TextView's final size, then unregisters, so later layouts do
            // not trigger resizing.
            vcTextStyle.resizeText(textView)

            textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            Logger.d(LogTag, "autoResizeListener: GlobalLayout 리스너 제거됨")
        }
    }

    override fun parseAttributes(ta: TypedArray) {
        // Defaults are built only on the first call, so a repeated parse keeps the overrides
        // already applied. They must exist before the copy calls that follow.
        if (::vcTextStyle.isInitialized.not()) {
            vcTextStyle = TextStyle(
                logTag = "VCConfirmBalloon",
                textColor = UIColor(R.color.common_black),
                textSize = 12f.DIP,
                textFontWeight = UIFontWeight.Normal,
                isAutoSizeEnabled = true,
                autoSizeMinTextSize = 1f.DIP,
                autoSizeMaxTextSize = 12f.DIP,
                underline = false,
                textAlignment = Gravity.CENTER,
                showShadow = false
            )
        }

        super.parseAttributes(ta)

        // Attributes read with -1 as the "absent" sentinel keep the current value when missing.
        // The radius goes to defaultCornerRadius and is only applied in applyCardSize.
        ta.getDimension(
            R.styleable.VCBalloon_vcBalloonContentCornerRadius,
            -1f
        ).takeIf { it != -1f }?.let { defaultCornerRadius = it }

        // -1 as an int is also opaque white (0xFFFFFFFF), so presence is checked with hasValue
        // instead of the sentinel.
        ta.getColor(
            R.styleable.VCBalloon_vcTextBalloonTextColor,
            -1
        ).takeIf { ta.hasValue(R.styleable.VCBalloon_vcTextBalloonTextColor) }?.let { color ->
            vcTextStyle = vcTextStyle.copy(textColor = UIColorRaw(color))
            Logger.d(
                LogTag,
                "parseAttributes: 텍스트 색상 설정 = ${String.format("#%08X", color)}"
            )
        }

        ta.getDimensionPixelSize(
            R.styleable.VCBalloon_vcTextBalloonTextSize,
            -1
        ).takeIf { it != -1 }?.let { size ->
            vcTextStyle = vcTextStyle.copy(textSize = size.toFloat())
            Logger.d(
                LogTag,
                "parseAttributes: 텍스트 크기 설정 = ${size}px"
            )
        }

        ta.getInt(
            R.styleable.VCBalloon_vcTextBalloonTextFontWeight,
            -1
        ).takeIf { it != -1 }?.let { weight ->
            vcTextStyle = vcTextStyle.copy(textFontWeight = UIFontWeight.fromWeight(weight))
            Logger.d(
                LogTag,
                "parseAttributes: 폰트 가중치 설정 = ${weight} (${vcTextStyle.textFontWeight.name})"
            )
        }

        ta.getResourceId(
            R.styleable.VCBalloon_vcTextBalloonTextStyle,
            -1
        ).takeIf { it != -1 }?.let { resId ->
            vcTextStyle = vcTextStyle.copy(textStyle = resId)
            Logger.d(
                LogTag,
                "parseAttributes: 텍스트 스타일 설정 = ${resId}"
            )
        }

        // Unlike the sentinel-checked attributes, this flag always overwrites the style, falling
        // back to true when the attribute is absent.
        val autoSizeEnabled = ta.getBoolean(
            R.styleable.VCBalloon_vcTextBalloonAutoSizeEnabled,
            true
        )
        vcTextStyle = vcTextStyle.copy(isAutoSizeEnabled = autoSizeEnabled)
        Logger.d(
            LogTag,
            "parseAttributes: AutoSize 활성화 = $autoSizeEnabled"
        )


        ta.getDimensionPixelSize(
            R.styleable.VCBalloon_vcTextBalloonAutoSizeMinTextSize,
            -1
        ).takeIf { it != -1 }?.let { minSize ->
            vcTextStyle = vcTextStyle.copy(autoSizeMinTextSize = minSize.toFloat())
            Logger.d(
                LogTag,
                "parseAttributes: AutoSize 최소 텍스트 크기 설정 = ${minSize}px"
            )
        }


        ta.getDimensionPixelSize(
            R.styleable.VCBalloon_vcTextBalloonAutoSizeMaxTextSize,
            -1
        ).takeIf { it != -1 }?.let { maxSize ->
            vcTextStyle = vcTextStyle.copy(autoSizeMaxTextSize = maxSize.toFloat())
            Logger.d(
                LogTag,
                "parseAttributes: AutoSize 최대 텍스트 크기 설정 = ${maxSize}px"
            )
        }


        ta.getInt(
            R.styleable.VCBalloon_vcTextBalloonMaxLines,
            -1
        ).takeIf { it != -1 }?.let { maxLines ->
            vcTextStyle = vcTextStyle.copy(maxLines = maxLines)
            Logger.d(
                LogTag,
                "parseAttributes: 최대 라인 수 설정 = $maxLines"
            )
        }


        val ellipsizeIndex = ta.getInt(
            R.styleable.VCBalloon_vcTextBalloonEllipsize,
            -1
        )
        val ellipsizes = arrayOf(
            TextUtils.TruncateAt.START,
            TextUtils.TruncateAt.MIDDLE,
            TextUtils.TruncateAt.END,
            TextUtils.TruncateAt.MARQUEE
        )
        // The enum index maps by position, e.g. 2 selects END and 3 selects MARQUEE. Any other
        // value, including the -1 default, leaves ellipsize unchanged.
        if (ellipsizeIndex in 0..3) {
            vcTextStyle = vcTextStyle.copy(ellipsize = ellipsizes[ellipsizeIndex])
            Logger.d(
                LogTag,
                "parseAttributes: Ellipsize 설정 = ${vcTextStyle.ellipsize?.name}"
            )
        }


        // Always written, so a missing attribute resets underline to false. The same applies to
        // showShadow below.
        val underline = ta.getBoolean(
            R.styleable.VCBalloon_vcTextBalloonUnderline,
            false
        )
        vcTextStyle = vcTextStyle.copy(underline = underline)
        Logger.d(
            LogTag,
            "parseAttributes: 밑줄 설정 = $underline"
        )


        ta.getInt(
            R.styleable.VCBalloon_vcTextBalloonTextAlignment,
            -1
        ).takeIf { it != -1 }?.let { align ->
            vcTextStyle = vcTextStyle.copy(textAlignment = align)
            Logger.d(
                LogTag,
                "parseAttributes: 텍스트 정렬(Gravity) 설정 = $align"
            )
        }


        val showShadow = ta.getBoolean(
            R.styleable.VCBalloon_vcTextBalloonTextShowShadow,
            false
        )
        vcTextStyle = vcTextStyle.copy(showShadow = showShadow)

        ta.getDimension(
            R.styleable.VCBalloon_vcTextBalloonTextShadowRadius,
            -1f
        ).takeIf { it != -1f }?.let { radius ->
            vcTextStyle = vcTextStyle.copy(shadowRadius = radius)
        }

        // Read as a raw int and wrapped in UIColorRaw. Unlike the text color, the value -1 cannot
        // be told apart from absent.
        ta.getInt(
            R.styleable.VCBalloon_vcTextBalloonTextShadowColor,
            -1
        ).takeIf { it != -1 }?.let { color ->
            vcTextStyle = vcTextStyle.copy(shadowColor = UIColorRaw(color))
        }


        Logger.d(
            LogTag,
            "parseAttributes: 텍스트 관련 속성 파싱 완료"
        )
    }

    /**
     * Runs after the base class sizes the card. It attaches the content and re-applies the stored
     * radius through the contentCornerRadius setter so the background is built. It then applies
     * the parsed style and, when auto-size is on, arms the layout listener.
     */
    override fun applyCardSize() {
        super.applyCardSize()

        setContentView(binding.root)

        contentCornerRadius = defaultCornerRadius

        // VCTextStyle 적용 및 AutoSize 처리
        vcTextStyle.applyTo(textView)
        setAutoSizeEnabled(vcTextStyle.isAutoSizeEnabled)
        Logger.d(
            LogTag,
            "VCTextStyle이 TextView에 적용되었습니다"
        )
    }

    /**
     * A null argument changes nothing. Passing false only records the flag; a listener registered
     * earlier stays until it fires and removes itself.
     */
    fun setAutoSizeEnabled(enabled: Boolean?) {
        enabled ?: return

        Logger.d(
            LogTag,
            "setAutoSizeEnabled: AutoSize 활성화 = $enabled"
        )
        vcTextStyle = vcTextStyle.copy(isAutoSizeEnabled = enabled)

        if (enabled) {
            setupAutoResize(textView)
        }
    }

    /**
     * The listener is removed before it is added so that repeated calls leave a single
     * registration and one resize per trigger.
     */
    private fun setupAutoResize(textView: TextView) {
        Logger.d(
            LogTag,
            "setupAutoResize: AutoResize 리스너 설정"
        )

        // 기존 리스너 제거
        textView.viewTreeObserver.removeOnGlobalLayoutListener(autoResizeListener)

        // 새 리스너 추가
        textView.viewTreeObserver.addOnGlobalLayoutListener(autoResizeListener)
    }

    /**
     * A null bound keeps its current value. For example, setAutoSizeSettings(maxTextSize = 20f)
     * changes only the maximum before resizing the text immediately.
     */
    fun setAutoSizeSettings(
        @Px minTextSize: Float? = null,
        @Px maxTextSize: Float? = null
    ) {
        Logger.d(
            LogTag,
            "setAutoSizeSettings: AutoSize 상세 설정"
        )
        Logger.d(
            LogTag,
            "  - 최소 크기: $minTextSize"
        )
        Logger.d(
            LogTag,
            "  - 최대 크기: $maxTextSize"
        )

        // 최소/최대 크기 설정 업데이트
        minTextSize?.let {
            vcTextStyle = vcTextStyle.copy(autoSizeMinTextSize = it)
        }

        maxTextSize?.let {
            vcTextStyle = vcTextStyle.copy(autoSizeMaxTextSize = it)
        }

        // 텍스트 크기 다시 조정
        vcTextStyle.resizeText(textView)
    }

    /**
     * This and the setters below return early on null. Otherwise they hand a copy transform to
     * applyDiff with the TextView and keep the style it returns as the new current style.
     */
    fun setBalloonTextAlignment(gravity: Int?) {
        gravity ?: return
        Logger.d(
            LogTag,
            "setBalloonTextAlignment: 텍스트 정렬(Gravity) 설정 = $gravity"
        )
        vcTextStyle = vcTextStyle.applyDiff(textView) { copy(textAlignment = gravity) }
    }

    fun setEllipsize(ellipsize: TextUtils.TruncateAt?) {
        ellipsize ?: return
        Logger.d(
            LogTag,
            "setEllipsize: Ellipsize 설정 = ${ellipsize.name}"
        )
        vcTextStyle = vcTextStyle.applyDiff(textView) { copy(ellipsize = ellipsize) }
    }

    fun setMaxLines(maxLines: Int?) {
        maxLines ?: return
        Logger.d(
            LogTag,
            "setMaxLines: 최대 라인 수 설정 = $maxLines"
        )
        vcTextStyle = vcTextStyle.applyDiff(textView) { copy(maxLines = maxLines) }
    }

    fun setShowTextShadow(isShow: Boolean?) {
        isShow ?: return
        vcTextStyle = vcTextStyle.applyDiff(textView) { copy(showShadow = isShow) }
    }

    /**
     * Wraps the color int in UIColorRaw and delegates, so both overloads share one update path.
     */
    fun setTextColor(@ColorInt color: Int?) {
        color ?: return
        setTextColor(UIColorRaw(color))
    }

    fun setTextColor(color: UIColor?) {
        color ?: return
        vcTextStyle = vcTextStyle.applyDiff(textView) { copy(fontColor = color) }
    }

    /**
     * Converts the int through UIFontWeight.from and delegates to the UIFontWeight overload.
     */
    fun setTextFontWeight(weight: Int?) {
        weight ?: return
        setTextFontWeight(UIFontWeight.fromWeight(weight))
    }

    fun setTextFontWeight(fontWeight: UIFontWeight?) {
        fontWeight ?: return
        Logger.d(
            LogTag,
            "setTextFontWeight: 폰트 가중치 설정 = ${fontWeight.name} (${fontWeight.weight})"
        )
        vcTextStyle = vcTextStyle.applyDiff(textView) { copy(fontWeight = fontWeight) }
    }

    fun setTextShadowColor(color: UIColor?) {
        color ?: return
        vcTextStyle = vcTextStyle.applyDiff(textView) { copy(shadowColor = color) }
    }

    fun setTextShadowRadius(shadowRadius: Float?) {
        shadowRadius ?: return
        vcTextStyle = vcTextStyle.applyDiff(textView) { copy(shadowRadius = shadowRadius) }
    }

    fun setTextSize(@Px size: Float?) {
        size ?: return
        Logger.d(
            LogTag,
            "setTextSize: 텍스트 크기 설정 = ${size}px"
        )
        vcTextStyle = vcTextStyle.applyDiff(textView) { copy(fontSize = size) }
    }

    fun setTextStyle(@StyleRes styleRes: Int?) {
        styleRes ?: return
        Logger.d(
            LogTag,
            "setTextStyle: 텍스트 스타일 설정 = $styleRes"
        )
        vcTextStyle = vcTextStyle.applyDiff(textView) { copy(fontStyleRes = styleRes) }
    }

    fun setUnderline(underline: Boolean?) {
        underline ?: return
        Logger.d(
            LogTag,
            "setUnderline: 밑줄 설정 = $underline"
        )
        vcTextStyle = vcTextStyle.applyDiff(textView) { copy(underline = underline) }
    }


    companion object {

        /**
         * Fallback radius used when XML supplies no vcBalloonContentCornerRadius.
         */
        private val DefaultCornerRadius = 10f.DIP

        private const val LogTag = "VCConfirmBalloon"
    }
}
