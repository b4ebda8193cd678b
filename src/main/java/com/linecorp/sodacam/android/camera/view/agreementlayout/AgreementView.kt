/*
 * Puts a blocking consent panel over the camera and records acceptance. inflateLayout adds the
 * layout, creates the screen helpers and runs initViews, which sizes the panel, opens the terms or
 * privacy document on tap, and wires the OK button and two consent toggles. Consent comes from
 * selecting both toggles or tapping OK; onAgreed then runs once, saves the preference, slides the
 * panel away and invokes the callback, which only the (Context, callback) constructor sets.
 */
package com.linecorp.sodacam.android.camera.view.agreementlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import com.linecorp.sodacam.android.camera.model.UIType
import com.linecorp.sodacam.android.camera.model.UITypeDetector
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils
import com.fendezo.soda.android.R
import unnamed.AnalyticsLogger
import unnamed.AppPreferences
import unnamed.AppResources
import unnamed.HandlerUtils
import unnamed.LocaleChecker
import unnamed.TouchEffectListener as PressedStateTouchListener
import unnamed.ScreenInsets
import unnamed.AnimationEndListener as SimpleAnimationListener
import unnamed.ViewVisibilityAnimator as ViewVisibilityHelper

class AgreementView : FrameLayout {
    private var uiLayout: View? = null
    /**
     * Guards onAgreed so the preference write, animation and callback happen at most once per
     * view.
     */
    private var agreed = false
    private var callback: (() -> Unit)? = null
    private var agreementRoot: View? = null
    private var termsOfUseLayout: View? = null
    private var privacyPolicyLayout: View? = null
    private var okButton: View? = null
    private var termsOfUseItem: View? = null
    private var privacyPolicyItem: View? = null
    private lateinit var screenSizeHelper: ScreenInsets
    private lateinit var uiTypeDetector: UITypeDetector

    constructor(context: Context, callback: () -> Unit) : super(context) {
        inflateLayout(context)
        // Assigned after inflation, which is fine because it is read only when the slide animation
        // ends.
        this.callback = callback
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):
        super(context, attrs, defStyleAttr) {
        inflateLayout(context)
    }

    private fun toggleSelected(view: View?) {
        if (view == null) {
            return
        }
        view.isSelected = !view.isSelected
        updateAgreeButtonState()
    }

    /**
     * Acts only when both toggles are selected, enabling the OK image and agreeing; deselecting
     * one later undoes nothing.
     */
    private fun updateAgreeButtonState() {
        if (termsOfUseLayout?.isSelected == true && privacyPolicyLayout?.isSelected == true) {
            okButton!!.findViewById<View>(R.id.take_agreement_ok_img)!!.isEnabled = true
            onAgreed()
        }
    }

    private fun bindClickListeners() {
        // The selected state of these two layouts is what counts as consent; the buttons and texts
        // below toggle them, two per item.
        termsOfUseLayout = agreementRoot!!.findViewById(R.id.terms_of_use_layout)
        privacyPolicyLayout = agreementRoot!!.findViewById(R.id.privacy_policy_layout)

        findViewById<View>(R.id.terms_of_use_btn)?.setOnClickListener {
            toggleSelected(termsOfUseLayout)
        }

        findViewById<View>(R.id.terms_of_use_text)?.setOnClickListener {
            toggleSelected(termsOfUseLayout)
        }

        findViewById<View>(R.id.privacy_policy_btn)?.setOnClickListener {
            toggleSelected(privacyPolicyLayout)
        }

        findViewById<View>(R.id.privacy_policy_text)?.setOnClickListener {
            toggleSelected(privacyPolicyLayout)
        }
    }

