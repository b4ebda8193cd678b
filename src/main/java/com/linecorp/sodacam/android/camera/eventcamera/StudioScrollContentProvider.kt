/*
 * Supplies studio templates as scroll content to a ContentListener. loadScrollContents reads the
 * template JSON file, parses it with Moshi inside a reactive stream, caches the list and reports
 * it to the listener. Like and download requests look up templates by id in that cache and pass
 * them to StudioTemplatePresenter, so they do nothing until a load has succeeded. Selection is
 * forwarded straight to the listener.
 */
package com.linecorp.sodacam.android.camera.eventcamera

import androidx.fragment.app.FragmentActivity
import unnamed.StudioScrollContent
import com.linecorp.sodacam.android.camera.eventcamera.scrollcontent.ScrollContentStatus
import com.linecorp.sodacam.android.mvp.studio.StudioTemplatePresenter
import com.linecorp.sodacam.android.studio.data.Template
import com.linecorp.sodacam.android.utils.addTo as disposeIn
import com.linecorp.sodacam.android.infra.serverapi.model.TemplateDetailReqModel
import com.squareup.moshi.Types
import java.io.File
import unnamed.ApiHolder
import unnamed.ScrollContentCallback as ContentListener
import unnamed.ScrollContentProvider
import com.linecorp.sodacam.android.utils.FileUtils as FileUtils2
import unnamed.JsonHelper
import unnamed.TemplateNavigator
import io.reactivex.Observable as bi3
import io.reactivex.disposables.CompositeDisposable as lo0
import io.reactivex.schedulers.Schedulers as wi4

class StudioScrollContentProvider(
    private val owner: FragmentActivity,
    private val templatePresenter: StudioTemplatePresenter,
    private val listener: ContentListener,
) : ScrollContentProvider {

    /**
     * Set only by a successful load; while null, the lookups below return early.
     */
    private var templates: List<Template>? = null
    private val disposable = lo0()

    override fun bindData(data: Any) {
        listener.onContentSelected(data)
    }

    override fun loadScrollContents() {
        bi3.fromCallable {
            loadTemplates()
        }
            .subscribeOn(wi4.io())
            .subscribe({
                // toList makes new lists, so the cache and the listener each get their own copy of
                // the parsed list.
                this.templates = it.toList()
                listener.onTemplatesLoaded(it.toList())
            }, {
                // Read or parse errors are only printed; the cache and the listener stay
                // untouched.
                it.printStackTrace()
            })
            .disposeIn(disposable)
    }

    override fun onLikeChanged(data: String, isLiked: Boolean) {
        val templates = this.templates ?: return
        // data must be numeric or toLong throws. Example: "42" matches template id 42, which gets
        // liked set to isLiked, and the presenter receives the opposite flag.
        templates.firstOrNull { it.id == data.toLong() }?.also {
            it.isLiked = isLiked
            templatePresenter.onClickLikeBtn(it, !isLiked)
        }
    }

    override fun onDownloadRequested(itemId: Long, data: Any) {
        // Only nickname events are handled; any other data type is ignored.
        if (data is StudioScrollContent.StudioContentData) {
            if (data.linkText.isNotEmpty()) {
                val templates = this.templates ?: return
                templates.firstOrNull { it.id == itemId }?.also {
                    // DOWNLOADING is reported before the presenter starts, and only when the id
                    // matched a cached template.
                    listener.onStatusChanged(itemId, ScrollContentStatus.DOWNLOADING)
                    templatePresenter.downloadResource(it)
                }
            } else {
                // An empty nickname clears the selection with null instead of downloading.
                listener.onContentSelected(null)
            }
        }
    }

    override fun release() {
        disposable.clear()
    }

    /**
     * Returns null when nothing is cached or no template has the id.
     */
    fun findTemplate(itemId: Long): Template? {
        this.templates?.firstOrNull { it.id == itemId }?.let { return it }
        return null
    }


    private fun loadTemplates(): List<Template> {
        // Opened by a link before any list handed the camera its strip (no file yet): the strip is the link's
        // template, from the server's details, as StudioFragment.loadTemplate gets a linked template it has not loaded.
        if (!File(TemplateNavigator.getTemplateJsonPath()).exists()) {
            return ApiHolder.getApiService()
                .getTemplateDetails(TemplateDetailReqModel(listOf((owner as FeedCameraActivity).templateId)))
                .blockingGet().body()?.result?.templates ?: emptyList()
        }
        val json = FileUtils2.readFileText(TemplateNavigator.getTemplateJsonPath())
        // Parses the file as a List of Template; a null result becomes an empty list, which the
        // listener still receives.
        return JsonHelper.moshi.adapter<List<Template>>(
            Types.newParameterizedType(
                List::class.java,
                Template::class.java
            )
        ).fromJson(json) ?: emptyList()
    }
}
