/*
 * A mutable per-frame record of position, size, delay, disposal method and color table, with no
 * logic.
 */
package unnamed;

import android.support.annotation.ColorInt;

class FrameInfo {
    @ColorInt
    int[] colorTable;
    boolean interlaced;
    boolean transparent;
    int delay;
    int index;
    int width;
    int height;
    int left;
    int top;
    int disposalMethod;
    int blockSize;
}
