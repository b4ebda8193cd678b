/*
 * Runs the camera in store mode for a feed template and builds its parameters from the launch
 * intent in onPreCreate. The parameters hold template, filter, style, category, entry type and
 * collection. They feed the public getters, which fall back to 0, an empty string or the null
 * filter id when no template id was passed. The same parameters build the analytics text logged on
 * open and on back. Back presses are ignored until the camera fragment is ready or the scroll
 * content reports its initial status, but only while camera permission is granted.
 */
package com.linecorp.sodacam.android.camera.eventcamera

import android.net.Uri
import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.camera.CameraActivity
import com.linecorp.sodacam.android.camera.eventcamera.scrollcontent.ScrollContentStatus
import com.linecorp.sodacam.android.camera.eventcamera.scrollcontent.ScrollContentViewModel
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.fendezo.soda.android.R
import unnamed.AnalyticsLogger
import unnamed.CameraPrefs
import com.linecorp.sodacam.android.utils.StringUtils2
import unnamed.addToDisposables

@StabilityInferred(parameters = 0)
class FeedCameraActivity : CameraActivity() {
    /**
     * Null when the intent carried no templateId, in which case every getter returns its fallback.
     */
    private var params: FeedParams? = null
    private var statusReady = false
    private val viewModelLazy: ScrollContentViewModel by lazy {
        ViewModelProvider(this).get(ScrollContentViewModel::class.java)
    }

    override val isStoreCameraMode: Boolean
        get() = true

    /**
     * A launch with parameters skips the agreement intro; otherwise the base class decides.
     */
    override fun needsAgreementIntro(): Boolean {
        return if (params != null) {
            false
        } else {
            super.needsAgreementIntro()
        }
    }

    val categoryId: Long
        get() = if (params != null) {
            params!!.categoryId
        } else {
            0L
        }

    val collectionId: Long
        get() = if (params != null) {
            params!!.collectionId
        } else {
            0L
        }

    val filterId: Int
        get() = if (params != null) {
            params!!.filterId
        } else SodaFilterListModel.NULL.id

    val styleId: Long
        get() = if (params != null) {
            params!!.styleId
        } else {
            0L
        }

    override fun onPreCreate() {
        // A missing templateId reads as -1, and only then are params left null.
        val templateId = intent?.getLongExtra("templateId", -1) ?: -1L
        val templateTitle = intent?.getStringExtra("templateTitle")
        val categoryId = intent?.getLongExtra("categoryId", -1) ?: -1L
        // An absent or unknown eventType makes valueOf throw, since no constant matches, and the
        // catch falls back to NONE.
        val type = try {
            EventEnterType.valueOf(intent?.getStringExtra("eventType") ?: "")
        } catch (e: Exception) {
            EventEnterType.NONE
        }
        val collectionId = intent?.getLongExtra("collectionId", 0) ?: 0L
        if (templateId != -1L) {
            val schemeParam = intent.getStringExtra(CameraTakeFragment.KEY_SCHEME_PARAM)
            // Without a scheme parameter, the filter is the null filter and the style is 0.
            params = if (StringUtils2.isEmpty(schemeParam)) {
                FeedParams(
                    templateId,
                    SodaFilterListModel.NULL.id,
                    0L,
                    templateTitle,
                    categoryId,
                    type,
                    collectionId
                )
            } else {
                // Prepending a scheme and host lets Uri read schemeParam as a query string. For
                // filterId=12&styleId=5 this yields filter 12 and style 5, while a missing or
                // non-numeric value takes the fallback.
                val uri = Uri.parse("http://studio?$schemeParam")
                val filterId = uri.getQueryParameter("filterId")?.toIntOrNull() ?: SodaFilterListModel.NULL.id
                val styleId = uri.getQueryParameter("styleId")?.toLongOrNull() ?: 0L
                FeedParams(templateId, filterId, styleId, templateTitle, categoryId, type, collectionId)
            }
        }
    }

