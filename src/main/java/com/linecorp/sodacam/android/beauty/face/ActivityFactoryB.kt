/*
 * Builds a deferred lookup of the host activity's default ViewModel provider factory.
 */
package com.linecorp.sodacam.android.beauty.face

import androidx.fragment.app.Fragment

@Suppress("FunctionName")
internal inline fun Fragment.ActivityFactoryB() = { requireActivity().defaultViewModelProviderFactory }
