/*
 * Defines the fixed set of share targets offered to the user, each bundling an icon drawable, a
 * label string, the AppType that does the sharing, and a showWhenInstalled flag. The constructor
 * derives keyName from the constant's own name. fromPosition turns a list position back into an
 * entry by comparing it against each constant's ordinal, so declaration order is part of the
 * contract.
 */
package com.linecorp.sodacam.android.share.type;

import com.fendezo.soda.android.R;

public enum ShareType {
    INSTAGRAM(R.drawable.share_instagram, R.string.common_instagram, AppType.INSTAGRAM, true),
    FACEBOOK(R.drawable.share_facebook, R.string.common_facebook, AppType.FACEBOOK, true),
    MESSENGER(R.drawable.share_messanger, R.string.common_messenger, AppType.FACEBOOK_MESSENGER, true),
    LINE(R.drawable.share_line, R.string.common_line, AppType.LINE, true),
    LINECAMERA(R.drawable.share_linecamera, R.string.commnon_linecamera, AppType.LINECAMERA, true),
    TWITTER(R.drawable.share_twitter, R.string.common_twitter, AppType.TWITTER, true),
    WHATSAPP(R.drawable.share_whatsapp, R.string.common_whatsapp, AppType.WHATSAPP, true),
    KAKAOSTORY(R.drawable.share_kakaostory, R.string.common_kakaostory, AppType.KAKAOSTORY, true),
    KAKAOTALK(R.drawable.share_kakaotalk, R.string.common_kakaotalk, AppType.KAKAOTALK, true),
    WECHAT(R.drawable.share_wechat, R.string.common_wechat, AppType.WECHAT, true),
    WECHAT_MOMENTS(R.drawable.share_moments, R.string.common_moments, AppType.MOMENTS, true),
    WEIBO(R.drawable.share_weibo, R.string.common_weibo, AppType.WEIBO, true),
    WEIBOSTORY(R.drawable.share_weibostory, R.string.common_weibo_story, AppType.WEIBO_STORY, true),
    QQ_CHINA(R.drawable.share_qq, R.string.common_qq, AppType.QQ_CHINA, true),
    /**
     * QQ_GLOBAL reuses QQ_CHINA's icon and label exactly, so on screen the two differ only through
     * their AppType.
     */
    QQ_GLOBAL(R.drawable.share_qq, R.string.common_qq, AppType.QQ_GLOBAL, true),
    QZONE(R.drawable.share_qzone, R.string.common_qzone, AppType.QZONE, true),
    MEIPAI(R.drawable.share_meipai, R.string.common_meipai, AppType.MEIPAI, true),
    MESSAGE(R.drawable.share_message, R.string.common_message, AppType.MESSAGE, true),
    /**
     * MORE and COPY_TEXT are the only entries built with showWhenInstalled false; every other
     * constant passes true.
     */
    MORE(R.drawable.share_more, R.string.common_more, AppType.OTHERS_SYSTEM_UI, false),
    FACEBOOK_STORY(R.drawable.share_facebook, R.string.common_facebook_story, AppType.FACEBOOK_STORY, true),
    INSTAGRAM_STORY(R.drawable.share_instagram, R.string.common_instagram_story, AppType.INSTAGRAM_STORY, true),
    /**
     * Copies the shared text to the clipboard; no app is needed, so it is always shown.
     */
    COPY_TEXT(R.drawable.share_copytext, R.string.common_copytext, AppType.OTHERS_CUSTOM_UI, false),
    /**
     * This lone semicolon closes the constant list so that fields and the constructor can follow.
     */
    ;

    public final int iconResId;
    public final int strResId;
    public final AppType appType;
    public final boolean showWhenInstalled;
    /**
     * The target's name as reported to the web page: the entry name in lower case.
     */
    public final String keyName;

    ShareType(int iconResId,
              int strResId,
              AppType appType,
              boolean showWhenInstalled) {

        this.iconResId = iconResId;
        this.strResId = strResId;
        this.appType = appType;
        this.showWhenInstalled = showWhenInstalled;
        this.keyName = name().toLowerCase(java.util.Locale.US);
    }

    /**
     * Linear scan by ordinal. Position 0 gives INSTAGRAM, 18 gives MORE and 20 INSTAGRAM_STORY;
     * anything outside 0..20, such as -1 or 21, falls back to MESSAGE instead of throwing.
     */
    public static ShareType fromPosition(int position) {
        // Ordinals follow declaration order. Inserting, removing or reordering constants therefore
        // changes which entry a given position returns.
        for (ShareType shareType : values()) {
            if (shareType.ordinal() == position) {
                return shareType;
            }
        }
        return MESSAGE;
    }
}
