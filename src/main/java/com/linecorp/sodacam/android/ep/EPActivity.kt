/*
 * Runs the photo and video editor screen. onCreate reads an EditParam from the launching intent
 * and refreshes purchase state, then asks for storage permission. If permission is granted,
 * initEditor checks the file, sets mediaType, and either shows a toast or wires ads and routes to
 * the photo fragment. Ad load events from EPAdViewModel drive loadAds, whose listeners report
 * shown, closed and reload-needed back to that ViewModel; onResume acts on the reload flag.
 * onNewIntent swaps editParam and then either rebuilds the editing fragment for "pick" URIs or
 * hands the URI to the visible one, and onDestroy cancels and destroys the banner and detaches the
 * unlock container.
 */
package com.linecorp.sodacam.android.ep

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStateAtLeast
import com.linecorp.sodacam.android.ad.editor.EditorPlace
import com.linecorp.sodacam.android.ep.ad.EPAdViewModel
import com.linecorp.sodacam.android.ep.model.EditFrom
import com.linecorp.sodacam.android.ep.photo.EditPhotoFragment
import com.linecorp.sodacam.android.ep.photo.portrait.feature.liquify.EPLiquifyViewModel
import com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup.EPMakeupViewModel
import com.linecorp.sodacam.android.gallery.shared.MediaType
import com.linecorp.sodacam.android.infra.BaseActivity
import com.linecorp.sodacam.android.infra.preference.AppUnlockPreference
import com.linecorp.sodacam.android.purchase.PriceFormatter
import com.linecorp.sodacam.android.sodacam.databinding.ActivityEditPhotoBinding
import com.linecorp.sodacam.android.utils.permission.PermissionPeekResult
import com.fendezo.common.san.feature.unlock.UnlockContent
import com.fendezo.common.san.feature.unlock.UnlockSaveCountContent
import com.fendezo.viewcomponent.xml.extension.launchInLifecycleScope as launchOnLifecycle
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File
import kotlinx.coroutines.launch
import io.reactivex.Observable
import unnamed.AdCallback
import unnamed.AppContainerHolder
import unnamed.SanRegistry as SanManager
import unnamed.CameraNavigator
import unnamed.CameraScreen
import unnamed.EditPhotoParam
import unnamed.EditorInitializer
import unnamed.TakeTargetRouter
import unnamed.ImageFileChecker
import unnamed.KeyNameProvider
import unnamed.PermissionManager
import com.linecorp.sodacam.android.purchase.SubscriptionManager
import unnamed.SchemeDataHandler as UriHandler
import unnamed.VideoFileChecker

class EPActivity : BaseActivity(), KeyNameProvider, CameraScreen {
    private lateinit var binding: ActivityEditPhotoBinding
    /**
     * Assigned in onCreate before any other use and replaced in onNewIntent; getKeyName and
     * checkPurchase read it, so they must not run before onCreate.
     */
    private lateinit var editParam: EditParam // 편집 파라매터
    
    /**
     * Seeded from editParam, then overwritten only when detectMediaType recognises the file; while
     * it is null, onDestroy skips ad cleanup and routeByMediaType finishes the activity.
     */
    private var mediaType: MediaType? = null // 미디어 유형
    private val adViewModel: EPAdViewModel by viewModels()
    /**
     * Lazy, so RxPermissions is built on the first permission request, after the activity exists.
     */
    private val rxPermissions by lazy { createRxPermissions(this) }

    // 구매 상태 확인
    private fun checkPurchase() {
        // Only entries from EditFrom.EXT refresh purchases; other entry paths leave the current
        // purchase state as it is.
        if (editParam.editFrom != EditFrom.EXT) return
        SubscriptionManager.checkSubscription(this) {
            applyPurchaseState(it)
        }
    }

    // 구매 상태 적용
    private fun applyPurchaseState(success: Boolean) {
        // Reads the purchased flag back from PriceFormatter after the refresh and pushes that same
        // value to both the banner tracker and the app container.
        val purchased = PriceFormatter.isVipUser()
        CameraNavigator.bannerTracker.setPurchased(purchased)
        AppContainerHolder.getContainer().setPurchased(purchased)
    }

    // 미디어 형식 검출
    private fun detectMediaType(path: String): Boolean {
        // Each failed check returns false without touching mediaType, so it keeps the value set
        // from editParam; the image check runs first, so a file passing both checks becomes IMAGE,
        // and video needs a validate code of 0.
        if (path.isEmpty()) return false

        val file = File(path)
        if (!file.exists() || file.length() == 0L || !file.canRead()) return false

        when {
            ImageFileChecker().isSupportedImageFile(path, true) -> {
                mediaType = MediaType.IMAGE
                return true
            }
            VideoFileChecker().validate(path) == 0 -> {
                mediaType = MediaType.VIDEO
                return true
            }
        }
        return false
    }

