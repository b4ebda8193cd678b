/*
 * Builds a sticker item with distortion settings by reading one JSON object from a Jackson
 * streaming parser. fromJsonParser loops token by token until END_OBJECT, matching each field name
 * against a fixed set of keys, stepping to the value and reading it as an int, float or boolean.
 * Names it does not recognise are handed to AbsStickerItem.parseJson along with the same item and
 * parser, so the base class fills its own fields in the same pass.
 */
package unnamed;

import com.peldatia.nb.common.object.model.AbsStickerItem;
import com.linecorp.sodacam.android.utils.StringUtils2;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public class DistortionStickerItem extends AbsStickerItem {
    public int distortion;
    public int direction;
    public int radius;
    public float strength;
    /**
     * Boxed Float, so xOffset and yOffset stay null when "xf" or "yf" is absent, while the
     * primitive fields fall back to 0 or false.
     */
    public Float xOffset;
    public Float yOffset;
    public float horizontal;
    public float vertical;
    public float rotationAngle;
    public float distortionAngle;
    public boolean enableCustomIntensity;

    /**
     * The item starts with default field values, and each matching key overwrites one field, so a
     * key repeated in the JSON keeps its last value.
     */
    public static DistortionStickerItem fromJsonParser(final JsonParser jp) throws IOException {
        final DistortionStickerItem ms = new DistortionStickerItem();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            final String currentName = jp.getCurrentName();
            if (StringUtils2.isEqual("distortion", currentName)) {
                // Each branch advances from the field-name token to its value before reading it,
                // so the next loop pass starts on the following name.
                jp.nextToken();
                ms.distortion = jp.getIntValue();
            } else if (StringUtils2.isEqual("direction", currentName)) {
                jp.nextToken();
                ms.direction = jp.getIntValue();
            } else if (StringUtils2.isEqual("radius", currentName)) {
                jp.nextToken();
                ms.radius = jp.getIntValue();
            } else if (StringUtils2.isEqual("strength", currentName)) {
                jp.nextToken();
                ms.strength = jp.getFloatValue();
            } else if (StringUtils2.isEqual("xf", currentName)) {
                jp.nextToken();
                // The float read is autoboxed into xOffset, making it non-null once "xf" is seen.
                ms.xOffset = jp.getFloatValue();
            } else if (StringUtils2.isEqual("yf", currentName)) {
                jp.nextToken();
                ms.yOffset = jp.getFloatValue();
            } else if (StringUtils2.isEqual("h", currentName)) {
                jp.nextToken();
                ms.horizontal = jp.getFloatValue();
            } else if (StringUtils2.isEqual("v", currentName)) {
                jp.nextToken();
                ms.vertical = jp.getFloatValue();
            } else if (StringUtils2.isEqual("angle", currentName)) {
                jp.nextToken();
                ms.rotationAngle = jp.getFloatValue();
            } else if (StringUtils2.isEqual("distortionAngle", currentName)) {
                jp.nextToken();
                ms.distortionAngle = jp.getFloatValue();
            } else if (StringUtils2.isEqual("enableCustomIntensity", currentName)) {
                jp.nextToken();
                ms.enableCustomIntensity = jp.getBooleanValue();
            } else {
                // Any other name goes to the base parser, which must consume that field's value;
                // otherwise the value token would be read as the next field name.
                AbsStickerItem.parseJson(ms, jp);
            }
        }
        return ms;
    }
}
