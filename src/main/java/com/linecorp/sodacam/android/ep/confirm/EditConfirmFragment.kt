/*
 * Shows the post-edit confirmation screen: a Compose navigation host inside a view-binding layout,
 * with a slide-up share sheet and ad containers around it. onViewCreated wires the share sheet and
 * installs a back handler, then runs the interstitial ad step. That step's completion callback
 * starts copying ad visibility into the view model's adVisible state. Back presses are handled in
 * order: an open ShareEtcFragment first, then the bottom share sheet, then leaving the activity.
 * The "photoEndShareEtcFragment" tag links showShareEtcFragment to that back handler.
 */
package com.linecorp.sodacam.android.ep.confirm

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.activity.OnBackPressedCallback
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.compose.rememberNavController

import com.linecorp.sodacam.android.ad.editor.EditorPlace
import com.linecorp.sodacam.android.ep.ad.EPAdViewModel
import com.linecorp.sodacam.android.ep.model.EditFrom
import com.linecorp.sodacam.android.gallery.GalleryActivity
import com.linecorp.sodacam.android.purchase.SubscriptionManager
import com.linecorp.sodacam.android.share.type.ShareFileType
import com.linecorp.sodacam.android.share.type.ShareType
import com.linecorp.sodacam.android.share.ui.BottomShareView
import com.linecorp.sodacam.android.share.ui.ShareEtcFragment
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditConfirmBinding
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.xml.extension.launchInLifecycleScope as launch

import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

import java.io.File
import java.util.Locale

import unnamed.AnalyticsLogger
import unnamed.addBackPressedCallback
import unnamed.ContractBase
import unnamed.EditConfirmNavHost
import unnamed.ShareHistoryStore
import unnamed.ScreenUtils as ShareViewUtils
import unnamed.SplashTimerBase
import unnamed.ViewUtils2

