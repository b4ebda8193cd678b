// Stand-in for the GFP SDK's GfpMediaView (the SDK is not served): the media container in a native ad layout; a plain FrameLayout that shows
// only what the project adds to it.
package com.naver.gfpsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GfpMediaView extends FrameLayout {

    public GfpMediaView(Context context) {
        super(context);
    }

    public GfpMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
