/*
 * Controls a subscription banner view, a title plus an underlined button, shown over the camera,
 * confirm or gallery screen depending on Position. Caller visibility requests and the VIP flag
 * from the activity-shared VipContentViewModel are combined through RxJava and checked by
 * shouldShow against the current listType. The result is applied on the main thread, which
 * refreshes the texts and may send a view log. Tapping the button logs a click, maps the context
 * to a PurchaseNclicks subscription position and opens one SubscriptionDialogFragment; owners call
 * release to drop the subscriptions.
 */
package com.linecorp.sodacam.android.vip.widget

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.beauty.Beauty2DepthType
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.UIType
import com.linecorp.sodacam.android.camera.model.UITypeDetector
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel
import com.linecorp.sodacam.android.purchase.PurchaseNclicks
import com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment
import com.linecorp.sodacam.android.purchase.SubscriptionManager
import com.linecorp.sodacam.android.vip.VipContentViewModel
import com.fendezo.soda.android.R
import unnamed.AnalyticsLogger
import unnamed.CameraLayoutHelper
import unnamed.DensityUtils
import unnamed.ResourceUtils
import unnamed.addToDisposables
import io.reactivex.disposables.CompositeDisposable as c82
import io.reactivex.Observable as l08
import io.reactivex.android.schedulers.AndroidSchedulers as oe
import io.reactivex.subjects.BehaviorSubject as we0

/**
 * The constructor's position and editMediaType are fixed for the instance's life; position selects
 * the show rule, the banner texts, the dialog's subscription position and the log format.
 */
