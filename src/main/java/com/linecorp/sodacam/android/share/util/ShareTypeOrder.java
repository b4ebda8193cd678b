/*
 * Produces the default order of share targets for one content type. The list is picked first by
 * build flavor and then, for the global flavor, by whether the default locale's country is Japan.
 * Each private get…List helper appends a fixed sequence to the list it is given, while
 * getChinaShareTypeList and getGlobalShareTypeList create that list and choose which sequence
 * fills it. Every sequence ends with MORE, which ShareListCreator relies on when it inserts newly
 * installed targets at size() - 1. For any one content type, the Japan and non-Japan sequences
 * hold the same targets in different orders, so switching country changes order but not
 * membership.
 */
package com.linecorp.sodacam.android.share.util;

import com.linecorp.sodacam.android.share.type.ShareFileType;
import com.linecorp.sodacam.android.share.type.ShareType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ServiceType;

/**
 * Holds no state, so a fresh instance per call, as ShareListCreator creates, returns the same
 * sequence for the same flavor, locale and content type.
 */
public class ShareTypeOrder {

    /**
     * Japan photo order with 18 entries, led by LINE. It is the only Japan sequence with
     * LINECAMERA, and it includes both story targets but not MEIPAI. The helper appends without
     * clearing, so a non-empty argument would keep its old entries ahead of these.
     */
    private void getJapanPhotoShareList(ArrayList<ShareType> shareTypes) {
        shareTypes.add(ShareType.LINE);
        shareTypes.add(ShareType.TWITTER);
        shareTypes.add(ShareType.LINECAMERA);
        shareTypes.add(ShareType.MESSENGER);
        shareTypes.add(ShareType.FACEBOOK);
        shareTypes.add(ShareType.FACEBOOK_STORY);
        shareTypes.add(ShareType.KAKAOTALK);
        shareTypes.add(ShareType.WHATSAPP);
        shareTypes.add(ShareType.INSTAGRAM);
        shareTypes.add(ShareType.INSTAGRAM_STORY);
        shareTypes.add(ShareType.KAKAOSTORY);
        shareTypes.add(ShareType.MESSAGE);
        shareTypes.add(ShareType.WECHAT);
        shareTypes.add(ShareType.QQ_GLOBAL);
        shareTypes.add(ShareType.WECHAT_MOMENTS);
        shareTypes.add(ShareType.WEIBO);
        shareTypes.add(ShareType.QZONE);
        shareTypes.add(ShareType.MORE);
    }

    /**
     * Japan video order with 18 entries: the photo members with MEIPAI in place of LINECAMERA, and
     * TWITTER moved from second to sixth.
     */
    private void getJapanVideoShareList(ArrayList<ShareType> shareTypes) {
        shareTypes.add(ShareType.LINE);
        shareTypes.add(ShareType.MESSENGER);
        shareTypes.add(ShareType.FACEBOOK);
        shareTypes.add(ShareType.FACEBOOK_STORY);
        shareTypes.add(ShareType.KAKAOTALK);
        shareTypes.add(ShareType.TWITTER);
        shareTypes.add(ShareType.WHATSAPP);
        shareTypes.add(ShareType.KAKAOSTORY);
        shareTypes.add(ShareType.INSTAGRAM);
        shareTypes.add(ShareType.INSTAGRAM_STORY);
        shareTypes.add(ShareType.MESSAGE);
        shareTypes.add(ShareType.WECHAT);
        shareTypes.add(ShareType.WECHAT_MOMENTS);
        shareTypes.add(ShareType.QQ_GLOBAL);
        shareTypes.add(ShareType.WEIBO);
        shareTypes.add(ShareType.QZONE);
        shareTypes.add(ShareType.MEIPAI);
        shareTypes.add(ShareType.MORE);
    }

