package com.naver.gfpsdk

import android.content.Context
import android.view.View
import android.webkit.WebView
import androidx.annotation.UiThread
import com.naver.ads.util.Validate
import com.naver.gfpsdk.internal.InternalGfpSdk
import com.naver.gfpsdk.properties.SdkProperties
import com.naver.gfpsdk.properties.UserProperties

/**
 * Entry point of the GFP SDK.
 * It makes initialization of the SDK and settings of the properties of the SDK or the user information.
 */
public object GfpSdk {
    /**
     * Initializes the SDK.
     *
     * @param context  An Android context.
     * @param callback An initialization result callback, it can be null.
     *
     * @see InitializationCallback
     */
    @JvmStatic
    @JvmOverloads
    public fun initialize(context: Context, callback: InitializationCallback? = null) {
        // This only delegates to InternalGfpSdk. Without a callback, the result is not reported to
        // the caller.
        InternalGfpSdk.initialize(context, callback)
    }

    /**
     * The value is read from InternalGfpSdk on every access and never cached, so it reflects the
     * current state.
     */
    @JvmStatic
    public val isInitialized: Boolean
        /**
         * Checks if the SDK is initialized.
         *
         * @return True if it is already initialized, otherwise false.
         */
        get() {
            return InternalGfpSdk.isInitialized()
        }

    /**
     * If the result is false, the webview should be registered with the [registerWebView].
     * This method must be called on the UI thread.
     */
    @JvmStatic
    @UiThread
    public fun isRegisteredWebView(webView: WebView, resultCallback: (Boolean) -> Unit) {
        // The main-thread check runs before delegating. The callback receives the registration
        // state for this WebView.
        Validate.checkMainThread("WebView checking must be run on UI Thread.")
        InternalGfpSdk.isRegisteredWebView(webView, resultCallback)
    }

    /**
     * Registers a Naver webview. This method must be called on the UI thread.
     *
     * @param webView The Naver webview to register.
     */
    @JvmStatic
    @UiThread
    public fun registerNaverWebView(webView: View) {
        // This accepts any View rather than only WebView, but it goes through the same
        // InternalGfpSdk.registerWebView path as registerWebView.
        Validate.checkMainThread("WebView must be registered on UI Thread.")
        InternalGfpSdk.registerWebView(webView)
    }

    /**
     * Registers a webview. This method must be called on the UI thread.
     *
     * @param webView An Android WebView instance.
     */
    @JvmStatic
    @UiThread
    public fun registerWebView(webView: WebView) {
        // The UI-thread check comes first, as in registerNaverWebView.
        Validate.checkMainThread("WebView must be registered on UI Thread.")
        InternalGfpSdk.registerWebView(webView)
    }

    /**
     * No state is held here. Reads and writes forward straight to InternalGfpSdk, and
     * resetSdkProperties restores its defaults.
     */
    @JvmStatic
    public var sdkProperties: SdkProperties
        /**
         * Returns current SDK properties.
         */
        get() = InternalGfpSdk.sdkProperties
        /**
         * Set SDK properties.
         *
         * @param sdkProperties A `com.naver.gfpsdk.properties.SdkProperties` object
         */
        set(sdkProperties) {
            InternalGfpSdk.sdkProperties = sdkProperties
        }

    /**
     * Reset the SDK properties to defaults.
     */
    @JvmStatic
    public fun resetSdkProperties() {
        InternalGfpSdk.resetSdkProperties()
    }

    /**
     * Like sdkProperties, this forwards to InternalGfpSdk. resetUserProperties restores the
     * defaults.
     */
    @JvmStatic
    public var userProperties: UserProperties
        /**
         * Returns current user properties.
         */
        get() = InternalGfpSdk.userProperties
        /**
         * Set user properties.
         *
         * @param userProperties A `com.naver.gfpsdk.properties.UserProperties` object
         */
        set(userProperties) {
            InternalGfpSdk.userProperties = userProperties
        }

    /**
     * Reset the user properties to defaults.
     */
    @JvmStatic
    public fun resetUserProperties() {
        InternalGfpSdk.resetUserProperties()
    }

    /**
     * Needed for notifying when the SDK initialization process is over with completed initialization
     * or failed.
     */
    public interface InitializationCallback {
        /**
         * Called when the sdk initialization is completed.
         *
         * @param initializationResult A [InitializationResult] object
         */
        public fun onInitializationComplete(initializationResult: InitializationResult)
    }

    /**
     * Contains information about the initialization result of GfpSdk.
     */
    public interface InitializationResult {
        /**
         * Returns whether an GFP SDK is initialized successfully or not.
         *
         * @return True if GfpSdk is initialized successfully. Otherwise, False.
         */
        public val success: Boolean

        /**
         * Returns additional informations about the initialization of GfpSdk.
         *
         * @return An additional information.
         */
        public val message: String
    }
}
