/*
 * Fetches the studio overview and single collections from the server, saves their pages and
 * templates locally and queues downloads for templates with no local files, and reports template
 * create and like actions. Only the overview path writes each successful response to a cache file
 * and replays it when a later request fails. Request errors become NetworkException when no
 * connection is available and TemporaryException otherwise. Every stream subscribes on the io
 * scheduler.
 */
package com.linecorp.apiSycn

import com.linecorp.exception.NetworkException
import com.linecorp.exception.TemporaryException
import com.linecorp.sodacam.android.infra.serverapi.json.JsonStudioResult
import com.linecorp.sodacam.android.studio.data.CollectionModel
import com.linecorp.sodacam.android.studio.data.StudioModel
import com.linecorp.sodacam.android.studio.data.Template
import com.squareup.moshi.JsonReader
import java.io.File
import java.io.FileInputStream
import com.linecorp.sodacam.android.infra.serverapi.ApiClient
import unnamed.JsonHelper
import unnamed.NetworkChecker
import unnamed.ResourceManager
import unnamed.ResultCache
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import unnamed.TemplateFileLocator as TemplateStore
import okio.buffer
import okio.source

object StudioSynchronize {

    /**
     * Decodes with the same adapter that writes the cache file in requestAndSync, so the stored
     * and parsed formats stay in step.
     */
    private fun parseStudioResult(file: File): JsonStudioResult? {
        FileInputStream(file).source().buffer().use { source ->
            val jsonReader = JsonReader.of(source)
            return JsonHelper.moshi.adapter(JsonStudioResult::class.java).fromJson(jsonReader)
        }
    }

    fun requestAndSync(): Single<StudioModel>
            = ApiClient.getService().getStudioOverview()
            .onErrorResumeNext {
                // On failure, fall back to the last saved result if there is one
                val file = ResultCache.getFile("studio_overview_api_result.json")
                // A cached file takes precedence over the error, so the caller still gets a result
                // offline, and that result then goes through the same save and queue steps below.
                if (file.exists()) {
                    Single.just(parseStudioResult(file))
                } else if (!NetworkChecker.isNetworkAvailable()) {
                    Single.error(NetworkException())
                } else {
                    Single.error(TemporaryException())
                }
            }
            .doOnSuccess {
                // A response without a model fails the stream here, so nothing is saved or cached
                // and the later map always sees a non-null model.
                val model = it.result ?: throw TemporaryException()
                Template.setCdnUrl(model.cdnPrefix)
                for (template in model.templates) {
                    if (template.isDownloadable) {
                        val templateLocalResource = TemplateStore.getTemplateDir(template.id)
                        // A folder that already lists at least one entry counts as downloaded and
                        // is skipped. A missing or empty folder, where list() gives null or an
                        // empty array, queues a download.
                        if (templateLocalResource.list()?.isNotEmpty() == true) {
                            continue
                        }

                        ResourceManager.enqueue(template.downloadUrl, templateLocalResource.absolutePath, "", false)
                    }
                }
                TemplateStore.registerTemplates(model.templates)
            }.map { response ->
                val result = JsonHelper.moshi.adapter(JsonStudioResult::class.java).toJson(response)
                ResultCache.save(result, "studio_overview_api_result.json")
                response.result!!
            }
            .subscribeOn(Schedulers.io())

    /**
     * Runs the same save and queue steps as requestAndSync, but a failed request has no cached
     * fallback and nothing is written to the cache.
     */
    fun requestCollection(id: Long): Single<CollectionModel>
            = ApiClient.getService().getCollection(id)
            .onErrorResumeNext {
                if (!NetworkChecker.isNetworkAvailable()) {
                    Single.error(NetworkException())
                } else {
                    Single.error(TemporaryException())
                }
            }
            .doOnSuccess {
                val model = it.result ?: throw TemporaryException()
                Template.setCdnUrl(model.cdnPrefix)
                for (template in model.templates) {
                    if (template.isDownloadable) {
                        val templateLocalResource = TemplateStore.getTemplateDir(template.id)
                        if (templateLocalResource.list()?.isNotEmpty() == true) {
                            continue
                        }

                        ResourceManager.enqueue(template.downloadUrl, templateLocalResource.absolutePath, "", false)
                    }
                }
                TemplateStore.registerTemplates(model.templates)
            }.map { it.result!! }
            .subscribeOn(Schedulers.io())

    fun syncTemplateCreate(templateId: Long): Single<TemplateCreateSyncModel>
            = ApiClient.getService().templateCreate(templateId)
            .flatMap {
                // Only an explicit true counts as success. A null response, a null result or false
                // fails with UnknownError, so the model is built only after the server confirms.
                return@flatMap if (it?.result?.success == true) {
                    Single.just(true)
                } else {
                    Single.error(UnknownError())
                }
            }.map {
                return@map TemplateCreateSyncModel(templateId)
            }.subscribeOn(Schedulers.io())

    /**
     * Uses the same confirmation check as syncTemplateCreate. The returned model echoes the
     * requested id and like state rather than data from the server.
     */
    fun syncTemplateLike(templateId: Long, isLike: Boolean): Single<TemplateLikeSyncModel>
            = ApiClient.getService().templateLike(templateId, isLike)
            .flatMap {
                return@flatMap if (it?.result?.success == true) {
                    Single.just(true)
                } else {
                    Single.error(UnknownError())
                }
            }.map {
                return@map TemplateLikeSyncModel(templateId, isLike)
            }.subscribeOn(Schedulers.io())

    data class TemplateCreateSyncModel(val templateId: Long)

    data class TemplateLikeSyncModel(val templateId: Long, val isLike: Boolean)

}
