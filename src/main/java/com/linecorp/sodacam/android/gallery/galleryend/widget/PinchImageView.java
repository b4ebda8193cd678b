package com.linecorp.sodacam.android.gallery.galleryend.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * An ImageView whose drawable the user can drag, pinch-zoom, fling and double-tap. A base matrix
 * fits the drawable inside the view less the image margins (whole, or filling that area with
 * setFillParent) and places it by gravity; outerMatrix holds the zoom and pan on top of it, and
 * the view draws with the two combined. On release the scale is pulled back into 1..MAX_SCALE and
 * the edges into the area. The listeners hear the changes that the view makes itself (touch and
 * its own animations), not a matrix set from outside, so two views kept in sync do not echo.
 * GestureListener turns double tap, fling, tap and long press into calls here.
 */
public class PinchImageView extends ImageView {

    public enum Gravity {
        CENTER, BOTTOM
    }

    public interface OnMatrixChangedListener {
        void onMatrixChanged(PinchImageView view);
    }

    public interface MatrixChangedListener extends OnMatrixChangedListener {
    }

    public interface OnScaleChangedListener extends MatrixChangedListener {
    }

    public interface OnPinchListener extends OnMatrixChangedListener {
    }

    static final int PINCH_MODE_FREE = 0;
    static final int PINCH_MODE_SCROLL = 1;
    static final int PINCH_MODE_SCALE = 2;

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;
    private static final long ANIMATION_DURATION = 200L;

    int pinchMode = PINCH_MODE_FREE;
    ValueAnimator scaleAnimator;
    OnClickListener mOnClickListener;
    OnLongClickListener onLongClickListener;

