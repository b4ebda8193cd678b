/*
 * Exception whose message is the localized temporary-error string from resources.
 */
package com.linecorp.exception

import com.fendezo.soda.android.R
import unnamed.AppResources

class TemporaryException : Exception(AppResources.getString2(R.string.studio_temporary_error))
