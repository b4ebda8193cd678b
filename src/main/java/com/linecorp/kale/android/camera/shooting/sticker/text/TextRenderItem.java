/*
 * Groups the candidate text placements and animations of a sticker, plus an emit interval. Each
 * list is paired through IndexedField with an index field (locIndex, aniIndex), and that pair is
 * handed to ClassType.getSelected. getLocation gives a clamped lookup by explicit index. The
 * Builder accumulates entries and hands its own lists to the item without copying them.
 */
package com.linecorp.kale.android.camera.shooting.sticker.text;

import android.graphics.PointF;

import com.linecorp.kale.android.camera.shooting.sticker.StickerItem;
import com.linecorp.kale.android.common.tool.ClassType;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseItem;
import unnamed.Exposed;
import unnamed.Hidden;
import unnamed.IndexedField;
import com.annimon.stream.Optional;

@Exposed
public class TextRenderItem extends BaseItem {

    public static final TextRenderItem NULL = new TextRenderItem();

    /**
     * Replaced with the sticker's StickerItem by TextSticker.setOwner.
     */
    @Hidden public StickerItem owner = StickerItem.NULL;
    @Hidden public int locIndex = -1;
    @IndexedField(indexField = "locIndex") @Exposed public List<TextLocation> locations = new ArrayList<>();
    @Exposed @Hidden public boolean onlySelectedLocation;
    @Hidden public int aniIndex = -1;
    @IndexedField(indexField = "aniIndex") @Exposed public List<TextAnimation> animations = new ArrayList<>();
    @Exposed public int emitInterval = 0;
    @Exposed @Hidden public boolean onlySelectedAnimation;

    /**
     * Sets only the lists and emitInterval. The indexes stay at -1 and both only-selected flags
     * stay false.
     */
    private TextRenderItem(Builder builder) {
        locations = Builder.getLocations(builder);
        animations = Builder.getAnimations(builder);
        emitInterval = Builder.getEmitInterval(builder);
    }
    public TextRenderItem() {

    }

    public static final class Builder {
        private List<TextLocation> locations = new ArrayList<>();
        private List<TextAnimation> animations = new ArrayList<>();
        private int emitInterval = 0;

        public Builder() {
        }

        public Builder location(float x, float y, float scale) {
            return location(x, y, scale, 0);
        }

        public Builder location(float x, float y, float scale, float rotation) {
            TextLocation loc = new TextLocation(new PointF(x, y), scale, rotation);
            locations.add(loc);
            return this;
        }

        /**
         * An odd-length array is ignored entirely: [1,2,3] adds nothing. [1,2,3,4] adds points
         * (1,2) and (3,4), each at scale 1 and rotation 0. A null array throws on length.
         */
        public Builder positions(float[] positions) {
            if (positions.length % 2 == 0) {
                for (int i = 0; i < positions.length; i += 2) {
                    PointF pt = new PointF(positions[i], positions[i + 1]);
                    locations.add(new TextLocation(pt, 1.0f, 0.f));
                }
            }
            return this;
        }

        public Builder animation(TextAnimation animation) {
            animations.add(animation);
            return this;
        }

        public Builder emitInterval(int emitInterval) {
            this.emitInterval = emitInterval;
            return this;
        }

        public TextRenderItem build() {
            return new TextRenderItem(this);
        }

        static List getAnimations(Builder builder) {
            return builder.animations;
        }

        static int getEmitInterval(Builder builder) {
            return builder.emitInterval;
        }

        static List getLocations(Builder builder) {
            return builder.locations;
        }
    }

    /**
     * A null or empty list, or a negative index, gives TextLocation.NULL. An index past the end
     * clamps to the last entry: with 3 locations, index 5 returns entry 2.
     */
    public TextLocation getLocation(int selectedIndex) {
        if (locations == null || selectedIndex < 0 || locations.size() < 1) {
            return TextLocation.NULL;
        }
        if (selectedIndex >= locations.size()) {
            selectedIndex = locations.size() - 1;
        }
        return locations.get(selectedIndex);
    }

    public Optional getSelectedAnimation() {
        return ClassType.getSelected(animations, aniIndex);
    }

    public Optional getSelectedLocation() {
        return ClassType.getSelected(locations , locIndex);
    }
}
