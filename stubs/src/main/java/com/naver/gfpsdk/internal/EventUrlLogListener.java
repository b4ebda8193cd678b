// Stand-in for the GFP SDK's EventUrlLogListener (the SDK is not served): told whether an event url was sent.
package com.naver.gfpsdk.internal;

public interface EventUrlLogListener {

    void onSuccessToLogEvent(String eventUrl);

    void onFailedToLogEvent(String eventUrl, String errorMessage);
}
