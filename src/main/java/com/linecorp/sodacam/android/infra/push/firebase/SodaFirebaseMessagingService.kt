/*
 * Turns Firebase data messages into local notifications and forwards refreshed push tokens.
 * onMessageReceived wraps the data map in PushContent and drops any message without a non-empty
 * title. It then builds the tap intent and picks an image URL before handing everything to
 * PushNotifier. onNewToken passes the new token first to the AppsFlyerHolder uninstall-token
 * update and then to PushTokenManager for storage.
 */
package com.linecorp.sodacam.android.infra.push.firebase

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.camera.CameraActivity
import com.linecorp.sodacam.android.scheme.SchemeActivity

import unnamed.AppsFlyerTracker as AppsFlyerHolder
import com.linecorp.sodacam.android.infra.push.firebase.PushContent
import unnamed.PushNotificationHelper as PushNotifier
import unnamed.PushTokenManager

class SodaFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (remoteMessage.data.isNotEmpty()) {
            val push = PushContent(remoteMessage.data)

            // True when the title is null (null != false) or empty, and both cases show nothing.
            if (push.title?.isEmpty() != false) {
                return
            }

            val context = SodaApplication.getContext()!!

            PushNotifier.showPushNotification(
                context,
                buildOpenIntent(context, push.action, push.messageId),
                push.title,
                push.content,
                push.icon,
                selectImageUrl(context, push)
            )
        }
    }

    override fun onNewToken(token: String) {
        val af = AppsFlyerHolder.FLAVOR
        af.updateServerUninstallToken2(token)

        PushTokenManager.shared.saveToken(token)
    }

    private fun buildOpenIntent(context: Context, action: String?, mid: String): Intent {
        // A blank or null action opens CameraActivity, clearing the activities above it and
        // starting in a new task. Otherwise the action is parsed as a URI for SchemeActivity. Both
        // intents carry the message id as the "mid" extra.
        return if (action.isNullOrEmpty()) {
            Intent(context, CameraActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("mid", mid)
            }
        } else {
            Intent(context, SchemeActivity::class.java).apply {
                data = Uri.parse(action)
                putExtra("mid", mid)
            }
        }
    }

    // Picks the large image only on high-density screens and only when a regular image exists too.
    private fun selectImageUrl(context: Context, content: PushContent): String? {
        if (content.largeImage == null) return content.image

        val density = context.resources.displayMetrics.density
        // Example: at density 3.0 with both URLs set this returns largeImage, and at density 1.5
        // it returns image.
        return if (content.image == null || density < 2f) content.image else content.largeImage
    }
}
