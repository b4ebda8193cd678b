package com.linecorp.sodacam.android.camera.view;

/**
 * The camera view that owns a camera bottom type layout (A, B, C or S). The layout receives it in
 * its constructor and keeps it as cameraView; none of the layouts calls back into it yet, so it
 * declares no methods.
 */
public interface CameraViewCallback {
}
