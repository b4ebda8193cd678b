/*
 * Holds what the preview draws per frame: the current sticker item, the item list, a texture id
 * and a filter. The defaults are null objects, so fields are never null. PreviewFilter reads item
 * from the render filter's currentItem.
 */
package com.linecorp.kale.android.filter.oasis.filter.sticker;

import com.linecorp.kale.android.camera.shooting.sticker.StickerItem;
import com.linecorp.kale.android.filter.oasis.filter.utils.AbleToFilter;

import java.util.Collections;
import java.util.List;

public class RenderItem {
    /**
     * Shared default instance; code that receives it sees StickerItem.NULL, an empty list and
     * texture 0.
     */
    public static RenderItem NULL = new RenderItem();
    public StickerItem item = StickerItem.NULL;
    List<StickerItem> items = Collections.emptyList();
    public int textureID = 0;
    AbleToFilter filter = AbleToFilter.NULL;
}
