// Stand-in for the NAVER ads SDK's NetworkType (the SDK is not served): the kind of network the device is on.
package com.naver.ads.inspector.deviceevent;

public enum NetworkType {
    NETWORK_TYPE_UNKNOWN,
    NETWORK_TYPE_WIFI
}
