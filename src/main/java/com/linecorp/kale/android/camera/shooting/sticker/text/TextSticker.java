/*
 * Models a text sticker: its text, default font settings, layout box, line and length limits, and
 * the layers and render items it contains. Layers fall back to this sticker for font name, size
 * and alignment when their own values are unset. setOwner pushes the StickerItem down to each
 * render item and links each non-NULL layer back here; items or layers added afterwards stay
 * unlinked until it runs again. getEffectiveText lets debug text and user edits override the
 * stored text. Instances come from the Builder, from Gson through fromJson, or from the public
 * constructor.
 */
package com.linecorp.kale.android.camera.shooting.sticker.text;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.linecorp.kale.android.camera.shooting.sticker.StickerItem;
import com.linecorp.kale.android.common.tool.ClassType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import unnamed.AnnotationExclusionStrategy;
import unnamed.ColorParser;
import unnamed.Exposed;
import unnamed.Hidden;
import unnamed.IndexedField;
import unnamed.MimeUtils;
import com.annimon.stream.Stream;
import com.annimon.stream.Optional;
import com.linecorp.kale.android.camera.shooting.sticker.TextAlign;

@Exposed
public class TextSticker implements Serializable, BaseTextSticker {
    /**
     * Built through the Builder, so it carries one default render item. Unattached layers use it
     * as their owner, which makes its fontSize 50 and CENTER alignment their fallbacks.
     */
    public static final TextSticker NULL = new TextSticker.Builder().build();

    /**
     * These debug fields are static, so one value holds for every sticker at once.
     */
    @Exposed @Hidden public static boolean debugShowAlways = false;
    @Exposed @Hidden public static String debugStaticBgColor = ColorParser.whiteHex;
    @Exposed @Hidden public static float debugScale = 1.0f;
    @Exposed @Hidden public static String debugText = null;
    /**
     * Static as well; setOnlyStaticLayer on any sticker changes it for all of them.
     */
    @Exposed @Hidden public static boolean onlyStaticLayer = false;
    @Exposed @Hidden private boolean onlySelectedLayer = false;
    @Hidden private StickerItem owner = StickerItem.NULL;
    /**
     * Paired with layers through IndexedField and passed with it to ClassType.getSelected; starts
     * at -1.
     */
    @Hidden private int layerIdx = -1;
    @IndexedField(indexField = "layerIdx") @Exposed private List<TextLayer> layers = new ArrayList<>();
    @Hidden public int itemIndex = -1;
    @IndexedField(indexField = "itemIndex") @Exposed private List<TextRenderItem> items = new ArrayList<>();

    @Exposed private String text = "";
    @Exposed public String fontName = "";
    @Exposed private float fontSize = 50;
    @Exposed public TextAlign textAlign = TextAlign.CENTER;
    @Exposed private TextDirection textDirection = TextDirection.LEFT_TO_RIGHT;
    @Exposed private float lineSpacing = .0f;

    @Exposed private float width = 300f;
    @Exposed private float height = 300f;

    @Exposed private int maxLine = 100;
    @Exposed private int maxLength = 100;

    @Exposed private float textMinScaleForNewLine = 1f;
    @Exposed public boolean editable = true;

    @Hidden @Exposed private boolean drawRect = false;;
    /**
     * Read by getEffectiveText; isGallery decides whether this field or userEditTextForGallery is
     * used.
     */
    @Hidden public String userEditedText = "";
    @Hidden public boolean needToInvalidate = false;

    @Hidden public String userEditTextForGallery = "";
    @Hidden public boolean isGallery = false;
    @Exposed public String name;

    public TextSticker() {
    }

    /**
     * Copies only these builder fields. fontName, textAlign, textDirection, lineSpacing and
     * drawRect keep their field defaults, and the layer and item lists are the builder's own
     * objects.
     */
    private TextSticker(Builder builder) {
        name = Builder.getName(builder);
        text = builder.text;
        editable = builder.editable;
        layers = Builder.getLayers2(builder);
        height = builder.height;
        width = builder.width;
        maxLine = builder.maxLine;
        maxLength = builder.maxLength;
        fontSize = Builder.getFontSize2(builder);
        textMinScaleForNewLine = builder.textMinScaleForNewLine;
        items = Builder.getItems2(builder);
    }



