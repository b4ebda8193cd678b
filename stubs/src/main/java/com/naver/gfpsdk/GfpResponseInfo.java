// Stand-in for the GFP SDK's GfpResponseInfo (the SDK is not served): the state records of one ad request.
package com.naver.gfpsdk;

import com.naver.gfpsdk.internal.util.StateLogCreator;
import java.util.ArrayList;
import java.util.List;

public final class GfpResponseInfo {

    private final List<StateLogCreator.StateLog> stateLogs = new ArrayList<>();

    public void handleStateLog(StateLogCreator.StateLog stateLog) {
        stateLogs.add(stateLog);
    }

    public List<StateLogCreator.StateLog> getStateLogs() {
        return stateLogs;
    }
}
