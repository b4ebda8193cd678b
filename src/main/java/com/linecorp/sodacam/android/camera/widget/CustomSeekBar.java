/*
 * A slider for an integer progress from 0 to max, with a text popup that floats beside the thumb.
 * A touch goes from onTouchEvent to beginDrag, which records the start point and percent.
 * handleDrag then turns finger travel into a new percent and passes it to setProgress, which
 * clamps it, snaps it to an optional tick and notifies the listener. onDraw places the thumb from
 * percent. Every invalidate re-shows or moves the popup, whose text the listener fills in
 * onPopupCreated. setHighlighted switches the bar between full alpha and a delayed fade back to
 * 0.3, and the popup text fades with it.
 */
package com.linecorp.sodacam.android.camera.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendezo.soda.android.R;

import unnamed.DensityUtils;
import unnamed.ViewHelper;

public class CustomSeekBar extends View {

	/**
	 * onPopupCreated is called on every popup update, not once, so it is where the popup text gets
	 * refreshed.
	 */
	public interface OnSeekBarChangeListener {
		void onProgressChanged(final CustomSeekBar seekBar, final int progress, final boolean fromUser);
		void onPopupCreated(final CustomSeekBar seekBar, final TextView text);
		void onStartTracking(final CustomSeekBar seekBar);
		void onStopTracking(final CustomSeekBar seekBar);
	}

