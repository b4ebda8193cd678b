// Stand-in for the GFP SDK's isDarkMode (the SDK is not served): whether a resolved theme shows dark; the
// system theme follows the context's night mode.
package com.naver.gfpsdk

import android.content.Context
import android.content.res.Configuration

fun ResolvedTheme.isDarkMode(context: Context): Boolean = when (this) {
    ResolvedTheme.DARK -> true
    ResolvedTheme.LIGHT -> false
    ResolvedTheme.SYSTEM ->
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}
