/*
 * Builds one non-linear ad description from resolved VAST creatives and holds its timing and
 * started state. of() parses each creative extension value as JSON and keeps those carrying a
 * target id. It then takes the first non-linear creative and reads offset and duration from the
 * extension whose target id equals that creative's id. Timing is stored in milliseconds and
 * exposed again in whole seconds for serialization.
 */
package com.naver.gfpsdk

import com.naver.ads.video.vast.ResolvedCreative
import com.naver.ads.video.vast.ResolvedNonLinear

import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONException
import org.json.JSONObject

import unnamed.JsonSerializable

public sealed class NonLinearAdInfo {
    public var view: GfpNonLinearAdView? = null
    public abstract val id: String?
    public abstract val apiFrameworkType: VastApiFrameworkType?
    public abstract val data: String?
    public abstract val creativeViewUrl: String?
    public abstract val clickThrough: String?
    public abstract val clickTracking: String?

    private val started: AtomicBoolean = AtomicBoolean(false)
    /**
     * Backed by an AtomicBoolean; setting it is a plain store, not a compare-and-set.
     */
    public var isStarted: Boolean
        get() = started.get()
        set(value) = started.set(value)

    public abstract val offsetMillis: Long
    public abstract val durationMillis: Long

    /**
     * Whole seconds by integer division, so 1500 ms would report 1; of() only produces multiples
     * of 1000, which convert back exactly.
     */
    @get:JsonSerializable
    public val offset: Long
        get() = offsetMillis / 1000

    @get:JsonSerializable
    public val duration: Long
        get() = durationMillis / 1000

    private data class NonLinearAdInfoImpl(
        override val id: String?,
        override val apiFrameworkType: VastApiFrameworkType?,
        override val data: String?,
        override val creativeViewUrl: String?,
        override val clickThrough: String?,
        override val clickTracking: String?,
        override val offsetMillis: Long,
        override val durationMillis: Long,
    ) : NonLinearAdInfo()

    public companion object {
        private const val KEY_TARGET_ID = "targetId"
        private const val KEY_OFFSET = "offset"
        private const val KEY_DURATION = "duration"
        private const val KEY_TRACKING_VIEW = "creativeView"

        private const val ONE_SEC = 1000L

        // Reads the value as a string, falling back to reading it as a long.
        private fun parsingLongAsString(value: JSONObject, key: String): String? {
            // Returns null when the key is missing or its value can be read neither as a string
            // nor as a long.
            return runCatching {
                value.getString(key)
            }.getOrElse {
                runCatching {
                    value.getLong(key).toString()
                }.getOrNull()
            }
        }

        @Throws(JSONException::class)
        public fun of(creatives: List<ResolvedCreative>): NonLinearAdInfo? {
            val jsons = mutableListOf<JSONObject>()
            buildList {
                creatives.forEach {
                    addAll(it.creativeExtensions)
                }
            }.forEach {
                // Extensions with a null value are skipped; a value that is not valid JSON makes
                // JSONObject throw JSONException out of of().
                it.value?.let { str ->
                    jsons.add(JSONObject(str))
                }
            }

            val infos = jsons.filter {
                it.has(KEY_TARGET_ID)
            }.map {
                mapOf<String, String?>(
                    KEY_TARGET_ID to it.getString(KEY_TARGET_ID),
                    KEY_OFFSET to parsingLongAsString(it, KEY_OFFSET),
                    KEY_DURATION to parsingLongAsString(it, KEY_DURATION)
                )
            }

            // Without a non-linear creative the result is null, but only after every extension has
            // been parsed, so bad JSON still throws first.
            val nonLinear = creatives.filterIsInstance<ResolvedNonLinear>().firstOrNull() ?: return null

            // Offset and duration come from the extension whose target id matches the non-linear creative.
            val (offset: Long?, duration: Long?) =
                infos.find { info ->
                    nonLinear.id.let { id -> id != null && id == info[KEY_TARGET_ID] }
                }?.let {
                    // A value such as "5" gives 5, and an absent key gives null, which becomes 0
                    // below; a non-integer string makes toLong throw NumberFormatException.
                    it[KEY_OFFSET]?.toLong() to it[KEY_DURATION]?.toLong()
                } ?: (0L to 0L)

            // Example: offset 5 and duration 10 become 5000 and 10000 ms; no match, or a null
            // creative id, gives 0 for both.
            val offsetMillis = offset?.times(ONE_SEC) ?: 0L
            val durationMillis = duration?.times(ONE_SEC) ?: 0L

            val apiFramework = VastApiFrameworkType.valueOfDesc(nonLinear.apiFramework)

            val staticResource = nonLinear.staticResources.firstOrNull()
            // The first tracking event whose key equals creativeView, ignoring case, supplies the
            // view URL; only the first static resource and first click tracking template are used.
            val creativeViewUrl = nonLinear.trackingEvents.find { tracking ->
                KEY_TRACKING_VIEW.equals(tracking.event.key, true)
            }

            return NonLinearAdInfoImpl(
                nonLinear.id,
                apiFramework,
                staticResource?.content,
                creativeViewUrl?.url,
                nonLinear.clickThroughUrlTemplate,
                nonLinear.clickTrackingUrlTemplates.firstOrNull(),
                offsetMillis,
                durationMillis
            )
        }
    }
}
