/*
 * Replaces the log view's text with each received line, and does nothing while that view is null.
 */
package com.linecorp.sodacam.android.debug

import unnamed.NclickLogView

internal class NclickLogViewInitEvent1(
    private val nclickLogView: NclickLogView
) : Function1<String, Unit> {
    override fun invoke(line: String) {
        nclickLogView.logView?.text = line
    }
}
