/*
 * Builds comma-separated key:value analytics strings that describe the camera and edit state when
 * something is taken or saved, and passes them to AnalyticsLogger. The save entry points
 * (sendSave, send, buildParams, sendSaveNClicks) all end in buildNClickString. That method reads
 * the CameraModel, static preferences and view models scoped to the given FragmentActivity. The
 * VIP entry points end in buildVipNClickString, which returns null when there is nothing to log,
 * and the senders then skip the send. The static trackingKey is state shared between callers; it
 * is written into the TK entry as it stands and logs as "null" when unset.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.saver;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyViewModel;
import com.linecorp.sodacam.android.beauty.face.shape.FaceShapeViewModel;
import com.linecorp.sodacam.android.beauty.makeup.MakeupViewModel;
import com.linecorp.sodacam.android.camera.burstshot.BurstShotViewModel;
import com.linecorp.sodacam.android.camera.controller.CameraAngleViewModel;
import com.linecorp.sodacam.android.camera.eventcamera.FeedCameraActivity;
import com.linecorp.sodacam.android.camera.layoutpicture.LayoutPictureViewModel;
import com.linecorp.sodacam.android.camera.model.AspectRatioType;
import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.camera.ui.CameraUiViewModel;
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeViewModel;
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode;
import com.linecorp.sodacam.android.camera.viewmodel.BackgroundColorOption;
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel;
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel;
import com.linecorp.sodacam.android.infra.preference.SettingPreference;
import com.linecorp.sodacam.android.purchase.SubscriptionManager;
import com.linecorp.sodacam.android.style.StyleViewModel;
import com.linecorp.sodacam.android.vip.VipContentViewModel;
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer;
import com.fendezo.common.beauty.domain.model.Beauty;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

import kotlin.Pair;

import unnamed.AnalyticsLogger;
import unnamed.AppPreferences;
import unnamed.CameraPrefs;
import com.linecorp.sodacam.android.utils.StringUtils2;

public abstract class SaveNClicksSender {

    /**
     * Read on every buildNClickString call and never reset in this class, so the last assigned key
     * is logged for every later save until a caller reassigns it.
     */
    public static String trackingKey;

    /**
     * Picks the branch in buildVipNClickString: the camera modes add hires, iPhone and color light
     * tokens, and EDIT adds the edit feature tokens.
     */
    public enum VipFeatureMode {
        PHOTO,
        VIDEO,
        EDIT;

        /**
         * True for PHOTO and VIDEO, false only for EDIT.
         */
        boolean isCAMERA() {
            return this == PHOTO || this == VIDEO;
        }
    }

    /**
     * The value becomes the ACT entry of the VIP string, for example EDIT_SAVE logs
     * "ACT:edit_save".
     */
    public enum VipFeatureAction{
        TAKE("take"),
        TAKE_SAVE("take_save"),
        EDIT_SAVE("edit_save");

        /**
         * Lowercase text written to the log, set once by the constructor.
         */
        String value;

        VipFeatureAction(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** The confirm screen's name for sendSaveNClicks (same arguments). */
    public static void sendSave(CameraModel cameraModel, final boolean isFrontCamera, final AspectRatioType aspectRatioType, String nclickCategory1, String nclickCategory2, String nclickCategory3, String diString, boolean isVideo, boolean isSttOn, int sttLevel, boolean isSsOn, boolean isIncludeCategory, QualityMode qualityMode, boolean isHsmsOn, BackgroundColorOption backgroundColorOption, MakeupViewModel makeupViewModel, FaceShapeViewModel faceShapeViewModel, FaceBeautyViewModel faceBeautyViewModel, FaceBeautyViewModel stickerBeautyViewModel, BurstShotViewModel burstShotViewModel, LayoutPictureViewModel layoutPictureViewModel, FragmentActivity activity) {
        // isHsmsOn is passed through unchanged here, whereas send derives it from the activity.
        sendSaveNClicks(cameraModel, isFrontCamera, aspectRatioType, nclickCategory1, nclickCategory2, nclickCategory3, diString, isVideo, isSttOn, sttLevel, isSsOn, isIncludeCategory, qualityMode, isHsmsOn, backgroundColorOption, makeupViewModel, faceShapeViewModel, faceBeautyViewModel, stickerBeautyViewModel, burstShotViewModel, layoutPictureViewModel, activity);
    }

    /**
     * The camera's form of sendSaveNClicks: the HD skin flag is read from the activity's AI skin
     * model, and no face shape model is passed (buildNClickString does not read it).
     */
    public static void send(CameraModel cameraModel, final boolean isFrontCamera, final AspectRatioType aspectRatioType, String nclickCategory1, String nclickCategory2, String nclickCategory3, String diString, boolean isVideo, boolean isSttOn, int sttLevel, boolean isSsOn, boolean isIncludeCategory, QualityMode qualityMode, BackgroundColorOption backgroundColorOption, MakeupViewModel makeupViewModel, FaceBeautyViewModel faceBeautyViewModel, FaceBeautyViewModel stickerBeautyViewModel, BurstShotViewModel burstShotViewModel, LayoutPictureViewModel layoutPictureViewModel, FragmentActivity activity) {
        // isHdSkinOn runs before the string is built, so it reads the AI skin model's current
        // state at the moment of the call.
        sendSaveNClicks(cameraModel, isFrontCamera, aspectRatioType, nclickCategory1, nclickCategory2, nclickCategory3, diString, isVideo, isSttOn, sttLevel, isSsOn, isIncludeCategory, qualityMode, isHdSkinOn(activity), backgroundColorOption, makeupViewModel, null, faceBeautyViewModel, stickerBeautyViewModel, burstShotViewModel, layoutPictureViewModel, activity);
    }

    /** The camera's form of buildNClickString (HD skin read from the activity's AI skin model). */
    public static String buildParams(CameraModel cameraModel, final boolean isFrontCamera, final AspectRatioType aspectRatioType, String diString, boolean isVideo, boolean isSttOn, int sttLevel, boolean isSsOn, boolean isIncludeCategory, QualityMode qualityMode, BackgroundColorOption backgroundColorOption, MakeupViewModel makeupViewModel, FaceBeautyViewModel faceBeautyViewModel, FaceBeautyViewModel stickerBeautyViewModel, BurstShotViewModel burstShotViewModel, LayoutPictureViewModel layoutPictureViewModel, FragmentActivity activity) {
        return buildNClickString(cameraModel, isFrontCamera, aspectRatioType, diString, isVideo, isSttOn, sttLevel, isSsOn, isIncludeCategory, qualityMode, isHdSkinOn(activity), backgroundColorOption, makeupViewModel, null, faceBeautyViewModel, stickerBeautyViewModel, burstShotViewModel, layoutPictureViewModel, activity);
    }

    /**
     * ViewModelProvider returns the AiSkinViewModel already held by the activity's store, or
     * creates one, in which case its initial state is what gets logged.
     */
    private static boolean isHdSkinOn(FragmentActivity activity) {
        return new ViewModelProvider(activity).get(com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.AiSkinViewModel.class).isAiSkinEnabled();
    }

    /**
     * The three category strings reach AnalyticsLogger unchanged, and the built parameter string
     * goes as the fourth argument. The string is built synchronously on the caller's thread just
     * before the send.
     */
    public static void sendSaveNClicks(CameraModel cameraModel, final boolean isFrontCamera, final AspectRatioType aspectRatioType, String nclickCategory1, String nclickCategory2, String nclickCategory3, String diString, boolean isVideo, boolean isSttOn, int sttLevel, boolean isSsOn, boolean isIncludeCategory, QualityMode qualityMode, boolean isHsmsOn, BackgroundColorOption backgroundColorOption, MakeupViewModel makeupViewModel, FaceShapeViewModel faceShapeViewModel, FaceBeautyViewModel faceBeautyViewModel, FaceBeautyViewModel stickerBeautyViewModel, BurstShotViewModel burstShotViewModel, LayoutPictureViewModel layoutPictureViewModel, FragmentActivity activity) {
        AnalyticsLogger.send(nclickCategory1, nclickCategory2, nclickCategory3,
                buildNClickString(cameraModel, isFrontCamera, aspectRatioType, diString, isVideo, isSttOn, sttLevel, isSsOn, isIncludeCategory, qualityMode, isHsmsOn, backgroundColorOption, makeupViewModel, faceShapeViewModel, faceBeautyViewModel, stickerBeautyViewModel, burstShotViewModel, layoutPictureViewModel, activity)
        );
    }

    /**
     * Appends entries in a fixed order: camera type, path, tracking key, mode and settings, then
     * style or filter, beauty, makeup, quality, color light, burst, layout and feed extras. It
     * dereferences cameraModel, aspectRatioType, qualityMode, activity and the face, sticker and
     * makeup models, so these must be non-null; a null enum in a switch throws. The burst model,
     * layout model and background color option may be null. The returned string ends with a comma.
     */
    public static String buildNClickString(CameraModel cameraModel, final boolean isFrontCamera
            , final AspectRatioType aspectRatioType
            , String diString
            , boolean isVideo
            , boolean isSttOn
            , int sttLevel
            , boolean isSsOn
            , boolean isIncludeCategory
            , QualityMode qualityMode
            , boolean isHsmsOn
            , BackgroundColorOption backgroundColorOption
            , MakeupViewModel makeupViewModel
            , FaceShapeViewModel faceShapeViewModel
            , FaceBeautyViewModel faceBeautyViewModel
            , FaceBeautyViewModel stickerBeautyViewModel
            , BurstShotViewModel burstShotViewModel
            , LayoutPictureViewModel layoutPictureViewModel
            , FragmentActivity activity
    ) {
        StringBuilder sb = new StringBuilder();
        // Preview is tested before event, so a model that reports both logs "preview"; anything
        // else logs "main".
        sb.append(String.format("GCT:%s", (cameraModel.isPreviewCamera() ? "preview" : cameraModel.isEventCamera() ? "event" : "main")));
        // lastMenuType is static state, so this logs whatever menu was stored there most recently,
        // not anything passed in.
        sb.append(",").append(String.format("GSP:%s", GNBViewModel.lastMenuType.getStartPathName()));
        sb.append(",").append(String.format("TK:%s", trackingKey));
        CameraModeViewModel cameraModeViewModel = new ViewModelProvider(activity).get(CameraModeViewModel.class);
        // The mode code is appended raw after its key, with no formatting.
        sb.append(",").append("TKM:").append(cameraModeViewModel.getCurrentMode().getNClickCodeTkm());
        sb.append(",").append(String.format("MT:%s", (isVideo ? "video" : "photo")));
        sb.append(",").append(String.format("CP:%s", isFrontCamera ? "front" : "rear"));
        // Only these three ratios write a CR entry; any other value adds nothing. The leading
        // comma on each entry keeps the list well formed either way.
        switch (aspectRatioType) {
            case NINE_TO_SIXTEEN:
                sb.append(",").append(String.format("CR:%s", "9:16"));
                break;
            case THREE_TO_FOUR:
                sb.append(",").append(String.format("CR:%s", "3:4"));
                break;
            case ONE_TO_ONE:
                sb.append(",").append(String.format("CR:%s", "1:1"));
                break;
        }

        // As with the ratio, a flash type outside these four cases writes no FL entry.
        switch (cameraModel.getFlashType()) {
            case OFF:
                sb.append(",").append(String.format("FL:%s", "Off"));
                break;
            case AUTO:
                sb.append(",").append(String.format("FL:%s", "Auto"));
                break;
            case ON:
                sb.append(",").append(String.format("FL:%s", "On"));
                break;
            case TORCH:
                sb.append(",").append(String.format("FL:%s", "Torch"));
                break;
        }

        // The timer is read from companion-level state, not from this cameraModel instance.
        switch (CameraModel.Companion.getTimerType()) {
            case OFF:
                sb.append(",").append(String.format("TM:%s", "Off"));
                break;
            case S_3:
                sb.append(",").append(String.format("TM:%s", "3"));
                break;
            case S_7:
                sb.append(",").append(String.format("TM:%s", "7"));
                break;
        }

        sb.append(",").append(String.format("TO:%s", CameraPrefs.getInstance().isTouchTakeMode() ? "On" : "Off"));
        sb.append(",").append(String.format("AS:%s", CameraPrefs.getInstance().isAutoSave() ? "On" : "Off"));
        sb.append(",").append(String.format("GR:%s", SettingPreference.getInstance().isCameraGrid() ? "On" : "Off"));
        sb.append(",").append(String.format("WM:%s", SettingPreference.getInstance().isWaterMark() ? "On" : "Off"));
        sb.append(",").append(String.format("BR:%s", CameraPrefs.getInstance().isRemoveBlemish() ? "On" : "Off"));
        sb.append(",").append(String.format("AN:%s", cameraModel.takenAngle));
        // Up to here every entry is written with a leading comma; from here on each entry carries
        // its own trailing comma instead.
        sb.append(",");
        // The factory arguments matter only when the activity has no StyleViewModel yet. An
        // existing instance is returned as it is, whatever the preview flag is now.
        StyleViewModel styleViewModel = new ViewModelProvider(activity, new StyleViewModel.Factory(false, cameraModel.isPreviewCamera())).get(StyleViewModel.class);

        // The filter entries are logged only for the original style when no refresh skip is
        // pending. An original style with a pending skip falls into the else branch, logs only STC
        // and its nds value, and skips the power entries because of the inner isOriginal check.
        if (styleViewModel.getCurrentStyleItem().isOriginal() && !styleViewModel.isSkipNextRefresh()) {
            // In iPhone mode the original-style branch logs nothing about filters.
            if(!qualityMode.isIPhoneMode()){
                CameraFilterViewModel cameraFilterViewModel = ViewModelProviders.of(activity, new CameraFilterViewModel.Factory(cameraModel.getCameraRunMode())).get(CameraFilterViewModel.class);
                // The nds value supplies its own key, so it is appended raw and only when both the
                // selected model and its filterItemInfo are present.
                if (cameraFilterViewModel.getSelectedSodaFilterModel() != null && cameraFilterViewModel.getSelectedSodaFilterModel().filterItemInfo != null) {
                    sb.append(cameraFilterViewModel.getSelectedSodaFilterModel().getNdsValue());
                    sb.append(",");
                }
                // Power is scaled by 100 and cast to int, which truncates: 0.755 logs "FS:75".
                sb.append(String.format("FS:%s", (int) (cameraFilterViewModel.getSelectedSodaFilterModel().lutFilterModel.filterPower * 100)));
                sb.append(",");
            }
        } else {
            if (styleViewModel.getCurrentStyleItem().getCategory() != null) {
                sb.append(String.format("STC:%s", styleViewModel.getCurrentStyleItem().getCategory().getId()));
                sb.append(",");
            }
            // As with the filter, the style's nds value is appended raw because it carries its own
            // key.
            sb.append(styleViewModel.getCurrentStyleItem().getNdsValue());
            sb.append(",");
            if (!styleViewModel.getCurrentStyleItem().isOriginal()) {
                // Each of the five powers is read from prefs in its HD or non-HD variant according
                // to qualityMode.isHdMode(), then scaled and truncated the same way: 0.5 gives 50
                // and 0.999 gives 99.
                sb.append(String.format("SFS:%s", (int) (styleViewModel.getCurrentStyleItem().getFilterPowerFromPrefs(qualityMode.isHdMode()) * 100)));
                sb.append(",");
                sb.append(String.format("SMS:%s", (int) (styleViewModel.getCurrentStyleItem().getMakeupPowerFromPrefs(qualityMode.isHdMode()) * 100)));
                sb.append(",");
                sb.append(String.format("SKS:%s", (int) (styleViewModel.getCurrentStyleItem().getKiraKiraPowerFromPrefs(qualityMode.isHdMode()) * 100)));
                sb.append(",");
                sb.append(String.format("SES:%s", (int) (styleViewModel.getCurrentStyleItem().getEffectPowerFromPrefs(qualityMode.isHdMode()) * 100)));
                sb.append(",");
                sb.append(String.format("SFRS:%s", (int) (styleViewModel.getCurrentStyleItem().getFreePowerFromPrefs(qualityMode.isHdMode()) * 100)));
                sb.append(",");
                // STT is always present for a non-original style: the level when the option is on,
                // otherwise 0.
                if (isSttOn) {
                    sb.append(String.format("STT:%s", sttLevel));
                    sb.append(",");
                } else {
                    sb.append(String.format("STT:%s", 0));
                    sb.append(",");
                }
                // SS is written only for style items in screen capture mode, with isSsOn deciding
                // On or Off.
                if (styleViewModel.getCurrentStyleItem().screenCaptureMode()) {
                    sb.append(String.format("SS:%s", (isSsOn ? "On" : "Off")));
                    sb.append(",");
                }
            }
        }

        SortedMap<Long, Pair<Beauty, Float>> sortedList = faceBeautyViewModel.getSortedBeautyMap();
        // Sticker entries are merged into the face map by their Long keys, so on equal keys the
        // sticker value replaces the face value before getNclick encodes the map.
        sortedList.putAll(stickerBeautyViewModel.getSortedBeautyMap());
        sb.append(String.format("Distortion:%s", FaceBeautyViewModel.Companion.getNclick(sortedList)));
        sb.append(",");
        String makeupNclick = makeupViewModel.getMakeupNclick();
        // The Makeup entry is left out when the makeup string is empty; the string itself must be
        // non-null.
        if (!makeupNclick.isEmpty()) {
            sb.append(String.format("Makeup:%s", makeupNclick));
            sb.append(",");
        }

        sb.append(String.format("MM:%s", (SettingPreference.getInstance().isMaleMode() ? "On" : "Off")));
        sb.append(",");
        // MM comes from the male mode setting, while FM comes from cameraModel.existMale.
        sb.append(String.format("FM:%s", (cameraModel.existMale ? "Yes" : "No")));
        sb.append(",");

        sb.append(String.format("VT:%s", cameraModel.videoTime));
        sb.append(",");

        // IQ logs the nClick field of the current image quality level.
        sb.append(String.format("IQ:%s", CameraPrefs.getInstance().getImageQualityLevel().nClick));
        sb.append(",");

        // When StringUtils2.isNotEmpty rejects diString, DI logs 0, so the key is always present.
        if (StringUtils2.isNotEmpty(diString)) {
            sb.append(String.format("DI:%s", diString));
            sb.append(",");
        } else {
            sb.append(String.format("DI:%s", 0));
            sb.append(",");
        }

        sb.append(String.format("VT:%s", cameraModel.videoTime));
        sb.append(",");

        CameraAngleViewModel cameraAngleViewModel = ViewModelProviders.of(activity).get(CameraAngleViewModel.class);
        // getValue() is unboxed here, so the subject must already hold a value. CT appears only
        // when the angle feature is enabled: W when flipped, N otherwise.
        if (cameraAngleViewModel.getAngleEnabledSubject().getValue()) {
            sb.append(String.format("CT:%s", cameraAngleViewModel.isFlipped() ? "W" : "N"));
            sb.append(",");
        }

        //add blur score
        if (cameraModel.isBlurOn()) {
            // With blur on, the zoom value from the activity's CameraUiViewModel is logged as
            // SMBS.
            CameraUiViewModel cameraViewModel = new ViewModelProvider(activity).get(CameraUiViewModel.class);
            if (cameraViewModel != null) {
                sb.append("SMBS:").append(cameraViewModel.getZoom()).append(",");
            }
        }
        // HIGH_QUALITY is tested first, so it logs "hires" even if that mode also reported iPhone
        // mode; everything else that is not iPhone mode logs "normal".
        if (qualityMode == QualityMode.HIGH_QUALITY) {
            sb.append("MD:").append("hires").append(",");
        } else if (qualityMode.isIPhoneMode()) {
            sb.append("MD:").append("iphone").append(",");
        } else {
            sb.append("MD:").append("normal").append(",");
        }

        if (qualityMode.isIPhoneMode()) {
            // IPFID goes with MD:iphone and carries the iPhone mode id stored in CameraPrefs.
            sb.append("IPFID:").append(CameraPrefs.getInstance().getIphoneModeId()).append(",");
        }

        // A non-null option logs CL:On followed by its CLC code; a null option logs the off entry
        // and no CLC.
        if (backgroundColorOption != null){
            sb.append("CL:On,").append("CLC:").append(backgroundColorOption.getNClick()).append(",");
        }else{
            sb.append("CL:Off:").append(",");
        }

        // Hd 스킨 모드 ON
        if (isHsmsOn) {
            // Intensity is scaled by 100 and truncated, so 0.8 logs "HSMS:80".
            sb.append("HSMS:").append((int) (AppPreferences.getInstance().getHdSkinIntensity() * 100)).append(",");
        }

        // 연사 및 레이아웃 관련
        if (burstShotViewModel != null) {
            // Both BSM and BC are always present; a null burst model logs "BSM:No,BC:0,".
            sb.append("BSM:").append(burstShotViewModel.isBursting() ? "Yes" : "No").append(",");
            sb.append("BC:").append(burstShotViewModel.getCount()).append(",");
        } else {
            sb.append("BSM:").append("No").append(",").append("BC:").append("0").append(",");
        }

        if (layoutPictureViewModel != null) {
            // LO is always written, while LGO with the grid option's id follows only when layout
            // mode is enabled.
            sb.append("LO:").append(layoutPictureViewModel.isLayoutModeEnabled() ? "Yes" : "No").append(",");

            if (layoutPictureViewModel.isLayoutModeEnabled()) {
                sb.append("LGO:").append(layoutPictureViewModel.getGridOption().getNclickId()).append(",");
            }

        } else {
            sb.append("LO:").append("No").append(",");
        }

        // Only the feed camera activity adds extras. Its parameter text is appended raw when
        // non-empty, and TP_CTGR with the category id is added only if isIncludeCategory is set.
        // For other activities the flag has no effect.
        if (activity instanceof FeedCameraActivity) {
            FeedCameraActivity feedActivity = (FeedCameraActivity) activity;
            String nclickParamText = feedActivity.getParamsText();
            if (StringUtils2.isNotEmpty(nclickParamText)) {
                sb.append(nclickParamText);
                sb.append(",");
            }
            if (isIncludeCategory) {
                long tagId = feedActivity.getCategoryId();
                sb.append("TP_CTGR:").append(tagId).append(",");
            }
        }

        // The result keeps the trailing comma of its last entry.
        return sb.toString();
    }

    /**
     * Returns null unless the user is subscribed and VIP content is visible. Otherwise it collects
     * feature tokens and extra entries, puts the VIPF token list in front, and adds MT, ACT and
     * VIP at the end. Example: EDIT mode, subscribed, only the VIP filter in use, EDIT_SAVE, no 3D
     * beauty names, empty body key, media type NONE gives "VIPF:vipfilter,ACT:edit_save,VIP:yes".
     * If no token is added, the list logs as an empty "VIPF:,".
     */
    public static String buildVipNClickString(VipFeatureMode mode, VipFeatureAction action,
                                              VipContentViewModel vipViewModel,
                                              FaceBeautyViewModel boxBeautyViewModel,
                                              VipTooltipLayer.EditMediaType editMediaType) {
        SubscriptionManager subscriptionManager = SubscriptionManager.INSTANCE;
        // Since this guard already requires isSubscribed(), the final VIP entry logs "yes" unless
        // that call's answer changes in between.
        if (!subscriptionManager.isSubscribed() || !vipViewModel.isVipVisible()) {
            return null;
        }

        List<String> vipTypeList = new ArrayList<>();
        if (vipViewModel.isFilterVip()) {
            vipTypeList.add("vipfilter");
        }
        if (vipViewModel.isStyleVip()) {
            vipTypeList.add("vipstyle");
        }
        if (vipViewModel.isListVip(VipTooltipLayer.ListType.MAKEUP)) {
            vipTypeList.add("vipmakeup");
        }
        // The hdskinmode token is added in every mode, and EDIT adds hdskin as well, so an edit
        // save with HD skin logs both tokens.
        if (vipViewModel.isHdSkin()) {
            vipTypeList.add("hdskinmode");
        }

        StringBuilder sb = new StringBuilder();
        if (mode.isCAMERA()) {
            // A confirmed state takes precedence: the hires token for the photo or video mode is
            // added instead of the iPhone token, and then no IPFID is written.
            if (vipViewModel.isConfirmed()) {
                vipTypeList.add(mode == VipFeatureMode.PHOTO ? "photohires" : "videohires");
            } else if (vipViewModel.isIphoneMode()) {
                vipTypeList.add("iphoneMode");
                sb.append("IPFID:").append(CameraPrefs.getInstance().getIphoneModeId()).append(",");
            }
            if (vipViewModel.isColorLightOn()) {
                vipTypeList.add("colorlight");
                // When color light is on, the background color's code is added as CLC alongside
                // the colorlight token.
                sb.append("CLC:").append(vipViewModel.getBackgroundColor().getNClick()).append(",");
            }
        } else {
            if (vipViewModel.isHdSkin()) {
                vipTypeList.add("hdskin");
            }
            if (vipViewModel.isInpaintOn()) {
                vipTypeList.add("remove");
            }
            if (vipViewModel.hasBgExtension()) {
                // Logged in lowercase as "bgextension".
                vipTypeList.add("bgExtension".toLowerCase());
            }
            // A video edit with reshape logs video_reshape, and any other media type logs
            // reshape_faceside further down, so at most one reshape token appears.
            if (editMediaType == VipTooltipLayer.EditMediaType.VIDEO && vipViewModel.isReshapeActive()) {
                vipTypeList.add("video_reshape");
            }
            if (vipViewModel.isUsingVipAiHair()) {
                vipTypeList.add("aihair");
            }
            if (vipViewModel.isUsingVipAiFace()) {
                vipTypeList.add("aiface");
            }
            if (vipViewModel.isBeautyTouchOn()) {
                vipTypeList.add("liquifyrestore");
            }
            if (editMediaType != VipTooltipLayer.EditMediaType.VIDEO && vipViewModel.isReshapeActive()) {
                vipTypeList.add("reshape_faceside");
            }
            if (vipViewModel.isBgCorrectionOn()) {
                vipTypeList.add("reshape_bgdistortion");
            }
            if (vipViewModel.isUsingVipSkinTone()) {
                vipTypeList.add("skintone");
            }
            if (vipViewModel.hasManualBeauties()) {
                vipTypeList.add("skin");
            }
            if (vipViewModel.hasBodyBeauty()) {
                vipTypeList.add("body");
            }
        }
        // Names are joined with "&". An empty name list gives an empty string, so neither the
        // 3dbeauty token nor Distortion_menu is added.
        String vipBeauty3dList = String.join("&", boxBeautyViewModel.getUsingVipBeautyNameList());
        if (vipBeauty3dList.length() > 0) {
            vipTypeList.add("3dbeauty");
            sb.append("Distortion_menu:").append(vipBeauty3dList).append(',');
        }

        // buildBodyMenu returns an already keyed entry that is appended raw; it must be non-null.
        String bodyKey = vipViewModel.buildBodyMenu();
        if (!bodyKey.isEmpty()) {
            sb.append(bodyKey).append(',');
        }

        // The list is inserted at position 0 only after all tokens are known, so VIPF comes first
        // even though the extras were appended earlier.
        sb.insert(0, "VIPF:" + String.join("&", vipTypeList) + ",");

        // MT:video is written only for video edit media; the camera senders in this class pass
        // NONE.
        if (editMediaType == VipTooltipLayer.EditMediaType.VIDEO) {
            sb.append("MT:video,");
        }

        // The final VIP entry has no trailing comma, unlike the strings from buildNClickString.
        sb.append("ACT:").append(action.getValue()).append(",")
                .append("VIP:").append(subscriptionManager.isSubscribed() ? "yes" : "no");

        return sb.toString();
    }

    public static void sendVipFeature(VipFeatureMode mode, VipFeatureAction action,
                                      VipContentViewModel vipViewModel,
                                      FaceBeautyViewModel faceBeautyViewModel) {
        // With media type NONE, no MT entry is written and reshape always logs as
        // reshape_faceside.
        sendVipFeatureWithType(mode, action, vipViewModel, faceBeautyViewModel, VipTooltipLayer.EditMediaType.NONE);
    }

    /**
     * The camera's form with both beauty models: the VIP beauty names are read from the advanced
     * (3D) model when there is one. (Guess: the advanced model is the camera's 3D beauty.)
     */
    public static void sendVipFeature(VipFeatureMode mode, VipFeatureAction action,
                                      VipContentViewModel vipViewModel,
                                      FaceBeautyViewModel faceBeautyViewModel,
                                      FaceBeautyViewModel advancedBeautyViewModel) {
        // Like the shorter form, this passes media type NONE.
        sendVipFeatureWithType(mode, action, vipViewModel, advancedBeautyViewModel != null ? advancedBeautyViewModel : faceBeautyViewModel, VipTooltipLayer.EditMediaType.NONE);
    }

    /** The VIP feature log's parameters for the camera (null when nothing is logged). */
    public static String buildVipFeatureParams(VipFeatureMode mode, VipFeatureAction action,
                                               VipContentViewModel vipViewModel,
                                               FaceBeautyViewModel faceBeautyViewModel,
                                               FaceBeautyViewModel advancedBeautyViewModel,
                                               VipTooltipLayer.EditMediaType editMediaType) {
        // Uses the same fallback between beauty models as the two-model sendVipFeature, but
        // returns the string without sending it, so the caller must handle null.
        return buildVipNClickString(mode, action, vipViewModel, advancedBeautyViewModel != null ? advancedBeautyViewModel : faceBeautyViewModel, editMediaType);
    }

    public static void sendVipFeatureWithType(VipFeatureMode mode, VipFeatureAction action,
                                              VipContentViewModel vipViewModel,
                                              FaceBeautyViewModel faceBeautyViewModel,
                                              VipTooltipLayer.EditMediaType editMediaType) {
        // A null result means there is nothing to log, so nothing is sent; otherwise the string is
        // sent under the fixed subscriber, vipfeature, use categories.
        String vipNClickString = SaveNClicksSender.buildVipNClickString(mode, action, vipViewModel,
                faceBeautyViewModel, editMediaType);
        if (vipNClickString == null) {
            return;
        }
        AnalyticsLogger.send("subscriber", "vipfeature", "use", vipNClickString);
    }

}
