package com.linecorp.sodacam.android.flutter

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity

/**
 * Opens the store's Flutter screens for the schemes that StoreModeBridge forwards. Each screen gets
 * the scheme as its "scheme" extra (FlutterBaseActivity hands it to the Flutter side) and is started
 * through the owner's launcher, since the screens report RESULT_OK back.
 *
 * useCachedEngine picks the benefit screen's engine: the one FlutterEngineManager keeps under
 * "engine_store", or a new one.
 */
class StoreModeListener(
    private val activity: FragmentActivity,
    private val launcher: ActivityResultLauncher<*>,
    private val useCachedEngine: Boolean
) {

    fun launchBenefit(scheme: String) {
        val intent = if (useCachedEngine) {
            FlutterBenefitActivity.createCachedEngineIntent(ENGINE_ID).build(activity)
        } else {
            FlutterBenefitActivity.createNewEngineIntent().build(activity)
        }
        launch(intent.putExtra(EXTRA_SCHEME, scheme))
    }

    fun launchScheme(scheme: String) {
        val intent = FlutterSchemeActivity.createSchemeIntent().build(activity)
        launch(intent.putExtra(EXTRA_SCHEME, scheme))
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent) {
        (launcher as ActivityResultLauncher<Intent>).launch(intent)
    }

    private companion object {
        const val ENGINE_ID = "engine_store"
        const val EXTRA_SCHEME = "scheme"
    }
}
