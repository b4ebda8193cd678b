/*
 * Shows a popup banner over the camera screen and closes it again. Once the view exists, it reads
 * the banner JSON from the activity-scoped CameraPopupViewModel, sizes and rounds the main layout,
 * slides it in, and fills it with one view per item that bannerItems emits. Items with their own
 * view are placed as they are; the rest become CameraPopupBannerView instances showing a color, a
 * Glide image or a frame animation. ClickListener either hands a clicked item to
 * CameraPopupPresenter, whose intents reach the camera activity's view model, or forwards the
 * touch to AdSdkManager. Each close path logs an analytics event and runs slideOutAndClose.
 */
package com.linecorp.sodacam.android.camera.view.banner

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.linecorp.kuru.VoidType
import com.linecorp.sodacam.android.camera.model.PopupBannerJson
import com.linecorp.sodacam.android.camera.viewmodel.CameraActivityViewModel
import com.linecorp.sodacam.android.infra.flavor.Flavors
import com.linecorp.sodacam.android.sodacam.databinding.FragmentCameraPopupBinding
import com.fendezo.soda.android.R
import unnamed.AdSdkManager
import unnamed.AnalyticsLogger
import unnamed.BannerRepository
import unnamed.BannerViewHandler
import unnamed.PopupBannerLoader as BannerZipLoader
import unnamed.CameraPopupPresenter
import io.reactivex.disposables.CompositeDisposable
import unnamed.DensityUtils
import unnamed.ServiceType
import unnamed.StickerItem2
import unnamed.DensityUtils2

class CameraPopupFragment : Fragment() {

    /**
     * Fetched in onAttach from the activity's ViewModelProvider, so it is shared with the activity
     * rather than owned by this fragment; it must not be touched before onAttach.
     */
    private lateinit var viewModel : CameraPopupViewModel
    private lateinit var binding : FragmentCameraPopupBinding
    /**
     * Created in onAttach with the host activity; it builds the layout params for items and
     * applies the banner size.
     */
    private lateinit var viewHandler: BannerViewHandler
    private val mDisposable = CompositeDisposable()

    private val cameraActivityViewModel : CameraActivityViewModel by activityViewModels()

    /**
     * The presenter gets dispatchIntent as its callback, so the intents it builds are handled by
     * the camera activity's view model.
     */
    private val activityLauncher = CameraPopupPresenter(BannerZipLoader(), this::dispatchIntent)
    /**
     * Replaced with the latest list on each bannerItems emission; reading it before the first
     * emission throws, as it is lateinit.
     */
    lateinit var items : List<StickerItem2>

    private fun dispatchIntent(intent : Intent){
        cameraActivityViewModel.asActions().handleIntent(intent)
    }

    /**
     * The slide-out animation is started and the close is requested right away; nothing waits for
     * the animation to end.
     */
    private fun slideOutAndClose(){
        viewModel.hide()

        val slideOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom)
        binding.mainLayout.startAnimation(slideOut)

