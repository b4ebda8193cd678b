package com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption
import unnamed.MoshiProvider

@JsonClass(generateAdapter = true)
data class AsyncUpdateProgress(
    @JsonFieldOption(name = "start")
    val start: Int = 0,
    @JsonFieldOption(name = "end")
    val end: Int = 0,
    @JsonFieldOption(name = "duration")
    val duration: Float = 0f
){
    /**
     * Converts seconds to milliseconds, truncated toward zero: 1.5 gives 1500, and 0.0009 gives 0.
     */
    val durationMillis = (duration * 1000).toLong()

    /**
     * The progress as the AI loading view's updateProgress takes it: this stretch starts at step
     * (start) and runs to stepCount (end), and percent is where it is headed (end).
     */
    val step: Int get() = start
    val stepCount: Int get() = end
    val percent: Int get() = end

    /** The percent the progress reaches at the end of this update. */
    val progress: Int get() = end

    /** The percent the progress counts from (the first value the AI hair overlay is given). */
    fun message(): Int = start

    /** The percent the progress counts up to. */
    fun progress(): Int = end

    /** How long the count takes, in seconds. */
    fun durationSeconds(): Float = duration

    companion object{
        private val adapter: JsonAdapter<AsyncUpdateProgress> =
            MoshiProvider.getMoshi().adapter(AsyncUpdateProgress::class.java)

        private val EMPTY = AsyncUpdateProgress()

        fun getEmpty(): AsyncUpdateProgress{
            return EMPTY
        }

        fun parseOrEmpty(json: String?): AsyncUpdateProgress {
            return if(json == null){
                getEmpty()
            }else{
                // Malformed JSON or a null result both fall back to the shared empty instance
                // instead of throwing.
                runCatching {
                    adapter.fromJson(json)
                }.getOrNull() ?: getEmpty()
            }
        }
    }
}
