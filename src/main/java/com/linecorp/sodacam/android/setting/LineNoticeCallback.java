/*
 * Receives the unified-notice response for the settings screen and writes the results back into
 * that SettingActivity. It stores the advertised AppInfo in pendingUpdate, records in
 * hasOldVersion whether the installed build is older, and shows versionNewBadge only in that case.
 * The version check compares integer version codes when the server sends one, and otherwise falls
 * back to comparing dotted version names.
 */
package com.linecorp.sodacam.android.setting;

import android.view.View;

import java.math.BigInteger;

import com.linecorp.sodacam.android.utils.StringUtils2;

import unnamed.AppInfo;
import unnamed.DeviceUtils;
import unnamed.NoticeCallback;
import unnamed.ResponseWrapper;
import unnamed.SodaUtils;
import unnamed.UnifiedNotices;

class LineNoticeCallback implements NoticeCallback<UnifiedNotices> {
    final SettingActivity settingActivity;

    LineNoticeCallback(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onResponse(boolean isSuccess, ResponseWrapper<UnifiedNotices> response) {
        // On a failed response the activity keeps its previous pendingUpdate, hasOldVersion and
        // badge visibility.
        if (!isSuccess) return;
        UnifiedNotices unifiedNotices = response.getData();
        if (unifiedNotices.notificationsPending) {
            unifiedNotices.newCount.refresh();
        } else {
            SettingActivity.LOG.warn("LineNoticeCallback-newCountResult is false");
        }

        if (unifiedNotices.newCountPending) {
            settingActivity.pendingUpdate = unifiedNotices.appInfo;
            settingActivity.hasOldVersion = isOlderVersion(settingActivity.pendingUpdate);
            if (settingActivity.hasOldVersion) {
                String newAppVersion = settingActivity.pendingUpdate.version;
            }
            // GONE rather than INVISIBLE, so the badge takes no layout space when the installed
            // build is current.
            settingActivity.versionNewBadge.setVisibility(settingActivity.hasOldVersion ? View.VISIBLE : View.GONE);
        } else {
            SettingActivity.LOG.warn(SodaUtils.newBuilder("LineNoticeCallback-appInfoResult is false:")
                    .append(unifiedNotices.appInfoError.getLocalizedMessage())
                    .toString());
        }
    }

    /**
     * Compares numerically by versionCode when present. Otherwise it compares version names
     * component by component, numerically where both components are digits and ignoring case
     * otherwise. A versionCode that is not an integer makes Integer.valueOf throw
     * NumberFormatException.
     */
    private boolean isOlderVersion(AppInfo newVersion) {
        boolean olderVersion = false;

        if (StringUtils2.isEmpty(newVersion.versionCode)) {
            olderVersion = compareVersionNames(DeviceUtils.getAppVersionName(settingActivity, null), newVersion.version) < 0;
        } else {
            olderVersion = DeviceUtils.getAppVersionCode() < Integer.valueOf(newVersion.versionCode);
        }

        return olderVersion;
    }

    /**
     * Returns negative, zero or positive like compareTo. A missing component counts as "0", so
     * "1.2" against "1.2.1" compares 0 with 1 and gives a negative result. All-digit components
     * compare as BigInteger, so "1.10" against "1.9" gives a positive result, and long numbers
     * cannot overflow. Any other pair, such as "2a" against "2B", is compared as text ignoring
     * case.
     */
    private static int compareVersionNames(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0";
            String q = i < y.length ? y[i] : "0";
            int c;
            if (p.matches("\\d+") && q.matches("\\d+")) {
                c = new BigInteger(p).compareTo(new BigInteger(q));
            } else {
                c = p.compareToIgnoreCase(q);
            }
            if (c != 0) return c;
        }
        return 0;
    }
}
