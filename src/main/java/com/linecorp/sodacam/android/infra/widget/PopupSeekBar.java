/*
 * A SeekBarCompat that shows a PopupWindow over its thumb while progress changes and snaps
 * user-made progress onto segment boundaries. The popup content comes from the listener passed to
 * the dispatch methods, when that listener is a PopupSeekBarListener. The first such dispatch
 * creates the window, and each progress or start-tracking dispatch rebinds the content and moves
 * the window above the thumb using the view's position in its window. Stop tracking and
 * refreshPopup schedule a hide one second later. Detaching, becoming GONE or clearing the listener
 * dismiss the popup at once.
 */
package com.linecorp.sodacam.android.infra.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import unnamed.DensityUtils;

public class PopupSeekBar extends SeekBarCompat {
	private PopupWindow popupWindow;
	/**
	 * Popup placement reads this drawable's bounds, so showPopup does nothing until setThumb has
	 * stored a thumb.
	 */
	private Drawable thumbDrawable2;
	/**
	 * Empty by default, so the snapping loop in setTickedProgress changes nothing until widths are
	 * stored here.
	 */
	private int[] segmentWidths = new int[0];
	private boolean pendingRefresh = false;
	private boolean customHide = false;
	private int pendingProgress = 0;
	private Handler handler = new Handler();
	/**
	 * -1, -1 means the view has not been laid out yet; refreshPopup waits until onLayout fills
	 * these values.
	 */
	private final int[] windowLocation = new int[] { -1, -1 };
	private final int[] popupLocation = new int[2];
	public static enum HideType {
		IMMEDIATELY, WATING_DEFAULT, WATING_CUSTOMIZE
	}

	public static interface ContentAdjuster {
		void adjust(View content, PopupSeekBar seekBar);
	}

