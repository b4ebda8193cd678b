/*
 * Keeps an in-memory table of template statuses shared by the loaders and callbacks in this
 * package. Statuses enter in bulk through putStatusList or one at a time through
 * getOrCreateStatus. updateStatus notifies the event listener and persists changes through
 * saveStatus. After a change to READY, templateIds is recomputed from the newest READY version of
 * each template id. deleteTemplates marks repository-returned templates as DELETED and saves each
 * one.
 */
package com.fendezo.common.scp

import com.fendezo.common.scp.model.ScpTemplateModel
import com.fendezo.common.scp.model.StickerReadyStatus
import com.linecorp.sodacam.android.utils.concurrent.BackgroundExecutor
import io.reactivex.Completable
import unnamed.DownloadEventListener
import io.reactivex.schedulers.Schedulers
import unnamed.ScpTemplateRepository
import unnamed.ScpTemplateStatus
import io.reactivex.Single
import unnamed.TemplateKey
import java.util.concurrent.ConcurrentHashMap

class ScpTemplateContainer(
    val repository: ScpTemplateRepository,
    private val eventListener: DownloadEventListener
) {
    /**
     * Keyed by id plus version, so several versions of one template can coexist. A concurrent map
     * is used because the BackgroundExecutor block in updateStatus reads it while other callers
     * may write.
     */
    private val templateStatusMap = ConcurrentHashMap<TemplateKey, ScpTemplateStatus>()
    /**
     * Replaced as a whole by refreshTemplateIdsAsync, with one id per template that has a READY
     * status.
     */
    private var templateIds = emptyList<Long>()
    /**
     * Set by StatusStorer only after the loaded statuses are in the map.
     */
    internal var loaded = false

    /**
     * An entry with the same id and version overwrites an earlier one, so the last in the list
     * wins.
     */
    internal fun putStatusList(statuses: List<ScpTemplateStatus>) {
        statuses.forEach {
            templateStatusMap[TemplateKey(
                it.templateId(),
                it.version()
            )] = it
        }
    }

    private fun putStatus(status: ScpTemplateStatus) {
        templateStatusMap[TemplateKey(
            status.templateId(),
            status.version()
        )] = status
    }

    /**
     * The lambda receives what repository.c(templateIds) yields, and repository.d(templateIds) is
     * chained after it. Statuses still downloading are filtered out, so an in-progress download
     * keeps its state.
     */
    internal fun deleteTemplates(templateIds: List<Long>): Completable {
        return repository.c(templateIds).doOnSuccess {
            val deletedTemplates = it.map(::getOrCreateStatus)
                .filterNot { it.readyStatus().downloading() }
            deletedTemplates.forEach {
                it.setReadyStatus(StickerReadyStatus.DELETED)
                saveStatus(it).subscribeOn(Schedulers.io()).subscribe()
            }
        }.ignoreElement().andThen(repository.d(templateIds))

    }

    /**
     * Example: READY entries (7,v1), (7,v3) and (9,v2) give (7,v3) and (9,v2). A newer version
     * that is not READY is ignored. Because the comparison is strict, equal versions keep the
     * first one seen. The order of the result follows HashMap and is not defined.
     */
    private fun pickLatestReadyStatuses(): List<ScpTemplateStatus> {
        val statuses = templateStatusMap.values.filter { it.readyStatus() == StickerReadyStatus.READY }.map {
            it.templateId()
        }.toList()
        "pickLatestReadyTemplateStatuses : $statuses"
        val result = HashMap<Long, ScpTemplateStatus>()
        templateStatusMap.values.filter {
            it.readyStatus() == StickerReadyStatus.READY
        }.forEach { status ->
            result[status.templateId()]?.let {
                if (it.version() < status.version()) {
                    result[status.templateId()] = status
                }
            } ?: kotlin.run {
                result[status.templateId()] = status
            }
        }
        return result.values.toList()
    }

    /**
     * Null or empty text never reaches the listener.
     */
    internal fun dispatchMessage(message: String?) {
        if (!message.isNullOrEmpty()) {
            eventListener.onMessage(message)
        }
    }

    /**
     * A status created here is stored at once, so later calls with the same id and version return
     * that same object.
     */
    fun getOrCreateStatus(template: ScpTemplateModel): ScpTemplateStatus {
        return templateStatusMap[TemplateKey(
            template.id,
            template.version()
        )] ?: ScpTemplateStatus(template).also { putStatus(it) }
    }

    fun getTemplates(categoryId: Long): Single<*> {
        return repository.f(categoryId)
    }

    /**
     * Runs inside Completable.fromCallable, so the scan happens when the Completable is run, not when this
     * method is called.
     */
    fun refreshTemplateIdsAsync(): Completable {
        return Completable.fromCallable {
            templateIds = pickLatestReadyStatuses().map { it.templateId() }
            true
        }
    }

    fun updateStatus(status: ScpTemplateStatus, newStatus: StickerReadyStatus) {
        //no change
        if (status.readyStatus() == newStatus) {
            // Repeating the current status triggers no notification and no save.
            return
        }

        // Ready-type changes are handled on BackgroundExecutor. Only READY itself, not every ready
        // value, refreshes templateIds.
        if (newStatus.ready()) {
            BackgroundExecutor.execute {
                status.setPreviousUpdatedAt(status.updatedAt())
                status.setUpdatedAt(System.currentTimeMillis())
                status.setPreviousVersion(status.lastVersion())
                if (status.shouldNotify(newStatus)) {
                    eventListener.onStatusError(status)
                }
                saveStatus(status).subscribeOn(Schedulers.io()).subscribe()
                if(newStatus == StickerReadyStatus.READY) {
                    refreshTemplateIdsAsync().subscribe()
                }
            }
        } else {
            //not ready yet: notify and save immediately
            if (status.shouldNotify(newStatus)) {
                eventListener.onStatusError(status)
            }
            saveStatus(status).subscribeOn(Schedulers.io()).subscribe()
        }

    }

    /**
     * For downloading statuses the repository is never touched, but callers still get a
     * Completable to chain.
     */
    fun saveStatus(status: ScpTemplateStatus): Completable {
        return if (status.readyStatus().downloading()) {
            // nothing is saved while downloading
            Single.just(Unit).ignoreElement()
        } else {
            repository.e(status)
        }
    }
}
