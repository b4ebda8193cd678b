/*
 * Private Gson type token capturing the generic BeautyConfigContainer type.
 */
package com.linecorp.sodacam.android.scp

import com.google.gson.reflect.TypeToken

private class BeautyConfigTypeToken : TypeToken<BeautyConfigContainer>()
