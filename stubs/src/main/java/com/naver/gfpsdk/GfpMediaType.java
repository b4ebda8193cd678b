// Stand-in for the GFP SDK's GfpMediaType (the SDK is not served): the kind of a native ad's media.
package com.naver.gfpsdk;

public enum GfpMediaType {
    UNKNOWN,
    VIDEO,
    RICH_MEDIA
}
