package unnamed;

import com.peldatia.nb.common.object.model.AbsStickerItem;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * A layer item of the plain kind (type K): only the fields that every sticker item has.
 */
public class StickerItem extends AbsStickerItem {

    /**
     * Reads fields until the closing END_OBJECT, so the parser must already be inside the object.
     */
    public static StickerItem fromJsonParser(final JsonParser jp) throws IOException {
        final StickerItem item = new StickerItem();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            AbsStickerItem.parseJson(item, jp);
        }
        return item;
    }
}
