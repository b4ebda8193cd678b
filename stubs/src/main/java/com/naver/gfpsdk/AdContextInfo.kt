// Stand-in for the GFP SDK's AdContextInfo (the SDK is not served): the context information of a loaded ad that
// GfpAd hands out. No ad is ever loaded here, and nothing reads a member of it.
package com.naver.gfpsdk

class AdContextInfo
