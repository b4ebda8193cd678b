// Stand-in for the GFP SDK's MediationLogListener (the SDK is not served): told whether an event log of the
// mediation was sent.
package com.naver.gfpsdk.internal;

public interface MediationLogListener {

    void onSuccessToLogEvent(String eventType);

    void onFailedToLogEvent(String eventType, String errorMessage);
}
