package com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model

import android.content.Intent
import android.os.Build

/**
 * Returns the common config extra, or the default config if it is absent.
 */
internal fun Intent.getCommonConfig(): CommonConfig {
    // From API 33 the class-typed overload is used. Either way, a missing extra or one of another
    // type falls back to the default.
    return (if (Build.VERSION.SDK_INT >= 33) getParcelableExtra("internal_oip_common_config", CommonConfig::class.java) else getParcelableExtra<CommonConfig>("internal_oip_common_config"))
            ?: CommonConfig.default
}
