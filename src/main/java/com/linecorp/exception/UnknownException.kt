/*
 * Exception with the localized unknown-error message that is also an ScpApiException.
 */
package com.linecorp.exception

import com.fendezo.soda.android.R
import unnamed.AppResources

class UnknownException : Exception(AppResources.getString2(R.string.common_alert_unknowerror)), com.fendezo.common.scp.api.exception.ScpApiException
