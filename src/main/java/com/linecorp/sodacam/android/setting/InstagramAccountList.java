/*
 * Holds a fixed, ordered table of locale and account URL pairs and answers, for the device's
 * current locale, whether an account applies and which URL it is. Both queries run the same scan.
 * They give up at once when RegionHolder.region is CHINA, then walk the list in insertion order
 * and stop at the first entry LocaleChecker reports as matching. So exist() is true exactly when
 * getInstagramLink() returns non-null.
 */
package com.linecorp.sodacam.android.setting;

import java.util.ArrayList;
import java.util.Locale;

import com.linecorp.sodacam.android.SodaApplication;
import unnamed.LocaleChecker;
import unnamed.Region;
import unnamed.RegionHolder;

public class InstagramAccountList {

    public class InstagramAccount {
        public Locale locale;
        public String url;

        public InstagramAccount(Locale locale, String url) {
            this.locale = locale;
            this.url = url;
        }
    }

    /**
     * Order matters: the first matching entry wins, so an earlier entry hides any later one that
     * also matches the device locale.
     */
    ArrayList<InstagramAccount> accounts = new ArrayList<>();

    public InstagramAccountList() {
        accounts.add(new InstagramAccount(Locale.KOREA, "https://social.example/brand_kr/"));
        accounts.add(new InstagramAccount(Locale.JAPAN, "https://social.example/brand_jp/"));
        accounts.add(new InstagramAccount(new Locale("th", "TH"), "https://social.example/brand_th/"));
        accounts.add(new InstagramAccount(new Locale("vi", "VN"), "https://social.example/brand_vn/"));
        accounts.add(new InstagramAccount(Locale.TAIWAN, "https://social.example/brand_tw/"));
    }

    /** Whether the official account of the device's locale exists (the settings' Instagram row shows). */
    public boolean isInstagramAvailable() {
        return exist();
    }

    /** The official account of the device's locale; null when there is none. */
    public String getInstagramLink() {
        if (Region.CHINA == RegionHolder.region) return null;
        for (InstagramAccount acc : accounts) {
            if (LocaleChecker.isLocaleMatch(SodaApplication.getContext(), acc.locale, false)) return acc.url;
        }
        return null;
    }

    // 현재 지원되는 국가의 계정이 존재하는가?
    public boolean exist() {
        if (Region.CHINA == RegionHolder.region) return false;
        for (InstagramAccount acc : accounts) {
            if (LocaleChecker.isLocaleMatch(SodaApplication.getContext(), acc.locale, false)) return true;
        }
        return false;
    }
}
