package com.linecorp.kale.android.camera.shooting.sticker.text;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Pair;

import com.fendezo.renderkit.RenderKitConfig;
import com.linecorp.kale.android.camera.shooting.sticker.BlurType;
import com.linecorp.kale.android.camera.shooting.sticker.EffectType;
import com.linecorp.kale.android.camera.shooting.sticker.ImageAnchorType;
import com.linecorp.kale.android.camera.shooting.sticker.StickerItem;
import com.linecorp.kale.android.common.utils.EmojiUtils;

import java.io.File;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.ColorParser;
import unnamed.MimeUtils;
import com.annimon.stream.Optional;

/**
 * Draws a text sticker's text onto a Canvas, one pass per layer in list order: text layers with
 * their font, colour, stroke, font mask and effects, image layers with their image. Fonts and
 * images are looked up in the owning sticker's resources and cached until release.
 * <p>
 * The text is cut to maxLength characters and maxLine lines, broken into more lines where the
 * build mode asks for it, and scaled down (never up) to fit the width and height of the box.
 */
public class TextRenderer {
    private final TextRenderParam param;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Map<String, Typeface> typefaceCache = new HashMap<>();
    private final Map<String, Bitmap> imageCache = new HashMap<>();
    private final RectF textArea = new RectF();

    public TextRenderer(TextRenderParam param) {
        this.param = param;
    }

    /**
     * The layers drawn, in order: only the selected one when onlySelectedLayer is set and one is
     * selected, otherwise all of them. A sticker without layers draws with TextLayer.NULL, which
     * falls back to the sticker's font and black.
     */
    private List<TextLayer> getDrawLayers(TextRenderParam p) {
        List<TextLayer> layers = p.getLayers();
        if (layers.isEmpty()) {
            return Collections.singletonList(TextLayer.NULL);
        }
        if (p.getOnlySelectedLayer() && p.getLayerIdx() >= 0 && p.getLayerIdx() < layers.size()) {
            return Collections.singletonList(layers.get(p.getLayerIdx()));
        }
        return layers;
    }

    /**
     * The first text layer drawn measures the text for line breaks and the fitting scale.
     */
    private TextLayer getMeasureLayer(TextRenderParam p) {
        for (TextLayer layer : getDrawLayers(p)) {
            if (layer.isText()) {
                return layer;
            }
        }
        return TextLayer.NULL;
    }

    /**
     * Path of a resource of the sticker that owns the text, or null when it has none.
     */
    private String getResourcePath(String name) {
        StickerItem item = param.getStickerOwner();
        if (MimeUtils.isEmpty(name) || item.owner == null) {
            return null;
        }
        return item.owner.getResourcePath(item, name);
    }

    /**
     * The font the engine's host gives the layer; without one, a font file of the sticker (the
     * name as given, or with .ttf or .otf), else a system font family of that name. Bold and
     * italic are applied on top.
     */
    private Typeface getTypeface(TextLayer layer) {
        int style = (layer.bold ? Typeface.BOLD : 0) | (layer.italic ? Typeface.ITALIC : 0);
        String fontName = layer.getFontName();
        String key = fontName + "#" + style;
        Typeface cached = typefaceCache.get(key);
        if (cached != null) {
            return cached;
        }
        Typeface base = RenderKitConfig.renderKitInterface.buildTypeFace(layer);
        if (base == null && MimeUtils.isNotEmpty(fontName)) {
            for (String name : new String[]{fontName, fontName + ".ttf", fontName + ".otf"}) {
                String path = getResourcePath(name);
                if (path != null && new File(path).isFile()) {
                    base = Typeface.createFromFile(path);
                    break;
                }
            }
            if (base == null) {
                base = Typeface.create(fontName, Typeface.NORMAL);
            }
        }
        Typeface typeface = Typeface.create(base, style);
        typefaceCache.put(key, typeface);
        return typeface;
    }

    private Bitmap getImage(String name) {
        if (imageCache.containsKey(name)) {
            return imageCache.get(name);
        }
        String path = getResourcePath(name);
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        imageCache.put(name, bitmap);
        return bitmap;
    }

