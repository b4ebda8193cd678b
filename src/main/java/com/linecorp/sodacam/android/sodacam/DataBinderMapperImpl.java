/*
 * Maps this app's layouts to their data binding classes for the androidx data binding library. A
 * static table first turns each R.layout value into a small key from 1 to 192. getDataBinder
 * switches on that key, checks that the root view's tag is the one string expected for that
 * layout, and builds the matching BindingImpl with the component and view it was given.
 * getLayoutId works the other way, from a tag string back to the R.layout value, through a HashMap
 * kept in a nested holder class. convertBrIdToString reads a one-entry table, and
 * collectDependencies returns the library's base adapters mapper as this mapper's only dependency.
 * Every table is filled in a static initializer and only read after that.
 */
package com.linecorp.sodacam.android.sodacam;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.sodacam.databinding.ActivityEditPhotoBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ActivityQrScannerBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ActivityStudioBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ActivityStudioTemplateSearchBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.AgreeViewerActivityLayoutBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.BeautyManualBrushSizeListLayoutBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.CameraBackgroundColorOptionLayoutBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.CameraGridOptionLayoutBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.CameraTakeConfirmVideoLayoutBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.CameraTakeTopIphoneLayoutBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.CameraVerticalMenuLayoutBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.CommonBrushSizeBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.DebugConfigLayoutBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.DialogCapturedImageBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.DialogEditPhotoAiFlashFreeBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.DialogPromotionPopupBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.DialogQqIdQrBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.EditAiLoadingPopupBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.EditBodyBeautyListItemBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.EditCommonCategoryListItemBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.EditManualSkinCategoryListItemBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.EditVideoBeautyTouchBottomViewLayoutBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.EnhanceGuideDialogFragmentBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.EpFilterBottomViewLayoutBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.EpStickerTooltipLayoutBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.EpStyleListItemBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FilterListViewBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FormalWebviewActivityLayoutBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentCameraPopupBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentCameraUiBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditConfirmBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoCropBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoCropRotateBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoCropSkewBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoFilterContentBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoFilterLayerEraserBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitAiFaceBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitAiFlashBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitAiFlashMultiBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitAiHairBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitAiHairBrushBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitBodyBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitContentBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitFaceangleBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitFaceratioBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitFirmBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitHdskinBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitLiquifyBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitMakeupBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitProportionsBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitReshape3dBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitReshapeBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitRetouchAutoBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitSkinRetouchBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitSkinToneBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoStyleContentBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoToolsContentBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoToolsCropBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoToolsDslrBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoToolsEnhanceBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoToolsGenerativeFillBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoToolsRemoveBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoToolsRemoveOnlyLocalBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentFinishSplashBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentGalleryCameraResultBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentScrollContentBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentSensetimeModelDownloadingBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentStudioCollectionBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentStudioCollectionListBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentStudioContentDetailBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentStudioContentsBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentStudioTemplateBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentStudioTemplateItemBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentStudioTemplateSearchBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentUnlockVipBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentVideoEditRetouchBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.GalleryCameraLauncherFragmentBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.GalleryCameraViewHolderBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.GalleryContentsItemViewHolderBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.GalleryContentsViewHolderBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.GalleryEndVideoEditProgressLayoutBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.GalleryListTabLayoutBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.GalleryPickSchemeGuideViewHolderBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.GalleryViewLayoutBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.GuideWebviewDialogFragmentBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.IndicatorUnderLineBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.IphoneModeGuidePopupBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemColorOptionBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditFeatureMenuBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoAiHairBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoAiHairCategoryBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoBodyBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoCropBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoDslrBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoEnhanceBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoFaceangleBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoFaceratioBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoFeatureMenuBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoGenerativeFillBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoLayerEraserBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoProportionsBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoReshape3dBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoReshapeBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoReshapeFaceshapeBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoReshapeFaceshapeToggleBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoRetouchAutoBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoSkinRetouchBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoSkinRetouchBrushSizeBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPhotoSkinToneBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditPortraitAnchorBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemEditTabMenuBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreBannerBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreBigBannerBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreEffectBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreEndBeforeAfterImageBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreEndEffectTopBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreEndFilterTopBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreEndImageBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreEndMarginBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreEndSnsBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreEndTextBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreEndTextDescBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreEndVideoBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreFilterBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreGroupBannerBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreGroupBigBannerBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreGroupButtonBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreGroupEffectBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreGroupFilterBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreGroupShortcutBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreGroupTopChartBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreShortCutBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemStoreTopChartBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemVideoEditRetouchFaceBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ItemVideoEditRetouchProgressBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.LayoutBeforeAfterBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.LayoutCameraTakeNicknameBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.LayoutDebugTopBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.LayoutEffectBeforeAfterBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.LayoutNetworkFailBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.LoginFragmentBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.OptionEditPhotoDslrSliderBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.OptionEditPhotoDslrStrengthBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.OptionEditPhotoRetouchAutoBlemishBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.OptionEditPhotoRetouchAutoSlideBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.OptionEditPhotoSkinRetouchBlemishBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.OptionEditPhotoSkinRetouchSlideBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.PopupTooltipDialogFragmentBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.QualityModeSplashBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ReshapePresetManagementFragmentBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ReshapePresetRenameDialogFragmentBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.SanFloatingBannerBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.SanGuidePopupBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.SanGuidePopupImageBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.SanGuidePopupVideoBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.SettingAccountLayoutBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.SettingPermissionLayoutBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.SettingsLanguageActivityLayoutBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.SettingsLanguageItemViewBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.SodaProgressDialogBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.StoreContentEndFragmentBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.StoreEffectTwoDepthFragmentBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.StoreEffectTwoDepthViewHolderBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.StoreFilterTwoDepthFragmentBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.StoreFilterTwoDepthViewHolderBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.StoreFragmentBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.StoreShortcutPageBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.StudioFragmentBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.StudioTabLayoutBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.StyleListItemBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.SubscribeBottomLayoutBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.SubscriptionDialogFragmentBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.SubscriptionNewUserDialogFragmentBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.SubscriptionNewUserDialogPagerItemMainBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.SubscriptionNewUserDialogPagerItemProductsBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ToastEditTooltipBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ToastErrorTooltipBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.VideoControllerBarLayoutBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ViewEditPhotoFaceGuideBannerBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ViewHolderStudioHotKeywordBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.ViewHolderStudioRecentSearchBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.VipPopupProductLayoutBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.VipSubscribingFragmentBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.WebViewFragmentBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.EditEnhanceListItemBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.FragmentQualityModelResourceDownloadingBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.HdSkinModeSplashBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.HighQualitySubscriptionLayoutBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.MakeupVerticalOptionLayoutBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.VideoProgressBarLayoutBindingImpl;
import com.linecorp.sodacam.android.sodacam.databinding.VipPopupFragmentBindingImpl;
import com.fendezo.soda.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Answers for exactly 192 layouts, each with a single accepted tag ending in "_0", and returns
 * null or 0 for anything else. Three tables must stay in step: the LAYOUT_ constants with their
 * switch cases, INTERNAL_LAYOUT_ID_LOOKUP, and InnerLayoutIdLookup.sKeys. A layout missing from
 * INTERNAL_LAYOUT_ID_LOOKUP makes getDataBinder return null. A layout missing from sKeys makes
 * getLayoutId return 0 for its tag. A key put in the lookup but with no case falls through the
 * switch and also returns null.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Keys start at 1 because SparseIntArray.get returns 0 for a key it does not hold, and
   * getDataBinder treats only values above 0 as found. A layout given the key 0 could not be told
   * apart from an unknown layout, so it would always get null.
   */
  private static final int LAYOUT_ACTIVITYEDITPHOTO = 1;

  /**
   * Values only need to be distinct and positive. They follow the sorted layout names, but nothing
   * in this class reads them as a range or relies on their order.
   */
  private static final int LAYOUT_ACTIVITYQRSCANNER = 2;

  private static final int LAYOUT_ACTIVITYSTUDIO = 3;

  private static final int LAYOUT_ACTIVITYSTUDIOTEMPLATESEARCH = 4;

  /**
   * Each constant name is its layout name upper-cased with the underscores removed, so
   * agree_viewer_activity_layout becomes AGREEVIEWERACTIVITYLAYOUT. Two layouts whose names
   * differed only in underscores would yield the same field name, which Java rejects as a
   * duplicate declaration.
   */
  private static final int LAYOUT_AGREEVIEWERACTIVITYLAYOUT = 5;

  private static final int LAYOUT_BEAUTYMANUALBRUSHSIZELISTLAYOUT = 6;

  private static final int LAYOUT_CAMERABACKGROUNDCOLOROPTIONLAYOUT = 7;

  private static final int LAYOUT_CAMERAGRIDOPTIONLAYOUT = 8;

  private static final int LAYOUT_CAMERATAKECONFIRMVIDEOLAYOUT = 9;

  /**
   * Key 10 is read only through its case label and its put into INTERNAL_LAYOUT_ID_LOOKUP; nothing
   * else in the class uses it.
   */
  private static final int LAYOUT_CAMERATAKETOPIPHONELAYOUT = 10;

  private static final int LAYOUT_CAMERAVERTICALMENULAYOUT = 11;

  /**
   * Key 12 is used for common_brush_size. Brush size layouts 6 and 109 have their own keys, so
   * each layout binds to its own class.
   */
  private static final int LAYOUT_COMMONBRUSHSIZE = 12;

  private static final int LAYOUT_DEBUGCONFIGLAYOUT = 13;

  private static final int LAYOUT_DIALOGCAPTUREDIMAGE = 14;

  private static final int LAYOUT_DIALOGEDITPHOTOAIFLASHFREE = 15;

  private static final int LAYOUT_DIALOGPROMOTIONPOPUP = 16;

  /**
   * Key 17, like every other key, appears exactly twice: once in the lookup put and once as a
   * switch label.
   */
  private static final int LAYOUT_DIALOGQQIDQR = 17;

  private static final int LAYOUT_EDITAILOADINGPOPUP = 18;

  private static final int LAYOUT_EDITBODYBEAUTYLISTITEM = 19;

  private static final int LAYOUT_EDITCOMMONCATEGORYLISTITEM = 20;

  private static final int LAYOUT_EDITMANUALSKINCATEGORYLISTITEM = 21;

  private static final int LAYOUT_EDITVIDEOBEAUTYTOUCHBOTTOMVIEWLAYOUT = 22;

  private static final int LAYOUT_ENHANCEGUIDEDIALOGFRAGMENT = 23;

  private static final int LAYOUT_EPFILTERBOTTOMVIEWLAYOUT = 24;

  private static final int LAYOUT_EPSTICKERTOOLTIPLAYOUT = 25;

  private static final int LAYOUT_EPSTYLELISTITEM = 26;

  private static final int LAYOUT_FILTERLISTVIEW = 27;

  private static final int LAYOUT_FORMALWEBVIEWACTIVITYLAYOUT = 28;

  private static final int LAYOUT_FRAGMENTCAMERAPOPUP = 29;

  private static final int LAYOUT_FRAGMENTCAMERAUI = 30;

  private static final int LAYOUT_FRAGMENTEDITCONFIRM = 31;

  /**
   * Key 32 belongs only to fragment_edit_photo. Keys 33 through 64 are separate layouts whose
   * names start with the same text, and the exact tag comparison keeps them apart.
   */
  private static final int LAYOUT_FRAGMENTEDITPHOTO = 32;

  private static final int LAYOUT_FRAGMENTEDITPHOTOCROP = 33;

  private static final int LAYOUT_FRAGMENTEDITPHOTOCROPROTATE = 34;

  private static final int LAYOUT_FRAGMENTEDITPHOTOCROPSKEW = 35;

  private static final int LAYOUT_FRAGMENTEDITPHOTOFILTERCONTENT = 36;

  private static final int LAYOUT_FRAGMENTEDITPHOTOFILTERLAYERERASER = 37;

  private static final int LAYOUT_FRAGMENTEDITPHOTOPORTRAITAIFACE = 38;

  private static final int LAYOUT_FRAGMENTEDITPHOTOPORTRAITAIFLASH = 39;

  private static final int LAYOUT_FRAGMENTEDITPHOTOPORTRAITAIFLASHMULTI = 40;

  private static final int LAYOUT_FRAGMENTEDITPHOTOPORTRAITAIHAIR = 41;

  private static final int LAYOUT_FRAGMENTEDITPHOTOPORTRAITAIHAIRBRUSH = 42;

  private static final int LAYOUT_FRAGMENTEDITPHOTOPORTRAITBODY = 43;

  private static final int LAYOUT_FRAGMENTEDITPHOTOPORTRAITCONTENT = 44;

  private static final int LAYOUT_FRAGMENTEDITPHOTOPORTRAITFACEANGLE = 45;

  private static final int LAYOUT_FRAGMENTEDITPHOTOPORTRAITFACERATIO = 46;

  private static final int LAYOUT_FRAGMENTEDITPHOTOPORTRAITFIRM = 47;

  private static final int LAYOUT_FRAGMENTEDITPHOTOPORTRAITHDSKIN = 48;

  private static final int LAYOUT_FRAGMENTEDITPHOTOPORTRAITLIQUIFY = 49;

  private static final int LAYOUT_FRAGMENTEDITPHOTOPORTRAITMAKEUP = 50;

  private static final int LAYOUT_FRAGMENTEDITPHOTOPORTRAITPROPORTIONS = 51;

  /**
   * Key 52 for reshape comes just before key 53 for reshape3d. Their tags differ only by "3d", and
   * String.equals needs a full match, so neither tag is accepted for the other.
   */
  private static final int LAYOUT_FRAGMENTEDITPHOTOPORTRAITRESHAPE = 52;

  private static final int LAYOUT_FRAGMENTEDITPHOTOPORTRAITRESHAPE3D = 53;

  private static final int LAYOUT_FRAGMENTEDITPHOTOPORTRAITRETOUCHAUTO = 54;

  private static final int LAYOUT_FRAGMENTEDITPHOTOPORTRAITSKINRETOUCH = 55;

  private static final int LAYOUT_FRAGMENTEDITPHOTOPORTRAITSKINTONE = 56;

  private static final int LAYOUT_FRAGMENTEDITPHOTOSTYLECONTENT = 57;

  private static final int LAYOUT_FRAGMENTEDITPHOTOTOOLSCONTENT = 58;

  /**
   * Key 59 for the tools crop layout differs from key 33, the fragment crop layout, and from key
   * 94, the crop item. Three crop layouts each have their own binding class.
   */
  private static final int LAYOUT_FRAGMENTEDITPHOTOTOOLSCROP = 59;

  private static final int LAYOUT_FRAGMENTEDITPHOTOTOOLSDSLR = 60;

  private static final int LAYOUT_FRAGMENTEDITPHOTOTOOLSENHANCE = 61;

  private static final int LAYOUT_FRAGMENTEDITPHOTOTOOLSGENERATIVEFILL = 62;

  private static final int LAYOUT_FRAGMENTEDITPHOTOTOOLSREMOVE = 63;

  private static final int LAYOUT_FRAGMENTEDITPHOTOTOOLSREMOVEONLYLOCAL = 64;

  private static final int LAYOUT_FRAGMENTFINISHSPLASH = 65;

  private static final int LAYOUT_FRAGMENTGALLERYCAMERARESULT = 66;

  private static final int LAYOUT_FRAGMENTSCROLLCONTENT = 67;

  /**
   * Key 68 has no special handling. It goes through the same lookup, tag check and constructor
   * path as every other key.
   */
  private static final int LAYOUT_FRAGMENTSENSETIMEMODELDOWNLOADING = 68;

  private static final int LAYOUT_FRAGMENTSTUDIOCOLLECTION = 69;

  private static final int LAYOUT_FRAGMENTSTUDIOCOLLECTIONLIST = 70;

  private static final int LAYOUT_FRAGMENTSTUDIOCONTENTDETAIL = 71;

  private static final int LAYOUT_FRAGMENTSTUDIOCONTENTS = 72;

  private static final int LAYOUT_FRAGMENTSTUDIOTEMPLATE = 73;

  private static final int LAYOUT_FRAGMENTSTUDIOTEMPLATEITEM = 74;

  private static final int LAYOUT_FRAGMENTSTUDIOTEMPLATESEARCH = 75;

  private static final int LAYOUT_FRAGMENTUNLOCKVIP = 76;

  private static final int LAYOUT_FRAGMENTVIDEOEDITRETOUCH = 77;

  private static final int LAYOUT_GALLERYCAMERALAUNCHERFRAGMENT = 78;

  private static final int LAYOUT_GALLERYCAMERAVIEWHOLDER = 79;

  private static final int LAYOUT_GALLERYCONTENTSITEMVIEWHOLDER = 80;

  private static final int LAYOUT_GALLERYCONTENTSVIEWHOLDER = 81;

  private static final int LAYOUT_GALLERYENDVIDEOEDITPROGRESSLAYOUT = 82;

  private static final int LAYOUT_GALLERYLISTTABLAYOUT = 83;

  private static final int LAYOUT_GALLERYPICKSCHEMEGUIDEVIEWHOLDER = 84;

  private static final int LAYOUT_GALLERYVIEWLAYOUT = 85;

  private static final int LAYOUT_GUIDEWEBVIEWDIALOGFRAGMENT = 86;

  private static final int LAYOUT_INDICATORUNDERLINE = 87;

  private static final int LAYOUT_IPHONEMODEGUIDEPOPUP = 88;

  private static final int LAYOUT_ITEMCOLOROPTION = 89;

  /**
   * Key 90 for item_edit_feature_menu is separate from key 99 for item_edit_photo_feature_menu.
   * Each name has its own tag string and its own binding class.
   */
  private static final int LAYOUT_ITEMEDITFEATUREMENU = 90;

  private static final int LAYOUT_ITEMEDITPHOTOAIHAIR = 91;

  private static final int LAYOUT_ITEMEDITPHOTOAIHAIRCATEGORY = 92;

  private static final int LAYOUT_ITEMEDITPHOTOBODY = 93;

  private static final int LAYOUT_ITEMEDITPHOTOCROP = 94;

  private static final int LAYOUT_ITEMEDITPHOTODSLR = 95;

  private static final int LAYOUT_ITEMEDITPHOTOENHANCE = 96;

  private static final int LAYOUT_ITEMEDITPHOTOFACEANGLE = 97;

  private static final int LAYOUT_ITEMEDITPHOTOFACERATIO = 98;

  private static final int LAYOUT_ITEMEDITPHOTOFEATUREMENU = 99;

  private static final int LAYOUT_ITEMEDITPHOTOGENERATIVEFILL = 100;

  private static final int LAYOUT_ITEMEDITPHOTOLAYERERASER = 101;

  private static final int LAYOUT_ITEMEDITPHOTOPROPORTIONS = 102;

  private static final int LAYOUT_ITEMEDITPHOTORESHAPE = 103;

  private static final int LAYOUT_ITEMEDITPHOTORESHAPE3D = 104;

  /**
   * Key 105 for reshape_faceshape and key 106 for reshape_faceshape_toggle have tags where one is
   * a prefix of the other. Exact equality still keeps them apart.
   */
  private static final int LAYOUT_ITEMEDITPHOTORESHAPEFACESHAPE = 105;

  private static final int LAYOUT_ITEMEDITPHOTORESHAPEFACESHAPETOGGLE = 106;

  private static final int LAYOUT_ITEMEDITPHOTORETOUCHAUTO = 107;

  private static final int LAYOUT_ITEMEDITPHOTOSKINRETOUCH = 108;

  private static final int LAYOUT_ITEMEDITPHOTOSKINRETOUCHBRUSHSIZE = 109;

  private static final int LAYOUT_ITEMEDITPHOTOSKINTONE = 110;

  private static final int LAYOUT_ITEMEDITPORTRAITANCHOR = 111;

  private static final int LAYOUT_ITEMEDITTABMENU = 112;

  private static final int LAYOUT_ITEMSTOREBANNER = 113;

  private static final int LAYOUT_ITEMSTOREBIGBANNER = 114;

  private static final int LAYOUT_ITEMSTOREEFFECT = 115;

  private static final int LAYOUT_ITEMSTOREENDBEFOREAFTERIMAGE = 116;

  private static final int LAYOUT_ITEMSTOREENDEFFECTTOP = 117;

  private static final int LAYOUT_ITEMSTOREENDFILTERTOP = 118;

  private static final int LAYOUT_ITEMSTOREENDIMAGE = 119;

  /**
   * Key 120 belongs to item_store_end_margin, one of eleven item_store_end_ keys, 116 through 124
   * and neighbours. Each has its own tag.
   */
  private static final int LAYOUT_ITEMSTOREENDMARGIN = 120;

  private static final int LAYOUT_ITEMSTOREENDSNS = 121;

  private static final int LAYOUT_ITEMSTOREENDTEXT = 122;

  private static final int LAYOUT_ITEMSTOREENDTEXTDESC = 123;

  private static final int LAYOUT_ITEMSTOREENDVIDEO = 124;

  private static final int LAYOUT_ITEMSTOREFILTER = 125;

  private static final int LAYOUT_ITEMSTOREGROUPBANNER = 126;

  private static final int LAYOUT_ITEMSTOREGROUPBIGBANNER = 127;

  private static final int LAYOUT_ITEMSTOREGROUPBUTTON = 128;

  private static final int LAYOUT_ITEMSTOREGROUPEFFECT = 129;

  private static final int LAYOUT_ITEMSTOREGROUPFILTER = 130;

  private static final int LAYOUT_ITEMSTOREGROUPSHORTCUT = 131;

  private static final int LAYOUT_ITEMSTOREGROUPTOPCHART = 132;

  /**
   * Key 133 comes from item_store_short_cut, with an underscore inside "short_cut". Key 131,
   * item_store_group_shortcut, spells it without one, and the tag strings keep that difference.
   */
  private static final int LAYOUT_ITEMSTORESHORTCUT = 133;

  private static final int LAYOUT_ITEMSTORETOPCHART = 134;

  private static final int LAYOUT_ITEMVIDEOEDITRETOUCHFACE = 135;

  private static final int LAYOUT_ITEMVIDEOEDITRETOUCHPROGRESS = 136;

  private static final int LAYOUT_LAYOUTBEFOREAFTER = 137;

  private static final int LAYOUT_LAYOUTCAMERATAKENICKNAME = 138;

  private static final int LAYOUT_LAYOUTDEBUGTOP = 139;

  private static final int LAYOUT_LAYOUTEFFECTBEFOREAFTER = 140;

  private static final int LAYOUT_LAYOUTNETWORKFAIL = 141;

  private static final int LAYOUT_LOGINFRAGMENT = 142;

  private static final int LAYOUT_OPTIONEDITPHOTODSLRSLIDER = 143;

  private static final int LAYOUT_OPTIONEDITPHOTODSLRSTRENGTH = 144;

  private static final int LAYOUT_OPTIONEDITPHOTORETOUCHAUTOBLEMISH = 145;

  private static final int LAYOUT_OPTIONEDITPHOTORETOUCHAUTOSLIDE = 146;

  private static final int LAYOUT_OPTIONEDITPHOTOSKINRETOUCHBLEMISH = 147;

  private static final int LAYOUT_OPTIONEDITPHOTOSKINRETOUCHSLIDE = 148;

  private static final int LAYOUT_POPUPTOOLTIPDIALOGFRAGMENT = 149;

  private static final int LAYOUT_QUALITYMODESPLASH = 150;

  private static final int LAYOUT_RESHAPEPRESETMANAGEMENTFRAGMENT = 151;

  private static final int LAYOUT_RESHAPEPRESETRENAMEDIALOGFRAGMENT = 152;

  private static final int LAYOUT_SANFLOATINGBANNER = 153;

  /**
   * Keys 154, 155 and 156 cover san_guide_popup and its _image and _video variants. The base tag
   * does not match the variants, because the comparison is on the whole string.
   */
  private static final int LAYOUT_SANGUIDEPOPUP = 154;

  private static final int LAYOUT_SANGUIDEPOPUPIMAGE = 155;

  private static final int LAYOUT_SANGUIDEPOPUPVIDEO = 156;

  private static final int LAYOUT_SETTINGACCOUNTLAYOUT = 157;

  private static final int LAYOUT_SETTINGPERMISSIONLAYOUT = 158;

  private static final int LAYOUT_SETTINGSLANGUAGEACTIVITYLAYOUT = 159;

  private static final int LAYOUT_SETTINGSLANGUAGEITEMVIEW = 160;

  private static final int LAYOUT_SODAPROGRESSDIALOG = 161;

  private static final int LAYOUT_STORECONTENTENDFRAGMENT = 162;

  private static final int LAYOUT_STOREEFFECTTWODEPTHFRAGMENT = 163;

  /**
   * Key 164 is the view holder and key 163 the fragment for the store effect two-depth screens.
   * The pair at 165 and 166 does the same for filters.
   */
  private static final int LAYOUT_STOREEFFECTTWODEPTHVIEWHOLDER = 164;

  private static final int LAYOUT_STOREFILTERTWODEPTHFRAGMENT = 165;

  private static final int LAYOUT_STOREFILTERTWODEPTHVIEWHOLDER = 166;

  private static final int LAYOUT_STOREFRAGMENT = 167;

  private static final int LAYOUT_STORESHORTCUTPAGE = 168;

  private static final int LAYOUT_STUDIOFRAGMENT = 169;

  private static final int LAYOUT_STUDIOTABLAYOUT = 170;

  private static final int LAYOUT_STYLELISTITEM = 171;

  private static final int LAYOUT_SUBSCRIBEBOTTOMLAYOUT = 172;

  private static final int LAYOUT_SUBSCRIPTIONDIALOGFRAGMENT = 173;

  private static final int LAYOUT_SUBSCRIPTIONNEWUSERDIALOGFRAGMENT = 174;

  private static final int LAYOUT_SUBSCRIPTIONNEWUSERDIALOGPAGERITEMMAIN = 175;

  private static final int LAYOUT_SUBSCRIPTIONNEWUSERDIALOGPAGERITEMPRODUCTS = 176;

  private static final int LAYOUT_TOASTEDITTOOLTIP = 177;

  private static final int LAYOUT_TOASTERRORTOOLTIP = 178;

  private static final int LAYOUT_VIDEOCONTROLLERBARLAYOUT = 179;

  private static final int LAYOUT_VIEWEDITPHOTOFACEGUIDEBANNER = 180;

  private static final int LAYOUT_VIEWHOLDERSTUDIOHOTKEYWORD = 181;

  private static final int LAYOUT_VIEWHOLDERSTUDIORECENTSEARCH = 182;

  private static final int LAYOUT_VIPPOPUPPRODUCTLAYOUT = 183;

  private static final int LAYOUT_VIPSUBSCRIBINGFRAGMENT = 184;

  /**
   * The last key is 192, which equals the number of layouts. The SparseIntArray and HashMap below
   * are created with 185 as their initial capacity. That capacity is a starting size, not a limit,
   * so adding a layout only needs a new key, put, case and tag entry.
   */
  private static final int LAYOUT_WEBVIEWFRAGMENT = 185;

  private static final int LAYOUT_EDITENHANCELISTITEM = 186;

  private static final int LAYOUT_FRAGMENTQUALITYMODELRESOURCEDOWNLOADING = 187;

  private static final int LAYOUT_HDSKINMODESPLASH = 188;

  private static final int LAYOUT_HIGHQUALITYSUBSCRIPTIONLAYOUT = 189;

  private static final int LAYOUT_MAKEUPVERTICALOPTIONLAYOUT = 190;

  private static final int LAYOUT_VIDEOPROGRESSBARLAYOUT = 191;

  private static final int LAYOUT_VIPPOPUPFRAGMENT = 192;

  /**
   * Maps an R.layout value to its key from 1 to 192. SparseIntArray keeps its keys sorted and
   * finds them by binary search, so a lookup costs about log2(185), roughly 8 comparisons. It is
   * written only in the static block below, during class initialization, and only read afterwards.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(185);

  static {
    // Worked example: the R.layout value of activity_edit_photo is stored against 1, so
    // getDataBinder called with that layoutId reaches case LAYOUT_ACTIVITYEDITPHOTO.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_edit_photo, LAYOUT_ACTIVITYEDITPHOTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_qr_scanner, LAYOUT_ACTIVITYQRSCANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_studio, LAYOUT_ACTIVITYSTUDIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_studio_template_search, LAYOUT_ACTIVITYSTUDIOTEMPLATESEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.agree_viewer_activity_layout, LAYOUT_AGREEVIEWERACTIVITYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.beauty_manual_brush_size_list_layout, LAYOUT_BEAUTYMANUALBRUSHSIZELISTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.camera_background_color_option_layout, LAYOUT_CAMERABACKGROUNDCOLOROPTIONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.camera_grid_option_layout, LAYOUT_CAMERAGRIDOPTIONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.camera_take_confirm_video_layout, LAYOUT_CAMERATAKECONFIRMVIDEOLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.camera_take_top_iphone_layout, LAYOUT_CAMERATAKETOPIPHONELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.camera_vertical_menu_layout, LAYOUT_CAMERAVERTICALMENULAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_brush_size, LAYOUT_COMMONBRUSHSIZE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.debug_config_layout, LAYOUT_DEBUGCONFIGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_captured_image, LAYOUT_DIALOGCAPTUREDIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_edit_photo_ai_flash_free, LAYOUT_DIALOGEDITPHOTOAIFLASHFREE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_promotion_popup, LAYOUT_DIALOGPROMOTIONPOPUP);
    // The key 17 stored here is the value that the matching case label tests, so the put and the
    // label must use the same constant.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_qq_id_qr, LAYOUT_DIALOGQQIDQR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_ai_loading_popup, LAYOUT_EDITAILOADINGPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_body_beauty_list_item, LAYOUT_EDITBODYBEAUTYLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_common_category_list_item, LAYOUT_EDITCOMMONCATEGORYLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_manual_skin_category_list_item, LAYOUT_EDITMANUALSKINCATEGORYLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_video_beauty_touch_bottom_view_layout, LAYOUT_EDITVIDEOBEAUTYTOUCHBOTTOMVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.enhance_guide_dialog_fragment, LAYOUT_ENHANCEGUIDEDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ep_filter_bottom_view_layout, LAYOUT_EPFILTERBOTTOMVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ep_sticker_tooltip_layout, LAYOUT_EPSTICKERTOOLTIPLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ep_style_list_item, LAYOUT_EPSTYLELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.filter_list_view, LAYOUT_FILTERLISTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.formal_webview_activity_layout, LAYOUT_FORMALWEBVIEWACTIVITYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_camera_popup, LAYOUT_FRAGMENTCAMERAPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_camera_ui, LAYOUT_FRAGMENTCAMERAUI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_confirm, LAYOUT_FRAGMENTEDITCONFIRM);
    // fragment_edit_photo is stored against 32, the first of the fragment_edit_photo keys, which
    // run through 64.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo, LAYOUT_FRAGMENTEDITPHOTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_crop, LAYOUT_FRAGMENTEDITPHOTOCROP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_crop_rotate, LAYOUT_FRAGMENTEDITPHOTOCROPROTATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_crop_skew, LAYOUT_FRAGMENTEDITPHOTOCROPSKEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_filter_content, LAYOUT_FRAGMENTEDITPHOTOFILTERCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_filter_layer_eraser, LAYOUT_FRAGMENTEDITPHOTOFILTERLAYERERASER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_portrait_ai_face, LAYOUT_FRAGMENTEDITPHOTOPORTRAITAIFACE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_portrait_ai_flash, LAYOUT_FRAGMENTEDITPHOTOPORTRAITAIFLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_portrait_ai_flash_multi, LAYOUT_FRAGMENTEDITPHOTOPORTRAITAIFLASHMULTI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_portrait_ai_hair, LAYOUT_FRAGMENTEDITPHOTOPORTRAITAIHAIR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_portrait_ai_hair_brush, LAYOUT_FRAGMENTEDITPHOTOPORTRAITAIHAIRBRUSH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_portrait_body, LAYOUT_FRAGMENTEDITPHOTOPORTRAITBODY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_portrait_content, LAYOUT_FRAGMENTEDITPHOTOPORTRAITCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_portrait_faceangle, LAYOUT_FRAGMENTEDITPHOTOPORTRAITFACEANGLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_portrait_faceratio, LAYOUT_FRAGMENTEDITPHOTOPORTRAITFACERATIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_portrait_firm, LAYOUT_FRAGMENTEDITPHOTOPORTRAITFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_portrait_hdskin, LAYOUT_FRAGMENTEDITPHOTOPORTRAITHDSKIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_portrait_liquify, LAYOUT_FRAGMENTEDITPHOTOPORTRAITLIQUIFY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_portrait_makeup, LAYOUT_FRAGMENTEDITPHOTOPORTRAITMAKEUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_portrait_proportions, LAYOUT_FRAGMENTEDITPHOTOPORTRAITPROPORTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_portrait_reshape, LAYOUT_FRAGMENTEDITPHOTOPORTRAITRESHAPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_portrait_reshape3d, LAYOUT_FRAGMENTEDITPHOTOPORTRAITRESHAPE3D);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_portrait_retouch_auto, LAYOUT_FRAGMENTEDITPHOTOPORTRAITRETOUCHAUTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_portrait_skin_retouch, LAYOUT_FRAGMENTEDITPHOTOPORTRAITSKINRETOUCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_portrait_skin_tone, LAYOUT_FRAGMENTEDITPHOTOPORTRAITSKINTONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_style_content, LAYOUT_FRAGMENTEDITPHOTOSTYLECONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_tools_content, LAYOUT_FRAGMENTEDITPHOTOTOOLSCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_tools_crop, LAYOUT_FRAGMENTEDITPHOTOTOOLSCROP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_tools_dslr, LAYOUT_FRAGMENTEDITPHOTOTOOLSDSLR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_tools_enhance, LAYOUT_FRAGMENTEDITPHOTOTOOLSENHANCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_tools_generative_fill, LAYOUT_FRAGMENTEDITPHOTOTOOLSGENERATIVEFILL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_tools_remove, LAYOUT_FRAGMENTEDITPHOTOTOOLSREMOVE);
    // The entries for tools_remove (63) and tools_remove_only_local (64) are separate. Removing
    // one of them from the lookup leaves the other working.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_photo_tools_remove_only_local, LAYOUT_FRAGMENTEDITPHOTOTOOLSREMOVEONLYLOCAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_finish_splash, LAYOUT_FRAGMENTFINISHSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_gallery_camera_result, LAYOUT_FRAGMENTGALLERYCAMERARESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_scroll_content, LAYOUT_FRAGMENTSCROLLCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sensetime_model_downloading, LAYOUT_FRAGMENTSENSETIMEMODELDOWNLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_studio_collection, LAYOUT_FRAGMENTSTUDIOCOLLECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_studio_collection_list, LAYOUT_FRAGMENTSTUDIOCOLLECTIONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_studio_content_detail, LAYOUT_FRAGMENTSTUDIOCONTENTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_studio_contents, LAYOUT_FRAGMENTSTUDIOCONTENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_studio_template, LAYOUT_FRAGMENTSTUDIOTEMPLATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_studio_template_item, LAYOUT_FRAGMENTSTUDIOTEMPLATEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_studio_template_search, LAYOUT_FRAGMENTSTUDIOTEMPLATESEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_unlock_vip, LAYOUT_FRAGMENTUNLOCKVIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_video_edit_retouch, LAYOUT_FRAGMENTVIDEOEDITRETOUCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gallery_camera_launcher_fragment, LAYOUT_GALLERYCAMERALAUNCHERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gallery_camera_view_holder, LAYOUT_GALLERYCAMERAVIEWHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gallery_contents_item_view_holder, LAYOUT_GALLERYCONTENTSITEMVIEWHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gallery_contents_view_holder, LAYOUT_GALLERYCONTENTSVIEWHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gallery_end_video_edit_progress_layout, LAYOUT_GALLERYENDVIDEOEDITPROGRESSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gallery_list_tab_layout, LAYOUT_GALLERYLISTTABLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gallery_pick_scheme_guide_view_holder, LAYOUT_GALLERYPICKSCHEMEGUIDEVIEWHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gallery_view_layout, LAYOUT_GALLERYVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.guide_webview_dialog_fragment, LAYOUT_GUIDEWEBVIEWDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.indicator_under_line, LAYOUT_INDICATORUNDERLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iphone_mode_guide_popup, LAYOUT_IPHONEMODEGUIDEPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_color_option, LAYOUT_ITEMCOLOROPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_edit_feature_menu, LAYOUT_ITEMEDITFEATUREMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_edit_photo_ai_hair, LAYOUT_ITEMEDITPHOTOAIHAIR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_edit_photo_ai_hair_category, LAYOUT_ITEMEDITPHOTOAIHAIRCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_edit_photo_body, LAYOUT_ITEMEDITPHOTOBODY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_edit_photo_crop, LAYOUT_ITEMEDITPHOTOCROP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_edit_photo_dslr, LAYOUT_ITEMEDITPHOTODSLR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_edit_photo_enhance, LAYOUT_ITEMEDITPHOTOENHANCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_edit_photo_faceangle, LAYOUT_ITEMEDITPHOTOFACEANGLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_edit_photo_faceratio, LAYOUT_ITEMEDITPHOTOFACERATIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_edit_photo_feature_menu, LAYOUT_ITEMEDITPHOTOFEATUREMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_edit_photo_generative_fill, LAYOUT_ITEMEDITPHOTOGENERATIVEFILL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_edit_photo_layer_eraser, LAYOUT_ITEMEDITPHOTOLAYERERASER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_edit_photo_proportions, LAYOUT_ITEMEDITPHOTOPROPORTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_edit_photo_reshape, LAYOUT_ITEMEDITPHOTORESHAPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_edit_photo_reshape3d, LAYOUT_ITEMEDITPHOTORESHAPE3D);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_edit_photo_reshape_faceshape, LAYOUT_ITEMEDITPHOTORESHAPEFACESHAPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_edit_photo_reshape_faceshape_toggle, LAYOUT_ITEMEDITPHOTORESHAPEFACESHAPETOGGLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_edit_photo_retouch_auto, LAYOUT_ITEMEDITPHOTORETOUCHAUTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_edit_photo_skin_retouch, LAYOUT_ITEMEDITPHOTOSKINRETOUCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_edit_photo_skin_retouch_brush_size, LAYOUT_ITEMEDITPHOTOSKINRETOUCHBRUSHSIZE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_edit_photo_skin_tone, LAYOUT_ITEMEDITPHOTOSKINTONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_edit_portrait_anchor, LAYOUT_ITEMEDITPORTRAITANCHOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_edit_tab_menu, LAYOUT_ITEMEDITTABMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_store_banner, LAYOUT_ITEMSTOREBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_store_big_banner, LAYOUT_ITEMSTOREBIGBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_store_effect, LAYOUT_ITEMSTOREEFFECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_store_end_before_after_image, LAYOUT_ITEMSTOREENDBEFOREAFTERIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_store_end_effect_top, LAYOUT_ITEMSTOREENDEFFECTTOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_store_end_filter_top, LAYOUT_ITEMSTOREENDFILTERTOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_store_end_image, LAYOUT_ITEMSTOREENDIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_store_end_margin, LAYOUT_ITEMSTOREENDMARGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_store_end_sns, LAYOUT_ITEMSTOREENDSNS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_store_end_text, LAYOUT_ITEMSTOREENDTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_store_end_text_desc, LAYOUT_ITEMSTOREENDTEXTDESC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_store_end_video, LAYOUT_ITEMSTOREENDVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_store_filter, LAYOUT_ITEMSTOREFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_store_group_banner, LAYOUT_ITEMSTOREGROUPBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_store_group_big_banner, LAYOUT_ITEMSTOREGROUPBIGBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_store_group_button, LAYOUT_ITEMSTOREGROUPBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_store_group_effect, LAYOUT_ITEMSTOREGROUPEFFECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_store_group_filter, LAYOUT_ITEMSTOREGROUPFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_store_group_shortcut, LAYOUT_ITEMSTOREGROUPSHORTCUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_store_group_top_chart, LAYOUT_ITEMSTOREGROUPTOPCHART);
    // item_store_short_cut maps to 133. The group shortcut put above maps a different R.layout
    // value to 131.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_store_short_cut, LAYOUT_ITEMSTORESHORTCUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_store_top_chart, LAYOUT_ITEMSTORETOPCHART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_video_edit_retouch_face, LAYOUT_ITEMVIDEOEDITRETOUCHFACE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_video_edit_retouch_progress, LAYOUT_ITEMVIDEOEDITRETOUCHPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_before_after, LAYOUT_LAYOUTBEFOREAFTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_camera_take_nickname, LAYOUT_LAYOUTCAMERATAKENICKNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_debug_top, LAYOUT_LAYOUTDEBUGTOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_effect_before_after, LAYOUT_LAYOUTEFFECTBEFOREAFTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_network_fail, LAYOUT_LAYOUTNETWORKFAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_fragment, LAYOUT_LOGINFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.option_edit_photo_dslr_slider, LAYOUT_OPTIONEDITPHOTODSLRSLIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.option_edit_photo_dslr_strength, LAYOUT_OPTIONEDITPHOTODSLRSTRENGTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.option_edit_photo_retouch_auto_blemish, LAYOUT_OPTIONEDITPHOTORETOUCHAUTOBLEMISH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.option_edit_photo_retouch_auto_slide, LAYOUT_OPTIONEDITPHOTORETOUCHAUTOSLIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.option_edit_photo_skin_retouch_blemish, LAYOUT_OPTIONEDITPHOTOSKINRETOUCHBLEMISH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.option_edit_photo_skin_retouch_slide, LAYOUT_OPTIONEDITPHOTOSKINRETOUCHSLIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_tooltip_dialog_fragment, LAYOUT_POPUPTOOLTIPDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.quality_mode_splash, LAYOUT_QUALITYMODESPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.reshape_preset_management_fragment, LAYOUT_RESHAPEPRESETMANAGEMENTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.reshape_preset_rename_dialog_fragment, LAYOUT_RESHAPEPRESETRENAMEDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.san_floating_banner, LAYOUT_SANFLOATINGBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.san_guide_popup, LAYOUT_SANGUIDEPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.san_guide_popup_image, LAYOUT_SANGUIDEPOPUPIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.san_guide_popup_video, LAYOUT_SANGUIDEPOPUPVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_account_layout, LAYOUT_SETTINGACCOUNTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_permission_layout, LAYOUT_SETTINGPERMISSIONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_language_activity_layout, LAYOUT_SETTINGSLANGUAGEACTIVITYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_language_item_view, LAYOUT_SETTINGSLANGUAGEITEMVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.soda_progress_dialog, LAYOUT_SODAPROGRESSDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.store_content_end_fragment, LAYOUT_STORECONTENTENDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.store_effect_two_depth_fragment, LAYOUT_STOREEFFECTTWODEPTHFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.store_effect_two_depth_view_holder, LAYOUT_STOREEFFECTTWODEPTHVIEWHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.store_filter_two_depth_fragment, LAYOUT_STOREFILTERTWODEPTHFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.store_filter_two_depth_view_holder, LAYOUT_STOREFILTERTWODEPTHVIEWHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.store_fragment, LAYOUT_STOREFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.store_shortcut_page, LAYOUT_STORESHORTCUTPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.studio_fragment, LAYOUT_STUDIOFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.studio_tab_layout, LAYOUT_STUDIOTABLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.style_list_item, LAYOUT_STYLELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.subscribe_bottom_layout, LAYOUT_SUBSCRIBEBOTTOMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.subscription_dialog_fragment, LAYOUT_SUBSCRIPTIONDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.subscription_new_user_dialog_fragment, LAYOUT_SUBSCRIPTIONNEWUSERDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.subscription_new_user_dialog_pager_item_main, LAYOUT_SUBSCRIPTIONNEWUSERDIALOGPAGERITEMMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.subscription_new_user_dialog_pager_item_products, LAYOUT_SUBSCRIPTIONNEWUSERDIALOGPAGERITEMPRODUCTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toast_edit_tooltip, LAYOUT_TOASTEDITTOOLTIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toast_error_tooltip, LAYOUT_TOASTERRORTOOLTIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.video_controller_bar_layout, LAYOUT_VIDEOCONTROLLERBARLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_edit_photo_face_guide_banner, LAYOUT_VIEWEDITPHOTOFACEGUIDEBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_holder_studio_hot_keyword, LAYOUT_VIEWHOLDERSTUDIOHOTKEYWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_holder_studio_recent_search, LAYOUT_VIEWHOLDERSTUDIORECENTSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vip_popup_product_layout, LAYOUT_VIPPOPUPPRODUCTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vip_subscribing_fragment, LAYOUT_VIPSUBSCRIBINGFRAGMENT);
    // This is the 185th of 192 puts. Adding a layout needs a new put here, a new constant, a new
    // case in getDataBinder and a new tag entry in InnerLayoutIdLookup; if any of these is
    // missing, binding or tag lookup for that layout fails.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.web_view_fragment, LAYOUT_WEBVIEWFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_enhance_list_item, LAYOUT_EDITENHANCELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_quality_model_resource_downloading, LAYOUT_FRAGMENTQUALITYMODELRESOURCEDOWNLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hd_skin_mode_splash, LAYOUT_HDSKINMODESPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.high_quality_subscription_layout, LAYOUT_HIGHQUALITYSUBSCRIPTIONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.makeup_vertical_option_layout, LAYOUT_MAKEUPVERTICALOPTIONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.video_progress_bar_layout, LAYOUT_VIDEOPROGRESSBARLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vip_popup_fragment, LAYOUT_VIPPOPUPFRAGMENT);
  }

  /**
   * Builds the binding for one inflated root view. It translates layoutId into a key, requires a
   * non-null tag on the view, then lets the key's case check the exact tag before calling the
   * BindingImpl constructor. Unknown layoutIds return null. A mapped layout throws
   * RuntimeException if the view has no tag, or IllegalArgumentException if the tag is the wrong
   * one. A new binding object is created on every call and nothing is cached.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For an R.layout value not in the table, SparseIntArray.get returns its default of 0, and
    // that sends the call to the final null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // The test is greater than zero, not different from zero, so only the positive keys stored
    // above get through.
    if(localizedLayoutId > 0) {
      // The tag is read from the single root view passed in. Child views are not inspected here.
      final Object tag = view.getTag();
      // A missing tag is checked before the switch, so every mapped layout fails the same way,
      // with a RuntimeException, and the cases only have to handle tags that are present but
      // wrong.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every key from 1 to 192 has its own case that either returns or throws, so no mapped
      // layout ever leaves the switch normally.
      switch(localizedLayoutId) {
        // Key 1: the constructor runs only when the tag equals "layout/activity_edit_photo_0"
        // exactly. Any other non-null tag throws IllegalArgumentException, and its message
        // includes the tag's string form after "Received: ".
        case  LAYOUT_ACTIVITYEDITPHOTO: {
          // The literal is the receiver of equals, so even if the earlier null check were removed,
          // a null tag would compare false here instead of throwing NullPointerException.
          if ("layout/activity_edit_photo_0".equals(tag)) {
            // The component may be null. It is passed on unchanged, and the new binding attaches
            // to the view that was passed in.
            return new ActivityEditPhotoBindingImpl(component, view);
          }
          // Example message for a view tagged "x": "The tag for activity_edit_photo is invalid.
          // Received: x". It names the expected layout so a wrong inflation can be traced.
          throw new IllegalArgumentException("The tag for activity_edit_photo is invalid. Received: " + tag);
        }
        // Key 2: the tag must be the activity_qr_scanner string that InnerLayoutIdLookup also maps
        // back to this layout, so getLayoutId and this case agree on the same text.
        case  LAYOUT_ACTIVITYQRSCANNER: {
          if ("layout/activity_qr_scanner_0".equals(tag)) {
            return new ActivityQrScannerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_qr_scanner is invalid. Received: " + tag);
        }
        // Key 3: "layout/activity_studio_0" must match exactly. A tag from
        // activity_studio_template_search, key 4, starts with the same text but still fails here.
        case  LAYOUT_ACTIVITYSTUDIO: {
          if ("layout/activity_studio_0".equals(tag)) {
            return new ActivityStudioBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_studio is invalid. Received: " + tag);
        }
        // Key 4: the tag is checked in full, so the longer template search name cannot be mistaken
        // for key 3's tag, or the other way round.
        case  LAYOUT_ACTIVITYSTUDIOTEMPLATESEARCH: {
          if ("layout/activity_studio_template_search_0".equals(tag)) {
            return new ActivityStudioTemplateSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_studio_template_search is invalid. Received: " + tag);
        }
        // Key 5: the agree_viewer_activity_layout tag has to match character for character. Any
        // difference, including case, throws IllegalArgumentException.
        case  LAYOUT_AGREEVIEWERACTIVITYLAYOUT: {
          if ("layout/agree_viewer_activity_layout_0".equals(tag)) {
            return new AgreeViewerActivityLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for agree_viewer_activity_layout is invalid. Received: " + tag);
        }
        // Key 6: brush size list layout. Its tag differs from key 12's and key 109's, and each of
        // those keys builds its own binding class.
        case  LAYOUT_BEAUTYMANUALBRUSHSIZELISTLAYOUT: {
          if ("layout/beauty_manual_brush_size_list_layout_0".equals(tag)) {
            return new BeautyManualBrushSizeListLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for beauty_manual_brush_size_list_layout is invalid. Received: " + tag);
        }
        // Key 7: background color option layout. A view inflated from the grid option layout, key
        // 8, carries a different tag and fails here.
        case  LAYOUT_CAMERABACKGROUNDCOLOROPTIONLAYOUT: {
          if ("layout/camera_background_color_option_layout_0".equals(tag)) {
            return new CameraBackgroundColorOptionLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for camera_background_color_option_layout is invalid. Received: " + tag);
        }
        // Key 8: the grid option binding is built only for its own tag. The exception message
        // repeats the layout name to show which check failed.
        case  LAYOUT_CAMERAGRIDOPTIONLAYOUT: {
          if ("layout/camera_grid_option_layout_0".equals(tag)) {
            return new CameraGridOptionLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for camera_grid_option_layout is invalid. Received: " + tag);
        }
        // Key 9: the confirm video layout. The tag string and the InnerLayoutIdLookup entry must
        // both use the same layout name with "_0" appended.
        case  LAYOUT_CAMERATAKECONFIRMVIDEOLAYOUT: {
          if ("layout/camera_take_confirm_video_layout_0".equals(tag)) {
            return new CameraTakeConfirmVideoLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for camera_take_confirm_video_layout is invalid. Received: " + tag);
        }
        // Key 10: the same tag check as every other key. Only the exact tag for this layout builds
        // its binding.
        case  LAYOUT_CAMERATAKETOPIPHONELAYOUT: {
          if ("layout/camera_take_top_iphone_layout_0".equals(tag)) {
            return new CameraTakeTopIphoneLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for camera_take_top_iphone_layout is invalid. Received: " + tag);
        }
        // Key 11: vertical menu layout. A tag from any other camera layout, keys 7 to 10, is
        // rejected with the tag shown in the message.
        case  LAYOUT_CAMERAVERTICALMENULAYOUT: {
          if ("layout/camera_vertical_menu_layout_0".equals(tag)) {
            return new CameraVerticalMenuLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for camera_vertical_menu_layout is invalid. Received: " + tag);
        }
        // Key 12: common_brush_size. Its tag has no "layout" word in the middle, only the standard
        // "layout/" prefix and "_0" suffix.
        case  LAYOUT_COMMONBRUSHSIZE: {
          if ("layout/common_brush_size_0".equals(tag)) {
            return new CommonBrushSizeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_brush_size is invalid. Received: " + tag);
        }
        // Key 13: debug_config_layout is bound like every other layout here. Nothing in this
        // method checks the build type.
        case  LAYOUT_DEBUGCONFIGLAYOUT: {
          if ("layout/debug_config_layout_0".equals(tag)) {
            return new DebugConfigLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for debug_config_layout is invalid. Received: " + tag);
        }
        // Key 14: captured image dialog. Reaching this case already means the view had a tag, so
        // the only failure left is a mismatched string.
        case  LAYOUT_DIALOGCAPTUREDIMAGE: {
          if ("layout/dialog_captured_image_0".equals(tag)) {
            return new DialogCapturedImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_captured_image is invalid. Received: " + tag);
        }
        // Key 15: ai_flash_free dialog. It is separate from the ai_flash fragments at keys 39 and
        // 40, and each has its own tag.
        case  LAYOUT_DIALOGEDITPHOTOAIFLASHFREE: {
          if ("layout/dialog_edit_photo_ai_flash_free_0".equals(tag)) {
            return new DialogEditPhotoAiFlashFreeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_edit_photo_ai_flash_free is invalid. Received: " + tag);
        }
        // Key 16: promotion popup dialog. The exact tag is required, and the same string maps back
        // to this layout in getLayoutId.
        case  LAYOUT_DIALOGPROMOTIONPOPUP: {
          if ("layout/dialog_promotion_popup_0".equals(tag)) {
            return new DialogPromotionPopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_promotion_popup is invalid. Received: " + tag);
        }
        // Key 17: built only for its own tag. Any other tag throws, and the message includes the
        // tag received.
        case  LAYOUT_DIALOGQQIDQR: {
          if ("layout/dialog_qq_id_qr_0".equals(tag)) {
            return new DialogQqIdQrBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_qq_id_qr is invalid. Received: " + tag);
        }
        // Key 18: edit_ai_loading_popup. An unexpected tag throws IllegalArgumentException rather
        // than the RuntimeException used for a missing tag.
        case  LAYOUT_EDITAILOADINGPOPUP: {
          if ("layout/edit_ai_loading_popup_0".equals(tag)) {
            return new EditAiLoadingPopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_ai_loading_popup is invalid. Received: " + tag);
        }
        // Key 19: body beauty list item. It is a separate layout and tag from item_edit_photo_body
        // at key 93.
        case  LAYOUT_EDITBODYBEAUTYLISTITEM: {
          if ("layout/edit_body_beauty_list_item_0".equals(tag)) {
            return new EditBodyBeautyListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_body_beauty_list_item is invalid. Received: " + tag);
        }
        // Key 20: common category list item. Its tag cannot be confused with key 21's manual skin
        // category tag, because equality is on the whole string.
        case  LAYOUT_EDITCOMMONCATEGORYLISTITEM: {
          if ("layout/edit_common_category_list_item_0".equals(tag)) {
            return new EditCommonCategoryListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_common_category_list_item is invalid. Received: " + tag);
        }
        // Key 21: manual skin category list item. It shares the "_category_list_item" ending with
        // key 20 but has its own full tag.
        case  LAYOUT_EDITMANUALSKINCATEGORYLISTITEM: {
          if ("layout/edit_manual_skin_category_list_item_0".equals(tag)) {
            return new EditManualSkinCategoryListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_manual_skin_category_list_item is invalid. Received: " + tag);
        }
        // Key 22: video beauty touch bottom view layout. This is the longest "edit_" name, and its
        // tag must match in full, including "_0".
        case  LAYOUT_EDITVIDEOBEAUTYTOUCHBOTTOMVIEWLAYOUT: {
          if ("layout/edit_video_beauty_touch_bottom_view_layout_0".equals(tag)) {
            return new EditVideoBeautyTouchBottomViewLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_video_beauty_touch_bottom_view_layout is invalid. Received: " + tag);
        }
        // Key 23: enhance guide dialog fragment. It has its own binding class, separate from the
        // tools enhance fragment at key 61.
        case  LAYOUT_ENHANCEGUIDEDIALOGFRAGMENT: {
          if ("layout/enhance_guide_dialog_fragment_0".equals(tag)) {
            return new EnhanceGuideDialogFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for enhance_guide_dialog_fragment is invalid. Received: " + tag);
        }
        // Key 24: ep filter bottom view. Keys 24 to 26 share the "ep_" prefix, but each has a
        // separate tag and binding class.
        case  LAYOUT_EPFILTERBOTTOMVIEWLAYOUT: {
          if ("layout/ep_filter_bottom_view_layout_0".equals(tag)) {
            return new EpFilterBottomViewLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ep_filter_bottom_view_layout is invalid. Received: " + tag);
        }
        // Key 25: ep sticker tooltip layout. A tag from either other "ep_" layout fails with
        // IllegalArgumentException.
        case  LAYOUT_EPSTICKERTOOLTIPLAYOUT: {
          if ("layout/ep_sticker_tooltip_layout_0".equals(tag)) {
            return new EpStickerTooltipLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ep_sticker_tooltip_layout is invalid. Received: " + tag);
        }
        // Key 26: ep_style_list_item. It is separate from style_list_item at key 171, whose tag
        // has no "ep_" prefix.
        case  LAYOUT_EPSTYLELISTITEM: {
          if ("layout/ep_style_list_item_0".equals(tag)) {
            return new EpStyleListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ep_style_list_item is invalid. Received: " + tag);
        }
        // Key 27: filter_list_view. This is its only tag variant; no other suffix than "_0" is
        // accepted.
        case  LAYOUT_FILTERLISTVIEW: {
          if ("layout/filter_list_view_0".equals(tag)) {
            return new FilterListViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for filter_list_view is invalid. Received: " + tag);
        }
        // Key 28: formal webview activity layout. It is separate from
        // guide_webview_dialog_fragment (86) and web_view_fragment (185).
        case  LAYOUT_FORMALWEBVIEWACTIVITYLAYOUT: {
          if ("layout/formal_webview_activity_layout_0".equals(tag)) {
            return new FormalWebviewActivityLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for formal_webview_activity_layout is invalid. Received: " + tag);
        }
        // Key 29: camera popup fragment. A tag from the camera UI fragment, key 30, is rejected
        // here.
        case  LAYOUT_FRAGMENTCAMERAPOPUP: {
          if ("layout/fragment_camera_popup_0".equals(tag)) {
            return new FragmentCameraPopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_camera_popup is invalid. Received: " + tag);
        }
        // Key 30: camera UI fragment. Its binding is built only when the root tag names
        // fragment_camera_ui.
        case  LAYOUT_FRAGMENTCAMERAUI: {
          if ("layout/fragment_camera_ui_0".equals(tag)) {
            return new FragmentCameraUiBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_camera_ui is invalid. Received: " + tag);
        }
        // Key 31: edit confirm fragment. The same tag string is the HashMap key that getLayoutId
        // turns back into this layout.
        case  LAYOUT_FRAGMENTEDITCONFIRM: {
          if ("layout/fragment_edit_confirm_0".equals(tag)) {
            return new FragmentEditConfirmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_confirm is invalid. Received: " + tag);
        }
        // Key 32: base edit photo fragment. Its tag is a prefix of every tag from key 33 to 64,
        // which exact equality keeps apart.
        case  LAYOUT_FRAGMENTEDITPHOTO: {
          if ("layout/fragment_edit_photo_0".equals(tag)) {
            return new FragmentEditPhotoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo is invalid. Received: " + tag);
        }
        // Key 33: edit photo crop fragment. The rotate and skew layouts at keys 34 and 35 extend
        // this name and need their own tags.
        case  LAYOUT_FRAGMENTEDITPHOTOCROP: {
          if ("layout/fragment_edit_photo_crop_0".equals(tag)) {
            return new FragmentEditPhotoCropBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_crop is invalid. Received: " + tag);
        }
        // Key 34: crop rotate fragment. Only "layout/fragment_edit_photo_crop_rotate_0" passes,
        // not the plain crop tag.
        case  LAYOUT_FRAGMENTEDITPHOTOCROPROTATE: {
          if ("layout/fragment_edit_photo_crop_rotate_0".equals(tag)) {
            return new FragmentEditPhotoCropRotateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_crop_rotate is invalid. Received: " + tag);
        }
        // Key 35: crop skew fragment. Built only for its own tag; a rotate tag fails even though
        // the prefix is the same.
        case  LAYOUT_FRAGMENTEDITPHOTOCROPSKEW: {
          if ("layout/fragment_edit_photo_crop_skew_0".equals(tag)) {
            return new FragmentEditPhotoCropSkewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_crop_skew is invalid. Received: " + tag);
        }
        // Key 36: filter content fragment. It is separate from the layer eraser fragment at key
        // 37, which shares the "filter_" part of the name.
        case  LAYOUT_FRAGMENTEDITPHOTOFILTERCONTENT: {
          if ("layout/fragment_edit_photo_filter_content_0".equals(tag)) {
            return new FragmentEditPhotoFilterContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_filter_content is invalid. Received: " + tag);
        }
        // Key 37: filter layer eraser fragment. It has its own tag, separate from
        // item_edit_photo_layer_eraser at key 101.
        case  LAYOUT_FRAGMENTEDITPHOTOFILTERLAYERERASER: {
          if ("layout/fragment_edit_photo_filter_layer_eraser_0".equals(tag)) {
            return new FragmentEditPhotoFilterLayerEraserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_filter_layer_eraser is invalid. Received: " + tag);
        }
        // Key 38: portrait ai_face fragment. It is the first of the portrait keys, 38 to 56, each
        // checked on its own full tag.
        case  LAYOUT_FRAGMENTEDITPHOTOPORTRAITAIFACE: {
          if ("layout/fragment_edit_photo_portrait_ai_face_0".equals(tag)) {
            return new FragmentEditPhotoPortraitAiFaceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_portrait_ai_face is invalid. Received: " + tag);
        }
        // Key 39: portrait ai_flash fragment. Its tag is a prefix of key 40's multi tag, but
        // equality still rejects the longer one.
        case  LAYOUT_FRAGMENTEDITPHOTOPORTRAITAIFLASH: {
          if ("layout/fragment_edit_photo_portrait_ai_flash_0".equals(tag)) {
            return new FragmentEditPhotoPortraitAiFlashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_portrait_ai_flash is invalid. Received: " + tag);
        }
        // Key 40: ai_flash_multi fragment. It builds a different binding class from key 39,
        // although the names are close.
        case  LAYOUT_FRAGMENTEDITPHOTOPORTRAITAIFLASHMULTI: {
          if ("layout/fragment_edit_photo_portrait_ai_flash_multi_0".equals(tag)) {
            return new FragmentEditPhotoPortraitAiFlashMultiBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_portrait_ai_flash_multi is invalid. Received: " + tag);
        }
        // Key 41: portrait ai_hair fragment. The brush variant at key 42 carries a longer tag and
        // fails here.
        case  LAYOUT_FRAGMENTEDITPHOTOPORTRAITAIHAIR: {
          if ("layout/fragment_edit_photo_portrait_ai_hair_0".equals(tag)) {
            return new FragmentEditPhotoPortraitAiHairBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_portrait_ai_hair is invalid. Received: " + tag);
        }
        // Key 42: ai_hair_brush fragment. The exact tag is required; the plain ai_hair tag is not
        // accepted.
        case  LAYOUT_FRAGMENTEDITPHOTOPORTRAITAIHAIRBRUSH: {
          if ("layout/fragment_edit_photo_portrait_ai_hair_brush_0".equals(tag)) {
            return new FragmentEditPhotoPortraitAiHairBrushBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_portrait_ai_hair_brush is invalid. Received: " + tag);
        }
        // Key 43: portrait body fragment. It is separate from edit_body_beauty_list_item (19) and
        // item_edit_photo_body (93).
        case  LAYOUT_FRAGMENTEDITPHOTOPORTRAITBODY: {
          if ("layout/fragment_edit_photo_portrait_body_0".equals(tag)) {
            return new FragmentEditPhotoPortraitBodyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_portrait_body is invalid. Received: " + tag);
        }
        // Key 44: portrait content fragment. Its tag differs from the filter (36), style (57) and
        // tools (58) content tags.
        case  LAYOUT_FRAGMENTEDITPHOTOPORTRAITCONTENT: {
          if ("layout/fragment_edit_photo_portrait_content_0".equals(tag)) {
            return new FragmentEditPhotoPortraitContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_portrait_content is invalid. Received: " + tag);
        }
        // Key 45: faceangle fragment. Its item counterpart is key 97, with a different tag and
        // binding class.
        case  LAYOUT_FRAGMENTEDITPHOTOPORTRAITFACEANGLE: {
          if ("layout/fragment_edit_photo_portrait_faceangle_0".equals(tag)) {
            return new FragmentEditPhotoPortraitFaceangleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_portrait_faceangle is invalid. Received: " + tag);
        }
        // Key 46: faceratio fragment. Its item counterpart is key 98; the two tags differ in their
        // "fragment_" and "item_" starts.
        case  LAYOUT_FRAGMENTEDITPHOTOPORTRAITFACERATIO: {
          if ("layout/fragment_edit_photo_portrait_faceratio_0".equals(tag)) {
            return new FragmentEditPhotoPortraitFaceratioBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_portrait_faceratio is invalid. Received: " + tag);
        }
        // Key 47: portrait firm fragment. An unexpected tag is rejected, and the message names
        // fragment_edit_photo_portrait_firm.
        case  LAYOUT_FRAGMENTEDITPHOTOPORTRAITFIRM: {
          if ("layout/fragment_edit_photo_portrait_firm_0".equals(tag)) {
            return new FragmentEditPhotoPortraitFirmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_portrait_firm is invalid. Received: " + tag);
        }
        // Key 48: hdskin fragment. The whole tag string must match, so "hd_skin" spelled with an
        // underscore would not.
        case  LAYOUT_FRAGMENTEDITPHOTOPORTRAITHDSKIN: {
          if ("layout/fragment_edit_photo_portrait_hdskin_0".equals(tag)) {
            return new FragmentEditPhotoPortraitHdskinBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_portrait_hdskin is invalid. Received: " + tag);
        }
        // Key 49: liquify fragment. It is built only for its own tag, like every other portrait
        // layout.
        case  LAYOUT_FRAGMENTEDITPHOTOPORTRAITLIQUIFY: {
          if ("layout/fragment_edit_photo_portrait_liquify_0".equals(tag)) {
            return new FragmentEditPhotoPortraitLiquifyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_portrait_liquify is invalid. Received: " + tag);
        }
        // Key 50: makeup fragment. The tag is checked against the view passed in, not against any
        // child view.
        case  LAYOUT_FRAGMENTEDITPHOTOPORTRAITMAKEUP: {
          if ("layout/fragment_edit_photo_portrait_makeup_0".equals(tag)) {
            return new FragmentEditPhotoPortraitMakeupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_portrait_makeup is invalid. Received: " + tag);
        }
        // Key 51: portrait proportions fragment. Its item counterpart, key 102, has a separate
        // tag.
        case  LAYOUT_FRAGMENTEDITPHOTOPORTRAITPROPORTIONS: {
          if ("layout/fragment_edit_photo_portrait_proportions_0".equals(tag)) {
            return new FragmentEditPhotoPortraitProportionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_portrait_proportions is invalid. Received: " + tag);
        }
        // Key 52: portrait reshape fragment. A reshape3d tag, key 53, fails here despite the
        // shared prefix.
        case  LAYOUT_FRAGMENTEDITPHOTOPORTRAITRESHAPE: {
          if ("layout/fragment_edit_photo_portrait_reshape_0".equals(tag)) {
            return new FragmentEditPhotoPortraitReshapeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_portrait_reshape is invalid. Received: " + tag);
        }
        // Key 53: reshape3d fragment. "3d" follows "reshape" with no underscore, in the tag just
        // as in the layout name.
        case  LAYOUT_FRAGMENTEDITPHOTOPORTRAITRESHAPE3D: {
          if ("layout/fragment_edit_photo_portrait_reshape3d_0".equals(tag)) {
            return new FragmentEditPhotoPortraitReshape3dBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_portrait_reshape3d is invalid. Received: " + tag);
        }
        // Key 54: portrait retouch_auto fragment. Its item (107) and option layouts (145, 146)
        // each have their own tags.
        case  LAYOUT_FRAGMENTEDITPHOTOPORTRAITRETOUCHAUTO: {
          if ("layout/fragment_edit_photo_portrait_retouch_auto_0".equals(tag)) {
            return new FragmentEditPhotoPortraitRetouchAutoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_portrait_retouch_auto is invalid. Received: " + tag);
        }
        // Key 55: skin retouch fragment. It is separate from item 108, the brush size item 109 and
        // the option layouts 147 and 148.
        case  LAYOUT_FRAGMENTEDITPHOTOPORTRAITSKINRETOUCH: {
          if ("layout/fragment_edit_photo_portrait_skin_retouch_0".equals(tag)) {
            return new FragmentEditPhotoPortraitSkinRetouchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_portrait_skin_retouch is invalid. Received: " + tag);
        }
        // Key 56: skin tone fragment. It is the last portrait key, and item 110 pairs with it.
        case  LAYOUT_FRAGMENTEDITPHOTOPORTRAITSKINTONE: {
          if ("layout/fragment_edit_photo_portrait_skin_tone_0".equals(tag)) {
            return new FragmentEditPhotoPortraitSkinToneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_portrait_skin_tone is invalid. Received: " + tag);
        }
        // Key 57: style content fragment. Its binding class is built only for this exact content
        // tag.
        case  LAYOUT_FRAGMENTEDITPHOTOSTYLECONTENT: {
          if ("layout/fragment_edit_photo_style_content_0".equals(tag)) {
            return new FragmentEditPhotoStyleContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_style_content is invalid. Received: " + tag);
        }
        // Key 58: tools content fragment. It is the first of the tools keys, 58 to 64.
        case  LAYOUT_FRAGMENTEDITPHOTOTOOLSCONTENT: {
          if ("layout/fragment_edit_photo_tools_content_0".equals(tag)) {
            return new FragmentEditPhotoToolsContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_tools_content is invalid. Received: " + tag);
        }
        // Key 59: tools crop fragment. The tag contains "tools_crop", which separates it from the
        // plain crop fragment at key 33.
        case  LAYOUT_FRAGMENTEDITPHOTOTOOLSCROP: {
          if ("layout/fragment_edit_photo_tools_crop_0".equals(tag)) {
            return new FragmentEditPhotoToolsCropBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_tools_crop is invalid. Received: " + tag);
        }
        // Key 60: tools dslr fragment. Its item is key 95 and its option layouts are keys 143 and
        // 144.
        case  LAYOUT_FRAGMENTEDITPHOTOTOOLSDSLR: {
          if ("layout/fragment_edit_photo_tools_dslr_0".equals(tag)) {
            return new FragmentEditPhotoToolsDslrBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_tools_dslr is invalid. Received: " + tag);
        }
        // Key 61: tools enhance fragment. It is separate from enhance_guide_dialog_fragment (23)
        // and item_edit_photo_enhance (96).
        case  LAYOUT_FRAGMENTEDITPHOTOTOOLSENHANCE: {
          if ("layout/fragment_edit_photo_tools_enhance_0".equals(tag)) {
            return new FragmentEditPhotoToolsEnhanceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_tools_enhance is invalid. Received: " + tag);
        }
        // Key 62: generative fill fragment. Its item counterpart, key 100, has a separate tag.
        case  LAYOUT_FRAGMENTEDITPHOTOTOOLSGENERATIVEFILL: {
          if ("layout/fragment_edit_photo_tools_generative_fill_0".equals(tag)) {
            return new FragmentEditPhotoToolsGenerativeFillBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_tools_generative_fill is invalid. Received: " + tag);
        }
        // Key 63: tools remove fragment. Its tag is a prefix of key 64's, but the full comparison
        // rejects the longer one.
        case  LAYOUT_FRAGMENTEDITPHOTOTOOLSREMOVE: {
          if ("layout/fragment_edit_photo_tools_remove_0".equals(tag)) {
            return new FragmentEditPhotoToolsRemoveBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_tools_remove is invalid. Received: " + tag);
        }
        // Key 64: remove_only_local fragment. It needs its own longer tag; the plain remove tag
        // does not build this binding.
        case  LAYOUT_FRAGMENTEDITPHOTOTOOLSREMOVEONLYLOCAL: {
          if ("layout/fragment_edit_photo_tools_remove_only_local_0".equals(tag)) {
            return new FragmentEditPhotoToolsRemoveOnlyLocalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_photo_tools_remove_only_local is invalid. Received: " + tag);
        }
        // Key 65: finish splash fragment. It is separate from quality_mode_splash at key 150.
        case  LAYOUT_FRAGMENTFINISHSPLASH: {
          if ("layout/fragment_finish_splash_0".equals(tag)) {
            return new FragmentFinishSplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_finish_splash is invalid. Received: " + tag);
        }
        // Key 66: gallery camera result fragment. Its tag starts with "fragment_", unlike the
        // gallery_ layouts at keys 78 to 85.
        case  LAYOUT_FRAGMENTGALLERYCAMERARESULT: {
          if ("layout/fragment_gallery_camera_result_0".equals(tag)) {
            return new FragmentGalleryCameraResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_gallery_camera_result is invalid. Received: " + tag);
        }
        // Key 67: scroll content fragment. An unexpected tag throws IllegalArgumentException that
        // names fragment_scroll_content.
        case  LAYOUT_FRAGMENTSCROLLCONTENT: {
          if ("layout/fragment_scroll_content_0".equals(tag)) {
            return new FragmentScrollContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_scroll_content is invalid. Received: " + tag);
        }
        // Key 68: builds its binding for its exact tag only, in the same way as every other case.
        case  LAYOUT_FRAGMENTSENSETIMEMODELDOWNLOADING: {
          if ("layout/fragment_sensetime_model_downloading_0".equals(tag)) {
            return new FragmentSensetimeModelDownloadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sensetime_model_downloading is invalid. Received: " + tag);
        }
        // Key 69: studio collection fragment. The list variant at key 70 has a longer tag and
        // fails here.
        case  LAYOUT_FRAGMENTSTUDIOCOLLECTION: {
          if ("layout/fragment_studio_collection_0".equals(tag)) {
            return new FragmentStudioCollectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_studio_collection is invalid. Received: " + tag);
        }
        // Key 70: studio collection list fragment. The plain collection tag is not accepted for
        // this case.
        case  LAYOUT_FRAGMENTSTUDIOCOLLECTIONLIST: {
          if ("layout/fragment_studio_collection_list_0".equals(tag)) {
            return new FragmentStudioCollectionListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_studio_collection_list is invalid. Received: " + tag);
        }
        // Key 71: studio content detail fragment. It is separate from the studio contents fragment
        // at key 72.
        case  LAYOUT_FRAGMENTSTUDIOCONTENTDETAIL: {
          if ("layout/fragment_studio_content_detail_0".equals(tag)) {
            return new FragmentStudioContentDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_studio_content_detail is invalid. Received: " + tag);
        }
        // Key 72: studio contents fragment. "contents" is plural in this tag, and "content" would
        // not match.
        case  LAYOUT_FRAGMENTSTUDIOCONTENTS: {
          if ("layout/fragment_studio_contents_0".equals(tag)) {
            return new FragmentStudioContentsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_studio_contents is invalid. Received: " + tag);
        }
        // Key 73: studio template fragment. Its tag is a prefix of the item (74) and search (75)
        // tags, which equality still rejects.
        case  LAYOUT_FRAGMENTSTUDIOTEMPLATE: {
          if ("layout/fragment_studio_template_0".equals(tag)) {
            return new FragmentStudioTemplateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_studio_template is invalid. Received: " + tag);
        }
        // Key 74: studio template item fragment. It is built only when the tag ends in
        // "template_item_0".
        case  LAYOUT_FRAGMENTSTUDIOTEMPLATEITEM: {
          if ("layout/fragment_studio_template_item_0".equals(tag)) {
            return new FragmentStudioTemplateItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_studio_template_item is invalid. Received: " + tag);
        }
        // Key 75: template search fragment. It is separate from the activity layout at key 4 with
        // the same ending.
        case  LAYOUT_FRAGMENTSTUDIOTEMPLATESEARCH: {
          if ("layout/fragment_studio_template_search_0".equals(tag)) {
            return new FragmentStudioTemplateSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_studio_template_search is invalid. Received: " + tag);
        }
        // Key 76: unlock vip fragment. It is separate from vip_popup_product_layout (183) and
        // vip_subscribing_fragment (184).
        case  LAYOUT_FRAGMENTUNLOCKVIP: {
          if ("layout/fragment_unlock_vip_0".equals(tag)) {
            return new FragmentUnlockVipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_unlock_vip is invalid. Received: " + tag);
        }
        // Key 77: video edit retouch fragment. Its item layouts are keys 135 and 136.
        case  LAYOUT_FRAGMENTVIDEOEDITRETOUCH: {
          if ("layout/fragment_video_edit_retouch_0".equals(tag)) {
            return new FragmentVideoEditRetouchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_video_edit_retouch is invalid. Received: " + tag);
        }
        // Key 78: gallery camera launcher fragment. It is the first gallery_ key, and the gallery
        // keys run to 85.
        case  LAYOUT_GALLERYCAMERALAUNCHERFRAGMENT: {
          if ("layout/gallery_camera_launcher_fragment_0".equals(tag)) {
            return new GalleryCameraLauncherFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gallery_camera_launcher_fragment is invalid. Received: " + tag);
        }
        // Key 79: gallery camera view holder. It is separate from the launcher fragment at key 78,
        // and each has its own tag.
        case  LAYOUT_GALLERYCAMERAVIEWHOLDER: {
          if ("layout/gallery_camera_view_holder_0".equals(tag)) {
            return new GalleryCameraViewHolderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gallery_camera_view_holder is invalid. Received: " + tag);
        }
        // Key 80: contents item view holder. Its tag contains "_item_", which the key 81 tag does
        // not.
        case  LAYOUT_GALLERYCONTENTSITEMVIEWHOLDER: {
          if ("layout/gallery_contents_item_view_holder_0".equals(tag)) {
            return new GalleryContentsItemViewHolderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gallery_contents_item_view_holder is invalid. Received: " + tag);
        }
        // Key 81: contents view holder. The item view holder's tag, key 80, fails here.
        case  LAYOUT_GALLERYCONTENTSVIEWHOLDER: {
          if ("layout/gallery_contents_view_holder_0".equals(tag)) {
            return new GalleryContentsViewHolderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gallery_contents_view_holder is invalid. Received: " + tag);
        }
        // Key 82: gallery end video edit progress layout. It is separate from
        // item_video_edit_retouch_progress at key 136.
        case  LAYOUT_GALLERYENDVIDEOEDITPROGRESSLAYOUT: {
          if ("layout/gallery_end_video_edit_progress_layout_0".equals(tag)) {
            return new GalleryEndVideoEditProgressLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gallery_end_video_edit_progress_layout is invalid. Received: " + tag);
        }
        // Key 83: gallery list tab layout. It is separate from studio_tab_layout at key 170.
        case  LAYOUT_GALLERYLISTTABLAYOUT: {
          if ("layout/gallery_list_tab_layout_0".equals(tag)) {
            return new GalleryListTabLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gallery_list_tab_layout is invalid. Received: " + tag);
        }
        // Key 84: pick scheme guide view holder. The exact tag is required before its binding is
        // built.
        case  LAYOUT_GALLERYPICKSCHEMEGUIDEVIEWHOLDER: {
          if ("layout/gallery_pick_scheme_guide_view_holder_0".equals(tag)) {
            return new GalleryPickSchemeGuideViewHolderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gallery_pick_scheme_guide_view_holder is invalid. Received: " + tag);
        }
        // Key 85: gallery_view_layout. It is the last gallery_ key, and its tag is matched in
        // full.
        case  LAYOUT_GALLERYVIEWLAYOUT: {
          if ("layout/gallery_view_layout_0".equals(tag)) {
            return new GalleryViewLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gallery_view_layout is invalid. Received: " + tag);
        }
        // Key 86: guide webview dialog fragment. A tag from either of the other webview layouts,
        // 28 or 185, is rejected.
        case  LAYOUT_GUIDEWEBVIEWDIALOGFRAGMENT: {
          if ("layout/guide_webview_dialog_fragment_0".equals(tag)) {
            return new GuideWebviewDialogFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for guide_webview_dialog_fragment is invalid. Received: " + tag);
        }
        // Key 87: indicator_under_line. "under_line" is two words in the tag, matching the layout
        // name.
        case  LAYOUT_INDICATORUNDERLINE: {
          if ("layout/indicator_under_line_0".equals(tag)) {
            return new IndicatorUnderLineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for indicator_under_line is invalid. Received: " + tag);
        }
        // Key 88: builds its binding only for its own exact tag.
        case  LAYOUT_IPHONEMODEGUIDEPOPUP: {
          if ("layout/iphone_mode_guide_popup_0".equals(tag)) {
            return new IphoneModeGuidePopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iphone_mode_guide_popup is invalid. Received: " + tag);
        }
        // Key 89: item_color_option. It is the first of the item_ keys, which run from 89 to 136.
        case  LAYOUT_ITEMCOLOROPTION: {
          if ("layout/item_color_option_0".equals(tag)) {
            return new ItemColorOptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_color_option is invalid. Received: " + tag);
        }
        // Key 90: item_edit_feature_menu. Its tag has no "photo_" part, unlike key 99's.
        case  LAYOUT_ITEMEDITFEATUREMENU: {
          if ("layout/item_edit_feature_menu_0".equals(tag)) {
            return new ItemEditFeatureMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_edit_feature_menu is invalid. Received: " + tag);
        }
        // Key 91: ai hair item. Its tag is a prefix of the category item's tag at key 92, which is
        // rejected here.
        case  LAYOUT_ITEMEDITPHOTOAIHAIR: {
          if ("layout/item_edit_photo_ai_hair_0".equals(tag)) {
            return new ItemEditPhotoAiHairBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_edit_photo_ai_hair is invalid. Received: " + tag);
        }
        // Key 92: ai hair category item. It is built only for the longer "_category_0" tag.
        case  LAYOUT_ITEMEDITPHOTOAIHAIRCATEGORY: {
          if ("layout/item_edit_photo_ai_hair_category_0".equals(tag)) {
            return new ItemEditPhotoAiHairCategoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_edit_photo_ai_hair_category is invalid. Received: " + tag);
        }
        // Key 93: body item. It is separate from the portrait body fragment at key 43.
        case  LAYOUT_ITEMEDITPHOTOBODY: {
          if ("layout/item_edit_photo_body_0".equals(tag)) {
            return new ItemEditPhotoBodyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_edit_photo_body is invalid. Received: " + tag);
        }
        // Key 94: crop item. It is separate from the crop fragments at keys 33 and 59.
        case  LAYOUT_ITEMEDITPHOTOCROP: {
          if ("layout/item_edit_photo_crop_0".equals(tag)) {
            return new ItemEditPhotoCropBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_edit_photo_crop is invalid. Received: " + tag);
        }
        // Key 95: dslr item. Its tag uses "item_edit_photo_dslr", which the dslr fragment and
        // option tags do not equal.
        case  LAYOUT_ITEMEDITPHOTODSLR: {
          if ("layout/item_edit_photo_dslr_0".equals(tag)) {
            return new ItemEditPhotoDslrBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_edit_photo_dslr is invalid. Received: " + tag);
        }
        // Key 96: enhance item. Only its exact tag builds the binding; other enhance tags fail.
        case  LAYOUT_ITEMEDITPHOTOENHANCE: {
          if ("layout/item_edit_photo_enhance_0".equals(tag)) {
            return new ItemEditPhotoEnhanceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_edit_photo_enhance is invalid. Received: " + tag);
        }
        // Key 97: faceangle item. It pairs with fragment key 45, and each has its own tag.
        case  LAYOUT_ITEMEDITPHOTOFACEANGLE: {
          if ("layout/item_edit_photo_faceangle_0".equals(tag)) {
            return new ItemEditPhotoFaceangleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_edit_photo_faceangle is invalid. Received: " + tag);
        }
        // Key 98: faceratio item. It pairs with fragment key 46, and each has its own tag.
        case  LAYOUT_ITEMEDITPHOTOFACERATIO: {
          if ("layout/item_edit_photo_faceratio_0".equals(tag)) {
            return new ItemEditPhotoFaceratioBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_edit_photo_faceratio is invalid. Received: " + tag);
        }
        // Key 99: photo feature menu item. It is separate from the feature menu item at key 90.
        case  LAYOUT_ITEMEDITPHOTOFEATUREMENU: {
          if ("layout/item_edit_photo_feature_menu_0".equals(tag)) {
            return new ItemEditPhotoFeatureMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_edit_photo_feature_menu is invalid. Received: " + tag);
        }
        // Key 100: generative fill item. Its tag must match exactly, so the fragment tag at key 62
        // fails here.
        case  LAYOUT_ITEMEDITPHOTOGENERATIVEFILL: {
          if ("layout/item_edit_photo_generative_fill_0".equals(tag)) {
            return new ItemEditPhotoGenerativeFillBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_edit_photo_generative_fill is invalid. Received: " + tag);
        }
        // Key 101: layer eraser item. It is separate from the filter layer eraser fragment at key
        // 37.
        case  LAYOUT_ITEMEDITPHOTOLAYERERASER: {
          if ("layout/item_edit_photo_layer_eraser_0".equals(tag)) {
            return new ItemEditPhotoLayerEraserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_edit_photo_layer_eraser is invalid. Received: " + tag);
        }
        // Key 102: proportions item. It pairs with portrait fragment key 51.
        case  LAYOUT_ITEMEDITPHOTOPROPORTIONS: {
          if ("layout/item_edit_photo_proportions_0".equals(tag)) {
            return new ItemEditPhotoProportionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_edit_photo_proportions is invalid. Received: " + tag);
        }
        // Key 103: reshape item. Its tag is a prefix of the reshape3d (104), faceshape (105) and
        // toggle (106) tags; only the exact match passes.
        case  LAYOUT_ITEMEDITPHOTORESHAPE: {
          if ("layout/item_edit_photo_reshape_0".equals(tag)) {
            return new ItemEditPhotoReshapeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_edit_photo_reshape is invalid. Received: " + tag);
        }
        // Key 104: reshape3d item. It builds a different binding class from the plain reshape
        // item.
        case  LAYOUT_ITEMEDITPHOTORESHAPE3D: {
          if ("layout/item_edit_photo_reshape3d_0".equals(tag)) {
            return new ItemEditPhotoReshape3dBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_edit_photo_reshape3d is invalid. Received: " + tag);
        }
        // Key 105: faceshape item. The toggle item's longer tag, key 106, does not pass this
        // check.
        case  LAYOUT_ITEMEDITPHOTORESHAPEFACESHAPE: {
          if ("layout/item_edit_photo_reshape_faceshape_0".equals(tag)) {
            return new ItemEditPhotoReshapeFaceshapeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_edit_photo_reshape_faceshape is invalid. Received: " + tag);
        }
        // Key 106: faceshape toggle item. Only the full "_faceshape_toggle_0" tag builds it.
        case  LAYOUT_ITEMEDITPHOTORESHAPEFACESHAPETOGGLE: {
          if ("layout/item_edit_photo_reshape_faceshape_toggle_0".equals(tag)) {
            return new ItemEditPhotoReshapeFaceshapeToggleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_edit_photo_reshape_faceshape_toggle is invalid. Received: " + tag);
        }
        // Key 107: retouch_auto item. It is separate from the option layouts at 145 and 146 that
        // share the name.
        case  LAYOUT_ITEMEDITPHOTORETOUCHAUTO: {
          if ("layout/item_edit_photo_retouch_auto_0".equals(tag)) {
            return new ItemEditPhotoRetouchAutoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_edit_photo_retouch_auto is invalid. Received: " + tag);
        }
        // Key 108: skin retouch item. Its tag is a prefix of the brush size item's tag, and
        // equality rejects the longer one.
        case  LAYOUT_ITEMEDITPHOTOSKINRETOUCH: {
          if ("layout/item_edit_photo_skin_retouch_0".equals(tag)) {
            return new ItemEditPhotoSkinRetouchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_edit_photo_skin_retouch is invalid. Received: " + tag);
        }
        // Key 109: skin retouch brush size item. It is separate from keys 6 and 12, which also
        // concern brush size.
        case  LAYOUT_ITEMEDITPHOTOSKINRETOUCHBRUSHSIZE: {
          if ("layout/item_edit_photo_skin_retouch_brush_size_0".equals(tag)) {
            return new ItemEditPhotoSkinRetouchBrushSizeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_edit_photo_skin_retouch_brush_size is invalid. Received: " + tag);
        }
        // Key 110: skin tone item. It is the last item_edit_photo_ key.
        case  LAYOUT_ITEMEDITPHOTOSKINTONE: {
          if ("layout/item_edit_photo_skin_tone_0".equals(tag)) {
            return new ItemEditPhotoSkinToneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_edit_photo_skin_tone is invalid. Received: " + tag);
        }
        // Key 111: portrait anchor item. Its tag begins "item_edit_portrait_", not
        // "item_edit_photo_".
        case  LAYOUT_ITEMEDITPORTRAITANCHOR: {
          if ("layout/item_edit_portrait_anchor_0".equals(tag)) {
            return new ItemEditPortraitAnchorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_edit_portrait_anchor is invalid. Received: " + tag);
        }
        // Key 112: tab menu item. An unexpected tag throws with item_edit_tab_menu named in the
        // message.
        case  LAYOUT_ITEMEDITTABMENU: {
          if ("layout/item_edit_tab_menu_0".equals(tag)) {
            return new ItemEditTabMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_edit_tab_menu is invalid. Received: " + tag);
        }
        // Key 113: store banner item. Its tag is a prefix of none of the big or group banner tags,
        // and it is matched in full.
        case  LAYOUT_ITEMSTOREBANNER: {
          if ("layout/item_store_banner_0".equals(tag)) {
            return new ItemStoreBannerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_store_banner is invalid. Received: " + tag);
        }
        // Key 114: big banner item. It is separate from item_store_group_big_banner at key 127.
        case  LAYOUT_ITEMSTOREBIGBANNER: {
          if ("layout/item_store_big_banner_0".equals(tag)) {
            return new ItemStoreBigBannerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_store_big_banner is invalid. Received: " + tag);
        }
        // Key 115: store effect item. It is separate from the group effect item (129) and the
        // effect two-depth layouts (163, 164).
        case  LAYOUT_ITEMSTOREEFFECT: {
          if ("layout/item_store_effect_0".equals(tag)) {
            return new ItemStoreEffectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_store_effect is invalid. Received: " + tag);
        }
        // Key 116: end before/after image. Its tag is longer than item_store_end_image at key 119,
        // and the two never match each other.
        case  LAYOUT_ITEMSTOREENDBEFOREAFTERIMAGE: {
          if ("layout/item_store_end_before_after_image_0".equals(tag)) {
            return new ItemStoreEndBeforeAfterImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_store_end_before_after_image is invalid. Received: " + tag);
        }
        // Key 117: end effect top. It pairs with key 118, end filter top, and each has its own
        // tag.
        case  LAYOUT_ITEMSTOREENDEFFECTTOP: {
          if ("layout/item_store_end_effect_top_0".equals(tag)) {
            return new ItemStoreEndEffectTopBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_store_end_effect_top is invalid. Received: " + tag);
        }
        // Key 118: end filter top. The effect top tag is rejected here.
        case  LAYOUT_ITEMSTOREENDFILTERTOP: {
          if ("layout/item_store_end_filter_top_0".equals(tag)) {
            return new ItemStoreEndFilterTopBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_store_end_filter_top is invalid. Received: " + tag);
        }
        // Key 119: end image item. The before/after image tag, key 116, does not equal this one.
        case  LAYOUT_ITEMSTOREENDIMAGE: {
          if ("layout/item_store_end_image_0".equals(tag)) {
            return new ItemStoreEndImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_store_end_image is invalid. Received: " + tag);
        }
        // Key 120: end margin item. It builds its own binding class even though its layout name
        // suggests only spacing.
        case  LAYOUT_ITEMSTOREENDMARGIN: {
          if ("layout/item_store_end_margin_0".equals(tag)) {
            return new ItemStoreEndMarginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_store_end_margin is invalid. Received: " + tag);
        }
        // Key 121: end sns item. The tag must be lower-case exactly as written.
        case  LAYOUT_ITEMSTOREENDSNS: {
          if ("layout/item_store_end_sns_0".equals(tag)) {
            return new ItemStoreEndSnsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_store_end_sns is invalid. Received: " + tag);
        }
        // Key 122: end text item. Its tag is a prefix of the text desc tag at key 123, which fails
        // here.
        case  LAYOUT_ITEMSTOREENDTEXT: {
          if ("layout/item_store_end_text_0".equals(tag)) {
            return new ItemStoreEndTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_store_end_text is invalid. Received: " + tag);
        }
        // Key 123: end text desc item. Only "_text_desc_0" builds this binding.
        case  LAYOUT_ITEMSTOREENDTEXTDESC: {
          if ("layout/item_store_end_text_desc_0".equals(tag)) {
            return new ItemStoreEndTextDescBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_store_end_text_desc is invalid. Received: " + tag);
        }
        // Key 124: end video item. It is the last of the item_store_end_ keys, which start at 116.
        case  LAYOUT_ITEMSTOREENDVIDEO: {
          if ("layout/item_store_end_video_0".equals(tag)) {
            return new ItemStoreEndVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_store_end_video is invalid. Received: " + tag);
        }
        // Key 125: store filter item. It is separate from the group filter item (130) and the
        // filter two-depth layouts (165, 166).
        case  LAYOUT_ITEMSTOREFILTER: {
          if ("layout/item_store_filter_0".equals(tag)) {
            return new ItemStoreFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_store_filter is invalid. Received: " + tag);
        }
        // Key 126: group banner item. It is the first of the item_store_group_ keys, which run to
        // 132.
        case  LAYOUT_ITEMSTOREGROUPBANNER: {
          if ("layout/item_store_group_banner_0".equals(tag)) {
            return new ItemStoreGroupBannerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_store_group_banner is invalid. Received: " + tag);
        }
        // Key 127: group big banner item. Its tag adds "big_" to key 126's and is matched in full.
        case  LAYOUT_ITEMSTOREGROUPBIGBANNER: {
          if ("layout/item_store_group_big_banner_0".equals(tag)) {
            return new ItemStoreGroupBigBannerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_store_group_big_banner is invalid. Received: " + tag);
        }
        // Key 128: group button item. Only its exact tag builds the binding.
        case  LAYOUT_ITEMSTOREGROUPBUTTON: {
          if ("layout/item_store_group_button_0".equals(tag)) {
            return new ItemStoreGroupButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_store_group_button is invalid. Received: " + tag);
        }
        // Key 129: group effect item. The tag differs from item_store_effect's by the "group_"
        // part.
        case  LAYOUT_ITEMSTOREGROUPEFFECT: {
          if ("layout/item_store_group_effect_0".equals(tag)) {
            return new ItemStoreGroupEffectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_store_group_effect is invalid. Received: " + tag);
        }
        // Key 130: group filter item. The tag differs from item_store_filter's by the "group_"
        // part.
        case  LAYOUT_ITEMSTOREGROUPFILTER: {
          if ("layout/item_store_group_filter_0".equals(tag)) {
            return new ItemStoreGroupFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_store_group_filter is invalid. Received: " + tag);
        }
        // Key 131: group shortcut item, spelled "shortcut" with no underscore, unlike the item at
        // key 133.
        case  LAYOUT_ITEMSTOREGROUPSHORTCUT: {
          if ("layout/item_store_group_shortcut_0".equals(tag)) {
            return new ItemStoreGroupShortcutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_store_group_shortcut is invalid. Received: " + tag);
        }
        // Key 132: group top chart item. It is separate from item_store_top_chart at key 134.
        case  LAYOUT_ITEMSTOREGROUPTOPCHART: {
          if ("layout/item_store_group_top_chart_0".equals(tag)) {
            return new ItemStoreGroupTopChartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_store_group_top_chart is invalid. Received: " + tag);
        }
        // Key 133: store short_cut item. A tag spelled "shortcut" would fail this check.
        case  LAYOUT_ITEMSTORESHORTCUT: {
          if ("layout/item_store_short_cut_0".equals(tag)) {
            return new ItemStoreShortCutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_store_short_cut is invalid. Received: " + tag);
        }
        // Key 134: top chart item. Its tag has no "group_" part, which separates it from key 132.
        case  LAYOUT_ITEMSTORETOPCHART: {
          if ("layout/item_store_top_chart_0".equals(tag)) {
            return new ItemStoreTopChartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_store_top_chart is invalid. Received: " + tag);
        }
        // Key 135: video edit retouch face item. It pairs with the progress item at key 136.
        case  LAYOUT_ITEMVIDEOEDITRETOUCHFACE: {
          if ("layout/item_video_edit_retouch_face_0".equals(tag)) {
            return new ItemVideoEditRetouchFaceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_video_edit_retouch_face is invalid. Received: " + tag);
        }
        // Key 136: video edit retouch progress item. It is the last item_ key; the next keys start
        // with "layout_".
        case  LAYOUT_ITEMVIDEOEDITRETOUCHPROGRESS: {
          if ("layout/item_video_edit_retouch_progress_0".equals(tag)) {
            return new ItemVideoEditRetouchProgressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_video_edit_retouch_progress is invalid. Received: " + tag);
        }
        // Key 137: layout_before_after. Its tag therefore reads "layout/layout_before_after_0",
        // with the word "layout" twice.
        case  LAYOUT_LAYOUTBEFOREAFTER: {
          if ("layout/layout_before_after_0".equals(tag)) {
            return new LayoutBeforeAfterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_before_after is invalid. Received: " + tag);
        }
        // Key 138: camera take nickname layout. Like key 137, its tag repeats "layout".
        case  LAYOUT_LAYOUTCAMERATAKENICKNAME: {
          if ("layout/layout_camera_take_nickname_0".equals(tag)) {
            return new LayoutCameraTakeNicknameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_camera_take_nickname is invalid. Received: " + tag);
        }
        // Key 139: debug top layout. It binds the same way as the non-debug layouts.
        case  LAYOUT_LAYOUTDEBUGTOP: {
          if ("layout/layout_debug_top_0".equals(tag)) {
            return new LayoutDebugTopBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_debug_top is invalid. Received: " + tag);
        }
        // Key 140: effect before/after layout. It is separate from key 137, whose tag lacks
        // "effect_".
        case  LAYOUT_LAYOUTEFFECTBEFOREAFTER: {
          if ("layout/layout_effect_before_after_0".equals(tag)) {
            return new LayoutEffectBeforeAfterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_effect_before_after is invalid. Received: " + tag);
        }
        // Key 141: network fail layout. Its tag must match in full; a partial name does not
        // resolve.
        case  LAYOUT_LAYOUTNETWORKFAIL: {
          if ("layout/layout_network_fail_0".equals(tag)) {
            return new LayoutNetworkFailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_network_fail is invalid. Received: " + tag);
        }
        // Key 142: login fragment. An unexpected tag throws with login_fragment named in the
        // message.
        case  LAYOUT_LOGINFRAGMENT: {
          if ("layout/login_fragment_0".equals(tag)) {
            return new LoginFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for login_fragment is invalid. Received: " + tag);
        }
        // Key 143: dslr slider option. It pairs with the strength option at key 144, and each has
        // its own tag.
        case  LAYOUT_OPTIONEDITPHOTODSLRSLIDER: {
          if ("layout/option_edit_photo_dslr_slider_0".equals(tag)) {
            return new OptionEditPhotoDslrSliderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for option_edit_photo_dslr_slider is invalid. Received: " + tag);
        }
        // Key 144: dslr strength option. The slider tag is rejected here.
        case  LAYOUT_OPTIONEDITPHOTODSLRSTRENGTH: {
          if ("layout/option_edit_photo_dslr_strength_0".equals(tag)) {
            return new OptionEditPhotoDslrStrengthBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for option_edit_photo_dslr_strength is invalid. Received: " + tag);
        }
        // Key 145: retouch_auto blemish option. It is separate from the skin retouch blemish
        // option at key 147.
        case  LAYOUT_OPTIONEDITPHOTORETOUCHAUTOBLEMISH: {
          if ("layout/option_edit_photo_retouch_auto_blemish_0".equals(tag)) {
            return new OptionEditPhotoRetouchAutoBlemishBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for option_edit_photo_retouch_auto_blemish is invalid. Received: " + tag);
        }
        // Key 146: retouch_auto slide option. Its tag ends "_slide_0", not "_slider_0" as at key
        // 143.
        case  LAYOUT_OPTIONEDITPHOTORETOUCHAUTOSLIDE: {
          if ("layout/option_edit_photo_retouch_auto_slide_0".equals(tag)) {
            return new OptionEditPhotoRetouchAutoSlideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for option_edit_photo_retouch_auto_slide is invalid. Received: " + tag);
        }
        // Key 147: skin retouch blemish option. The retouch_auto blemish tag does not equal this
        // one.
        case  LAYOUT_OPTIONEDITPHOTOSKINRETOUCHBLEMISH: {
          if ("layout/option_edit_photo_skin_retouch_blemish_0".equals(tag)) {
            return new OptionEditPhotoSkinRetouchBlemishBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for option_edit_photo_skin_retouch_blemish is invalid. Received: " + tag);
        }
        // Key 148: skin retouch slide option. It is the last of the option_ keys, which start at
        // 143.
        case  LAYOUT_OPTIONEDITPHOTOSKINRETOUCHSLIDE: {
          if ("layout/option_edit_photo_skin_retouch_slide_0".equals(tag)) {
            return new OptionEditPhotoSkinRetouchSlideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for option_edit_photo_skin_retouch_slide is invalid. Received: " + tag);
        }
        // Key 149: popup tooltip dialog fragment. It is separate from the toast tooltips at 177
        // and 178 and the ep sticker tooltip at 25.
        case  LAYOUT_POPUPTOOLTIPDIALOGFRAGMENT: {
          if ("layout/popup_tooltip_dialog_fragment_0".equals(tag)) {
            return new PopupTooltipDialogFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popup_tooltip_dialog_fragment is invalid. Received: " + tag);
        }
        // Key 150: quality mode splash. It is separate from the finish splash fragment at key 65.
        case  LAYOUT_QUALITYMODESPLASH: {
          if ("layout/quality_mode_splash_0".equals(tag)) {
            return new QualityModeSplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for quality_mode_splash is invalid. Received: " + tag);
        }
        // Key 151: reshape preset management fragment. It pairs with the rename dialog at key 152.
        case  LAYOUT_RESHAPEPRESETMANAGEMENTFRAGMENT: {
          if ("layout/reshape_preset_management_fragment_0".equals(tag)) {
            return new ReshapePresetManagementFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for reshape_preset_management_fragment is invalid. Received: " + tag);
        }
        // Key 152: reshape preset rename dialog fragment. The management fragment's tag fails
        // here.
        case  LAYOUT_RESHAPEPRESETRENAMEDIALOGFRAGMENT: {
          if ("layout/reshape_preset_rename_dialog_fragment_0".equals(tag)) {
            return new ReshapePresetRenameDialogFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for reshape_preset_rename_dialog_fragment is invalid. Received: " + tag);
        }
        // Key 153: san floating banner. It is separate from the san guide popups at keys 154 to
        // 156.
        case  LAYOUT_SANFLOATINGBANNER: {
          if ("layout/san_floating_banner_0".equals(tag)) {
            return new SanFloatingBannerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for san_floating_banner is invalid. Received: " + tag);
        }
        // Key 154: san guide popup. The _image and _video tags extend this one and are rejected by
        // the exact comparison.
        case  LAYOUT_SANGUIDEPOPUP: {
          if ("layout/san_guide_popup_0".equals(tag)) {
            return new SanGuidePopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for san_guide_popup is invalid. Received: " + tag);
        }
        // Key 155: san guide popup image. It is built only for the "_image_0" tag.
        case  LAYOUT_SANGUIDEPOPUPIMAGE: {
          if ("layout/san_guide_popup_image_0".equals(tag)) {
            return new SanGuidePopupImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for san_guide_popup_image is invalid. Received: " + tag);
        }
        // Key 156: san guide popup video. It is built only for the "_video_0" tag.
        case  LAYOUT_SANGUIDEPOPUPVIDEO: {
          if ("layout/san_guide_popup_video_0".equals(tag)) {
            return new SanGuidePopupVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for san_guide_popup_video is invalid. Received: " + tag);
        }
        // Key 157: setting account layout. The name starts "setting_", singular, unlike keys 159
        // and 160.
        case  LAYOUT_SETTINGACCOUNTLAYOUT: {
          if ("layout/setting_account_layout_0".equals(tag)) {
            return new SettingAccountLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for setting_account_layout is invalid. Received: " + tag);
        }
        // Key 158: setting permission layout. It also uses the singular "setting_" form in its
        // tag.
        case  LAYOUT_SETTINGPERMISSIONLAYOUT: {
          if ("layout/setting_permission_layout_0".equals(tag)) {
            return new SettingPermissionLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for setting_permission_layout is invalid. Received: " + tag);
        }
        // Key 159: settings language activity layout. A tag spelled "setting_" would fail here.
        case  LAYOUT_SETTINGSLANGUAGEACTIVITYLAYOUT: {
          if ("layout/settings_language_activity_layout_0".equals(tag)) {
            return new SettingsLanguageActivityLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_language_activity_layout is invalid. Received: " + tag);
        }
        // Key 160: settings language item view. It is separate from the activity layout at key
        // 159.
        case  LAYOUT_SETTINGSLANGUAGEITEMVIEW: {
          if ("layout/settings_language_item_view_0".equals(tag)) {
            return new SettingsLanguageItemViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_language_item_view is invalid. Received: " + tag);
        }
        // Key 161: builds its binding for its exact tag only.
        case  LAYOUT_SODAPROGRESSDIALOG: {
          if ("layout/soda_progress_dialog_0".equals(tag)) {
            return new SodaProgressDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for soda_progress_dialog is invalid. Received: " + tag);
        }
        // Key 162: store content end fragment. It is separate from the item_store_end_ items at
        // keys 116 to 124.
        case  LAYOUT_STORECONTENTENDFRAGMENT: {
          if ("layout/store_content_end_fragment_0".equals(tag)) {
            return new StoreContentEndFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for store_content_end_fragment is invalid. Received: " + tag);
        }
        // Key 163: store effect two-depth fragment. The view holder tag, key 164, fails here.
        case  LAYOUT_STOREEFFECTTWODEPTHFRAGMENT: {
          if ("layout/store_effect_two_depth_fragment_0".equals(tag)) {
            return new StoreEffectTwoDepthFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for store_effect_two_depth_fragment is invalid. Received: " + tag);
        }
        // Key 164: store effect two-depth view holder. It builds a separate binding class from the
        // fragment at key 163.
        case  LAYOUT_STOREEFFECTTWODEPTHVIEWHOLDER: {
          if ("layout/store_effect_two_depth_view_holder_0".equals(tag)) {
            return new StoreEffectTwoDepthViewHolderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for store_effect_two_depth_view_holder is invalid. Received: " + tag);
        }
        // Key 165: store filter two-depth fragment. It mirrors key 163, with "filter" in place of
        // "effect".
        case  LAYOUT_STOREFILTERTWODEPTHFRAGMENT: {
          if ("layout/store_filter_two_depth_fragment_0".equals(tag)) {
            return new StoreFilterTwoDepthFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for store_filter_two_depth_fragment is invalid. Received: " + tag);
        }
        // Key 166: store filter two-depth view holder. It mirrors key 164.
        case  LAYOUT_STOREFILTERTWODEPTHVIEWHOLDER: {
          if ("layout/store_filter_two_depth_view_holder_0".equals(tag)) {
            return new StoreFilterTwoDepthViewHolderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for store_filter_two_depth_view_holder is invalid. Received: " + tag);
        }
        // Key 167: store_fragment. Its tag is short, and no longer store tag equals it.
        case  LAYOUT_STOREFRAGMENT: {
          if ("layout/store_fragment_0".equals(tag)) {
            return new StoreFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for store_fragment is invalid. Received: " + tag);
        }
        // Key 168: store shortcut page. It is separate from the shortcut items at keys 131 and
        // 133.
        case  LAYOUT_STORESHORTCUTPAGE: {
          if ("layout/store_shortcut_page_0".equals(tag)) {
            return new StoreShortcutPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for store_shortcut_page is invalid. Received: " + tag);
        }
        // Key 169: studio_fragment. It is separate from activity_studio (3) and the
        // fragment_studio_ keys 69 to 75.
        case  LAYOUT_STUDIOFRAGMENT: {
          if ("layout/studio_fragment_0".equals(tag)) {
            return new StudioFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for studio_fragment is invalid. Received: " + tag);
        }
        // Key 170: studio tab layout. It is separate from gallery_list_tab_layout at key 83.
        case  LAYOUT_STUDIOTABLAYOUT: {
          if ("layout/studio_tab_layout_0".equals(tag)) {
            return new StudioTabLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for studio_tab_layout is invalid. Received: " + tag);
        }
        // Key 171: style_list_item. The "ep_" variant at key 26 carries a different tag.
        case  LAYOUT_STYLELISTITEM: {
          if ("layout/style_list_item_0".equals(tag)) {
            return new StyleListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for style_list_item is invalid. Received: " + tag);
        }
        // Key 172: subscribe bottom layout. Its tag uses "subscribe_", not "subscription_".
        case  LAYOUT_SUBSCRIBEBOTTOMLAYOUT: {
          if ("layout/subscribe_bottom_layout_0".equals(tag)) {
            return new SubscribeBottomLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for subscribe_bottom_layout is invalid. Received: " + tag);
        }
        // Key 173: subscription dialog fragment. The new-user dialog tag at key 174 does not equal
        // this one.
        case  LAYOUT_SUBSCRIPTIONDIALOGFRAGMENT: {
          if ("layout/subscription_dialog_fragment_0".equals(tag)) {
            return new SubscriptionDialogFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for subscription_dialog_fragment is invalid. Received: " + tag);
        }
        // Key 174: new-user subscription dialog fragment. Its pager item layouts are keys 175 and
        // 176.
        case  LAYOUT_SUBSCRIPTIONNEWUSERDIALOGFRAGMENT: {
          if ("layout/subscription_new_user_dialog_fragment_0".equals(tag)) {
            return new SubscriptionNewUserDialogFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for subscription_new_user_dialog_fragment is invalid. Received: " + tag);
        }
        // Key 175: new-user dialog pager item main. It is separate from the products pager item at
        // key 176.
        case  LAYOUT_SUBSCRIPTIONNEWUSERDIALOGPAGERITEMMAIN: {
          if ("layout/subscription_new_user_dialog_pager_item_main_0".equals(tag)) {
            return new SubscriptionNewUserDialogPagerItemMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for subscription_new_user_dialog_pager_item_main is invalid. Received: " + tag);
        }
        // Key 176: new-user dialog pager item products. It is built only for its own tag.
        case  LAYOUT_SUBSCRIPTIONNEWUSERDIALOGPAGERITEMPRODUCTS: {
          if ("layout/subscription_new_user_dialog_pager_item_products_0".equals(tag)) {
            return new SubscriptionNewUserDialogPagerItemProductsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for subscription_new_user_dialog_pager_item_products is invalid. Received: " + tag);
        }
        // Key 177: edit tooltip toast. It pairs with the error tooltip toast at key 178.
        case  LAYOUT_TOASTEDITTOOLTIP: {
          if ("layout/toast_edit_tooltip_0".equals(tag)) {
            return new ToastEditTooltipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toast_edit_tooltip is invalid. Received: " + tag);
        }
        // Key 178: error tooltip toast. The edit tooltip tag is rejected here.
        case  LAYOUT_TOASTERRORTOOLTIP: {
          if ("layout/toast_error_tooltip_0".equals(tag)) {
            return new ToastErrorTooltipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toast_error_tooltip is invalid. Received: " + tag);
        }
        // Key 179: video controller bar layout. An unexpected tag throws, naming
        // video_controller_bar_layout.
        case  LAYOUT_VIDEOCONTROLLERBARLAYOUT: {
          if ("layout/video_controller_bar_layout_0".equals(tag)) {
            return new VideoControllerBarLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for video_controller_bar_layout is invalid. Received: " + tag);
        }
        // Key 180: face guide banner view. Its tag begins "view_edit_photo_", unlike the fragment
        // and item layouts.
        case  LAYOUT_VIEWEDITPHOTOFACEGUIDEBANNER: {
          if ("layout/view_edit_photo_face_guide_banner_0".equals(tag)) {
            return new ViewEditPhotoFaceGuideBannerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_edit_photo_face_guide_banner is invalid. Received: " + tag);
        }
        // Key 181: studio hot keyword view holder. It is separate from the recent search view
        // holder at key 182.
        case  LAYOUT_VIEWHOLDERSTUDIOHOTKEYWORD: {
          if ("layout/view_holder_studio_hot_keyword_0".equals(tag)) {
            return new ViewHolderStudioHotKeywordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_holder_studio_hot_keyword is invalid. Received: " + tag);
        }
        // Key 182: studio recent search view holder. The hot keyword tag fails here.
        case  LAYOUT_VIEWHOLDERSTUDIORECENTSEARCH: {
          if ("layout/view_holder_studio_recent_search_0".equals(tag)) {
            return new ViewHolderStudioRecentSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_holder_studio_recent_search is invalid. Received: " + tag);
        }
        // Key 183: vip popup product layout. It is separate from keys 76 and 184, which also
        // mention vip.
        case  LAYOUT_VIPPOPUPPRODUCTLAYOUT: {
          if ("layout/vip_popup_product_layout_0".equals(tag)) {
            return new VipPopupProductLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vip_popup_product_layout is invalid. Received: " + tag);
        }
        // Key 184: vip subscribing fragment. It is built only for its exact tag.
        case  LAYOUT_VIPSUBSCRIBINGFRAGMENT: {
          if ("layout/vip_subscribing_fragment_0".equals(tag)) {
            return new VipSubscribingFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vip_subscribing_fragment is invalid. Received: " + tag);
        }
        // Key 185: web_view_fragment. It is the last key, and it matches the capacities of 185
        // used for both tables.
        case  LAYOUT_WEBVIEWFRAGMENT: {
          if ("layout/web_view_fragment_0".equals(tag)) {
            return new WebViewFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for web_view_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_EDITENHANCELISTITEM: {
          if ("layout/edit_enhance_list_item_0".equals(tag)) {
            return new EditEnhanceListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_enhance_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTQUALITYMODELRESOURCEDOWNLOADING: {
          if ("layout/fragment_quality_model_resource_downloading_0".equals(tag)) {
            return new FragmentQualityModelResourceDownloadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_quality_model_resource_downloading is invalid. Received: " + tag);
        }
        case  LAYOUT_HDSKINMODESPLASH: {
          if ("layout/hd_skin_mode_splash_0".equals(tag)) {
            return new HdSkinModeSplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for hd_skin_mode_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_HIGHQUALITYSUBSCRIPTIONLAYOUT: {
          if ("layout/high_quality_subscription_layout_0".equals(tag)) {
            return new HighQualitySubscriptionLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for high_quality_subscription_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MAKEUPVERTICALOPTIONLAYOUT: {
          if ("layout/makeup_vertical_option_layout_0".equals(tag)) {
            return new MakeupVerticalOptionLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for makeup_vertical_option_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_VIDEOPROGRESSBARLAYOUT: {
          if ("layout/video_progress_bar_layout_0".equals(tag)) {
            return new VideoProgressBarLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for video_progress_bar_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_VIPPOPUPFRAGMENT: {
          if ("layout/vip_popup_fragment_0".equals(tag)) {
            return new VipPopupFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vip_popup_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId has no entry in INTERNAL_LAYOUT_ID_LOOKUP, because every mapped
    // key has a case that returns or throws.
    return null;
  }

  /**
   * Handles a layout made of several root views. Null or empty input returns null. For a mapped
   * layoutId, a first view without a tag throws RuntimeException. Every other input returns null,
   * because no key has a case in this overload.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Checked first, so that views[0] below never indexes an empty array or dereferences a null
    // array.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same lookup as the single-view overload: an unmapped id gives 0 and skips the tag check.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the remaining views are never inspected.
      final Object tag = views[0].getTag();
      // A missing tag on a mapped layout throws, just as in the single-view overload, before the
      // null return is reached.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Returned for both mapped and unmapped layouts once the tag check passes, so a tagged
    // multi-view layout gets no binding here.
    return null;
  }

  /**
   * Turns a view tag back into its R.layout value. For example, "layout/activity_edit_photo_0"
   * gives R.layout.activity_edit_photo. A null tag or any string not in the table gives 0,
   * including a layout name without the "_0" suffix.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returns before the HashMap is touched, so a null tag costs nothing and does not initialize
    // InnerLayoutIdLookup.
    if (tag == null) {
      return 0;
    }
    // The first access to sKeys runs InnerLayoutIdLookup's static initializer, under the JVM's
    // rules for class initialization, so the 185 entries are filled then rather than when this
    // mapper loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A missing key gives null from HashMap.get. It is mapped to 0 here, because unboxing null to
    // int would throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Looks up a name for a binding variable id. Only id 0 is known and gives "_all"; every other id
   * gets null from SparseArray.get.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The first call initializes InnerBrLookup, which fills its one entry at that point.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new list on each call, holding one new instance of the library's base adapters
   * DataBinderMapperImpl. Callers get their own list, and adding to it does not change later
   * results.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single mapper added next.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class for the variable-id table. Being abstract and having only static members, it is
   * never instantiated. Its static block runs only when convertBrIdToString first reads sKeys.
   */
  private abstract static class InnerBrLookup {
    /**
     * Capacity 1 matches the one entry put below. Lookups for ids other than 0 return null.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 is the only entry and maps to "_all", so convertBrIdToString(0) returns "_all".
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holder class for the tag-to-layout table. Its 185 entries are built the first time getLayoutId
   * needs them, not when DataBinderMapperImpl itself loads. Each key is a tag that some case in
   * getDataBinder also requires, so the two directions agree.
   */
  private abstract static class InnerLayoutIdLookup {
    /**
     * Keys are full tag strings, values are R.layout values. The 185 passed in is an initial
     * capacity, not a limit on entries.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(185);

    static {
      // Example: this entry lets getLayoutId("layout/activity_edit_photo_0") return the same
      // R.layout value that INTERNAL_LAYOUT_ID_LOOKUP maps to key 1.
      sKeys.put("layout/activity_edit_photo_0", R.layout.activity_edit_photo);
      sKeys.put("layout/activity_qr_scanner_0", R.layout.activity_qr_scanner);
      sKeys.put("layout/activity_studio_0", R.layout.activity_studio);
      sKeys.put("layout/activity_studio_template_search_0", R.layout.activity_studio_template_search);
      sKeys.put("layout/agree_viewer_activity_layout_0", R.layout.agree_viewer_activity_layout);
      sKeys.put("layout/beauty_manual_brush_size_list_layout_0", R.layout.beauty_manual_brush_size_list_layout);
      sKeys.put("layout/camera_background_color_option_layout_0", R.layout.camera_background_color_option_layout);
      sKeys.put("layout/camera_grid_option_layout_0", R.layout.camera_grid_option_layout);
      sKeys.put("layout/camera_take_confirm_video_layout_0", R.layout.camera_take_confirm_video_layout);
      sKeys.put("layout/camera_take_top_iphone_layout_0", R.layout.camera_take_top_iphone_layout);
      sKeys.put("layout/camera_vertical_menu_layout_0", R.layout.camera_vertical_menu_layout);
      // The common_brush_size entry pairs with key 12. Its string must equal the literal in that
      // case, or getLayoutId and getDataBinder would disagree on the tag.
      sKeys.put("layout/common_brush_size_0", R.layout.common_brush_size);
      sKeys.put("layout/debug_config_layout_0", R.layout.debug_config_layout);
      sKeys.put("layout/dialog_captured_image_0", R.layout.dialog_captured_image);
      sKeys.put("layout/dialog_edit_photo_ai_flash_free_0", R.layout.dialog_edit_photo_ai_flash_free);
      sKeys.put("layout/dialog_promotion_popup_0", R.layout.dialog_promotion_popup);
      sKeys.put("layout/dialog_qq_id_qr_0", R.layout.dialog_qq_id_qr);
      sKeys.put("layout/edit_ai_loading_popup_0", R.layout.edit_ai_loading_popup);
      sKeys.put("layout/edit_body_beauty_list_item_0", R.layout.edit_body_beauty_list_item);
      sKeys.put("layout/edit_common_category_list_item_0", R.layout.edit_common_category_list_item);
      sKeys.put("layout/edit_manual_skin_category_list_item_0", R.layout.edit_manual_skin_category_list_item);
      sKeys.put("layout/edit_video_beauty_touch_bottom_view_layout_0", R.layout.edit_video_beauty_touch_bottom_view_layout);
      sKeys.put("layout/enhance_guide_dialog_fragment_0", R.layout.enhance_guide_dialog_fragment);
      sKeys.put("layout/ep_filter_bottom_view_layout_0", R.layout.ep_filter_bottom_view_layout);
      sKeys.put("layout/ep_sticker_tooltip_layout_0", R.layout.ep_sticker_tooltip_layout);
      sKeys.put("layout/ep_style_list_item_0", R.layout.ep_style_list_item);
      sKeys.put("layout/filter_list_view_0", R.layout.filter_list_view);
      sKeys.put("layout/formal_webview_activity_layout_0", R.layout.formal_webview_activity_layout);
      sKeys.put("layout/fragment_camera_popup_0", R.layout.fragment_camera_popup);
      sKeys.put("layout/fragment_camera_ui_0", R.layout.fragment_camera_ui);
      sKeys.put("layout/fragment_edit_confirm_0", R.layout.fragment_edit_confirm);
      // The base edit photo tag is a prefix of the next 32 keys' tags. HashMap matches whole
      // strings, so each resolves to its own layout.
      sKeys.put("layout/fragment_edit_photo_0", R.layout.fragment_edit_photo);
      sKeys.put("layout/fragment_edit_photo_crop_0", R.layout.fragment_edit_photo_crop);
      sKeys.put("layout/fragment_edit_photo_crop_rotate_0", R.layout.fragment_edit_photo_crop_rotate);
      sKeys.put("layout/fragment_edit_photo_crop_skew_0", R.layout.fragment_edit_photo_crop_skew);
      sKeys.put("layout/fragment_edit_photo_filter_content_0", R.layout.fragment_edit_photo_filter_content);
      sKeys.put("layout/fragment_edit_photo_filter_layer_eraser_0", R.layout.fragment_edit_photo_filter_layer_eraser);
      sKeys.put("layout/fragment_edit_photo_portrait_ai_face_0", R.layout.fragment_edit_photo_portrait_ai_face);
      sKeys.put("layout/fragment_edit_photo_portrait_ai_flash_0", R.layout.fragment_edit_photo_portrait_ai_flash);
      sKeys.put("layout/fragment_edit_photo_portrait_ai_flash_multi_0", R.layout.fragment_edit_photo_portrait_ai_flash_multi);
      sKeys.put("layout/fragment_edit_photo_portrait_ai_hair_0", R.layout.fragment_edit_photo_portrait_ai_hair);
      sKeys.put("layout/fragment_edit_photo_portrait_ai_hair_brush_0", R.layout.fragment_edit_photo_portrait_ai_hair_brush);
      sKeys.put("layout/fragment_edit_photo_portrait_body_0", R.layout.fragment_edit_photo_portrait_body);
      sKeys.put("layout/fragment_edit_photo_portrait_content_0", R.layout.fragment_edit_photo_portrait_content);
      sKeys.put("layout/fragment_edit_photo_portrait_faceangle_0", R.layout.fragment_edit_photo_portrait_faceangle);
      sKeys.put("layout/fragment_edit_photo_portrait_faceratio_0", R.layout.fragment_edit_photo_portrait_faceratio);
      sKeys.put("layout/fragment_edit_photo_portrait_firm_0", R.layout.fragment_edit_photo_portrait_firm);
      sKeys.put("layout/fragment_edit_photo_portrait_hdskin_0", R.layout.fragment_edit_photo_portrait_hdskin);
      sKeys.put("layout/fragment_edit_photo_portrait_liquify_0", R.layout.fragment_edit_photo_portrait_liquify);
      sKeys.put("layout/fragment_edit_photo_portrait_makeup_0", R.layout.fragment_edit_photo_portrait_makeup);
      sKeys.put("layout/fragment_edit_photo_portrait_proportions_0", R.layout.fragment_edit_photo_portrait_proportions);
      sKeys.put("layout/fragment_edit_photo_portrait_reshape_0", R.layout.fragment_edit_photo_portrait_reshape);
      sKeys.put("layout/fragment_edit_photo_portrait_reshape3d_0", R.layout.fragment_edit_photo_portrait_reshape3d);
      sKeys.put("layout/fragment_edit_photo_portrait_retouch_auto_0", R.layout.fragment_edit_photo_portrait_retouch_auto);
      sKeys.put("layout/fragment_edit_photo_portrait_skin_retouch_0", R.layout.fragment_edit_photo_portrait_skin_retouch);
      sKeys.put("layout/fragment_edit_photo_portrait_skin_tone_0", R.layout.fragment_edit_photo_portrait_skin_tone);
      sKeys.put("layout/fragment_edit_photo_style_content_0", R.layout.fragment_edit_photo_style_content);
      sKeys.put("layout/fragment_edit_photo_tools_content_0", R.layout.fragment_edit_photo_tools_content);
      sKeys.put("layout/fragment_edit_photo_tools_crop_0", R.layout.fragment_edit_photo_tools_crop);
      sKeys.put("layout/fragment_edit_photo_tools_dslr_0", R.layout.fragment_edit_photo_tools_dslr);
      sKeys.put("layout/fragment_edit_photo_tools_enhance_0", R.layout.fragment_edit_photo_tools_enhance);
      sKeys.put("layout/fragment_edit_photo_tools_generative_fill_0", R.layout.fragment_edit_photo_tools_generative_fill);
      sKeys.put("layout/fragment_edit_photo_tools_remove_0", R.layout.fragment_edit_photo_tools_remove);
      sKeys.put("layout/fragment_edit_photo_tools_remove_only_local_0", R.layout.fragment_edit_photo_tools_remove_only_local);
      sKeys.put("layout/fragment_finish_splash_0", R.layout.fragment_finish_splash);
      sKeys.put("layout/fragment_gallery_camera_result_0", R.layout.fragment_gallery_camera_result);
      sKeys.put("layout/fragment_scroll_content_0", R.layout.fragment_scroll_content);
      sKeys.put("layout/fragment_sensetime_model_downloading_0", R.layout.fragment_sensetime_model_downloading);
      sKeys.put("layout/fragment_studio_collection_0", R.layout.fragment_studio_collection);
      sKeys.put("layout/fragment_studio_collection_list_0", R.layout.fragment_studio_collection_list);
      sKeys.put("layout/fragment_studio_content_detail_0", R.layout.fragment_studio_content_detail);
      sKeys.put("layout/fragment_studio_contents_0", R.layout.fragment_studio_contents);
      sKeys.put("layout/fragment_studio_template_0", R.layout.fragment_studio_template);
      sKeys.put("layout/fragment_studio_template_item_0", R.layout.fragment_studio_template_item);
      sKeys.put("layout/fragment_studio_template_search_0", R.layout.fragment_studio_template_search);
      sKeys.put("layout/fragment_unlock_vip_0", R.layout.fragment_unlock_vip);
      sKeys.put("layout/fragment_video_edit_retouch_0", R.layout.fragment_video_edit_retouch);
      sKeys.put("layout/gallery_camera_launcher_fragment_0", R.layout.gallery_camera_launcher_fragment);
      sKeys.put("layout/gallery_camera_view_holder_0", R.layout.gallery_camera_view_holder);
      sKeys.put("layout/gallery_contents_item_view_holder_0", R.layout.gallery_contents_item_view_holder);
      sKeys.put("layout/gallery_contents_view_holder_0", R.layout.gallery_contents_view_holder);
      sKeys.put("layout/gallery_end_video_edit_progress_layout_0", R.layout.gallery_end_video_edit_progress_layout);
      sKeys.put("layout/gallery_list_tab_layout_0", R.layout.gallery_list_tab_layout);
      sKeys.put("layout/gallery_pick_scheme_guide_view_holder_0", R.layout.gallery_pick_scheme_guide_view_holder);
      sKeys.put("layout/gallery_view_layout_0", R.layout.gallery_view_layout);
      sKeys.put("layout/guide_webview_dialog_fragment_0", R.layout.guide_webview_dialog_fragment);
      sKeys.put("layout/indicator_under_line_0", R.layout.indicator_under_line);
      sKeys.put("layout/iphone_mode_guide_popup_0", R.layout.iphone_mode_guide_popup);
      sKeys.put("layout/item_color_option_0", R.layout.item_color_option);
      sKeys.put("layout/item_edit_feature_menu_0", R.layout.item_edit_feature_menu);
      sKeys.put("layout/item_edit_photo_ai_hair_0", R.layout.item_edit_photo_ai_hair);
      sKeys.put("layout/item_edit_photo_ai_hair_category_0", R.layout.item_edit_photo_ai_hair_category);
      sKeys.put("layout/item_edit_photo_body_0", R.layout.item_edit_photo_body);
      sKeys.put("layout/item_edit_photo_crop_0", R.layout.item_edit_photo_crop);
      sKeys.put("layout/item_edit_photo_dslr_0", R.layout.item_edit_photo_dslr);
      sKeys.put("layout/item_edit_photo_enhance_0", R.layout.item_edit_photo_enhance);
      sKeys.put("layout/item_edit_photo_faceangle_0", R.layout.item_edit_photo_faceangle);
      sKeys.put("layout/item_edit_photo_faceratio_0", R.layout.item_edit_photo_faceratio);
      sKeys.put("layout/item_edit_photo_feature_menu_0", R.layout.item_edit_photo_feature_menu);
      sKeys.put("layout/item_edit_photo_generative_fill_0", R.layout.item_edit_photo_generative_fill);
      sKeys.put("layout/item_edit_photo_layer_eraser_0", R.layout.item_edit_photo_layer_eraser);
      sKeys.put("layout/item_edit_photo_proportions_0", R.layout.item_edit_photo_proportions);
      sKeys.put("layout/item_edit_photo_reshape_0", R.layout.item_edit_photo_reshape);
      // reshape3d has its own entry, and a lookup for the plain reshape tag never returns this
      // value.
      sKeys.put("layout/item_edit_photo_reshape3d_0", R.layout.item_edit_photo_reshape3d);
      sKeys.put("layout/item_edit_photo_reshape_faceshape_0", R.layout.item_edit_photo_reshape_faceshape);
      sKeys.put("layout/item_edit_photo_reshape_faceshape_toggle_0", R.layout.item_edit_photo_reshape_faceshape_toggle);
      sKeys.put("layout/item_edit_photo_retouch_auto_0", R.layout.item_edit_photo_retouch_auto);
      sKeys.put("layout/item_edit_photo_skin_retouch_0", R.layout.item_edit_photo_skin_retouch);
      sKeys.put("layout/item_edit_photo_skin_retouch_brush_size_0", R.layout.item_edit_photo_skin_retouch_brush_size);
      sKeys.put("layout/item_edit_photo_skin_tone_0", R.layout.item_edit_photo_skin_tone);
      sKeys.put("layout/item_edit_portrait_anchor_0", R.layout.item_edit_portrait_anchor);
      sKeys.put("layout/item_edit_tab_menu_0", R.layout.item_edit_tab_menu);
      sKeys.put("layout/item_store_banner_0", R.layout.item_store_banner);
      sKeys.put("layout/item_store_big_banner_0", R.layout.item_store_big_banner);
      sKeys.put("layout/item_store_effect_0", R.layout.item_store_effect);
      sKeys.put("layout/item_store_end_before_after_image_0", R.layout.item_store_end_before_after_image);
      sKeys.put("layout/item_store_end_effect_top_0", R.layout.item_store_end_effect_top);
      sKeys.put("layout/item_store_end_filter_top_0", R.layout.item_store_end_filter_top);
      sKeys.put("layout/item_store_end_image_0", R.layout.item_store_end_image);
      sKeys.put("layout/item_store_end_margin_0", R.layout.item_store_end_margin);
      sKeys.put("layout/item_store_end_sns_0", R.layout.item_store_end_sns);
      sKeys.put("layout/item_store_end_text_0", R.layout.item_store_end_text);
      sKeys.put("layout/item_store_end_text_desc_0", R.layout.item_store_end_text_desc);
      sKeys.put("layout/item_store_end_video_0", R.layout.item_store_end_video);
      sKeys.put("layout/item_store_filter_0", R.layout.item_store_filter);
      sKeys.put("layout/item_store_group_banner_0", R.layout.item_store_group_banner);
      sKeys.put("layout/item_store_group_big_banner_0", R.layout.item_store_group_big_banner);
      sKeys.put("layout/item_store_group_button_0", R.layout.item_store_group_button);
      sKeys.put("layout/item_store_group_effect_0", R.layout.item_store_group_effect);
      sKeys.put("layout/item_store_group_filter_0", R.layout.item_store_group_filter);
      sKeys.put("layout/item_store_group_shortcut_0", R.layout.item_store_group_shortcut);
      sKeys.put("layout/item_store_group_top_chart_0", R.layout.item_store_group_top_chart);
      // The key keeps "short_cut" with an underscore, matching both the layout name and the
      // literal checked in case LAYOUT_ITEMSTORESHORTCUT.
      sKeys.put("layout/item_store_short_cut_0", R.layout.item_store_short_cut);
      sKeys.put("layout/item_store_top_chart_0", R.layout.item_store_top_chart);
      sKeys.put("layout/item_video_edit_retouch_face_0", R.layout.item_video_edit_retouch_face);
      sKeys.put("layout/item_video_edit_retouch_progress_0", R.layout.item_video_edit_retouch_progress);
      // The tag repeats "layout", once as the standard prefix and once from the layout name, as in
      // case LAYOUT_LAYOUTBEFOREAFTER.
      sKeys.put("layout/layout_before_after_0", R.layout.layout_before_after);
      sKeys.put("layout/layout_camera_take_nickname_0", R.layout.layout_camera_take_nickname);
      sKeys.put("layout/layout_debug_top_0", R.layout.layout_debug_top);
      sKeys.put("layout/layout_effect_before_after_0", R.layout.layout_effect_before_after);
      sKeys.put("layout/layout_network_fail_0", R.layout.layout_network_fail);
      sKeys.put("layout/login_fragment_0", R.layout.login_fragment);
      sKeys.put("layout/option_edit_photo_dslr_slider_0", R.layout.option_edit_photo_dslr_slider);
      sKeys.put("layout/option_edit_photo_dslr_strength_0", R.layout.option_edit_photo_dslr_strength);
      sKeys.put("layout/option_edit_photo_retouch_auto_blemish_0", R.layout.option_edit_photo_retouch_auto_blemish);
      sKeys.put("layout/option_edit_photo_retouch_auto_slide_0", R.layout.option_edit_photo_retouch_auto_slide);
      sKeys.put("layout/option_edit_photo_skin_retouch_blemish_0", R.layout.option_edit_photo_skin_retouch_blemish);
      sKeys.put("layout/option_edit_photo_skin_retouch_slide_0", R.layout.option_edit_photo_skin_retouch_slide);
      sKeys.put("layout/popup_tooltip_dialog_fragment_0", R.layout.popup_tooltip_dialog_fragment);
      sKeys.put("layout/quality_mode_splash_0", R.layout.quality_mode_splash);
      sKeys.put("layout/reshape_preset_management_fragment_0", R.layout.reshape_preset_management_fragment);
      sKeys.put("layout/reshape_preset_rename_dialog_fragment_0", R.layout.reshape_preset_rename_dialog_fragment);
      sKeys.put("layout/san_floating_banner_0", R.layout.san_floating_banner);
      sKeys.put("layout/san_guide_popup_0", R.layout.san_guide_popup);
      sKeys.put("layout/san_guide_popup_image_0", R.layout.san_guide_popup_image);
      sKeys.put("layout/san_guide_popup_video_0", R.layout.san_guide_popup_video);
      sKeys.put("layout/setting_account_layout_0", R.layout.setting_account_layout);
      sKeys.put("layout/setting_permission_layout_0", R.layout.setting_permission_layout);
      sKeys.put("layout/settings_language_activity_layout_0", R.layout.settings_language_activity_layout);
      sKeys.put("layout/settings_language_item_view_0", R.layout.settings_language_item_view);
      sKeys.put("layout/soda_progress_dialog_0", R.layout.soda_progress_dialog);
      sKeys.put("layout/store_content_end_fragment_0", R.layout.store_content_end_fragment);
      sKeys.put("layout/store_effect_two_depth_fragment_0", R.layout.store_effect_two_depth_fragment);
      sKeys.put("layout/store_effect_two_depth_view_holder_0", R.layout.store_effect_two_depth_view_holder);
      sKeys.put("layout/store_filter_two_depth_fragment_0", R.layout.store_filter_two_depth_fragment);
      sKeys.put("layout/store_filter_two_depth_view_holder_0", R.layout.store_filter_two_depth_view_holder);
      sKeys.put("layout/store_fragment_0", R.layout.store_fragment);
      sKeys.put("layout/store_shortcut_page_0", R.layout.store_shortcut_page);
      sKeys.put("layout/studio_fragment_0", R.layout.studio_fragment);
      sKeys.put("layout/studio_tab_layout_0", R.layout.studio_tab_layout);
      sKeys.put("layout/style_list_item_0", R.layout.style_list_item);
      sKeys.put("layout/subscribe_bottom_layout_0", R.layout.subscribe_bottom_layout);
      sKeys.put("layout/subscription_dialog_fragment_0", R.layout.subscription_dialog_fragment);
      sKeys.put("layout/subscription_new_user_dialog_fragment_0", R.layout.subscription_new_user_dialog_fragment);
      sKeys.put("layout/subscription_new_user_dialog_pager_item_main_0", R.layout.subscription_new_user_dialog_pager_item_main);
      sKeys.put("layout/subscription_new_user_dialog_pager_item_products_0", R.layout.subscription_new_user_dialog_pager_item_products);
      sKeys.put("layout/toast_edit_tooltip_0", R.layout.toast_edit_tooltip);
      sKeys.put("layout/toast_error_tooltip_0", R.layout.toast_error_tooltip);
      sKeys.put("layout/video_controller_bar_layout_0", R.layout.video_controller_bar_layout);
      sKeys.put("layout/view_edit_photo_face_guide_banner_0", R.layout.view_edit_photo_face_guide_banner);
      sKeys.put("layout/view_holder_studio_hot_keyword_0", R.layout.view_holder_studio_hot_keyword);
      sKeys.put("layout/view_holder_studio_recent_search_0", R.layout.view_holder_studio_recent_search);
      sKeys.put("layout/vip_popup_product_layout_0", R.layout.vip_popup_product_layout);
      sKeys.put("layout/vip_subscribing_fragment_0", R.layout.vip_subscribing_fragment);
      // This is the last of 185 entries. A layout added to INTERNAL_LAYOUT_ID_LOOKUP without an
      // entry here binds normally, but getLayoutId returns 0 for its tag.
      sKeys.put("layout/web_view_fragment_0", R.layout.web_view_fragment);
      sKeys.put("layout/edit_enhance_list_item_0", R.layout.edit_enhance_list_item);
      sKeys.put("layout/fragment_quality_model_resource_downloading_0", R.layout.fragment_quality_model_resource_downloading);
      sKeys.put("layout/hd_skin_mode_splash_0", R.layout.hd_skin_mode_splash);
      sKeys.put("layout/high_quality_subscription_layout_0", R.layout.high_quality_subscription_layout);
      sKeys.put("layout/makeup_vertical_option_layout_0", R.layout.makeup_vertical_option_layout);
      sKeys.put("layout/video_progress_bar_layout_0", R.layout.video_progress_bar_layout);
      sKeys.put("layout/vip_popup_fragment_0", R.layout.vip_popup_fragment);
    }
  }
}