    // 광고 로드
    private fun loadAds(isReload: Boolean) {
        val tracker = CameraNavigator.bannerTracker
        // onDismissed stores needsReload in the shared reload flag, which onResume clears with
        // getAndSet(false), so one dismissal causes at most one reloadAds(true).
        tracker.loadBanner(this, EPAdViewModel.placeFor(mediaType == MediaType.VIDEO), null, object : AdCallback.Listener {
            override fun onShown() {
                adViewModel.notifyAdPresent()
            }
            override fun onDismissed(needsReload: Boolean) {
                adViewModel.reloadRequested().set(needsReload)
                adViewModel.notifyAdCleared()
            }
            override fun onClosed() {
                adViewModel.notifyAdCleared()
            }
            override fun onError(code: Int, msg: String) {}
        }, isReload)

        // Any mediaType other than VIDEO, null included, uses IMAGE_INTER; a dismissal here only
        // records the reload flag and does not report a close.
        tracker.loadInterstitial(this, if (mediaType == MediaType.VIDEO) EditorPlace.VIDEO_INTER else EditorPlace.IMAGE_INTER, null, object : AdCallback.Listener {
            override fun onShown() {
                adViewModel.notifyInterstitialPresent()
            }
            override fun onDismissed(needsReload: Boolean) {
                adViewModel.reloadRequested().set(needsReload)
            }
            override fun onClosed() {
                adViewModel.notifyInterstitialCleared()
            }
            override fun onError(code: Int, msg: String) {}
        }, isReload)
    }

    private fun setUpEditor() {
        // Ad collectors are started before routing, so load events reach loadAds once the photo
        // fragment is shown.
        setUpAdBanner()
        routeByMediaType()
    }

    private fun removeEditPhotoFragment() {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        // Drops the "EditPhoto" fragment the fragment manager restored after recreation;
        // commitAllowingStateLoss avoids the exception thrown when state is already saved.
        fm.findFragmentByTag("EditPhoto")?.let { ft.remove(it) }
        ft.commitAllowingStateLoss()
    }

    private fun requestStoragePermission(action: (Boolean) -> Unit) {
        val peekResult = PermissionManager.requestMissingPermissions(this, rxPermissions, getDestroyDisposables(), true) { result ->
            action(result)
        }
        // The peek answers at once when permission is already granted (true) or IGNORED (false);
        // for any other result, the callback given to requestPermissionsWithRationale is left to
        // deliver the answer.
        if (peekResult.isGranted()) {
            action(true)
        } else if (peekResult == PermissionPeekResult.IGNORED) {
            action(false)
        }
    }

    private fun createRxPermissions(activity: EPActivity) = RxPermissions(activity)

    private fun setUpAdBanner() {
        // Each emitted load event calls loadAds with its isReload value; the second coroutine
        // issues the first ad request.
        launchOnLifecycle {
            adViewModel.getConfirmPopupFlow().collect { loadAds(it) }
        }
        launchOnLifecycle {
            adViewModel.requestConfirmPopupAd(false, true)
        }
    }

    private fun onSetupComplete() {}

    private fun showInvalidMediaToast() {
        Toast.makeText(this, "Invalid media", Toast.LENGTH_SHORT).show()
    }

    private fun showEditPhotoFragment() {
        // Arguments are passed in this order: path, URI, entry source, file type.
        val fileParam = EditPhotoParam(
            editParam.mediaPath, // 사진 이미지 경로
            editParam.scheme, // 사진 이미지 URI
            editParam.editFrom, // 에디터 진입 경로
            editParam.saveFormat  // 이미지 파일 형식
        )
        val fragment = EditPhotoFragment.newInstance(fileParam)
        val transaction = supportFragmentManager.beginTransaction()
        // Uses the same "EditPhoto" tag that removeEditPhotoFragment looks up.
        transaction.replace(binding.containerFragment.id, fragment, "EditPhoto")
        transaction.commitAllowingStateLoss()
    }

    private fun onVideoSetup() {
    }

    private fun routeByMediaType() {
        // IMAGE shows the photo fragment, VIDEO only calls onVideoSetup, and null closes the
        // screen.
        when (mediaType) {
            MediaType.IMAGE -> showEditPhotoFragment()
            MediaType.VIDEO -> {
                onVideoSetup()
            }
            else -> finish()
        }
    }

    private fun checkPermissionThenInit(savedInstanceState: Bundle?) {
        val activity = this
        requestStoragePermission { granted -> initEditor(activity, savedInstanceState, granted) }
    }

    private fun initEditor(activity: EPActivity, bundle: Bundle?, it: Boolean) {
        // A denial finishes the activity; on a grant, mediaType is reset from editParam so the
        // detection below can overwrite it. EditPhotoFragment.show gets the result even when it is
        // false, and an invalid file shows a toast while the screen stays open without an editor.
        if (it) {
            activity.mediaType = activity.editParam.mediaType

            val resultDetectMediaType = activity.detectMediaType(activity.editParam.mediaPath)

            EditPhotoFragment.recordDebugLog(resultDetectMediaType, activity.editParam.mediaPath, bundle)

            if (!resultDetectMediaType) activity.showInvalidMediaToast()
            else activity.setUpEditor()
        } else activity.finish()
    }

