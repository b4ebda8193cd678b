/*
 * Builds a developer settings screen in which onCreate inflates one layout and calls a series of
 * init methods, each wiring one group of controls. Most of them read a current value from
 * DebugPreference or another preference store, show it in a checkbox, switch, seek bar, spinner or
 * text field, and then attach a listener that writes each user change straight back, so nothing
 * has to be saved when the screen closes. Other buttons start work instead: copying filter files,
 * test purchases and restores through PurchaseRepository and BillingManager, login, and a
 * deliberate crash. The only state shared between methods is a few view references and the order
 * id of the last prepared purchase.
 */
package com.linecorp.sodacam.android.setting

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.switchmaterial.SwitchMaterial
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.debug.CrashTestException
import com.linecorp.sodacam.android.infra.preference.SettingPreference
import com.linecorp.sodacam.android.purchase.AppSettings
import com.linecorp.sodacam.android.purchase.BillingManager
import com.linecorp.sodacam.android.purchase.PurchaseNclicks
import com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment
import com.linecorp.sodacam.android.purchase.SubscriptionNewUserDialogFragment
import com.linecorp.sodacam.android.purchase.SubscriptionType
import com.linecorp.sodacam.android.setting.ad.DebugActivity2
import com.linecorp.sodacam.android.share.type.AppType
import com.linecorp.sodacam.android.utils.concurrent.SafeAsyncTaskEx
import com.fendezo.soda.android.R
import com.fendezo.workbag.devicelevel.DeviceLevel
import com.fendezo.workbag.devicelevel.DeviceMemoryLevel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.AnalyticsLogger
import unnamed.AppConfig
import unnamed.AppPreferences
import unnamed.AsyncTaskCallback
import unnamed.ContextStringProvider
import unnamed.DateFormatter
import unnamed.DebugPreference
import unnamed.FileUtils
import unnamed.LeakCheckManager
import unnamed.LocaleUtils
import unnamed.LoginManager
import unnamed.OccProvider
import unnamed.PurchaseRepository
import unnamed.SenseTimeLicenseManager as SenseTimeLicense
import unnamed.AccountStore as SessionKeyProvider
import unnamed.SubscriptionStorage
import unnamed.ToastHelper

class SettingDebugActivity : FragmentActivity() {
    /**
     * Each of these view references stays null until its init method runs from onCreate.
     */
    private var maleCheck: CheckBox? = null
    private var waterMarkLocationCheck: CheckBox? = null
    private var waterMarkFilterNameCheck: CheckBox? = null
    private var waterMarkDateCheck: CheckBox? = null
    private var fakeInputCheck: CheckBox? = null
    private var pboRadioGroup: RadioGroup? = null
    private var multiTrackCheck: CheckBox? = null
    /**
     * Label for the segmentation seek bar; the seek bar listener reads it back to show the level
     * while the thumb is dragged.
     */
    private var segText: TextView? = null
    private var segSeekBar: SeekBar? = null
    private var showNclickCheck: CheckBox? = null
    private var showGrowthyCheck: CheckBox? = null

