/*
 * Modes a scheme launch can be in, with a check for each non-NONE mode.
 */
package com.linecorp.sodacam.android.ep.model

enum class EPSchemeMode {
    NONE,
    MODEL_DOWNLOAD,
    READY_CONTROLLER;

    val isModelDownload: Boolean
        get() {
            return this == MODEL_DOWNLOAD
        }

    val isReadyController: Boolean
        get() {
            return this == READY_CONTROLLER
        }
}
