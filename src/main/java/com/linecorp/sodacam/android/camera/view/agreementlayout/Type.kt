/*
 * Declares two modes, NORMAL and LOGIN, with no behavior of their own.
 */
package com.linecorp.sodacam.android.camera.view.agreementlayout

enum class Type {
    NORMAL, LOGIN
}
