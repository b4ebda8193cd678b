/*
 * Closes the WebViewActivity whenever a scheme event selects a style, filter, makeup item or tab,
 * and ignores the id, flag and event passed in.
 */
package com.linecorp.sodacam.android.webview;

import com.linecorp.sodacam.android.scheme.SchemeEvent;
import com.linecorp.sodacam.android.scheme.SchemeSender;

class ActivityFinishListener implements SchemeSender.SchemeSenderListener {
    final WebViewActivity activity;

    ActivityFinishListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStyleSelected(int id, boolean on) {
        activity.finish();
    }

    @Override
    public void onFilterSelected(int id, boolean on) {
        activity.finish();
    }

    @Override
    public void onMakeupSelected(int id, boolean on) {
        activity.finish();
    }

    @Override
    public void onTabSelected(SchemeEvent schemeEvent) {
        activity.finish();
    }

    /**
     * A reset leaves the page open.
     */
    @Override
    public void onReset() {

    }
}
