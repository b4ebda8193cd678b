/*
 * Holds one textured quad of text, flagged individual when built with a row and column, and
 * combines its base location from the parent item with per-frame animation effects into a model
 * matrix and alpha for GL drawing. The caller arms timing with startAnimations. Each frame, update
 * clears the animated transforms and lets every started TextAnimator add translation, scale,
 * rotation and alpha back through the public mutators. draw then uploads getTransformMat and alpha
 * and draws the quad. startTime doubles as state: -2 is idle, -1 waits for the next update, and a
 * positive value means running.
 */
package com.linecorp.kale.android.filter.oasis.filter.sticker;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.linecorp.kale.android.camera.shooting.sticker.text.TextAnimation;
import com.linecorp.kale.android.camera.shooting.sticker.text.TextLocation;
import com.linecorp.kale.android.camera.shooting.sticker.text.TextRenderItem;
import com.linecorp.kale.android.filter.oasis.filter.utils.GLMatrix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.GeometryUtils;

public class TextRenderUnit implements Cloneable {

    /**
     * Shared placeholder with texture 0, so hasTexture is false and setAnimation and setAnimations
     * do nothing on it.
     */
    public static TextRenderUnit NULL = new TextRenderUnit();

    int textureID = 0;
    int index = 0;

    PointF basePosition = new PointF(0, 0);
    PointF positionScale = new PointF(1, 1);
    float baseScale = 1;

    PointF position = new PointF(0, 0);
    PointF translation = new PointF(0, 0);
    PointF anchorTranslation = new PointF(0, 0);
    PointF scale = new PointF(0, 0);
    float baseRotation = 0;
    float rotateZ = 0;
    float rotateY = 0;
    float rotateX = 0;

    float width;
    float height;
    float totalWidth = -1;
    float totalHeight = -1;
    float canvasWidth = -1;
    float canvasHeight = -1;
    float spaceX = 0;
    float spaceY = 0;

    float ratio = 1;
    float alpha = 1;
    float grayscale = 0;

    GLMatrix transformMat = new GLMatrix();
    boolean isPath = false;
    boolean isIndividual = false;
    boolean isVisible = true;

    public int rowIndex = -1;
    public int colIndex = -1;

    TextRenderItem textRenderItem;

    /**
     * Milliseconds per animation frame; integer division makes the default 41.
     */
    int frameTime = 1000 / 24;

    long startTime = -2;
    /**
     * Length in animation frames, taken from applied animations' last keyframes; stays 0 unless
     * shouldDie.
     */
    int lifeTime = 0;
    boolean shouldDie = false;

    ArrayList<TextAnimator> animators = new ArrayList<>();
    /**
     * Starts as the immutable empty list; setAnimation copies it before adding.
     */
    List<TextAnimation> animations = Collections.emptyList();

    TextRenderUnit() {
    }

    TextRenderUnit(TextRenderItem parentItem, int texId, float texWidth, float texHeight, float canvasWidth, float canvasHeight, int idx, int row, int col) {
        this.textRenderItem = parentItem;
        textureID = texId;
        width = texWidth;
        height = texHeight;
        this.canvasWidth = GeometryUtils.round(canvasWidth);
        this.canvasHeight = GeometryUtils.round(canvasHeight);
        this.ratio = width / height;
        index = idx;
        isIndividual = true;
        rowIndex = row;
        colIndex = col;
        // set base position and normalize
        TextLocation location = textRenderItem.getLocation(index);
        // Location coordinates are doubled and y is negated, e.g. (0.25, 0.25) becomes (0.5,
        // -0.5).
        basePosition.set(location.position.x * 2.0f, location.position.y * -2.0f);
        baseScale = location.scale;
        baseRotation = -location.rotation;
        // Only units of items with a positive emit interval get a lifetime, which setAnimation
        // fills in and isDead checks.
        this.shouldDie = textRenderItem.emitInterval > 0;
    }

    TextRenderUnit(TextRenderItem parentItem, int texId, float texWidth, float texHeight, float canvasWidth, float canvasHeight, int idx) {
        this(parentItem, texId, texWidth, texHeight, canvasWidth, canvasHeight, idx, 0, 0);
        // Reuses the full constructor with row and column 0, then clears the individual flag,
        // which disables the per-frame setPosition in update.
        isIndividual = false;
    }

