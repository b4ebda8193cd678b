/*
 * Runs the camera-and-confirm flow behind the launcher activity. It reads its config from
 * arguments, starts the camera intent from SchemeRouter2 through an activity result launcher, and
 * shows the saved photo in a child GalleryCameraResultFragment. It then acts on that child's
 * fragment result: it cancels, relaunches the camera, or returns the confirmed GalleryItem to the
 * host activity. Creation order matters: the launcher is registered when the fragment is
 * constructed, and the lateinit fields are filled in onViewCreated before the view model setup
 * reads them.
 */
package com.linecorp.sodacam.android.jsbridge.method.openimagepicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.camera.controller.PhotoSaveResult
import com.linecorp.sodacam.android.gallery.gallerylist.confirm.GalleryCameraResult
import com.linecorp.sodacam.android.gallery.gallerylist.confirm.GalleryCameraResultFragment
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import com.linecorp.sodacam.android.jsbridge.RenderResourceFrom
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.CommonConfig
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.GalleryCameraParam
import com.linecorp.sodacam.android.sodacam.databinding.GalleryCameraLauncherFragmentBinding
import com.fendezo.soda.android.R
import java.io.File
import unnamed.MainScpManager as ContentDownloadManager
import unnamed.ImageSticker
import unnamed.ScriptResourceLoader
import unnamed.SchemeRouter2

class GalleryCameraLauncherFragment : Fragment() {

    /**
     * The three lateinit fields are set in onCreateView and onViewCreated; reading them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: GalleryCameraLauncherFragmentBinding
    private lateinit var commonConfig: CommonConfig
    private lateinit var galleryCameraParam: GalleryCameraParam

    /**
     * Lazy, so ViewModelProvider is first queried in setupViewModel; ViewModelProvider(this)
     * scopes the view model to this fragment.
     */
    private val viewModel: PickerValidationViewModel by lazy {
        ViewModelProvider(this)[PickerValidationViewModel::class.java]
    }

