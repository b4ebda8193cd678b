// Stand-in for the GFP SDK's MediationListener (the SDK is not served): what the mediation of one request tells
// its mediator: the adapter picked for the next ad, an error while picking, the end without an ad, state logs.
package com.naver.gfpsdk.internal

import com.naver.gfpsdk.GfpError
import com.naver.gfpsdk.internal.util.StateLogCreator

interface MediationListener<T> {
    fun onPickedAdapter(adapter: T)

    fun onErrorDuringAdapterPick(error: GfpError)

    fun onFailedToMediate(error: GfpError)

    fun onChangedMediationState(stateLog: StateLogCreator.StateLog)
}
