package com.linecorp.sodacam.android.infra.widget.rotatable;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Draws the drawable of an ImageView rotated by the current orientation.
 */
public class RotatableImageHelper implements Rotatable {

    private final ImageView imageView;

    /** : class used by view to animate rotation */
    OrientationAnimator animator;

    private boolean fitToScreen = false;

    // ===========================================================
    // Constructor
    // ===========================================================

    public RotatableImageHelper(ImageView view) {
        this.imageView = view;
        animator = new OrientationAnimator(this.imageView);
    }

    // =========== Methods =========================================================================

    /**
     * Rotate this canvas first to make Children elements rotate before Draw children UI and
     * contents
     */
    public void onDraw(Canvas canvas) {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return; // nothing to draw
        }

        // The drawable's current bounds give the drawn size. The zero check below also guards the
        // divisions in the scale step.
        Rect bounds = d.getBounds();
        int w = bounds.right - bounds.left;
        int h = bounds.bottom - bounds.top;

        if (w == 0 || h == 0) {
            return; // nothing to draw (empty bounds)
        }

        int currentAngle = animator.getCurrentAngle();

        int left = imageView.getPaddingLeft();
        int top = imageView.getPaddingTop();
        int right = imageView.getPaddingRight();
        int bottom = imageView.getPaddingBottom();
        // Content area inside the padding; scaling and rotation are centered on it.
        float cWidth = (float) imageView.getWidth() - left - right;
        float cHeight = (float) imageView.getHeight() - top - bottom;

        // Restoring to this count undoes every transform applied below once drawing ends.
        int saveCount = canvas.getSaveCount();
        canvas.save();

        /** scale to adjust drawable size to view size */
        if (imageView.getScaleType() == ImageView.ScaleType.FIT_CENTER) {
            // Fits the whole drawable. For example, a 200x100 content area with a 400x100 drawable
            // gives 0.5.
            float scale = Math.min(cWidth / w, cHeight / h);
            if (fitToScreen) {
                /** shrink so the rotated drawable still fits when the angle is not a multiple of 90 degrees */
                final int remainder = currentAngle % 90;
                if (remainder != 0) {
                    // Distance to the nearest multiple of 90, in 0..45. At 45 the factor is about
                    // 0.707, and at 30 about 0.805.
                    final float extraSpace = Math.min(Math.abs(remainder), 90 - Math.abs(remainder));
                    scale *= extraSpace * -0.0065085874f + 1.0f;
                }
            }
            canvas.scale(scale, scale, cWidth / 2.0f, cHeight / 2.0f);
        }

        /** move canvas position to center of screen */
        canvas.translate(left + (int) (cWidth / 2), top + (int) (cHeight / 2));

        /** rotate canvas by center position */
        canvas.rotate(-currentAngle);

        /** shift from current position to image center position as image origin is at view top left */
        canvas.translate(-w / 2, -h / 2);

        /** Draw drawable to canvas */
        d.draw(canvas);

        canvas.restoreToCount(saveCount);
    }

    public void setFitToScreenFlag(boolean flag) {
        this.fitToScreen = flag;
    }

    public void setOrientation(int newOrientation, boolean animation) {
        animator.setOrientation(newOrientation, animation);
    }
}
