/*
 * Stand-in for the Yrk ad SDK's exposure record store (com.braredor.android.yrkad.cache.
 * YrRecordManager): serves no ad. It keeps the records that the project puts, in memory, one list
 * per placement, and hands back the banner lists.
 */
package com.braredor.android.yrkad.cache;

import com.braredor.android.yrkad.model.splash.ExposureRecord;
import com.braredor.android.yrkad.model.splash.PriorityRuleInfo;
import com.braredor.android.yrkad.re.base.ad.AdType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YrRecordManager {
    private static final YrRecordManager INSTANCE = new YrRecordManager();
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final Map<String, List<ExposureRecord>> records = new HashMap<>();

    public static YrRecordManager get() {
        return INSTANCE;
    }

    private synchronized void put(String place, ExposureRecord record) {
        List<ExposureRecord> list = records.get(place);
        if (list == null) {
            list = new ArrayList<>();
            records.put(place, list);
        }
        list.add(record);
    }

    public void putBannerExposureRecord(ExposureRecord record, int adType) {
        put("banner" + adType, record);
    }

    public synchronized List<ExposureRecord> getBannerExposureRecord(int adType) {
        List<ExposureRecord> list = records.get("banner" + adType);
        return list == null ? new ArrayList<ExposureRecord>() : new ArrayList<>(list);
    }

    // Records older than a day are overdue.
    public synchronized void deleteBannerOverdueExposureRecord(int adType) {
        deleteOverdue("banner" + adType);
    }

    private synchronized void deleteOverdue(String place) {
        List<ExposureRecord> list = records.get(place);
        if (list == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - DAY_MILLIS;
        for (Iterator<ExposureRecord> it = list.iterator(); it.hasNext(); ) {
            if (it.next().getExposureTimestamp() < oldest) {
                it.remove();
            }
        }
    }

    // No plan is ever fetched, so no banner priority rules are kept: a put drops them and a
    // lookup finds none.
    public void deleteAndPutBannerAdPriorityRuleInfo(List<PriorityRuleInfo> rules, AdType adType) {
    }

    public PriorityRuleInfo getBannerAdPriorityRuleInfoByDate(String date, AdType adType) {
        return null;
    }

    // The same holds for the CI places' priority rules.
    public void deleteAndPutCIAdPriorityRuleInfo(int adPosition, List<PriorityRuleInfo> rules) {
    }

    public PriorityRuleInfo getCIAdPriorityRuleInfoByDate(int adPosition, String channel) {
        return null;
    }

    public void putSplashExposureRecord(ExposureRecord record) {
        put("splash", record);
    }

    public void putGalleryBannerExposureRecord(ExposureRecord record) {
        put("galleryBanner", record);
    }

    public void putConfirmBannerExposureRecord(ExposureRecord record) {
        put("confirmBanner", record);
    }

    public void putStickerBannerExposureRecord(ExposureRecord record) {
        put("stickerBanner", record);
    }

    public void putIconBannerExposureRecord(ExposureRecord record) {
        put("iconBanner", record);
    }

    public void putCIExposureRecord(ExposureRecord record) {
        put("ci", record);
    }

    public void putEditImageCIExposureRecord(ExposureRecord record) {
        put("editImageCi", record);
    }

    public void putEditVideoCIExposureRecord(ExposureRecord record) {
        put("editVideoCi", record);
    }

    public synchronized List<ExposureRecord> getCIADExposureRecord(int adPosition) {
        List<ExposureRecord> list = records.get("ci" + adPosition);
        return list == null ? new ArrayList<ExposureRecord>() : new ArrayList<>(list);
    }

    // Records older than a day are overdue.
    public synchronized void deleteCIOverdueExposureRecord(int adPosition) {
        deleteOverdue("ci" + adPosition);
    }

    public void putRewardVideoExposureRecord(ExposureRecord record) {
        put("rewardVideo", record);
    }

    // The rewarded placements keep one list per ad type.
    public void putRewardVideoExposureRecord(ExposureRecord record, AdType adType) {
        put("rewardVideo" + (adType == null ? "" : adType.getType()), record);
    }
}