    /**
     * Fills read-only text views with identifiers from several providers. Five of them also copy
     * their value to the clipboard on long press. The value is fetched again when pressed rather
     * than read from the view, so the copy reflects any change since the screen opened.
     */
    private fun showDeviceInfo() {
        (findViewById<View>(R.id.debug_sno_text) as TextView).text = ContextStringProvider.getSno()

        (findViewById<View>(R.id.debug_cid_text) as TextView).apply {
            text = SettingPreference.getInstance().getCid()
            // Copies the CID like the handlers below but shows no toast afterwards.
            setOnLongClickListener { _ ->
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?
                if (clipboard != null) {
                    // The first argument is only the clip's label; the second argument is the text
                    // that gets pasted.
                    val clip = ClipData.newPlainText(
                        "soda copied",
                        SettingPreference.getInstance().getCid()
                    )
                    clipboard.setPrimaryClip(clip)
                }
                // Returning false reports the long press as not consumed, so the view may still
                // run its default long-click handling.
                false
            }
        }

        (findViewById<View>(R.id.debug_occ_text) as TextView).text = OccProvider.getOcc()

        (findViewById<View>(R.id.debug_aid_text) as TextView).apply {
            text = ContextStringProvider.getAndroidId(this@SettingDebugActivity)
            // Same copy pattern for the Android ID, fetched again at press time with this activity
            // as context.
            setOnLongClickListener { _ ->
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?
                if (clipboard != null) {
                    val clip = ClipData.newPlainText(
                        "soda copied",
                        ContextStringProvider.getAndroidId(this@SettingDebugActivity)
                    )
                    clipboard.setPrimaryClip(clip)
                    // The toast sits inside the null check, so if no clipboard service is returned
                    // nothing is copied and no message appears.
                    Toast.makeText(
                        this@SettingDebugActivity,
                        "copy success",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                false
            }
        }

        (findViewById<View>(R.id.debug_clientid_text) as TextView).apply {
            text = AnalyticsLogger.getClientId()
            setOnLongClickListener { _ ->
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?
                if (clipboard != null) {
                    val clip = ClipData.newPlainText(
                        "soda copied",
                        AnalyticsLogger.getClientId()
                    )
                    clipboard.setPrimaryClip(clip)
                    Toast.makeText(
                        this@SettingDebugActivity,
                        "copy success",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                false
            }
        }

        (findViewById<View>(R.id.debug_useroid_text) as TextView).apply {
            text = SessionKeyProvider.getUserOid()
            setOnLongClickListener { _ ->
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?
                if (clipboard != null) {
                    val clip = ClipData.newPlainText(
                        "soda copied",
                        SessionKeyProvider.getUserOid()
                    )
                    clipboard.setPrimaryClip(clip)
                    Toast.makeText(
                        this@SettingDebugActivity,
                        "copy success",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                false
            }
        }

        (findViewById<View>(R.id.debug_sessionkey_text) as TextView).apply {
            text = SessionKeyProvider.getSessionKey()
            setOnLongClickListener { _ ->
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?
                if (clipboard != null) {
                    val clip = ClipData.newPlainText(
                        "soda copied",
                        SessionKeyProvider.getSessionKey()
                    )
                    clipboard.setPrimaryClip(clip)
                    Toast.makeText(
                        this@SettingDebugActivity,
                        "copy success",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                false
            }
        }

        (findViewById<View>(R.id.sensetime_expiration_text) as TextView).text = DateFormatter.formatDate(
            SenseTimeLicense.getExpirationTime(),
            "yyyyMMdd"
        )

        (findViewById<View>(R.id.debug_user_agent_text) as TextView).text = LocaleUtils.getUserAgent()
    }

    /**
     * Shows the pattern most init methods follow: read the stored flag, set isChecked, and only
     * then attach the listener. Setting the initial state therefore fires no callback and writes
     * nothing back.
     */
    private fun initMaleCheck() {
        val show = DebugPreference.getInstance().isShowMale()
        maleCheck = (findViewById<View>(R.id.debug_show_male_checkbox) as CheckBox).apply {
            isChecked = show
            // Every toggle writes immediately; there is no separate save step.
            setOnCheckedChangeListener { _, isChecked ->
                DebugPreference.getInstance().setShowMale(
                    isChecked
                )
            }
        }
    }

    /**
     * Three independent camera debug flags. Each checkbox mirrors and writes exactly one
     * DebugPreference boolean, and none of them affects the others.
     */
    private fun initCameraDebugCheckBoxes() {
        val camera = findViewById<View>(R.id.debug_camera_filter_ctrl_checkbox) as CheckBox
        camera.isChecked = DebugPreference.getInstance().isCameraFilterCtrl()
        camera.setOnCheckedChangeListener { _, isChecked ->
            DebugPreference.getInstance().setCameraFilterCtrl(
                isChecked
            )
        }

        val debugPopup = findViewById<View>(R.id.debug_show_debug_popup) as CheckBox
        debugPopup.isChecked = DebugPreference.getInstance().isShowDebugPopup()
        debugPopup.setOnCheckedChangeListener { _, isChecked ->
            DebugPreference.getInstance().setShowDebugPopup(
                isChecked
            )
        }

        val memory = findViewById<View>(R.id.debug_show_memory) as CheckBox
        memory.isChecked = DebugPreference.getInstance().isShowMemory()
        memory.setOnCheckedChangeListener { _, isChecked ->
            DebugPreference.getInstance().setShowMemory(
                isChecked
            )
        }
    }

    /**
     * Turning fake input on has two side effects: on Android 11 (API 30) or later it opens the
     * all-files access settings, and it forces the PBO mode to the ON index. Turning it off
     * changes only the fake input flag and leaves the PBO mode as it was.
     */
    private fun initFakeInputCheckBox() {
        val debug = DebugPreference.getInstance().isCameraFakeInput()
        fakeInputCheck = (findViewById<View>(R.id.debug_camera_fakeinput_checkbox) as CheckBox).apply {
            isChecked = debug
            setOnCheckedChangeListener { _, isChecked ->
                DebugPreference.getInstance().setCameraFakeInput(
                    isChecked
                )
                if (isChecked) {
                    // The all-files access settings actions exist only from API 30, hence the
                    // version check before opening them.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        openAllFilesAccessSettings()
                    }
                    // Stores index 2 (PBO_DEBUG_ON), the same value the radio group would store if
                    // its ON button were chosen.
                    DebugPreference.getInstance().setPboMode(PboDebugRadioMode.PBO_DEBUG_ON.getIndex())
                }
            }
        }
    }

    /**
     * Maps each PBO radio button's view id to a small integer stored in DebugPreference, so the
     * stored value does not depend on generated resource ids. The indices are default 0, off 1 and
     * on 2.
     */
    private enum class PboDebugRadioMode(pboDebugRadioButtonId: Int, pboDebugRadioButtonIndex: Int) {
        PBO_DEBUG_DEFAULT (R.id.pbo_default, 0),    // default pbo
        PBO_DEBUG_OFF     (R.id.pbo_off,     1),    // pbo off
        PBO_DEBUG_ON      (R.id.pbo_on,      2);    // pbo on

        /**
         * These fields are mutable, and enum constants are shared for the whole process, so
         * calling a setter changes the mapping for every caller.
         */
        private var pboDebugRadioButtonId: Int
        private var pboDebugRadioButtonIndex: Int

        init {
            this.pboDebugRadioButtonId = pboDebugRadioButtonId
            this.pboDebugRadioButtonIndex = pboDebugRadioButtonIndex
        }

        fun getXmlId(): Int {
            return this.pboDebugRadioButtonId
        }

        /**
         * A change made through setXmlId or setIndex alters what both lookups in the companion
         * return.
         */
        fun setXmlId(pboDebugRadioButtonId: Int) {
            this.pboDebugRadioButtonId = pboDebugRadioButtonId
        }

        fun getIndex(): Int {
            return this.pboDebugRadioButtonIndex
        }

        fun setIndex(pboDebugRadioButtonIndex: Int) {
            this.pboDebugRadioButtonIndex = pboDebugRadioButtonIndex
        }

        companion object {
            /**
             * Linear search over the three modes. An index matching none of them, for example 5,
             * gets the default button's id, so the group always has a valid button checked.
             */
            fun findXmlIdByIndex(index: Int): Int {
                for (mode in values()) {
                    if (mode.getIndex() == index) {
                        return mode.getXmlId()
                    }
                }
                // Fallback for unknown or corrupted stored values.
                return PBO_DEBUG_DEFAULT.getXmlId()
            }

            /**
             * Reverse lookup from a checked button id to its index. An id not in the table, such
             * as the -1 that RadioGroup reports when its selection is cleared, maps to index 0
             * (default).
             */
            fun findIndexByXmlId(xmlId: Int): Int {
                for (mode in values()) {
                    if (mode.getXmlId() == xmlId) {
                        return mode.getIndex()
                    }
                }
                // A stored index of 0 means the default PBO behaviour.
                return PBO_DEBUG_DEFAULT.getIndex()
            }
        }
    }

    /**
     * Restores the stored PBO mode into the radio group, then saves the index of each later user
     * choice.
     */
    private fun initPboRadioGroup() {
        val mode = DebugPreference.getInstance().getPboMode()
        pboRadioGroup = (findViewById<View>(R.id.pbo_radio_group) as RadioGroup).apply {
            // check runs before the listener is attached, so restoring the stored mode does not
            // write it back.
            check(PboDebugRadioMode.findXmlIdByIndex(mode))
            setOnCheckedChangeListener { _, checkedId ->
                val index: Int = PboDebugRadioMode.findIndexByXmlId(checkedId)
                DebugPreference.getInstance().setPboMode(index)
            }
        }
    }

    /**
     * Same read-then-listen pattern for the multi-track flag.
     */
    private fun initMultiTrack() {
        val track = DebugPreference.getInstance().isMultiTrack()
        multiTrackCheck =
            (findViewById<View>(R.id.debug_multi_track) as CheckBox).apply {
                isChecked = track
                setOnCheckedChangeListener { _, checked ->
                    DebugPreference.getInstance().setMultiTrack(checked)
                }
            }
    }

    /**
     * Uses the typed findViewById overload instead of a cast; otherwise the same read-then-listen
     * pattern.
     */
    private fun initPresetClustering() {
        requireViewById<CheckBox>(R.id.debug_preset_recommend_clustering_slow_checkbox)
            .apply {
                isChecked = DebugPreference.getInstance().isPresetRecommendClusteringSlow()
                setOnCheckedChangeListener { _, checked ->
                    DebugPreference.getInstance().setPresetRecommendClusteringSlow(checked)
                }
            }
    }

    /**
     * Three separate watermark flags. Each is read once here and written on every toggle of its
     * own checkbox.
     */
    private fun initWaterMarkCheckBoxes() {
        val wmLocation = DebugPreference.getInstance().isWaterMarkLocation()
        waterMarkLocationCheck =
            (findViewById<View>(R.id.debug_water_mark_location) as CheckBox).apply {
                isChecked = wmLocation
                setOnCheckedChangeListener { _, isChecked ->
                    DebugPreference.getInstance().setWaterMarkLocation(
                        isChecked
                    )
                }
            }

        val filterName = DebugPreference.getInstance().isWaterMarkFilterName()
        waterMarkFilterNameCheck =
            (findViewById<View>(R.id.debug_water_mark_filter_name) as CheckBox).apply {
                isChecked = filterName
                setOnCheckedChangeListener { _, isChecked ->
                    DebugPreference.getInstance().setWaterMarkFilterName(
                        isChecked
                    )
                }
            }

        val date = DebugPreference.getInstance().isWaterMarkDate()
        waterMarkDateCheck =
            (findViewById<View>(R.id.debug_water_mark_date) as CheckBox).apply {
                isChecked = date
                setOnCheckedChangeListener { _, isChecked ->
                    DebugPreference.getInstance().setWaterMarkDate(
                        isChecked
                    )
                }
            }
    }

    /**
     * The seek bar covers levels 0 to SEGMENT_COUNT - 1. The label follows every progress change,
     * but the level is saved only in onStopTrackingTouch, when the finger lifts, so one drag
     * writes one value instead of one per step.
     */
    private fun initSegmentationSeekBar() {
        val segValue = DebugPreference.getInstance().getSegLevel()
        segText =
            (findViewById<View>(R.id.debug_seg_text) as TextView).apply {
                // Set directly because setting progress below calls onProgressChanged only when
                // the value changes. With a stored level of 0 no callback happens, and this text
                // is what shows.
                text = String.format("%d", segValue)
            }
        segSeekBar =
            (findViewById<View>(R.id.debug_seg_seekbar) as SeekBar).apply {
                // With SEGMENT_COUNT 8 this gives max 7, that is eight levels from 0 to 7.
                max = SEGMENT_COUNT - 1
                setOnSeekBarChangeListener(object :
                    SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(
                        seekBar: SeekBar,
                        progress: Int,
                        fromUser: Boolean
                    ) {
                        // Copied to a local because segText is a mutable nullable property, and
                        // smart casts do not apply to it.
                        val text = segText
                        text?.text = String.format("%d", progress)
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {

                    }

                    // Saves the final position of a touch drag; intermediate positions are shown
                    // but never stored.
                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        DebugPreference.getInstance().setSegLevel(seekBar.progress)
                    }
                })
                // Set after the listener is attached so onProgressChanged refreshes the label.
                // This does not call onStopTrackingTouch, so nothing is saved. SeekBar clamps
                // values above max, so a stored 9 would show as 7.
                progress = segValue
            }
    }

    /**
     * Two separate display flags, each read once at setup and written on every toggle.
     */
    private fun initNclickAndGrowthy() {
        val showNclickValue = DebugPreference.getInstance().isShowNclick()
        showNclickCheck =
            (findViewById<View>(R.id.debug_show_nclick) as CheckBox).apply {
                isChecked = showNclickValue
                setOnCheckedChangeListener { _, isChecked ->
                    DebugPreference.getInstance().setShowNclick(
                        isChecked
                    )
                }
            }

        val showGrowthyValue = DebugPreference.getInstance().isShowGrowthy()
        showGrowthyCheck =
            (findViewById<View>(R.id.debug_show_growthy) as CheckBox).apply {
                isChecked = showGrowthyValue
                setOnCheckedChangeListener { _, isChecked ->
                    DebugPreference.getInstance().setShowGrowthy(
                        isChecked
                    )
                }
            }
    }

    /**
     * Unlike the other flags, a toggle here also calls LeakCheckManager.update, and it does so
     * after the preference has been written.
     */
    private fun initLeakCheck() {
        val showLeakValue = DebugPreference.getInstance().isLeakCheck()
        (findViewById<View>(R.id.debug_leak_check) as CheckBox).apply {
            isChecked = showLeakValue
            setOnCheckedChangeListener { _, isChecked ->
                DebugPreference.getInstance().setLeakCheck(isChecked)
                // Runs on every toggle, both on and off.
                LeakCheckManager.getInstance().update()
            }
        }
    }

    /**
     * Both buttons walk the files directly inside the external storage folder "filter" on a
     * SafeAsyncTaskEx and copy each matching file to a sibling with the other extension; the
     * original is kept. For example, filter/a.png gets a copy filter/a.dat. Subdirectories are not
     * entered.
     */
    private fun initFilterLutButtons() {
        val pngToDat = requireViewById<View>(R.id.debug_filter_lut)
        pngToDat.setOnClickListener { v: View? -> SafeAsyncTaskEx(object : AsyncTaskCallback {
            public override fun doInBackground(): Boolean {
                // Only the direct children of the folder are listed; files of any other extension
                // are skipped.
                for (f in File(android.os.Environment.getExternalStorageDirectory().path + "/filter").listFiles()) {
                    val path = f.absolutePath
                    if (path.endsWith(".png")) {
                        FileUtils.copy(f, path.replace(".png", ".dat"))
                    }
                }
                return false
            }
            // Ignores the success flag and prints any supplied exception, then shows a completion
            // toast only when no exception was supplied.
            public override fun onPostExecute(success: Boolean, e: Exception?) {
                e?.printStackTrace()
                ToastHelper.show(if (e == null) "completed" else "failed", R.drawable.detail_btn_close)
            }
        }).execute() }

        // Mirror of the button above: filter/a.dat gets a copy filter/a.png.
        val datToPng = requireViewById<View>(R.id.debug_filter_lut_reverse)
        datToPng.setOnClickListener { v: View? -> SafeAsyncTaskEx(object : AsyncTaskCallback {
            public override fun doInBackground(): Boolean {
                for (f in File(android.os.Environment.getExternalStorageDirectory().path + "/filter").listFiles()) {
                    val path = f.absolutePath
                    if (path.endsWith(".dat")) {
                        FileUtils.copy(f, path.replace(".dat", ".png"))
                    }
                }
                return false
            }
            override fun onPostExecute(success: Boolean, e: Exception?) {
                e?.printStackTrace()
                ToastHelper.show(if (e == null) "completed" else "failed", R.drawable.detail_btn_close)
            }
        }).execute() }
    }

    /**
     * Each switch persists its own flag through its listener. The all-off and all-on buttons only
     * set isChecked; that fires the switch listeners, which do the saving. A switch already in the
     * target state fires nothing and writes nothing.
     */
    private fun initAdIgnoreSwitches() {
        // 스플래시 광고 무시
        val splashIgnore = DebugPreference.getInstance().isAdIgnoreSplash()
        // Kept in a local so the two bulk buttons below can change it.
        val splashSwitch = (findViewById<View>(R.id.switch_ad_ignore_splash) as SwitchMaterial).apply {
            isChecked = splashIgnore
            setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean -> DebugPreference.getInstance().setAdIgnoreSplash(isChecked) }
        }

        // 카메라 광고 팝업 무시
        val cameraIgnore = DebugPreference.getInstance().isAdIgnoreCameraPopup()
        val cameraSwitch = (findViewById<View>(R.id.switch_ad_ignore_camera_popup) as SwitchMaterial).apply {
            isChecked = cameraIgnore
            setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean -> DebugPreference.getInstance().setAdIgnoreCameraPopup(isChecked) }
        }

        // OFF all
        requireViewById<View>(R.id.btn_ad_ignore_all_off).setOnClickListener { _ ->
            splashSwitch.isChecked = false
            // Setting isChecked here routes through setAdIgnoreCameraPopup via the listener above.
            cameraSwitch.isChecked = false
        }

        // ON all
        requireViewById<View>(R.id.btn_ad_ignore_all_on).setOnClickListener { _ ->
            splashSwitch.isChecked = true
            cameraSwitch.isChecked = true
        }
    }

    /**
     * Same read-then-listen pattern, stored under the VIP screen capture flag.
     */
    private fun initVipScreenCapture() {
        (findViewById<View>(R.id.switch_allow_vip_screen_capture) as SwitchMaterial).apply {
            isChecked = DebugPreference.getInstance().isAllowVipScreenCapture()
            setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean -> DebugPreference.getInstance().setAllowVipScreenCapture(isChecked) }

        }
    }

    /**
     * Checks asynchronously, when the screen opens, whether one-click login is available. The
     * login button acts only if that check has already reported true; before onResult arrives, or
     * if it reports false, a tap does nothing.
     */
    private fun initLoginButton() {
        // A one-element array serves as a mutable holder that both the check callback and the
        // click listener share.
        val is1Clicklogin = BooleanArray(1) { false }
        LoginManager.getInstance().checkOneClickLogin(object:
            LoginManager.OneClickLoginCheckListener {
            override fun onResult(available: Boolean) {
                is1Clicklogin[0] = available
            }
        })

        requireViewById<View>(R.id.btn_login).setOnClickListener {
            if (is1Clicklogin[0]) {
                // The listener object overrides nothing, which compiles only because LoginListener
                // has no abstract members; no login outcome is handled on this screen.
                LoginManager.getInstance().login(this@SettingDebugActivity, AppType.ONE_CLICK_LOGIN, object : LoginManager.LoginListener {
                })
            }
        }
    }

    private fun initAdSettingButton() {
        requireViewById<View>(R.id.ad_setting_btn).setOnClickListener { _: View? ->

            val intent = Intent(this, DebugActivity2::class.java)
            intent.putExtra("menu", "AD_SETTINGS")
            this.startActivity(intent)
        }
    }

    /**
     * Builds a PurchaseNclicks for the SETTINGS position, passes it to the subscription dialog,
     * and shows the dialog under its TAG.
     */
    private fun showSubscriptionDialog() {
        val nclicks = PurchaseNclicks(PurchaseNclicks.SubscriptionPosition.SETTINGS)
        val fragment: DialogFragment  = SubscriptionDialogFragment.newInstance(nclicks)
        fragment.show(this.supportFragmentManager, SubscriptionDialogFragment.TAG)
    }

    /**
     * Order id from the most recent successful prepareSubscription. Each purchase or upgrade start
     * overwrites it before handing it to BillingManager; it stays empty until one succeeds.
     */
    private var prepareOrderId: String = ""
    /**
     * Assigned in initFakeSubscriptionSwitch; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fakeSubscriptionSwitch: SwitchMaterial

    /**
     * Initializes BillingManager with this activity before any button is wired, so it has already
     * run when any purchase, upgrade or restore button can be tapped.
     */
    private fun initTestPurchaseButtons() {

        // Passes the key from getLicenseKey(true) and a BillingListener that ignores every
        // callback.
        BillingManager.getInstance().init(this,
            BillingManager.getInstance().getLicenseKey(true), BillingListener()
            )

        requireViewById<View>(R.id.test_purchase_product_list).setOnClickListener { loadProductList() }

        requireViewById<View>(R.id.test_purchase_subscription_status).setOnClickListener { loadSubscriptionStatus() }

        requireViewById<View>(R.id.test_purchase_subscription_month).setOnClickListener { startPurchase(SubscriptionType.ONE_MONTH) }

        requireViewById<View>(R.id.test_purchase_subscription_six_month).setOnClickListener { startPurchase(SubscriptionType.TEST_SIX_MONTH) }

        requireViewById<View>(R.id.test_purchase_subscription_year).setOnClickListener { startPurchase(SubscriptionType.ONE_YEAR) }

        // Upgrades to ONE_YEAR_PROMOTION from whatever type AppSettings reports as current at
        // response time.
        requireViewById<View>(R.id.test_purchase_subscription_year_upgrade).setOnClickListener { startSubscriptionUpgrade(SubscriptionType.ONE_YEAR_PROMOTION) }

        requireViewById<View>(R.id.test_purchase_launch_h5).setOnClickListener { showSubscriptionDialog() }

        requireViewById<View>(R.id.test_purchase_subscription_restore).setOnClickListener { restoreSubscriptionWithDeviceId() }

        requireViewById<View>(R.id.test_purchase_subscription_restore_fake1).setOnClickListener { restoreFakeSubscriptionOne() }

        requireViewById<View>(R.id.test_purchase_subscription_restore_fake2).setOnClickListener { restoreFakeSubscriptionTwo() }
    }

    /**
     * This flag lives in SubscriptionStorage, not DebugPreference, but follows the same
     * read-then-listen pattern.
     */
    private fun initFakeSubscriptionSwitch() {
        fakeSubscriptionSwitch = (findViewById<View>(R.id.switch_fake_subscription) as SwitchMaterial)
        fakeSubscriptionSwitch.isChecked = SubscriptionStorage.isFakeSubscription()
        fakeSubscriptionSwitch.setOnCheckedChangeListener { compoundButton: CompoundButton?, isUse: Boolean -> SubscriptionStorage.setFakeSubscription(isUse) }
    }

    /**
     * showNow commits the fragment transaction synchronously, unlike the show call in
     * showSubscriptionDialog, which commits later.
     */
    private fun initNewUserSplashButton() {
        requireViewById<View>(R.id.btn_show_new_user_splash)
            .setOnClickListener { SubscriptionNewUserDialogFragment.newInstance(false)
                .showNow(supportFragmentManager, SubscriptionNewUserDialogFragment.TAG) }
    }

    private fun initQrScanner() {
        (findViewById<View>(R.id.switch_qr_scanner) as SwitchMaterial).apply {
            isChecked = DebugPreference.getInstance().isQrScanner()
            setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean -> DebugPreference.getInstance().setQrScanner(isChecked) }
        }
    }

    /**
     * Like fake input, enabling the config menu also opens the all-files access settings on API 30
     * or later. Disabling it only clears the flag.
     */
    private fun initConfigMenuSwitch() {
        requireViewById<SwitchMaterial>(R.id.switch_debug_config_menu).apply {
            this.isChecked = DebugPreference.getInstance().isDebugConfigMenu()
            this.setOnCheckedChangeListener { _, isSelected ->
                DebugPreference.getInstance().setDebugConfigMenu(isSelected)
                if (isSelected) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        openAllFilesAccessSettings()
                    }
                }
            }
        }
    }

