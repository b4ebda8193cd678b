/*
 * Moves one text element over time using keyframes. After start(), each animate() call turns
 * elapsed time into a frame index and applies the per-element delay and the repeat window. It then
 * finds the keyframes on either side by binary search, eases between them into current, and hands
 * the result to the animation type's adjust with the owner. setSequence staggers elements by a
 * multiple of the animation's per-element offset.
 */
package com.linecorp.kale.android.filter.oasis.filter.sticker;

import android.graphics.PointF;

import com.linecorp.kale.android.camera.shooting.sticker.Easing;
import com.linecorp.kale.android.camera.shooting.sticker.text.TextAnimation;
import com.linecorp.kale.android.camera.shooting.sticker.text.TextKeyFrame;
import com.linecorp.kale.android.camera.shooting.sticker.text.TextRepeatItem;

import java.util.Collections;

public class TextAnimator {
    /**
     * NO_ANIMATION means never started; START_ANIMATION tells animate to take its first
     * currentTime as the start.
     */
    public static final long NO_ANIMATION = -2;
    public static final long START_ANIMATION = -1;
    TextRenderUnit owner;
    public TextAnimation animation;
    PointF current = new PointF(0, 0);
    private boolean isStarted=false;

    private long startTime = NO_ANIMATION;

    private long individualOffset = 0;

    private int repeatCount = 0;
    private int currentRepeat = 0;

    private int startKey = -1;
    private int endKey = -1;
    /**
     * Reused probe for the binary search; only its frame changes, so nothing is allocated per
     * frame.
     */
    private TextKeyFrame key = new TextKeyFrame(0, 0, 0, Easing.linear);
    public void start(){
        startTime = START_ANIMATION;
        isStarted=true;
        repeatCount = animation.repeatItem.repeatCount;
        currentRepeat = 0;
    }
    public void start(long time){
        startTime = time;
        isStarted=true;
        repeatCount = animation.repeatItem.repeatCount;
        currentRepeat = 0;
    }

    public TextAnimator(TextRenderUnit owner, TextAnimation textAnimation) {
        this.owner = owner;
        this.animation = textAnimation;
        this.animation.build();
    }

    private int getCurrentFrame(int frame) {
        frame-=individualOffset;
        if (frame < 0)
            return 0;

        TextRepeatItem repeatItem=animation.repeatItem;
        int startFrame=repeatItem.startFrame;
        int endFrame=repeatItem.endFrame;
        // A zero-length repeat window means no looping, and it also keeps the division below from
        // dividing by zero.
        if(endFrame==startFrame)return frame;

        // Example: window 10..30 and frame 45 give currentRepeat (45-10)/20 = 1; with repeatCount
        // 2 the frame wraps to 35%20+10 = 25. A negative repeatCount loops forever; once repeats
        // run out, the frame runs past endFrame unchanged.
        currentRepeat =(frame>endFrame)?(frame-startFrame)/(endFrame-startFrame):0;

        if((repeatCount<0||repeatCount-currentRepeat>0)&&frame>endFrame){
            frame=(frame-startFrame)%(endFrame-startFrame)+startFrame;
        }

        return frame;
    }

    private void getKeyframes(int frame) {
        key.frame = frame;
        startKey = -1;
        endKey = -1;
        // Needs keyFrames ordered as TextKeyFrame compares them. Example with frames 0,10,20:
        // frame 15 returns -3, insertion point 2, so startKey 1 and endKey 2; frame 25, or an
        // exact hit on 20, gives only startKey 2.
        int i = Collections.binarySearch(animation.keyFrames, key);
        int max = animation.keyFrames.size() - 1;
        if (i >= 0) {
            startKey = i;
            if (i < max) {
                endKey = i + 1;
            }
        } else {
            i = - i - 1;
            if (i <= max) {
                endKey = i;
            }
            if (i > 0) {
                startKey = i - 1;
            }
        }
    }

    public void animate(long currentTime, int fps, float pathY) {
        if(startTime==START_ANIMATION)
            startTime=currentTime;
        if(!isStarted)
            return;

        // Elapsed time divided by fps gives a whole frame index; remain keeps the leftover so
        // easing moves within a frame. Example: fps 33 and 500 elapsed give v 15 and remain 5.
        int v = getCurrentFrame((int) ((currentTime-startTime) / fps));
        getKeyframes(v);
        TextKeyFrame start = (startKey >= 0) ? animation.keyFrames.get(startKey) : null;
        TextKeyFrame end = (endKey >= 0) ? animation.keyFrames.get(endKey) : null;
        int remain = (int) (currentTime-startTime) % fps;
        // Before the first or after the last keyframe the value holds at that keyframe; at least
        // one keyframe must exist.
        if (start == null) {
            current.x = end.value.x;
            current.y = end.value.y;
        } else if (end == null) {
            current.x = start.value.x;
            current.y = start.value.y;
        } else {
            current.x = start.easing.easing(remain + (v - start.frame) * fps, start.value.x, end.value.x - start.value.x, (end.frame - start.frame) * fps, false);
            current.y = start.easing.easing(remain + (v - start.frame) * fps, start.value.y, end.value.y - start.value.y, (end.frame - start.frame) * fps, false);
        }
        if (animation.animationType.isPath()) {
            current.y = pathY;
        }
        animation.animationType.adjust(owner, current, animation);
    }

    public boolean isStarted(){
        return startTime != NO_ANIMATION;
    }

    public void setSequence(int seq){
        individualOffset=animation.individualOffset*seq;
    }
}
