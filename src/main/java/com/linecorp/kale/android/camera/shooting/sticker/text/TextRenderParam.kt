/*
 * Bundles everything a text renderer needs for one sticker: size, text, layers, render items, line
 * and length limits, layer filters and a build mode. Instances come only from the companion
 * factories, which read a CaptionSticker or TextSticker and pass its fields to the private full
 * constructor, or from NULL, which keeps the no-argument defaults. A caption given a background
 * source also gets a CaptionExtension holding box margins, padding and scale, which works out the
 * inner box size and offset. Every field is a public var, so callers can change a parameter after
 * it is built.
 */
package com.linecorp.kale.android.camera.shooting.sticker.text

import android.graphics.PointF
import android.util.SizeF
import com.linecorp.kale.android.camera.shooting.sticker.StickerItem

class TextRenderParam private constructor() {
    var captionExtension: CaptionExtension? = null
    var text: String = ""
    var layers: List<TextLayer> = emptyList()
    var items: List<TextRenderItem> = emptyList()
    var stickerOwner: StickerItem = StickerItem.NULL
    var textDirection: TextDirection = TextDirection.LEFT_TO_RIGHT
    /**
     * Both limits default to the companion constants (50 lines, 200 characters); each factory
     * overwrites them with the sticker's own values.
     */
    var maxLine: Int = MAX_LINE
    var maxLength: Int = MAX_LENGTH

    enum class BuildTextMode {
        NONE, AUTO_LINE, AUTO_TEXT_SIZE
    }

    class CaptionExtension private constructor() {
        var bgSource: BGSource? = null
        var hasFillBox: Boolean = false
        var minBoxMarginStart: Float = 0f
        var minBoxMarginEnd: Float = 0f
        var menuPadding: Float = 0f
        var skipBox: Boolean = false
        var scaleX: Float = 1f
        var scaleY: Float = 1f

        /**
         * The factory always sets this to the same value as hasFillBox.
         */
        var isFillType: Boolean = false

        /**
         * Removes padding from both sides and both margins from the width, but only padding from
         * the height. For example, with width 500, height 200, padding 10 and margins 20 and 30,
         * the box is 430 by 180.
         */
        fun getBoxViewSize(width: Int, height: Int): SizeF {
            val boxWidth: Float = width - menuPadding * 2 - minBoxMarginStart - minBoxMarginEnd
            return SizeF(boxWidth, height - menuPadding * 2)
        }

        /**
         * The offset pairs with getBoxViewSize: with start margin 20 and padding 10 the box starts
         * at (30, 10), so the end margin and padding are left on the far side.
         */
        fun getBoxViewTranslation(): PointF {
            return PointF(minBoxMarginStart + menuPadding, menuPadding)
        }

        companion object {
            /**
             * Margins and the fill flag come from the caption sticker; padding, skipBox and scale
             * come from the arguments, which createParamFromCaptionSticker never passes, so there
             * they keep 0, false and 1.
             */
            fun createCaptionExtension(
                bgSource: BGSource?,
                captionSticker: CaptionSticker, menuPadding: Float = 0f,
                skipBox: Boolean = false, scaleX: Float = 1f, scaleY: Float = 1f
            ): CaptionExtension {
                val captionExtension = CaptionExtension()
                captionExtension.bgSource = bgSource
                captionExtension.hasFillBox = captionSticker.hasFillBox
                captionExtension.minBoxMarginStart = captionSticker.minBoxMarginStart
                captionExtension.minBoxMarginEnd = captionSticker.minBoxMarginEnd
                captionExtension.menuPadding = menuPadding
                captionExtension.skipBox = skipBox
                captionExtension.scaleX = scaleX
                captionExtension.scaleY = scaleY
                captionExtension.isFillType = captionSticker.hasFillBox
                return captionExtension
            }
        }
    }

    var width: Float = 0f
    var height: Float = 0f
    var layerIdx: Int = 0
    var textMinScaleForNewLine: Float = 0f
    var lineSpacing: Float = 0f
    var onlyStaticLayer: Boolean = false
    var onlySelectedLayer: Boolean = false
    var drawRect: Boolean = false
    var buildTextMode: BuildTextMode = BuildTextMode.NONE

