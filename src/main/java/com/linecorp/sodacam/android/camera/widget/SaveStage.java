package com.linecorp.sodacam.android.camera.widget;

/**
 * Three states, declared in the order SAVE, PROGRESS, COMPLETE.
 */
public enum SaveStage {
    SAVE, PROGRESS, COMPLETE
}
