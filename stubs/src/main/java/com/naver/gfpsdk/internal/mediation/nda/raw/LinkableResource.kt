// Stand-in for the GFP SDK's linkable ad resource (the SDK is not served): a resource of a resolved
// ad, under its key, with the link it opens.
package com.naver.gfpsdk.internal.mediation.nda.raw

import com.naver.gfpsdk.internal.services.adcall.NativeData

interface LinkableResource {
    val key: String
    val link: NativeData.Link?
}
