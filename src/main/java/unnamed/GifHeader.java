package unnamed;

import android.support.annotation.ColorInt;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain holder for parsed header values. Fields are package-private so other classes in this
 * package fill them in; outside code only reads through the getters.
 */
public class GifHeader {
    /**
     * The x screen dimension of the current image.
     */
    int width;
    /**
     * The y screen dimension of the current image.
     */
    int height;

    /**
     * The current status.
     */
    int status = 0;

    /**
     * The current frame.
     */
    FrameInfo currentFrame;

    /**
     * The pixel aspect ratio.
     */
    int pixelAspect;

    boolean hasLocalColorTable;

    int bgIndex;

    /**
     * Background color.
     */
    @ColorInt
    int bgColor;

    /**
     * Total number of frames in file.
     */
    int frameCount = 0;

    /**
     * List of frames.
     */
    final List<FrameInfo> frames = new ArrayList<>();

    /**
     * The color table.
     */
    @ColorInt
    int[] activeColorTable = null;

    /**
     * Stays 0 until set inside the package; it is not derived from the frames list.
     */
    public int getFrameCount() {
        return frameCount;
    }

    public int getHeight() {
        return height;
    }

    public int getStatus() {
        return status;
    }

    public int getWidth() {
        return width;
    }
}
