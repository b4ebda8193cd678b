/*
 * Carries retry and cancel signals for a reward callback between parts of the same app by using
 * broadcasts limited to the app's package. A sender calls broadcastAction with an action and a
 * channel id. A receiver instance is registered through registerReceiver with its own intent
 * filter. It accepts only intents whose channel extra equals its receiveChannelId, then forwards
 * retry or cancel to its listener. The receiver must be registered before the broadcast is sent,
 * because an ordinary broadcast is not kept for receivers that register later.
 */
package com.naver.gfpsdk

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.annotation.VisibleForTesting
import com.naver.ads.Nas
import com.naver.ads.NasLogger

/**
 * 리워드 콜백 action 을 받아 처리하기 위한 콜백 리시버입니다.
 *
 * @property listener 콜백 이벤트 리스너
 * @property receiveChannelId 채널 식별 id. 멀티 채널 지원을 위해 각각의 id를 다르게 해야합니다. default = ""
 */
class NdaRewardCallbackBroadcastReceiver(
    private val listener: NdaRewardCallbackListener,
    private val receiveChannelId: String = ""
) : BroadcastReceiver() {

    /**
     * Matches only the retry and cancel actions. Because it is a var, tests can replace it before
     * registration.
     */
    @VisibleForTesting
    internal var intentFilter: IntentFilter =
        IntentFilter().apply {
            addAction(ACTION_NDA_REWARD_CALLBACK_RETRY)
            addAction(ACTION_NDA_REWARD_CALLBACK_CANCEL)
        }

    companion object {

        /**
         * Receive channel Id 를 intent 키로 사용할 때 쓰이는 key String 값
         */
        internal const val KEY_RECEIVE_CHANNEL = "NDA_REWARD_CALLBACK_KEY"
        internal const val ACTION_NDA_REWARD_CALLBACK_RETRY = "com.naver.gfpsdk.nda.reward.callback.retry"
        internal const val ACTION_NDA_REWARD_CALLBACK_CANCEL = "com.naver.gfpsdk.nda.reward.callback.cancel"

        @SuppressLint("UnspecifiedRegisterReceiverFlag")
        fun registerReceiver(activity: Activity, receiver: NdaRewardCallbackBroadcastReceiver) {
            // From API 33 the receiver is registered as not exported, so it receives broadcasts
            // only from within the app. Older versions use the two-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(receiver, receiver.intentFilter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                activity.registerReceiver(receiver, receiver.intentFilter)
            }
        }

        /**
         * [NdaRewardCallbackBroadcastReceiver]에게 콜백 action 을 전달할 때 사용하는 broadcast action 메서드입니다.
         *
         * @param activity Target Activity
         * @param action 콜백 broadcastAction, `[ACTION_NDA_REWARD_CALLBACK_RETRY, ACTION_NDA_REWARD_CALLBACK_CANCEL]` 중 하나
         * @param receiveChannelId 채널 식별 id. 멀티 채널 지원을 위해 각각의 id를 다르게 해야합니다.
         *
         * @see [NdaRewardCallbackBroadcastReceiver]
         */
        fun broadcastAction(
            activity: Activity,
            action: String,
            receiveChannelId: String
        ) {
            Intent(action).also { intent ->
                intent.putExtra(KEY_RECEIVE_CHANNEL, receiveChannelId)
                // Setting the package keeps the broadcast inside the app's own package, so
                // receivers in other apps do not get it.
                intent.setPackage(Nas.getApplicationProperties().packageName)
                activity.sendBroadcast(intent)
            }
        }
    }

    /**
     * Uses string equality, so an intent without the extra yields null and never matches, even
     * when the receiver's id is the default empty string.
     */
    @VisibleForTesting
    internal fun checkReceiveChannelId(intent: Intent) = receiveChannelId == intent.getStringExtra(KEY_RECEIVE_CHANNEL)

    /**
     * 전달받은 action 에 따라 [NdaRewardCallbackListener]의 각 콜백메서드를 호출해줍니다.
     * [ACTION_NDA_REWARD_CALLBACK_CANCEL] 해당 action을 전달받았을 때, [NdaRewardCallbackListener.onNdaRewardCallbackCancel]을 호출합니다.
     * [ACTION_NDA_REWARD_CALLBACK_RETRY] 해당 action을 전달받았을 때, [NdaRewardCallbackListener.onNdaRewardCallbackRetry]을 호출합니다.
     *
     * @param context 메서드 호출한 컨텍스트
     * @param intent 전달받은 [Intent], receiveChannelId 가 일치하는 경우에만 처리됩니다.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null || checkReceiveChannelId(intent).not()) return
        when (intent.action) {
            ACTION_NDA_REWARD_CALLBACK_RETRY -> listener.onNdaRewardCallbackRetry()
            ACTION_NDA_REWARD_CALLBACK_CANCEL -> listener.onNdaRewardCallbackCancel()
            else -> NasLogger.d(
                "NdaRewardCallbackBroadcastReceiver",
                "No target action - ${intent.action}"
            )
        }
    }
}
