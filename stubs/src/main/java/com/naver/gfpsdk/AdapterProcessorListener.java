// Stand-in for the GFP SDK's AdapterProcessorListener (the SDK is not served): what the adapter of the current
// ad tells its mediator: a state change, a failed load, or the loaded ad.
package com.naver.gfpsdk;

import androidx.annotation.NonNull;

import com.naver.gfpsdk.internal.util.StateLogCreator;

public interface AdapterProcessorListener {

    void onChangedAdapterState(@NonNull StateLogCreator.StateLog stateLog);

    void onFailedToLoad(@NonNull GfpError error);

    void onSuccessToLoad(@NonNull GfpAd gfpAd);
}
