/*
 * Private subclass of FragmentProvider that adds no behaviour; invoking it returns the wrapped
 * fragment.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import androidx.fragment.app.Fragment

private class FragmentProvider2(fragment: Fragment) : FragmentProvider(fragment)
