/*
 * Exception whose message is the localized unknown-error string from resources.
 */
package com.linecorp.exception

import com.fendezo.soda.android.R
import unnamed.ResourceUtils

class AssetInfoInvalidException : Exception(ResourceUtils.getString(R.string.common_alert_unknowerror))
