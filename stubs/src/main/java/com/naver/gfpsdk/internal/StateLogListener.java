// Stand-in for the GFP SDK's StateLogListener (the SDK is not served): told of each adapter state record.
package com.naver.gfpsdk.internal;

import com.naver.gfpsdk.internal.util.StateLogCreator;

public interface StateLogListener {

    void onChangedStateLog(StateLogCreator.StateLog stateLog);
}
