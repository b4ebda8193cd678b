/*
 * Loads notice and guide popups through the shared popup manager, keeps their state in RxJava
 * BehaviorSubjects, and shows a notice as a one- or two-button dialog whose buttons lead to store,
 * exit, settings or link actions. loadPopups must run first: its callback sets noticeSubject and
 * then loadedSubject, and observeCombinedState merges the two. showPopup sets shownSubject to
 * true, and handleButtonAction sets it back to false and sets dismissedSubject to true. As a
 * result, observeNoticeStream can wait until a notice is actually on screen. All state lives in
 * this singleton and is shared by every caller.
 */
package unnamed

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.linecorp.sodacam.android.purchase.PurchaseManager
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.linecorp.sodacam.android.webview.WebViewActivity
import com.fendezo.common.san.feature.common.Source
import com.fendezo.common.san.feature.popup.GuidePopupPosition
import com.fendezo.common.san.feature.popup.PopupType
import com.fendezo.common.san.feature.popup.model.SanButtonModel
import com.fendezo.common.san.feature.popup.model.SanPopupModel
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.subjects.BehaviorSubject
import java.net.URISyntaxException
import unnamed.SchemeRouter2 as ExternalIntentLauncher

object GuidePopupHelper {

    /**
     * Holds whether the last load reported a NOTICE popup; it starts false and showNoticeIfNeeded
     * reads it synchronously.
     */
    private val noticeSubject = BehaviorSubject.createDefault(false)

    /**
     * True while a notice dialog is open; showPopup sets it and any button press in
     * handleButtonAction clears it.
     */
    private val shownSubject = BehaviorSubject.createDefault(false)
    /**
     * Becomes true only after onPopupResult has run, which happens after noticeSubject is updated.
     */
    private val loadedSubject = BehaviorSubject.createDefault(false)
    private val dismissedSubject = BehaviorSubject.createDefault(false)

    fun getDismissedSubject(): BehaviorSubject<Boolean> = dismissedSubject

    /**
     * When no notice is pending, this emits false right away; otherwise it switches to
     * shownSubject and relays values from the first time a dialog is shown.
     */
    fun observeNoticeStream(): Observable<Boolean> {
        return observeCombinedState()
            .flatMap { filterNoticeShown(it) }
    }

    fun observeCombinedState(): Observable<Boolean> {
        // Both subjects have defaults, so this emits immediately. Before loading (notice=false,
        // loaded=false) the result is true; after a load with no notice it is false.
        return Observable.combineLatest(noticeSubject, loadedSubject) { hasNoticePopup, loaded ->
            combineNoticeState(hasNoticePopup, loaded)
        }
    }

    private fun filterNoticeShown(hasNoticePopup: Boolean): ObservableSource<Boolean> {
        return if (hasNoticePopup) {
            // BehaviorSubject replays its latest value, so an already open dialog yields true at
            // once; skipWhile drops the leading false values.
            shownSubject.skipWhile { !it }
        } else {
            Observable.just(false)
        }
    }

    fun loadPopups() {
        // Requests NOTICE and GUIDE popups for the listed positions; the result arrives later
        // through onPopupResult.
        AppContainerHolder.popupManager().load(
            muleTypes = arrayOf(PopupType.NOTICE, PopupType.GUIDE),
            popupCallback = { onPopupResult(it) },
            popupOptions = PopupOptions(
                positions = listOf(
                    GuidePopupPosition.GNB_CAMERA,
                    GuidePopupPosition.GNB_HOME,
                    GuidePopupPosition.GNB_FEED,
                    GuidePopupPosition.GALLERY,
                    GuidePopupPosition.CAMERA_STYLE,
                    GuidePopupPosition.CAMERA_FILTER,
                    GuidePopupPosition.CAMERA_BEAUTY
                )
            )
        )
    }

