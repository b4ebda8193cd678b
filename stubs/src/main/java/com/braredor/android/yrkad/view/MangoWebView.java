/*
 * Stand-in for the Yrk ad SDK's Mango web view (com.braredor.android.yrkad.view.MangoWebView): the
 * CommonWebView that shows a Mango creative's markup, without scroll bars.
 */
package com.braredor.android.yrkad.view;

import android.content.Context;

public class MangoWebView extends CommonWebView {

    public MangoWebView(Context context) {
        super(context);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }
}
