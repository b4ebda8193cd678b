/*
 * Private Gson type token for Boolean, for use in Gson registration.
 */
package com.linecorp.sodacam.android.scp

import com.google.gson.reflect.TypeToken

private class TemplateBooleanTypeToken : TypeToken<Boolean>()