    @Override
    public boolean getDrawRect() {
        return drawRect;
    }

    /**
     * Later rules override earlier ones: start from text, then non-empty debugText, then the edit
     * that matches isGallery. For example, with isGallery false, debugText "A" and userEditedText
     * "B", the result is "B". With userEditedText empty it would be "A".
     */
    public String getEffectiveText() {
        String ans = text;
        if (MimeUtils.isNotEmpty(debugText)) {
            ans = debugText;
        }
        if (isGallery && MimeUtils.isNotEmpty(userEditTextForGallery)) {
            ans = userEditTextForGallery;
        }else if (!isGallery && MimeUtils.isNotEmpty(userEditedText)) {
            ans = userEditedText;
        }
        return ans;
    }

    @Override
    @NotNull
    public String getFontName(){
        return fontName;
    }

    @Override
    public float getFontSize() { return fontSize; }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    @NotNull
    public List<TextRenderItem> getItems() {
        return items;
    }

    @Override
    public int getLayerIdx() {
        return layerIdx;
    }

    @Override
    @NotNull
    public List<TextLayer> getLayers() {
        return layers;
    }

    @Override
    public float getLineSpacing() {
        return lineSpacing;
    }

    @Override
    public int getMaxLength() {
        return maxLength;
    }

    @Override
    public int getMaxLine() {
        return maxLine;
    }

    @Override
    public boolean getOnlySelectedLayer() {
        return onlySelectedLayer;
    }

    @Override
    public boolean getOnlyStaticLayer() {
        return onlyStaticLayer;
    }

    @Override
    @NotNull
    public StickerItem getOwner() {
        return owner;
    }

    public Optional getSelectedLayer() {
        return ClassType.getSelected(layers, layerIdx);
    }

