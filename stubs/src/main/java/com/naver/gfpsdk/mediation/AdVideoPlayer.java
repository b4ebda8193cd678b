// Stand-in for the GFP SDK's AdVideoPlayer (the SDK is not served): the content video player that an app hands
// to in-stream video ads; it reports its position and tells callbacks when the content completes.
package com.naver.gfpsdk.mediation;

public interface AdVideoPlayer {

    long getCurrentPosition();

    void addPlayerCallback(PlayerCallback playerCallback);

    void removePlayerCallback(PlayerCallback playerCallback);

    interface PlayerCallback {
        void onCompleted();
    }
}
