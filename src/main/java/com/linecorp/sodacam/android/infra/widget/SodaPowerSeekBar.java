/*
 * A horizontal slider view that draws a track, a filled progress part, an optional marker dot at a
 * default position, a thumb drawable and the progress number above the thumb. On a move, the touch
 * x is mapped to a progress between 0 and max, clamped, snapped near the default and reported to
 * the listener. onLayout computes the inset track rectangles, and onDraw places the thumb and dot
 * from percent and defaultValue. seekbarType picks the drawables and colours in init, which
 * setSeekbarType reruns before requesting layout. A delayed task is posted on the handler one
 * second after touch ends or visibility changes.
 */
package com.linecorp.sodacam.android.infra.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.linecorp.sodacam.android.SodaApplication;
import com.fendezo.soda.android.R;

import unnamed.DensityUtils;

public class SodaPowerSeekBar extends View {

    public static class NoOpListener implements SeekListener {
        @Override
        public void onStartTouch(SodaPowerSeekBar seekbar) {
        }

        @Override
        public void onProgressChanged(SodaPowerSeekBar seekbar, int progress, boolean fromUser) {
        }

        @Override
        public void onStopTouch(SodaPowerSeekBar seekbar) {
        }
    }

    public enum SeekbarType {
        WHITE,
        GRAY,
        GRAY_EDIT
    }

    /**
     * One shared do-nothing listener, so listener is never null and callers invoke it without null
     * checks.
     */
    private static final SeekListener NULL = new NoOpListener();

    private Drawable thumb;
    private Drawable dot = null;
    private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF trackRect = new RectF();
    private RectF progressRect = new RectF();
    private Rect thumbRect = new Rect();
    private Rect dotRect = new Rect();
    private RectF backgroundRect = new RectF();

    private int max = 100;
    private int progress = 0;
    /**
     * Fraction of the track that is filled, set only by updatePercent and read by onDraw.
     */
    private float percent = 0f;
    private float cornerRadius;
    private float trackHeight;
    private float thumbInset;

    /**
     * Used as a fraction of the track width for the dot, and multiplied by 100 for snapping
     * whatever max is, so it expects values from 0 to 1.
     */
    private float defaultValue;
    boolean showProgressText;
    SeekbarType seekbarType = SeekbarType.WHITE;
    private SeekListener listener = NULL;
    private Handler handler = new Handler();
    private Runnable hideRunnable = new SodaPowerSeekBarResetTask(this);

    /**
     * A max of zero gives 0 instead of dividing by zero; progress 30 with max 100 gives 0.3.
     */
    private void updatePercent() {
        if (getMaxInner() == 0) {
            percent = 0f;
        } else {
            percent = progress / (float)getMaxInner();
        }
    }

    /**
     * Rounds the rectangle outward to whole pixels, so 10.2..50.7 becomes 10..51, which keeps the
     * progress fill edges crisp.
     */
    private void snapRectToPixels(RectF rc) {
        RectF r = new RectF();
        Rect r2 = new Rect();
        rc.roundOut(r2);
        r.set(r2);
        rc.set(r);
    }

    public interface SeekListener {
        void onStartTouch(SodaPowerSeekBar seekbar);
        void onProgressChanged(SodaPowerSeekBar seekbar, int progress, boolean fromUser);
        void onStopTouch(SodaPowerSeekBar seekbar);
    }

