/*
 * Holds an immutable set of text attributes and writes them onto a TextView, either all at once
 * through applyTo or only the changed ones through applyDiff. applyDiff returns the new style, and
 * the caller keeps it as the base for the next diff. Each attribute has its own private helper, so
 * both paths set a property the same way. resizeText adjusts the font to the parent's usable
 * width. It reads the view's current text and starts from a copied paint, then calls
 * TextBalloonCalculator.resize until needResize is false. Finally it writes the resulting size
 * back in pixels.
 */
package unnamed

import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.text.TextUtils.TruncateAt
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.viewcomponent.common.model.resource.UIColorRaw
import com.fendezo.viewcomponent.common.model.resource.UIFontWeight
import com.fendezo.soda.android.R

/**
 * All sizes are raw pixels. applyTextSize uses COMPLEX_UNIT_PX, and the dp defaults are converted
 * with DensityUtil.dpToPx.
 */
data class TextStyle(
    private val logTag: String = "VCTextStyle",
    private val textColor: UIColor = defaultTextColor,
    private val textSize: Float = defaultTextSize,
    val textFontWeight: UIFontWeight = defaultFontWeight,
    @StyleRes private val textStyle: Int? = null,

    // AutoSize
    val isAutoSizeEnabled: Boolean = false,
    val autoSizeMinTextSize: Float = defaultMinTextSize,
    private val autoSizeMaxTextSize: Float = defaultTextSize,

    val maxLines: Int? = null,
    val ellipsize: TruncateAt? = null,
    private val underline: Boolean = false,
    private val textAlignment: Int = Gravity.CENTER,

    private val showShadow: Boolean = false,
    private val shadowRadius: Float = defaultMaxTextSize,
    private val shadowColor: UIColor = defaultShadowColor,
) {
    private fun applyMaxLines(view: TextView, maxLines: Int?) {
        // A null maxLines means no limit. Int.MAX_VALUE is written so that a limit set by an
        // earlier style is lifted, not left in place.
        view.maxLines = maxLines ?: Int.MAX_VALUE
    }

    private fun applyEllipsize(view: TextView, ellipsize: TruncateAt?) {
        view.ellipsize = ellipsize
    }

    private fun applyGravity(view: TextView, textAlignment: Int) {
        view.gravity = textAlignment
    }

    private fun applyUnderline(view: TextView, underline: Boolean) {
        // Only the underline bit is toggled. The or mask and the inverted and mask keep every
        // other paint flag already on the view.
        view.paintFlags = if (underline) {
            view.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        } else {
            view.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        }
    }

    private fun applyFontWeight(view: TextView, fontWeight: UIFontWeight) {
        view.setFontWeight(fontWeight)
    }

    private fun applyTextColor(view: TextView, textColor: UIColor) {
        view.setTextColor(textColor.asColorStateList(view.context))
    }

    private fun applyTextAppearance(view: TextView, textStyle: Int?) {
        // A null style resource leaves the view's current appearance untouched. Changing from a
        // resource to null therefore resets nothing applied earlier.
        if (textStyle != null) {
            view.setTextAppearance(textStyle)
        }
    }

    private fun applyTextSize(view: TextView, textSize: Float) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    private fun applyShadow(view: TextView, style: TextStyle) {
        if (style.showShadow) {
            // Both offsets are 0, so the shadow spreads evenly around the glyphs. Only the radius
            // and the color vary.
            view.setShadowLayer(
                style.shadowRadius,
                0f,
                0f,
                style.shadowColor.asColor(view.context),
            )
        } else {
            // A zero-radius transparent layer clears any shadow that a previous style put on the
            // view.
            view.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT)
        }

    }

    private fun hasShadowChanged(before: TextStyle, after: TextStyle): Boolean {
        // All three shadow fields are compared together because applyShadow rewrites the whole
        // layer in one call. A change in any one of them needs a full reapply.
        return before.showShadow != after.showShadow || before.shadowRadius != after.shadowRadius || before.shadowColor != after.shadowColor
    }

    fun applyTo(textView: TextView) {
        Logger3.debug(logTag, "TextView에 스타일 적용 시작")
        // The text appearance goes first because setTextAppearance can overwrite color, size and
        // other attributes. The explicit setters that follow must come after it to win.
        applyTextAppearance(textView, textStyle)
        applyTextColor(textView, textColor)
        applyTextSize(textView, textSize)
        applyFontWeight(textView, textFontWeight)
        applyMaxLines(textView, maxLines)
        applyEllipsize(textView, ellipsize)
        applyUnderline(textView, underline)
        applyGravity(textView, textAlignment)
        applyShadow(textView, this)
    }

    /**
     * TextStyle 상태 변화를 감지하여 필요한 부분만 적용
     * @param next 변화를 적용할 next TextStyle 상태
     * @return 변화된 styleState
     */
    fun applyDiff(textView: TextView, next: TextStyle.() -> TextStyle): TextStyle {
        // The previous style is captured here because inside the with block below, this and the
        // bare property names refer to the new style.
        val prev = this // prev 상태

        // next runs with the current style as receiver. For example, { copy(underline = true) }
        // writes only the paint flags and returns the new style. Only differing fields are
        // written, so the view must already show the previous style, applied through applyTo or an
        // earlier applyDiff.
        with(next()) {
            // 이 블록 안의 속성은 새 TextStyle의 값이다.
            if (prev.textStyle != textStyle) applyTextAppearance(textView, textStyle)
            if (prev.textColor != textColor || prev.textStyle != textStyle) applyTextColor(textView, textColor)
            if (prev.textSize != textSize || prev.textStyle != textStyle) applyTextSize(textView, textSize)
            if (prev.textFontWeight != textFontWeight) applyFontWeight(textView, textFontWeight)
            if (prev.maxLines != maxLines) applyMaxLines(textView, maxLines)
            if (prev.ellipsize != ellipsize) applyEllipsize(textView, ellipsize)
            if (prev.underline != underline) applyUnderline(textView, underline)
            if (prev.textAlignment != textAlignment) applyGravity(textView, textAlignment)
            // Here this is the new style, so applyShadow reads its shadow values.
            if (hasShadowChanged(prev, this)) applyShadow(textView, this)
            return this
        }
    }

    /**
     * These values are computed once, when the companion is first initialised. For example, 13f
     * becomes 13 dp in pixels for the device density.
     */
    companion object {
        private val defaultTextColor: UIColor = UIColor(R.color.common_white)
        private val defaultTextSize: Float = DensityUtils2.dpToPx(13f)
        private val defaultFontWeight: UIFontWeight = UIFontWeight.Normal
        private val defaultMinTextSize: Float = DensityUtils2.dpToPx(1f)
        private val defaultMaxTextSize: Float = DensityUtils2.dpToPx(2f)
        private val defaultShadowColor: UIColor = UIColorRaw(0x4D000000.toInt())
    }

    /**
     * 부모 너비에서 부모와 TextView의 좌우 패딩을 뺀 사용 가능한 너비를 계산
     */
    private fun calculateParentWidth(textView: TextView): Int {
        val parent = textView.parent
        // A parent that is not a View yields 0, and resizeText treats that as a reason to skip.
        if (parent !is View) {
            return 0
        }
        val parentWidth = if (parent is ConstraintLayout) {
            val layoutParams = textView.layoutParams as? ConstraintLayout.LayoutParams
            // In a ConstraintLayout, MATCH_PARENT takes the parent's current width. Otherwise the
            // parent's maxWidth is used when set, because it bounds how wide the parent can grow.
            if (layoutParams?.width == ConstraintLayout.LayoutParams.MATCH_PARENT) {
                parent.width
            } else {
                if (parent.maxWidth == Int.MAX_VALUE) {
                    // maxWidth가 설정되지 않은 경우 부모의 사이즈를 기준으로 계산
                    parent.width
                } else {
                    parent.maxWidth
                }
            }
        } else {
            parent.width
        }
        var availableWidth = parentWidth
        // Example: a 400px parent with 16+16 padding and a TextView with 8+8 padding gives 400 −
        // 32 − 16 = 352px.
        availableWidth -= parent.paddingLeft + parent.paddingRight
        availableWidth -= textView.paddingLeft + textView.paddingRight

        // A negative result becomes 0, so resizeText's check for a width of 0 or less stops the
        // resize.
        availableWidth = maxOf(availableWidth, 0)
        Logger3.debug(logTag, "calculateParentWidth: parentWidth=${parentWidth}, 사용가능=${availableWidth}")
        return availableWidth
    }

    /**
     * 주어진 TextView에 대해 텍스트 크기를 조정
     */
    fun resizeText(textView: TextView) {
        Logger3.debug(logTag, "setText: AutoSize가 활성화되어 있어 크기 재계산")

        // The text is read from the view, so call this after setText, or the old text is measured.
        val text = textView.text.toString()
        if (text.isEmpty()) {
            Logger3.warn(logTag, "resizeView: 텍스트가 비어있어 크기 조정 건너뜀")
            return
        }

        Logger3.debug(logTag, "resizeView: 크기 조정 시작")
        Logger3.debug(logTag, "=== 디버깅 정보 ===")
        Logger3.debug(logTag, "텍스트: '$text'")
        Logger3.debug(logTag, "텍스트 길이: ${text.length}자")

        // AutoSize가 비활성화된 경우 처리하지 않음
        if (!isAutoSizeEnabled) {
            Logger3.debug(logTag, "resizeView: AutoSize가 비활성화되어 있음")
            return
        }

        // ellipsize 설정되어 있으면 resize하지 않음 (ellipsize가 우선)
        if (ellipsize != null) {
            Logger3.debug(logTag, "resizeView: ellipsize(${ellipsize.name})가 설정되어 있어 resize 건너뜀")
            return
        }

        // maxLines가 미설정인 경우 resize 하지 않음 (여러 줄 표시 가능)
        if (maxLines == null) {
            Logger3.debug(logTag, "resizeView: maxLines가 설정되지 않아 resize 건너뜀 (여러 줄 표시 가능)")
            return
        }

        val parentWidth = calculateParentWidth(textView)

        if (parentWidth <= 0) {
            Logger3.warn(logTag, "resizeView: 부모 너비가 0 이하임 (${parentWidth}px)")
            return
        }

        // The start size is the larger of textSize and autoSizeMaxTextSize. For example, textSize
        // 48px with autoSizeMaxTextSize 39px starts at 48px.
        val correctMaxTextSize = if (textSize > autoSizeMaxTextSize) {
            textSize
        } else {
            autoSizeMaxTextSize
        }

        Logger3.debug(logTag, "resizeView: AutoSize 실행 - 최대:${correctMaxTextSize}px, 최소:${autoSizeMinTextSize}px")
        Logger3.debug(logTag, "resizeView: maxLines=${maxLines}, parentWidth=${parentWidth}px")

        // The copy keeps the view's typeface and flags, and the size is changed only on the copy.
        // The view stays unchanged until the final setTextSize.
        val paint = TextPaint(textView.paint).apply {
            textSize = correctMaxTextSize
        }

        // TextBalloonCalculator 생성하면서 초기 계산 수행
        val textAutoSizeCalculator = TextBalloonCalculator(text, paint, this, parentWidth)

        Logger3.debug(logTag, "=== 초기 계산 결과 ===")
        Logger3.debug(logTag, "초기 텍스트 크기: ${textAutoSizeCalculator.getCurrentTextSize()}px")
        Logger3.debug(logTag, "초기 totalWidth: ${textAutoSizeCalculator.totalWidth}px")
        Logger3.debug(logTag, "availableTotalWidth: ${textAutoSizeCalculator.maxWidth}px")
        Logger3.debug(logTag, "첫 번째 needResize: ${textAutoSizeCalculator.needResize()}")

        var loopCount = 0

        // 조건이 충족될 때까지 반복
        while (textAutoSizeCalculator.needResize()) {
            loopCount++
            val beforeSize = textAutoSizeCalculator.getCurrentTextSize()
            val beforeWidth = textAutoSizeCalculator.totalWidth

            textAutoSizeCalculator.resize()

            val afterSize = textAutoSizeCalculator.getCurrentTextSize()
            val afterWidth = textAutoSizeCalculator.totalWidth

            Logger3.verbose(logTag, "반복 $loopCount: ${beforeSize}px(${beforeWidth}px) → ${afterSize}px(${afterWidth}px)")
        }

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textAutoSizeCalculator.getCurrentTextSize())
        Logger3.info(logTag, "resizeView: 최종 텍스트 크기 (반복회수=$loopCount) = ${textView.textSize}px, 부모 크기 = $parentWidth (${loopCount}회 반복, 최종너비:${textAutoSizeCalculator.totalWidth}px, 평균너비:${textAutoSizeCalculator.getAverageWidth()})")

        // A new layout pass is requested so the parent measures the view again with the changed
        // size.
        textView.requestLayout()

        Logger3.debug(logTag, "resizeView: 크기 조정 완료, requestLayout() 호출됨")
    }
}
