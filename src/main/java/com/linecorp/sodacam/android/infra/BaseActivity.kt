/*
 * Ties shared app services into the lifecycle of every activity that extends this class. It wraps
 * the context for the chosen language, sets up edge-to-edge window insets, registers with the
 * application and starts startup and license work during onCreate. Subscriptions live in two
 * containers with different lifetimes: pendingDisposables covers the resumed period and is cleared
 * in onPause, while destroyDisposables covers the whole instance and is cleared in onDestroy. On
 * each start it compares locale and notification state with stored values and requests a settings
 * sync when either differs. On resume it may recreate itself for a language change.
 */
package com.linecorp.sodacam.android.infra

import android.content.ComponentCallbacks2
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.infra.preference.SettingPreference
import com.linecorp.sodacam.android.infra.serverapi.UserAgent
import com.linecorp.sodacam.android.kuru.ContentModelChecker
import com.linecorp.sodacam.android.purchase.PriceFormatter
import com.linecorp.sodacam.android.purchase.PurchaseManager
import com.linecorp.sodacam.android.utils.license.LicenseUpdateViewModel
import com.fendezo.workbag.locale.CustomLocale
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import unnamed.ActivityCallbacks
import unnamed.ActivityHolder
import unnamed.AnimationStateHolder
import unnamed.AppContainerHolder
import unnamed.AppContextHolder
import unnamed.AppPreferences
import unnamed.AppStartup
import unnamed.BaseSyncTask
import unnamed.DecorViewHolder
import unnamed.LanguageHelper
import unnamed.LicenseEvents
import unnamed.MemoryManager
import unnamed.OverlayFragment
import unnamed.ResourceHolder
import unnamed.ResourceReleaser
import unnamed.RxUtils
import unnamed.WindowInsetsHelper

open class BaseActivity : AppCompatActivity(), ActivityCallbacks {

    /**
     * Holds only subscriptions made in onResume, so the purchase-banner stream never outlives the
     * resumed state.
     */
    private val pendingDisposables = CompositeDisposable()
    /**
     * Set once in onCreate from the saved bundle and read through isRestored.
     */
    private var wasRestored: Boolean = false

    protected var pendingRecreate: Boolean = false

    private val contextHolderLazy by lazy { createContextHolder() }
    private val destroyDisposables = CompositeDisposable()

    private val viewHolderLazy by lazy { ActivityHolder(this) }

    private val resourceHolder by lazy { resolveResourceHolder(this) }

    private val decorHolder: DecorViewHolder by lazy { createDecorHolder(this) }

    fun getDestroyDisposables(): CompositeDisposable = destroyDisposables

    fun getViewHolder(): ActivityHolder = viewHolderLazy

    fun getContextHolder(): AppContextHolder = contextHolderLazy

    private fun syncLocaleSettings() {
        val localeChanged = isLocaleChanged()
        if (localeChanged) {
            UserAgent.refreshUserAgent()
        }

        // A sync is requested only when the locale or the system notification setting differs from
        // what was stored. Otherwise the method returns without touching preferences.
        if (!localeChanged && !isNotificationChanged()) return

        SettingPreference.getInstance().setSettingChanged(true)
        BaseSyncTask.getInstance().requestSync()
    }

    protected open fun shouldApplyTopInset(): Boolean = true

    /** Whether the screen runs on the app's base theme; a screen that keeps its own theme returns false. */
    protected open fun useBaseTheme(): Boolean = true

    protected open fun shouldApplyBottomInset(): Boolean = true

    private fun createContextHolder(): AppContextHolder =
        AppContextHolder(SodaApplication.getContext())

    /**
     * Hands the lazily resolved holder to ResourceReleaser; createResourceHolder yields null, and
     * this method always returns null.
     */
    private fun releaseResourceHolder(): ResourceHolder? {
        ResourceReleaser.release(resourceHolder)
        return null
    }

    private fun readRestoreState(savedInstanceState: Bundle?) {
        // A non-null bundle without the "bundle_save_instance_data" key still counts as not
        // restored.
        wasRestored =
            savedInstanceState != null &&
                    savedInstanceState.containsKey("bundle_save_instance_data")
    }

    protected fun isRestored(): Boolean = wasRestored

    /**
     * Called by SodaApplication when this is the first activity started as the app comes to the
     * foreground.
     */
    open fun onAppStart() {}

    /**
     * Called by SodaApplication on resume while the app's foreground start is still pending.
     */
    open fun onAppForeground() {}

    /**
     * Called by SodaApplication on the last started activity when the app goes to the background.
     */
    open fun onAppBackground() {}

    override fun showProgress() {}

    override fun hideProgress() {}

    override fun cancelProgress() {}

