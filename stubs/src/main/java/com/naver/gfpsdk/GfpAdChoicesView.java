// Stand-in for the GFP SDK's GfpAdChoicesView (the SDK is not served): the AdChoices mark's container in a native ad layout; a plain FrameLayout that shows
// only what the project adds to it.
package com.naver.gfpsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GfpAdChoicesView extends FrameLayout {

    public GfpAdChoicesView(Context context) {
        super(context);
    }

    public GfpAdChoicesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
