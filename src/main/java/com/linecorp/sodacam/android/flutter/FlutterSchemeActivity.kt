/*
 * Flutter screen launched through createSchemeIntent that keeps its method channel in a
 * per-instance field, so getMethodChannel returns null until the base class's engine setup stores
 * one.
 */
package com.linecorp.sodacam.android.flutter

import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.plugin.common.MethodChannel as za3

class FlutterSchemeActivity : FlutterBaseActivity() {

    companion object IntentFactory {

        fun createSchemeIntent(): FlutterFragmentActivity.NewEngineIntentBuilder {
            return FlutterFragmentActivity.NewEngineIntentBuilder(FlutterSchemeActivity::class.java).apply { initialRoute("com.fendezo.flutter/soda/scheme") }
        }
    }

    private var channel: za3? = null

    override fun getMethodChannel(): za3? {
        return channel
    }

    override fun setMethodChannel(methodChannel: za3) {
        channel = methodChannel
    }
}
