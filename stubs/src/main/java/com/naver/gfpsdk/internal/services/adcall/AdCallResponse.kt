// Stand-in for the GFP SDK's ad-call answer (the SDK and its ad server are not served): the ads the server
// offers for one request, in order, with its config. No ad server answers here, so no loader receives one.
package com.naver.gfpsdk.internal.services.adcall

import com.naver.ads.util.json.JSONUnmarshallable
import org.json.JSONObject

data class AdCallResponse(
    val ads: List<Ad>,
    val config: Config?,
) {
    companion object : JSONUnmarshallable<AdCallResponse> {
        @JvmStatic
        override fun createFromJSONObject(jsonObject: JSONObject?): AdCallResponse? {
            jsonObject ?: return null
            return AdCallResponse(
                toList(jsonObject.optJSONArray("ads")) { Ad.createFromJSONObject(it, null) },
                Config.createFromJSONObject(jsonObject.optJSONObject("config")),
            )
        }
    }
}
