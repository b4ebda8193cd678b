// Stand-in for the NAVER ads SDK's FragmentLifecycleState (the SDK is not served): the lifecycle states of a
// fragment that the SDK's inspector names.
package com.naver.ads.inspector.lifecycleevent;

public enum FragmentLifecycleState {
    ATTACHED,
    VIEW_CREATED,
    STARTED,
    RESUMED,
    PAUSED,
    STOPPED,
    SAVE_INSTANCE_STATE,
    VIEW_DESTROYED,
    DETACHED
}