    private fun initViews() {
        // Returning true consumes every touch so nothing beneath the panel reacts while it shows.
        agreementRoot!!.setOnTouchListener { v, event -> true }
        uiLayout = agreementRoot!!.findViewById(R.id.take_agreement_ui_layout)
        // Sizing is skipped when LocaleChecker.matches returns true, leaving the layout's own
        // height.
        if (!LocaleChecker.matches(context)) {
            // The panel takes the height left below a 3:4 area at full screen width
            val minHeight = screenSizeHelper.getWidth() * 4 / 3
            // Example: width 1080 gives 1080*4/3 = 1440; with adjusted height 2200 the panel gets
            // 760, or 616 on TYPE_LONG with a 144 top height. The height is applied only when it
            // exceeds the panel's minimum height.
            var uiHeight: Int = screenSizeHelper.getAdjustedHeight() - minHeight
            val uiType: UIType = uiTypeDetector.detectUIType()
            if (uiType == UIType.TYPE_LONG) {
                val topHeight: Int = AppResources.getDimension2(R.dimen.camera_top_height).toInt()
                uiHeight -= topHeight
            }
            if (uiHeight > uiLayout!!.minimumHeight) {
                uiLayout!!.layoutParams.height = uiHeight
            }
        }
        termsOfUseItem = agreementRoot!!.findViewById(R.id.take_agreement_terms_of_use)
        termsOfUseItem!!.setOnTouchListener(PressedStateTouchListener.INSTANCE)
        termsOfUseItem!!.setOnClickListener {
            AgreementContentViewer.launch(context, AgreementContentViewer.ContentType.TERM_OF_USE, false)
            AnalyticsLogger.sendEvent("camera", "intro", "terms")
        }
        privacyPolicyItem = agreementRoot!!.findViewById(R.id.take_agreement_privacy_policy)
        privacyPolicyItem!!.setOnTouchListener(PressedStateTouchListener.INSTANCE)
        privacyPolicyItem!!.setOnClickListener {
            // Passes isFirst true, so outside the China flavor the viewer opens the _init privacy
            // page; the terms item passes false, which terms never read.
            AgreementContentViewer.launch(context, AgreementContentViewer.ContentType.PRIVACY_POLICY, true)
            AnalyticsLogger.sendEvent("camera", "intro", "privacy")
        }
        okButton = agreementRoot!!.findViewById(R.id.take_agreement_ok_btn)
        // OK counts as accepting both items, so it selects both toggles first to keep them
        // matching the saved state.
        okButton!!.setOnClickListener {
            termsOfUseLayout?.isSelected = true
            privacyPolicyLayout?.isSelected = true
            onAgreed()
            AnalyticsLogger.sendEvent("camera", "intro", "agreeBtn")
        }
        // An empty listener makes the blocking view clickable so taps on it are absorbed.
        agreementRoot!!.findViewById<View>(R.id.take_agreement_blocking_view)!!.setOnClickListener { }
        bindClickListeners()
    }

    private fun onAgreed() {
        if (agreed) {
            return
        }
        agreed = true
        okButton!!.isSelected = true
        AppPreferences.getInstance().setAgreement(true)
        // Slides the UI panel down out of view; only when that ends is the root hidden and the
        // callback invoked.
        TranslateAnimationUtils.slide(uiLayout, GONE, true, TranslateAnimationUtils.DIRECTION.TO_DOWN, object : SimpleAnimationListener() {
            override fun onAnimationEnd(animation: Animation?) {
                ViewVisibilityHelper.setVisibility(agreementRoot, GONE, true)
                // Fallback: after 500 ms the root is set GONE directly if the visibility helper
                // has not done so.
                HandlerUtils.postDelayed({
                    if (agreementRoot!!.visibility != GONE) {
                        agreementRoot!!.visibility = GONE
                    }
                }, 500L)
                callback?.invoke()
            }
        })
    }

    fun inflateLayout(context: Context) {
        val rootView = View.inflate(context, R.layout.agreement_layout, null)
        addView(rootView)
        this.agreementRoot = rootView
        // Both helpers and agreementRoot must be set before initViews, which reads them while
        // sizing the panel and dereferences the root with !!.
        screenSizeHelper = ScreenInsets(context)
        uiTypeDetector = UITypeDetector(context)
        initViews()
    }
}
