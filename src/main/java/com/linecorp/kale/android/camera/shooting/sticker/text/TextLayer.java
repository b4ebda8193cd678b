/*
 * Describes one styled layer of a text sticker: font, colours, stroke, placement, image settings
 * and effects. Fields are set either by the nested Builder or one by one. When a layer has zero
 * size, an empty font name or a NULL alignment, the getters read that value from the owning
 * BaseTextSticker instead. Until setOwner runs, that owner is TextSticker.NULL, so its defaults
 * apply (size 50, empty name, CENTER). getPixelFontSize caches its conversion, and the scaled*
 * methods divide by the resolved font size to express offsets relative to it.
 */
package com.linecorp.kale.android.camera.shooting.sticker.text;

import android.graphics.PointF;

import com.linecorp.kale.android.common.tool.ClassType;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColorParser;
import unnamed.Exposed;
import unnamed.GeometryUtils;
import unnamed.Hidden;
import unnamed.IndexedField;
import unnamed.MimeUtils;
import com.annimon.stream.Optional;
import com.linecorp.kale.android.camera.shooting.sticker.ImageAnchorType;
import com.linecorp.kale.android.camera.shooting.sticker.LayerType;
import com.linecorp.kale.android.camera.shooting.sticker.TextAlign;

@Exposed
public class TextLayer {
    /**
     * Shared sentinel; isNull compares against this exact instance.
     */
    @Hidden public static TextLayer NULL = new TextLayer();

    @Hidden public BaseTextSticker owner = TextSticker.NULL;
    @Exposed public LayerType layerType = LayerType.TEXT;
    @Exposed public String fontName = "";
    @Exposed public float fontSize = 0;
    @Exposed public TextAlign textAlign = TextAlign.NULL;
    /**
     * Null means unset. getFontColor then returns black, and getTextLayerType skips its Color
     * branch.
     */
    @Exposed private String fontColor = null;
    @Exposed public String strokeColor = ColorParser.blackHex;
    @Exposed public float strokeWidth = .0f;
    @Exposed public PointF textRectScale = new PointF(1f, 1f);
    @Exposed public PointF translation = new PointF(.0f, .0f);
    @Exposed public int rotation = 0;
    @Exposed public float imageScale = 1f;
    @Exposed public ImageAnchorType imageAnchorType = ImageAnchorType.CANVAS;

    @Exposed public PointF imageAnchor = new PointF(0.5f, 0.5f);

    @Exposed public boolean italic;

    @Exposed
    public boolean underline;
    @Exposed public String image;

    @Exposed(classType = ClassType.NULLABLE_OBJECT) public FontMask fontMask;

    /**
     * Paired with effects through IndexedField and passed with it to ClassType.getSelected; starts
     * at -1.
     */
    @Hidden public int effectIdx = -1;
    @IndexedField(indexField = "effectIdx") @Exposed public List<EffectLayer> effects = new ArrayList<>();

    /**
     * Cache for getPixelFontSize; zero or below means not yet computed.
     */
    @Hidden public float autoAdjustedTextSizePx = .0f;

    @Exposed
    public boolean bold;

    @Exposed
    public boolean skipEmoji;

    /**
     * Takes the builder's references as they are, so its PointF objects and effects list are
     * shared with the builder; reusing a builder shares them. Owner, effectIdx and the size cache
     * keep their field defaults.
     */
    private TextLayer(Builder builder) {
        layerType = builder.layerType;
        textRectScale = builder.textRectScale;
        translation = builder.translation;
        fontName = builder.fontName;
        fontColor = builder.fontColor;
        fontSize = builder.fontSize;
        textAlign = builder.textAlign;
        strokeColor = builder.strokeColor;
        strokeWidth = builder.strokeWidth;
        bold = builder.bold;
        italic = builder.italic;
        rotation = builder.rotation;
        underline = builder.underline;
        image = builder.image;
        fontMask = builder.fontMask;
        effects = builder.effects;
        imageScale = builder.imageScale;
        imageAnchorType = builder.imageAnchorType;
        imageAnchor = builder.imageAnchor;

        skipEmoji = Builder.getSkipEmoji(builder);
    }

    public TextLayer() {
    }

    /**
     * The defaults here differ from a bare TextLayer. fontColor starts as black rather than null,
     * so a built layer reports the Color type unless it has a fontMask. fontSize and strokeWidth
     * are taken as ints.
     */
    public static final class Builder {
        LayerType layerType = LayerType.TEXT;
        float imageScale = 1f;
        PointF textRectScale = new PointF(1f, 1f);
        PointF translation = new PointF(.0f, .0f);

        String fontName = "";
        String fontColor = ColorParser.blackHex;
        int fontSize = 0;
        TextAlign textAlign = TextAlign.NULL;
        String strokeColor = ColorParser.blackHex;
        int strokeWidth = 0;


        int rotation = 0;


        boolean bold;
        boolean italic;
        boolean underline;
        String image;

        FontMask fontMask;

        List<EffectLayer> effects = new ArrayList<>();

        ImageAnchorType imageAnchorType = ImageAnchorType.CANVAS;

        PointF imageAnchor = new PointF(0.5f, 0.5f);

        private boolean skipEmoji;

        /**
         * Static accessor that lets the enclosing constructor read the private skipEmoji flag.
         */
        static boolean getSkipEmoji(Builder builder) {
            return builder.skipEmoji;
        }

        public Builder() {
        }

        public Builder bold(boolean bold) {
            this.bold = bold;
            return this;
        }

        public TextLayer build() {
            return new TextLayer(this);
        }

        /**
         * Appends; each call adds one more effect and never replaces earlier ones.
         */
        public Builder effects(EffectLayer effectLayer) {
            this.effects.add(effectLayer);
            return this;
        }

