package com.linecorp.kuru.impl;

import com.linecorp.kale.android.camera.shooting.sticker.HumanModel;
import com.sensetime.stmobileapi.SenseTimeTracker;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

public enum TrackerHolder {
    INSTANCE;

    /**
     * Built once, sized by HumanModel.MAX_FACE as it stands when the enum is first used.
     */
    public SenseTimeTracker senseTracker = new SenseTimeTracker(HumanModel.MAX_FACE);

    /**
     * Emits when the image tracker's models or detection settings change, so tracking on the image runs again.
     */
    public final PublishSubject<Boolean> needToUpdateTrackingOnImage = PublishSubject.create();

    /** Whether a face was found on the edited image; the video retouch resets it when playback starts. */
    public final BehaviorSubject<Boolean> faceDetectedOnImage = BehaviorSubject.createDefault(Boolean.FALSE);

    /** Whether the tracker works on a still image (gallery, editor) rather than on the camera stream. */
    public static final BehaviorSubject<Boolean> isImage = BehaviorSubject.createDefault(Boolean.FALSE);

    /**
     * Whether sticker animations may run; the engine's count types switch it.
     */
    public final BehaviorSubject<Boolean> ableAnimation = BehaviorSubject.createDefault(Boolean.TRUE);

    /**
     * Loads the face detector's models the first time a renderer starts, not when the holder is created.
     */
    public void doLazyLoading() {
        if (!senseTracker.isInitedFaceDetectSdk()) {
            senseTracker.initFaceDetectSdk();
        }
    }
}