    private final Matrix outerMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF imageMargins = new RectF();
    private final PointF lastMovePoint = new PointF();
    private final PointF scaleCenter = new PointF();
    private final List<OnMatrixChangedListener> matrixChangedListeners = new ArrayList<>();
    private final GestureDetector gestureDetector;
    private OnMatrixChangedListener matrixListener;
    private float scaleBase;
    private Gravity gravity = Gravity.CENTER;
    private boolean fillParent;
    private boolean displayOnly;
    private boolean touchEnabled = true;
    private boolean zoomEnabled = true;
    private boolean dragEnabled = true;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new GestureListener(this));
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Called after every change of the shown matrix, whoever made it; subclasses that draw over
     * the image refresh their layout here.
     */
    protected void onMatrixChanged() {
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyMatrix(false);
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        applyMatrix(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix(false);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        mOnClickListener = l;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        super.setOnLongClickListener(l);
        onLongClickListener = l;
    }

    public void setGravity(Gravity gravity) {
        this.gravity = gravity;
        applyMatrix(false);
    }

    public void setImageMargins(float start, float top, float end, float bottom) {
        imageMargins.set(start, top, end, bottom);
        applyMatrix(false);
    }

    public void setFillParent(boolean fillParent) {
        this.fillParent = fillParent;
        applyMatrix(false);
    }

    public void setDisplayOnly(boolean displayOnly) {
        this.displayOnly = displayOnly;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** The gallery page's name for setTouchEnabled on a photo page that a video page sits beside. */
    public void setVideoTouchEnabled(boolean enabled) {
        setTouchEnabled(enabled);
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /**
     * The gallery locks pinch while a photo waits for confirmation, so confirm mode turns zoom
     * off.
     */
    public void setConfirmMode(boolean confirmMode) {
        zoomEnabled = !confirmMode;
    }

    public void addOnMatrixChangedListener(OnMatrixChangedListener listener) {
        matrixChangedListeners.add(listener);
    }

    public void setOnPinchListener(OnPinchListener listener) {
        matrixListener = listener;
    }

    public void setOuterMatrixChangedListener(MatrixChangedListener listener) {
        matrixListener = listener;
    }

    /**
     * The zoom on top of the fitted size, where 1 means fitted.
     */
    public float getCurrentScale() {
        return getMatrixScale(outerMatrix);
    }

    public Matrix getCurrentMatrix(Matrix out) {
        return copyOuterMatrix(out);
    }

    public Matrix copyDisplayMatrix(Matrix out) {
        return copyOuterMatrix(out);
    }

    /**
     * Copies the zoom and pan into out, or into a new matrix when out is null.
     */
    public Matrix copyOuterMatrix(Matrix out) {
        Matrix result = out != null ? out : new Matrix();
        result.set(outerMatrix);
        return result;
    }

    public void setCurrentMatrix(Matrix matrix, long duration) {
        setOuterMatrix(matrix, duration);
    }

    public void setDisplayMatrix(Matrix matrix, long duration) {
        setOuterMatrix(matrix, duration);
    }

    public void applyOuterMatrix(Matrix matrix, long duration) {
        setOuterMatrix(matrix, duration);
    }

    public void animateTo(Matrix matrix, long duration) {
        setOuterMatrix(matrix, duration);
    }

    /**
     * Shows the matrix at once when duration is 0 or less, otherwise animates to it; a null
     * matrix means no zoom.
     */
    private void setOuterMatrix(Matrix matrix, long duration) {
        Matrix end = new Matrix();
        end.set(matrix);
        if (duration > 0) {
            animateOuterMatrix(end, duration, false);
            return;
        }
        cancelAnimation();
        outerMatrix.set(end);
        applyMatrix(false);
    }

    /**
     * The drawable's bounds as shown now, with the zoom and pan.
     */
    public RectF getCurrentImageRect(RectF out) {
        getBaseImageRect(out);
        outerMatrix.mapRect(out);
        return out;
    }

    /**
     * The drawable's bounds as fitted, without the zoom and pan.
     */
    public RectF getBaseImageRect(RectF out) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            out.setEmpty();
            return out;
        }
        out.set(0f, 0f, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Matrix base = new Matrix();
        getBaseMatrix(base);
        base.mapRect(out);
        return out;
    }

    public void reset() {
        cancelAnimation();
        pinchMode = PINCH_MODE_FREE;
        outerMatrix.reset();
        applyMatrix(false);
    }

    public void animateReset() {
        animateOuterMatrix(new Matrix(), ANIMATION_DURATION, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (displayOnly || !touchEnabled) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            cancelAnimation();
            pinchMode = PINCH_MODE_SCROLL;
            lastMovePoint.set(event.getX(), event.getY());
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            if (zoomEnabled && event.getPointerCount() == 2) {
                cancelAnimation();
                pinchMode = PINCH_MODE_SCALE;
                startScale(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
            }
        } else if (action == MotionEvent.ACTION_POINTER_UP) {
            if (pinchMode == PINCH_MODE_SCALE && event.getPointerCount() == 2) {
                // The finger left behind goes on dragging from where it is.
                int rest = event.getActionIndex() == 0 ? 1 : 0;
                pinchMode = PINCH_MODE_SCROLL;
                lastMovePoint.set(event.getX(rest), event.getY(rest));
            } else if (pinchMode == PINCH_MODE_SCALE && event.getActionIndex() < 2) {
                // One of the pinching pair lifted while two or more stay: the pinch goes on with
                // the first two of those.
                int first = event.getActionIndex() == 0 ? 1 : 0;
                startScale(event.getX(first), event.getY(first), event.getX(2), event.getY(2));
            } else if (pinchMode == PINCH_MODE_SCROLL && event.getActionIndex() == 0) {
                // The dragging finger lifted: the next one goes on dragging from where it is.
                lastMovePoint.set(event.getX(1), event.getY(1));
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (pinchMode == PINCH_MODE_SCROLL) {
                if (dragEnabled) {
                    outerMatrix.postTranslate(event.getX() - lastMovePoint.x, event.getY() - lastMovePoint.y);
                    applyMatrix(true);
                }
                lastMovePoint.set(event.getX(), event.getY());
            } else if (pinchMode == PINCH_MODE_SCALE && event.getPointerCount() >= 2) {
                scale(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Set before the detector sees the release, since a fling acts only in the free mode.
            pinchMode = PINCH_MODE_FREE;
        }
        gestureDetector.onTouchEvent(event);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && (scaleAnimator == null || !scaleAnimator.isRunning())) {
            Matrix end = new Matrix(outerMatrix);
            limitMatrix(end);
            if (!end.equals(outerMatrix)) {
                animateOuterMatrix(end, ANIMATION_DURATION, true);
            }
        }
        return true;
    }

    /**
     * Zooms in to DOUBLE_TAP_SCALE about the tapped point, or back to the fitted size when zoomed
     * in.
     */
    void doubleTap(float x, float y) {
        if (!zoomEnabled) {
            return;
        }
        Matrix end = new Matrix();
        if (getCurrentScale() <= 1f) {
            end.set(outerMatrix);
            float factor = DOUBLE_TAP_SCALE / getCurrentScale();
            end.postScale(factor, factor, x, y);
            limitMatrix(end);
        }
        animateOuterMatrix(end, ANIMATION_DURATION, true);
    }

    /**
     * Glides on by a fifth of the release velocity, stopping at the edges.
     */
    void fling(float velocityX, float velocityY) {
        if (!dragEnabled) {
            return;
        }
        Matrix end = new Matrix(outerMatrix);
        end.postTranslate(velocityX * 0.2f, velocityY * 0.2f);
        limitMatrix(end);
        animateOuterMatrix(end, ANIMATION_DURATION, true);
    }

    /**
     * Anchors a pinch: the image point under the fingers' midpoint stays under it while they
     * move, and the scale follows their distance.
     */
    private void startScale(float x1, float y1, float x2, float y2) {
        scaleBase = getCurrentScale() / distance(x1, y1, x2, y2);
        float[] center = {(x1 + x2) / 2f, (y1 + y2) / 2f};
        Matrix inverse = new Matrix();
        outerMatrix.invert(inverse);
        inverse.mapPoints(center);
        scaleCenter.set(center[0], center[1]);
    }

    private void scale(float x1, float y1, float x2, float y2) {
        float scale = scaleBase * distance(x1, y1, x2, y2);
        outerMatrix.reset();
        outerMatrix.postScale(scale, scale, scaleCenter.x, scaleCenter.y);
        outerMatrix.postTranslate((x1 + x2) / 2f - scaleCenter.x, (y1 + y2) / 2f - scaleCenter.y);
        applyMatrix(true);
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }

    private static float getMatrixScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Pulls the matrix's scale into 1..MAX_SCALE, then its edges into the image area: an image
     * smaller than the area is centred (or set on the bottom with Gravity.BOTTOM), a larger one
     * leaves no gap at the area's edges.
     */
    private void limitMatrix(Matrix matrix) {
        RectF rect = new RectF();
        getBaseImageRect(rect);
        RectF shown = new RectF(rect);
        matrix.mapRect(shown);
        float scale = getMatrixScale(matrix);
        float target = Math.max(1f, Math.min(MAX_SCALE, scale));
        matrix.postScale(target / scale, target / scale, shown.centerX(), shown.centerY());
        shown.set(rect);
        matrix.mapRect(shown);

        RectF area = getImageArea();
        float dx = shown.width() <= area.width() ? area.centerX() - shown.centerX()
                : shown.left > area.left ? area.left - shown.left
                : shown.right < area.right ? area.right - shown.right : 0f;
        float dy = shown.height() <= area.height()
                ? (gravity == Gravity.BOTTOM ? area.bottom - shown.bottom : area.centerY() - shown.centerY())
                : shown.top > area.top ? area.top - shown.top
                : shown.bottom < area.bottom ? area.bottom - shown.bottom : 0f;
        matrix.postTranslate(dx, dy);
    }

    private RectF getImageArea() {
        return new RectF(imageMargins.left, imageMargins.top,
                getWidth() - imageMargins.right, getHeight() - imageMargins.bottom);
    }

    /**
     * Fits the drawable into the image area: whole, or covering it with fillParent; centred
     * across, and centred or on the bottom by gravity.
     */
    private void getBaseMatrix(Matrix out) {
        out.reset();
        Drawable drawable = getDrawable();
        RectF area = getImageArea();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || area.width() <= 0f || area.height() <= 0f) {
            return;
        }
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        float scale = fillParent
                ? Math.max(area.width() / width, area.height() / height)
                : Math.min(area.width() / width, area.height() / height);
        float dx = area.left + (area.width() - width * scale) / 2f;
        float dy = gravity == Gravity.BOTTOM
                ? area.bottom - height * scale
                : area.top + (area.height() - height * scale) / 2f;
        out.setScale(scale, scale);
        out.postTranslate(dx, dy);
    }

    /**
     * Shows the base matrix with the zoom and pan on top; fromUser tells the listeners.
     */
    private void applyMatrix(boolean fromUser) {
        // ImageView's constructor may set a drawable before this class's fields exist.
        if (outerMatrix == null) {
            return;
        }
        getBaseMatrix(drawMatrix);
        drawMatrix.postConcat(outerMatrix);
        setImageMatrix(drawMatrix);
        onMatrixChanged();
        if (!fromUser) {
            return;
        }
        for (OnMatrixChangedListener listener : new ArrayList<>(matrixChangedListeners)) {
            listener.onMatrixChanged(this);
        }
        if (matrixListener != null) {
            matrixListener.onMatrixChanged(this);
        }
    }

    /**
     * Moves outerMatrix to end over duration, value by value.
     */
    private void animateOuterMatrix(Matrix end, long duration, final boolean fromUser) {
        cancelAnimation();
        final float[] start = new float[9];
        final float[] target = new float[9];
        final float[] current = new float[9];
        outerMatrix.getValues(start);
        end.getValues(target);
        scaleAnimator = ValueAnimator.ofFloat(0f, 1f);
        scaleAnimator.setDuration(duration);
        scaleAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            for (int i = 0; i < 9; i++) {
                current[i] = start[i] + (target[i] - start[i]) * fraction;
            }
            outerMatrix.setValues(current);
            applyMatrix(fromUser);
        });
        scaleAnimator.start();
    }

    private void cancelAnimation() {
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
            scaleAnimator = null;
        }
    }
}
