/*
 * Keeps the camera, store and feed tab fragments of the global navigation bar and switches between
 * them with show and hide transactions on one FragmentManager. The references are filled by
 * restoreFragments from fragments found by tag, or by addFragment and replaceFragment when a tab
 * is first created, and they are emptied by clearFragments. selectMenu shows or creates the chosen
 * tab and hides the others, while notifyMenuSelected, handleBackPressed and initCamera act on
 * whichever fragments are currently held.
 */
package unnamed

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment
import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType
import com.linecorp.sodacam.android.home.StoreMainFragment
import com.linecorp.sodacam.android.studio.GNBFeedFragment
import com.fendezo.soda.android.R

/**
 * GNB(Global Navigation Bar) Fragment 관리 매니저
 */
class GnbFragmentController(
    supportFragmentManager: FragmentManager
) {
    private val fragmentManager: FragmentManager = supportFragmentManager
    
    // Fragment Holders
    var cameraFragment: CameraTakeFragment? = null
        private set
    var storeFragment: StoreMainFragment? = null
        private set
    var feedFragment: GNBFeedFragment? = null
        private set

    /**
     * FragmentManager에 남아 있는 Fragment를 태그로 찾아 복원
     */
    /** The camera tab's fragment, when it has been created. */
    fun findCameraTakeFragment(): CameraTakeFragment? = cameraFragment

    fun restoreFragments() {
        // Each tab is looked up by its menu type's clsTag, and a missing fragment or one of
        // another type leaves the reference null.
        cameraFragment = fragmentManager.findFragmentByTag(GNBMenuType.CAMERA.clsTag) as? CameraTakeFragment
        storeFragment = fragmentManager.findFragmentByTag(GNBMenuType.HOME.clsTag) as? StoreMainFragment
        feedFragment = fragmentManager.findFragmentByTag(GNBMenuType.FEED.clsTag) as? GNBFeedFragment
    }

    /**
     * GNB 메뉴 선택 처리
     */
    fun selectMenu(gnbMenuType: GNBMenuType, isBackAtCameraMode: Boolean) {
        // After the state is saved a commit would throw, so no tab switch happens then.
        if (fragmentManager.isStateSaved) return

        when (gnbMenuType) {
            GNBMenuType.CAMERA -> {
                showMenu(gnbMenuType)
                hideFragment(storeFragment)
                hideFragment(feedFragment)
            }
            GNBMenuType.HOME -> {
                showMenu(gnbMenuType)
                // When isBackAtCameraMode is true, the camera fragment stays shown under this tab.
                if (!isBackAtCameraMode) hideFragment(cameraFragment)
                hideFragment(feedFragment)
            }
            GNBMenuType.FEED -> {
                showMenu(gnbMenuType)
                if (!isBackAtCameraMode) hideFragment(cameraFragment)
                hideFragment(storeFragment)
            }
            else -> {}
        }
    }

    /**
     * GNB 메뉴 선택 시 해당 Fragment에 알림
     */
    fun notifyMenuSelected(gnbMenuType: GNBMenuType) {
        when(gnbMenuType){
            // Each tab gets its own action: camera and feed get a back request and home scrolls to
            // the top, while tabs with no fragment held are skipped.
            GNBMenuType.CAMERA -> cameraFragment?.handleBackPress()
            GNBMenuType.FEED -> feedFragment?.handleBackRequest()
            GNBMenuType.HOME -> storeFragment?.scrollToTop()
            else -> {}
        }
    }

    /**
     * 대상 메뉴 Fragment 표시
     */
    private fun showMenu(gnbMenuType: GNBMenuType) {
        val fragment = findFragment(gnbMenuType)

        // On the first visit to a tab, the fragment is created and added in its container, and
        // addFragment stores the reference so later visits only show it.
        if (fragment == null) {
            val newFragment = createFragment(gnbMenuType)
            // Only menu types other than camera, feed and home give null, and then nothing is
            // added.
            if (newFragment == null) return
            addFragment(newFragment, gnbMenuType.clsTag, getContainerId(gnbMenuType))
        } else {
            showFragment(fragment)
        }
    }

    /**
     * GNB 메뉴에 해당하는 Fragment 검색
     */
    private fun findFragment(gnbMenuType: GNBMenuType): Fragment? {
        return when (gnbMenuType) {
            GNBMenuType.CAMERA -> cameraFragment
            GNBMenuType.FEED -> feedFragment
            GNBMenuType.HOME -> storeFragment
            else -> null
        }
    }

    /**
     * GNB 메뉴에 해당하는 새 Fragment 생성
     */
    private fun createFragment(gnbMenuType: GNBMenuType, bundle: Bundle? = null): Fragment? {
        return when (gnbMenuType) {
            GNBMenuType.CAMERA -> CameraTakeFragment().apply {
                arguments = bundle
            }
            GNBMenuType.FEED -> GNBFeedFragment.newInstance(GNBMenuType.FEED).apply {
                arguments = bundle
            }
            GNBMenuType.HOME -> StoreMainFragment().apply {
                arguments = bundle
            }
            else -> null
        }
    }

    private fun getContainerId(gnbMenuType: GNBMenuType): Int {
        // The camera tab has its own container, while home and feed share fragment_container.
        return if (gnbMenuType == GNBMenuType.CAMERA) {
            R.id.fragment_camera_container
        } else {
            R.id.fragment_container
        }
    }

    private fun addFragment(fragment: Fragment, tag: String, containerId: Int) {
        fragmentManager.beginTransaction()
            .add(containerId, fragment, tag)
            .commit()
        // The reference is set as soon as the commit is scheduled, before the fragment is
        // attached, so isAdded can still be false right after.
        when (fragment) {
            is CameraTakeFragment -> cameraFragment = fragment
            is GNBFeedFragment -> feedFragment = fragment
            is StoreMainFragment -> storeFragment = fragment
        }
    }

    private fun replaceFragment(fragment: Fragment, tag: String, containerId: Int) {
        fragmentManager.beginTransaction()
            .replace(containerId, fragment, tag)
            .commit()
        // Replace removes whatever else sits in the container first, and only initCamera calls
        // this, with the camera container.
        when (fragment) {
            is CameraTakeFragment -> cameraFragment = fragment
            is GNBFeedFragment -> feedFragment = fragment
            is StoreMainFragment -> storeFragment = fragment
        }
    }

    private fun showFragment(fragment: Fragment?) {
        fragment?.let {
            // onResume is called directly on the fragment before the show transaction is
            // committed, and hideFragment mirrors this with onPause after hiding.
            it.onResume()
            fragmentManager.beginTransaction().show(it).commit()
        }
    }

    private fun hideFragment(fragment: Fragment?) {
        fragment?.let {
            fragmentManager.beginTransaction().hide(it).commit()
            it.onPause()
        }
    }

    /**
     * 카메라 Fragment가 없으면 생성(bundle이 있으면 교체)하고 false, 이미 있으면 true 반환
     */
    fun initCamera(bundle: Bundle?): Boolean {
        // When no camera fragment is held and a bundle is given, a new camera fragment with the
        // bundle as its arguments replaces the camera container's content. Without a bundle,
        // showMenu creates and adds the fragment. Both paths return false, and true means the
        // camera fragment already existed.
        if (cameraFragment == null) {
            if (bundle != null) {
                val gnbMenuType = GNBMenuType.CAMERA
                val fragment = createFragment(gnbMenuType, bundle) ?: return false
                replaceFragment(fragment, gnbMenuType.clsTag, this.getContainerId(gnbMenuType))
            } else {
                showMenu(GNBMenuType.CAMERA)
            }
            return false
        }
        return true
    }

    /**
     * 뒤로가기 버튼(BackPressed) 처리 분기
     */
    fun handleBackPressed(gnbMenuType: GNBMenuType): Boolean {
        return when (gnbMenuType) {
            GNBMenuType.CAMERA -> {
                // True only when the fragment is held, attached, and its own onBackPressed
                // consumed the press, and FEED_CAMERA routes to the same camera fragment.
                cameraFragment?.takeIf { it.isAdded }?.onBackPressed() == true
            }
            GNBMenuType.FEED_CAMERA -> {
                cameraFragment?.takeIf { it.isAdded }?.onBackPressed() == true
            }
            GNBMenuType.FEED -> {
                feedFragment?.takeIf { it.isAdded }?.onBackPressed() == true
            }
            GNBMenuType.HOME -> {
                storeFragment?.takeIf { it.isAdded }?.onBackPressed() == true
            }
            else -> false
        }
    }

    /**
     * 보관 중인 Fragment 참조 초기화
     */
    fun clearFragments() {
        // Only the references are dropped, so the fragments stay in the FragmentManager and
        // restoreFragments can find them again.
        cameraFragment = null
        storeFragment = null
        feedFragment = null
    }
}