	public static class EmptyOnSeekBarChangeListener implements OnSeekBarChangeListener {
		@Override public void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser) {}
		@Override public void onPopupCreated(CustomSeekBar seekBar, TextView text) {}
		@Override public void onStartTracking(CustomSeekBar seekBar) {}
		@Override public void onStopTracking(CustomSeekBar seekBar) {}
	}

	private static final OnSeekBarChangeListener DEFAULT_LISTENER = new EmptyOnSeekBarChangeListener();
	/**
	 * Sentinel for tickProgress meaning no snapping; setTickProgress(-1) turns snapping off.
	 */
	private static int NO_TICK = -1;

	private float strokeWidth;
	private int inset;
	private float thumbHalfHeight;
	private float thumbHalfWidth;
	private int thumbSize;
	private int popupOffset;
	private boolean filled;
	/**
	 * If the finger moves farther than this across the track axis, handleDrag ignores the move but
	 * the drag does not end.
	 */
	private float touchSlop;
	private boolean dragging;
	private boolean vertical;

	private OnSeekBarChangeListener listener = DEFAULT_LISTENER;

	private Paint progressPaint = new Paint();
	private Paint trackPaint = new Paint();
	private Paint clearPaint = new Paint();
	private RectF trackRect = new RectF();
	private Rect thumbRect = new Rect();
	private Rect thumbClipRect = new Rect();
	private Drawable thumb;

	int primaryColor = 0xffffffff;
	int trackColor = 0x4dffffff;

	private int max = 10;
	private int tickProgress = NO_TICK;
	private int progress = 0;
	/**
	 * progress / max, kept in step by updatePercent; layoutThumb and beginDrag read this, not
	 * progress.
	 */
	private float percent = 0;
	private boolean highlighted = false;

	private ObjectAnimator fadeOutAnimator;
	private ObjectAnimator fadeInAnimator;

	/**
	 * handleDrag adds total travel from this down point to startPercent, so rounding doesn't build
	 * up across move events.
	 */
	PointF touchDownPoint = new PointF();
	float startPercent = 0;

	private PopupWindow popup;
	TextView popupText;

	private final int[] location = new int[2];
	private final int[] popupLocation = new int[2];

	public CustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		ViewHelper.applyDefaults(this);

		setClickable(false);

		touchSlop = DensityUtils.dp(30);

		// Attribute index 1 gives the thumb drawable, falling back to the default icon, and index
		// 0 gives the vertical flag.
		TypedArray taa = context.obtainStyledAttributes(attrs, R.styleable.CustomSeekBar);
		int thumbResourceId = taa.getResourceId(1, R.drawable.take_exposer_icon);
		vertical = taa.getBoolean(0, false);
		taa.recycle();
		strokeWidth = DensityUtils.dp(1.5f);
		inset = DensityUtils.dp(0);
		thumbSize = DensityUtils.dp(30);
		thumb = context.getResources().getDrawable(thumbResourceId);
		popupOffset = DensityUtils.dp(1);

		progressPaint.setStyle(Paint.Style.FILL);
		progressPaint.setColor(primaryColor);
		progressPaint.setShadowLayer(1, 0, 0, 0x66000000);
		trackPaint.setStyle(Paint.Style.FILL);
		trackPaint.setColor(trackColor);
		trackPaint.setShadowLayer(1, 0, 0, 0x66000000);
		clearPaint.setColor(0);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		// Resting alpha is 0.3; setHighlighted raises it to 1 and fadeInAnimator brings it back.
		setAlpha(0.3f);

		thumbHalfHeight = thumb.getIntrinsicHeight() / 2f;
		thumbHalfWidth = thumb.getIntrinsicWidth() / 2f;
		// createPopup also assigns popupText, so it must run before the fade-out animator is bound
		// to popupText.
		popup = createPopup();

		fadeOutAnimator = ObjectAnimator.ofFloat(popupText, "alpha", 0f);
		fadeOutAnimator.setDuration(500);
		// Animates the whole bar back down to 0.3 alpha after a 1500 ms delay. Its start also
		// starts the popup text fade to 0, so both fade over the same 500 ms.
		fadeInAnimator = ObjectAnimator.ofFloat(CustomSeekBar.this, "alpha", 0.3f);
		fadeInAnimator.setDuration(500);
		fadeInAnimator.setStartDelay(1500);
		fadeInAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				fadeOutAnimator.start();
			}

			@Override
			public void onAnimationEnd(Animator animator) {

			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
	}

	private PopupWindow createPopup() {
		popupText = new TextView(getContext());
		popupText.setTypeface(popupText.getTypeface(), Typeface.BOLD);
		popupText.setAlpha(0);
		// The popup is a square of thumbSize, with the text right-aligned and vertically centered.
		popupText.setLayoutParams(new ViewGroup.LayoutParams(thumbSize, thumbSize));
		popupText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		popupText.setTextColor(primaryColor);
		popupText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		popupText.setShadowLayer(DensityUtils.dp(3), 0, 0, 0x26000000);

		PopupWindow popup = new PopupWindow(getContext());
		popup.setBackgroundDrawable(null);
		popup.setContentView(popupText);
		popup.setWidth(thumbSize);
		popup.setHeight(thumbSize);
		popup.setAnimationStyle(android.R.style.Animation_Dialog);
		return popup;
	}

	/**
	 * Turns the view's window position (this.location) into a popup origin. With vertical set, the
	 * popup sits above the view, centered on the thumb's x. Otherwise it sits thumbSize minus
	 * popupOffset to the right of the view's left edge, centered on the thumb's y. E.g. thumbSize
	 * 90, view y 400, thumb centerY 120: popup y = 400 + 120 - 45 = 475.
	 */
	private void computePopupLocation(final int[] location) {
		if (vertical) {
			location[0] = this.location[0] + thumbRect.centerX() - thumbSize / 2;
			location[1] = this.location[1] - (thumbSize + popupOffset);
		} else {
			location[0] = this.location[0] + thumbSize - popupOffset;
			location[1] = this.location[1] + thumbRect.centerY() - thumbSize / 2;
		}
	}

	private void updatePopup() {
		// The constructor's layer setup (ViewHelper.applyDefaults) redraws before init creates the popup.
		if (popup == null || getVisibility() != View.VISIBLE){
			return;
		}

		try {
			popup.getContentView();
			// The listener gets the text view before each positioning, so the shown value is
			// current.
			listener.onPopupCreated(this, popupText);
			// computePopupLocation reads location, so it must be refreshed first.
			getLocationInWindow(location);
			if (popup.isShowing()) {
				computePopupLocation(popupLocation);
				popup.update(popupLocation[0], popupLocation[1], -1, -1);
			} else {
				computePopupLocation(popupLocation);
				popup.showAtLocation(getRootView(), Gravity.NO_GRAVITY, popupLocation[0], popupLocation[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns travel since beginDrag into a percent along the track. When vertical is false, upward
	 * travel counts (dy is down y minus current y) and is divided by track height. E.g. a 200 px
	 * track, the finger 50 px up and a start of 0.4 give 0.65, then round(0.65 * 10) = 7 with max
	 * 10.
	 */
	private void handleDrag(MotionEvent event) {
		float x = event.getX();
		float dx = x - touchDownPoint.x;
		float y = event.getY();
		float dy = touchDownPoint.y - y;

		float offset;
		if (vertical) {
			if (Math.abs(dy) > touchSlop) {
				return;
			}
			offset = dx / trackRect.width();
		} else {
			if (Math.abs(dx) > touchSlop) {
				return;
			}
			offset = dy / trackRect.height();
		}
		float target = startPercent + offset;
		// Clamped to [0,1] before scaling, so a drag can only yield 0..max.
		float capped = Math.max(0, target);
		capped = Math.min(1, capped);
		setProgress(Math.round(capped * getMax()), true);
	}

	private void updatePercent() {
		// Guards the division; with max 0 the thumb rests at the start.
		if (max == 0) {
			percent = 0;
		} else {
			percent = (float) progress / max;
		}
	}

	private void syncPopup() {
		updatePopup();
	}

	/**
	 * Only moves a popup that is already showing; unlike updatePopup it never shows it and never
	 * calls the listener.
	 */
	private void repositionPopup() {
		popup.getContentView();
		try {
			if (popup.isShowing()) {
				getLocationInWindow(location);
				computePopupLocation(popupLocation);
				popup.update(popupLocation[0], popupLocation[1], -1, -1);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Places the thumb at percent along the track and centers it across the track. When vertical
	 * is false, percent 0 is at the bottom: top = track top + height*(1-percent) - half thumb
	 * height. E.g. a track from 0 to 200, percent 0.25 and a 30 px thumb give 150 - 15 = 135.
	 */
	private void layoutThumb() {
		int left, top;
		if (vertical) {
			left = (int) (trackRect.left + trackRect.width() * percent - thumbHalfWidth);
			top = (getHeight() - thumb.getIntrinsicHeight()) / 2;
		} else {
			left = (getWidth() - thumb.getIntrinsicWidth()) / 2;
			top = (int) (trackRect.top + trackRect.height() * (1 - percent) - thumbHalfHeight);
		}
		thumbRect.set(left, top, left + thumb.getIntrinsicWidth(), top + thumb.getIntrinsicHeight());
		thumb.setBounds(thumbRect);
		thumbClipRect.set(thumbRect);
		// Grows the clip by inset on each side; onDraw keeps track drawing out of this area.
		thumbClipRect.inset(-inset, -inset);
	}

	/**
	 * Clamps to 0..max, then snaps to tickProgress when within 1 of it, so with tick 5 both 4 and
	 * 6 become 5. percent is always updated, but the listener and the redraw fire only when the
	 * stored value changes.
	 */
	public void setProgress(int progress, boolean fromUser) {
		int oldProgress = this.progress;
		if (progress < 0) {
			this.progress = 0;
		} else if (progress > max) {
			this.progress = max;
		} else if (tickProgress != NO_TICK && Math.abs(progress - tickProgress) <= 1) {
			// snap to the tick when close enough
			this.progress = tickProgress;
		} else {
			this.progress = progress;
		}

		updatePercent();

		if (oldProgress != this.progress) {
			listener.onProgressChanged(this, this.progress, fromUser);
			invalidate();
		}
	}

	public void startTracking() {
		// dragging gates the handling of ACTION_MOVE and ACTION_UP in onTouchEvent.
		dragging = true;
		listener.onStartTracking(this);
	}

	/**
	 * Sets the flag without the listener callbacks that startTracking and endTracking make.
	 */
	public void setDragging(boolean dragging) {
		this.dragging = dragging;
		invalidate();
	}

	public void endTracking() {
		dragging = false;
		listener.onStopTracking(this);
	}

	public void dismissPopup() {
		if (null == popup) {
			return;
		}
		try {
			if (popup.isShowing()) {
				popup.dismiss();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public int getMax() {
		return max;
	}

	public float getPercent() {
		return percent;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * Records the start point in this view's coordinates, and later moves are measured against it.
	 */
	public void beginDrag(MotionEvent event) {
		startTracking();
		startPercent = percent;
		touchDownPoint.set(event.getX(), event.getY());
	}

	@Override
	public void invalidate() {
		// Every invalidate, including those from setProgress and setMax, shows or moves the popup
		// first.
		syncPopup();
		super.invalidate();
	}

	public void setFilled(boolean filled) {
		this.filled = filled;
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		dismissPopup();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		layoutThumb();

		// When vertical is false, the full track is drawn with progressPaint or trackPaint
		// depending on filled, and the CLEAR paint then erases the thumb's area. With vertical
		// set, only the track segments on either side of the thumb are drawn.
		if (vertical) {
			if (trackRect.left < thumbClipRect.left) {
				canvas.drawRect(trackRect.left, trackRect.top, thumbClipRect.left, trackRect.bottom, progressPaint);
			}
			if (thumbClipRect.right < trackRect.right) {
				canvas.drawRect(thumbClipRect.right, trackRect.top, trackRect.right, trackRect.bottom, progressPaint);
			}
		} else {
			canvas.drawRect(trackRect.left, trackRect.top, trackRect.right, trackRect.bottom, filled? progressPaint : trackPaint);
			canvas.drawRect(thumbClipRect, clearPaint);
		}
		thumb.draw(canvas);

		syncPopup();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		repositionPopup();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (vertical){
			// The track is a line strokeWidth thick through the middle of the view, inset by half
			// the thumb at each end. At 0% and 100% the thumb center lands on the track ends, e.g.
			// h 300 with a 30 px thumb gives a track from 15 to 285.
			float top = h / 2f - strokeWidth / 2;
			float bottom = top + strokeWidth;
			float left = thumbHalfWidth;
			float right = w - thumbHalfWidth;
			trackRect.set(left, top, right, bottom);
		} else {
			float left = w / 2f - strokeWidth / 2;
			float right = left + strokeWidth;
			float top = thumbHalfHeight;
			float bottom = h - thumbHalfHeight;
			trackRect.set(left, top, right, bottom);
		}
		Rect rect = new Rect();
		trackRect.round(rect);
		repositionPopup();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled bar returns false so the touch passes on; otherwise every event returns true,
		// so the rest of the gesture keeps coming here.
		if (!isEnabled()){
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				beginDrag(event);
				break;

			case MotionEvent.ACTION_MOVE:
				if (dragging) {
					handleDrag(event);
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					endTracking();
				}
				invalidate();
				break;

			case MotionEvent.ACTION_UP:
				if (dragging) {
					// The lift position is applied once more before tracking ends, so the final
					// value matches where the finger left.
					handleDrag(event);
					endTracking();
				}
				invalidate();
				break;
		}
		return true;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		if (visibility != VISIBLE){
			dismissPopup();
		}
		super.onVisibilityChanged(changedView, visibility);
	}

	public void setHighlighted(boolean highlighted) {
		// Returning early on no change keeps a running fade from restarting.
		if (this.highlighted == highlighted){
			return;
		}

		this.highlighted = highlighted;

		invalidate();

		// Both animators are cancelled so an older fade can't override the new state.
		fadeInAnimator.cancel();
		fadeOutAnimator.cancel();
		if (highlighted) {
			setAlpha(1);
			popupText.setAlpha(1);
		} else {
			fadeInAnimator.start();
		}
	}

	public void setHighlightedForAWhile() {
		// True then false puts the bar at full alpha and starts the delayed fade at once. The
		// posted updatePopup runs later from the view's message queue.
		setHighlighted(true);
		setHighlighted(false);

		post(new Runnable() {
			@Override
			public void run() {
				updatePopup();
			}
		});
	}

	public void setMax(int max) {
		// Lowers progress to fit the new max without telling the listener.
		this.max = max;
		if (progress > max) {
			progress = max;
		}
		updatePercent();
		invalidate();
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this.listener = listener == null ? DEFAULT_LISTENER : listener;
	}

	public void setOrientation(int degree, boolean animation){}

	public void setTickProgress(int tickProgress) {
		this.tickProgress = tickProgress;
	}

	@Override
	public void setVisibility(int visibility) {
		// Any visibility change first highlights the bar; hiding it also closes the popup.
		setHighlighted(true);
		if (visibility != VISIBLE){
			dismissPopup();
		}
		super.setVisibility(visibility);
	}

	/**
	 * Shows the popup at the thumb (or moves it there when it is already shown).
	 */
	void showPopup() {
		updatePopup();
	}
}
