/*
 * Relative layout whose descendants are not offered to accessibility services. Its window insets
 * handling is left as RelativeLayout's own.
 */
package com.linecorp.sodacam.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class RootView extends RelativeLayout {

    public RootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RootView(Context context) {
        super(context);
    }

    @Override
    public void addChildrenForAccessibility(ArrayList<View> outChildren) {
        // Do not add any children to accessibility service.
    }

    /**
     * This returns exactly what the RelativeLayout dispatch returns and adds no behaviour of its
     * own.
     */
    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        return super.dispatchApplyWindowInsets(insets);
    }
}
