/*
 * Hosts a studio collection. It places a list fragment built from its arguments in its container
 * and, when a template is picked, adds a template pager on top. The host must call `setPresenter`
 * and `setBackListener` before children attach: `onAttachFragment` wires children only once the
 * back callback exists, and it then reads the lateinit presenter. Back presses go to the current
 * child first, then pop the pager off the child back stack. `reset` only raises a flag that the
 * host reads through `isReloadPending` or `hasLikeChanged`.
 */
package com.linecorp.sodacam.android.studio.collection

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.linecorp.sodacam.android.sodacam.databinding.FragmentStudioCollectionBinding
import com.linecorp.sodacam.android.studio.template.StudioTemplatePagerFragment
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.fendezo.soda.android.R
import unnamed.BackPressHandler
import unnamed.ImpressionTracker
import unnamed.NetworkUtil
import unnamed.StatusQuery
import unnamed.StudioPresenter
import unnamed.TaskCallback

class StudioCollectionFragment : Fragment(), ImpressionTracker, BackPressHandler, StatusQuery {
    companion object {
        /**
         * Values are stored under string keys that the getters at the end read back; the getters
         * use defaults when a key is missing.
         */
        fun newInstance(
            collectionId: Long,
            tagId: Long,
            collectionCount: Int,
            title: String,
            subTitle: String,
            color: String,
            thumb: String,
        ): StudioCollectionFragment {
            val fragment = StudioCollectionFragment()
            val arguments = Bundle()
            arguments.apply {
                putLong("key_collection_id", collectionId)
                putLong("key_tag_id", tagId)
                putInt("key_collection_count", collectionCount)
                putString("key_title", title)
                putString("key_sub_title", subTitle)
                putString("key_color", color)
                putString("key_thumb", thumb)
            }
            fragment.arguments = arguments

            return fragment
        }
        fun newInstanceWithMappedTemplate(
            collectionId: Long,
            tagId: Long,
            collectionCount: Int,
            title: String,
            subTitle: String,
            color: String,
            thumb: String,
            mappedTemplateId: Long,
        ): StudioCollectionFragment {
            return newInstance(
                collectionId,
                tagId,
                collectionCount,
                title,
                subTitle,
                color,
                thumb,
            ).also {
                // `arguments` was just set by `newInstance`, so this put always lands. Without it,
                // `getMappedTemplateId` returns -1.
                it.arguments?.putLong("key_mapped_template_id", mappedTemplateId)
            }
        }
    }

    /**
     * Reading this before `setPresenter` throws UninitializedPropertyAccessException, which would
     * happen in `onAttachFragment` if the back listener was set first.
     */
    lateinit var studioRootPresenter: StudioPresenter

    private var reloadPending = false

    private lateinit var binding: FragmentStudioCollectionBinding

    lateinit var backButtonCallback: TaskCallback

    override fun trackImpression(
        templateId: Long,
        templateList: List<*>,
        transitionView: View?,
    ) {
        // When offline, only the error dialog is shown and no pager is opened.
        if (!NetworkUtil.isNetworkAvailable()) {
            CustomAlertDialog
                .Builder(requireActivity())
                .setContentRes(R.string.studio_toast_network_error)
                .setPositiveButton(R.string.common_ok, ::dismissDialog)
                .show()
        } else {
            val fragment =
                StudioTemplatePagerFragment.newInstance(
                    getTagId(),
                    templateId,
                    templateList.filterIsInstance<com.linecorp.sodacam.android.studio.data.Template>(),
                    false,
                    getCollectionId(),
                    false,
                )
            // `add` keeps the list underneath, and the back-stack entry lets `onBackPressed` pop
            // the pager later. Committing with state loss means the commit is not rejected when
            // state was already saved.
            childFragmentManager.beginTransaction()
                .add(binding.fragmentContainer.id, fragment, "StudioTemplatePagerFragment")
                .addToBackStack("StudioTemplatePagerFragment")
                .commitAllowingStateLoss()
        }
    }