    /**
     * Japan GIF order with 10 entries and no FACEBOOK, TWITTER, INSTAGRAM or story targets, so
     * those can never reach the created list for GIFs.
     */
    private void getJapanGifShareList(ArrayList<ShareType> shareTypes) {
        shareTypes.add(ShareType.LINE);
        shareTypes.add(ShareType.MESSENGER);
        shareTypes.add(ShareType.KAKAOTALK);
        shareTypes.add(ShareType.MESSAGE);
        shareTypes.add(ShareType.WHATSAPP);
        shareTypes.add(ShareType.WECHAT);
        shareTypes.add(ShareType.QQ_GLOBAL);
        shareTypes.add(ShareType.QZONE);
        shareTypes.add(ShareType.WECHAT_MOMENTS);
        shareTypes.add(ShareType.MORE);

    }

    /**
     * Japan text order with 13 entries. It keeps FACEBOOK but not FACEBOOK_STORY and has no
     * INSTAGRAM, LINECAMERA or MEIPAI. ShareListCreator adds COPY_TEXT in front of whatever this
     * yields.
     */
    private void getJapanTextShareList(ArrayList<ShareType> shareTypes) {
        shareTypes.add(ShareType.LINE);
        shareTypes.add(ShareType.TWITTER);
        shareTypes.add(ShareType.MESSENGER);
        shareTypes.add(ShareType.FACEBOOK);
        shareTypes.add(ShareType.KAKAOTALK);
        shareTypes.add(ShareType.WHATSAPP);
        shareTypes.add(ShareType.KAKAOSTORY);
        shareTypes.add(ShareType.MESSAGE);
        shareTypes.add(ShareType.WECHAT);
        shareTypes.add(ShareType.QQ_GLOBAL);
        shareTypes.add(ShareType.WEIBO);
        shareTypes.add(ShareType.QZONE);
        shareTypes.add(ShareType.MORE);
    }

    /**
     * Non-Japan photo order: the same 18 targets as getJapanPhotoShareList, led by KAKAOTALK,
     * MESSENGER and KAKAOSTORY, with LINE in fourth place.
     */
    private void getOtherPhotoShareList(ArrayList<ShareType> types) {

        types.add(ShareType.KAKAOTALK);
        types.add(ShareType.MESSENGER);
        types.add(ShareType.KAKAOSTORY);
        types.add(ShareType.LINE);
        types.add(ShareType.FACEBOOK);
        types.add(ShareType.FACEBOOK_STORY);
        types.add(ShareType.LINECAMERA);
        types.add(ShareType.WHATSAPP);
        types.add(ShareType.TWITTER);
        types.add(ShareType.INSTAGRAM);
        types.add(ShareType.INSTAGRAM_STORY);
        types.add(ShareType.MESSAGE);
        types.add(ShareType.WECHAT);
        types.add(ShareType.QQ_GLOBAL);
        types.add(ShareType.WECHAT_MOMENTS);
        types.add(ShareType.WEIBO);
        types.add(ShareType.QZONE);
        types.add(ShareType.MORE);
    }

    /**
     * Non-Japan video order: the same 18 members as the Japan video list, led by KAKAOTALK and
     * keeping MEIPAI just before MORE.
     */
    private void getOtherVideoShareList(ArrayList<ShareType> types) {

        types.add(ShareType.KAKAOTALK);
        types.add(ShareType.MESSENGER);
        types.add(ShareType.KAKAOSTORY);
        types.add(ShareType.FACEBOOK);
        types.add(ShareType.FACEBOOK_STORY);
        types.add(ShareType.LINE);
        types.add(ShareType.TWITTER);
        types.add(ShareType.WHATSAPP);
        types.add(ShareType.INSTAGRAM);
        types.add(ShareType.INSTAGRAM_STORY);
        types.add(ShareType.MESSAGE);
        types.add(ShareType.WECHAT);
        types.add(ShareType.WECHAT_MOMENTS);
        types.add(ShareType.QQ_GLOBAL);
        types.add(ShareType.WEIBO);
        types.add(ShareType.QZONE);
        types.add(ShareType.MEIPAI);
        types.add(ShareType.MORE);
    }

