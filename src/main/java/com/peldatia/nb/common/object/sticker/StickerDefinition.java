package com.peldatia.nb.common.object.sticker;

import com.peldatia.nb.common.object.model.VideoStickerItem;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.MimeUtils;

/**
 * A sticker's definition file: its layers, each with its items.
 */
public class StickerDefinition {
    /**
     * This instance is Null object pattern: no layers.
     */
    public static final StickerDefinition NULL = new StickerDefinition();

    private static final JsonFactory jsonFactory = new JsonFactory();

    public List<StickerLayer> layers = Collections.emptyList();

    /**
     * Reads the definition file at path. Fields other than "layers" are skipped.
     */
    public static StickerDefinition parseJson(String path) throws IOException {
        StickerDefinition definition = new StickerDefinition();
        try (JsonParser jsonParser = jsonFactory.createParser(new File(path))) {
            if (jsonParser.nextToken() != JsonToken.START_OBJECT) {
                return definition;
            }
            while (jsonParser.nextToken() == JsonToken.FIELD_NAME) {
                String fieldName = jsonParser.getCurrentName();
                jsonParser.nextToken();
                if (MimeUtils.matches("layers", fieldName) && jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                    List<StickerLayer> layers = new ArrayList<>();
                    // StickerLayer.parseJson starts on the layer's START_OBJECT and reads up to its END_OBJECT.
                    while (jsonParser.nextToken() == JsonToken.START_OBJECT) {
                        layers.add(StickerLayer.parseJson(jsonParser));
                    }
                    definition.layers = layers;
                } else {
                    jsonParser.skipChildren();
                }
            }
        }
        return definition;
    }

    /**
     * The video items of all layers, in layer order.
     */
    public List<VideoStickerItem> getVideoStickerResource() {
        List<VideoStickerItem> videoItems = new ArrayList<>();
        for (StickerLayer layer : layers) {
            for (Object item : layer.items) {
                if (item instanceof VideoStickerItem) {
                    videoItems.add((VideoStickerItem) item);
                }
            }
        }
        return videoItems;
    }
}
