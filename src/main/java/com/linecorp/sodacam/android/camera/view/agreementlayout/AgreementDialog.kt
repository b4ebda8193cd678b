/*
 * Builds and shows a two-button terms dialog that cannot be cancelled, with two tappable policy
 * links set inside its message text. The Type value picks signup wording or default wording for
 * both the message and the buttons. showAgreementDialog creates the dialog through
 * BaseDialog.Builder, restyles the title, fills the message with setupPolicyText, resizes the
 * button row, and then passes the dialog to DialogUtils.showDialogIfActive. Tapping a link opens
 * AgreementContentViewer and logs an analytics event.
 */
package com.linecorp.sodacam.android.camera.view.agreementlayout

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.fendezo.soda.android.R

import unnamed.AnalyticsLogger
import unnamed.AppResources
import unnamed.BaseDialog
import unnamed.ClickSpan
import unnamed.DensityUtils
import unnamed.DialogUtils

object AgreementDialog {

    /**
     * One ClickSpan covers the whole text, so a tap anywhere inside it reaches the listener.
     */
    private fun createClickableText(text: CharSequence, listener: View.OnClickListener): SpannableString {
        val spannable = SpannableString(text)
        spannable.setSpan(ClickSpan(listener), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannable
    }

    /**
     * Sets the button row to 70dp high with a 55dp minimum, and centres both buttons at
     * wrap-content height; a missing view id is skipped by the nullable lookup.
     */
    private fun adjustButtonLayout(dialog: BaseDialog) {
        dialog.findViewById<LinearLayout>(R.id.dialog_two_button_layout)?.apply {
            minimumHeight = DensityUtils.dpToPx(55f)
            gravity = Gravity.CENTER
            layoutParams = layoutParams.apply {
                height = DensityUtils.dpToPx(70f)
            }
        }

        dialog.findViewById<LinearLayout>(R.id.negative_button)?.apply {
            gravity = Gravity.CENTER
            layoutParams = layoutParams.apply {
                height = LinearLayout.LayoutParams.WRAP_CONTENT
            }
        }

        dialog.findViewById<LinearLayout>(R.id.positive_button)?.apply {
            gravity = Gravity.CENTER
            layoutParams = layoutParams.apply {
                height = LinearLayout.LayoutParams.WRAP_CONTENT
            }
        }
    }

    // Splits the overview text at the {0} and {1} placeholders and puts the clickable policy links there.
    private fun setupPolicyText(activity: Activity, textView: TextView, type: Type) {
        val masterString = if (type == Type.LOGIN) {
            activity.getString(R.string.policy_signup_overview)
        } else {
            activity.getString(R.string.policy_overview)
        }

        // Example: "Read {0} and {1}." splits into "Read ", " and " and "." around the two link
        // spans.
        val firstPart = masterString.substringBefore("{0}")
        val spannable1 = createClickableText(activity.getString(R.string.policy_0)) {
            openPrivacyPolicy(activity, it)
        }

        val secondPart = masterString.substringAfter("{0}").substringBefore("{1}")
        val spannable2 = createClickableText(activity.getString(R.string.policy_1)) {
            openTermsOfUse(activity, it)
        }

        val lastPart = masterString.substringAfter("{1}")

        // Setting text first replaces any earlier content, and the appends then add the parts in
        // reading order while keeping their spans.
        textView.run {
            text = firstPart
            append(spannable1)
            append(secondPart)
            append(spannable2)
            append(lastPart)
            setTextColor(AppResources.getColor(R.color.soda_gray70))
        }
    }

    /**
     * Launches the viewer on privacy-policy content and logs a camera/intro/privacy event.
     */
    private fun openPrivacyPolicy(activity: Activity, view: View) {
        AgreementContentViewer.launch(activity, AgreementContentViewer.ContentType.PRIVACY_POLICY, false)
        AnalyticsLogger.logEvent("camera", "intro", "privacy")
    }

    private fun openTermsOfUse(activity: Activity, view: View) {
        AgreementContentViewer.launch(activity, AgreementContentViewer.ContentType.TERM_OF_USE, false)
        AnalyticsLogger.logEvent("camera", "intro", "terms")
    }

    /**
     * Fixes the title at 30dp high, centres it vertically and colours it gray70.
     */
    private fun styleTitle(dialog: BaseDialog) {
        dialog.findViewById<TextView>(R.id.dialog_title)?.apply {
            height = DensityUtils.dpToPx(30f)
        }

        dialog.findViewById<TextView>(R.id.dialog_title)?.apply {
            gravity = Gravity.CENTER_VERTICAL
            setTextColor(AppResources.getColor(R.color.soda_gray70))
        }
    }

    fun showAgreementDialog(activity: Activity?, positiveListener: DialogInterface.OnClickListener, negativeListener: DialogInterface.OnClickListener, type: Type) {
        // A null activity returns silently and no dialog is shown.
        if (activity == null) return

        // LOGIN selects the signup accept and refuse labels; any other type gets the start and
        // exit labels.
        val acceptButton = if (type == Type.LOGIN) R.string.signup_accept_terms else R.string.accept_terms_start
        val cancelButton = if (type == Type.LOGIN) R.string.signup_refuse_terms else R.string.refuse_terms_exit

        val dialog = BaseDialog.Builder(activity)
            .setTitle(R.string.terms_popup_title)
            .setPositiveButton(acceptButton, positiveListener)
            .setNegativeButton(cancelButton, negativeListener)
            .setCancelable(false).create()

        // The non-null assertion throws if the built dialog has no dialog_message view.
        val messageView: TextView = dialog.findViewById(R.id.dialog_message)!!
        messageView.run {
            // The message needs LinkMovementMethod for its ClickSpan links to receive taps, and
            // the transparent highlight hides the tap flash.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
            gravity = Gravity.START
        }

        styleTitle(dialog)

        setupPolicyText(activity, messageView, type)

        adjustButtonLayout(dialog)

        DialogUtils.showDialogIfActive(dialog, activity)
    }
}
