// Stand-in for the GFP SDK's AdapterLogListener (the SDK is not served): told of each state record
// that an ad adapter saves (GfpAdAdapter.setAdapterLogListener).
package com.naver.gfpsdk.internal;

import androidx.annotation.NonNull;

import com.naver.gfpsdk.internal.util.StateLogCreator;

public interface AdapterLogListener {

    void onChangedAdapterState(@NonNull StateLogCreator.StateLog stateLog);
}
