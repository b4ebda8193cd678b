/*
 * Exception with the localized network-error message that is also an ScpApiException.
 */
package com.linecorp.exception

import com.fendezo.soda.android.R
import unnamed.AppResources

class NetworkException : Exception(AppResources.getString2(R.string.studio_toast_network_error)), com.fendezo.common.scp.api.exception.ScpApiException