    @Override
    public TextRenderUnit clone() {
        // Rebuilt through the constructor, so the base location is re-read from the item;
        // animators are recreated by replaying animations, and runtime state such as startTime,
        // scale and position starts fresh.
        TextRenderUnit o = new TextRenderUnit(this.textRenderItem, this.textureID, this.width, this.height, this.canvasWidth, this.canvasHeight, this.index, this.rowIndex, this.colIndex);
        o.spaceX = this.spaceX;
        o.spaceY = this.spaceY;
        o.canvasWidth = this.canvasWidth;
        o.canvasHeight = this.canvasHeight;
        o.isIndividual = this.isIndividual;
        o.frameTime = this.frameTime;
        for (TextAnimation animation : animations) {
            o.setAnimation(animation);
        }
        return o;
    }

    /**
     * Runs at the start of every update so animators apply their effects to a clean state;
     * position, anchor and visibility are not reset here.
     */
    private void resetTransforms() {
        setTranslate(0, 0);
        setScale(1, 1);
        setAlpha(1);
        setPositionScale(1, 1);
        setRotateZ(0);
        setRotateX(0);
        setRotateY(0);
    }

    private void setRotateX(float rotateX) {
        this.rotateX = -rotateX;
    }

    private void setRotateY(float rotateY) {
        this.rotateY = -rotateY;
    }

    private void setRotateZ(float rotateZ) {
        this.rotateZ = -rotateZ;
    }

    private void setScale(float vx, float vy) {
        scale.set(vx, vy);
    }

    private void setTranslate(float dx, float dy) {
        translation.set(dx, dy);
    }