    val paramsText: String
        get() = if (params != null) {
            params!!.toParamsText()
        } else {
            ""
        }

    val templateId: Long
        get() = if (params != null) {
            params!!.templateId
        } else {
            0L
        }

    /**
     * Template id prefixed with TP:, e.g. TP:42; empty without params.
     */
    val templateKey: String
        get() = if (params != null) {
            "TP:${params!!.templateId}"
        } else {
            ""
        }

    /**
     * True only for a positive collection id; without params the id is 0, so false.
     */
    fun hasCollection(): Boolean {
        return collectionId > 0L
    }

    /**
     * When a camera take fragment exists, super.finish runs inside the release callback, but the
     * back log and exit transition below run right after the request rather than inside that
     * callback.
     */
    override fun finish() {
        if (gnbFragmentManager.findCameraTakeFragment() != null) {
            gnbFragmentManager.findCameraTakeFragment()!!.releaseCenterLayout { super.finish() }
        } else {
            super.finish()
        }
        params?.let {
            AnalyticsLogger.logEvent("studiocamera", "top", "back", it.toParamsText())
        }
        overridePendingTransition(R.anim.fade_in, R.anim.activity_exit_to_bottom)
    }

    fun logStudioOpen() {
        params?.let {
            AnalyticsLogger.logEvent("studiocamera", "top", "open", it.toParamsText())
        }
    }

    /**
     * Does nothing without params; otherwise it replaces template, filter and style and keeps
     * title, category, entry type and collection.
     */
    fun updateParams(templateId: Long, filterId: Int, styleId: Long) {
        val current = params
        if (current != null) {
            params = FeedParams(
                templateId,
                filterId,
                styleId,
                current.title,
                current.categoryId,
                current.eventType,
                current.collectionId
            )
        }
    }

    override fun onBackPressed() {
        // Back is swallowed only while the camera fragment is not ready, the initial scroll status
        // has not arrived and camera permission is granted; if permission is denied, back always
        // proceeds.
        if (!isCameraFragmentReady && !statusReady && rxPermissions.isGranted("android.permission.CAMERA")) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cameraRatioViewModel.setRatioAndOpenCamera(AspectRatioType.THREE_TO_FOUR, false)
        // Any click event carrying INITIAL status sets statusReady; nothing in this class resets
        // it.
        viewModelLazy.getClickObservable()
            .filter { it.second == ScrollContentStatus.INITIAL }
            .subscribe { statusReady = true }
            .addToDisposables(disposables)
    }

    override fun onDestroy() {
        super.onDestroy()
        CameraPrefs.getInstance().removeEventCameraFacing()
    }

    /**
     * Immutable, so updateParams swaps in a new instance instead of editing fields.
     */
    private class FeedParams(
        val templateId: Long,
        val filterId: Int,
        val styleId: Long,
        val title: String?,
        val categoryId: Long,
        val eventType: EventEnterType,
        val collectionId: Long
    ) {
        /**
         * Filter is added only when positive, style only when nonzero, and collection only for
         * COLLECTION entry; e.g. template 7, filter 3, style 0, collection 9 gives
         * TP:7,FID:3,TP_CLT:9.
         */
        fun toParamsText(): String {
            val builder = StringBuilder()
            builder.append("TP:$templateId")
            if (filterId > 0) {
                builder.append(",FID:$filterId")
            }
            if (styleId != 0L) {
                builder.append(",SID:$styleId")
            }
            if (eventType == EventEnterType.COLLECTION) {
                builder.append(",TP_CLT:$collectionId")
            }
            return builder.toString()
        }
    }

    /**
     * The studio nclick value is the params text, as the open and back logs use it.
     */
    fun getNClickValue(): String = paramsText

    /** The confirm screen's name for the studio nclick value. */
    fun eventNclick(): String = getNClickValue()
}