	public PopupSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListener();
	}

	private void computePopupLocation(View popupContent, int[] outLocation) {
		// measure(0, 0) passes UNSPECIFIED for both dimensions, giving the content's natural size.
		popupContent.measure(0, 0);
		int popupHeight = popupContent.getMeasuredHeight();
		Rect bounds = thumbDrawable2.getBounds();
		int circleHeight = bounds.centerY();
		int circleX = bounds.centerX();
		outLocation[0] = (windowLocation[0] + circleX);
		// Gives window coordinates: x is the thumb's center and y puts the popup's bottom 11.5 dp
		// above the thumb's vertical center. showAtLocation with NO_GRAVITY treats them as the
		// popup's top-left corner.
		outLocation[1] = (windowLocation[1] + circleHeight - popupHeight - DensityUtils.dpToPx(11.5f));
	}

	private Runnable hidePopupTask = new Runnable() {

		@Override
		public void run() {
			dismissPopup();
		}
	};

	private void scheduleHide(HideType type) {
		// Removing first leaves at most one pending hide, and the IMMEDIATELY path cancels any
		// earlier delayed hide.
		handler.removeCallbacks(hidePopupTask);

		if (type == HideType.WATING_CUSTOMIZE) {
			handler.postDelayed(hidePopupTask, 1000);
		} else if (type == HideType.WATING_DEFAULT) {
			handler.postDelayed(hidePopupTask, 1000);
		} else {
			dismissPopup();
		}
	}

	public void dismissPopup() {
		if (popupWindow == null || (!popupWindow.isShowing())) {
			return;
		}
		try {
			popupWindow.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void refreshPopup() {
		// pendingRefresh remembers a refresh that was asked for before the first layout, and
		// onLayout repeats it once the location is known.
		boolean beforeRendered = (windowLocation[0] == -1 && windowLocation[1] == -1);
		pendingRefresh = (beforeRendered);
		if (beforeRendered) {
			return;
		}
		// A null adjuster moves the popup without rebinding its content.
		showPopup(null);
		scheduleHide(customHide ? HideType.WATING_CUSTOMIZE : HideType.WATING_DEFAULT);
	}

	/**
	 *
	 * @param adjuster null, don't adjust popup content
	 */
	private void showPopup(ContentAdjuster adjuster) {
		if (popupWindow == null || thumbDrawable2 == null) {
			return;
		}
		try {
			View content = popupWindow.getContentView();
			if (adjuster != null) {
				adjuster.adjust(content, PopupSeekBar.this);
			}
			getLocationInWindow(windowLocation);
			computePopupLocation(content, popupLocation);

			if (popupWindow.isShowing()) {
				// -1 keeps the current popup size
				popupWindow.update(popupLocation[0], popupLocation[1], -1, -1);
			} else {
				popupWindow.showAtLocation(this.getRootView(), Gravity.NO_GRAVITY, popupLocation[0], popupLocation[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cancels any pending hide after showing, so a popup shown during a drag stays until the
		// next scheduleHide.
		handler.removeCallbacks(hidePopupTask);
	}

	@Override
	public Drawable getThumb() {
		return thumbDrawable2;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		dismissPopup();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The window location is read again only when the layout actually changed.
		if (changed) {
			getLocationInWindow(windowLocation);
			if (pendingRefresh) {
				refreshPopup();
			}
		}
	}

	@Override
	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
		super.setOnSeekBarChangeListener(l);
		if (l == null) {
			dismissPopup();
		}
	}

	public void setPopupTextColor(int color) {
		if (popupWindow == null) {
			return;
		}
		try {
			// The popup content must be a TextView; for any other view the cast fails and the
			// exception is only printed.
			TextView popupContent = (TextView) popupWindow.getContentView();
			popupContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			popupContent.setTextColor(color);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setThumb(Drawable thumb) {
		super.setThumb(thumb);
		this.thumbDrawable2 = thumb;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == View.GONE) {
			dismissPopup();
		}
	}

	/**
	 * Each segment ends at pastTo, the sum of the earlier separator widths plus this segment's
	 * width; the separator is 3 wide for a zero-width segment and 6 otherwise. A value within one
	 * separator width past pastTo moves to its middle. Later segments test the value already
	 * moved. With widths {50, 50}, 52 becomes 53, and 58 fails the first test but lands in the
	 * second range, 56..62, and becomes 59.
	 */
	private void setTickedProgress(int progress) {
		if (segmentWidths != null) {
			int pastFullWidth = 0;
			for (int segmentWidth : segmentWidths) {
				int sepWidth = 0;
				if (segmentWidth == 0) {
					sepWidth = 3;
				} else {
					sepWidth = 6;
				}
				int pastTo = pastFullWidth + segmentWidth;
				pastFullWidth += sepWidth;
				int futureTo = pastFullWidth + segmentWidth;
				if (progress >= pastTo && progress <= futureTo) {
					// When pastTo is 0 the value snaps to 0 instead of to the separator's middle.
					progress = pastTo == 0 ? pastTo : pastTo + sepWidth / 2;
				}
			}
		}
		// Only user changes reach this method. setProgress reports its own change with fromUser
		// false, so snapping does not call itself again.
		setProgress(progress);
	}

	class ProgressListener implements android.widget.SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				PopupSeekBar.this.setTickedProgress(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(android.widget.SeekBar seekBar) {

		}
	}

	ProgressListener progressListener = new ProgressListener();

	private void initListener() {
		setOnSeekBarChangeListener(progressListener);
	}

	/**
	 * Shows the popup over the thumb, made and filled by the listener when it is a
	 * PopupSeekBarListener, then passes the change on.
	 */
	void dispatchProgressChanged(SeekBar.OnSeekBarChangeListener listener, SeekBar seekBar, int progress, boolean fromUser) {
		if (listener instanceof PopupSeekBarListener) {
			PopupSeekBarListener popupListener = (PopupSeekBarListener) listener;
			ensurePopup(popupListener);
			// The content is rebound before it is measured, so computePopupLocation uses its new
			// size.
			showPopup(popupListener::bindContentView);
		}
		if (listener != null) {
			listener.onProgressChanged(seekBar, progress, fromUser);
		}
	}

	void dispatchStartTrackingTouch(SeekBar.OnSeekBarChangeListener listener, SeekBar seekBar) {
		if (listener instanceof PopupSeekBarListener) {
			PopupSeekBarListener popupListener = (PopupSeekBarListener) listener;
			ensurePopup(popupListener);
			showPopup(popupListener::bindContentView);
		}
		if (listener != null) {
			listener.onStartTrackingTouch(seekBar);
		}
	}

	/** The popup stays up for the waiting time after the touch ends. */
	void dispatchStopTrackingTouch(SeekBar.OnSeekBarChangeListener listener, SeekBar seekBar) {
		scheduleHide(customHide ? HideType.WATING_CUSTOMIZE : HideType.WATING_DEFAULT);
		if (listener != null) {
			listener.onStopTrackingTouch(seekBar);
		}
	}

	private void ensurePopup(PopupSeekBarListener listener) {
		if (popupWindow == null) {
			View content = listener.createContentView(getContext());
			// -2 is WRAP_CONTENT for both sides. The window is made once and keeps the first
			// listener's content view.
			popupWindow = new PopupWindow(content, -2, -2);
		}
	}

	/**
	 * A seek bar listener that also makes and fills the popup's content view.
	 */
	public interface PopupSeekBarListener extends SeekBar.OnSeekBarChangeListener {
		View createContentView(Context context);

		/**
		 * Runs on every progress and start-tracking dispatch, before the popup is measured and
		 * positioned.
		 */
		void bindContentView(View contentView, PopupSeekBar seekBar);
	}

}
