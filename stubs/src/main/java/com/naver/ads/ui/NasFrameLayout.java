// Stand-in for the NAVER ads SDK's NasFrameLayout (the SDK is not served): a plain FrameLayout.
package com.naver.ads.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NasFrameLayout extends FrameLayout {

    public NasFrameLayout(Context context) {
        super(context);
    }

    public NasFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
