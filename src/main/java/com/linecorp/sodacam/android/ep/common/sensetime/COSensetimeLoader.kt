/*
 * Makes sure a content model is loaded before running a suspending block. NONE, and models this
 * instance already loaded, run the block at once. Other models are loaded through
 * SensetimeModelHelper and the result is awaited. Only successful loads are remembered, so a
 * failed model is retried on the next call, and onLoadingFailure runs in place of the block.
 */
package com.linecorp.sodacam.android.ep.common.sensetime

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.sodacam.android.edit.sensetime.SensetimeModelHelper
import com.linecorp.sodacam.android.edit.sensetime.SensetimeModelLoader
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.rx2.await

class COSensetimeLoader(private val fragmentManager: FragmentManager, private val viewModelStoreOwner: ViewModelStoreOwner) {

    companion object

    private val loadedModels = mutableSetOf<ContentModel>()

    /**
     * Fetched through ViewModelProvider on each call, so calls with the same owner share one
     * SensetimeModelLoader instance.
     */
    private fun getLoader(): SensetimeModelLoader {
        return ViewModelProvider(viewModelStoreOwner).get(SensetimeModelLoader::class.java)
    }

    suspend fun runOnSensetimeModel(
        model: ContentModel,
        onLoadingFailure: () -> Unit,
        afterLoaded: suspend () -> Unit
    ) {
        if (model == ContentModel.NONE) {
            afterLoaded()
            return
        }

        if (loadedModels.contains(model)) {
            afterLoaded()
            return
        }
        model.toString()

        val matModelHelper = SensetimeModelHelper(fragmentManager, getLoader())
        // a failed load counts as not loaded
        val hasLoaded = runCatching {
            matModelHelper.loadModel(model, 0).await()
        }.onFailure { if (it is CancellationException) throw it }.getOrDefault(false)
        if (!hasLoaded) {
            onLoadingFailure()
            return
        }
        // The model is recorded before afterLoaded runs, so an exception thrown from afterLoaded
        // still leaves it marked as loaded.
        loadedModels.add(model)

        afterLoaded()

    }

}
