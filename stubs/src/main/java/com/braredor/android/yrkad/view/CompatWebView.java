/*
 * Stand-in for the Yrk ad SDK's ad web view (com.braredor.android.yrkad.view.CompatWebView): serves
 * no ad. A plain WebView; OnPointListener is the touch-point callback that the project's splash
 * listeners implement.
 */
package com.braredor.android.yrkad.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CompatWebView extends WebView {
    public interface OnPointListener {
        void onPoint(Point point);
    }

    public CompatWebView(Context context) {
        super(context);
    }

    public CompatWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
