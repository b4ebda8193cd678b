package com.linecorp.kale.android.camera.shooting.sticker.text;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * The background box drawn behind a caption's text: its boxes, drawn in order, each set in from the
 * caption's edges by padding (negative sides count as 0) less the box's own padding.
 */
public class BGSource {
    public Rect padding = new Rect();
    public List<BoxRect> rectList = new ArrayList<>();

    /**
     * One box: fill and outline colours, outline width and corner radius, and how far each edge
     * reaches out past the padding, in pixels before scaling.
     */
    public static class BoxRect {
        public int fillColor;
        public int outlineColor;
        public float outlineWidth;
        public float radius;
        public int paddingLeft;
        public int paddingTop;
        public int paddingRight;
        public int paddingBottom;
    }
}
