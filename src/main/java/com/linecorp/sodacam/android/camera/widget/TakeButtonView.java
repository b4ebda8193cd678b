package com.linecorp.sodacam.android.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.camera.model.CameraMode;

import unnamed.ResourceUtils;
import unnamed.DensityUtils;

/**
 * Round shutter button. PHOTO draws a filled circle. Video modes draw a progress wedge, then cover
 * its middle with fillPaint so only a ring shows.
 */
public class TakeButtonView extends AppCompatImageView {

  private final Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private float centerX = 0;
  private float centerY = 0;
  private float radius = 0;
  private float strokeWidth = 0;
  private final Rect bounds = new Rect();
  private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Path circlePath = new Path();
  private final RectF arcRect = new RectF();

  private long timerStartTime = 0;
  private long timerDuration = 0;
  private long timerStopTime;

  private TakeButtonMode mode = TakeButtonMode.PHOTO;
  private int fillColor = Color.WHITE;

  /**
   * Groups redraws into at most one posted invalidate per 5 ms while the timer animates.
   */
  private final DelayedInvalidator invalidator = new DelayedInvalidator(5, this);

  public enum TakeButtonMode {
    PHOTO, VIDEO, VIDEO_FULL
  }

  public TakeButtonView(Context context) {
    super(context, null, 0);
    init();
  }

  public TakeButtonView(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    init();
  }

