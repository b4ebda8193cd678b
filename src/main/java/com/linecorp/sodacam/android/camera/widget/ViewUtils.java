/*
 * Static helpers for Android views: reading a view's position in window, screen or global visible
 * coordinates, setting visibility and enabled state, changing layout size, margins and padding,
 * and posting tasks to the main thread. Each setter acts on the view at once, and layout changes
 * are assigned back through setLayoutParams so the view lays itself out again.
 */
package com.linecorp.sodacam.android.camera.widget;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtils {
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Returns (0,0) for a null view; otherwise returns the offset filled by getGlobalVisibleRect,
     * and the visible rectangle itself is dropped.
     */
    public static Point getGlobalVisibleOffset(View view) {
        Rect globalRect = new Rect();
        Point offset = new Point();
        if (view != null) {
            view.getGlobalVisibleRect(globalRect, offset);
        }
        return offset;
    }

    /**
     * Built when the class loads and bound to the main looper, so posted tasks run on the UI
     * thread whatever thread calls post.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the task later on the main thread.
     */
    public static void post(Runnable runnable) {
        // Returns at once; the task runs later, after messages already queued.
        mainHandler.post(runnable);
    }

    /**
     * The view's position in its window.
     */
    public static Point getViewPosition(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Point(location[0], location[1]);
    }

    /**
     * Unlike getViewPosition, this counts from the screen's origin, not the window's.
     */
    public static Point getScreenLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Point(location[0], location[1]);
    }

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void visible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    public static void gone(View view) {
        view.setVisibility(View.GONE);
    }

    public static void invisible(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    public static void makeInvisible(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * VISIBLE when true, GONE when false.
     */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
    }

    public static void setTopMargin(View view, int topMargin) {
        // The cast throws ClassCastException if the layout params carry no margins, and a view
        // with no layout params yet fails here.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = topMargin;
        view.setLayoutParams(params);
    }

    public static void setMarginTop(View view, int topMargin) {
        setTopMargin(view, topMargin);
    }

    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void setWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    /**
     * Makes the view a square of the given side.
     */
    public static void setSize(View view, int size) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = size;
        params.height = size;
        view.setLayoutParams(params);
    }

    public static void setBottomPadding(View view, int bottomPadding) {
        // Keeps the other three paddings as they are.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottomPadding);
    }
}
