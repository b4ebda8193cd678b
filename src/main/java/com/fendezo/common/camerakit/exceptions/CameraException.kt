/*
 * A RuntimeException subclass with empty, message and wrapped-exception constructors, adding no
 * state or behavior.
 */
package com.fendezo.common.camerakit.exceptions

class CameraException : RuntimeException {
    constructor() : super()
    constructor(message: String) : super(message)
    constructor(e: Exception) : super(e)

    companion object {
        private const val serialVersionUID = 4356032400305174904L
    }
}
