/*
 * True only when both flags are false; a null flag throws.
 */
package com.linecorp.sodacam.android.camera.view

private object IsValidGfpConditionFunction : Function2<Boolean?, Boolean?, Boolean> {
    override fun invoke(t1: Boolean?, t2: Boolean?): Boolean {
        return !t1!! && !t2!!
    }
}
