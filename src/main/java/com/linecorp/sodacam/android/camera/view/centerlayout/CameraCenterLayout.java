/*
 * A FrameLayout that, from either constructor, inflates camera_bottom_a_type_layout and adds it as
 * a child, so that layout's content shows wherever this view is placed.
 */
package com.linecorp.sodacam.android.camera.view.centerlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.fendezo.soda.android.R;

public class CameraCenterLayout extends FrameLayout {

    public CameraCenterLayout(Context context) {
        super(context);
        init(context);
    }

    public CameraCenterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // With a null root the inflated layout's own layout_ attributes are ignored, and addView
        // gives the child FrameLayout's default params instead.
        addView(View.inflate(context, R.layout.camera_bottom_a_type_layout, null));
    }
}