        public Builder font(String fontName) {
            this.fontName = fontName;
            return this;
        }

        public Builder fontColor(String fontColor) {
            this.fontColor = fontColor;
            return this;
        }

        public Builder fontMask(FontMask fontMask) {
            this.fontMask = fontMask;
            return this;
        }

        public Builder fontSize(int fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        public Builder image(String image) {
            this.image = image;
            return this;
        }

        public Builder imageAnchor(PointF imageAnchor) {
            this.imageAnchor = imageAnchor;
            return this;
        }

        public Builder imageAnchorType(ImageAnchorType imageAnchorType) {
            this.imageAnchorType = imageAnchorType;
            return this;
        }

        public Builder imageScale(float imageScale) {
            this.imageScale = imageScale;
            return this;
        }

        public Builder italic(boolean italic) {
            this.italic = italic;
            return this;
        }

        public Builder layerType(LayerType layerType) {
            this.layerType = layerType;
            return this;
        }

        public Builder rotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder skipEmoji(boolean skipEmoji) {
            this.skipEmoji = skipEmoji;
            return this;
        }

        public Builder strokeColor(String strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        public Builder strokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public Builder textAlign(TextAlign textAlign) {
            this.textAlign = textAlign;
            return this;
        }

        public Builder textRectScale(PointF textRectScale) {
            this.textRectScale = textRectScale;
            return this;
        }

        public Builder translation(PointF translation) {
            this.translation = translation;
            return this;
        }

        public Builder underline(boolean underline) {
            this.underline = underline;
            return this;
        }
    }

    /**
     * Creates new PointF objects for textRectScale and translation. The effects list, fontMask and
     * imageAnchor are shared by reference, so changing them also changes the source. Owner,
     * effectIdx and the size cache are not carried over, so out.owner is TextSticker.NULL until
     * setOwner is called.
     */
    public TextLayer copy() {
        TextLayer out = new TextLayer();
        out.layerType = layerType;
        out.textRectScale = new PointF(textRectScale.x, textRectScale.y);
        out.translation = new PointF(translation.x, translation.y);
        out.fontName = fontName;
        out.fontColor = fontColor;
        out.fontSize = fontSize;
        out.textAlign = textAlign;
        out.strokeColor = strokeColor;
        out.strokeWidth = strokeWidth;
        out.bold = bold;
        out.italic = italic;
        out.rotation = rotation;
        out.underline = underline;
        out.image = image;
        out.fontMask = fontMask;
        out.effects = effects;
        out.imageScale = imageScale;
        out.imageAnchorType = imageAnchorType;
        out.imageAnchor = imageAnchor;
        out.skipEmoji = skipEmoji;
        return out;
    }

    public String getFontColor() {
        return fontColor == null ? ColorParser.blackHex : fontColor;
    }

    public String getFontName() {
        return MimeUtils.isEmpty(fontName) ? owner.getFontName() : fontName;
    }

    public float getFontSize() {
        // Zero or negative means inherit: with fontSize 0 and an owner at 50, this returns 50.
        return fontSize <= .0f ? owner.getFontSize() : fontSize;
    }

    /**
     * Computes once and then reuses the value. A later change to fontSize is not reflected until
     * autoAdjustedTextSizePx is set back to zero or below.
     */
    public float getPixelFontSize() {
        if (autoAdjustedTextSizePx <= .0f) {
            autoAdjustedTextSizePx = GeometryUtils.toPixels(getFontSize());
        }
        return autoAdjustedTextSizePx;
    }

    public Optional getSelectedEffect() {
        return ClassType.getSelected(effects, effectIdx);
    }

    public TextAlign getTextAlign() {
        return textAlign.isNull() ? owner.getTextAlign() : textAlign;
    }

    /**
     * Checks run in order and the first match wins. A built layer without a fontMask has a black
     * fontColor, so it returns Color even with strokeWidth 3. Stroke is reached only when
     * fontColor is null, strokeColor is non-null and the width is positive.
     */
    public TextLayerType getTextLayerType() {
        if (fontMask != null) {
            return TextLayerType.FontMask;
        }
        if (fontColor != null) {
            return TextLayerType.Color;
        }
        if (strokeColor != null && strokeWidth > .0f ) {
            return TextLayerType.Stroke;
        }
        return TextLayerType.NotDefined;
    }

    boolean isImage() {
        return this.layerType == LayerType.IMAGE;
    }

    public boolean isNull() {
        return this == NULL;
    }

    boolean isText() {
        return this.layerType == LayerType.TEXT;
    }

    /**
     * A zero stroke returns at once without dividing. scaleFactor is truncated to int before
     * toScale, so 2.9 becomes 2. If toScale gives s, a stroke of 4 at font size 50 yields 0.08·s.
     */
    public float scaledStrokeWidth(float scaleFactor) {
        if (strokeWidth == .0f) {
            return strokeWidth;
        }
        return GeometryUtils.toScale((int) scaleFactor) * strokeWidth / getFontSize();
    }

    /**
     * Same formula applied to the x offset: translation.x 100 at font size 50 gives 2·s.
     */
    public float scaledTranslateX(float scaleFactor) {
        return GeometryUtils.toScale((int) scaleFactor) * translation.x / getFontSize();
    }

    public float scaledTranslateY(float scaleFactor) {
        return GeometryUtils.toScale((int) scaleFactor) * translation.y / getFontSize();
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    /**
     * Also points fontMask back at this layer. A fontMask assigned after this call is not linked
     * until setOwner runs again.
     */
    public void setOwner(BaseTextSticker owner) {
        this.owner = owner;
        if (fontMask != null) {
            fontMask.owner = this;
        }
    }

    @Override
    public String toString() {
        // Reports only the layer type.
        return layerType.toString();
    }
}