    public SodaPowerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public SodaPowerSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * The constructors call this while seekbarType still holds its WHITE initializer, so other
     * styles apply only after setSeekbarType reruns it.
     */
    private void init() {
        cornerRadius = DensityUtils.dp(1);
        borderPaint.setStyle(Paint.Style.STROKE);

        trackPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStyle(Paint.Style.FILL);

        textPaint.setTextSize(DensityUtils.dp(11));
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint.setTextAlign(Paint.Align.CENTER);

        if (seekbarType == SeekbarType.WHITE) {
            // WHITE uses a 2dp track; the other two types use 1dp.
            trackHeight = DensityUtils.dp(2);
            thumb = getResources().getDrawable(R.drawable.controller_handle_white);
            dot = getResources().getDrawable(R.drawable.controller_dot_white);
            borderPaint.setColor(Color.parseColor("#80000000"));
            trackPaint.setColor(Color.parseColor("#4cffffff"));
            progressPaint.setColor(Color.parseColor("#ffffff"));
            textPaint.setColor(Color.parseColor("#ffffff"));
            thumbInset = DensityUtils.dp(9f);
        } else if (seekbarType == SeekbarType.GRAY_EDIT) {
            thumbInset = DensityUtils.dp(8f);
            // With no dot, onDraw skips both placing and drawing the marker.
            dot = null;
            thumb = getResources().getDrawable(R.drawable.controller_handle_edit_gray);
            trackHeight = DensityUtils.dp(1);
            borderPaint.setColor(Color.parseColor("#4ca9afb2"));
            trackPaint.setColor(Color.parseColor("#4ca9afb2"));
            progressPaint.setColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.soda_text_primary_color));
            textPaint.setColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.soda_text_primary_color));
        } else {
            thumbInset = DensityUtils.dp(8.5f);
            dot = getResources().getDrawable(R.drawable.controller_dot);
            thumb = getResources().getDrawable(R.drawable.controller_handle_gray);
            trackHeight = DensityUtils.dp(1);
            borderPaint.setColor(Color.parseColor("#4ca9afb2"));
            trackPaint.setColor(Color.parseColor("#4ca9afb2"));
            progressPaint.setColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.soda_text_primary_color));
            textPaint.setColor(ContextCompat.getColor(SodaApplication.getContext(), R.color.soda_text_primary_color));
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        // Forwards the hotspot so the thumb drawable's touch feedback follows the finger.
        thumb.setHotspot(x, y);
    }

    /**
     * Only shows the text and notifies the start; progress changes only on a move, so a tap
     * without dragging keeps the value.
     */
    public void handleTouchDown(MotionEvent event) {
        updateTextVisibility();
        notifyStartTouch();
    }

    public float getDefaultFilterValue() {
        return defaultValue;
    }

    public int getEffectiveProgress() {
        return progress;
    }

    public int getMaxInner() {
        return max;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        thumb.jumpToCurrentState();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float percent = this.percent;

        // Centres the thumb on the progress point; with track left 40, width 200, percent 0.5 and
        // thumb width 30 this gives 40 + 100 - 15 = 125.
        int thumbLeft = (int)(trackRect.left + trackRect.width() * percent - thumb.getIntrinsicWidth() / 2);
        int thumbTop = (getHeight() - thumb.getIntrinsicHeight()) / 2;
        thumbRect.set(thumbLeft, thumbTop, thumbLeft + thumb.getIntrinsicWidth(), thumbTop + thumb.getIntrinsicHeight());
        thumb.setBounds(thumbRect);

        if (dot != null) {
            int dotLeft = (int)(trackRect.left + trackRect.width() * defaultValue - dot.getIntrinsicWidth() / 2);
            // The dot sits 7dp above the vertical centre, at the defaultValue fraction of the
            // track.
            int dotTop = (getHeight() - dot.getIntrinsicHeight()) / 2 - DensityUtils.dp(7);
            dotRect.set(dotLeft, dotTop, dotLeft + dot.getIntrinsicWidth(), dotTop + dot.getIntrinsicHeight());
            dot.setBounds(dotRect);
        }

        float top = trackRect.top;
        float bottom = trackRect.bottom;

        progressRect.setEmpty();
        progressRect.set(trackRect.left, top, trackRect.left + trackRect.width() * this.percent, bottom);

        // Only the progress rect is snapped here; backgroundRect was already snapped in onLayout.
        snapRectToPixels(progressRect);

        // Border stroke, then track fill on the same rect, then progress, dot, thumb and text, so
        // each later item paints over the earlier ones.
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, borderPaint);
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, trackPaint);

        canvas.drawRect(progressRect, progressPaint);

        if (dot != null) {
            dot.draw(canvas);
        }

        thumb.draw(canvas);

        if (showProgressText) {
            // The text is centred on the thumb's x, with its baseline 10dp plus thumbInset above
            // the thumb centre.
            String text = Integer.toString(getEffectiveProgress());
            canvas.drawText(text, 0, text.length(),
                    thumbRect.centerX(),
                    thumbRect.centerY() - DensityUtils.dp(10) - thumbInset,
                    textPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centres the track vertically and insets it by thumbInset + 2dp on each side, leaving
        // room for the thumb half that overhangs either end.
        float trackTop = getHeight() / 2.0f - trackHeight / 2.0f;
        float cx = thumbInset + DensityUtils.dp(2);
        trackRect.set(cx, trackTop, getWidth() - cx, trackTop + trackHeight);
        backgroundRect.set(cx, trackTop, getWidth() - cx, trackTop + trackHeight);

        // Only backgroundRect is rounded to whole pixels; trackRect stays fractional for exact
        // touch mapping.
        RectF r = new RectF();
        Rect r2 = new Rect();
        backgroundRect.roundOut(r2);
        r.set(r2);
        backgroundRect.set(r);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        // The raw action is compared, so any action other than down, move or up, including cancel,
        // falls to the default branch and notifies a stop.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);
                break;

            case MotionEvent.ACTION_MOVE:
                updateTextVisibility();
                float realX = event.getX();
                // With track left 22, width 200 and max 100, x = 122 gives 50; x beyond the track
                // yields out-of-range values that setTickedProgress clamps.
                int p = Math.round((realX - trackRect.left) / trackRect.width() * getMaxInner());
                setTickedProgress(p, true);
                break;

            case MotionEvent.ACTION_UP:
                notifyStopTouch();
                break;

            default:
                notifyStopTouch();
                break;
        }

        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }

    public void setDefaultValue(float defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Passes false, so the listener sees the change as not from the user.
     */
    public void setEffectiveProgress(int pp) {
        setEffectiveProgress(pp, false);
    }

    public void setMax(int max) {
        this.max = max;
        updatePercent();
    }

    public void setOnSeekBarChangeListener(SeekListener listener) {
        // A null argument restores the shared no-op listener.
        this.listener = (listener == null) ? NULL : listener;
    }

    public void setSeekbarType(SeekbarType type) {
        this.seekbarType = type;
        // Reapplies drawables and colours, and requests layout because trackHeight and thumbInset
        // feed the rectangles built in onLayout.
        init();
        requestLayout();
    }

    /**
     * Clamps to 0..max first, then may snap to the default, and only then recomputes percent.
     */
    public void setTickedProgress(int progress, boolean fromUser) {
        int oldProgress = this.progress;

        int min = 0;

        if (progress > getMaxInner()) {
            this.progress = getMaxInner();
        } else if (progress < min) {
            this.progress = min;
        } else {
            this.progress = progress;
        }

        // Snap to the default value when close to it.
        if (SeekbarType.GRAY_EDIT != this.seekbarType) {
            // Compares the unclamped argument with defaultValue * 100; with defaultValue 0.5, an
            // argument of 51 gives |50 - 51| = 1 < 2, so progress becomes 50. GRAY_EDIT never
            // snaps.
            if (Math.abs(defaultValue * 100f - progress) < 2) {
                this.progress = Math.round(defaultValue * 100f);
            }
        }

        updatePercent();

        // An unchanged value neither calls the listener nor redraws.
        if (oldProgress != this.progress) {
            listener.onProgressChanged(this, this.progress, fromUser);
            invalidate();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Besides the visibility change, this turns the text on (except for GRAY_EDIT), redraws
        // and restarts the delayed task.
        super.setVisibility(visibility);
        updateTextVisibility();
        invalidate();
        scheduleHide();
    }

    public void notifyStartTouch() {
        listener.onStartTouch(this);
    }

    public void notifyStopTouch() {
        listener.onStopTouch(this);
        scheduleHide();
    }

    public void scheduleHide() {
        // Removing the pending task first keeps at most one queued and restarts the 1000 ms delay
        // on each call.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 1000);
    }

    public void updateTextVisibility() {
        // GRAY_EDIT never shows the progress number; every other type shows it.
        if (this.seekbarType == SeekbarType.GRAY_EDIT) {
            this.showProgressText = false;
        } else {
            this.showProgressText = true;
        }
    }

    /**
     * Both branches make the same call; force is passed on as the fromUser flag to the listener.
     */
    public void setEffectiveProgress(int targetValue, boolean force) {
        if (targetValue == 0) {
            setTickedProgress(0, force);
        } else {
            setTickedProgress(targetValue, force);
        }
    }
}