class VipTooltipLayer(
    activity: FragmentActivity,
    private val contentView: View,
    private val position: Position = Position.CAMERA,
    private val editMediaType: EditMediaType = EditMediaType.NONE
) {
    /**
     * nclick is passed on through PurchaseNclicks.setPosition when the dialog opens.
     */
    enum class Position(val nclick: String) {
        CAMERA("c"),
        CONFIRM("cf"),
        GALLERY("e")
    }

    /**
     * The list the banner is shown for; it picks the banner texts, the subscription position
     * outside CONFIRM, and which lists never show in GALLERY.
     */
    enum class ListType {
        ETC,            // 그 외..
        MAKEUP,
        STYLE,
        FILTER,
        BEAUTY,     // 뷰티 패널
        ENHANCE,
        INPAINT,
        BEAUTY_TOUCH,   // 뷰티 터치
        BEAUTY_TOUCH_VIDEO,   // 뷰티 터치 video
        RESHAPE,
        AIHAIR,
        AIFACE,
        BG_CORRECTION,
        SKIN_TONE,
        BEAUTY_SKIN,
        MIDDLE_FACE_BEAUTY,
        BODY_BEAUTY,
        BEAUTY_MANUAL,
        GAN_SKIN,         // 갠스킨
        THREE_D_BEAUTY,   // 3D 뷰티
        BG_EXTENSION,     // 배경 확장
        DSLR,
        SKIN_FIRM,
        HD_SKIN,
        IPHONE_MODE,
        COLOR_LIGHT,
    }

    /**
     * nclick fills the MT field of every banner log string and is copied into the dialog's
     * PurchaseNclicks.
     */
    enum class EditMediaType(val nclick: String) {
        PHOTO("photo"),
        VIDEO("video"),
        NONE("none")
    }

    /**
     * The default false gives combineLatest a first value on this side, so the banner is
     * evaluated, hidden, as soon as vipVisibleObservable emits.
     */
    private val visibilitySubject = we0.createDefault(false)
    /**
     * Set by requestVisibility; in CONFIRM position it forces one view log on the next visible
     * result, and only that logging branch clears it.
     */
    private var pendingShow = false
    /**
     * Scoped to the activity, so the flags read and written here are shared with every other user
     * of VipContentViewModel in that activity.
     */
    private val vipViewModel =
        ViewModelProvider(activity)[VipContentViewModel::class.java]

    /**
     * Read at each combination in shouldShow, not captured at subscription, so changing it alone
     * has no effect until one of the two sources emits again.
     */
    var listType = ListType.ETC

    private val disposables = c82()

    private val uiTypeDetector = UITypeDetector(contentView.context)
    private val marginCalculator = CameraLayoutHelper(contentView.context)

    /**
     * Created only on first use: a button tap or a view log.
     */
    private val gnbViewModelLazy = lazy {
        ViewModelProvider(activity)[GNBViewModel::class.java]
    }
    private val gnbViewModel: GNBViewModel
        get() = gnbViewModelLazy.value

    /**
     * Sets the title and button texts. In CONFIRM the title follows the view model's nclick string
     * and the button is always subscription_banner_btn. Elsewhere both follow listType; for
     * example, MAKEUP gives the makeup title with the filter-style button.
     */
    private fun updateBanner() {
        // The title is chosen by comparing nclick strings in order; a string matching none of them
        // falls back to subscription_confirm_save_banner.
        if (position == Position.CONFIRM) {
            contentView.requireViewById<TextView>(R.id.vip_tooltip_title).also { view ->
                val filterKey = vipViewModel.getNclickForList()
                val textId = run {
                    if (filterKey == PurchaseNclicks.SubscriptionPosition.VIP_STYLE.nclick) {
                        R.string.subscription_style_banner
                    } else if (filterKey == PurchaseNclicks.SubscriptionPosition.VIP_FILTER.nclick) {
                        R.string.subscription_filter_banner
                    } else if (filterKey == PurchaseNclicks.SubscriptionPosition.PHOTO_HIGH_RES.nclick) {
                        // Photo and video high resolution share one title.
                        R.string.subscription_hires_banner
                    } else if (filterKey == PurchaseNclicks.SubscriptionPosition.VIDEO_HIGH_RES.nclick) {
                        R.string.subscription_hires_banner
                    } else if (filterKey == PurchaseNclicks.SubscriptionPosition.HD_SKIN.nclick) {
                        R.string.subscription_hdskin_mode_banner
                    } else if (filterKey == PurchaseNclicks.SubscriptionPosition.IPHONE_MODE.nclick) {
                        R.string.subscription_iphone_mode_banner
                    } else if (filterKey == PurchaseNclicks.SubscriptionPosition.COLOR_LIGHT.nclick) {
                        R.string.subscription_colorlight_banner
                    }else {
                        R.string.subscription_confirm_save_banner
                    }
                }
                view.setText(textId)
            }
        } else {
            contentView.requireViewById<TextView>(R.id.vip_tooltip_title).also { view ->
                val textId = when (listType) {
                    ListType.STYLE -> R.string.subscription_style_banner
                    ListType.FILTER -> R.string.subscription_filter_banner
                    ListType.BG_EXTENSION -> R.string.subscription_effect_banner
                    ListType.MAKEUP -> R.string.subscription_makeup_banner
                    ListType.ENHANCE -> R.string.subscription_enhance_banner
                    ListType.INPAINT,
                    ListType.BEAUTY_TOUCH -> R.string.subscription_tool_banner
                    ListType.AIHAIR,
                    ListType.AIFACE -> {
                        // AI hair and AI face show the sample wording only once the view model
                        // reports isInitialized, here and for the button below.
                        if (vipViewModel.isInitialized) {
                            R.string.subscription_effect_sample_banner
                        } else {
                            R.string.subscription_effect_banner
                        }
                    }
                    else -> R.string.subscription_beauty_banner
                }
                view.setText(textId)
            }
        }

        contentView.requireViewById<TextView>(R.id.vip_tooltip_button).also { view ->
            if (position == Position.CONFIRM) {
                view.setText(R.string.subscription_banner_btn)
            } else {
                val textId = when (listType) {
                    ListType.STYLE -> R.string.subscription_banner_btn
                    ListType.MAKEUP -> R.string.subscription_filter_banner_btn
                    ListType.BG_EXTENSION -> R.string.subscription_banner_btn
                    ListType.ENHANCE -> R.string.subscription_banner_btn
                    ListType.INPAINT,
                    ListType.BEAUTY_TOUCH -> R.string.subscription_banner_btn
                    ListType.AIHAIR,
                    ListType.AIFACE -> {
                        if (vipViewModel.isInitialized) {
                            R.string.subscription_effect_sample_banner_btn
                        } else {
                            R.string.subscription_banner_btn
                        }
                    }
                    ListType.FILTER -> R.string.subscription_filter_banner_btn
                    else -> R.string.subscription_banner_btn
                }
                view.setText(textId)
            }
        }
    }


    /**
     * The click handler reads listType when the tap happens, so it always opens the dialog for the
     * current list.
     */
    init {
        contentView.requireViewById<TextView>(R.id.vip_tooltip_button).also { view ->
            view.paintFlags = view.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            view.setOnClickListener {
                showSubscriptionDialog(activity, position, vipViewModel, gnbViewModel, listType, editMediaType)
            }
        }

        // Re-evaluated whenever either the local request or the shared VIP flag changes; observeOn
        // keeps view changes on the main thread.
        l08.combineLatest(
                visibilitySubject,
                vipViewModel.vipVisibleObservable,
                ::shouldShow
            )
            .observeOn(oe.mainThread())
            .subscribe {
                onVisibilityChanged(it)
            }.addToDisposables(disposables)

        // Only in CONFIRM position does a successful purchase hide the banner; false results are
        // filtered out.
        if (position == Position.CONFIRM) {
            SubscriptionManager.purchaseResultSubject
                .filter { it } // 구독 성공했을때만.
                .subscribe {
                    resetVisibility(it)
                }.addToDisposables(disposables)
        }
    }

    /**
     * Every branch is false when uiCondition is false, so a false request hides the banner in all
     * positions. CAMERA also needs the list to be VIP, and STYLE only shows once isShutterOffShown
     * is set. CONFIRM needs only the two flags.
     */
    private fun shouldShow(uiCondition:Boolean,
                           vipVisible:Boolean) : Boolean = when(position) {
        Position.CAMERA -> vipVisible && uiCondition &&
                (listType != ListType.STYLE || vipViewModel.isShutterOffShown) &&
                vipViewModel.isListVip(listType)
        Position.GALLERY -> {
            // These gallery lists never show this banner, whatever the flags.
            if(listType == ListType.INPAINT || listType == ListType.BEAUTY_TOUCH ||
                listType == ListType.SKIN_TONE || listType == ListType.BEAUTY_SKIN ||
                listType == ListType.MIDDLE_FACE_BEAUTY || listType == ListType.BODY_BEAUTY ||
                listType == ListType.AIHAIR || listType == ListType.AIFACE || listType == ListType.MAKEUP ||
                listType == ListType.ENHANCE || listType == ListType.BEAUTY_MANUAL || listType == ListType.FILTER ||
                listType == ListType.STYLE || listType == ListType.GAN_SKIN || listType == ListType.THREE_D_BEAUTY ||
                listType == ListType.BG_EXTENSION) {
                false
            } else {
                vipVisible && uiCondition && vipViewModel.isListVip(listType)
            }
        }
        else -> vipVisible && uiCondition
    }

    /**
     * faceMenu mirrors every visibility result, including repeated ones.
     */
    private fun onVisibilityChanged(visible: Boolean) {
        vipViewModel.faceMenu = visible
        if (visible) {
            // Texts are refreshed before the view becomes visible, so the first frame already
            // shows the current list's wording.
            updateBanner()
            contentView.visibility = View.VISIBLE

            val isConfirmContentUpdated = (position == Position.CONFIRM) && pendingShow

            // Both flags are cleared together, so showing again for unchanged content logs no
            // further view. In CAMERA or GALLERY, pendingShow alone never triggers a log.
            if (vipViewModel.isContentChanged || isConfirmContentUpdated ) {
                vipViewModel.isContentChanged = false
                pendingShow = false
                sendBannerLog("view", position, vipViewModel, gnbViewModel, listType, editMediaType)
            }
        } else {
            contentView.visibility = View.GONE
        }
    }

    /**
     * Feeds false into the combination, which hides the banner until a later
     * requestVisibility(true).
     */
    private fun resetVisibility(checkPayment: Boolean) {
        visibilitySubject.onNext(false)
    }

    /**
     * Places the banner above the camera layout bottom. For 1:1 on a non-short screen it sits one
     * tooltip height higher, plus 1dp. For example, a bottom of 900 px and a tooltip height of 120
     * px give 780 plus dpToPx(1).
     */
    fun applyAspectRatio(type: AspectRatioType, isFull: Boolean) {
        if (isFull) {
            // Full mode always uses the FULL layout bottom, whatever type is passed.
            setBottomMargin(marginCalculator.getLayoutBottom(AspectRatioType.FULL, true))
        } else {
            val shortHeightType = uiTypeDetector.detectUIType() == UIType.TYPE_SHORT
            if (type == AspectRatioType.ONE_TO_ONE && !shortHeightType) {
                val cameraLayoutBottom = marginCalculator.getLayoutBottom(type, true)
                val squareCameraTop = cameraLayoutBottom - ResourceUtils.getDimensionPixelSize(R.dimen.vip_tooltip_height)
                setBottomMargin(squareCameraTop + DensityUtils.dpToPx(1f))
            } else {
                setBottomMargin(marginCalculator.getLayoutBottom(type, true))
            }
        }
    }

    /**
     * Disposes both subscriptions; afterwards requests and purchase results no longer change the
     * view.
     */
    fun release() {
        disposables.dispose()
    }

    /**
     * Reflects the view's current state, which lags a request until the main-thread delivery has
     * run.
     */
    fun isShowing(): Boolean = contentView.visibility == View.VISIBLE

    /**
     * The parent must supply MarginLayoutParams, otherwise the cast throws ClassCastException.
     */
    fun setBottomMargin(margin: Int) {
        (contentView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = margin
    }


    /**
     * pendingShow is set even for false requests and stays set until a visible CONFIRM result
     * logs.
     */
    fun requestVisibility(visibility: Boolean) {
        visibilitySubject.onNext(visibility)
        pendingShow = true
    }

    /**
     * Undoes the dialogShowing flag that showSubscriptionDialog sets, after running any dismiss
     * action the view model holds.
     */
    class DismissListener(
        private val vipContentViewModel: VipContentViewModel
    ) : SubscriptionDialogFragment.DismissListener {
        override fun onDismiss() {
            vipContentViewModel.getDismissAction()?.run()
            vipContentViewModel.dialogShowing = false
        }
    }

    companion object {
        /**
         * Also usable without a layer instance, so gnbViewModel and listType may be null; a null
         * listType outside CONFIRM maps to VIP_BEAUTY.
         */
        fun showSubscriptionDialog(
                activity: FragmentActivity,
                position: Position,
                vipContentViewModel: VipContentViewModel,
                gnbViewModel: GNBViewModel?,
                listType: ListType?,
                editMediaType: EditMediaType
        ) {
            // The click is logged and nclicks are built before the duplicate check, so a tap while
            // the dialog is already open still logs a click but opens nothing.
            sendBannerLog("click", position, vipContentViewModel, gnbViewModel, listType, editMediaType)

            // CONFIRM checks the view model's flags in priority order: color light, then confirmed
            // quality (video or photo high res), iPhone mode, HD skin, VIP style, VIP filter, and
            // finally VIP makeup.
            val subscriptionType = if (position == Position.CONFIRM) {
                if(vipContentViewModel.isColorLightOn) {
                    PurchaseNclicks.SubscriptionPosition.COLOR_LIGHT
                } else if (vipContentViewModel.isConfirmed) {
                    // 화질 돌리기로 결제 다이얼로그 띄우는 경우
                    if (vipContentViewModel.isVideo) {
                        PurchaseNclicks.SubscriptionPosition.VIDEO_HIGH_RES
                    } else {
                        PurchaseNclicks.SubscriptionPosition.PHOTO_HIGH_RES
                    }
                } else if (vipContentViewModel.isIphoneMode) {
                    PurchaseNclicks.SubscriptionPosition.IPHONE_MODE
                } else if (vipContentViewModel.isHdSkin) {
                    PurchaseNclicks.SubscriptionPosition.HD_SKIN
                } else if (vipContentViewModel.isListVip(ListType.STYLE)) {
                    PurchaseNclicks.SubscriptionPosition.VIP_STYLE
                } else if (vipContentViewModel.isListVip(ListType.FILTER)) {
                    PurchaseNclicks.SubscriptionPosition.VIP_FILTER
                } else {
                    PurchaseNclicks.SubscriptionPosition.VIP_MAKEUP
                }
            }else {
                // Outside CONFIRM the list decides; for example, BEAUTY_TOUCH maps to
                // LIQUIFY_RESTORE and BEAUTY_TOUCH_VIDEO to VIDEO_RETOUCH.
                when (listType) {
                    ListType.STYLE -> PurchaseNclicks.SubscriptionPosition.VIP_STYLE
                    ListType.FILTER -> PurchaseNclicks.SubscriptionPosition.VIP_FILTER
                    ListType.MAKEUP -> PurchaseNclicks.SubscriptionPosition.VIP_MAKEUP
                    ListType.ENHANCE -> PurchaseNclicks.SubscriptionPosition.ENHANCE
                    ListType.BEAUTY_TOUCH -> PurchaseNclicks.SubscriptionPosition.LIQUIFY_RESTORE
                    ListType.BEAUTY_TOUCH_VIDEO -> PurchaseNclicks.SubscriptionPosition.VIDEO_RETOUCH
                    ListType.INPAINT -> PurchaseNclicks.SubscriptionPosition.INPAINT
                    ListType.RESHAPE -> PurchaseNclicks.SubscriptionPosition.RESHAPE
                    ListType.BG_CORRECTION -> PurchaseNclicks.SubscriptionPosition.BG_CORRECTION
                    ListType.AIHAIR -> PurchaseNclicks.SubscriptionPosition.AI_HAIR
                    ListType.AIFACE -> PurchaseNclicks.SubscriptionPosition.AI_FACE
                    ListType.SKIN_TONE -> PurchaseNclicks.SubscriptionPosition.SKIN_TONE
                    ListType.BEAUTY_SKIN -> PurchaseNclicks.SubscriptionPosition.BEAUTY_SKIN
                    ListType.BEAUTY_MANUAL -> PurchaseNclicks.SubscriptionPosition.BEAUTY_MANUAL
                    ListType.MIDDLE_FACE_BEAUTY -> PurchaseNclicks.SubscriptionPosition.MIDDLE_FACE_BEAUTY
                    ListType.BODY_BEAUTY -> PurchaseNclicks.SubscriptionPosition.BODY_BEAUTY
                    ListType.BG_EXTENSION -> PurchaseNclicks.SubscriptionPosition.BG_EXTENSION
                    // 기타..
                    else -> PurchaseNclicks.SubscriptionPosition.VIP_BEAUTY
                }
            }

            val nclicks = PurchaseNclicks(subscriptionType).apply {
                setPosition(position)
                extra = vipContentViewModel.getNclickExtra(position, subscriptionType)
                this.editMediaType = editMediaType
                // folderName is only filled for BEAUTY_SKIN.
                if (listType == ListType.BEAUTY_SKIN) {
                    folderName = vipContentViewModel.getTooltipKey(position, listType)
                }

                if(vipContentViewModel.isIphoneMode) {
                    // GALLERY also gets "confirm" here, since only CAMERA is tested.
                    ipspInfo = if (position == Position.CAMERA) "camera" else "confirm"
                }
            }

            // The fragment tag keeps at most one subscription dialog in the fragment manager.
            if (activity.supportFragmentManager.findFragmentByTag(SubscriptionDialogFragment.TAG) != null) {
                return
            }

            SubscriptionDialogFragment.newInstance(
                nclicks
            ).apply {
                setDismissListener(DismissListener(vipContentViewModel))
                show(activity.supportFragmentManager, SubscriptionDialogFragment.TAG)
            }
            // Cleared again by DismissListener when the dialog goes away.
            vipContentViewModel.dialogShowing = true
        }

        /**
         * itemCode is the event name, "view" or "click" as used here. The extra string's fields
         * depend on position, and some cases send nothing.
         */
        fun sendBannerLog(
            itemCode: String,
            position: Position,
            vipContentViewModel: VipContentViewModel,
            gnbViewModel: GNBViewModel?,
            listType: ListType?,
            editMediaType: EditMediaType
        ) {
            when(position) {
                Position.CAMERA -> {
                    // CAMERA sends nothing unless both the list nclick and the tooltip key are
                    // non-empty.
                    val subPath = vipContentViewModel.getNclickForList(listType)
                    val folderName = vipContentViewModel.getTooltipKey(position, listType)

                    if (folderName.isNotEmpty() && subPath.isNotEmpty()) {
                        // With a null gnbViewModel these render as the text "null" in the log
                        // string.
                        val currentGcType = gnbViewModel?.screenName
                        val currentGsp = gnbViewModel?.currentMenuType?.startPathName
                        AnalyticsLogger.sendClick("camera", "subBanner", itemCode,
                            "SUBBNT:camera,SUBP:$subPath,$folderName,GCT:${currentGcType},GSP:${currentGsp},MT:${editMediaType.nclick}")
                    }
                }
                // CONFIRM always sends one of three forms: with no item key, SUBP carries the
                // filter alone; with an item key but no filter, the key replaces SUBP; with both,
                // SUBP carries both.
                Position.CONFIRM -> {
                    val filter = vipContentViewModel.getNclickForList()

                    val itemKey = vipContentViewModel.getTooltipKey(position)

                    if (itemKey.isEmpty()) {
                        val currentGcType = gnbViewModel?.screenName
                        val currentGsp = gnbViewModel?.currentMenuType?.startPathName
                        AnalyticsLogger.sendClick("camera", "subBanner", itemCode,
                            "SUBBNT:confirm,SUBP:$filter,GCT:${currentGcType},GSP:${currentGsp},MT:${editMediaType.nclick}")
                    } else if (filter.isEmpty()) {
                        val currentGcType = gnbViewModel?.screenName
                        val currentGsp = gnbViewModel?.currentMenuType?.startPathName
                        AnalyticsLogger.sendClick("camera", "subBanner", itemCode,
                            "SUBBNT:confirm," + itemKey + ",GCT:${currentGcType},GSP:${currentGsp},MT:${editMediaType.nclick}")
                    } else {
                        val currentGcType = gnbViewModel?.screenName
                        val currentGsp = gnbViewModel?.currentMenuType?.startPathName
                        AnalyticsLogger.sendClick("camera", "subBanner", itemCode,
                            "SUBBNT:confirm,SUBP:$filter,$itemKey,GCT:${currentGcType},GSP:${currentGsp},MT:${editMediaType.nclick}")
                    }
                }
                // GALLERY reads the static GNBViewModel.lastMenuType instead of the passed
                // gnbViewModel, and logs under "edit".
                Position.GALLERY -> {
                    val subPath = vipContentViewModel.getNclickForList(listType)
                    // Beauty touch lists need only a non-empty nclick; the other lists also need a
                    // tooltip key.
                    if (listType == ListType.BEAUTY_TOUCH_VIDEO || listType == ListType.BEAUTY_TOUCH) {
                        if (subPath.isNotEmpty()) {
                            AnalyticsLogger.sendClick(
                                "edit", "subBanner", itemCode,
                                "SUBP:$subPath,GSP:${GNBViewModel.lastMenuType.startPathName},MT:${editMediaType.nclick}"
                            )
                        }
                    } else {
                        val folderName = vipContentViewModel.getTooltipKey(position, listType)
                        if (folderName.isNotEmpty() && subPath.isNotEmpty()) {
                            AnalyticsLogger.sendClick(
                                "edit", "subBanner", itemCode,
                                "SUBP:$subPath,$folderName,GSP:${GNBViewModel.lastMenuType.startPathName},MT:${editMediaType.nclick}"
                            )
                        }
                    }
                }
            }
        }

        /**
         * The list type of the camera's beauty panel: the makeup tab or a makeup detail gives
         * MAKEUP, a face shape, face ratio or nose detail gives RESHAPE, anything else BEAUTY.
         */
        fun getBeautyListType(tab: BeautyViewModel.Tab, type: Beauty2DepthType): ListType {
            // The MAKEUP test comes first, so the makeup tab wins even when type is NONE; for
            // example, tab MAKEUP with NONE gives MAKEUP, not BEAUTY.
            return when {
                tab == BeautyViewModel.Tab.MAKEUP || type == Beauty2DepthType.MAKE_UP -> ListType.MAKEUP
                type == Beauty2DepthType.NONE -> ListType.BEAUTY
                else -> ListType.RESHAPE
            }
        }
    }

    /**
     * Shows the banner for the given list, as a list change does.
     */
    fun showTooltip(listType: ListType) {
        // listType is set before the emission so shouldShow evaluates the new list.
        this.listType = listType
        requestVisibility(true)
    }

    /**
     * Hides the banner, leaving the given list as the current one.
     */
    fun hide(listType: ListType) {
        // A false request hides in every position, and the stored list is used by the next tap or
        // show.
        this.listType = listType
        requestVisibility(false)
    }

    private var initFinished = false

    /**
     * The video editor clears this while a new item loads.
     */
    fun setInitFinished(finished: Boolean) {
        initFinished = finished
    }

    private var editing = false

    fun setEditing(editing: Boolean) {
        this.editing = editing
    }
}
