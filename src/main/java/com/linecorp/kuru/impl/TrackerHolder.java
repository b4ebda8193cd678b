package com.linecorp.kuru.impl;

import com.sensetime.stmobileapi.SenseTimeTracker;

public enum TrackerHolder {
    INSTANCE;

    /**
     * Built once, sized by HumanModel.MAX_FACE as it stands when the enum is first used.
     */
    public SenseTimeTracker tracker = new SenseTimeTracker(HumanModel.MAX_FACE);
}
