/*
 * Holds one keyframe: a frame number, a PointF value and the easing toward it. compareTo orders
 * keyframes by frame, which is what TextAnimation.build relies on when it sorts.
 */
package com.linecorp.kale.android.camera.shooting.sticker.text;

import android.graphics.PointF;

import com.linecorp.kale.android.camera.shooting.sticker.Easing;

import unnamed.BaseKeyFrame;
import unnamed.Serialized;

@Serialized
public class TextKeyFrame extends BaseKeyFrame implements Comparable<TextKeyFrame>{
    @Serialized
    public int frame = 0;

    @Serialized
    public PointF value = new PointF(0, 0);
    @Serialized
    public Easing easing = Easing.linear;

    public TextKeyFrame() {

    }

    @Override
    public int compareTo(TextKeyFrame o) {
        // Compares instead of subtracting, so extreme frame values cannot overflow. Equal frames
        // return 0.
        if (this.frame > o.frame) {
            return 1;
        } else if (this.frame < o.frame) {
            return -1;
        } else {
            return 0;
        }
    }

    public TextKeyFrame(int frame, float x, float y, Easing easing) {
        this.frame = frame;
        // Writes into the PointF this instance already allocated, rather than storing a caller's
        // object.
        this.value.x = x;
        this.value.y = y;
        this.easing = easing;
    }
}
