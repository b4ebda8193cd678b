/*
 * Loads a JSON list of templates from a file in the background and keeps a copy of that list. It
 * also hands a copy to the listener. Selection changes and download requests are resolved against
 * the stored list by template id. Until a load has finished, the stored list is null, so those
 * calls and findTemplateById do nothing or return null.
 */
package unnamed

import androidx.fragment.app.FragmentActivity
import com.linecorp.sodacam.android.camera.eventcamera.scrollcontent.ScrollContentStatus
import com.linecorp.sodacam.android.studio.data.Template
import com.squareup.moshi.Types
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class TemplateListPresenter(
    private val owner: FragmentActivity,
    private val templatePresenter: TemplatePresenter,
    private val listener: TemplateListener
) : TemplateListView {
    /**
     * Null until applyTemplates first runs; it is replaced wholesale on each load.
     */
    private var templates: List<Template>? = null
    private val disposables = CompositeDisposable()
    override fun onItemSelected(data: Any) {
        listener.onItemSelected(data)
    }

    override fun loadTemplatesAsync() {
        // No observeOn is applied, so both the success and error callbacks run on the thread given
        // by Schedulers.c(); the success callback posts its work to the UI thread.
        val disposable = Observable.fromCallable { loadTemplates() }
            .subscribeOn(Schedulers.io())
            .subscribe(
                { list -> owner.runOnUiThread { applyTemplates(this, list) } },
                { e -> logError(e) }
            )
        RxUtils.addTo(disposable, disposables)
    }

    override fun release() {
        disposables.clear()
    }

    override fun setTemplateSelected(
        data: String,
        selected: Boolean
    ) {
        val items = templates ?: return
        // data must parse as a Long, or toLong throws; an unknown id returns without marking
        // anything.
        val template =
            items.firstOrNull { it.id == data.toLong() } ?: return
        template.markSelected(selected)
        templatePresenter.updateTemplate(template, !selected)
    }

    override fun onDownloadRequested(
        l: Long,
        data: Any
    ) {
        // Data that is not a ScrollItems.Item is ignored entirely.
        if (data is ScrollItems.Item) {
            val item =
                data as ScrollItems.Item
            // An empty key clears the selection through onItemSelected(null) instead of
            // downloading.
            if (item.key().length > 0) {
                val items = templates ?: return
                val template =
                    items.firstOrNull { it.id == l } ?: return
                // The DOWNLOADING status is reported only after the template is found, and before
                // the download starts.
                listener.updateStatus(l, ScrollContentStatus.DOWNLOADING)
                templatePresenter.downloadTemplate(template)
            } else {
                listener.onItemSelected(null)
            }
        }
    }

    // Reads the stored template list; a null parse result becomes an empty list
    private fun loadTemplates(): List<Template> {
        val jsonString =
            FileUtils.readString(TemplateNavigator.instance.templateFilePath())
        // The parameterized type List<Template> is built explicitly because the element type is
        // erased at runtime.
        return JsonAdapters.shared.adapterFor(
            Types.newParameterizedType(
                List::class.java,
                Template::class.java
            )
        ).fromJson(jsonString) as List<Template>? ?: emptyList()
    }

    private fun applyTemplates(
        presenter: TemplateListPresenter,
        list: List<Template>
    ) {
        // Separate copies mean that changes the listener makes to its list never alter the stored
        // templates.
        presenter.templates = ArrayList(list)
        presenter.listener.onTemplatesLoaded(ArrayList(list))
    }

    private fun logError(e: Throwable) {
        e.printStackTrace()
    }

    fun findTemplateById(l: Long): Template? {
        val items = templates ?: return null
        return items.firstOrNull { it.id == l }
    }
}
