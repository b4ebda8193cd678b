package com.linecorp.sodacam.android.ep.photo.filter

import androidx.fragment.app.Fragment

/**
 * [viewModelsFragment]를 돌려주는 간단한 Fragment 공급자.
 *
 * [androidx.fragment.app.viewModels] 위임에 오너 Fragment를 전달할 때 사용한다.
 */
class OwnerFragmentProvider(
    private val viewModelsFragment: Fragment,
) : Function0<Fragment> {
    /**
     * Returns the same fragment on every call, so it stays the view-model owner.
     */
    override fun invoke(): Fragment = viewModelsFragment
}