    /**
     * registerForActivityResult must be called before the fragment reaches the started state,
     * hence the property initializer; every camera result is routed to handleResult.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleResult(result)
        }

    companion object FragmentFactory {
        fun newInstance(
            commonConfig: CommonConfig,
            galleryCameraParam: GalleryCameraParam
        ): GalleryCameraLauncherFragment {
            // Both values go into arguments so the fragment can rebuild them after the system
            // recreates it.
            val fragment = GalleryCameraLauncherFragment()
            val args = Bundle()
            args.putParcelable("commonConfig", commonConfig)
            args.putParcelable("galleryCameraParam", galleryCameraParam)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = GalleryCameraLauncherFragmentBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // From API 33 the typed getParcelable is used; older versions use the untyped get with a
        // cast. A null from the typed lookup falls back to CommonConfig.default.
        commonConfig = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable("commonConfig", CommonConfig::class.java)
        } else {
            arguments?.get("commonConfig") as CommonConfig
        } ?: CommonConfig.default
        galleryCameraParam = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable("galleryCameraParam", GalleryCameraParam::class.java)
        } else {
            arguments?.get("galleryCameraParam") as GalleryCameraParam
        } ?: GalleryCameraParam.default

        // setupViewModel copies commonConfig, so it must run after the field is read above.
        setupViewModel()
        // The child result listener is registered on every view creation, so a recreated fragment
        // still receives the confirm fragment's result.
        registerResultListener()
        // The camera is launched only on first creation; after recreation, a pending result still
        // arrives through resultLauncher.
        if (savedInstanceState == null) {
            launchPicker()
        }
    }

    private fun setupViewModel() {
        viewModel.config = commonConfig
        // The view model receives an ImageSticker script runner built from this fragment's context
        // and a ScriptResourceLoader set to the web view resource source.
        viewModel.scriptRunner = (
            ImageSticker(
                requireContext(),
                ScriptResourceLoader(
                    requireContext(),
                    RenderResourceFrom.WEB_VIEW,
                    ContentDownloadManager
                )
            )
        )
    }

    private fun launchPicker() {
        val intent = SchemeRouter2.buildCameraIntent(requireActivity(), galleryCameraParam)
        resultLauncher.launch(intent)
    }

    private fun handleResult(result: ActivityResult) {
        // Any non-OK code finishes the activity as cancelled. An OK result with no data, or with
        // no photo save result extra, leaves the screen unchanged.
        if (result.resultCode == Activity.RESULT_OK) {
            (result.data)?.let { resultIntent ->
                val photoSaveResult: PhotoSaveResult? = if (Build.VERSION.SDK_INT >= 33) {
                    resultIntent.getParcelableExtra(
                        "bundle_photo_save_result",
                        PhotoSaveResult::class.java
                    )
                } else {
                    resultIntent.getParcelableExtra("bundle_photo_save_result")
                }

                photoSaveResult?.let { schemeResult ->
                    val fragment = childManager.findFragmentByTag("GalleryCameraResultFragment")
                    if (fragment is GalleryCameraResultFragment) {
                        fragment.setPhotoSaveResult(schemeResult)
                    } else {
                        childManager.beginTransaction().apply {
                            replace(
                                R.id.fragment_container,
                                GalleryCameraResultFragment.create(
                                    schemeResult,
                                    galleryCameraParam.confirmBannerOption
                                ),
                                "GalleryCameraResultFragment"
                            )
                        }.commit()
                    }
                }
            }
        } else {
            requireActivity().setResult(Activity.RESULT_CANCELED)
            requireActivity().finish()
        }
    }

    private fun registerResultListener() {
        // The listener is tied to this fragment's lifecycle and only fires for results the child
        // sets under this request key.
        childManager.setFragmentResultListener(
            "requestGalleryCameraResult",
            this
        ) { requestKey, results ->
            when (requestKey) {
                "requestGalleryCameraResult" -> {
                    // The child sends the choice as an enum ordinal. When resultConfirm is absent,
                    // getInt returns CANCEL.ordinal, so the lookup resolves to CANCEL.
                    when (results.getInt("resultConfirm", GalleryCameraResult.CANCEL.ordinal).let {
                        GalleryCameraResult.values()[it]
                    }) {
                        GalleryCameraResult.CANCEL -> {
                            requireActivity().setResult(Activity.RESULT_CANCELED)
                            requireActivity().finish()
                        }

                        // RETRY relaunches the camera with the same parameters; the new result
                        // goes back through handleResult.
                        GalleryCameraResult.RETRY -> {
                            resultLauncher.launch(
                                SchemeRouter2.buildCameraIntent(
                                    requireActivity(),
                                    galleryCameraParam
                                )
                            )
                        }

                        GalleryCameraResult.CONFIRM -> {
                            // If CONFIRM arrives without a GalleryItem, nothing happens and the
                            // activity stays open.
                            val photoSaveResult: GalleryItem? = if (Build.VERSION.SDK_INT >= 33) {
                                results.getParcelable("resultPhotoSaveResult", GalleryItem::class.java)
                            } else {
                                results.getParcelable("resultPhotoSaveResult")
                            }

                            photoSaveResult?.let {
                                returnResult(it, results.getString("resultScriptResultPath"))
                            }
                        }
                    }
                }
            }
        }
    }

    private val childManager: FragmentManager
        get() = childFragmentManager

    /**
     * Packs the confirmed item for the caller: a file URI of the item's path as the intent data,
     * the GalleryItem itself, and the script result path, which may be null. It then sets
     * RESULT_OK and finishes the activity.
     */
    private fun returnResult(galleryItem: GalleryItem, renderScriptResultPath: String?) {
        val resultIntent = Intent().apply {
            data = Uri.fromFile(File(galleryItem.path))
            putExtra("bundle_gallery_item", galleryItem)
            putExtra("bundle_picker_result_path", renderScriptResultPath)
        }

        requireActivity().setResult(Activity.RESULT_OK, resultIntent)
        requireActivity().finish()
    }
}
