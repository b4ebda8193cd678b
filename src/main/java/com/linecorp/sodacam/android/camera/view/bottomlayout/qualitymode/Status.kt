/*
 * Four states a loading process can be in.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode

enum class Status { NONE, LOADING, LOADED, ERROR }