    private constructor(
        width: Float, height: Float,
        text: String, layerIdx: Int,
        layers: List<TextLayer>,
        items: List<TextRenderItem>,
        stickerOwner: StickerItem, textDirection: TextDirection,
        maxLine: Int, maxLength: Int, textMinScaleForNewLine: Float,
        lineSpacing: Float, onlyStaticLayer: Boolean, onlySelectedLayer: Boolean,
        drawRect: Boolean, buildTextMode: BuildTextMode
    ) : this() {
        this.width = width
        this.height = height
        this.text = text
        this.layerIdx = layerIdx
        this.layers = layers
        this.items = items
        this.stickerOwner = stickerOwner
        this.textDirection = textDirection
        this.maxLine = maxLine
        this.maxLength = maxLength
        this.textMinScaleForNewLine = textMinScaleForNewLine
        this.lineSpacing = lineSpacing
        this.onlyStaticLayer = onlyStaticLayer
        this.onlySelectedLayer = onlySelectedLayer
        this.drawRect = drawRect
        this.buildTextMode = buildTextMode
    }

    companion object {
        const val MAX_LINE: Int = 50
        const val MAX_LENGTH: Int = 200

        /**
         * One shared default instance; since its fields are mutable vars, a change made through
         * one reference is seen by every holder of NULL.
         */
        @JvmField
        val NULL: TextRenderParam = TextRenderParam()

        @JvmStatic
        fun createParamFromCaptionSticker(
            captionSticker: CaptionSticker,
            bgSource: BGSource? = null, overrideTextColor: String? = null,
            buildTextMode: BuildTextMode = BuildTextMode.AUTO_TEXT_SIZE
        ): TextRenderParam {
            // Each layer is copied so that the colour override below changes only this parameter
            // and not the sticker's own layers.
            val layers: MutableList<TextLayer> = ArrayList()
            for (thisLayer: TextLayer in captionSticker.layers) {
                layers.add(thisLayer.copy())
            }

            if (overrideTextColor != null) {
                // Only the first layer gets the new colour; a caption with no layers makes this
                // index throw IndexOutOfBoundsException.
                layers[0].fontColor = overrideTextColor
            }

            val textRenderParam = TextRenderParam(
                captionSticker.width,
                captionSticker.height,
                captionSticker.text,
                captionSticker.layerIdx,
                layers.toList(),
                captionSticker.items,
                captionSticker.owner,
                captionSticker.textDirection,
                captionSticker.maxLine,
                captionSticker.maxLength,
                captionSticker.textMinScaleForNewLine,
                captionSticker.lineSpacing,
                captionSticker.onlyStaticLayer,
                captionSticker.onlySelectedLayer,
                captionSticker.drawRect, buildTextMode
            )
            // Without a background source captionExtension stays null.
            if (bgSource != null) {
                textRenderParam.captionExtension =
                    CaptionExtension.createCaptionExtension(bgSource, captionSticker)
            }

            return textRenderParam
        }

        @JvmStatic
        fun createParamFromTextSticker(
            textSticker: TextSticker,
            buildTextMode: BuildTextMode = BuildTextMode.NONE
        ): TextRenderParam {
            // Unlike the caption path, layers are not copied one by one: toList makes a new list
            // that holds the same TextLayer objects. The text comes from effectiveText, and no
            // caption extension is attached.
            return TextRenderParam(
                textSticker.width,
                textSticker.height,
                textSticker.effectiveText,
                textSticker.layerIdx,
                textSticker.layers.toList(),
                textSticker.items,
                textSticker.owner,
                textSticker.textDirection,
                textSticker.maxLine,
                textSticker.maxLength,
                textSticker.textMinScaleForNewLine,
                textSticker.lineSpacing,
                textSticker.onlyStaticLayer,
                textSticker.onlySelectedLayer,
                textSticker.drawRect, buildTextMode
            )
        }
    }
}
