/*
 * Takes the nullable hide signal, null included, and returns Unit without throwing.
 */
package com.linecorp.sodacam.android.camera.view

val HideBlackScreenLogger: (Unit?) -> Unit = { unit: Unit? -> "initSanPopup) onHideBlackScreen : $unit" }
