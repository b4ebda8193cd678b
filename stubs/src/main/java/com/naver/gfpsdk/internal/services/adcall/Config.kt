// Stand-in for the GFP SDK's ad-call config (the SDK is not served): the time of the SDK initialization answer
// that an ad-call answer was made with (no ad call is made here, so no answer carries one).
package com.naver.gfpsdk.internal.services.adcall

import com.naver.ads.util.json.JSONUnmarshallable
import org.json.JSONObject

data class Config(val sdkInitLastUpdateMillis: Long) {
    companion object : JSONUnmarshallable<Config> {
        override fun createFromJSONObject(jsonObject: JSONObject?): Config? =
            jsonObject?.let { Config(it.optLong("sdkInitLastUpdateMillis")) }
    }
}