    /**
     * The context is wrapped before super so that resources resolve in the app's chosen language
     * from the start.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The window's insets are known now: the screens that pad under the cutout read its height.
        AppContextHolder.updateCutoutHeight(this)
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageHelper.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A screen on the base theme swaps its manifest theme (a splash theme, say) for the app's.
        if (useBaseTheme() && applicationInfo.theme != 0) {
            setTheme(applicationInfo.theme)
        }
        super.onCreate(savedInstanceState)
        // Edge-to-edge must be enabled before applyWindowInsets so content draws behind the system
        // bars and the insets listener can pad it. The navigation bar gets a white scrim.
        enableEdgeToEdge(
            navigationBarStyle = SystemBarStyle.light(
                Color.WHITE,
                Color.WHITE
            )
        )
        applyWindowInsets()
        readRestoreState(savedInstanceState)
        onCreateHook()
        SodaApplication.addActivity(this)
        onActivityCreateExternalInit()
        observeLicenseUpdates()
        // While an OverlayFragment is started, the content view's insets listener is removed, and
        // it is re-applied when that fragment stops. The false flag limits this to fragments held
        // directly by supportFragmentManager, not child fragments.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
                if (f is OverlayFragment) {
                    val contentView = findViewById<View>(android.R.id.content)
                    WindowInsetsHelper.clearInsetsListener(contentView!!)
                }
            }

            override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
                if (f is OverlayFragment) {
                    applyInsetsFor(this@BaseActivity)
                }
            }
        }, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        SodaApplication.removeActivity(this)
        destroyDisposables.clear()
        releaseResourceHolder()
        releaseResourceHolder()
    }

    override fun onResume() {
        super.onResume()
        // Returning right after recreate skips the resume work, so no subscription is made on an
        // instance that is about to be replaced.
        if (LanguageHelper.shouldRecreate(this)) {
            recreate()
            return
        }
        onResumeHook()
        // An error only prints its stack trace and ends this stream until the next onResume
        // subscribes again.
        val d = PurchaseManager.observeSubscriptionRequests()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ banner ->
                PurchaseManager.showSubscription(this@BaseActivity, banner)
            }, { e -> e?.printStackTrace() })
        pendingDisposables.add(d)
        AppContainerHolder.onActivityResumed()
        releaseResourceHolder()
    }

    override fun onPause() {
        super.onPause()
        AnimationStateHolder.setRunning(false)
        pendingDisposables.clear()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so a locale or notification change made while the app was in the
        // background is caught on return.
        syncLocaleSettings()
        ContentModelChecker.setForegroundActivity(this)
    }

    override fun onStop() {
        // The foreground time is recorded before super.onStop.
        AppPreferences.getInstance().setAppLastForegroundTime(System.currentTimeMillis())
        super.onStop()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // The running levels MODERATE (5), LOW (10) and RUNNING_CRITICAL (15) reach MemoryManager.
        // UI_HIDDEN (20), BACKGROUND (40) and COMPLETE (80) do not.
        if (level <= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            MemoryManager.trimMemory(level)
        }
    }

    companion object {
        /** The language of the app's texts now (its locale's language code). */
        @JvmStatic
        fun getLanguageCode(): String = java.util.Locale.getDefault().language

        @JvmStatic
        private fun resolveResourceHolder(activity: BaseActivity): ResourceHolder? =
            createResourceHolder(activity)

        private fun applyInsetsFor(activity: BaseActivity) {
            activity.applyWindowInsets()
        }

        private fun createDecorHolder(activity: BaseActivity): DecorViewHolder {
            val root = activity.window.decorView as ViewGroup
            return DecorViewHolder(root)
        }

        private fun createResourceHolder(activity: BaseActivity): ResourceHolder? = null

        /**
         * For example, a locale that prints as "en_US" gives "en-US", the form searched for in the
         * stored user agent.
         */
        fun getLocaleTag(): String =
            CustomLocale.getInstance()
                .getLocale()
                .toString()
                .replace("_", "-")

        // The stored user agent carries the locale tag it was built with.
        fun isLocaleChanged(): Boolean {
            // With no stored user agent there is nothing to compare, so the locale counts as
            // unchanged. A stored agent containing "ko-KR" while the locale is en_US returns true.
            val saved = UserAgent.getUserAgent() ?: return false
            return !saved.contains(getLocaleTag())
        }

        /**
         * True when the system notification permission was toggled since the preference was last
         * saved.
         */
        fun isNotificationChanged(): Boolean {
            val saved = SettingPreference.getInstance().isNotificationEnabled()
            val current = NotificationManagerCompat
                .from(SodaApplication.getContext()).areNotificationsEnabled()

            return saved != current
        }
    }

    protected fun observeLicenseUpdates() {
        val viewModel = ViewModelProvider(this).get(LicenseUpdateViewModel::class.java)
        // Only the first true event triggers updateLicense, and take(1) then completes the stream.
        // If no event arrives, the subscription is dropped in onDestroy with destroyDisposables.
        val disposable = LicenseEvents.updates
            .filter { isValid -> isValid }
            .take(1)
            .subscribe { viewModel.updateLicense() }
        RxUtils.addTo(disposable, destroyDisposables)
    }

    private fun applyWindowInsets() {
        val contentView = findViewById<View>(android.R.id.content)
        // The bottom flag is passed before the top flag. Both come from overridable hooks, so a
        // subclass can opt out of either side.
        WindowInsetsHelper.setInsetsListener(
            contentView!!,
            shouldApplyBottomInset(),
            shouldApplyTopInset()
        )
    }

    private fun initHooks() {}

    private fun onResumeHook() {}


    private fun subscribeToPurchase() {
        // After the filter every value is true, so distinctUntilChanged lets only the first one
        // through. refreshInfo therefore runs at most once per activity instance.
        val vipChanges = PriceFormatter.observeVipStatus()
            .filter { isVip -> isVip }
            .distinctUntilChanged()
        val disposable = RxUtils.observeOnMain(vipChanges)
            .subscribe { refreshInfo(it) }
        RxUtils.addTo(disposable, destroyDisposables)
    }

    private fun refreshInfo(isVip: Boolean) {
        AppContainerHolder.getContainer().refreshUserInfo()
    }

    private fun onActivityCreateExternalInit() {
        AppStartup.initialize()
    }

    private fun onCreateHook() {
        subscribeToPurchase()
        initHooks()
    }

}
