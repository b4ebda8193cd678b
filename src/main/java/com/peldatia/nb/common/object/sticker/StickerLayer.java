/*
 * Parses one sticker layer JSON object. Scalar layer fields are read straight off the stream. In
 * the "items" array, each element is read into a tree, and its "type" picks the item class through
 * StickerItemType.find. A fresh parser over that tree is then handed to the matching item parser.
 * INSTANCE is a shared layer with zero values and the empty items list.
 */
package com.peldatia.nb.common.object.sticker;

import com.peldatia.nb.common.camera.sticker.StickerConstants$StickerItemType;
import com.peldatia.nb.common.object.model.VideoStickerItem;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.TreeNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.DistortionStickerItem;
import unnamed.MimeUtils;
import unnamed.StickerItem;

/**
 * 스티커 데이타를 보관하는 자료구조.
 */
public class StickerLayer {
    /**
     * This instance is Null object pattern.
     */
    public static final StickerLayer INSTANCE = new StickerLayer();
    /**
     * Shared by every call; parseItems uses it only to read each array element into a tree.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();

    static {
        // ignore unknown text
        objectMapper.enable(JsonGenerator.Feature.IGNORE_UNKNOWN);
    }

    /**
     * For distinguish layer types.
     */
    public enum Type {
        StickerLayerTypeNone(0),
        StickerLayerTypeImage(1),
        StickerLayerTypeDistortion(2),
        StickerLayerTypeSkin(3),
        StickerLayerTypeObj3D(4),
        StickerLayerTypeMusic(5),
        StickerLayerTypeSwap(6),
        StickerLayerTypeFileter(7),
        StickerLayerTypeEffect(8),
        StickerLaterTypeReduce(9),
        StickerLayerTypeVideo(10),
        StickerLayerTypeZoomout(11),
        StickerLayerTypeObj3DWorld(12),
        StickerLayerTypeAudio(13);

        /**
         * The int code, meant to match the value stored in layerType; nothing here maps a code
         * back to a constant.
         */
        private int mCode;

        Type(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }
    }

    public int layerType;
    public int layerOrder;
    public int target;
    public boolean repeat;
    /**
     * Collections.EMPTY_LIST is immutable and shared, INSTANCE included. parseJson swaps in an
     * ArrayList only when "items" is present, so adding to a layer without items throws
     * UnsupportedOperationException.
     */
    public List items = Collections.EMPTY_LIST;

    /**
     * Precondition: the parser sits on the layer's START_OBJECT. Same field-by-field loop as the
     * item parsers, ending on the matching END_OBJECT.
     */
    public static StickerLayer parseJson(JsonParser jsonParser) throws IOException {
        StickerLayer stickerLayer = new StickerLayer();

        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();

            if (MimeUtils.matches("layerType", fieldName)) {

                jsonParser.nextToken();
                stickerLayer.layerType = jsonParser.getIntValue();

            } else if (MimeUtils.matches("layerOrder", fieldName)) {
                jsonParser.nextToken();
                stickerLayer.layerOrder = jsonParser.getIntValue();

            } else if (MimeUtils.matches("target", fieldName)) {
                jsonParser.nextToken();
                stickerLayer.target = jsonParser.getIntValue();

            } else if (MimeUtils.matches("repeat", fieldName)) {
                jsonParser.nextToken();
                stickerLayer.repeat = jsonParser.getBooleanValue();

            } else if (MimeUtils.matches("items", fieldName)) {
                // Move onto START_ARRAY so the first nextToken in parseItems lands on the first
                // element.
                jsonParser.nextToken();

                stickerLayer.items = parseItems(jsonParser);

            } else {
                // Unknown field: step to its value and skip any nested object or array, so the
                // next loop pass reads the next field name.
                if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
                    jsonParser.nextToken();
                    jsonParser.skipChildren();
                }
            }
        }
        return stickerLayer;
    }

    /**
     * Parses the "items" array; stops at the first item without a "type".
     *
     * @param jsonParser parser positioned at the start of the array
     * @throws IOException
     */
    private static List parseItems(JsonParser jsonParser) throws IOException {
        // Each pass advances to an element's start. readTree consumes the whole element, so the
        // following nextToken reaches the next element or END_ARRAY.
        List items = new ArrayList();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
            TreeNode rootNode = objectMapper.readTree(jsonParser);
            TreeNode typeNode = rootNode.get("type");
            // An element without "type" ends parsing: the rest of the array is skipped, but items
            // parsed before it are kept. For example, a V item, then an untyped item, then a D
            // item yields a list of one.
            if (typeNode == null) {
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    jsonParser.skipChildren();
                }
                break;
            }
            // toString on a text node gives JSON with quotes, such as "\"V\"", and stripping the
            // quotes leaves V. A non-text type such as 3 becomes "3" and maps to K.
            StickerConstants$StickerItemType itemType = StickerConstants$StickerItemType.find(typeNode.toString().trim().replaceAll("\"", ""));
            // traverse starts before the first token, so nextToken moves it to START_OBJECT, as
            // the item parsers require.
            JsonParser itemParser = rootNode.traverse();
            itemParser.nextToken();
            // K, and any type find could not match, fall to the default StickerItem parser.
            switch (itemType) {
                case D:
                    items.add(DistortionStickerItem.fromJsonParser(itemParser));
                    break;
                case V:
                    items.add(VideoStickerItem.parseJson(itemParser));
                    break;
                default:
                    items.add(StickerItem.fromJsonParser(itemParser));
                    break;
            }
        }
        return items;
    }
}
