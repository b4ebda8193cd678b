/*
 * Relative layout that passes the root window insets to ScreenInsets.dispatchInsets on each layout
 * pass.
 */
package com.linecorp.sodacam.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import unnamed.ScreenInsets;

public class FullScreenView extends RelativeLayout {

    public FullScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FullScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This runs before super.onLayout, so whatever dispatchInsets updates is set before the
        // children are positioned.
        ScreenInsets.dispatchInsets(getRootWindowInsets());
        super.onLayout(changed, l, t, r, b);
    }
}
