/*
 * Draws caption sticker content onto a Canvas. renderBox paints background boxes from a BGSource,
 * and renderCaptionByLine lays out and draws text with one line per equal-height slot.
 * checkHasEmoji picks DynamicLayout or BoringLayout once for the whole text, and layoutFactory
 * then builds one layout per line. Each line's TextSpan receives all the layouts first, then gets
 * each line's index before that line draws. Its curved top and bottom bounds are merged into the
 * returned pair.
 */
package com.linecorp.kale.android.camera.shooting.sticker.text.caption

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.BoringLayout
import android.text.DynamicLayout
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.view.Gravity
import com.linecorp.kale.android.camera.shooting.sticker.text.BGSource
import com.linecorp.kale.android.camera.shooting.sticker.text.span.TextSpan
import com.linecorp.kale.android.common.utils.EmojiUtils as EmojiChecker
import unnamed.PairFactory
import kotlin.math.max
import kotlin.math.min

class CaptionRenderer {

    companion object {
        /**
         * These paints are shared by every call to renderBox and renderCaptionByLine, and their
         * style, color, size and stroke width are overwritten on each use.
         */
        private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val captionPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

        /**
         * Emoji text gets a DynamicLayout that wraps at width, and other text gets a BoringLayout
         * sized with userWidth and the isBoring metrics. Both are then widened to width with
         * increaseWidthTo.
         */
        private fun layoutFactory(hasEmoji: Boolean, spannable: SpannableString, textPaint: TextPaint, width:Int,
                                  userWidth: Int, textAlignment: Layout.Alignment, spacingMultiplier: Float, spacingAdd: Float, includePadding: Boolean): Layout {
            if (hasEmoji) {
                return DynamicLayout.Builder
                        .obtain(spannable, textPaint, width)
                        .setAlignment(textAlignment)
                        .setLineSpacing(spacingAdd, spacingMultiplier)
                        .setIncludePad(includePadding)
                        .build().also {
                            it.increaseWidthTo(width)
                        }
            }

            return BoringLayout.make(spannable, textPaint,
                    userWidth, textAlignment,
                    spacingMultiplier, spacingAdd,
                    BoringLayout.isBoring(spannable.toString(), textPaint),
                    includePadding).also {
                        it.increaseWidthTo(width)
                    }
        }

        /**
         * Returns true when EmojiChecker finds emoji, or when building a BoringLayout for the text
         * throws, so callers fall back to DynamicLayout for text the boring path cannot lay out.
         */
        private fun checkHasEmoji(text: String, captionSpan: TextSpan, width:Int, textAlignment: Layout.Alignment, captionPaint: TextPaint): Boolean {
            var hasEmoji = EmojiChecker.hasEmoji(text)
            if (!hasEmoji) { // emoji가 없는 경우에도 최대한 Fancy Font를 적용 하기 위한 검사로 Exception 발생시 hasEmoji를 true로 변경함
                try {
                    // Newlines become spaces so the trial lays out all the text as one line; for
                    // example, lines "ab" and "cd" are tested as "ab cd".
                    val singleString = if (text.contains("\n")) text.replace("\n", " ") else text
                    val spannableString = SpannableString(singleString).apply {
                        setSpan(captionSpan, 0, singleString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }

                    // The built layout is discarded; only whether construction throws matters.
                    layoutFactory(hasEmoji, spannableString, captionPaint, width,0,
                            textAlignment, 1f, 0f, false)
                } catch (e: Exception) {
                    hasEmoji = true
                }
            }
            return hasEmoji
        }

        /**
         * Draws one filled box per entry in rectList, then an outline inset by half the stroke
         * width. When bgSource is null it draws Color.TRANSPARENT instead.
         */
        fun renderBox(canvas: Canvas, bgSource: BGSource?, width: Int, height: Int, scaleX: Float, scaleY: Float,
                      preScaledValue: Float, deviceExtraWidth:Int) {
            val pos = Rect()
            val rectF = RectF()
            bgSource?.let { data ->
                val intersection = data.padding.run {
                    Rect(
                            max(0, left),
                            max(0, top),
                            max(0, right),
                            max(0, bottom)
                    )
                }

                fillPaint.style = Paint.Style.FILL
                strokePaint.style = Paint.Style.STROKE
                data.rectList.forEach { rect ->
                    val effectiveStrokeWidth = rect.outlineWidth.times(scaleX)

                    fillPaint.color = rect.fillColor
                    strokePaint.color = rect.outlineColor
                    strokePaint.strokeWidth = effectiveStrokeWidth

                    // The stroke is centred on its path, so the outline rectangle is later inset
                    // by half its width to stay inside the fill. toInt truncates, so a scaled
                    // width of 5 gives 2.
                    val offset = (effectiveStrokeWidth / 2f).toInt()
                    // For example, intersection.left 10, paddingLeft 4, scaleX 2, preScaledValue
                    // 1.5 and deviceExtraWidth 20 give left = (20 - 8) * 1.5 + 10 = 28. With width
                    // 500 and the same right-side values, right = 500 - 18 - 10 = 472.
                    pos.set(
                            ((intersection.left * scaleX - rect.paddingLeft * scaleX) * preScaledValue).toInt() + (deviceExtraWidth / 2),
                            ((intersection.top * scaleY - rect.paddingTop * scaleY) * preScaledValue).toInt(),
                            (width - ((intersection.right * scaleX - rect.paddingRight * scaleX) * preScaledValue)).toInt() - (deviceExtraWidth / 2),
                            (height - ((intersection.bottom * scaleY - rect.paddingBottom * scaleY) * preScaledValue)).toInt()
                    )

                    // Corner radius is scaled by preScaledValue only, not by scaleX or scaleY.
                    if (rect.radius > 0f) {
                        rectF.set(pos)
                        canvas.drawRoundRect(rectF, rect.radius * preScaledValue, rect.radius * preScaledValue, fillPaint)
                    } else {
                        canvas.drawRect(pos, fillPaint)
                    }

                    pos.run {
                        left += offset
                        top += offset
                        right -= offset
                        bottom -= offset
                    }

                    // A scaled stroke width under 2 truncates to an offset of 0, so no outline is
                    // drawn; outlineWidth 0.8 at scaleX 2 is one such case.
                    if (offset > 0f) {
                        if (rect.radius > 0f) {
                            rectF.set(pos)
                            canvas.drawRoundRect(rectF, rect.radius * preScaledValue, rect.radius * preScaledValue, strokePaint)
                        } else {
                            canvas.drawRect(pos, strokePaint)
                        }
                    }
                }
            } ?: canvas.drawColor(Color.TRANSPARENT)
        }

        /**
         * Returns the smallest curved top and the largest curved bottom over all lines, each
         * shifted by the top of its slot.
         */
        fun renderCaptionByLine(canvas: Canvas, text: String, textSize: Float, typeface: Typeface,
                                captionData: CaptionData, textSpan: TextSpan, textAreaWidth: Int, textAreaHeight: Int,
                                letterSpacing: Float = 0.0f): Pair<Float, Float>{

            val includePadding = captionData.includeFontPadding()
            // Only Gravity.LEFT, CENTER and RIGHT map explicitly; any other value falls back to
            // centred text.
            val TEXT_ALIGNMENT = captionData.getTextAlign().let {
                when(it) {
                    Gravity.LEFT -> {
                        Layout.Alignment.ALIGN_NORMAL
                    }
                    Gravity.CENTER -> {
                        Layout.Alignment.ALIGN_CENTER
                    }
                    Gravity.RIGHT -> Layout.Alignment.ALIGN_OPPOSITE
                    else -> Layout.Alignment.ALIGN_CENTER
                }
            }

            captionPaint.apply {
                this.textSize = textSize
                this.typeface = typeface
                this.letterSpacing = letterSpacing
            }
            // Decided once for the whole text, so every line uses the same layout type.
            val isEmoji = checkHasEmoji(text, textSpan, textAreaWidth, TEXT_ALIGNMENT, captionPaint)

            val lines = text.split("\n")

            // Integer division: a height of 100 with 3 lines gives 33-pixel slots and leaves 1
            // pixel unused at the bottom.
            val lineHeight = textAreaHeight / lines.size
            val lineLayout = ArrayList<Layout>()
            // Empty lines become a single space, so every line has one character to lay out.
            lines.forEach { line ->
                val fixedLine = if (line.isEmpty()) {
                    " "
                } else {
                    line
                }

                val spannableString = SpannableString(fixedLine).apply {
                    setSpan(textSpan, 0, line.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                lineLayout.add(layoutFactory(isEmoji, spannableString, captionPaint, textAreaWidth,
                        0, TEXT_ALIGNMENT, 1f, 0f, includePadding))
            }
            // Runs before the draw loop so the span holds all line layouts before any
            // setTextDrawTarget call.
            textSpan.initDrawInfo(lineLayout)

            var curvedLayoutTop = 0f
            var curvedLayoutBottom = 0f

            lineLayout.forEachIndexed { index, layout ->
                textSpan.setTextDrawTarget(index)
                val translateY = index * lineHeight + (lineHeight - layout.height) / 2f
                // Restoring to the saved count keeps this translation from adding onto the next
                // line's.
                val saveCount = canvas.save()
                canvas.translate(0f, translateY)
                layout.draw(canvas)
                canvas.restoreToCount(saveCount)

                // curved bounds are measured from the top of the line slot, not the centered layout
                val lineBottom = index * lineHeight + textSpan.getCurvedLineBottom()
                val lineTop = index * lineHeight + textSpan.getCurvedLineTop()

                // A value of 0 counts as unset, so the first non-zero lineTop is taken directly
                // and later lines keep the minimum.
                curvedLayoutTop =
                        if (curvedLayoutTop == 0f) {
                            lineTop
                        } else {
                            min(curvedLayoutTop, lineTop)
                        }

                // The bottom follows the same rule but keeps the maximum.
                curvedLayoutBottom =
                        if (curvedLayoutBottom == 0f) {
                            lineBottom
                        } else {
                            max(curvedLayoutBottom, lineBottom)
                        }
            }

            return PairFactory.create(curvedLayoutTop, curvedLayoutBottom)
        }
    }
}
