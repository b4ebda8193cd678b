/*
 * Shows a guide popup described by a SanPopupModel: a horizontal pager of the model's files, plus
 * an optional action button, a hidden button, a close button and a "don't show again" link.
 * create() puts the model into the arguments, and getPopupModel() reads it back on every call.
 * onViewCreated dismisses at once if the model is invalid; otherwise it logs the display, sizes
 * the image, wires the pager and buttons, and then clears the model's stored state. Button taps
 * log the event, run an action (app scheme, URL, store or notification settings) and dismiss.
 * Every dismissal in this code goes through dismissAllowingStateLoss, which notifies the
 * DismissListener first.
 */
package com.linecorp.sodacam.android.san.guidepopup

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.linecorp.sodacam.android.infra.BaseDialogFragment
import com.linecorp.sodacam.android.sodacam.databinding.SanGuidePopupBinding
import com.linecorp.sodacam.android.webview.WebViewActivity
import com.fendezo.common.san.feature.popup.model.SanButtonModel
import com.fendezo.common.san.feature.popup.model.SanPopupModel
import com.fendezo.soda.android.R
import java.util.Locale
import kotlin.math.max
import kotlin.math.roundToInt
import com.linecorp.sodacam.android.scheme.AppSchemeDispatcher
import unnamed.ScreenMetrics
import unnamed.AnalyticsLogger as StatLogger
import unnamed.StoreNavigator
import unnamed.dpToPx as dp
import unnamed.hide
import unnamed.parseAlpha
import unnamed.show

class SanGuidePopup : BaseDialogFragment() {

    /**
     * Called from dismissAllowingStateLoss before the dialog is dismissed, once per call of that
     * method.
     */
    fun interface DismissListener {
        fun onDismiss()
    }

    lateinit var binding: SanGuidePopupBinding

    /**
     * Stays false until the first onStart. Later starts, such as coming back from a launched link
     * or settings screen, switch to a window animation without the enter part.
     */
    private var firstStart = false

    private var dismissListener: DismissListener? = null

    /**
     * Lazy because it reads the arguments. It is first touched in onViewCreated, after the
     * arguments are set.
     */
    private val adapter by lazy { createAdapter() }

