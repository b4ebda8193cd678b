/*
 * Benefit screen that keeps its method channel in FlutterEngineManager, so the channel is shared
 * rather than held by one activity. The companion builds launch objects for this class, either
 * with a cached engine id or without one.
 */
package com.linecorp.sodacam.android.flutter

import android.os.Bundle
import io.flutter.embedding.android.FlutterFragmentActivity
import unnamed.FlutterEngineManager
import io.flutter.plugin.common.MethodChannel as za3

class FlutterBenefitActivity : FlutterBaseActivity() {

    companion object IntentFactory {

        fun createCachedEngineIntent(cachedEngineId: String): FlutterFragmentActivity.CachedEngineIntentBuilder {
            return FlutterFragmentActivity.CachedEngineIntentBuilder(FlutterBenefitActivity::class.java, cachedEngineId)
        }

        fun createNewEngineIntent(): FlutterFragmentActivity.NewEngineIntentBuilder {
            return FlutterFragmentActivity.NewEngineIntentBuilder(FlutterBenefitActivity::class.java)
        }

        fun withNewEngine(): FlutterFragmentActivity.NewEngineIntentBuilder = createNewEngineIntent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so the "engine_store" fetch runs ahead of the base class
        // setup.
        FlutterEngineManager.fetchFlutterEngine(applicationContext, "engine_store")

        super.onCreate(savedInstanceState)
    }

    override fun getMethodChannel(): za3? {
        return FlutterEngineManager.getMethodChannel()
    }

    override fun setMethodChannel(methodChannel: za3) {
        FlutterEngineManager.setMethodChannel(methodChannel)
    }
}
