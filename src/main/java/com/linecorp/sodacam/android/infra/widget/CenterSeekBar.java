/*
 * A horizontal slider whose zero sits at the center, with raw values running from -getMaxInner()
 * to +getMaxInner(). A band of V_UNIT ticks on each side of zero snaps to zero. A touch move maps
 * the finger's x across trackRect to a raw value, setTickedProgress clamps and stores it, and
 * getEffectiveProgress removes the band so callers see values from -max to +max. onLayout fixes
 * the track geometry, and onDraw recomputes the thumb, the center mark and the filled segment from
 * normalizedProgress on every frame. A label with the effective value shows during touches and is
 * hidden one second after the touch ends.
 */
package com.linecorp.sodacam.android.infra.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fendezo.soda.android.R;

import unnamed.DensityUtils;

public class CenterSeekBar extends View {

    // ticks around the center that snap to zero
    private static final int V_UNIT = 3;

    /**
     * onStartTracking fires on touch down, and onStopTracking fires on touch up or on any other
     * action that is not a move.
     */
    public interface SeekListener {

        void onProgressChanged(CenterSeekBar seekBar, int progress, boolean fromUser);

        void onStartTracking(CenterSeekBar seekBar);

        void onStopTracking(CenterSeekBar seekBar);
    }

    public static class NoOpSeekListener implements SeekListener {

        @Override
        public void onProgressChanged(CenterSeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTracking(CenterSeekBar seekBar) {
        }

        @Override
        public void onStopTracking(CenterSeekBar seekBar) {
        }
    }

    /**
     * A shared no-op listener keeps listener from being null. setOnSeekBarChangeListener falls
     * back to it when it is given null.
     */
    private static final SeekListener DEFAULT_LISTENER = new NoOpSeekListener();

    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Drawable thumbDrawable;

    private Drawable centerDrawable;


    /**
     * trackRect holds the exact float geometry that touch mapping and thumb placement read.
     * backgroundRect is the same rectangle rounded out to whole pixels for drawing.
     */
    private RectF trackRect = new RectF();
    private RectF progressRect = new RectF();
    private Rect thumbRect = new Rect();
    private Rect centerRect = new Rect();
    private RectF backgroundRect = new RectF();

    private float trackHeight;

    private float cornerRadius;


    /**
     * Horizontal inset of the track; onLayout adds another 2 dp, so the track starts 13.5 dp from
     * each side.
     */
    private float trackInset;

    /**
     * Set by touch handling and cleared by hideLabelTask; onDraw reads it to decide whether to
     * draw the label.
     */
    boolean showLabel;

    private SeekListener listener = DEFAULT_LISTENER;

    private int max = 100;

    /**
     * Set only through setTickedProgress, which leaves it at 0 or with a magnitude from V_UNIT + 1
     * to getMaxInner() at the time of the call.
     */
    private int tickedProgress = 0;

    /**
     * Holds tickedProgress / getMaxInner(), in -1..1, as recomputed by updateNormalizedProgress;
     * layoutDrawables reads only this value.
     */
    private float normalizedProgress = 0;

    public CenterSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public CenterSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, and
     * hideLabelTask runs there.
     */
    private Handler handler = new Handler();
    private Runnable hideLabelTask = new Runnable() {

        @Override
        public void run() {
            showLabel = false;
            invalidate();
        }
    };

    private void initPaints() {
        trackHeight = DensityUtils.dpToPx(2.0f);
        cornerRadius = DensityUtils.dpToPx(1.0f);
        thumbDrawable = getResources().getDrawable(R.drawable.filter_handle_slider_strength_black);
        centerDrawable = getResources().getDrawable(R.drawable.edit_image_slider_center);
        trackInset = DensityUtils.dpToPx(11.5f);


        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(0x332C2C2C);

        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(0xFF2C2C2C);


        labelPaint.setColor(0xFF2C2C2C);
        labelPaint.setTextSize(DensityUtils.dpToPx(14.0f));
        labelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        labelPaint.setTextAlign(Paint.Align.CENTER);


    }


    /**
     * roundOut floors the left and top edges and ceils the right and bottom edges, so the filled
     * areas start and end on whole pixels.
     */
    private void snapToPixels(RectF bounds) {
        Rect dst = new Rect();
        bounds.roundOut(dst);
        bounds.set(dst);
    }

    private void updateProgressFromTouch(MotionEvent event) {
        showLabel = true;
        float x = event.getX();
        float dx = x - trackRect.left;

        // Positions past either end clamp to 0 or 1. Example with max 100: track left 40, width
        // 400, x 340 gives dx 300, trackProgress 0.75, (0.75 * 2 - 1) * 103 = 51.5, rounded to 52.
        float trackProgress = Math.min(1, Math.max(dx / trackRect.width(), 0));
        int newProgress = Math.round((trackProgress * 2 - 1) * getMaxInner());

        setTickedProgress(newProgress, true);
    }

    private void updateNormalizedProgress() {
        // Guards the division when max + V_UNIT is 0.
        if (getMaxInner() == 0) {
            normalizedProgress = 0;
        } else {
            normalizedProgress = ((float) tickedProgress / getMaxInner());
        }
    }