    /**
     * Launchers must be registered while the fragment is being constructed, before it is created,
     * so they are property initializers. Results go to onLinkResult and onSettingsResult.
     */
    private val linkLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onLinkResult(result) }

    private val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onSettingsResult(result) }

    /**
     * Lazy because ScreenMetrics needs the activity, so it is only valid once the fragment is
     * attached. The same holds for textColor, which needs a context.
     */
    private val helper by lazy { createHelper() }
    private val textColor by lazy { createDefaultTextColor() }
    private val fallbackColor = Color.WHITE

    /**
     * Not cached; each call decodes the bundle again. API 33+ uses the typed getParcelable, and
     * older releases use get with a safe cast. A missing or wrongly typed value falls back to
     * SanPopupModel.getEmpty().
     */
    private fun getPopupModel(): SanPopupModel {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("key_guide_popup", SanPopupModel::class.java)
        } else {
            arguments?.get("key_guide_popup") as? SanPopupModel
        } ?: SanPopupModel.getEmpty()
    }

    fun setOnDismissListener(listener: DismissListener?) {
        dismissListener = listener
    }

    /**
     * The dialog has half-strength dimming and a transparent window background, so only the
     * layout's own shapes show. Back press and outside taps do not cancel it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.window?.run {
            setDimAmount(0.5f)
            setBackgroundDrawable(ColorDrawable(0))
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            setWindowAnimations(R.style.SanPopupDialogFragmentAnimation)
        }

        // Because the dialog is not cancelable, the back key is handled by onKeyBack instead.
        dialog.setOnKeyListener { di, i, event -> onKeyBack(di, i, event) }

        return dialog
    }

    override fun getTheme(): Int = R.style.SanPopupDialogFragmentStyle
    override fun isKeyboardDismissible(): Boolean = false

    /**
     * The listener runs before the dialog is dismissed, so it is notified even if the super call
     * leaves the dialog up.
     */
    override fun dismissAllowingStateLoss() {
        dismissListener?.onDismiss()

        super.dismissAllowingStateLoss()
    }

    override fun isDraggable(): Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SanGuidePopupBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Re-applied on each resume so the window fills the screen and the layout can place the
        // popup itself.
        dialog?.window?.run { setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
    }

    override fun onStart() {
        super.onStart()

        // The first start keeps the enter animation set in onCreateDialog; only restarts replace
        // it.
        if (!firstStart) {
            firstStart = true
            return
        }

        // remove enter animation
        requireDialog().window?.run {
            setWindowAnimations(R.style.SanPopupDialogFragmentAnimation_NoAnim_OnEnter)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An invalid model is dismissed before anything is logged or bound. The early return
        // leaves the pager and buttons unwired.
        if (getPopupModel().isInvalid) {
            dismissAllowingStateLoss()

            return
        }

        // log displayed
        StatLogger.send("guide", "popup", "shown", buildLogParams(getPopupModel()))

        // update ratio
        adjustImage()

        // set up view pager
        binding.viewPager.run {
            adapter = this@SanGuidePopup.adapter
            orientation = RecyclerView.HORIZONTAL

            // selectPage is posted, so the adapter hears of the new page after the current frame,
            // not during ViewPager2's selection callback.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // notify the adapter after the current frame
                    binding.viewPager.post { this@SanGuidePopup.adapter.selectPage(position) }
                }
            })

            (getChildAt(0) as? RecyclerView)?.run {
                overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            }
        }

        // update buttons
        with(binding.useButton) {
            // The update popup takes priority over the model's buttons, and only the first model
            // button is used. With neither, the button is hidden and its text cleared.
            if (getPopupModel().isUpdatePopup) {
                show()
                text = this@SanGuidePopup.resources.getString(R.string.update_guide_popup)
                setOnClickListener { onUpdateClick(it) }
            } else if (getPopupModel().buttons.isNotEmpty()) {
                val button = getPopupModel().buttons.first()

                show()
                setText(button.text)
                // Unparsable colors fall back to white for the fill and to the default text color.
                // Pressed text gets alpha 0.5, which is 255 × 0.5 = 127.5, rounded to 128.
                background = createRoundBackground(5f.dp(), button.backgroundColor.parseAlpha(fallbackColor))
                setTextColor(
                    createTextColorState(
                        button.textColor.parseAlpha(textColor),
                        0.5f
                    )
                )
                setOnClickListener { onButtonClick(button, it) }
            } else {
                hide()
                text = ""
            }
        }
        with (binding.hiddenUseButton) {
            // Shown only for non-update popups that have a noButtonSetting; onNoButtonClick relies
            // on this for its non-null assertions.
            if (getPopupModel().isUpdatePopup.not() && getPopupModel().noButtonSetting != null) {
                show()
                setOnClickListener { onNoButtonClick(it) }
            } else {
                hide()
            }
        }

        // close button
        with(binding.closeButton) {
            if (getPopupModel().isCloseButtonOn) {
                // "TRANSPARENT", matched case-insensitively, removes the icon but keeps the button
                // visible and clickable.
                if (getPopupModel().closeButtonType.equals("TRANSPARENT", true)) {
                    setImageDrawable(null)
                }

                show()
                setOnClickListener { onCloseClick(it) }
            } else {
                hide()
            }
        }

        // don't show anymore button
        with(binding.neverAgainButton) {
            if (getPopupModel().isNotShowAgain) {
                show()
                text = this@SanGuidePopup.resources.getString(R.string.alert_dont_show_dialog_text)
                paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
                setOnClickListener { onDontShowClick(it) }
            } else {
                hide()
            }
        }

        // Runs only after all views are bound, and again on every view creation that passes the
        // validity check.
        getPopupModel().clearStoredState()
    }

    /**
     * Uses the ratio of the first file only. With no files or a null ratio nothing changes. Any
     * exception is swallowed, so the layout keeps its own ratio.
     */
    private fun adjustImage() {
        // update ratio for ConstraintLayout
        getPopupModel().files
            .firstOrNull()
            ?.ratio
            ?.toFloat()
            ?.let {
                try {
                    ConstraintSet().run {
                        clone(binding.popupLayout)
                        val adjustedRatio = calculateRatio(it)
                        this@SanGuidePopup.tag?.run {}
                        // A single-number ratio string is read by ConstraintLayout as width
                        // divided by height.
                        setDimensionRatio(binding.placeholderImage.id, adjustedRatio.toString())
                        applyTo(binding.popupLayout)
                    }
                } catch (ignore: java.lang.Exception) {
                }
            }
    }

    /**
     * Logs a click, opens the app's store page and dismisses. No model action is involved.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onUpdateClick(view: View) {
        // log click
        StatLogger.send("guide", "popup", "click", buildLogParams(getPopupModel()))

        // open store page
        StoreNavigator.openAppStore(requireActivity())

        dismissAllowingStateLoss()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onButtonClick(button: SanButtonModel, view: View) {
        handleAction(
            button.action,
            button.linkType,
            button.link,
            button.schema,
            button.androidStore
        )
    }

    /**
     * Passes an empty androidStore, so a STORE action here always falls back to openAppStore.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onNoButtonClick(view: View) {
        handleAction(
            getPopupModel().noButtonSetting!!.action,
            getPopupModel().noButtonSetting!!.linkType,
            getPopupModel().noButtonSetting!!.link,
            getPopupModel().noButtonSetting!!.schema,
            ""
        )
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCloseClick(view: View) {
        StatLogger.send("guide", "popup", "close", buildLogParams(getPopupModel()))

        dismissAllowingStateLoss()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onDontShowClick(view: View) {
        StatLogger.send("guide", "popup", "notshowagain", buildLogParams(getPopupModel()))
        getPopupModel().clearNotShowAgain()

        dismissAllowingStateLoss()
    }

    /**
     * Returns true for every key, so the dialog consumes all key events. Dismissal happens only on
     * back key-up, so one press does not fire twice.
     */
    private fun onKeyBack(di: DialogInterface, i: Int, event: KeyEvent): Boolean {
        if (i == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            StatLogger.send("guide", "popup", "close", buildLogParams(getPopupModel()))

            dismissAllowingStateLoss()
        }

        return true
    }

    /**
     * Order: log the click, call clearOnButtonTap, then act. CLOSE only logs a close. Otherwise
     * the schema is tried first, and the action is read only if openScheme returns false. An
     * unknown action does nothing. The popup is dismissed in every case, even right after
     * launching an activity.
     */
    private fun handleAction(
        action: String,
        linkType: String,
        link: String,
        schema: String,
        androidStore: String
    ) {
        // log click
        StatLogger.send("guide", "popup", "click", buildLogParams(getPopupModel()))
        getPopupModel().clearOnButtonTap()

        if (action.equals("CLOSE", true)) {
            // close
            StatLogger.send("guide", "popup", "close", buildLogParams(getPopupModel()))
        } else if (!AppSchemeDispatcher.openScheme(activity, schema)) {
            // not handled schema
            if (action.equals("URL", true)) {
                // url
                if (linkType.equals("EXTERNAL", true)) {
                    // external url
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                    linkLauncher.launch(intent)
                } else {
                    // handle app link
                    if (!AppSchemeDispatcher.openScheme(activity, link)) {
                        val intent = WebViewActivity.createIntent(requireContext(), link)
                        linkLauncher.launch(intent)
                    }
                }
            } else if (action.equals("STORE", true)) {
                // open store page
                if (androidStore.isNotEmpty()) {
                    StoreNavigator.openStoreLink(requireActivity(), androidStore)
                } else {
                    StoreNavigator.openAppStore(requireActivity())
                }
            } else if (action.equals("NOTIFICATION_SETTINGS", true)) {
                try {
                    val intent = Intent()
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, requireActivity().packageName)
                    // Older Android releases read the app_package and app_uid extras for this
                    // screen; newer ones read EXTRA_APP_PACKAGE, so all three are set.
                    intent.putExtra("app_package", requireActivity().packageName)
                    intent.putExtra("app_uid", requireActivity().applicationInfo.uid)
                    // A launch failure, for example no matching activity, is ignored; the popup is
                    // still dismissed below.
                    settingsLauncher.launch(intent)
                } catch (e: java.lang.Exception) {
                }
            }
        }

        dismissAllowingStateLoss()
    }

    private fun onLinkResult(it: ActivityResult) {
    }

    private fun onSettingsResult(it: ActivityResult) {
    }

    /**
     * Builds one comma-separated string such as "PT:guide,UPT:n,PI:12,PP:<stat>,NSA:y". The popup
     * type is lowercased with Locale.ROOT so the result does not change with the device locale.
     */
    private fun buildLogParams(popupModel: SanPopupModel): String {
        return "PT:" + popupModel.popupType.name.lowercase(Locale.ROOT) +
                ",UPT:" + (if (popupModel.isUpdatePopup) "y" else "n") +
                ",PI:" + popupModel.id +
                ",PP:" + popupModel.displayPosition.stat +
                ",NSA:" + if (popupModel.isNotShowAgain) "y" else "n"
    }

    private fun createAdapter(): SanGuidePagerAdapter {
        return SanGuidePagerAdapter(getPopupModel().id, getPopupModel().files)
    }

    private fun createHelper(): ScreenMetrics {
        return ScreenMetrics(requireActivity())
    }

    /**
     * Caps the image height. Example: a 1080×2400 px screen at density 3 has a margin of 420 px,
     * so maxHeight is 1980. The width share is 1080 × 0.872 = 941.76, so maxRatio is about 0.476.
     * A file ratio of 0.4, which is taller, becomes 0.476; a ratio of 1.0 stays 1.0.
     */
    private fun calculateRatio(ratio: Float) : Float {
        val topBottomMargin = 70f.dp() * 2
        val maxHeight = helper.screenHeight() - topBottomMargin
        val maxRatio = (helper.screenWidth() - helper.screenWidth() * 0.12800002f) / maxHeight

        this.tag?.run {}
        return max(ratio, maxRatio)
    }

    /**
     * Unzips the pairs into parallel state and color arrays. A ColorStateList picks the first
     * matching state set, so the order of the pairs matters.
     */
    private fun createColorStateList(vararg mapping: Pair<IntArray, Int>): ColorStateList {
        val (states: List<IntArray>, colors: List<Int>) = mapping
            .unzip()

        return ColorStateList(states.toTypedArray(), colors.toIntArray())
    }

    private fun createTextColorState(color: Int, alphaOnPressed: Float): ColorStateList {
        // The pressed state is listed first, with the not-pressed state (the negated attribute) as
        // the second entry.
        return createColorStateList(
            intArrayOf(android.R.attr.state_pressed) to ColorUtils.setAlphaComponent(color, (255 * alphaOnPressed).roundToInt()),
            intArrayOf(-android.R.attr.state_pressed) to color
        )
    }

    /**
     * Eight radii give an x and a y radius for each of the four corners. The null inset and inner
     * radii make a filled rounded rectangle painted with fillColor.
     */
    private fun createRoundBackground(radius: Float, fillColor: Int): Drawable {
        return ShapeDrawable(
            RoundRectShape(
                floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius),
                null,
                null
            )
        ).run { paint.color = fillColor; this }
    }

    private fun createDefaultTextColor(): Int {
        return ContextCompat.getColor(requireContext(), R.color.san_guide_popup_text_default)
    }

    companion object {
        /**
         * Stores the model under the same key that getPopupModel reads; the model must be
         * Parcelable for putParcelable.
         */
        internal fun create(popupModel: SanPopupModel): SanGuidePopup {
            return SanGuidePopup()
                .apply {
                    arguments = Bundle()
                        .apply {
                            putParcelable("key_guide_popup", popupModel)
                        }
                }
        }
    }
}
