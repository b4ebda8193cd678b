// Stand-in for the NAVER ads SDK's NasTextView (the SDK is not served): a plain TextView.
package com.naver.ads.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class NasTextView extends TextView {

    public NasTextView(Context context) {
        super(context);
    }

    public NasTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
