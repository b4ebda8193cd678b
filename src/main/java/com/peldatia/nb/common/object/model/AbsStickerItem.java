/*
 * Holds the fields shared by every sticker item and fills them one JSON field at a time from a
 * streaming Jackson parser. Subclass parsers loop over an object's fields and hand any field name
 * they do not know to parseJson(stickerItem, parser). That method either stores the value or skips
 * it. Either way it leaves the parser positioned so the caller's next nextToken reaches the
 * following field.
 */
package com.peldatia.nb.common.object.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import unnamed.MimeUtils;

public class AbsStickerItem {
    public String itemId;
    public String primaryKey;
    public String stickerId;

    public int x;
    public int y;

    public String type;
    public int itemGroupNo = 0;
    public boolean repeat = true;
    /**
     * These -1 defaults stay in place when the JSON lacks the field, so -1 marks "not given".
     * itemGroupNo defaults to 0 and repeat defaults to true instead.
     */
    public int position = -1;
    public int trigger = -1;
    public int triggerType = -1;
    public int z = -1;
    public int order = -1;

    public String folderName;

    /**
     * Precondition: the parser sits on a FIELD_NAME token. Each known branch advances exactly one
     * token, onto the value, and reads it. Advancing more would swallow the next field name in the
     * caller's loop.
     */
    public static void parseJson(AbsStickerItem stickerItem, JsonParser jsonParser) throws IOException {

        String fieldName = jsonParser.getCurrentName();

        if (MimeUtils.matches("itemId", fieldName)) {
            jsonParser.nextToken();
            stickerItem.itemId = jsonParser.getText();

        } else if (MimeUtils.matches("primaryKey", fieldName)) {
            jsonParser.nextToken();
            stickerItem.primaryKey = jsonParser.getText();

        } else if (MimeUtils.matches("stickerId", fieldName)) {
            jsonParser.nextToken();
            stickerItem.stickerId = jsonParser.getText();

        } else if (MimeUtils.matches("type", fieldName)) {

            jsonParser.nextToken();
            stickerItem.type = jsonParser.getText();

        } else if (MimeUtils.matches("itemGroupNo", fieldName)) {
            jsonParser.nextToken();
            stickerItem.itemGroupNo = jsonParser.getIntValue();

        } else if (MimeUtils.matches("repeat", fieldName)) {
            jsonParser.nextToken();
            stickerItem.repeat = jsonParser.getBooleanValue();

        } else if (MimeUtils.matches("position", fieldName)) {
            jsonParser.nextToken();
            stickerItem.position = jsonParser.getIntValue();

        } else if (MimeUtils.matches("trigger", fieldName)) {
            jsonParser.nextToken();
            stickerItem.trigger = jsonParser.getIntValue();

        } else if (MimeUtils.matches("triggerType", fieldName)) {
            jsonParser.nextToken();
            stickerItem.triggerType = jsonParser.getIntValue();

        } else if (MimeUtils.matches("x", fieldName)) {
            jsonParser.nextToken();
            stickerItem.x = jsonParser.getIntValue();

        } else if (MimeUtils.matches("y", fieldName)) {
            jsonParser.nextToken();
            stickerItem.y = jsonParser.getIntValue();

        } else if (MimeUtils.matches("z", fieldName)) {
            jsonParser.nextToken();
            stickerItem.z = jsonParser.getIntValue();

        } else if (MimeUtils.matches("order", fieldName)) {
            jsonParser.nextToken();
            stickerItem.order = jsonParser.getIntValue();

        } else if (MimeUtils.matches("folderName", fieldName)) {
            jsonParser.nextToken();
            stickerItem.folderName = jsonParser.getText();

        } else {
            // Unknown field: move to its value, then skipChildren. That jumps over a whole nested
            // object or array, and does nothing for a scalar, so the parser ends on the value's
            // last token.
            if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
                jsonParser.nextToken();
                jsonParser.skipChildren();
            }
        }
    }
}
