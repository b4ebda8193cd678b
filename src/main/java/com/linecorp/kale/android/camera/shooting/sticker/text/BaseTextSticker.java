/*
 * Declares paired getters and setters for a text sticker's text, box size, font and line limits,
 * layers, render items and owner. Implementations hold the state, and callers read and write it
 * only through these accessors.
 */
package com.linecorp.kale.android.camera.shooting.sticker.text;

import com.linecorp.kale.android.camera.shooting.sticker.StickerItem;
import com.linecorp.kale.android.camera.shooting.sticker.TextAlign;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A text sticker as its layers and render items see it: the text, its box, font and line settings, and the
 * sticker item that owns it.
 */
public interface BaseTextSticker {
    boolean getDrawRect();

    String getFontName();

    float getFontSize();

    float getHeight();

    List<TextRenderItem> getItems();

    int getLayerIdx();

    List<TextLayer> getLayers();

    float getLineSpacing();

    int getMaxLength();

    int getMaxLine();

    boolean getOnlySelectedLayer();

    boolean getOnlyStaticLayer();

    StickerItem getOwner();

    String getText();

    TextAlign getTextAlign();

    TextDirection getTextDirection();

    float getTextMinScaleForNewLine();

    float getWidth();

    void setDrawRect(boolean flag);

    void setFontName(@NotNull String name);

    void setFontSize(float size);

    void setHeight(float height);

    void setItems(@NotNull List<TextRenderItem> items);

    void setLayerIdx(int idx);

    void setLayers(@NotNull List<TextLayer> layers);

    void setLineSpacing(float lineSpacing);

    void setMaxLength(int maxLength);

    void setMaxLine(int maxLine);

    void setOnlySelectedLayer(boolean onlySelectedLayer);

    void setOnlyStaticLayer(boolean onlySelectedLayer);

    void setOwner(StickerItem owner);

    void setText(@NotNull String text);

    void setTextAlign(@NotNull TextAlign align);

    void setTextDirection(@NotNull TextDirection direction);

    void setTextMinScaleForNewLine(float minScale);

    void setWidth(float value);
}