    private void applyTextStyle(TextPaint textPaint, TextLayer layer, float fontSizePx) {
        textPaint.setTypeface(getTypeface(layer));
        textPaint.setTextSize(fontSizePx);
        textPaint.setUnderlineText(layer.underline);
        textPaint.setShader(null);
        textPaint.setMaskFilter(null);
        textPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Cuts the text after maxLength characters (emoji and other clusters count as one).
     */
    private static String trimToMaxLength(String text, int maxLength) {
        BreakIterator boundary = BreakIterator.getCharacterInstance();
        boundary.setText(text);
        int count = 0;
        int previous = 0;
        int end = boundary.next();
        while (end != BreakIterator.DONE) {
            count++;
            if (count > maxLength) {
                return text.substring(0, previous);
            }
            previous = end;
            end = boundary.next();
        }
        return text;
    }

    /**
     * Breaks each line where it is wider than wrapWidth, at word ends where it can.
     */
    private static List<String> wrapLines(List<String> lines, TextPaint measurePaint, float wrapWidth) {
        List<String> out = new ArrayList<>();
        for (String line : lines) {
            if (line.isEmpty() || measurePaint.measureText(line) <= wrapWidth) {
                out.add(line);
                continue;
            }
            StaticLayout layout = StaticLayout.Builder.obtain(line, 0, line.length(), measurePaint, Math.max(1, (int) wrapWidth))
                    .setIncludePad(false)
                    .build();
            for (int i = 0; i < layout.getLineCount(); i++) {
                out.add(line.substring(layout.getLineStart(i), layout.getLineEnd(i)).trim());
            }
        }
        return out;
    }

    private static float lineHeight(Paint measurePaint, float lineSpacing) {
        return (Math.abs(measurePaint.ascent()) + measurePaint.descent()) * (lineSpacing + 1.0f);
    }

    /**
     * The scale, at most 1, that fits the widest line into the width and all lines into the
     * height.
     */
    private static float fitScale(List<String> lines, TextPaint measurePaint, TextRenderParam p) {
        float widest = 0.0f;
        for (String line : lines) {
            widest = Math.max(widest, measurePaint.measureText(line));
        }
        float totalHeight = lineHeight(measurePaint, p.getLineSpacing()) * lines.size();
        float scale = 1.0f;
        if (widest > 0.0f && p.getWidth() > 0.0f) {
            scale = Math.min(scale, p.getWidth() / widest);
        }
        if (totalHeight > 0.0f && p.getHeight() > 0.0f) {
            scale = Math.min(scale, p.getHeight() / totalHeight);
        }
        return scale;
    }

    /**
     * The lines to draw and the scale they are drawn at. AUTO_LINE breaks lines at the box width;
     * NONE breaks them only where fitting would scale the text below textMinScaleForNewLine, at
     * the width that scale allows; AUTO_TEXT_SIZE only scales.
     */
    public Pair<String[], Float> getTrimmedTextInfo(TextRenderParam p) {
        TextPaint measurePaint = new TextPaint(paint);
        TextLayer layer = getMeasureLayer(p);
        applyTextStyle(measurePaint, layer, layer.getPixelFontSize());
        String text = trimToMaxLength(p.getText(), p.getMaxLength());
        List<String> lines = new ArrayList<>();
        Collections.addAll(lines, text.split("\n", -1));
        float scale = fitScale(lines, measurePaint, p);
        if (p.getBuildTextMode() == TextRenderParam.BuildTextMode.AUTO_LINE) {
            lines = wrapLines(lines, measurePaint, p.getWidth());
        } else if (p.getBuildTextMode() == TextRenderParam.BuildTextMode.NONE
                && scale < p.getTextMinScaleForNewLine() && p.getTextMinScaleForNewLine() > 0.0f) {
            lines = wrapLines(lines, measurePaint, p.getWidth() / p.getTextMinScaleForNewLine());
        }
        if (lines.size() > p.getMaxLine() && p.getMaxLine() > 0) {
            lines = lines.subList(0, p.getMaxLine());
        }
        scale = fitScale(lines, measurePaint, p);
        return new Pair<>(lines.toArray(new String[0]), scale);
    }

    /**
     * Sets paint to the measuring layer's font at the size the whole text is drawn at, and
     * returns that layer.
     */
    public TextLayer setPainter(Paint paint, TextRenderParam p) {
        TextLayer layer = getMeasureLayer(p);
        float scale = getTrimmedTextInfo(p).second;
        paint.setTypeface(getTypeface(layer));
        paint.setTextSize(layer.getPixelFontSize() * scale);
        paint.setUnderlineText(layer.underline);
        paint.setAntiAlias(true);
        return layer;
    }

    /**
     * Advance of an emoji at the paint's size. Emoji are drawn from the system emoji font whatever
     * the layer's font, so they are measured with the default typeface; a layer that strokes them
     * adds its stroke width.
     */
    public float getEmojiSpace(String emoji, TextLayer layer, Paint paint) {
        TextPaint emojiPaint = new TextPaint(paint);
        emojiPaint.setTypeface(Typeface.DEFAULT);
        float space = Layout.getDesiredWidth(emoji, emojiPaint);
        if (!layer.skipEmoji) {
            space += layer.scaledStrokeWidth(paint.getTextSize());
        }
        return space;
    }

    /**
     * Draws the whole text (fitted into the box) into canvas.
     */
    public void render(Canvas canvas, TextRenderParam p) {
        Pair<String[], Float> info = getTrimmedTextInfo(p);
        drawText(canvas, p, info.first, info.second, -1);
    }

    /**
     * Draws text and returns the area it covers, strokes and effects included. ch below 0 draws
     * the whole text of the sticker fitted into the box; otherwise text is the single character
     * at index ch, drawn at the layers' own size from the top left of the canvas (ch picks the
     * frame of a sequence font mask).
     */
    public RectF renderAndGetTextArea(Canvas canvas, int ch, String text) {
        if (ch < 0) {
            render(canvas, param);
        } else {
            drawText(canvas, param, new String[]{text}, 1.0f, ch);
        }
        return new RectF(textArea);
    }

    private void drawText(Canvas canvas, TextRenderParam p, String[] lines, float scale, int ch) {
        textArea.setEmpty();
        boolean single = ch >= 0;
        float boxWidth = p.getWidth();
        float boxHeight = p.getHeight();
        for (TextLayer layer : getDrawLayers(p)) {
            float fontSize = layer.getPixelFontSize() * scale;
            if (layer.isImage()) {
                drawImageLayer(canvas, layer, fontSize, scale, boxWidth, boxHeight);
                continue;
            }
            applyTextStyle(paint, layer, fontSize);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float lineHeight = lineHeight(paint, p.getLineSpacing());
            float[] lineWidths = new float[lines.length];
            float blockWidth = 0.0f;
            for (int i = 0; i < lines.length; i++) {
                lineWidths[i] = paint.measureText(lines[i]);
                blockWidth = Math.max(blockWidth, lineWidths[i]);
            }
            float blockHeight = (metrics.descent - metrics.ascent) + lineHeight * (lines.length - 1);
            float padding = layer.scaledStrokeWidth(fontSize) + getEffectPadding(layer, fontSize);
            // The align point gives each line's place across and the block's place down the box.
            PointF align = layer.getTextAlign().getPoint(0.0f, 1.0f, 0.0f, 1.0f);
            float left;
            float top;
            if (single) {
                left = padding;
                top = padding;
            } else {
                left = (boxWidth - blockWidth) * align.x + layer.scaledTranslateX(fontSize);
                top = (boxHeight - blockHeight) * align.y + layer.scaledTranslateY(fontSize);
            }
            RectF layerArea = new RectF(left, top, left + blockWidth, top + blockHeight);
            Matrix matrix = new Matrix();
            matrix.setScale(layer.textRectScale.x, layer.textRectScale.y, layerArea.centerX(), layerArea.centerY());
            matrix.postRotate(layer.rotation, layerArea.centerX(), layerArea.centerY());

            int saveCount = canvas.save();
            canvas.concat(matrix);
            for (Paint pass : buildPasses(layer, fontSize, layerArea, lineHeight, ch)) {
                for (int i = 0; i < lines.length; i++) {
                    float x = left + (blockWidth - lineWidths[i]) * align.x;
                    float y = top + i * lineHeight - metrics.ascent;
                    drawLine(canvas, lines[i], x, y, pass, layer.skipEmoji);
                }
            }
            canvas.restoreToCount(saveCount);

            RectF drawn = new RectF(layerArea);
            drawn.inset(-padding, -padding);
            matrix.mapRect(drawn);
            textArea.union(drawn);
        }
        if (p.getDrawRect() && !single) {
            Paint rectPaint = new Paint();
            rectPaint.setStyle(Paint.Style.STROKE);
            rectPaint.setColor(Color.RED);
            canvas.drawRect(0.0f, 0.0f, boxWidth, boxHeight, rectPaint);
            rectPaint.setColor(Color.GREEN);
            canvas.drawRect(textArea, rectPaint);
        }
    }

    /**
     * Draws one line; a layer that skips emoji leaves their place empty.
     */
    private void drawLine(Canvas canvas, String line, float x, float y, Paint pass, boolean skipEmoji) {
        if (!skipEmoji || !EmojiUtils.hasEmoji(line)) {
            canvas.drawText(line, x, y, pass);
            return;
        }
        BreakIterator boundary = BreakIterator.getCharacterInstance();
        boundary.setText(line);
        int start = 0;
        int end = boundary.next();
        while (end != BreakIterator.DONE) {
            String cluster = line.substring(start, end);
            if (!EmojiUtils.isEmoji(cluster)) {
                canvas.drawText(cluster, x + pass.measureText(line, 0, start), y, pass);
            }
            start = end;
            end = boundary.next();
        }
    }

    /**
     * The effect passes (the selected effect, or all of them), then the layer's own passes: a
     * stroke under the fill when a coloured layer has a stroke width.
     */
    private List<Paint> buildPasses(TextLayer layer, float fontSize, RectF area, float lineHeight, int ch) {
        List<Paint> passes = new ArrayList<>();
        Paint fill = new Paint(paint);
        switch (layer.getTextLayerType()) {
            case FontMask:
                fill.setShader(buildMaskShader(layer.fontMask, area, lineHeight, ch));
                break;
            case Stroke:
                fill.setStyle(Paint.Style.STROKE);
                fill.setStrokeWidth(layer.scaledStrokeWidth(fontSize));
                fill.setColor(ColorParser.parseColorOrDefault(layer.strokeColor, Color.BLACK));
                break;
            default:
                fill.setColor(ColorParser.parseColorOrDefault(layer.getFontColor(), Color.BLACK));
                break;
        }
        Paint stroke = null;
        if (layer.getTextLayerType() != TextLayerType.Stroke && layer.strokeWidth > 0.0f && layer.strokeColor != null) {
            stroke = new Paint(paint);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeJoin(Paint.Join.ROUND);
            stroke.setStrokeWidth(layer.scaledStrokeWidth(fontSize));
            stroke.setColor(ColorParser.parseColorOrDefault(layer.strokeColor, Color.BLACK));
        }
        List<EffectLayer> effects = new ArrayList<>();
        Optional selected = layer.getSelectedEffect();
        if (selected.isPresent()) {
            effects.add((EffectLayer) selected.get());
        } else {
            effects.addAll(layer.effects);
        }
        for (EffectLayer effect : effects) {
            Paint effectPass = new Paint(stroke != null ? stroke : fill);
            effectPass.setMaskFilter(buildMaskFilter(effect, layer, fontSize));
            passes.add(effectPass);
        }
        if (stroke != null) {
            passes.add(stroke);
        }
        passes.add(fill);
        return passes;
    }

    private MaskFilter buildMaskFilter(EffectLayer effect, TextLayer layer, float fontSize) {
        float radius = Math.max(0.1f, effect.scaledBlurRadius(layer, fontSize));
        if (effect.type == EffectType.EMBOSSING) {
            return new EmbossMaskFilter(effect.direction, effect.ambient, effect.specular, radius);
        }
        BlurMaskFilter.Blur style;
        BlurType blurType = effect.blurType == null ? BlurType.NORMAL : effect.blurType;
        switch (blurType) {
            case SOLID:
                style = BlurMaskFilter.Blur.SOLID;
                break;
            case OUTER:
                style = BlurMaskFilter.Blur.OUTER;
                break;
            case INNER:
                style = BlurMaskFilter.Blur.INNER;
                break;
            default:
                style = BlurMaskFilter.Blur.NORMAL;
                break;
        }
        return new BlurMaskFilter(radius, style);
    }

    private float getEffectPadding(TextLayer layer, float fontSize) {
        float padding = 0.0f;
        for (EffectLayer effect : layer.effects) {
            padding = Math.max(padding, effect.scaledBlurRadius(layer, fontSize));
        }
        return padding;
    }

    /**
     * A gradient across the text block from start to end (fractions of the block), or the mask
     * image: one image per line height, repeated mirrored or stretched over the line along each
     * axis. A sequence mask takes frame ch (wrapping at sequenceCount) from the image's folder.
     */
    private Shader buildMaskShader(FontMask mask, RectF area, float lineHeight, int ch) {
        if (mask.isGradientMasking()) {
            GradientColor gradient = mask.gradient;
            String[] colorHex = gradient.gradientColors;
            int[] colors = new int[Math.max(2, colorHex.length)];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = ColorParser.parseColorOrDefault(colorHex[Math.min(i, colorHex.length - 1)], Color.BLACK);
            }
            return new LinearGradient(
                    area.left + gradient.start.x * area.width(), area.top + gradient.start.y * area.height(),
                    area.left + gradient.end.x * area.width(), area.top + gradient.end.y * area.height(),
                    colors, null, Shader.TileMode.CLAMP);
        }
        String imageName = mask.image;
        if (mask.isSequenceImageMasking() && mask.sequenceCount > 0 && MimeUtils.isNotEmpty(imageName)) {
            String folderName = imageName.substring(imageName.lastIndexOf('/') + 1);
            imageName = String.format(Locale.US, "%s/%s_%04d.png", imageName, folderName, Math.max(ch, 0) % mask.sequenceCount);
        }
        Bitmap image = getImage(imageName);
        if (image == null) {
            return null;
        }
        float lineScale = lineHeight / image.getHeight();
        boolean fillX = mask.imageStretchX == MaskImageStretchType.FILL_LINE;
        boolean fillY = mask.imageStretchY == MaskImageStretchType.FILL_LINE;
        BitmapShader shader = new BitmapShader(image,
                fillX ? Shader.TileMode.CLAMP : Shader.TileMode.MIRROR,
                fillY ? Shader.TileMode.REPEAT : Shader.TileMode.MIRROR);
        Matrix matrix = new Matrix();
        matrix.setScale(fillX ? area.width() / image.getWidth() : lineScale, lineScale);
        matrix.postTranslate(area.left, area.top);
        shader.setLocalMatrix(matrix);
        return shader;
    }

