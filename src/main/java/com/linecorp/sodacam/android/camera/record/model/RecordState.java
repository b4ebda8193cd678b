/*
 * Stages of a recording session. Only IDLE and PAUSED are tested in the model.
 */
package com.linecorp.sodacam.android.camera.record.model;

public enum RecordState {
    IDLE,
    START,
    PREPARE,
    READY,
    RECODING,
    PAUSE_REQUEST,
    PAUSED,
    CANCEL,
    AUTO_SAVE,
    SAVE,
    FINISH,
    ERROR
}
