package com.linecorp.kale.android.camera.shooting.sticker.text;

import java.util.ArrayList;
import java.util.List;

import unnamed.Exposed;

/**
 * A text sticker drawn as a caption: the text sits in a box that may be filled and keeps a margin from the start and
 * the end of the sticker. A sticker item reads it from its customData.
 */
@Exposed
public class CaptionSticker extends TextSticker {
    /**
     * Shared "no caption" instance. Compare against it by identity.
     */
    public static final CaptionSticker EMPTY = new CaptionSticker();

    @Exposed public boolean hasFillBox = false;
    @Exposed public float minBoxMarginStart = 0f;
    @Exposed public float minBoxMarginEnd = 0f;

    /**
     * Run after the caption is read and its owner set. Nothing is derived beyond what setOwner links.
     */
    public void populate() {
    }

    /**
     * A copy with its own layers (TextLayer.copy) that shares the render items, like TextLayer.copy shares its
     * effects. The copy has the same owner.
     */
    public CaptionSticker deepCopy() {
        CaptionSticker out = new CaptionSticker();
        out.setText(getText());
        out.setWidth(getWidth());
        out.setHeight(getHeight());
        out.fontName = fontName;
        out.setFontSize(getFontSize());
        out.textAlign = textAlign;
        out.setTextDirection(getTextDirection());
        out.setLineSpacing(getLineSpacing());
        out.setMaxLine(getMaxLine());
        out.setMaxLength(getMaxLength());
        out.setTextMinScaleForNewLine(getTextMinScaleForNewLine());
        out.editable = editable;
        out.setDrawRect(getDrawRect());
        out.setOnlySelectedLayer(getOnlySelectedLayer());
        out.name = name;
        List<TextLayer> layers = new ArrayList<>();
        for (TextLayer layer : getLayers()) {
            layers.add(layer.copy());
        }
        out.setLayers(layers);
        out.setLayerIdx(getLayerIdx());
        out.setItems(getItems());
        out.itemIndex = itemIndex;
        out.hasFillBox = hasFillBox;
        out.minBoxMarginStart = minBoxMarginStart;
        out.minBoxMarginEnd = minBoxMarginEnd;
        out.setOwner(getOwner());
        return out;
    }
}
