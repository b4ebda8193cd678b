package com.linecorp.sodacam.android.ep.photo

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.linecorp.sodacam.android.ep.model.EPContent
import com.linecorp.sodacam.android.ep.model.EPContentMenu
import com.linecorp.sodacam.android.ep.model.EPFeature
import com.fendezo.baobab.render.ImageRenderMode
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import unnamed.DeepLinkMenuParser
import unnamed.EditEvent
import unnamed.FilterSchemeData
import unnamed.StyleSchemeData

class EPPageViewModel : ViewModel() {

    private val menuState = MutableStateFlow<List<EPContentMenu>>(emptyList())
    val menus = menuState.asStateFlow()

    // menu auto selection while face count is changing
    private var lastAutoContent = EPContent.NONE

    /**
     * Rendezvous channel: send suspends until a collector takes the event, so senders launch in
     * viewModelScope. Each event reaches only one collector.
     */
    private val intentChannel = Channel<EditEvent>()
    val intentFlow = intentChannel.receiveAsFlow()

    private val contentState = MutableStateFlow(EPContent.NONE)
    val contentFlow = contentState.asStateFlow()
    // last content whose render mode was a layer mode
    private var lastLayerContent = EPContent.NONE

    private val featureState = MutableStateFlow(EPFeature.noneFeature)
    val featureFlow = featureState.asStateFlow()