    fun showNoticeIfNeeded(activity: FragmentActivity) {
        // Reads the cached flag, so nothing is shown before loadPopups has reported a notice.
        if (noticeSubject.value == true) {
            // Shows from the cache with forceShow; isHidden is checked in showUnlessHidden before
            // any dialog is built.
            AppContainerHolder.popupManager().show(
                PopupType.NOTICE,
                Source.CACHE,
                isPremiumUser = PurchaseManager.isPremiumUser(),
                showListener = { showUnlessHidden(activity, it) },
                popupOptions = PopupOptions(forceShow = true)
            )
        }
    }

    private fun showUnlessHidden(activity: FragmentActivity, popup: SanPopupModel) {
        if (!popup.isHidden) {
            showPopup(activity, popup)
        }
    }

    private fun showPopup(activity: FragmentActivity, model: SanPopupModel) {
        // Returns before any logging or state change, so a closing activity never gets a dialog or
        // a markShown call.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        // Only popups with one or two buttons are shown
        val buttonSize = model.buttons.size
        // Any count other than 1 or 2 returns here; for example, zero or three buttons means no
        // dialog, no event and no shown flag.
        when {
            buttonSize != 1 -> {
                if (buttonSize != 2) return
            }
        }

        AnalyticsLogger.sendEvent("guide", "popup", "shown", describePopup(model))

        // This is emitted before the dialog is built, so observers see true just ahead of the
        // dialog appearing.
        shownSubject.onNext(true)

        AppContainerHolder.popupManager().markShown(model.id)

        // With one button it becomes the positive button; with two, index 0 is the negative button
        // and index 1 the positive one.
        if (buttonSize == 1) {
            CustomAlertDialog.Builder(activity)
                .setTitle(model.title)
                .setContentText(model.message)
                .setCancelable2(false)
                .setPositiveButton(model.buttons[0].text) { dialog, which ->
                    onSingleButtonClick(model, activity, dialog, which)
                }
                .show()
        } else if (buttonSize == 2) {
            val builder = CustomAlertDialog.Builder(activity)
                .setTitle(model.title)
                .setContentText(model.message)
                .setCancelable2(false)
                .setNegativeButton(model.buttons[0].text) { dialog, which ->
                    onFirstButtonClick(model, activity, dialog, which)
                }
                .setPositiveButton(model.buttons[1].text) { dialog, which ->
                    onSecondButtonClick(model, activity, dialog, which)
                }

            // A popup offering both STORE and END stays open after a button is pressed
            if (endButtonExists(model.buttons) && storeButtonExists(model.buttons)) {
                // Here a press calls handleButtonAction but leaves the dialog open; for example,
                // STORE opens the store while the popup remains.
                builder.setAutoDismiss(false)
            }

            builder.show()
        }
    }

    private fun onSingleButtonClick(model: SanPopupModel, activity: FragmentActivity, dialog: DialogInterface?, which: Int) {
        val socialButton = model.buttons[0]
        handleButtonAction(activity, model, socialButton)
    }

    private fun onFirstButtonClick(model: SanPopupModel, activity: FragmentActivity, dialog: DialogInterface?, which: Int) {
        val socialButton = model.buttons[0]
        handleButtonAction(activity, model, socialButton)
    }

    private fun onSecondButtonClick(model: SanPopupModel, activity: FragmentActivity, dialog: DialogInterface?, which: Int) {
        val socialButton = model.buttons[1]
        handleButtonAction(activity, model, socialButton)
    }

    private fun endButtonExists(socialButtonModelList: List<SanButtonModel>): Boolean {
        return socialButtonModelList.any { it.actionType.equals("END", ignoreCase = true) }
    }

    private fun storeButtonExists(socialButtonModelList: List<SanButtonModel>): Boolean {
        return socialButtonModelList.any { it.actionType.equals("STORE", ignoreCase = true) }
    }

