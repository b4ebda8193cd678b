/*
 * Draws a translucent white overlay over the view and erases a soft-edged circle or horizontal
 * band from it to show where the blur stays in focus. The user drags to move that zone and pinches
 * to resize it. Its position and size are kept as fractions of the view size.
 * setGalleryBlurEffectModel loads them from a model, flipping y. dispatchTouchEvent updates them
 * and invalidates, and onDraw renders them. When the finger lifts, a copy of the model with y
 * flipped back goes to the presenter through the controller. Touch is ignored until setupMC runs,
 * and nothing is drawn until a model is set.
 */
package com.linecorp.sodacam.android.gallery.galleryend.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.linecorp.sodacam.android.gallery.galleryend.model.GalleryViewModel;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryBlurEffectModel;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryBlurEffectType;

import unnamed.DensityUtils;
import unnamed.GalleryController;
import unnamed.LoggerFactory;
import unnamed.TaggedLogger;

public class BlurOutFocusView extends View {
    static {
        TaggedLogger logger = LoggerFactory.DEFAULT;
        DensityUtils.dp(10.0f);
    }

    /**
     * Clamp range for circleRadius as a fraction of view width; on a 1000px-wide view, 0.22 draws
     * a 220px radius.
     */
    private static final float CIRCLE_MIN_SIZE = 0.22f;
    private static final float CIRCLE_MAX_SIZE = 0.7f;
    /**
     * Clamp range for linearOffset, the band's half-height, which onDraw scales by view height.
     */
    private static final float LINEAR_MIN_WIDTH = 0.15f;
    private static final float LINEAR_MAX_WIDTH = 0.45f;

    /**
     * A single-finger move must pass this many pixels on either axis from the down point to drag;
     * a move of 15px in x and 25px in y passes because 25 > 20.
     */
    private static final float touchSlop = 20.0f;

    /**
     * Its type selects circle or line handling throughout; it is replaced by a copy in
     * setGalleryBlurEffectModel.
     */
    GalleryBlurEffectModel galleryBlurEffectModel = new GalleryBlurEffectModel();

    /**
     * 원형일 경우. view width 와 height 가 1일 때 원의 중심.
     */
    private PointF circleCenter = new PointF();
    /**
     * 원형일 경우. view width 가 1일 때 원의 radius.
     */
    private float circleRadius = 0;

    /**
     * 선형일 경우. view width 와 height 가 1일 때 zone 의 중심.
     */
    private PointF linearCenter = new PointF();
    /**
     * 선형일 경우. zone Top.
     */
    private PointF linearTop = new PointF();
    /**
     * 선형일 경우. view height 가 1일 때 zone 의 절반 높이.
     */
    private float linearOffset = 0;

    // state
    private boolean touchEnabled = false;
    /**
     * Set only by setGalleryBlurEffectModel, so onDraw draws nothing before a model arrives.
     */
    private boolean drawEnabled = false;

    private Activity owner;
    /**
     * Used at ACTION_UP/CANCEL; setupMC sets it in the same call that enables touch, so no event
     * reaches that use before it is set.
     */
    private GalleryController effectCallback;

    // runtime
    private RectF circleBounds = new RectF();
    private RectF linearBounds = new RectF();
    /**
     * Reused every frame to map the unit-space gradients onto the current bounds.
     */
    private Matrix radialMatrix;
    private Matrix linearMatrix;

    /**
     * Both gradients are defined in unit space (radius 1, or y from 0 to 1), so they are built
     * once and only rescaled by applyShader.
     */
    private RadialGradient radialShader;
    private LinearGradient linearShader;

    /**
     * These paints use DST_OUT (set in init), so drawing with them removes overlay instead of
     * adding colour.
     */
    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Paint linearPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

    ValueAnimator alphaAnimator = ValueAnimator.ofInt(0x00C4);
    Handler handler = new Handler();

    /**
     * Cancels any running overlay-alpha animation, then restores full overlay alpha and redraws.
     */
    private void resetOverlayAlpha() {
        alphaAnimator.cancel();
        overlayPaint.setAlpha(0xC4);
        invalidate();
    }

    GestureDetector.SimpleOnGestureListener gestureListener = new BlurGestureListener(this);

