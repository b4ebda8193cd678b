package com.linecorp.sodacam.android.infra.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * SeekBar that remembers the thumb drawable passed to {@link #setThumb} and returns it
 * from {@link #getThumb}.
 */
public class SeekBarCompat extends AppCompatSeekBar {

    private Drawable thumbDrawable;

    public SeekBarCompat(Context context) {
        super(context);
    }

    public SeekBarCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns only what went through setThumb here, and null if it never did. The field has no
     * initializer, so a value stored while the superclass constructor runs is kept.
     */
    @Override
    public Drawable getThumb() {
        return thumbDrawable;
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        // Keep track of the thumb so getThumb can return it.
        thumbDrawable = thumb;
    }
}
