// Stand-in for the NAVER ads SDK's NetworkTypeChangeDetector (the SDK is not served): it watches no network,
// so the network type stays unknown.
package com.naver.ads.network;

import com.naver.ads.inspector.deviceevent.NetworkType;

public final class NetworkTypeChangeDetector {

    private NetworkTypeChangeDetector() {
    }

    public static NetworkType getNetworkType() {
        return NetworkType.NETWORK_TYPE_UNKNOWN;
    }
}