    /**
     * Non-Japan GIF order: the same 10 targets as the Japan GIF list, with KAKAOTALK ahead of LINE
     * at the front.
     */
    private void getOtherGifShareList(ArrayList<ShareType> types) {

        types.add(ShareType.KAKAOTALK);
        types.add(ShareType.LINE);
        types.add(ShareType.MESSENGER);
        types.add(ShareType.WHATSAPP);
        types.add(ShareType.MESSAGE);
        types.add(ShareType.WECHAT);
        types.add(ShareType.QQ_GLOBAL);
        types.add(ShareType.QZONE);
        types.add(ShareType.WECHAT_MOMENTS);
        types.add(ShareType.MORE);
    }

    /**
     * Non-Japan text order: the same 13 targets as the Japan text list, led by KAKAOTALK.
     */
    private void getOtherTextShareList(ArrayList<ShareType> types) {

        types.add(ShareType.KAKAOTALK);
        types.add(ShareType.MESSENGER);
        types.add(ShareType.KAKAOSTORY);
        types.add(ShareType.LINE);
        types.add(ShareType.FACEBOOK);
        types.add(ShareType.WHATSAPP);
        types.add(ShareType.TWITTER);
        types.add(ShareType.MESSAGE);
        types.add(ShareType.WECHAT);
        types.add(ShareType.QQ_GLOBAL);
        types.add(ShareType.WEIBO);
        types.add(ShareType.QZONE);
        types.add(ShareType.MORE);
    }

    /**
     * China flavor sequences are built inline rather than through helpers, and no locale check
     * happens here. Each starts with WECHAT and uses QQ_CHINA where the global sequences use
     * QQ_GLOBAL. Otherwise it has the same members as the global sequence for that content type.
     */
    private List<ShareType> getChinaShareTypeList(ShareFileType shareFileType) {
        final ArrayList<ShareType> shareListTypes = new ArrayList<>();

        // Sizes match the global sequences: 18 for PHOTO and VIDEO, 10 for GIF and 13 for TEXT.
        switch (shareFileType) {
            case PHOTO:
                shareListTypes.add(ShareType.WECHAT);
                shareListTypes.add(ShareType.QQ_CHINA);
                shareListTypes.add(ShareType.WECHAT_MOMENTS);
                shareListTypes.add(ShareType.WEIBO);
                shareListTypes.add(ShareType.QZONE);
                shareListTypes.add(ShareType.MESSAGE);
                shareListTypes.add(ShareType.KAKAOTALK);
                shareListTypes.add(ShareType.MESSENGER);
                shareListTypes.add(ShareType.KAKAOSTORY);
                shareListTypes.add(ShareType.LINE);
                shareListTypes.add(ShareType.FACEBOOK);
                shareListTypes.add(ShareType.FACEBOOK_STORY);
                shareListTypes.add(ShareType.LINECAMERA);
                shareListTypes.add(ShareType.WHATSAPP);
                shareListTypes.add(ShareType.TWITTER);
                shareListTypes.add(ShareType.INSTAGRAM);
                shareListTypes.add(ShareType.INSTAGRAM_STORY);
                shareListTypes.add(ShareType.MORE);
                break;
            case VIDEO:
                shareListTypes.add(ShareType.WECHAT);
                shareListTypes.add(ShareType.WECHAT_MOMENTS);
                shareListTypes.add(ShareType.QQ_CHINA);
                shareListTypes.add(ShareType.WEIBO);
                shareListTypes.add(ShareType.QZONE);
                shareListTypes.add(ShareType.MEIPAI);
                shareListTypes.add(ShareType.MESSAGE);
                shareListTypes.add(ShareType.KAKAOTALK);
                shareListTypes.add(ShareType.MESSENGER);
                shareListTypes.add(ShareType.KAKAOSTORY);
                shareListTypes.add(ShareType.FACEBOOK);
                shareListTypes.add(ShareType.FACEBOOK_STORY);
                shareListTypes.add(ShareType.LINE);
                shareListTypes.add(ShareType.TWITTER);
                shareListTypes.add(ShareType.WHATSAPP);
                shareListTypes.add(ShareType.INSTAGRAM);
                shareListTypes.add(ShareType.INSTAGRAM_STORY);
                shareListTypes.add(ShareType.MORE);
                break;
            case GIF:
                shareListTypes.add(ShareType.WECHAT);
                shareListTypes.add(ShareType.QQ_CHINA);
                shareListTypes.add(ShareType.QZONE);
                shareListTypes.add(ShareType.WECHAT_MOMENTS);
                shareListTypes.add(ShareType.MESSAGE);
                shareListTypes.add(ShareType.KAKAOTALK);
                shareListTypes.add(ShareType.LINE);
                shareListTypes.add(ShareType.MESSENGER);
                shareListTypes.add(ShareType.WHATSAPP);
                shareListTypes.add(ShareType.MORE);
                break;
            // TEXT shares its branch with default, so a content type added to ShareFileType
            // without its own case here gets the text order.
            case TEXT:
            default:
                shareListTypes.add(ShareType.WECHAT);
                shareListTypes.add(ShareType.QQ_CHINA);
                shareListTypes.add(ShareType.WEIBO);
                shareListTypes.add(ShareType.QZONE);
                shareListTypes.add(ShareType.MESSAGE);
                shareListTypes.add(ShareType.KAKAOTALK);
                shareListTypes.add(ShareType.MESSENGER);
                shareListTypes.add(ShareType.KAKAOSTORY);
                shareListTypes.add(ShareType.LINE);
                shareListTypes.add(ShareType.FACEBOOK);
                shareListTypes.add(ShareType.WHATSAPP);
                shareListTypes.add(ShareType.TWITTER);
                shareListTypes.add(ShareType.MORE);
        }

        return shareListTypes;
    }