  public TakeButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    strokeWidth=ResourceUtils.getDimension(R.dimen.camera_shutter_stroke);
    photoPaint.setStyle(Paint.Style.STROKE);
    photoPaint.setColor(Color.parseColor("#ffffff"));
    photoPaint.setStyle(Paint.Style.FILL);
    photoPaint.setStrokeWidth(strokeWidth);
    ringPaint.setStyle(Paint.Style.STROKE);
    ringPaint.setColor(Color.parseColor("#ffffff"));
    ringPaint.setStrokeWidth(DensityUtils.dp(4.0f));
    progressPaint.setStyle(Paint.Style.FILL);
    progressPaint.setColor(Color.parseColor("#89d0f1"));
  }

  @Override protected void onDraw(Canvas canvas) {
    if (timerStopTime != 0) {
      // Blink when paused.
      long elapsed = (SystemClock.elapsedRealtime() - timerStopTime) % 1000;
      // Alpha cycles once per second: elapsed 0 gives 1.0, 500 gives 0.3, and 999 gives about 1.0.
      // Alpha therefore dips from 255 to about 76 and back.
      final float modifier = (elapsed <= 500)
          ? (-0.0014f * elapsed) + 1.0f
          : (0.0014f * elapsed) - 0.4f;
      progressPaint.setAlpha((int) (modifier * 255));
    } else {
      progressPaint.setAlpha(255);
    }
    if (mode == TakeButtonMode.PHOTO) {
      canvas.drawCircle(centerX, centerY, (radius - strokeWidth), photoPaint);

    } else {
      final float cx = centerX;
      final float cy = centerY;
      final float br = radius - strokeWidth;
      final float or = radius;

      float progress = 0;
      if (0 != timerDuration) {
        if (0 == timerStopTime) {
          // Progress is a percent of the duration, clamped to 0..100. For example, 1500 ms into a
          // 3000 ms timer gives 50. When paused, the stop time is used instead, so the wedge
          // freezes.
          progress =
              Math.max(0, Math.min(100,
                  (float) ((SystemClock.elapsedRealtime() - timerStartTime) * 100) / timerDuration));
        } else {
          progress = Math.max(0, Math.min(100,
              (float) ((timerStopTime - timerStartTime) * 100) / timerDuration));
        }
      }
      // Redraws keep coming while the timer runs or blinks. They stop once progress reaches 100
      // unpaused, or when there is no timer.
      if ((100 > progress || 0 != timerStopTime) && 0 != timerDuration) {
        invalidator.invalidate();
      }

      arcRect.set(centerX - or, cy - or, cx + or, cy + or);
      final int clipCount = canvas.save();

      circlePath.addCircle(centerX, cy, br, Path.Direction.CW);

      if (mode == TakeButtonMode.VIDEO_FULL) {
        // Draw full-size fill.
        canvas.drawCircle(centerX, cy, radius, fillPaint);
      }
      // Draw progress.
      canvas.drawArc(arcRect, -90, ((progress * 360) / 100), true, progressPaint);

      // Draw a donut by drawing a circle with hole color over the inner circle and then creating
      // a ring.
      canvas.drawCircle(centerX, cy, br, fillPaint);

      circlePath.reset();
      canvas.restoreToCount(clipCount);
    }
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The radius comes from the shorter side, so the circle fits a non-square view. bounds is
    // shifted by the view's visible offset.
    final int s = Math.min(w, h);
    centerX = w / 2f;
    centerY = h / 2f;
    radius = s / 2f;

    Point visibleOffset = ViewUtils.getGlobalVisibleOffset(this);

    float cx = centerX + (0);
    float cy = centerY + (0);
    float r = radius * 1.0f;
    bounds.set((int) (cx - r) + visibleOffset.x,
        (int) (cy - r) + visibleOffset.y,
        (int) (cx + r) + visibleOffset.x, (int) (cy + r) + visibleOffset.y);
  }

  public void setColorWhite(int animateColor) {
    fillColor = animateColor;
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setColor(fillColor);
    invalidate();
  }
  /**
   * Invalidates even when the mode is unchanged.
   */
  public void setMode(TakeButtonMode mode) {
    if (this.mode != mode) {
      this.mode = mode;
    }
    invalidate();
  }

  /**
   * Times share the SystemClock.elapsedRealtime() base. A stop time of 0 means running and nonzero
   * means paused. A duration of 0 draws no progress.
   */
  public void setTimer(long timerStartTime, long timerDuration, long timerStopTime) {
    this.timerStartTime = timerStartTime;
    this.timerDuration = timerDuration;
    this.timerStopTime = timerStopTime;
    invalidator.invalidate();
  }

  /**
   * The camera's video mode draws the progress ring, its photo mode the filled circle.
   */
  public void setMode(CameraMode cameraMode) {
    setMode(cameraMode == CameraMode.VIDEO ? TakeButtonMode.VIDEO : TakeButtonMode.PHOTO);
  }

  /** The shutter's take state, as SodaShutter's take mode sets it. */
  public enum Status {
    NORMAL, CANCELABLE, RECORDING
  }

  private Status status = Status.NORMAL;

  /**
   * Stores the take state. Recording draws the progress ring (a photo button turns into the video
   * ring); going back to normal clears a paused timer so the ring no longer blinks.
   */
  public void setStatus(Status status) {
    this.status = status;
    if (status == Status.RECORDING && mode == TakeButtonMode.PHOTO) {
      mode = TakeButtonMode.VIDEO;
    } else if (status == Status.NORMAL) {
      timerStopTime = 0;
    }
    invalidate();
  }

  public Status getStatus() {
    return status;
  }

  /** Starts the timer at timerStartTime with the duration already set, running (not paused). */
  public void setTimer(long timerStartTime) {
    setTimer(timerStartTime, timerDuration, 0);
  }

  /**
   * Over a full-screen preview (9:16, or high quality; in the light colour mode only high quality)
   * the button keeps a see-through middle and draws the plain ring; otherwise the video button is
   * filled (VIDEO_FULL) with white. The event camera always shows the filled button.
   */
  public void applyFullMode(boolean is916, boolean isHighQuality, boolean isEventCamera, boolean colorLightMode) {
    boolean overPreview = colorLightMode ? isHighQuality : (is916 || isHighQuality);
    boolean filled = isEventCamera || !overPreview;
    setColorWhite(filled ? Color.WHITE : Color.TRANSPARENT);
    if (mode != TakeButtonMode.PHOTO) {
      setMode(filled ? TakeButtonMode.VIDEO_FULL : TakeButtonMode.VIDEO);
    }
  }

  public void animateScale(float scale, long duration) {
    animate().scaleX(scale).scaleY(scale).setDuration(duration).start();
  }
}
