/*
 * Predicate that returns true when the text is non-null and holds at least one character.
 */
package com.linecorp.sodacam.android.camera.view

import android.text.TextUtils

private object CameraScreenViewExInitViewModels20 : Function1<CharSequence?, Boolean> {
    override fun invoke(text: CharSequence?): Boolean = TextUtils.isEmpty(text).not()
}
