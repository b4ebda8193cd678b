/*
 * A CameraActivity variant opened from a scheme in preview mode. Every finish goes through
 * finishAfterFragment. If a camera fragment exists, it waits for the releaseCenterLayout callback
 * before running the given action and then super.finish; otherwise it does both at once. A plain
 * finish sets the exit transition and, when this activity is the task root, starts a fresh
 * CameraActivity. A qualifying activity result instead opens the returned scheme URL. onCreate
 * also listens on the scheme router's GNB stream to dismiss an open subscription dialog.
 */
package com.linecorp.sodacam.android.camera

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment
import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel
import com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment
import com.linecorp.sodacam.android.scheme.SchemeRouter
import com.linecorp.sodacam.android.scheme.SchemeRouter2
import com.fendezo.soda.android.R
import unnamed.addToDisposables

class PreviewCameraActivity : CameraActivity() {
    override fun isLaunchFromScheme(): Boolean {
        return true
    }

    override fun needsAgreementIntro(): Boolean {
        return false
    }

    private fun finishWithTransition(activity: PreviewCameraActivity) {
        activity.overridePendingTransition(R.anim.fade_in, R.anim.activity_exit_to_bottom)
        if (activity.isTaskRoot) {
            // When nothing sits below this activity in its task, a new CameraActivity task is
            // started so that closing this one still leaves a camera screen.
            val intent =
                CameraActivity.createIntent(activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }
    }

    /**
     * With a cameraTakeFragment, finishing waits for its releaseCenterLayout callback. Without one
     * it happens at once. Both paths run doOnFinish before super.finish.
     */
    private fun finishAfterFragment(doOnFinish: Runnable) {
        val fragment = fragmentNavigator.cameraFragment
        if (fragment != null) {
            // Finishing happens only when releaseCenterLayout invokes this callback.
            fragment.releaseCenterLayout { runThenFinish(doOnFinish, this) }
            return
        }
        doOnFinish.run()
        super.finish()
    }

    private fun runThenFinish(doOnFinish: Runnable, activity: PreviewCameraActivity) {
        doOnFinish.run()
        // super.finish cannot be called through another reference, so this private helper bridges
        // the call. Calling activity.finish() here would re-enter the override and loop back
        // through finishAfterFragment.
        activity.superFinish()
    }

    private fun superFinish() {
        super.finish()
    }

    private fun launchSchemeUrl(activity: PreviewCameraActivity, schemeUrl: String) {
        // Opens the scheme with no scheme param, the last GNB menu type and clearTop set.
        SchemeRouter2.openScheme(
            activity,
            2, schemeUrl,  /* schemeParam= */
            null,  /* launchGnbMenu= */
            GNBViewModel.lastMenuType,  /* clearTop= */
            true,
            longScheme = true
        )
    }

    override fun finish() {
        // Overriding finish routes every finish call through the fragment release and the exit
        // transition.
        finishAfterFragment(Runnable { finishWithTransition(this) })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on an OK result with data for request 10002. If the schemeUrl extra is
        // missing, the activity stays open.
        if (requestCode == 10002 && resultCode == RESULT_OK && data != null) {
            val schemeUrl = data.getStringExtra("schemeUrl")
            if (schemeUrl != null) {
                // On this path the scheme launch replaces the exit transition and the task-root
                // restart.
                finishAfterFragment(Runnable { launchSchemeUrl(this, schemeUrl) })
            }
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        // Preview mode is set, and the subscription below registered, before super.onCreate runs.
        gnbViewModel.setPreviewMode(true)
        val disposable = SchemeRouter.instance.getGnbSubject().ofType(Pair::class.java)
            .filter { schemeAndMenu -> schemeAndMenu.second === GNBMenuType.PREVIEW_CAMERA_ACTIVITY }
            .map { schemeGnbMenuTypePair -> schemeGnbMenuTypePair.first as SchemeRouter.Scheme }
            .subscribe { f -> dismissSubscriptionDialog(this, f) }
        // Added to disposables so that it is disposed together with them.
        disposable.addToDisposables(disposables)
        super.onCreate(savedInstanceState)
        gnbViewModel.dispose()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun dismissSubscriptionDialog(activity: PreviewCameraActivity, f: SchemeRouter.Scheme?) {
        val fragment =
            activity.supportFragmentManager.findFragmentByTag(SubscriptionDialogFragment.TAG)
        if (fragment != null) {
            // A fragment under this tag is dismissed only if it is a DialogFragment.
            if (fragment is DialogFragment) {
                fragment.dismiss()
            }
        }
    }

    companion object {
        fun createIntent(owner: Context, schemeParam: String?): Intent {
            // Under CLEAR_TOP, activities above an existing instance are removed, and with
            // SINGLE_TOP that instance receives the intent rather than being recreated. The scheme
            // type extra is always "previewcamera".
            val intent = Intent(owner, PreviewCameraActivity::class.java)
                .putExtra(CameraTakeFragment.Companion.KEY_SCHEME_PARAM, schemeParam)
                .putExtra(
                    CameraTakeFragment.Companion.KEY_SCHEME_TYPE,
                    "previewcamera"
                )
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }

        fun start(owner: Context, schemeParam: String?) {
            owner.startActivity(createIntent(owner, schemeParam))
        }
    }
}
