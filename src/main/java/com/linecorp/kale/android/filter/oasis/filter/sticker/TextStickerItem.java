/*
 * Turns a text sticker's TextRenderParam into GL textures and animated TextRenderUnits, either one
 * unit per location or, when an animation is per-character, one unit per character cluster. init
 * renders each distinct string once into a shared scratch bitmap, crops it, uploads it, and caches
 * the texture by the string's hashCode. The built units become base units, and each face or frame
 * key gets its own list of clones in textRenderUnitsMap. updateItems advances a key's list
 * (trigger, expiry, emission, layout) and records lineWidths and totalHeight, which drawItems then
 * reads, so updateItems must run for a key before drawItems. release deletes every cached texture
 * and empties the per-key lists.
 */
package com.linecorp.kale.android.filter.oasis.filter.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.RectF;
import android.util.Pair;

import com.linecorp.b612.android.base.util.HandyProfiler;
import com.linecorp.kale.android.camera.shooting.sticker.text.TextAnimation;
import com.linecorp.kale.android.camera.shooting.sticker.text.TextLayer;
import com.linecorp.kale.android.camera.shooting.sticker.text.TextRenderItem;
import com.linecorp.kale.android.camera.shooting.sticker.text.TextRenderParam;
import com.linecorp.kale.android.camera.shooting.sticker.text.TextRenderer;
import com.linecorp.kale.android.camera.shooting.sticker.text.TextSticker;
import com.linecorp.kale.android.common.utils.EmojiUtils;
import com.linecorp.kale.android.config.DebugProperty;
import com.linecorp.kale.android.config.KaleLogging;
import com.linecorp.kale.android.filter.oasis.filter.utils.Vector2;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ColorParser;
import unnamed.GeometryUtils;
import unnamed.GlProgramFactory;
import com.annimon.stream.Stream;
import com.annimon.stream.Optional;
import unnamed.ScreenMetrics;

public class TextStickerItem {
    private static final String TAG = "TextStickerItem";
    /**
     * Milliseconds per frame as integer division of 1000 by fps, so 24 fps gives 41 and 30 fps
     * gives 33; emission intervals are counted in these units.
     */
    private int frameTime;
    /**
     * True when any item has an animation flagged individualCharAnimation; init then builds
     * per-character units unless the param is static-only.
     */
    public boolean hasIndividual;
    public boolean isInitialized;
    private int fps;
    List<TextRenderUnit> baseRenderUnits;
    /**
     * Row index mapped to the horizontal extent laid out for that row during the latest
     * updateItems; drawItems requires an entry for every drawn unit's row.
     */
    Map<Integer, Float> lineWidths;
    Map<Integer, TextRenderUnitsPerFace> textRenderUnitsMap;
    private Paint paint;
    private TextRenderParam param;

    /**
     * Textures keyed by the hashCode of the text they show, so a repeated character or text is
     * uploaded only once and shared by every unit that uses it.
     */
    Map<Integer, TextureHolder> textureHolderMap;
    /**
     * Vertical offset of the last unit laid out in the latest updateItems, or 0 if that list was
     * empty.
     */
    float totalHeight;

    public TextStickerItem() {
        this.param = TextRenderParam.NULL;
        this.isInitialized = false;
        this.hasIndividual = false;
        this.baseRenderUnits = new ArrayList<>();
        this.textureHolderMap = new HashMap<>();
        this.paint = new Paint();
        this.fps = 24;
        this.frameTime = 1000 / this.fps;
        this.textRenderUnitsMap = new HashMap<>();
        this.lineWidths = new HashMap<>();
        this.totalHeight = 0.0f;
    }

