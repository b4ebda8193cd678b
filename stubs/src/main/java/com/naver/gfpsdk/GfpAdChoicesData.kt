// Stand-in for the GFP SDK's GfpAdChoicesData (the SDK is not served): the AdChoices (ad mute)
// data that a native ad hands to its renderers. The project reads no part of it.
package com.naver.gfpsdk

interface GfpAdChoicesData
