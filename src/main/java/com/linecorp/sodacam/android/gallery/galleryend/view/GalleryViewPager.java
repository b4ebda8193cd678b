/*
 * A ViewPager that finds the on-screen page by matching each child's GalleryItemHolder tag
 * position against the model's current position. It exposes that holder's image, bitmap, size,
 * zoom and playback controls. Touches are refused while the current image is zoomed above 1.0,
 * while swiping is locked, or when the model has no items; otherwise a SwipeDetector sees
 * intercepted events before the normal pager logic. setModel must be called before any holder
 * lookup or touch, and every child's tag must be a GalleryItemHolder.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.linecorp.sodacam.android.gallery.galleryend.model.GalleryViewModel;
import com.linecorp.sodacam.android.gallery.galleryend.widget.PinchImageView;

import unnamed.SwipeDetector;

public class GalleryViewPager extends ViewPager {
    private SwipeDetector swipeDetector = new SwipeDetector();
    private boolean swipeLocked = false;
    private GalleryViewModel model;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the bitmap only when the current image's drawable is a BitmapDrawable; no holder, no
     * drawable or any other drawable type gives null.
     */
    @Nullable
    public Bitmap getCurrentBitmap() {
        ImageView iv = getCurrentImageView();
        if (iv == null) {
            return null;
        }

        Drawable drawable = iv.getDrawable();
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    @Nullable
    public GalleryItemHolder getCurrentHolder() {
        // Only attached children are scanned, so the result is null if the page for the current
        // position is not attached. For example, with the model at position 4 and children tagged
        // 3, 4 and 5, the child tagged 4 is returned.
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            GalleryItemHolder holder = (GalleryItemHolder) view.getTag();
            if (holder.getPosition() == model.getCurrentGalleryItemPosition()) {
                return holder;
            }
        }
        return null;
    }

    @Nullable
    public PinchImageView getCurrentImageView() {
        GalleryItemHolder holder = getCurrentHolder();
        if (holder == null) {
            return null;
        }
        return holder.imageView;
    }

    /**
     * -1 means there is no current image or no drawable. Otherwise this returns the drawable's own
     * intrinsic height, which is also -1 for a drawable that has none; getIntrinsicWidth follows
     * the same rules.
     */
    public int getIntrinsicHeight() {
        ImageView iv = getCurrentImageView();
        if (iv == null) {
            return -1;
        }

        Drawable drawable = iv.getDrawable();
        if (drawable == null) {
            return -1;
        }

        return drawable.getIntrinsicHeight();
    }

    public int getIntrinsicWidth() {
        ImageView iv = getCurrentImageView();
        if (iv == null) {
            return -1;
        }

        Drawable drawable = iv.getDrawable();
        if (drawable == null) {
            return -1;
        }

        return drawable.getIntrinsicWidth();
    }

    /**
     * Zoomed means a scale strictly above 1.0, so exactly 1.0 counts as not zoomed;
     * PinchScaleListener uses the same threshold.
     */
    public boolean isZoomed() {
        GalleryItemHolder holder = getCurrentHolder();
        return holder != null && holder.imageView.getCurrentScale() > 1.0f;
    }

    public void onPause() {
        GalleryItemHolder holder = getCurrentHolder();
        if (holder == null) {
            return;
        }

        // captureMatrix receives the model's previous matrix and its result replaces it; with no
        // current holder the model keeps its old matrix.
        model.outerMatrix = holder.imageView.captureMatrix(model.outerMatrix);
    }

    public void pauseHolders() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            GalleryItemHolder holder = (GalleryItemHolder) view.getTag();
            holder.stopPlayback();
        }
    }

    public void refreshHolders() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            GalleryItemHolder holder = (GalleryItemHolder) view.getTag();
            holder.animateBackgroundColor();
        }
    }

    public void resetOtherHolders() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            GalleryItemHolder holder = (GalleryItemHolder) view.getTag();
            // Every attached holder except the current one resets its image view; the current one
            // keeps its state.
            if (holder.getPosition() != model.getCurrentGalleryItemPosition()) {
                holder.imageView.reset();
            }
        }
    }

    public void setHolderSelected(boolean selected) {
        GalleryItemHolder holder = getCurrentHolder();
        if (holder == null) {
            return;
        }

        holder.setZoomForVideo(selected);
    }

    public void setHolderShareMode(boolean selected) {
        GalleryItemHolder holder = getCurrentHolder();
        if (holder == null) {
            return;
        }

        holder.setZoomForImage(selected);
    }

    public void setModel(GalleryViewModel model) {
        this.model = model;
    }

    public void setVerticalSwipeListener(SwipeDetector.Listener listener) {
        swipeDetector.setListener(listener);
    }

    public void setSwipeLocked(boolean locked) {
        swipeLocked = locked;
    }

    /**
     * view pager 원래 크기로 돌려놓기
     */
    public void setVideoOriginalWidthAndHeight() {
        GalleryItemHolder holder = getCurrentHolder();
        if (holder == null) {
            return;
        }
        holder.refreshSize();
    }

    public void setWidthAndHeight(int width, int height) {
        GalleryItemHolder holder = getCurrentHolder();
        if (holder == null) {
            return;
        }

        holder.setWidthAndHeight(width, height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // Any exception during these checks is caught and reported as not intercepted, so the
            // touch stays with the children.
            if (isZoomed()) {
                return false;
            }

            if (swipeLocked) {
                return false;
            }

            if (model.getGalleryItemModel().getItems().isEmpty()) {
                return false;
            }

            // The detector only sees events that reach this point, so zoom, the swipe lock or an
            // empty list also disable swipe-down closing.
            swipeDetector.onTouch(this, event);

            return super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The same three refusals as interception, but without the detector or exception handling.
        if (isZoomed()) {
            return false;
        }

        if (swipeLocked) {
            return false;
        }

        if (model.getGalleryItemModel().getItems().isEmpty()) {
            return false;
        }

        return super.onTouchEvent(event);
    }
}
