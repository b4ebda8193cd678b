package unnamed

import com.fendezo.common.scp.model.ScpTemplateModel
import com.fendezo.common.scp.model.StickerReadyStatus

/**
 * In-memory status of one template, as ScpTemplateContainer keys it by template id and version. A
 * new status starts INITIAL with the template's version; the download manager records the version
 * and the download time, and the container records the ready status and the update times.
 */
class ScpTemplateStatus(template: ScpTemplateModel) {
    val templateId: Long = template.id
    var version: Long = template.version()
    var status: StickerReadyStatus = StickerReadyStatus.INITIAL
    var downloadTime: Long = 0L
    private var updatedAt: Long = 0L
    private var previousUpdatedAt: Long = 0L
    private var previousVersion: Long = 0L
    @Volatile
    private var missingIds: List<Long> = emptyList()

    fun templateId(): Long = templateId

    fun version(): Long = version

    fun readyStatus(): StickerReadyStatus = status

    fun setReadyStatus(readyStatus: StickerReadyStatus) {
        status = readyStatus
    }

    /** The version this status was last recorded with, before an update replaces it. */
    fun lastVersion(): Long = version

    /**
     * Takes newStatus as this template's ready status and says whether the listener is to hear of
     * it: a failed download is reported (guess: the listener's status event is onStatusError).
     */
    fun shouldNotify(newStatus: StickerReadyStatus): Boolean {
        status = newStatus
        return newStatus.isFailed()
    }

    fun updatedAt(): Long = updatedAt

    fun setUpdatedAt(time: Long) {
        updatedAt = time
    }

    fun setPreviousUpdatedAt(time: Long) {
        previousUpdatedAt = time
    }

    fun setPreviousVersion(version: Long) {
        previousVersion = version
    }

    /** The assets the template refers to that the content server does not have (not rendered). */
    fun missingIds(): List<Long> = missingIds

    fun setMissingIds(ids: List<Long>) {
        missingIds = ids
    }
}
