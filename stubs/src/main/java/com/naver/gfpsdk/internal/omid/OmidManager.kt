// Stand-in for the GFP SDK's OmidManager (the SDK and IAB's OMID are not served): the OMID service is never
// activated here, so the GFP OMID tracker creates no measurement session. It names the SDK's OMID partner.
package com.naver.gfpsdk.internal.omid

import com.iab.omid.library.navercorp.adsession.Partner
import com.naver.gfpsdk.Gfp

object OmidManager {
    private const val PARTNER_NAME = "Navercorp"

    @JvmStatic
    fun isActivated(): Boolean = false

    @JvmStatic
    val partner: Partner by lazy { Partner.createPartner(PARTNER_NAME, Gfp.Build.VERSION_NAME) }

    /** The OMID service script; it is never loaded here. */
    @JvmStatic
    val omidJavaScriptString: String = ""
}