class EditConfirmFragment :
    Fragment() {

    /**
     * Assigned in onCreateView; every listener and helper below dereferences it, so none of them
     * may run before onCreateView.
     */
    private lateinit var binding: FragmentEditConfirmBinding

    // Nearest parent fragment, or else the activity, that implements ContractBase
    private val sessionHostLazy by lazy {
        generateSequence(this as Fragment?) { it.parentFragment }
            .firstNotNullOfOrNull { it as? ContractBase } ?: requireActivity() as? ContractBase
    }

    private fun getSessionId(): String? {
        return sessionHostLazy?.getSessionId()
    }

    /**
     * The view currently inside interAdContainer, kept so changeAdView can remove it before adding
     * another; null when the container holds nothing added here.
     */
    private var adView: ViewGroup? = null
    /**
     * The factory reads the fragment arguments, so requireArguments throws if the fragment was
     * created without the bundle that newInstance sets.
     */
    private val confirmViewModel: EditConfirmViewModel by viewModels {
        EditConfirmViewModel.Factory(requireArguments())
    }
    /**
     * Scoped to the activity, so the ad state flows read below are shared with anything else using
     * the same activity-scoped model.
     */
    private val epAdViewModel: EPAdViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentEditConfirmBinding.inflate(inflater, container, false)
        binding.composeView.apply {
            // Disposing with the view tree lifecycle ties the composition to the fragment's view,
            // so a recreated view builds a fresh composition.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val navController = rememberNavController()
                MaterialTheme {
                    CompositionLocalProvider {
                        EditConfirmNavHost(
                            navController = navController,
                            viewModel = confirmViewModel,
                            onClose = {
                                getSessionId()
                                requireActivity().onBackPressedDispatcher.onBackPressed()
                            },
                            showShare = {
                                if (binding.bottomShare.visibility == View.VISIBLE) {
                                    // Acts as a toggle: if the sheet is already visible, the share
                                    // action closes it instead of logging and reopening it.
                                    hideShareView()
                                } else {
                                    AnalyticsLogger.sendEvent("editdone", "top", "share")
                                    openShareSheet()
                                }
                            },
                            onAdContainerReady = { isVideo: Boolean, adContainer: ViewGroup ->
                                var type = EditorPlace.IMAGE
                                if (isVideo) {
                                    // IMAGE is the default placement and VIDEO replaces it for
                                    // video edits; the container supplied by the nav host becomes
                                    // the popup's parent.
                                    type = EditorPlace.VIDEO
                                }
                                SplashTimerBase.sharedDefaults.showEditorPopup(
                                    requireActivity(),
                                    type,
                                    adContainer
                                )
                            },
                        )
                    }
                }
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getSessionId()
        setupBottomShare()
        // Passing viewLifecycleOwner scopes the callback to the fragment's view, and the true flag
        // enables it from the start.
        addBackPressedCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // ShareEtcFragment 가 표시 중이라면 뒤로가기를 해당 Fragment 에서 별도로 처리합니다.
                val shareEtcFragment = parentFragmentManager
                    .findFragmentByTag("photoEndShareEtcFragment") as ShareEtcFragment?
                if (shareEtcFragment != null && shareEtcFragment.isVisible) {
                    shareEtcFragment.onBackPressed()
                    return
                }

                // Second priority: an open share sheet is closed and the screen stays.
                if (binding.bottomShare.visibility == View.VISIBLE) {
                    hideShareView()
                    return
                }

                // For any source other than ALBUM, the gallery is started before this activity
                // finishes; from ALBUM the activity simply finishes.
                if (confirmViewModel.editFrom != EditFrom.ALBUM) {
                    openGallery()
                }

                requireActivity().finish()
            }
        })

        // Visibility tracking starts only once the interstitial step calls back, so the editor
        // popup state is not pushed into the view model while an interstitial is on screen.
        showInterstitialAd(confirmViewModel.isVideo) {
            viewLifecycleOwner.launch {
                // repeatOnLifecycle runs the block on each resume and cancels it when the view
                // drops below RESUMED, so the readiness check below is redone after every return
                // to the screen.
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    val place =
                        if (confirmViewModel.isVideo) EditorPlace.VIDEO else EditorPlace.IMAGE
                    val isReady = SplashTimerBase.sharedDefaults.isEditorPopupReady(place)
                    val isShowing = SplashTimerBase.sharedDefaults.isEditorPopupShowing(place)
                    // Seeds the flag before the flow emits; for example, ready false and showing
                    // true gives true.
                    confirmViewModel.adVisible.value = isReady || isShowing

                    // collect suspends until the block is cancelled, and each emission overwrites
                    // the seeded value.
                    epAdViewModel.getAdStateFlow().collect { isVisible ->
                        confirmViewModel.adVisible.value = isVisible
                    }
                }
            }
        }
    }

    /**
     * Subscribers and cases where no interstitial is ready get after() immediately; when an
     * interstitial is shown, after() runs once its state flow first emits false.
     */
    private fun showInterstitialAd(isVideo: Boolean, after: () -> Unit) {
        // Interstitials use the *_INTER placements, separate from the VIDEO and IMAGE placements
        // used for the editor popup.
        val type = if (isVideo) EditorPlace.VIDEO_INTER else EditorPlace.IMAGE_INTER

        // The subscription check comes first, so subscribers never query readiness or touch the ad
        // container.
        if (SubscriptionManager.isSubscribed()) {
            after()
            return
        }

        // Replaces the view shown in the interstitial container
        fun changeAdView(newAdView: ViewGroup?) {
            adView?.let { binding.interAdContainer.removeView(it) }
            adView = newAdView
            newAdView?.let { binding.interAdContainer.addView(it) }
        }

        val isEditorInterReady = SplashTimerBase.sharedDefaults.isEditorInterReady(type)
        if (!isEditorInterReady) {
            after()
            return
        }

        // Clears any view left from an earlier call before a new host view is added.
        changeAdView(null)

        context?.let {
            // A LinearLayout filling the container serves as the host view handed to
            // showEditorInter.
            val newAdView = LinearLayout(it).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

            changeAdView(newAdView)

            SplashTimerBase.sharedDefaults.showEditorInter(requireActivity(), type, newAdView)

            viewLifecycleOwner.lifecycleScope.launch {
                // filter and take(1) react only to the first false value and then end the
                // collection; because it runs in the view's lifecycle scope, destroying the view
                // first cancels it along with the after() call.
                epAdViewModel.getInterstitialStateFlow()
                    .filter { !it }
                    .take(1)
                    .collect {
                        changeAdView(null)
                        after()
                    }
            }

        }
    }

    private fun setupBottomShare() {
        binding.bgShareView.setOnClickListener { hideShareView() }
        // The sheet height is set from ShareViewUtils before any slide animation uses the view.
        binding.bottomShare.layoutParams.height = ShareViewUtils.getBottomShareHeight()
        binding.bottomShare.setShareClickListener(object : BottomShareView.ShareClickListener {
            override fun onMoreClick(shareFileType: ShareFileType, uri: Uri) {
                // "More" replaces the sheet's list with the full ShareEtcFragment inside
                // share_fragment_container.
                val shareEtcFragment: ShareEtcFragment =
                    ShareEtcFragment.createInstance(shareFileType, uri, true)
                showShareEtcFragment(shareEtcFragment)
            }

            override fun onAnyItemClick(shareType: ShareType) {
                // The share type name is lowercased with the default locale and sent as the event
                // value.
                AnalyticsLogger.sendEventWithValue("editdone", "top", "shareDone",
                    shareType.toString().lowercase(Locale.getDefault())
                )
            }

            override fun onCancelClick() {
                hideShareView()
            }

            override fun onCopyTextClick(shareString: String) {
                hideShareView()
            }

            override fun onShareItemClick(shareType: ShareType) {
                ShareHistoryStore.getInstance().moveToFront(shareType)
                hideShareView()
            }
        })
    }


    private fun showShareEtcFragment(shareEtcFragment: ShareEtcFragment) {

        // The finish callback removes the fragment when one is passed and closes the sheet only
        // when a share type was chosen; a null type leaves the sheet open.
        shareEtcFragment.setFinishCallback { fragment, shareType ->
            if (fragment != null) {
                parentFragmentManager
                    .beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss()
            }

            if (shareType != null) {
                hideShareView()
            }
        }

        val transaction = parentFragmentManager.beginTransaction()
        // The tag must match the lookup in the back handler, or back presses skip the
        // ShareEtcFragment and act on the sheet instead.
        transaction.replace(
            R.id.share_fragment_container, shareEtcFragment,
            "photoEndShareEtcFragment"
        )
        // commitAllowingStateLoss lets the commit run even after the host's state is saved, at the
        // cost of the change possibly not surviving a restore.
        transaction.commitAllowingStateLoss()
    }

    private fun openGallery() {
        GalleryActivity.startGalleryFromScheme(requireActivity(), false)
    }

    private fun hideShareView() {
        ViewUtils2.hide(binding.bgShareView)
        // The dimmed background is hidden at once while the sheet slides down, with the same 300
        // duration argument that openShareSheet uses to slide it up.
        TranslateAnimationUtils.slideWithDuration(
            binding.bottomShare, 8, true,
            TranslateAnimationUtils.DIRECTION.TO_DOWN, null, 300
        )
    }

    private fun openShareSheet() {
        ViewUtils2.show(binding.bgShareView)
        val photoFile = File(confirmViewModel.path)
        // The authority is the package name plus ".fileprovider" and must match the manifest
        // provider; getUriForFile throws IllegalArgumentException if the path lies outside that
        // provider's configured paths.
        val bitmapUri =
            FileProvider.getUriForFile(
                requireActivity(),
                requireActivity().packageName + ".fileprovider",
                photoFile
            ) ?: return
        // The share list receives both the content URI from FileProvider and a raw file URI for
        // the same file.
        val fileUri = Uri.fromFile(photoFile)
        binding.bottomShare.initShareListView(
            activity,
            bitmapUri,
            fileUri,
            confirmViewModel.shareType2
        )
        TranslateAnimationUtils.slideWithDuration(
            binding.bottomShare, 0, true,
            TranslateAnimationUtils.DIRECTION.TO_UP, null, 300
        )
    }

    companion object {
        /**
         * Stores the param under "edit_confirm_param"; the view model factory later receives the
         * whole bundle through requireArguments.
         */
        fun newInstance(param: EditConfirm.Param): EditConfirmFragment {
            val intent = Bundle().apply {
                putParcelable("edit_confirm_param", param)
            }
            return EditConfirmFragment().apply {
                arguments = intent
            }
        }
    }
}