    private List<ShareType> getGlobalShareTypeList(ShareFileType shareFileType) {
        final ArrayList<ShareType> shareListTypes = new ArrayList<>();
        // Only the country part of the default locale counts. ja_JP and en_JP both select the
        // Japan sequences, while a bare ja locale has an empty country and gets the non-Japan
        // ones.
        String country = Locale.getDefault().getCountry();

        if (Locale.JAPAN.getCountry().equals(country)) {
            switch (shareFileType) {
                case VIDEO:
                    getJapanVideoShareList(shareListTypes);
                    break;
                case GIF:
                    getJapanGifShareList(shareListTypes);
                    break;
                case PHOTO:
                    getJapanPhotoShareList(shareListTypes);
                    break;
                // As in the China switch, TEXT and any value without its own case fall through to
                // the text sequence.
                case TEXT:
                default:
                    getJapanTextShareList(shareListTypes);
            }
        } else {
            switch (shareFileType) {
                case VIDEO:
                    getOtherVideoShareList(shareListTypes);
                    break;
                case GIF:
                    getOtherGifShareList(shareListTypes);
                    break;
                case PHOTO:
                    getOtherPhotoShareList(shareListTypes);
                    break;
                case TEXT:
                default:
                    getOtherTextShareList(shareListTypes);
            }
        }

        return shareListTypes;
    }

    /**
     * Dispatches on the build flavor only. The locale is read inside getGlobalShareTypeList on
     * every call, so a locale change between two calls can reorder the result.
     */
    public List<ShareType> getOrderedShareTypeList(ShareFileType shareFileType) {
        // Returned only when the flavor is neither CHINA nor GLOBAL. With an empty default order,
        // ShareListCreator builds an empty list from scratch, or its migration step removes every
        // saved entry, leaving only COPY_TEXT for text.
        final ArrayList<ShareType> shareListTypes = new ArrayList<>();

        switch (ServiceType.flavor) {
            case CHINA:
                return getChinaShareTypeList(shareFileType);
            case GLOBAL:
                return getGlobalShareTypeList(shareFileType);
        }

        return shareListTypes;
    }
}
