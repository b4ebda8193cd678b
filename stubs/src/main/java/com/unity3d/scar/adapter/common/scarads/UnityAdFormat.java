// Stand-in for the Unity Ads SCAR adapter's UnityAdFormat (the SDK is not served): the ad formats it names.
package com.unity3d.scar.adapter.common.scarads;

public enum UnityAdFormat {
    BANNER,
    INTERSTITIAL,
    REWARDED
}
