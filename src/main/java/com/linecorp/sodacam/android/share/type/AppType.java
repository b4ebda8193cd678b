/*
 * Maps each share target to the Android package name of the app that handles it. Some targets
 * share one package, such as FACEBOOK with FACEBOOK_STORY and WECHAT with MOMENTS, and entries
 * with an empty name are not tied to a single app.
 */
package com.linecorp.sodacam.android.share.type;

public enum AppType {
    MESSAGE(""),
    CONTACTS(""),
    FACEBOOK("com.facebook.katana"),
    FACEBOOK_STORY("com.facebook.katana"),
    FACEBOOK_MESSENGER("com.facebook.orca"),
    TWITTER("com.twitter.android"),
    WHATSAPP("com.whatsapp"),
    KAKAOTALK("com.kakao.talk"),
    KAKAOSTORY("com.kakao.story"),
    WECHAT("com.tencent.mm"),
    WEIBO("com.sina.weibo"),
    WEIBO_STORY("com.sina.weibo"),
    MOMENTS("com.tencent.mm"),
    MEIPAI("com.meitu.meipaimv"),
    LINE("jp.quatenex.line.android"),
    LINECAMERA("jp.quatenex.linecamera.android"),
    INSTAGRAM("com.instagram.android"),
    INSTAGRAM_STORY("com.instagram.android"),
    QQ_GLOBAL("com.tencent.mobileqqi"),
    QQ_CHINA("com.tencent.mobileqq"),
    QZONE("com.qzone"),
    VK("com.vkontakte.android"),
    PATH("com.path"),
    ALIPAY("com.eg.android.AlipayGphone"),
    ONE_CLICK_LOGIN(""),
    OTHERS_SYSTEM_UI(""),
    OTHERS_CUSTOM_UI("");

    /**
     * This is the value ShareUtils.isInstalledApp looks up in PackageManager to decide whether a
     * target is installed.
     */
    public final String packageName;

    AppType(String packageName) {
        this.packageName = packageName;
    }
    /**
     * QZONE counts as QQ here even though its package name differs from the two QQ entries.
     */
    public boolean isQQ() {
        return this == QQ_CHINA || this == QQ_GLOBAL || this == QZONE;
    }
}
