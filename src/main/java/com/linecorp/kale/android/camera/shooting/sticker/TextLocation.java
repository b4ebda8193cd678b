/*
 * Position, scale and rotation of an item on the canvas. The defaults are the origin, scale 1 and
 * no rotation.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

import android.graphics.PointF;

/**
 * Canvas 내에서의 위치와 크기를 나타내는 모델 클래스.
 */
public class TextLocation extends SimpleNameModel {

    /**
     * Shared instance holding the default values, used as a non-null placeholder.
     */
    public static final TextLocation NULL = new TextLocation();
    public PointF position = new PointF(0, 0);
    public float scale = 1f;
    public float rotation = 0f;

    public TextLocation() {
    }

    public TextLocation(PointF position, float scale, float rotation) {
        // A null position is replaced by a new origin point, so position is never null after this
        // constructor.
        if(position != null) {
            this.position = position;
        } else {
            this.position = new PointF(0, 0);
        }
        this.scale = scale;
        this.rotation = rotation;
    }
}
