package com.linecorp.kuru.impl;

import com.sensetime.stmobileapi.SenseTimeTracker;

import io.reactivex.subjects.PublishSubject;

public enum TrackerHolder {
    INSTANCE;

    /**
     * Built once, sized by HumanModel.MAX_FACE as it stands when the enum is first used.
     */
    public SenseTimeTracker tracker = new SenseTimeTracker(HumanModel.MAX_FACE);

    /**
     * Emits when the image tracker's models or detection settings change, so tracking on the image runs again.
     */
    public final PublishSubject<Boolean> needToUpdateTrackingOnImage = PublishSubject.create();
}