    override fun reset() {
        // Nothing is reloaded here; the flag just stays true for the host to read.
        reloadPending = true
    }

    /**
     * Both status answers are fixed at false, whatever the children are doing.
     */
    override fun isReady() = false

    override fun isClosed() = false

    fun isReloadPending(): Boolean {
        return reloadPending
    }

    /** A like toggled in the collection marks a reload (reset), so the studio screen syncs its likes. */
    fun hasLikeChanged(): Boolean = isReloadPending()

    /** The studio screen hands its presenter, which holds the studio model and the liked ids. */
    fun setPresenter(presenter: StudioPresenter) {
        studioRootPresenter = presenter
    }

    /** The studio screen's back: the collection's back button and retry ask it to go back. */
    fun setBackListener(listener: unnamed.BackListener) {
        backButtonCallback = TaskCallback { listener.onBack() }
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        // Children that attach before `setBackListener` is called get no wiring, and nothing here
        // wires them later.
        if (this::backButtonCallback.isInitialized) {
            if (childFragment is StudioCollectionListFragment) {
                childFragment.setRetryListener(backButtonCallback)
                childFragment.setStudioRootPresenter(studioRootPresenter)
                childFragment.setContentListener(this)
            } else if (childFragment is StudioTemplatePagerFragment) {
                childFragment.setStudioModelProvider(studioRootPresenter)
                // The pager's back button runs this fragment's back handling, so it pops the pager
                // just as a system back press would.
                childFragment.setBackButtonCallback(
                    object : TaskCallback {
                        override fun execute() {
                            onBackPressed()
                        }
                    },
                )
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Whichever child is in the container now, the pager when one is on top and otherwise the
        // list, gets the first chance to handle back.
        val frag = childFragmentManager.findFragmentById(R.id.fragment_container)
        if (frag is BackPressHandler) {
            if ((frag as BackPressHandler).onBackPressed()) {
                return true
            }
        }

        // Example: with the list and one pager, the first unhandled back pops the pager and
        // returns true. The next back finds zero entries and returns false, so the host handles
        // it.
        if (childFragmentManager.backStackEntryCount <= 0) {
            return false
        }

        childFragmentManager.popBackStack()
        return true
    }

    private fun dismissDialog(
        di: DialogInterface,
        i: Int,
    ) {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentStudioCollectionBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Nothing extra is saved, because the content comes from the arguments, which are restored
        // anyway.
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // After recreation the child manager restores the tagged list, so returning here keeps it
        // rather than replacing it.
        if (childFragmentManager.findFragmentByTag("studioCollectionFragment") != null) return
        val fragment =
            StudioCollectionListFragment.newInstance(
                getCollectionId(),
                getTagId(),
                getCollectionCount(),
                getTitle(),
                getSubTitle(),
                getColor(),
                getThumb(),
                getMappedTemplateId(),
            )
        // The list is placed with replace and no back-stack entry, so back presses never remove
        // it. A list that is already there, with any pager over it, is kept.
        childFragmentManager.beginTransaction()
            .replace(binding.fragmentContainer.id, fragment, "studioCollectionFragment")
            .commitAllowingStateLoss()
    }

    /**
     * Missing values give 0 for the ids and the count, empty strings for the texts, and -1 for the
     * mapped template id.
     */
    private fun getCollectionId() = arguments?.getLong("key_collection_id", 0L) ?: 0L

    private fun getTagId() = arguments?.getLong("key_tag_id", 0L) ?: 0L

    private fun getCollectionCount() = arguments?.getInt("key_collection_count", 0) ?: 0

    private fun getTitle() = arguments?.getString("key_title", "") ?: ""

    private fun getSubTitle() = arguments?.getString("key_sub_title", "") ?: ""

    private fun getColor() = arguments?.getString("key_color", "") ?: ""

    private fun getThumb() = arguments?.getString("key_thumb", "") ?: ""

    private fun getMappedTemplateId() = arguments?.getLong("key_mapped_template_id", -1L) ?: -1L

}
