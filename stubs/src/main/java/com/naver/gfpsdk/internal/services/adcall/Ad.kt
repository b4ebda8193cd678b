// Stand-in for the GFP SDK's ad of an ad-call answer (the SDK is not served): no ad call is made, so no
// answer holds one; the slot-style helpers only pass lists of them on.
package com.naver.gfpsdk.internal.services.adcall

class Ad
