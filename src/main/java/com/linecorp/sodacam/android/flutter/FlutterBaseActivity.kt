/*
 * Base activity for Flutter store screens. The override of configureFlutterEngine, given the FlutterEngine, sets
 * RESULT_OK, builds a za3 named "channel_store" with a StoreCommonMethodChannel bound to this
 * activity, and hands it to the subclass through setMethodChannel. Every later use null-checks
 * getMethodChannel, so calls made before that setup do nothing. invokeMethod is called on the channel with
 * "lifecycle" and "pause" or "resume" in onPause, in onPostResume and around the subscription
 * dialog. Dark mode set through the listener is saved in FlutterEngineManager and applied to the
 * navigation bar.
 */
package com.linecorp.sodacam.android.flutter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.linecorp.sodacam.android.purchase.PurchaseNclicks
import com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment
import com.fendezo.soda.android.R
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import unnamed.CameraPrefs as FilterManager
import unnamed.FlutterEngineManager
import io.reactivex.disposables.CompositeDisposable as lo0
import io.flutter.plugin.common.MethodChannel as za3

abstract class FlutterBaseActivity : FlutterFragmentActivity(),
    StoreCommonMethodChannel.Listener {

    /**
     * Subclasses choose where the channel lives: FlutterBenefitActivity keeps it in
     * FlutterEngineManager, and FlutterSchemeActivity keeps it in its own field.
     */
    abstract fun getMethodChannel(): za3?

    abstract fun setMethodChannel(methodChannel: za3)

    private val compositeDisposable = lo0()

    /**
     * Null when the launching intent has no "scheme" extra or that extra is not a String.
     */
    override fun getScheme(): String? =
        intent?.extras?.get("scheme") as? String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        finish()
        this.compositeDisposable.dispose()
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        // RESULT_OK is set as soon as the engine is configured, whatever happens on the screen
        // afterwards.
        this.setResult(Activity.RESULT_OK)

        val channel = za3(flutterEngine.getDartExecutor(), "channel_store")
        channel.setMethodCallHandler(StoreCommonMethodChannel(this, this))
        setMethodChannel(channel)
    }

    override fun onPause() {
        getMethodChannel()?.invokeMethod("lifecycle", "pause")
        super.onPause()
    }

    override fun onPostResume() {
        super.onPostResume()

        // Reapplied on every resume from the saved mode, so the bars follow the stored setting
        // after the user returns to this screen.
        this.setBlackPage()

        this.getMethodChannel()?.invokeMethod("lifecycle", "resume")
    }

    override fun setDarkMode(isDarkMode: Boolean) {
        // Saving first matters, because the no-argument setBlackPage reads the mode back from
        // FlutterEngineManager.
        FlutterEngineManager.saveDarkMode(isDarkMode)
        this.setBlackPage()
    }

    override fun close() {
        this.finish()
    }

    override fun startSubscription(origin: String, place: String, id: String, groupInfo: String, bpi: String) {
        // Flutter gets a pause while the native dialog covers it, and the dismiss listener below
        // sends the matching resume.
        getMethodChannel()?.invokeMethod("lifecycle", "pause")

        var position: PurchaseNclicks.SubscriptionPosition;
        var extra = ""
        // Example: origin "benefitpage", place "filterend", id "42" and bpi "b1" give extra
        // "FID:42,BPI:b1" and VIP_BENEFIT_PAGE_FILTER. Place "home", or any unknown origin, gives
        // VIP_BENEFIT_PAGE with an empty extra.
        when(origin) {
            "benefitpage" -> {
                when(place) {
                    "home" -> {
                        position = PurchaseNclicks.SubscriptionPosition.VIP_BENEFIT_PAGE
                    }
                    else -> {
                        if (place == "filterend") {
                            extra += "FID:$id"
                        }
                        // The comma is added only when an FID part already exists, so a bpi alone
                        // yields "BPI:b1".
                        if (!bpi.isEmpty()) {
                            if (!extra.isEmpty()) {
                                extra += ","
                            }
                            extra += "BPI:$bpi"
                        }
                        position = PurchaseNclicks.SubscriptionPosition.VIP_BENEFIT_PAGE_FILTER
                    }
                }
            }
            "filterpage" -> {
                if (place == "filter2d") {
                    // filter2d ignores the id argument and uses the filter currently selected in
                    // FilterManager.
                    extra += "FID:${FilterManager.getInstance().getSelectedFilterId(FilterManager.getInstance().getQualityMode())}"
                } else if (place == "filterend") {
                    extra += "FID:$id"
                }
                if (!bpi.isEmpty()) {
                    if (!extra.isEmpty()) {
                        extra += ","
                    }
                    extra += "BPI:$bpi"
                }

                position = PurchaseNclicks.SubscriptionPosition.VIP_FILTER
            }
            else -> {
                position = PurchaseNclicks.SubscriptionPosition.VIP_BENEFIT_PAGE
            }
        }
        val purchaseNClicks = PurchaseNclicks(position).apply { this.extra = extra }
        val fragment = SubscriptionDialogFragment.newInstance(purchaseNClicks, "https://web.example/subscription_page/")
        fragment.setDismissListener(object : SubscriptionDialogFragment.DismissListener {
            override fun onDismiss() {
                // No resume is sent once the activity is finishing or destroyed.
                if (!(isFinishing || isDestroyed)) {
                    getMethodChannel()?.invokeMethod("lifecycle", "resume")
                }
            }
        })
        fragment.show(supportFragmentManager, SubscriptionDialogFragment.TAG)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun setBlackPage(isDarkMode: Boolean = FlutterEngineManager.isDarkMode()) {
        try {
            // systemUiVisibility is replaced rather than combined, so every call clears any other
            // flags on the decor view.
            window.apply {
                if (isDarkMode) {
                    navigationBarColor = ContextCompat.getColor(this@FlutterBaseActivity, R.color.black)
                    // 하얀색 글씨로 변경
                    decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                } else {
                    // Light mode adds SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR and drops
                    // SYSTEM_UI_FLAG_LAYOUT_STABLE, which dark mode keeps.
                    navigationBarColor = ContextCompat.getColor(this@FlutterBaseActivity, R.color.white)
                    // 검은색 글씨로 변경
                    decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