    // region - CameraScreen
    override fun onContentUnlocked(obj: CameraScreen, unlockContent: UnlockContent, contentId: String) {
    }

    override fun onContentSaved(obj: CameraScreen, unlockContent: UnlockContent, contentId: String) {
        recordUnlockSave(unlockContent, contentId)
    }

    /** The unlock container's loaded state, as the camera screen's listeners report theirs. */
    override fun getStateObservable(): Observable<*> = SanManager.unlockContainer.getStateObservable()

    // 화면이 STARTED 이상일 때 저장 횟수 잠금해제 카운트 반영
    private fun recordUnlockSave(unlockContent: UnlockContent, contentId: String) {
        lifecycleScope.launch {
            withStateAtLeast(Lifecycle.State.STARTED) {
                // withStateAtLeast waits until the screen is STARTED, so an unlock received in the
                // background is counted on return; only save-count content with counting enabled
                // adds to the count.
                if (unlockContent is UnlockSaveCountContent && !unlockContent.isUnlocked(contentId)) {
                    AppUnlockPreference.increaseSaveCount(unlockContent.vipPosition, contentId)
                }
            }
        }
    }
    // endregion - CameraScreen

    override fun getKeyName(): String {
        // Depends on editParam, so it is valid only after onCreate has parsed the intent.
        return this.editParam.editFrom.keyName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        EditorInitializer.initialize()
        // While the editor is open, editscreen links (the store opened from it builds them) come back to it.
        TakeTargetRouter.useEpTarget()

        editParam = EditParam.fromIntent(intent)
        
        checkPurchase()

        // Runs after checkPurchase but before mediaType, the unlock container and the layout are
        // set, so onDestroy finds mediaType null and skips ad cleanup.
        if (isRestored()) {
            finish()
            return
        }

        mediaType = editParam.mediaType
        SanManager.unlockContainer.addListener(this)

        binding = ActivityEditPhotoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // On recreation, the restored fragment is removed so the permission flow below builds a
        // fresh one.
        if (savedInstanceState != null) removeEditPhotoFragment()
        
        checkPermissionThenInit(savedInstanceState)
        onSetupComplete()

        // Resets the liquify and makeup applied flags on every normal creation; a restored launch
        // returns before reaching this.
        EPLiquifyViewModel.setApplied(false)
        EPMakeupViewModel.setApplied(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        TakeTargetRouter.useGalleryTarget()
        // Uses the same banner place that loadAds chose, so the banner that was loaded is the one
        // cancelled.
        mediaType?.let {
            val tracker = CameraNavigator.bannerTracker
            val isVideo = it == MediaType.VIDEO
            tracker.cancelLoad(EPAdViewModel.placeFor(isVideo), "page close")
            tracker.destroy(EPAdViewModel.placeFor(isVideo), "page close")
        }
        SanManager.unlockContainer.removeListener(this)

        // 구성 변경으로 재생성되는 경우 ViewModel을 비움
        if (application != null && isChangingConfigurations) {
            viewModelStore.clear()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // mediaType is not recomputed here, so routing below uses the type of the first media.
        editParam = EditParam(intent)

        if (editParam.scheme.isEmpty()) return
        // For a "pick" URI, the first added, non-detached EditPhotoFragment is removed, even if it
        // is hidden; routeByMediaType then builds a new one from the new editParam, for example
        // for a newly picked image path.
        if (Uri.parse(editParam.scheme).host == "pick") {
            val fragments = supportFragmentManager.fragments
            var targetFragment: androidx.fragment.app.Fragment? = null
            for (fragment in fragments) {
                if (fragment.isAdded &&
                    !fragment.isDetached &&
                    fragment is EditPhotoFragment) {
                    targetFragment = fragment
                    break
                }
            }
            if (targetFragment != null) {
                val ft = supportFragmentManager.beginTransaction()
                ft.remove(targetFragment)
                ft.commitAllowingStateLoss()
                routeByMediaType()
            }
        } else {
            // For any other URI, only a visible EditPhotoFragment is used, and it gets the URI
            // string only if it implements UriHandler.
            val fragments = supportFragmentManager.fragments
            var targetFragment: androidx.fragment.app.Fragment? = null
            for (fragment in fragments) {
                if (fragment.isAdded &&
                    !fragment.isHidden &&
                    !fragment.isDetached &&
                    fragment is EditPhotoFragment) {
                    targetFragment = fragment
                    break
                }
            }
            if (targetFragment != null) {
                if (targetFragment is UriHandler) {
                    (targetFragment as UriHandler).processScheme(editParam.scheme)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // getAndSet(false) reads and clears the flag in one step, so each request reloads the ads
        // once.
        if (adViewModel.reloadRequested().getAndSet(false)) {
            adViewModel.requestConfirmPopupAd(true)
        }
    }
}
