// Stand-in for the GFP SDK's StateLogCreator (the SDK is not served): makes the adapter state records
// (state, adapter name, error) that the project's adapters and mediators keep.
package com.naver.gfpsdk.internal.util;

import com.naver.gfpsdk.GfpError;

public final class StateLogCreator {

    private StateLogCreator() {
    }

    public static StateLog createAdapterStateLog(String state, String name) {
        return new StateLog(state, name, null);
    }

    public static StateLog createAdapterStateLog(String state, String name, GfpError error) {
        return new StateLog(state, name, error);
    }

    public static final class StateLog {

        private final String state;
        private final String name;
        private final GfpError error;

        StateLog(String state, String name, GfpError error) {
            this.state = state;
            this.name = name;
            this.error = error;
        }

        public String getState() {
            return state;
        }

        public String getName() {
            return name;
        }

        public GfpError getError() {
            return error;
        }
    }
}