    public void draw(int matrixHandle, int alphaHandle) {
        if (!isVisible) {
            return;
        }
        // Only the matrix, alpha and texture are set here; the caller must have the program and
        // quad vertices in place.
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, getTransformMat(), 0);
        GLES20.glUniform1f(alphaHandle, alpha);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

    }

    public void finishAnimaitons() {
        // Returns to the idle state, so update no longer starts animators and isDead reports
        // false.
        startTime = -2;
    }

    public float getBaseRotation() {
        return baseRotation;
    }

    public float getHeight() {
        return height;
    }

    public float getScaledSpaceX() {
        // Converts pixel spacing into quad units, e.g. spaceX 20, scale 1, baseScale 1 and
        // canvasWidth 1000 give 0.02.
        return spaceX * scale.x * baseScale / canvasWidth;
    }

    public float getScaledSpaceY() {
        return spaceY * scale.y * baseScale / canvasWidth;
    }

    public int getTextureId() {
        return textureID;
    }

    public float[] getTransformMat() {
        float w = width;
        float h = height;
        // Pixels to matrix units: width 100, baseScale 1 and canvasWidth 1000 give a quad 0.1 wide
        // before animated scale.
        float unitScale = baseScale / canvasWidth;
        // Rebuilt from scratch on each call, chaining size, animated scale, X/Y/Z rotation,
        // position, optional centering, base rotation and the combined translation.
        transformMat.reset();
        transformMat.postScale(w * unitScale, h * unitScale, 1);
        transformMat.postScale(scale.x, scale.y, 1);
        transformMat.postRotate(rotateX, 1, 0, 0);
        transformMat.postRotate(rotateY, 0, 1, 0);
        transformMat.postRotate(rotateZ, 0, 0, 1);
        transformMat.postTranslate(position.x, position.y, 0);
        // Path animations skip centering; otherwise the unit shifts by half the total block size
        // plus the anchor. With baseScale 1, canvas 1000x500 and anchor (0.5, 0.5), the anchor
        // part is (-1, -0.5).
        if (!isPath) {
            transformMat.postTranslate(-totalWidth / 2 + -baseScale * 2 * anchorTranslation.x, -totalHeight / 2 + -unitScale * 2 * canvasHeight * anchorTranslation.y, 0);
        }
        transformMat.postRotate(baseRotation, 0, 0, 1);
        // positionScale scales only the base location, while animator translation is added
        // unscaled.
        transformMat.postTranslate(translation.x + basePosition.x * positionScale.x, translation.y + basePosition.y * positionScale.y, 0);
        return transformMat.getM();
    }

    public float getWidth() {
        return width;
    }

    public boolean hasTexture() {
        return textureID != 0;
    }

    public boolean isDead(long playTime) {
        // Needs a running start time and a nonzero lifetime; e.g. lifeTime 48 at frameTime 41 dies
        // once more than 1968 ms have passed since start.
        return startTime > 0 && lifeTime > 0 && (playTime - startTime) > lifeTime * frameTime;
    }

    public void rotateX(float rotateX) {
        this.rotateX -= rotateX;
    }

    public void rotateY(float rotateY) {
        this.rotateY -= rotateY;
    }

    public void rotateZ(float rotateZ) {
        this.rotateZ -= rotateZ;
    }

    public void scale(float vx, float vy) {
        // Multiplies rather than sets, so several animators' scales compound within one frame.
        scale.set(scale.x * vx, scale.y * vy);
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setAnchorTranslation(float dx, float dy) {
        this.anchorTranslation.set(dx, dy);
    }


    public void setAnimation(TextAnimation animation) {
        if (!hasTexture()) {
            return;
        }
        // Records the animation even when the index filters below skip it, so clone replays the
        // full list.
        if (!animations.contains(animation)) {
            animations = new ArrayList<>(animations);
            animations.add(animation);
        }
        // Parity filters: odd-only skips even indices, even-only skips odd ones.
        if (animation.applyOddOnly && index % 2 == 0) {
            return;
        }
        if (animation.applyEvenOnly && index % 2 == 1) {
            return;
        }
        if (!animation.exceptIndices.isEmpty() && animation.exceptIndices.contains(index)) {
            return;
        }
        if (!animation.applyIndices.isEmpty() && !animation.applyIndices.contains(index)) {
            return;
        }
        if (animation.animationType.isPath()) {
            // A path animation switches off centering in getTransformMat and the per-frame
            // setPosition in update for the whole unit.
            isPath = true;
        }
        TextAnimator animator = new TextAnimator(this, animation);
        if (animation.individualCharAnimation && !animation.animationType.isPath()) {
            // Per-character timing: the animator receives this unit's index as its sequence.
            animator.setSequence(index);
        }
        animators.add(animator);
        if (shouldDie && animation.keyFrames.size() > 0) {
            // lifeTime becomes the largest last-keyframe frame among the applied animations.
            lifeTime = Math.max(lifeTime, animation.keyFrames.get(animation.keyFrames.size() - 1).frame);
        }

    }

    public void setAnimations(List<TextAnimation> animationList) {
        if (!hasTexture()) {
            return;
        }
        // Takes the caller's list as is, so setAnimation finds each entry present and does not
        // copy it; animators are appended to any existing ones.
        animations = animationList;
        for (TextAnimation animation : animationList) {
            setAnimation(animation);
        }
    }

    public void setFrameTime(int frameRateLimit) {
        // Integer milliseconds per frame, e.g. 30 gives 33; a limit of 0 throws
        // ArithmeticException.
        frameTime = 1000 / frameRateLimit;
    }

    public void setGrayscale(float grayscale) {
        this.grayscale = grayscale;
    }

    public void setPosition(float x, float y) {
        position.set(x, y);
    }

    public void setPositionScale(float x, float y) {
        positionScale.set(x, y);
    }

    public void setSpace(float x, float y) {
        spaceX = x;
        spaceY = y;
    }

    public void setTotalHeight(float totalHeight) {
        this.totalHeight = totalHeight;
    }

    public void setTotalWidth(float totalWidth) {
        this.totalWidth = totalWidth;
    }

    public void setVisibility(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public boolean shouldDie() {
        return shouldDie;
    }

    public void translate(float dx, float dy) {
        // Accumulates, so translations from several animators add up within one frame.
        translation.set(translation.x + dx, translation.y + dy);
    }

    public void update(long playTime, float fps, float fallSpeed) {
        // A pending start takes the first update's play time, so all animators share one start
        // time.
        if (startTime == -1) {
            startTime = playTime;
            for (TextAnimator animator : animators) {
                animator.start();
            }
        }
        resetTransforms();
        for (TextAnimator animator : animators) {
            if (animator.isStarted()) {
                animator.animate(playTime, frameTime, fps);
            }
        }
        if (!isPath && isIndividual) {
            setPosition(fps, fallSpeed);
        }
    }


    public void startAnimations() {
        startTime = -1;
    }

    public void startAnimations(long startTime) {
        // Starts at once with an explicit time, bypassing the -1 pending state.
        this.startTime = startTime;
        for (TextAnimator animator : animators) {
            animator.start(startTime);
        }
    }
}
