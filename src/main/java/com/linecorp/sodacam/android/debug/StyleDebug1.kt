/*
 * Builds a deep-link URI from a style ID and category ID pair, resolves it to a route, and opens
 * it in the debug screen's context.
 */
package com.linecorp.sodacam.android.debug

import android.net.Uri
import unnamed.Navigator
import unnamed.Route
import unnamed.StyleDebug

internal class StyleDebug1(
    private val styleDebug: StyleDebug
) : Function1<Pair<Long, Long>, Unit> {
    override fun invoke(styleInfo: Pair<Long, Long>) {
        val styleId = styleInfo.first
        val categoryId = styleInfo.second
        var uriString = Route.baseUrl + "go?styleId=" + styleId
        // -1 means no category, so (5, -1) gives only go?styleId=5.
        if (categoryId != -1L) uriString += "&styleCategoryId=$categoryId"
        val route = Navigator.resolve(Uri.parse(uriString))
        Navigator.open(styleDebug.context, route, Uri.parse(uriString), false, false, false, false)
    }
}
