/*
 * Shows the photo editor's horizontal list of tool menus and opens the feature a menu stands for.
 * Both a menu tap and a deep-link scheme end in pageViewModel.setFeature, unless a guide popup
 * blocks that menu; then only its new mark is cleared. setUpCollectState waits for
 * READY_CONTROLLER, then reacts to each feature from featureFlow by showing its fragment, clearing
 * its new mark and fading the menu list and control container. The binding exists only between
 * onCreateView and onDestroyView, and every view access goes through getBinding.
 */
package com.linecorp.sodacam.android.ep.photo.tools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.linecorp.sodacam.android.ep.EPOneDepthFragment
import com.linecorp.sodacam.android.ep.list.EditDefaultDecoration
import com.linecorp.sodacam.android.ep.model.EPSchemeMode
import com.linecorp.sodacam.android.ep.model.EditCommonUI
import com.linecorp.sodacam.android.ep.photo.list.feature.EPFeatureMenuAdapter
import com.linecorp.sodacam.android.ep.photo.tools.model.EPToolsMenu
import com.linecorp.sodacam.android.extension.collectWithInit
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoToolsContentBinding
import com.fendezo.workbag.extension.repeatOnStarted
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import unnamed.AnalyticsLogger
import unnamed.DeepLinkMenuParser
import unnamed.FadeEffect
import unnamed.FeatureMenuCallbacks
import unnamed.smoothScrollToPositionWithLimit

class EPToolsFragment : EPOneDepthFragment() {

    private var binding: FragmentEditPhotoToolsContentBinding? = null
    /**
     * requireNotNull throws when binding is null, so this getter may only be used while the view
     * exists: after onCreateView and before onDestroyView clears it.
     */
    private val getBinding get() = requireNotNull(binding)

    /**
     * The adapter is built once with the fragment and outlives each view, which is why
     * onDestroyView detaches it from the list.
     */
    private val featureAdapter = EPFeatureMenuAdapter(
        object : FeatureMenuCallbacks<EPToolsMenu> {

            override fun hasNewFlow(item: EPToolsMenu): Flow<Boolean> =
                viewModel.getNewMarkFlow(item.tagName)

            override fun onMenuClick(item: EPToolsMenu, position: Int) {
                // a guide popup blocks the menu: only clear its new mark
                if (item.checkBlockingGuidePopup(requireActivity().supportFragmentManager)) {
                    viewModel.consumeNewMark(item.tagName)
                    return
                }

                // A menu with no feature opens nothing; the tap only scrolls the list to the
                // tapped position.
                if (item.feature.isNone) {
                    getBinding.listFeature.smoothScrollToPositionWithLimit(position)
                    return
                }

                // set feature
                pageViewModel.setFeature(item.feature)

                // Logging happens only after a feature was set, because blocked and featureless
                // menus return earlier.
                AnalyticsLogger.logEvent("edit", "tool", "menuOpen", "Menu:${item.nClick}")
            }

            override fun selectedFlow(item: EPToolsMenu): Flow<Boolean> =
                pageViewModel.observeFeatureSelected(item.feature)

            // No tools menu is ever shown as disabled.
            override fun disabledFlow(item: EPToolsMenu): Flow<Boolean> {
                return flowOf(false)
            }

            // Free-use badges belong to the portrait menus; no tools menu has one.
            override fun isFreeUseFlow(item: EPToolsMenu): Flow<Boolean> = flowOf(false)
        })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpFeatureList()
    }

    private fun setUpFeatureList() {
        featureAdapter.submitList(EPToolsMenu.menuItems())
        getBinding.listFeature.apply {
            adapter = featureAdapter
            // The list is laid out horizontally and not reversed.
            layoutManager = CenterLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            addItemDecoration(EditDefaultDecoration())
        }
    }

    override fun processScheme(schemeData: String) {
        // Only editor links are parsed; a non-editor link, a null menu or a none menu leaves the
        // chain null, so no feature is set.
        DeepLinkMenuParser.takeIf { it.isEditorLink(schemeData) }?.parseMenu(schemeData)
            ?.takeIf { menu ->
                if (menu.isNone()) return@takeIf false
                // a guide popup blocks the menu: only clear its new mark
                if (menu.checkBlockingGuidePopup(requireActivity().supportFragmentManager)) {
                    viewModel.consumeNewMark(menu.tagName)
                    // Because takeIf is inline, this return leaves processScheme itself, so
                    // setFeature below is skipped for a blocked menu.
                    return
                }
                true
            }?.feature?.let {
                pageViewModel.setFeature(it)
            }
    }

    override fun setUpCollectState() {
        viewLifecycleOwner.repeatOnStarted {
            // wait for ui ready
            awaitFeatureAndTransition(EPSchemeMode.READY_CONTROLLER)

            // Each emission carries savedData; when it is true the fade below is applied without
            // animation.
            pageViewModel.featureFlow.collectWithInit { feature, savedData ->
                // fragment container
                val fragmentShown = showFeatureFragment(
                    getBinding.containerFragment.id,
                    feature
                )
                // If no feature fragment was shown, this emission neither clears the new mark nor
                // changes the menu and control visibility.
                if (!fragmentShown) return@collectWithInit

                // consume new mark
                viewModel.consumeNewMark(feature.tagName)

                // menu container
                FadeEffect(
                    runAnim = !savedData,
                    visibility = if (feature.isNone) View.VISIBLE else View.GONE
                ).fadeViews(getBinding.listFeature, getBinding.containerControl)
            }
        }
    }

    override fun findCommonUi(commonUI: EditCommonUI): View? {
        val view = when (commonUI) {
            EditCommonUI.UNDO -> getBinding.btnUndo
            EditCommonUI.REDO -> getBinding.btnRedo
            EditCommonUI.ORIGINAL -> getBinding.btnOriginal
            EditCommonUI.LOADING -> getBinding.viewLoading
            else -> null
        }

        // Other UI kinds, and any view this fragment lacks, fall back to the parent's lookup.
        return view ?: super.findCommonUi(commonUI)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentEditPhotoToolsContentBinding.inflate(inflater, container, false)
        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Setting the adapter to null unregisters the RecyclerView from the long-lived adapter, so
        // the adapter does not keep the destroyed list reachable.
        getBinding.listFeature.adapter = null
        // From here until the next onCreateView, getBinding throws.
        binding = null
    }

    /**
     * Only the feature container takes part in the transition.
     */
    override fun getTransitionViews(): List<View> =
        listOf(getBinding.containerFeature)
}
