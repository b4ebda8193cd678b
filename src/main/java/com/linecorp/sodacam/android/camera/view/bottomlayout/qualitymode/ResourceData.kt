/*
 * Tracks a downloadable content model, its library names and a status, and caches whether all of
 * them are usable. Readiness is recomputed only at construction and in setStatus, by checking the
 * status first and then asking the model and library downloaders. Download progress made later
 * shows up only after another setStatus call.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode

import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.kale.android.camera.shooting.sticker.ContentModelDownloader
import com.linecorp.kale.android.camera.shooting.sticker.LibraryDownloader
import com.linecorp.sodacam.android.database.SensetimeResourceStatus

class ResourceData(
    val model: ContentModel,
    val libraries: List<String>,
    private var status: SensetimeResourceStatus = SensetimeResourceStatus.INITIAL
) {
    /** Has content (model or libraries). */
    val hasContent: Boolean
        get() = model !== ContentModel.NONE || libraries.isNotEmpty()

    /** Whether the status is ready and the model and all libraries are downloaded. */
    var isReady3: Boolean = false
        private set

    init {
        // Runs after the property initializers, so status already holds the constructor value.
        isReady3 = computeReady()
    }

    /**
     * Set status and re-calculate readiness
     */
    fun setStatus(status: SensetimeResourceStatus) {
        this.status = status
        isReady3 = computeReady()
    }

    fun getStatus(): SensetimeResourceStatus = status

    private fun computeReady(): Boolean {
        // Checks locally before any downloader is queried, so the empty model with no libraries is
        // never ready, whatever its status.
        if (!hasContent || !status.isReady()) {
            return false
        }

        if (!ContentModelDownloader.instance.isReady(model)) {
            return false
        }

        // An empty library list passes this loop, leaving readiness to the status and model.
        for (lib in libraries) {
            if (!LibraryDownloader.instance.isReady(lib)) {
                return false
            }
        }

        return true
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResourceData) return false

        // The model is compared by identity and the libraries by value; the cached readiness is
        // ignored.
        return model === other.model
                && libraries == other.libraries
                && status == other.status
    }

    override fun hashCode(): Int {
        var result = model.hashCode()
        result = 31 * result + libraries.hashCode()
        result = 31 * result + status.hashCode()
        return result
    }

    override fun toString(): String {
        return "ResourceData(model=$model, libraries=$libraries, status=$status)"
    }

    companion object {
        private val EMPTY = ResourceData(ContentModel.NONE, emptyList())

        /**
         * Every read returns the same shared instance.
         */
        val default: ResourceData
            get() = EMPTY
    }
}