    /**
     * Rasterizes the recorded picture at the given scale and keeps the aspect ratio while fitting
     * the longer side into size. For example, a 400x200 picture at scale 2 gives 800x400; with
     * size 512 the ratio is 2, so the result is 512x256.
     */
    private Bitmap applyScaleToPicture(Picture canvasBitmap, float scale, int size) {
        int widthScale = Math.round(canvasBitmap.getWidth() * scale);
        int heightScale = Math.round(canvasBitmap.getHeight() * scale);
        int width = widthScale;
        int height = heightScale;
        if (widthScale > size || heightScale > size) {
            float ratio = widthScale / (float) heightScale;
            if (widthScale > heightScale) {
                width = size;
                height = (int) (width / ratio);
            } else {
                height = size;
                width = (int) (height * ratio);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawPicture(canvasBitmap, new RectF(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight()));
        return bitmap;
    }

    /**
     * Builds one unit per grapheme cluster of each trimmed line for every item, and each cluster's
     * texture is made once and reused. start counts clusters across all lines of an item and does
     * not reset per line, so the loop builds units for start values 0 through getMaxLength(). The
     * layout spaces are divided by the textScale that getTrimmedTextInfo returns.
     */
    private void buildIndividualRenderUnits(TextRenderer textRenderer, Bitmap bitmap, Canvas canvas) {
        TextLayer individualLayer = textRenderer.setPainter(this.paint, this.param);
        // A character-boundary iterator keeps multi-char sequences such as emoji and combining
        // marks together as one unit.
        BreakIterator boundary = BreakIterator.getCharacterInstance();
        Pair<String[], Float> separatedInfo = textRenderer.getTrimmedTextInfo(this.param);
        float textScale = separatedInfo.second.floatValue();
        String[] separatedText = separatedInfo.first;
        for (TextRenderItem item : this.param.getItems()) {
            Optional selectedAnimation = item.getSelectedAnimation();
            int start = 0;
            for (int lineIndex = 0; lineIndex < separatedText.length; lineIndex++) {
                float prevW = 0.0f;
                String t = separatedText[lineIndex];
                boundary.setText(t);
                int chIndex = 0;
                int renderUnitIndex = 0;
                int end = 0;
                while (boundary.next() != -1 && start <= this.param.getMaxLength()) {
                    end = boundary.current();
                    String individualText = t.substring(chIndex, end);
                    int key = individualText.hashCode();
                    TextureHolder holder = this.textureHolderMap.get(Integer.valueOf(key));
                    if (holder == null) {
                        holder = buildNewTexture(bitmap, canvas, textRenderer, individualText, start);
                        this.textureHolderMap.put(Integer.valueOf(key), holder);
                    }
                    chIndex = end;
                    TextRenderUnit renderUnit = new TextRenderUnit(item, holder.textureId, holder.size.width, holder.size.height, this.param.getWidth(), this.param.getHeight(), start, lineIndex, renderUnitIndex);
                    // The advance is the width of the line's prefix up to this cluster minus the
                    // previous prefix, so kerning in context is kept: if "a" measures 10 and "ab"
                    // measures 21, the unit for b gets 11.
                    float w = this.paint.measureText(t, 0, end);
                    float spaceX = w - prevW;
                    float spaceY = this.param.getLineSpacing() + 1.0f;
                    // Font height scaled by lineSpacing + 1, so a lineSpacing of 0.5 gives 1.5
                    // times the ascent plus descent.
                    float lineHeight = (Math.abs(this.paint.ascent()) + this.paint.descent()) * spaceY;
                    // Emoji widths come from the renderer rather than the paint's measurement of
                    // the line prefix.
                    if (EmojiUtils.isEmoji(individualText)) {
                        spaceX = textRenderer.getEmojiSpace(individualText, individualLayer, this.paint);
                        renderUnit.setSpace(spaceX / textScale, lineHeight / textScale);
                    }
                    renderUnit.setSpace(spaceX / textScale, lineHeight / textScale);
                    // The item's full animation list is used unless the item is restricted to its
                    // selected animation and one is actually selected.
                    if (!selectedAnimation.isPresent() || !item.onlySelectedAnimation) {
                        renderUnit.setAnimations(item.animations);
                    } else {
                        renderUnit.setAnimation((TextAnimation) selectedAnimation.get());
                    }
                    this.baseRenderUnits.add(renderUnit);
                    start++;
                    renderUnitIndex++;
                    prevW = w;
                }
            }
        }
    }

    /**
     * Renders a string into the shared scratch bitmap, crops it to the drawn area and uploads the
     * crop. ch is passed through to the renderer as the character index, and the whole-text path
     * passes -1.
     */
    private TextureHolder buildNewTexture(Bitmap bitmap, Canvas canvas, TextRenderer textRenderer, String currentText, int ch) {
        String str = currentText;
        TextureHolder textureHolder = new TextureHolder();
        // A lone space gets no rendering or upload, only a size of its measured width rounded to
        // the nearest pixel by 1, so its textureId stays 0.
        if (str.equals(" ")) {
            textureHolder.build((int) (this.paint.measureText(" ") + 0.5f), 1);
            return textureHolder;
        }
        // The scratch bitmap is reused between calls, so it must be cleared first: static-only
        // layers get the debug background color (or -1 if it can't be parsed), others become
        // transparent.
        bitmap.eraseColor(this.param.getOnlyStaticLayer() ? ColorParser.parseColorOrDefault(TextSticker.debugStaticBgColor, -1) : 0);
        if (DebugProperty.INSTANCE.debugText) {
            bitmap.eraseColor(ColorParser.parseColor("#8AFFFFFF"));
        }
        RectF rectF = textRenderer.renderAndGetTextArea(canvas, ch, str);
        // An empty text area, or any static-only layer, uses the whole bitmap. Otherwise the area
        // is clamped to the bitmap bounds so that createBitmap gets a valid sub-rectangle.
        if (rectF.isEmpty() || this.param.getOnlyStaticLayer()) {
            rectF.set(0.0f, 0.0f, (float) bitmap.getWidth(), (float) bitmap.getHeight());
        } else {
            rectF.left = Math.max(0.0f, rectF.left);
            rectF.top = Math.max(0.0f, rectF.top);
            rectF.right = Math.min((float) bitmap.getWidth(), rectF.right);
            rectF.bottom = Math.min((float) bitmap.getHeight(), rectF.bottom);
        }
        Bitmap trimmedBitmap = Bitmap.createBitmap(bitmap, (int) rectF.left, (int) rectF.top, (int) rectF.width(), (int) rectF.height());
        textureHolder.textureId = GlProgramFactory.createTexture(this, trimmedBitmap, 0, false);
        textureHolder.build(trimmedBitmap);
        return textureHolder;
    }

    /**
     * Builds whole-text units, one per location of each item and at least one when the item has no
     * locations. Every unit shares the single texture cached under the full text's hashCode.
     */
    private void buildTextRenderUnits(TextRenderer textRenderer, Bitmap bitmap, Canvas canvas) {
        for (TextRenderItem item : this.param.getItems()) {
            int locationCount = Math.max(item.locations.size(), 1);
            // Emitting items start with a single unit because emitTextRenderUnit adds more over
            // time, and static layers need only one.
            if (item.emitInterval > 0 || this.param.getOnlyStaticLayer()) {
                locationCount = 1;
            }
            Optional selectedAnimation = item.getSelectedAnimation();
            Optional selectedLocation = item.getSelectedLocation();
            for (int i = 0; i < locationCount; i++) {
                // If the item is restricted to a selected location that exists, only the unit
                // whose index equals locIndex is built, and otherwise every location gets one.
                if (!item.onlySelectedLocation || !selectedLocation.isPresent() || item.locIndex == i) {
                    int key = this.param.getText().hashCode();
                    TextureHolder holder = this.textureHolderMap.get(Integer.valueOf(key));
                    if (holder == null) {
                        holder = buildNewTexture(bitmap, canvas, textRenderer, this.param.getText(), -1);
                        this.textureHolderMap.put(Integer.valueOf(key), holder);
                    }
                    TextRenderUnit renderUnit = new TextRenderUnit(item, holder.textureId, holder.size.width, holder.size.height, this.param.getWidth(), this.param.getHeight(), i);
                    // A static layer is drawn unanimated at the origin, scaled by the texture
                    // width relative to ScreenMetrics.getBaseWidth().
                    if (this.param.getOnlyStaticLayer()) {
                        renderUnit.basePosition.set(0.0f, 0.0f);
                        renderUnit.baseScale = (float) holder.size.width / ScreenMetrics.getBaseWidth();
                        renderUnit.baseRotation = 0.0f;
                    } else {
                        if (selectedAnimation.isPresent() && item.onlySelectedAnimation) {
                            renderUnit.setAnimation((TextAnimation) selectedAnimation.get());
                        } else {
                            renderUnit.setAnimations(item.animations);
                        }
                    }
                    this.baseRenderUnits.add(renderUnit);
                }
            }
        }
    }

    /**
     * Draws the key's units that have a texture, passing each the anchor, its row width from
     * lineWidths and the total height from the latest updateItems.
     */
    public void drawItems(int faceIndex, Vector2 anchorPoint, int currentWidth, int currentHeight) {
        for (TextRenderUnit item : getCurrentRenderUnits(faceIndex)) {
            if (item.hasTexture()) {
                float[] anchor = anchorPoint.v;
                item.setAnchorTranslation(anchor[0], anchor[1]);
                item.setTotalWidth(this.lineWidths.get(Integer.valueOf(item.rowIndex)).floatValue());
                item.setTotalHeight(this.totalHeight);
                item.draw(currentWidth, currentHeight);
            }
        }
    }

    /**
     * Renders the full text to a new bitmap sized by GeometryUtils.toBitmapSize, without building
     * textures or units. It does replace param and recompute hasIndividual, which later per-key
     * updates read.
     */
    public Bitmap getBitmap(TextRenderParam textRenderParam) {
        this.param = textRenderParam;
        this.hasIndividual = Stream.of(textRenderParam.getItems()).flatMap(i -> Stream.of(i.animations)).filter(animation -> animation.individualCharAnimation).map(v -> true).findFirst().orElse(false);
        TextRenderer textRenderer = new TextRenderer(this.param);
        Bitmap bitmap = Bitmap.createBitmap(GeometryUtils.toBitmapSize(this.param.getWidth()), GeometryUtils.toBitmapSize(this.param.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        this.lineWidths.clear();
        textRenderer.render(canvas, this.param);
        return bitmap;
    }

    /**
     * Returns the key's unit list, first creating it by cloning the base units if the key has none
     * yet.
     */
    public List<TextRenderUnit> getCurrentRenderUnits(int id) {
        TextRenderUnitsPerFace textRenderUnitsPerFace = this.textRenderUnitsMap.get(Integer.valueOf(id));
        if (textRenderUnitsPerFace == null) {
            textRenderUnitsPerFace = new TextRenderUnitsPerFace(this.baseRenderUnits);
            this.textRenderUnitsMap.put(Integer.valueOf(id), textRenderUnitsPerFace);
        }
        return textRenderUnitsPerFace.textRenderUnits;
    }

    /**
     * Works like getBitmap but records into a Picture first, so the text can be rasterized at the
     * requested scale and size cap instead of at the param's own size.
     */
    public Bitmap getScaleBitmap(TextRenderParam textRenderParam, float scale, int size) {
        this.param = textRenderParam;
        this.hasIndividual = Stream.of(textRenderParam.getItems()).flatMap(i -> Stream.of(i.animations)).filter(animation -> animation.individualCharAnimation).map(v -> true).findFirst().orElse(false);
        TextRenderer textRenderer = new TextRenderer(this.param);
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(GeometryUtils.toBitmapSize(this.param.getWidth()), GeometryUtils.toBitmapSize(this.param.getHeight()));
        this.lineWidths.clear();
        textRenderer.render(canvas, this.param);
        picture.endRecording();
        return applyScaleToPicture(picture, scale, size);
    }

    /**
     * Does nothing while already initialized. Otherwise it deletes the previous textures and
     * per-key lists, then builds textures and base units for the new param. Key 0 is given
     * baseRenderUnits itself rather than clones, so units emitted or removed under key 0 change
     * what later keys clone from. The temporary renderer is released once the textures exist.
     */
    public void init(TextRenderParam textRenderParam) {
        if (!this.isInitialized) {
            this.param = textRenderParam;
            HandyProfiler profiler = KaleLogging.R_PROFILER;
            profiler.start();
            release();
            this.hasIndividual = Stream.of(textRenderParam.getItems()).flatMap(i -> Stream.of(i.animations)).filter(animation -> animation.individualCharAnimation).map(v -> true).findFirst().orElse(false);
            TextRenderer textRenderer = new TextRenderer(this.param);
            Bitmap bitmap = Bitmap.createBitmap(GeometryUtils.toBitmapSize(this.param.getWidth()), GeometryUtils.toBitmapSize(this.param.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            this.lineWidths.clear();
            if (this.hasIndividual && !this.param.getOnlyStaticLayer()) {
                buildIndividualRenderUnits(textRenderer, bitmap, canvas);
            } else {
                buildTextRenderUnits(textRenderer, bitmap, canvas);
            }
            TextRenderUnitsPerFace textRenderUnitsPerFace = new TextRenderUnitsPerFace();
            textRenderUnitsPerFace.textRenderUnits = this.baseRenderUnits;
            this.textRenderUnitsMap.put(0, textRenderUnitsPerFace);
            textRenderer.release();
            this.isInitialized = true;
            profiler.logDebugElapsed("TextStickerItem.init");
            this.fps = 24;
            this.frameTime = 1000 / this.fps;
        }
    }

    /**
     * Clears the initialized flag so that init rebuilds textures and units even if they were built
     * before.
     */
    public void invalidateTexture(TextRenderParam textRenderParam) {
        this.isInitialized = false;
        init(textRenderParam);
    }

    /**
     * Zeroes each textureId after deleting it so that no holder still held by a unit keeps a
     * deleted id. It also clears the flag, so the next init rebuilds.
     */
    public void release() {
        for (TextureHolder value : this.textureHolderMap.values()) {
            GlProgramFactory.deleteTexture(this, value.textureId);
            value.textureId = 0;
        }
        this.textureHolderMap.clear();
        for (TextRenderUnitsPerFace textRenderUnitsPerFace : this.textRenderUnitsMap.values()) {
            textRenderUnitsPerFace.release();
        }
        this.textRenderUnitsMap.clear();
        this.isInitialized = false;
    }

    /**
     * Only acts on a change, and then pushes the new rate to every per-key list, which also
     * restarts their animations.
     */
    public void setFps(int fps) {
        if (this.fps != fps) {
            this.fps = fps;
            this.frameTime = 1000 / fps;
            for (TextRenderUnitsPerFace textRenderUnitsPerFace : this.textRenderUnitsMap.values()) {
                textRenderUnitsPerFace.setFps(fps);
            }
        }
    }

    public void startAnimation() {
        for (TextRenderUnitsPerFace textRenderUnitsPerFace : this.textRenderUnitsMap.values()) {
            textRenderUnitsPerFace.startAnimation();
        }
    }

    /**
     * Advances the list for the videoFrame key and creates it from clones of the base units on
     * first use. lastTriggeredTime is compared per key to detect a new trigger.
     */
    public void updateItems(long time, long lastTriggeredTime, int videoFrame) {
        TextRenderUnitsPerFace textRenderUnitsPerFace = this.textRenderUnitsMap.get(Integer.valueOf(videoFrame));
        if (textRenderUnitsPerFace == null) {
            textRenderUnitsPerFace = new TextRenderUnitsPerFace(this.baseRenderUnits);
            this.textRenderUnitsMap.put(Integer.valueOf(videoFrame), textRenderUnitsPerFace);
        }
        textRenderUnitsPerFace.updateItems(time, lastTriggeredTime);
    }

    /**
     * Per-key animation state: the live units plus emission and trigger bookkeeping. The emission
     * bookkeeping is shared by all items of the key.
     */
    private class TextRenderUnitsPerFace {
        private int emitIndex = 0;
        private long lastEmitTime = 0;
        /**
         * -1 means no trigger seen yet, so the next updateItems treats any trigger time as new;
         * startAnimation resets it to force a restart.
         */
        private long lastTriggerTime = -1;
        List<TextRenderUnit> textRenderUnits = new ArrayList<>();

        TextRenderUnitsPerFace() {
        }

        TextRenderUnitsPerFace(List<TextRenderUnit> baseRenderUnits) {
            for (TextRenderUnit baseRenderUnit : baseRenderUnits) {
                this.textRenderUnits.add(baseRenderUnit.clone());
            }
        }

        /**
         * Adds a new animated whole-text unit at location index i. It returns TextRenderUnit.NULL
         * without adding anything when no texture is cached under the full text's key, as after
         * release or after a per-character build.
         */
        private TextRenderUnit buildTextRenderUnit(TextRenderItem item, int i) {
            int key = TextStickerItem.this.param.getText().hashCode();
            TextRenderUnit renderUnit = TextRenderUnit.NULL;
            TextureHolder holder = TextStickerItem.this.textureHolderMap.get(Integer.valueOf(key));
            if (holder == null) {
                return renderUnit;
            }
            TextRenderUnit newUnit = new TextRenderUnit(item, holder.textureId, holder.size.width, holder.size.height, TextStickerItem.this.param.getWidth(), TextStickerItem.this.param.getHeight(), i);
            newUnit.setAnimations(item.animations);
            this.textRenderUnits.add(newUnit);
            return newUnit;
        }

        private void emitTextRenderUnit(long currentTime) {
            for (TextRenderItem item : TextStickerItem.this.param.getItems()) {
                // The interval is counted in frames and converted to milliseconds: an emitInterval
                // of 12 at 24 fps emits when more than 12*41 = 492 ms have passed.
                if (item.emitInterval > 0 && currentTime - this.lastEmitTime > ((long) (item.emitInterval * TextStickerItem.this.frameTime))) {
                    // Cycles through the item's locations, and with no locations the index is
                    // reset to 0 on every emission.
                    if (this.emitIndex > item.locations.size() - 1) {
                        this.emitIndex = 0;
                    }
                    buildTextRenderUnit(item, this.emitIndex).startAnimations();
                    this.lastEmitTime = currentTime;
                    this.emitIndex++;
                }
            }
        }

        private void release() {
            this.textRenderUnits.clear();
        }

        /**
         * Drops units that are dead at currentTime, and on a new trigger also those whose
         * shouldDie reports true.
         */
        private void releaseDeadRenderUnits(long currentTime, boolean newTrigger) {
            Iterator<TextRenderUnit> iterator = this.textRenderUnits.iterator();
            while (iterator.hasNext()) {
                TextRenderUnit item = iterator.next();
                if (item.isDead(currentTime) || (newTrigger && item.shouldDie())) {
                    iterator.remove();
                }
            }
        }

        private void setFps(int fps) {
            for (TextRenderUnit textRenderUnit : this.textRenderUnits) {
                textRenderUnit.setFrameTime(fps);
                textRenderUnit.startAnimations();
            }
        }

        private void startAnimation() {
            this.lastTriggerTime = -1;
        }

        /**
         * Detects a new trigger, then for non-static layers removes expired units and emits due
         * ones, restarts animations on a trigger and lays out every unit. Each unit is centered
         * one scaled space after the previous offset and then advances the offset by a second
         * space. For spaces 5 then 6 in one row, x is 5 then 16 and the row width becomes 22. Rows
         * step down by twice the scaled vertical space.
         */
        private void updateItems(long currentTime, long triggerTime) {
            boolean isTriggered = this.lastTriggerTime != triggerTime && !TextStickerItem.this.param.getOnlyStaticLayer();
            this.lastTriggerTime = triggerTime;
            if (!TextStickerItem.this.param.getOnlyStaticLayer()) {
                releaseDeadRenderUnits(currentTime, isTriggered);
                emitTextRenderUnit(currentTime);
            }
            float baseY = 0.0f;
            float offsetX = 0.0f;
            for (TextRenderUnit item : this.textRenderUnits) {
                if (isTriggered) {
                    item.startAnimations(triggerTime);
                }
                // A unit whose colIndex is 0 begins a new row, so the horizontal offset restarts
                // there.
                if (item.colIndex == 0) {
                    offsetX = 0.0f;
                }
                float x = offsetX + item.getScaledSpaceX();
                baseY = item.rowIndex * (-item.getScaledSpaceY()) * 2.0f;
                item.update(currentTime, x, baseY);
                offsetX = x + item.getScaledSpaceX();
                // Overwritten per unit, so each row ends up holding the offset past its last unit.
                TextStickerItem.this.lineWidths.put(Integer.valueOf(item.rowIndex), Float.valueOf(offsetX));
            }
            TextStickerItem.this.totalHeight = baseY;
        }
    }
}