    /**
     * The text is saved only when the button is pressed, not on each edit. Any exception from
     * setSegmentation is printed, and the field keeps the text that failed.
     */
    private fun initSegmentationText() {
        (findViewById<View>(R.id.et_segmentation) as EditText).apply {
            setText(DebugPreference.getInstance().getSegmentation())
            // Inside apply, this is the EditText, so the activity has to be named explicitly to
            // find the button.
            this@SettingDebugActivity.requireViewById<View>(R.id.btn_segmentation).setOnClickListener {  _ ->
                try {
                    // The text is read when the button is pressed, so it captures the field's
                    // latest content.
                    DebugPreference.getInstance().setSegmentation(this.text.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun initToastQuality() {
        (findViewById<View>(R.id.switch_toast_content_model_quality) as SwitchMaterial).apply {
            isChecked = DebugPreference.getInstance().isToastContentModelQuality()
            setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean -> DebugPreference.getInstance().setToastContentModelQuality(isChecked) }
        }
    }

    private fun initOriginalImageSizeSwitch() {
        (findViewById<View>(R.id.show_original_image_size) as SwitchMaterial).apply {
            isChecked = DebugPreference.getInstance().isShowOriginalImageSize()
            setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean -> DebugPreference.getInstance().setShowOriginalImageSize(isChecked) }
        }
    }

    /**
     * Same save-on-button pattern as the segmentation text, for the proxy string.
     */
    private fun initProxy() {
        (findViewById<View>(R.id.et_proxy) as EditText).apply {
            setText(DebugPreference.getInstance().getProxy())
            this@SettingDebugActivity.requireViewById<View>(R.id.btn_proxy).setOnClickListener { _ ->
                try {
                    DebugPreference.getInstance().setProxy(this.text.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Positive integers only. On save, a value such as 512 is stored. Zero or a negative number
     * clears the field without saving. Non-numeric text such as "abc" makes toInt throw; the
     * exception is caught and printed, and the stored value is left unchanged.
     */
    private fun initRemainedStorage() {
        (findViewById<View>(R.id.remained_storage) as EditText).apply {
            val storage = DebugPreference.getInstance().getRemainedStorage()
            // A stored value of 0 or less leaves the field empty instead of showing it.
            if (storage > 0) {
                setText(storage.toString())
            }
            this@SettingDebugActivity.requireViewById<View>(R.id.btn_save_storage).setOnClickListener { _ ->
                try {
                    // toInt throws NumberFormatException on empty or non-numeric text; the catch
                    // below handles it.
                    val newStorage = this.text.toString().toInt()
                    if (newStorage > 0) {
                        DebugPreference.getInstance().setRemainedStorage(newStorage)
                    } else {
                        this.setText("")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The title shows the last config value for reference next to the editable remaining count.
     * The reset button is independent of the count and only clears the popup-shown flag.
     */
    private fun initAiFlashFreeCount() {
        requireViewById<TextView>(R.id.ai_flash_free_count_title).apply {
            text = "AiFlash Free Count Left (config:${AppPreferences.getInstance().aiFlashFreeCountLastConfig})"
        }

        val aiFlashFreeCountEditText = requireViewById<EditText>(R.id.ai_flash_free_count_edit_text).apply {
            val aiFlashFreeCountLeft = AppPreferences.getInstance().aiFlashFreeCountLeft
            setText(aiFlashFreeCountLeft.toString())
        }

        // On save, toIntOrNull turns empty or non-numeric text into null, and then nothing happens
        // and the field is left as typed.
        requireViewById<View>(R.id.btn_ai_flash_free_count).setOnClickListener { _ ->
            val aiFlashFreeCount = aiFlashFreeCountEditText.text.toString().toIntOrNull()
            if (aiFlashFreeCount != null) {
                // Zero is accepted here, unlike for remained storage, so the count can be set to
                // none left; a negative value such as -1 only clears the field.
                if (aiFlashFreeCount >= 0) {
                    AppPreferences.getInstance().aiFlashFreeCountLeft = aiFlashFreeCount
                } else {
                    aiFlashFreeCountEditText.setText("")
                }
            }
        }

        // Sets the popup-shown flag back to false without touching the count.
        requireViewById<Button>(R.id.btn_ai_flash_popup_reset).setOnClickListener {
            AppPreferences.getInstance().setAiFlashFreePopupShown(false)
        }
    }

    /**
     * Throws from a click listener on the main thread, so the exception is uncaught and ends the
     * process.
     */
    private fun initCrashButton() {
        requireViewById<Button>(R.id.btn_crash_now).setOnClickListener {
            // The message is the current time with second precision, in the form
            // year-month-day-hour-minute-second joined by hyphens. Locale.ENGLISH keeps the digits
            // ASCII whatever the device locale.
            val time = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.ENGLISH).format(
                Date()
            )
            throw CrashTestException(time)
        }
    }

    /**
     * The success callback is empty and errors are only printed; the returned subscription is not
     * stored.
     */
    private fun loadProductList() {
        PurchaseRepository.getProductList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({  }, { error -> error.printStackTrace() })
    }

    private fun loadSubscriptionStatus() {
        PurchaseRepository.getSubscriptionStatus()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({  }, { error -> error.printStackTrace() })
    }

    /**
     * A purchase takes two steps. PurchaseRepository.prepareSubscription first returns an order
     * for the product id, then BillingManager.purchase starts the store flow with this activity
     * and that order id. Request errors are only logged under the tag "Debug".
     */
    private fun startPurchase(subType: SubscriptionType) {
        PurchaseRepository.prepareSubscription(subType.productId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.isSuccess()) {
                        prepareOrderId = response.result!!.orderId
                        // Runs in the subscribe callback, using the order id just stored in
                        // prepareOrderId.
                        BillingManager.getInstance().purchase(this@SettingDebugActivity, subType, prepareOrderId)
                    } else
                        response.error!!.errorMessage
                },
                { error -> Log.w("Debug", "status error: $error") }
            )
    }

    /**
     * Same two-step flow as startPurchase, but it ends in BillingManager.upgrade with both the
     * current and the target type.
     */
    private fun startSubscriptionUpgrade(toSubType: SubscriptionType) {
        PurchaseRepository.prepareSubscription(toSubType.productId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.isSuccess()) {
                        // The current type is read when the response arrives, not when the button
                        // is pressed.
                        val fromType = AppSettings.getInstance().getSubscriptionType()
                        prepareOrderId = response.result!!.orderId
                        BillingManager.getInstance().upgrade(
                            this@SettingDebugActivity,
                            fromType, toSubType,
                            prepareOrderId
                        )
                    } else
                        response.error!!.errorMessage
                },
                { error -> Log.w("Debug", "status error: $error") }
            )
    }

    /**
     * Restores using this device's Android ID, taken from the application context, together with
     * the CID and OAuth token held by BillingManager.
     */
    private fun restoreSubscriptionWithDeviceId() {
        val cid = BillingManager.getInstance().getCid()
        val oAuthAccessToken = BillingManager.getInstance().getOAuthAccessToken()
        val deviceId = ContextStringProvider.getAndroidId(SodaApplication.getContext())
        // The !! throws if BillingManager has no CID, and it does so before any request is built.
        PurchaseRepository.restoreSubscription(oAuthAccessToken, cid!!, deviceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { error -> error.printStackTrace() })
    }

    /**
     * Same request as restoreSubscriptionWithDeviceId, but with a fixed device id string in place
     * of the Android ID; the two fake variants differ only in that string.
     */
    private fun restoreFakeSubscriptionOne() {
        val cid = BillingManager.getInstance().getCid()
        val oAuthAccessToken = BillingManager.getInstance().getOAuthAccessToken()
        PurchaseRepository.restoreSubscription(oAuthAccessToken, cid!!, "fake-restore-duid-1111")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { error -> error.printStackTrace() })
    }

    private fun restoreFakeSubscriptionTwo() {
        val cid = BillingManager.getInstance().getCid()
        val oAuthAccessToken = BillingManager.getInstance().getOAuthAccessToken()
        PurchaseRepository.restoreSubscription(oAuthAccessToken, cid!!, "fake-restore-duid-2222")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { error -> error.printStackTrace() })
    }

    /**
     * Each spinner lists every enum entry in declaration order, so a spinner position equals that
     * entry's ordinal. The selection listeners index entries by position, and setSelection uses
     * the current level's ordinal from AppConfig.
     */
    private fun initDeviceLevelSpinners()
    {
        (findViewById<View>(R.id.debug_device_level_spinner) as Spinner).apply {
            adapter = ArrayAdapter(this@SettingDebugActivity,
                                android.R.layout.simple_spinner_item,
                                android.R.id.text1,
                                DeviceLevel.entries)
            onItemSelectedListener = DeviceLevelSelectListener()
            // The selection is set after the listener is attached, with the level taken from
            // AppConfig rather than from DebugPreference.
            setSelection(AppConfig.getDeviceLevel().ordinal)
        }

        (findViewById<View>(R.id.debug_device_memory_level_spinner) as Spinner).apply {
            adapter = ArrayAdapter(this@SettingDebugActivity,
                                    android.R.layout.simple_spinner_item,
                                    android.R.id.text1,
                                    DeviceMemoryLevel.entries)
            onItemSelectedListener = DeviceMemoryLevelSelectListener()
            setSelection(AppConfig.getDeviceMemoryLevel().ordinal)
        }
    }

    private fun initAllowHttp() {
        requireViewById<SwitchMaterial>(R.id.switch_allow_http_in_webview).apply {
            isChecked = DebugPreference.getInstance().isAllowHttpInWebView()
            setOnCheckedChangeListener { _, checked ->
                DebugPreference.getInstance().setAllowHttpInWebView(checked)
            }
        }
    }

    /**
     * On devices below API 30 the button does nothing.
     */
    private fun initPermissionAllMedia() {
        requireViewById<View>(R.id.permission_all_media).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                openAllFilesAccessSettings()
            }
        }
    }

    /**
     * First tries the per-app all-files access screen through a package URI. If startActivity
     * throws, for example ActivityNotFoundException when nothing handles that action, it falls
     * back to the general all-files access list, which carries no URI.
     */
    private fun openAllFilesAccessSettings() {
        try {
            // Produces a URI such as package:com.example.app that targets this app's own entry.
            val uri = Uri.parse(String.format("package:%s", applicationContext.packageName))
            val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = uri
            startActivity(intent)
        } catch (e: Exception) {
            // The fallback intent carries only the action, so the settings list opens without
            // preselecting this app.
            val intent = Intent()
            intent.action = Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
            startActivity(intent)
            e.printStackTrace()
        }
    }

    /**
     * Passed to BillingManager.init; every callback is empty, so billing events have no effect on
     * this screen.
     */
    private class BillingListener : BillingManager.ResultListener {

        override fun onDisconnect() {
        }

        override fun onPurchaseFinished(success: Boolean, errorMsg: String) {
        }

        override fun onError(code: Int, message: String) {
        }

        override fun onSubscriptionExpiry(code: Int, expiryDate: String) {
        }
        override fun onSetupFinished() {
        }
        override fun onSubscriptionChecked(subscribed: Boolean) {
        }
        override fun onPurchaseCanceled() {
        }
        override fun onRestoreFinished(restored: Boolean) {
        }
        override fun onPurchasePending() {
        }
    }

    /**
     * Each init method reads its stored value once here, so changes made elsewhere while the
     * screen is open appear only when it is recreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before every init call, since they all look up views in this layout.
        setContentView(R.layout.settings_debug_activity_layout)

        showDeviceInfo()
        initMaleCheck()
        initCameraDebugCheckBoxes()
        initFakeInputCheckBox()
        initPresetClustering()
        initPermissionAllMedia()
        initPboRadioGroup()
        initMultiTrack()
        initSegmentationSeekBar()
        initNclickAndGrowthy()
        initLeakCheck()
        initFilterLutButtons()
        initAdIgnoreSwitches()
        initWaterMarkCheckBoxes()
        initTestPurchaseButtons()
        initFakeSubscriptionSwitch()
        initVipScreenCapture()
        initAllowHttp()
        initNewUserSplashButton()
        initQrScanner()
        initConfigMenuSwitch()
        initSegmentationText()
        initToastQuality()
        initOriginalImageSizeSwitch()
        initProxy()
        initLoginButton()
        initRemainedStorage()
        initAiFlashFreeCount()
        initCrashButton()
        initAdSettingButton()
        initDeviceLevelSpinners()
    }

    companion object {
        /**
         * Number of segmentation levels; the seek bar max is one less, so the levels run from 0 to
         * 7.
         */
        private const val SEGMENT_COUNT = 8
    }
}
