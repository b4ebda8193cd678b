/*
 * Builds a video sticker item from one JSON object on a Jackson stream. Video-specific fields are
 * read here. Every other field name goes to AbsStickerItem.parseJson, which stores the shared
 * fields and skips unknown ones, so that logic stays in one place.
 */
package com.peldatia.nb.common.object.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import unnamed.MimeUtils;

public class VideoStickerItem extends AbsStickerItem {
    public String localFilePath; // video asset path
    public int meshType;
    public int indexType;
    public int frames;
    public boolean hasSound;
    public int playType;
    public boolean adjustSkinTone;

    /**
     * Precondition: the parser sits on the item's START_OBJECT, as StickerLayer.parseItems leaves
     * it. Each loop pass begins on a FIELD_NAME and ends on that field's value, until END_OBJECT.
     * Missing fields keep Java defaults: 0, false or null.
     */
    public static VideoStickerItem parseJson(JsonParser parser) throws IOException {
        VideoStickerItem stickerItem = new VideoStickerItem();

        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.getCurrentName();

            if (MimeUtils.matches("localFilePath", fieldName)) {
                parser.nextToken();
                stickerItem.localFilePath = parser.getText();

            } else if (MimeUtils.matches("meshType", fieldName)) {
                parser.nextToken();
                stickerItem.meshType = parser.getIntValue();

            } else if (MimeUtils.matches("indexType", fieldName)) {
                parser.nextToken();
                stickerItem.indexType = parser.getIntValue();

            } else if (MimeUtils.matches("frames", fieldName)) {
                parser.nextToken();
                stickerItem.frames = parser.getIntValue();

            } else if (MimeUtils.matches("hasSound", fieldName)) {
                parser.nextToken();
                stickerItem.hasSound = parser.getBooleanValue();

            } else if (MimeUtils.matches("playType", fieldName)) {
                parser.nextToken();
                stickerItem.playType = parser.getIntValue();

            } else if (MimeUtils.matches("adjustSkinTone", fieldName)) {
                parser.nextToken();
                stickerItem.adjustSkinTone = parser.getBooleanValue();

            } else {
                // The shared parser returns with the parser on the value, or past a skipped object
                // or array. The loop's next nextToken then lands on the next field name or the
                // closing brace.
                AbsStickerItem.parseJson(stickerItem, parser);
            }
        }
        return stickerItem;
    }
}
