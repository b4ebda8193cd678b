/*
 * Returns the caller's extras producer, or a lambda that yields the host activity's default
 * creation extras, which throws if the fragment is detached.
 */
package com.linecorp.sodacam.android.beauty.face

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

@Suppress("FunctionName")
internal inline fun Fragment.ActivityExtrasC(
    noinline producer: (() -> CreationExtras)?,
) = producer ?: { requireActivity().defaultViewModelCreationExtras }