    private void layoutDrawables() {
        // Maps -1..1 onto 0..1 along the track: -1 is the left end, 0 the middle and 1 the right
        // end. The thumb is centered on that x and vertically centered in the view.
        float progressOffset = (normalizedProgress + 1) / 2;

        int x = (int) (trackRect.left + trackRect.width() * progressOffset - thumbDrawable
                .getIntrinsicWidth() / 2);
        int y = (getHeight() - thumbDrawable.getIntrinsicHeight()) / 2;
        thumbRect.set(x, y, x + thumbDrawable.getIntrinsicWidth(),
                y + thumbDrawable.getIntrinsicHeight());
        thumbDrawable.setBounds(thumbRect);

        // The center mark is centered on the whole view, not on trackRect. It lines up with the
        // track's middle because the insets are equal on both sides.
        x = (getWidth() - centerDrawable.getIntrinsicWidth()) / 2;
        y = (getHeight() - centerDrawable.getIntrinsicHeight()) / 2;
        centerRect.set(x, y, x + centerDrawable.getIntrinsicWidth(),
                y + centerDrawable.getIntrinsicHeight());
        centerDrawable.setBounds(centerRect);

        progressRect.setEmpty();
        int middle = (int) (trackRect.left + trackRect.width() / 2);
        float top = trackRect.top;
        float bottom = trackRect.bottom;
        // ph is a signed half-width. With width 400 and normalizedProgress -0.5, ph is -100, so
        // the fill runs from middle - 100 to middle. A value of exactly 0 leaves progressRect
        // empty.
        float ph = normalizedProgress * trackRect.width() / 2f;

        if (normalizedProgress > 0) {
            progressRect.set(middle, top, ph + middle, bottom);
        } else if (normalizedProgress < 0) {
            progressRect.set(ph + middle, top, middle, bottom);
        }
        snapToPixels(progressRect);

    }

    public void notifyDragStart() {
        listener.onStartTracking(this);

    }

    /**
     * Touch down only shows the label and notifies the start; progress does not change until the
     * first move event.
     */
    public void handleTouchDown(MotionEvent event) {
        showLabel = true;
        notifyDragStart();
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        thumbDrawable.setHotspot(x, y);
    }

    public void notifyDragStop() {
        listener.onStopTracking(this);
        scheduleLabelHide();
    }

    /**
     * Removing the pending task before posting restarts the one-second wait, so repeated stops
     * leave a single pending hide.
     */
    private void scheduleLabelHide() {
        handler.removeCallbacks(hideLabelTask);
        handler.postDelayed(hideLabelTask, 1000);
    }

    /**
     * Progress without the center dead zone.
     */
    public int getEffectiveProgress() {
        // Examples: a raw value of 52 gives 49, -10 gives -7, and 3 gives 0.
        if (Math.abs(tickedProgress) <= V_UNIT) {
            return 0;
        } else {
            return tickedProgress + (tickedProgress > 0 ? -V_UNIT : V_UNIT);
        }
    }

    /**
     * 물리적으로 최대 progress
     */
    public int getMaxInner() {
        return max + V_UNIT;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        thumbDrawable.jumpToCurrentState();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Geometry is recomputed on every draw, so progress changes only need invalidate(). The
        // drawing order puts the thumb on top of the track, the fill and the center mark.
        layoutDrawables();
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
        canvas.drawRect(progressRect, progressPaint);
        centerDrawable.draw(canvas);
        thumbDrawable.draw(canvas);

        if (showLabel) {
            String s = Integer.toString(getEffectiveProgress());
            canvas.drawText(s, 0, s.length(), thumbRect.centerX(), thumbRect.top
                    - DensityUtils.dpToPx(-10.0f), labelPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The track is trackHeight tall and vertically centered in the view.
        float lineY = (getHeight() / 2f) - (trackHeight / 2f);
        float trackLeft = trackInset + DensityUtils.dpToPx(2.0f);
        trackRect.set(trackLeft, lineY, getWidth() - trackLeft, lineY + trackHeight);
        backgroundRect.set(trackLeft, lineY, getWidth() - trackLeft, lineY + trackHeight);
        snapToPixels(backgroundRect);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // getAction is unmasked. Every action other than MOVE and DOWN, including CANCEL, reaches
        // notifyDragStop. Returning true keeps the view receiving the rest of the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                updateProgressFromTouch(event);
                break;
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);
                break;
            case MotionEvent.ACTION_UP:
            default:
                notifyDragStop();
                break;
        }
        return true;
    }

    public void setMax(int max) {
        this.max = max;
        // Recomputes normalizedProgress against the new range; the stored raw value is kept as it
        // is.
        updateNormalizedProgress();
    }

    public void setOnSeekBarChangeListener(SeekListener listener) {
        if (listener == null) {
            listener = DEFAULT_LISTENER;
        }
        this.listener = listener;
    }

    public void setTickedProgress(int progress, boolean fromUser) {
        int oldProgress = tickedProgress;
        // The band is checked first, so ±1..±3 become 0 before any clamping. With max 100, 200
        // becomes 103 and -2 becomes 0.
        if (Math.abs(progress) <= V_UNIT) {
            tickedProgress = 0;
        } else if (progress < -getMaxInner()) {
            tickedProgress = -getMaxInner();
        } else if (progress > getMaxInner()) {
            tickedProgress = getMaxInner();
        } else {
            tickedProgress = progress;
        }
        updateNormalizedProgress();
        // An unchanged value sends no callback and no redraw, so several moves within the same
        // tick stay silent.
        if (oldProgress != tickedProgress) {
            // The listener receives the stored tickedProgress, after clamping or zeroing.
            listener.onProgressChanged(this, tickedProgress, fromUser);
            invalidate();
        }
    }

    public void setEffectiveProgress(int progress){
        setEffectiveProgress(progress, false);
    }

    public void setEffectiveProgress(int progress, boolean fromUser) {
        // This is the inverse of getEffectiveProgress: 49 becomes 52, -7 becomes -10, and 0 stays
        // 0. setTickedProgress then clamps the result.
        if (progress == 0) {
            setTickedProgress(0, fromUser);
        } else {
            int sign = (progress >= 0) ? 1 : -1;
            setTickedProgress(progress + V_UNIT * sign, fromUser);
        }
    }
}
