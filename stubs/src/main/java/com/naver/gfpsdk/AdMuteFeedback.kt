// Stand-in for the GFP SDK's AdMuteFeedback (the SDK is not served): one reason a user can give for
// muting a native ad, as NdaUtils builds them (mute URL, reason code, title and its string id).
package com.naver.gfpsdk

data class AdMuteFeedback(
    val url: String,
    val code: String,
    val title: String,
    val titleRes: Int,
)
