// Stand-in for the GFP SDK's LinearAdType (the SDK is not served): where a linear video ad plays in its
// content, before it, in its middle or after it.
package com.naver.gfpsdk;

public enum LinearAdType {
    PRE_ROLL,
    MID_ROLL,
    POST_ROLL
}