    /**
     * Every press first resets shownSubject and sets dismissedSubject, then runs at most one
     * action chosen by actionType, compared without regard to case. CLOSE only logs an event.
     */
    private fun handleButtonAction(activity: FragmentActivity, model: SanPopupModel, button: SanButtonModel) {

        shownSubject.onNext(false)

        dismissedSubject.onNext(true)

        if (button.actionType.equals("CLOSE", ignoreCase = true)) {
            AnalyticsLogger.sendEvent("guide", "popup", "close", describePopup(model))
        } else if (PackageChecker.isAvailable(activity, button.packageName)) {
            return
        } else {
            if (button.actionType.equals("STORE", ignoreCase = true)) {
                AnalyticsLogger.sendEvent("guide", "popup", "click", describePopup(model))
                StoreLauncher.openStore(activity, button.storeLink)
            } else if (button.actionType.equals("END", ignoreCase = true)) {
                AnalyticsLogger.sendEvent("guide", "popup", "close", describePopup(model))
                activity.finish()
            } else if (button.actionType.equals("NOTIFICATION_SETTINGS", ignoreCase = true)) {
                AnalyticsLogger.sendEvent("guide", "popup", "click", describePopup(model))

                val intent = Intent()
                // Opens the system notification settings for this app; the package is passed under
                // the platform extra and also under the app_package and app_uid keys.
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"

                intent.putExtra("android.provider.extra.APP_PACKAGE", activity.packageName)
                intent.putExtra("app_package", activity.packageName)
                intent.putExtra("app_uid", activity.applicationInfo.uid)
                activity.startActivity(intent)
            } else if (UrlSchemeChecker.isSchemeUrl(button.url)) {
                AnalyticsLogger.sendEvent("guide", "popup", "click", describePopup(model))

                val intentUrlHelper = IntentUrlHelper.checker

                // Intent URIs are parsed and launched only when the scheme of their data is
                // supported; a URISyntaxException is printed and the press does nothing more.
                if (intentUrlHelper.isIntentUrl(button.url)) {
                    try {
                        val intent = Intent.parseUri(button.url, Intent.URI_INTENT_SCHEME)
                        val scheme = intent?.data?.scheme
                        if (intentUrlHelper.isSupportedScheme(scheme)) {
                            ExternalIntentLauncher.openExternalUrl(activity, button.url)
                        }
                    } catch (e: URISyntaxException) {
                        e.printStackTrace()
                    }
                } else if (button.linkType == "EXTERNAL") {
                    val externalLink = Intent(Intent.ACTION_VIEW, Uri.parse(button.url))
                    // resolveActivity returning null means no app can handle the link, so
                    // startActivity is skipped.
                    if (externalLink.resolveActivity(activity.packageManager) != null) {
                        activity.startActivity(externalLink)
                    }
                } else if (button.linkType == "IN_APP") {
                    val intent = WebViewActivity.createWebViewIntent(activity, button.url)
                    if (intent.resolveActivity(activity.packageManager) != null) {
                        activity.startActivity(intent)
                    }
                }
            }
        }
    }

    private fun onPopupResult(result: HashMap<PopupType, Boolean>) {
        // A result without a NOTICE key counts as no notice.
        val hasNotice: Boolean = result.getOrDefault(PopupType.NOTICE, false)
        noticeSubject.onNext(hasNotice)

        val isNoticeOn = noticeSubject.value
        isNoticeOn.toString()

        // Emitted after noticeSubject, so combineLatest sees loaded=true together with this call's
        // notice flag.
        loadedSubject.onNext(true)
    }

    // Until loading has finished, a notice is assumed to be pending
    private fun combineNoticeState(hasNoticePopup: Boolean, loaded: Boolean): Boolean {
        // For example, loaded=false gives true whatever the flag; loaded=true with
        // hasNoticePopup=false gives false.
        return !loaded || hasNoticePopup
    }

    fun describePopup(popupModel: SanPopupModel): String {
        // For example, a NOTICE popup with id 12 gives "PT:notice,PI:12".
        val typeName = popupModel.type.name.lowercase()
        return "PT:$typeName,PI:${popupModel.id}"
    }
}