    private val autoCenterState = MutableStateFlow(true)
    val autoCenterStateFlow = autoCenterState.asStateFlow()
    /** true when the selected feature uses auto center mode */
    val autoCenterFlow = featureFlow.map { it.useAutoCenterMode }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        initialValue = true
    )
    fun setAutoCenterMode(useAutoCenterMode: Boolean) {
        autoCenterState.value = useAutoCenterMode
    }

    private val renderModeState = MutableStateFlow(ImageRenderMode.UNDEFINED)
    private val renderModeStateFlow = renderModeState.asStateFlow()
    /** Render mode of the selected feature, or of the content when no feature is selected; UNDEFINED => LAYER_EDITOR_MODE */
    val renderModeFlow: StateFlow<ImageRenderMode> =
        combine(
            contentFlow,
            featureFlow
        ) { content, feature ->
            renderModeOf(content, feature)
        }.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            ImageRenderMode.LAYER_EDITOR_MODE
        )
    fun setRenderMode(renderMode: ImageRenderMode) {
        renderModeState.value = renderMode
    }

    /**
     * True while the mode derived from content and feature differs from the one last passed to
     * setRenderMode. The state starts as UNDEFINED and the derived mode never is, so this stays
     * true until setRenderMode is first called.
     */
    val changingRenderModeFlow =
        combine(renderModeFlow, renderModeStateFlow) { renderMode, stateRenderMode ->
            renderMode != stateRenderMode
        }.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            false
        )

    private val postponeState = MutableStateFlow(false)
    fun setPostpone(postpone: Boolean) {
        postponeState.value = postpone
    }
    /**
     * Emits only when visibility actually flips.
     */
    val topMenuVisibleFlow = combine(
        contentFlow, featureFlow, postponeState
    ) { content, feature, postpone ->
        // not original mode && no feature selected && not postponed
        !content.renderMode.isOriginalMode() && feature.isNone && !postpone
    }.distinctUntilChanged()

    private val eventCameraSchemeState = MutableStateFlow("")
    /**
     * Only emptiness is exposed; clearEventCameraScheme turns this back to false.
     */
    val eventCameraSchemeFlow = eventCameraSchemeState.map { it.isNotEmpty() }.stateIn(
        viewModelScope, started = SharingStarted.Eagerly, false
    )
    fun setEventCameraScheme(eventCameraScheme: String) {
        eventCameraSchemeState.value = eventCameraScheme
    }
    fun clearEventCameraScheme() {
        eventCameraSchemeState.value = ""
    }

    private val savedBundles = mutableMapOf<String, Bundle>()
    fun saveBundle(key: String, bundle: Bundle) {
        savedBundles[key] = bundle
    }
    /**
     * One-shot by default; a second take of the same key returns null.
     */
    fun takeSavedBundle(key: String, removeAfterTakeSaved: Boolean = true): Bundle? {
        val saved = savedBundles[key]
        if (removeAfterTakeSaved)
            savedBundles.remove(key)
        return saved
    }

    /** @param faceCount when faceCount > 0, select portrait menu. */
    suspend fun applyFaceCount(faceCount: Int): EPContent {
        // reset menus
        menuState.value = EPContentMenu.totalMenuList

        // Zero or negative counts select TOOLS.
        val newContent = if (faceCount > 0) EPContent.PORTRAIT else EPContent.TOOLS
        lastAutoContent = newContent
        return newContent
    }
    fun newIntent(schemeData: String) {
        viewModelScope.launch {
            intentChannel.send(EditEvent.NewIntent(schemeData))
        }
    }
    fun parseContentFromScheme(schemeData: String): EPContent {
        // Style is checked before filter, so a scheme with both yields STYLE; styleId 0 counts as
        // no style.
        if (StyleSchemeData(schemeData).styleId != 0L) {
            return EPContent.STYLE
        }
        if (FilterSchemeData(schemeData).filterId != null) {
            return EPContent.FILTER
        }
        return EPContent.NONE
    }
    fun parseFeatureFromScheme(schemeData: String): EPContent {
        return DeepLinkMenuParser.parseContentMenu(schemeData).feature
    }

    fun restoreTab() {
        // A remembered layer content wins; otherwise falls back to the last face-count choice.
        val newContent =
            if (lastLayerContent.isNone) lastAutoContent.restoreContent else lastLayerContent.restoreContent
        selectContent(newContent)
        viewModelScope.launch {
            intentChannel.send(EditEvent.ScrollMenu(newContent))
        }
    }

    /**
     * Reads the current content, feature and set render mode directly, so it works with no other
     * subscriber.
     */
    suspend fun awaitChangingRenderMode() {
        // wait until the render mode change has finished
        combine(contentFlow, featureFlow, renderModeStateFlow) { content, feature, stateRenderMode ->
            renderModeOf(content, feature) != stateRenderMode
        }.first { !it }
    }

    private fun renderModeOf(content: EPContent, feature: EPFeature): ImageRenderMode {
        val targetRenderMode = if (feature.isNone) content.renderMode else feature.renderMode
        // For example, no feature selected and content mode UNDEFINED gives LAYER_EDITOR_MODE.
        return if (targetRenderMode == ImageRenderMode.UNDEFINED) {
            ImageRenderMode.LAYER_EDITOR_MODE
        } else {
            targetRenderMode
        }
    }
    /**
     * Matching is by keyName, not identity.
     */
    fun observeFeatureSelected(item: EPFeature) =
        featureFlow.map { it.keyName == item.keyName }.distinctUntilChanged()
    fun observeTabSelected(item: EPContent) =
        contentFlow.map { it.keyName == item.keyName }.distinctUntilChanged()
    fun selectContent(content: EPContent) {
        // Re-selecting the current content returns early, so lastLayerContent is not overwritten
        // with the content still showing.
        if (content.isNone || contentState.value == content) {
            return
        }
        // Records the outgoing content, and only if it was a layer mode, so restoreTab can return
        // to it.
        if (contentState.value.renderMode.isLayerMode()) {
            lastLayerContent = contentState.value
        }
        contentState.value = content
    }
    /** The page's tab: its content (logs name it by its keyName). */
    fun currentTab(): EPContent = content

    val content: EPContent
        get() = contentState.value
    val feature: EPFeature
        get() = featureState.value
    fun setFeature(feature: EPFeature) {
        featureState.value = feature
    }

    private val layerEraserModeState = MutableStateFlow(false)
    /** True while the filter's layer eraser (brush mode) covers the page. */
    val layerEraserModeFlow = layerEraserModeState.asStateFlow()

    fun setLayerEraserMode(enabled: Boolean) {
        layerEraserModeState.value = enabled
    }

    /** The feature opened inside the current content; noneFeature while none is open. */
    val subContent: EPFeature
        get() = featureState.value

    fun getEventFlow() = intentFlow

    /** A back event closes the open feature; other events go to the page's event stream. */
    fun send(event: EditEvent) {
        if (event is EditEvent.Back) {
            setFeature(EPFeature.noneFeature)
            return
        }
        viewModelScope.launch { intentChannel.send(event) }
    }

    /** The page's content menus (its tab menu). */
    fun getMenuFlow(): StateFlow<List<EPContentMenu>> = menus

    fun getTabMenuFlow(): StateFlow<List<EPContentMenu>> = menus

    /** Whether content is the selected tab. */
    fun isSelectedFlow(content: EPContent) = observeTabSelected(content)

    /** The open feature, whose options (such as its auto-center mode) the preview follows. */
    fun getPageOption(): EPFeature = feature

    fun setAutoMode(autoMode: Boolean) = setAutoCenterMode(autoMode)

    /** The open feature's long-task loading and progress (percent; null: none), as the edit screen shows them. */
    private val loadingState = MutableStateFlow(false)
    private val progressState = MutableStateFlow<Int?>(null)

    fun setLoading(loading: Boolean) {
        loadingState.value = loading
    }

    fun setProgress(progress: Int?) {
        progressState.value = progress
    }

    fun getLoadingState(): StateFlow<Boolean> = loadingState

    /** True while the edit screen saves the photo (EditPhotoFragment.savePhoto). */
    private val savingState = MutableStateFlow(false)

    fun setSaving(saving: Boolean) {
        savingState.value = saving
    }

    fun isSaving(): StateFlow<Boolean> = savingState

    fun getProgressState(): StateFlow<Int?> = progressState

    /** Changes of the preview's layout (auto-center mode, top menu), after which the image bound is read again. */
    fun getLayoutFlow(): Flow<Pair<Boolean, Boolean>> =
        combine(autoCenterFlow, topMenuVisibleFlow) { autoCenter, topMenu -> autoCenter to topMenu }

    /** The editor is ready once the page shows a content (applyFaceCount or a scheme picked it). */
    private val editorReadyState = contentFlow.map { !it.isNone }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    fun getEditorReadyState(): StateFlow<Boolean> = editorReadyState

    /** Suspends until the page has finished switching its render mode. */
    suspend fun awaitPageReady() = awaitChangingRenderMode()

    companion object {
        /**
         * The view model takes no arguments, so the creation extras go unused.
         */
        fun getFactory(): ViewModelProvider.Factory = viewModelFactory {
            initializer { createViewModel() }
        }

        private fun CreationExtras.createViewModel(): EPPageViewModel {
            return EPPageViewModel()
        }
    }
}