    public Optional getSelectedRenderItem() {
        return ClassType.getSelected(items, itemIndex);
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    @NotNull
    public TextAlign getTextAlign() {
        return textAlign;
    }

    @Override
    @NotNull
    public TextDirection getTextDirection() {
        return textDirection;
    }

    @Override
    public float getTextMinScaleForNewLine() {
        return textMinScaleForNewLine;
    }

    @Override
    public float getWidth() {
        return width;
    }

    public boolean isNull() {
        return this == NULL;
    }

    @Override
    public void setDrawRect(boolean flag) {
        drawRect = flag;
    }

    @Override
    public void setFontName(@NotNull String name) {
        fontName = name;
    }

    @Override
    public void setFontSize(float size) { fontSize = size; }

    @Override
    public void setHeight(float height) {
        this.height = height;
    }

    @Override
    public void setItems(@NotNull List<TextRenderItem> items) {
        this.items = items;
    }

    @Override
    public void setLayerIdx(int idx) {
        layerIdx = idx;
    }

    @Override
    public void setLayers(@NotNull List<TextLayer> layers) {
        this.layers = layers;
    }

    @Override
    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    @Override
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    @Override
    public void setOnlySelectedLayer(boolean onlySelectedLayer) {
        this.onlySelectedLayer = onlySelectedLayer;
    }

    @Override
    public void setOnlyStaticLayer(boolean onlySelectedLayer) {
        onlyStaticLayer = onlySelectedLayer;
    }

    /**
     * Render items get the StickerItem directly. Layers get this sticker, which also relinks each
     * layer's fontMask. The NULL layer is skipped so the shared sentinel is never tied to one
     * sticker.
     */
    @Override
    public void setOwner(StickerItem owner) {
        this.owner = owner;
        Stream.of(items).forEach(textRenderItem -> {
            textRenderItem.owner = owner;
        });
        Stream.of(layers).forEach(textLayer -> {
            if (!textLayer.isNull()) {
                textLayer.setOwner(this);
            }
        });
    }

    @Override
    public void setText(@NotNull String text) {
        this.text = text;
    }

    @Override
    public void setTextAlign(@NotNull TextAlign align) {
        textAlign = align;
    }

    @Override
    public void setTextDirection(@NotNull TextDirection direction) {
        textDirection = direction;
    }

    @Override
    public void setTextMinScaleForNewLine(float minScale) {
        textMinScaleForNewLine = minScale;
    }

    @Override
    public void setWidth(float value) {
        width = value;
    }

    /**
     * Builds a new pretty-printing Gson on each call. AnnotationExclusionStrategy decides which
     * fields are skipped, and Gson leaves static fields out by default.
     */
    public String toJson() {
        return new GsonBuilder().setPrettyPrinting().setExclusionStrategies(new AnnotationExclusionStrategy()).create().toJson(this);

    }


    public static final class Builder {
        private String name;
        public String text = "";
        public boolean editable = true;
        public int maxLine = 100;
        public int maxLength = 100;
        public float textMinScaleForNewLine = 1f;

        public float width = 300f;
        public float height = 300f;

        private List<TextLayer> layers = new ArrayList<>();
        private List<TextRenderItem> items = new ArrayList<>();

        private float fontSize = 50f;

        public Builder() {
        }

        /**
         * When no item was added, puts a default render item at the origin (scale 1, rotation 0)
         * into the builder's own list. A reused builder therefore keeps that item.
         */
        public TextSticker build() {
            if (items.isEmpty()) {
                TextRenderItem textAni = new TextRenderItem.Builder()
                    .location(.0f, .0f, 1.0f, 0.f)
                    .build();
                item(textAni);
            }
            TextSticker ans = new TextSticker(this);
            return ans;
        }

        /**
         * Takes a boxed Boolean, so passing null throws NullPointerException on unboxing.
         */
        public Builder editable(Boolean editable) {
            this.editable = editable;
            return this;
        }

        public Builder fontSize(float size) {
            fontSize = size;
            return this;
        }

        /**
         * Returns a fresh Builder parsed from the JSON and ignores this builder's state. Gson runs
         * the public no-argument constructor, so keys missing from the JSON keep their defaults,
         * such as width 300. The caller must still call build.
         */
        public Builder fromJson(String jsonValue) {
            Gson gson = new Gson();
            return gson.fromJson(jsonValue, Builder.class);
        }

        /**
         * Static accessors that let the sticker constructor read the builder's private fields.
         */
        static float getFontSize2(Builder builder) {
            return builder.fontSize;
        }

        static List getItems2(Builder builder) {
            return builder.items;
        }

        static List getLayers2(Builder builder) {
            return builder.layers;
        }

        static String getName(Builder builder) {
            return builder.name;
        }

        public Builder height(float height) {
            this.height = height;
            return this;
        }

        public Builder item(TextRenderItem renderItem) {
            items.add(renderItem);
            return this;
        }

        public Builder layer(TextLayer textLayer) {
            layers.add(textLayer);
            return this;
        }

        public Builder maxLength(int length) {
            maxLength = length;
            return this;
        }

        public Builder maxLine(int maxLine) {
            this.maxLine = maxLine;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * Works on this builder, so anything set earlier stays and is added to. The explicit item
         * makes the list non-empty, so build adds no second default item. The result has name
         * "test", text "new text" and one default layer appended.
         */
        public TextSticker newText() {
            TextRenderItem textAni = new TextRenderItem.Builder()
                    .location(.0f, .0f, 1.0f, 0).build();
            TextLayer textLayer = new TextLayer.Builder().build();

            return name("test")
                    .text("new text")
                    .item(textAni)
                    .layer(textLayer)
                    .build();
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder textMinScaleForNewLine(float min) {
            textMinScaleForNewLine = min;
            return this;
        }

        public Builder width(float width) {
            this.width = width;
            return this;
        }
    }
}
