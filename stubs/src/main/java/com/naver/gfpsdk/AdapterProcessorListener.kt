// Stand-in for the GFP SDK's AdapterProcessorListener (the SDK is not served): what the adapter of the current
// ad tells its mediator: a state change, a failed load, or the loaded ad.
package com.naver.gfpsdk

import com.naver.gfpsdk.internal.util.StateLogCreator

interface AdapterProcessorListener {
    fun onChangedAdapterState(stateLog: StateLogCreator.StateLog)

    fun onFailedToLoad(error: GfpError)

    fun onSuccessToLoad(gfpAd: GfpAd)
}
