// Stand-in for the GFP SDK's MediationListener (the SDK is not served): what the mediation of one request tells
// its mediator: the adapter picked for the next ad, an error while picking, the end without an ad, state logs.
package com.naver.gfpsdk.internal;

import androidx.annotation.NonNull;

import com.naver.gfpsdk.GfpError;
import com.naver.gfpsdk.internal.util.StateLogCreator;

public interface MediationListener<T> {

    void onPickedAdapter(@NonNull T adapter);

    void onErrorDuringAdapterPick(@NonNull GfpError error);

    void onFailedToMediate(@NonNull GfpError error);

    void onChangedMediationState(@NonNull StateLogCreator.StateLog stateLog);
}