        viewModel.requestClose()
    }

    private fun observeViewModel(){

        // Reads the current value once: if no banner JSON is set when the view is created, nothing
        // is bound and bannerItems is not observed, while the observers below are still
        // registered.
        viewModel.getBannerJson().value?.let{
            it.type.toString()

            bindBanner(it)

            observeBanners(it)
        }

        // Each emitted banner is stamped with the current wall-clock time in milliseconds before
        // the repository records it as dismissed.
        viewModel.getBanner().observe(viewLifecycleOwner){
            it.lastDisplayTime = System.currentTimeMillis()
            BannerRepository.recordBannerDismissed(it)
        }

        // The dismiss event is observed by onCloseEvent, so an auto-dismiss takes the same close
        // path as a tap on a close button.
        viewModel.scheduleAutoDismiss()

        viewModel.getDismissEvent().observe(viewLifecycleOwner, this::onCloseEvent)
    }

    private fun onCloseEvent(type: VoidType) {
        AnalyticsLogger.sendEvent("camera", "banner", "close", "BN:" + viewModel.bannerId)
        slideOutAndClose()
    }

    private fun bindBanner(bannerJson : PopupBannerJson){
        bannerJson.basicInfo.size.size
        bannerJson.basicInfo.size.toString()

        val size = bannerJson.basicInfo.size

        // The size is applied only when the list holds exactly two values.
        if (size.isNotEmpty() && size.size == 2) {
            viewHandler.applySize(bannerJson, binding.mainLayout.layoutParams)
        }

        val slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom)

        // With a radius the corners become 22dp converted to pixels; without one they are square.
        if (!bannerJson.isHasRadius()) {
            binding.mainLayout.radius = 0f
        } else {
            binding.mainLayout.radius = DensityUtils2.dpToPx(22f)
        }

        binding.mainLayout.startAnimation(slideIn)
        binding.closeButton.setOnClickListener(this::onCloseButtonClick)
    }

    private fun onCloseButtonClick(view: View) {
        AnalyticsLogger.sendEvent("camera", "banner", "close", "BN:" + viewModel.bannerId)
        slideOutAndClose()
    }

    /**
     * Clearing the container first keeps repeated bannerItems emissions from stacking buttons.
     * With addButton true the button is an ImageView showing the X drawable; with false it is an
     * empty 50dp View, an unmarked tap area that still closes the banner. Both are pinned to the
     * parent's top-end corner.
     */
    private fun addCloseButton(addButton : Boolean) {
        binding.closeBtnContainer.removeAllViews()

        //banner에서 따로 닫기버튼을 설정하지 않았을 경우, 기본 닫기버튼을 그린다.
        val close = if (addButton) ImageView(context) else View(context)
        if (close is ImageView)
            close.setImageResource(R.drawable.popup_banner_x)
        val lp = ConstraintLayout.LayoutParams(DensityUtils.dpToPx(50f), DensityUtils.dpToPx(50f))

        close.layoutParams = lp

        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID

        binding.closeBtnContainer.addView(close)
        close.setOnClickListener(this::onCloseViewClick)
    }

    private fun onCloseViewClick(v: View) {
        AnalyticsLogger.sendEvent("camera", "banner", "close", "BN:" + viewModel.bannerId)
        slideOutAndClose()
    }

    /**
     * Built per generated item; the item's tag picks the action and other tags do nothing.
     * bannerIndex comes from the index given to CameraPopupBannerView, so it matches the item's
     * position in list.
     */
    class ClickListener(
        private val viewData: StickerItem2,
        private val list: List<StickerItem2>,
        private val fragment: CameraPopupFragment,
        private val view: CameraPopupBannerView
    ) : CameraPopupBannerView.ClickEventListener {
        override fun onBannerClick(bannerIndex: Int, size: Size, point: Point) {
            if (viewData.tag == "BUTTON") {
                val item = list[bannerIndex]
                AnalyticsLogger.sendEvent("camera", "banner", "click", item.subtitle)
                fragment.activityLauncher.handleResource(fragment.requireActivity(), item)
                fragment.slideOutAndClose()
            } else if (viewData.tag == "ADSDK") {
                AdSdkManager.onPrepare(fragment.requireActivity(), view.width, view.height, point.x, point.y)
                fragment.slideOutAndClose()
            }
        }
    }

    private fun observeBanners(bannerJson : PopupBannerJson) {
        viewModel.bannerItems.observe(viewLifecycleOwner) {
            populateBannerViews(bannerJson, it)
        }
    }

    private fun populateBannerViews(bannerJson : PopupBannerJson, list : List<StickerItem2>) {

        items = list

        // A supplied view is removed from any old parent, because a View can have only one, and
        // then put alone into adContainer for CAMERA_POPUP_LFP or into mainBannerLayout otherwise.
        // Each placement clears that container, so of several supplied views only the last
        // remains; generated views are added after any existing children.
        list.forEachIndexed { index, viewData ->

            viewData.view?.let{ view ->
                view.layoutParams = viewHandler.createLayoutParams(viewData.layoutParam)

                (view.parent as? ViewGroup)?.removeAllViews()

                if (bannerJson.bannerType == "CAMERA_POPUP_LFP") {
                    binding.adContainer.visibility = View.VISIBLE
                    binding.adContainer.removeAllViews()
                    binding.adContainer.addView(view)
                } else {
                    binding.mainBannerLayout.removeAllViews()
                    binding.mainBannerLayout.addView(view)
                }
            } ?: run {

                val cpView = CameraPopupBannerView(requireContext(), index)

                cpView.scaleType = ImageView.ScaleType.FIT_XY

                cpView.layoutParams = viewHandler.createLayoutParams(viewData.layoutParam)

                cpView.setClickEventListener(ClickListener(viewData, list, this, cpView))

                // Non-empty text is read as a color string by Color.parseColor, which throws on an
                // unknown format; a scale other than 1.0 becomes the view's alpha.
                if (viewData.text != "") {
                    cpView.setBackgroundColor(Color.parseColor(viewData.text))

                    if (viewData.scale != 1.0) {
                        cpView.alpha = viewData.scale.toFloat()
                    }

                } else {
                    // With no bitmap the item's animation drawable is shown: visible false plays
                    // it once, visible true loops it.
                    if (viewData.bitmap != null) {
                        loadImage(viewData, cpView)
                        if (viewData.tag == "ADSDK") {
                            // Posting waits until the view has been laid out, so the width and
                            // height passed on are the measured ones.
                            cpView.post { AdSdkManager.onSizeChanged(cpView.width, cpView.height) }
                        }
                    } else {
                        cpView.setImageDrawable(viewData.animation)
                        viewData.animation.setOneShot(!viewData.visible)
                        viewData.animation.start()
                    }
                }
                binding.mainBannerLayout.addView(cpView)
            }
        }

        // Logged once per emission, after all items are placed.
        BannerRepository.logBannerView(viewModel.bannerId)

        //LFP 광고에서는 자체 닫기버튼이 필요 없습니다.
        if (bannerJson.bannerType != "CAMERA_POPUP_LFP") {
            if (ServiceType.flavor != Flavors.GLOBAL || bannerJson.bannerType != "CAMERA_POPUP_ADSDK") {
                addCloseButton(bannerJson.bannerType == "CAMERA_POPUP_GFP")
            }
        }

    }

    /**
     * requireContext throws if the fragment is no longer attached when the image is loaded.
     */
    private fun loadImage(viewData: StickerItem2, imageView: ImageView) {
        Glide.with(requireContext())
            .load(viewData.bitmap)
            .into(imageView)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModel = ViewModelProvider(requireActivity()).get(CameraPopupViewModel::class.java)

        viewHandler = BannerViewHandler(requireActivity())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentCameraPopupBinding.inflate(inflater, container, false)
        return binding.root
    }


    companion object {
        private val TAG = CameraPopupFragment::class.java.simpleName

        fun create(): CameraPopupFragment = CameraPopupFragment()

        fun getTag() : String{
            return TAG
        }
    }

    override fun onDestroy() {
        // A disposed CompositeDisposable also disposes anything added to it afterwards.
        mDisposable.dispose()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observation starts here because the observers are bound to viewLifecycleOwner, which
        // exists only once the view has been created.
        observeViewModel()
    }
}