    /**
     * Draws the layer's image, scaled by imageScale, centred on its anchor: a point of the canvas,
     * or of the text drawn so far when it anchors to the text area.
     */
    private void drawImageLayer(Canvas canvas, TextLayer layer, float fontSize, float scale, float boxWidth, float boxHeight) {
        Bitmap image = getImage(layer.image);
        if (image == null) {
            return;
        }
        RectF anchorArea = layer.imageAnchorType == ImageAnchorType.TEXTAREA && !textArea.isEmpty()
                ? new RectF(textArea) : new RectF(0.0f, 0.0f, boxWidth, boxHeight);
        float centerX = anchorArea.left + anchorArea.width() * layer.imageAnchor.x + layer.scaledTranslateX(fontSize);
        float centerY = anchorArea.top + anchorArea.height() * layer.imageAnchor.y + layer.scaledTranslateY(fontSize);
        float halfWidth = image.getWidth() * layer.imageScale * scale / 2.0f;
        float halfHeight = image.getHeight() * layer.imageScale * scale / 2.0f;
        RectF dst = new RectF(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
        int saveCount = canvas.save();
        canvas.rotate(layer.rotation, centerX, centerY);
        canvas.drawBitmap(image, null, dst, paint);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Frees the cached images and fonts.
     */
    public void release() {
        for (Bitmap bitmap : imageCache.values()) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        imageCache.clear();
        typefaceCache.clear();
    }
}