    final GestureDetector gestureDetector = new GestureDetector(owner, gestureListener);

    /**
     * True after one of two fingers lifts, so the remaining finger neither drags nor moves the
     * center on release; cleared by the next ACTION_DOWN.
     */
    private boolean pointerLifted = false;
    private float lastPointerDistance;
    private float downX;
    private float downY;
    private boolean pinching;

    /**
     * Scratch arrays reused by pointerDistance so no allocation happens on each move.
     */
    private float[] pointerXs = new float[2];
    private float[] pointerYs = new float[2];

    public BlurOutFocusView(Context context) {
        super(context);
        init();//공통 init 호출
    }

    public BlurOutFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BlurOutFocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        overlayPaint.setColor(Color.WHITE);
        overlayPaint.setAlpha(0xc4);

        radialMatrix = new Matrix();
        linearMatrix = new Matrix();

        circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        linearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        int[] colorsRadial = {Color.BLACK, Color.BLACK, Color.TRANSPARENT};
        int[] colorsLinear = {Color.BLACK, Color.BLACK, Color.TRANSPARENT};
        float[] posRadial = {0.f, 0.65f, 1f};
        float[] posLinear = {0f, 0.45f, 1f};
        radialShader = new RadialGradient(0, 0, 1, colorsRadial, posRadial, Shader.TileMode.CLAMP);
        linearShader = new LinearGradient(0, 0, 0, 1, colorsLinear, posLinear, Shader.TileMode.MIRROR);

    }

    /**
     * Pixel distance between the first two pointers; with one pointer, slot 1 keeps its earlier
     * value. For (100,100) and (400,500), dx is -300 and dy is -400, giving 500.
     */
    private float pointerDistance(MotionEvent ev) {
        int pointerCount = Math.min(ev.getPointerCount(), 2);
        for (int i = 0; i < pointerCount; i++) {
            pointerXs[i] = ev.getX(i);
            pointerYs[i] = ev.getY(i);
        }

        float dx = pointerXs[0] - pointerXs[1];
        float dy = pointerYs[0] - pointerYs[1];
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false means the view does not claim the gesture, so it gets no further events
        // of it.
        if(!touchEnabled) {
            return false;
        }

        int action = ev.getActionMasked();

        // The gesture detector sees every event before this view's own handling below.
        gestureDetector.onTouchEvent(ev);
        switch (action) {
            // A pinch starts only with exactly two pointers down, and the baseline distance is
            // recorded so later moves use the change from it.
            case MotionEvent.ACTION_POINTER_DOWN:
                pinching = true;
                int secondPointerIndex = ev.getPointerId(1);
                if (ev.getPointerCount() == 2) {
                    lastPointerDistance = pointerDistance(ev);
                    break;
                } else {
                    pinching = false;
                }
                break;
            // A new gesture clears both flags and records the start point for the slop test.
            case MotionEvent.ACTION_DOWN:
                pinching = false;
                pointerLifted = false;

                downX = ev.getX();
                downY = ev.getY();

                int pointerId = ev.getPointerId(0);
                break;

            // Lifting one of two fingers ends the pinch and marks the gesture so the remaining
            // finger is not treated as a drag.
            case MotionEvent.ACTION_POINTER_UP:
                pinching = false;
                pointerLifted = true;
                break;

            case MotionEvent.ACTION_MOVE:
                if (pinching) {


                    // handle pinch, scale blur out
                    if (ev.getPointerCount() != 2) {
                        break;
                    }

                    // Every pinch step restores full overlay alpha before resizing.
                    resetOverlayAlpha();
                    if (galleryBlurEffectModel.type == GalleryBlurEffectType.CIRCLE) {
                        float distance = pointerDistance(ev);
                        // The change is normalized by width: on a 1000px view, going from 500 to
                        // 550 adds 0.05 to the radius, then the radius is clamped to [0.22, 0.7].
                        float delta = (distance - lastPointerDistance) / getWidth();
                        lastPointerDistance = distance;

                        circleRadius += delta;

                        circleRadius = Math.min(CIRCLE_MAX_SIZE, circleRadius);
                        circleRadius = Math.max(CIRCLE_MIN_SIZE, circleRadius);
                    }
                    else if (galleryBlurEffectModel.type == GalleryBlurEffectType.LINE) {
                        float distance = pointerDistance(ev);
                        // Same width-based change, but it is added to the half-height that onDraw
                        // scales by view height.
                        float delta = (distance - lastPointerDistance) / getWidth();
                        lastPointerDistance = distance;

                        linearOffset += delta;
                        linearOffset = Math.min(LINEAR_MAX_WIDTH, linearOffset);
                        linearOffset = Math.max(LINEAR_MIN_WIDTH, linearOffset);
                    }
                    invalidate();
                } else {
                    // After a finger lift, the remaining finger does not move the center until a
                    // new gesture starts.
                    if (pointerLifted) {
                        break;
                    }
                    float moveX = ev.getX();
                    float moveY = ev.getY();

                    float distX = Math.abs(moveX - downX);
                    float distY = Math.abs(moveY - downY);

                    // Moves within the slop on both axes are ignored here, though a release still
                    // moves the center below.
                    if (!(distX > touchSlop || distY > touchSlop)) {
                        break;
                    }

                    // handle drag
                    updateCenter(ev);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float upX = ev.getX();

                // A one-finger gesture, even a tap, puts the center at the release point. After a
                // pinch lift, the delayed reset is scheduled instead.
                if (!pointerLifted) {
                    updateCenter(ev);
                } else {
                    scheduleDelayedReset();
                }

                // callback
                GalleryBlurEffectModel model = new GalleryBlurEffectModel(galleryBlurEffectModel);
                // The presenter gets a copy carrying this view's values with every y converted by
                // 1 - y, so the view's own model is unchanged.
                model.circleCenter.x = circleCenter.x;
                model.circleCenter.y = circleCenter.y;
                model.circleCenter.y = 1 - model.circleCenter.y; // view 의 쿠디와 이펙트의 쿠디의 y축은 서로 뒤집어짐.

                model.circleRadius = circleRadius;
                model.linearCenter.x = linearCenter.x;
                model.linearCenter.y = linearCenter.y;
                model.linearCenter.y = 1 - model.linearCenter.y;

                // The top is center minus offset in view space before flipping; center 0.5 and
                // offset 0.2 give 0.3, reported as 0.7.
                model.linearTop.x = linearCenter.x;
                model.linearTop.y = linearCenter.y - linearOffset;
                model.linearTop.y = 1 - model.linearTop.y;
                effectCallback.getPresenter().applyBlurEffect(model);

                // Clears the pinch so the next gesture starts as a drag unless a second pointer
                // goes down.
                pinching = false;
                break;
        }

        return true;
    }

    /**
     * Converts the event position to fractions of the view size. y is capped at the view height,
     * so centerY is at most 1; x is not capped. On a 1000x800 view, a release at (300,900) gives
     * circle center (0.3, 1.0). Line mode uses only y and fixes x at 0.5.
     */
    private void updateCenter(MotionEvent ev) {
        resetOverlayAlpha();

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // move : 중심점 업데이트
        float upX = ev.getX();
        float upY = Math.min(ev.getY(), viewHeight);

        if (galleryBlurEffectModel.type == GalleryBlurEffectType.CIRCLE) {
            // circleCenter 업데이트
            float centerX = upX / viewWidth;
            float centerY = upY / viewHeight;
            circleCenter.x = centerX;
            circleCenter.y = centerY;

        } else if (galleryBlurEffectModel.type == GalleryBlurEffectType.LINE) {
            // linearCenter 업데이트
            float centerY = upY / viewHeight;

            linearTop.x = 0.5f;
            // linearTop is kept in step in view space, though onDraw reads only linearCenter and
            // linearOffset.
            linearTop.y = centerY - linearOffset;

            linearCenter.x = 0.5f;
            linearCenter.y = centerY;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!drawEnabled) {
            return;
        }

        // The offscreen layer makes DST_OUT erase only the overlay drawn in it; restoreToCount
        // composites the result onto the view.
        int layer = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);

        // alpha overlay
        canvas.drawPaint(overlayPaint);

        // 그리기
        if (galleryBlurEffectModel.type.isCircle()) {
            // Radius in pixels comes from width. Bounds are built at the origin and the canvas is
            // moved so the oval is centered on circleCenter; width 1000 and radius 0.3 give 300px
            // and 600x600 bounds.
            float currentRadius = getWidth() * circleRadius;
            circleBounds.set(0, 0, 2 * currentRadius, 2 * currentRadius);

            // The unit radial shader stretches over the bounds: the inner 65% erases fully, fading
            // to no erasure at the rim.
            applyShader(radialMatrix, radialShader, circleBounds, circlePaint);

            float centerX = circleCenter.x * getWidth();
            float centerY = circleCenter.y * getHeight();
            canvas.translate(centerX - currentRadius, centerY - currentRadius);

            canvas.drawOval(circleBounds, circlePaint);
            // The translation is undone before the layer is restored.
            canvas.translate(-centerX + currentRadius, -centerY + currentRadius);

        } else if (galleryBlurEffectModel.type.isLinear()) {
            int width = getWidth();
            // The band's half-height in pixels; bounds reach two widths left and right, so the
            // band spans the whole width.
            int height = (int) (getHeight() * linearOffset);
            linearBounds.set(-2 * width, -height, 2 * width, height);

            // The gradient is scaled to the band's half-height and mirrored about its center line:
            // it erases fully within 0.45 of the half-height and fades out at the edges.
            applyShader(radialMatrix, linearShader, linearBounds, linearPaint);

            linearMatrix.reset();

            float centerX = getWidth() * linearCenter.x;
            float centerY = getHeight() * linearCenter.y;

            // Moves the band's center line to linearCenter before drawing.
            canvas.translate(centerX, centerY);
            canvas.drawRect(linearBounds, linearPaint);
            canvas.translate(-centerX, -centerY);
        }

        canvas.restoreToCount(layer);
    }

    public void setTouchRect(Rect touchRect) {
    }

    /**
     * Copies the incoming model and converts its y values with 1 - y. Half-height is the absolute
     * y gap between center and top; 0.5 and 0.7 give 0.2. This also enables drawing but does not
     * invalidate.
     */
    public void setGalleryBlurEffectModel(GalleryBlurEffectModel model) {
        this.galleryBlurEffectModel = new GalleryBlurEffectModel(model);

        circleCenter.x = galleryBlurEffectModel.circleCenter.x;
        circleCenter.y = galleryBlurEffectModel.circleCenter.y;
        circleCenter.y = 1-circleCenter.y; // 원래 y 를 반전 시킨 것

        circleRadius = galleryBlurEffectModel.circleRadius;

        linearCenter.x = galleryBlurEffectModel.linearCenter.x;
        linearCenter.y = galleryBlurEffectModel.linearCenter.y;
        linearCenter.y = 1 - linearCenter.y;

        linearOffset = Math.abs(galleryBlurEffectModel.linearCenter.y - galleryBlurEffectModel.linearTop.y);
        drawEnabled = true;
    }

    /**
     * Stores the controller and enables touch; the view model argument is not stored.
     */
    public void setupMC(GalleryViewModel mGalleryVM, GalleryController effectCallback) {
        this.effectCallback = effectCallback;
        touchEnabled = true;
    }

    /**
     * Restores overlay alpha at once and posts a ResetRunnable on the handler to run 100 ms later.
     */
    public void scheduleDelayedReset() {
        resetOverlayAlpha();

        handler.postDelayed(new ResetRunnable(this), 100);
    }

    /**
     * Maps a unit-space shader onto the bounds: translate to their center, then scale by half the
     * width and height about that center. For bounds (0,0,600,600), a radius-1 gradient becomes
     * radius 300 centered at (300,300).
     */
    private void applyShader(Matrix matrix, Shader shader, RectF targetBound, Paint targetPaint) {
        matrix.reset();
        matrix.postTranslate(targetBound.centerX(), targetBound.centerY());
        matrix.postScale(targetBound.width() / 2.f, targetBound.height() / 2.f, targetBound.centerX(), targetBound.centerY());
        shader.setLocalMatrix(matrix);
        targetPaint.setShader(shader);
    }
}
