/*
 * Exposure resource for RTB banners that records one exposure per plan when shown and logs clicks,
 * without returning any client action. Builder-style setters fill batchNo, the view and a copy of
 * the log info; the show and click handlers skip their work when that log info is missing.
 */
package com.braredor.android.yrkad.re.base.ad.banner;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.braredor.android.yrkad.cache.YrRecordManager;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.adapter.LogHelper;
import com.braredor.android.yrkad.model.CIResource;
import com.braredor.android.yrkad.model.LogInfo;
import com.braredor.android.yrkad.model.splash.ExposureRecord;
import com.braredor.android.yrkad.re.base.ad.AdType;
import com.braredor.android.yrkad.re.base.ad.ClientAction;
import com.braredor.android.yrkad.re.base.ad.ExposureResource;
import com.braredor.android.yrkad.utils.KLog;

import java.io.Serializable;

public class RtbBannerExposureResource implements ExposureResource, Serializable {

	protected String title;
	protected View adView;
	private long batchNo;
	protected boolean clickJumped;

	private AdType adType;

	protected LogInfo.AdInfo adLogInfo;

	public RtbBannerExposureResource(View adView, AdType adType) {
		this.adView = adView;
		this.adType = adType;
	}

	@Override
	public CIResource getCIResource() {
		return null;
	}

	@Override
	public String getImageSavePath() {
		return "";
	}

	@Override
	public void onShowAd(ViewGroup container) {
		// Without log info or an ad type there is no plan id or record bucket, so nothing is
		// recorded.
		if (adLogInfo == null || adType == null) {
			return;
		}
		KLog.d(adLogInfo.adChannel + " onShowAd");
		ExposureRecord record = new ExposureRecord();
		record.setPlanId(adLogInfo.planId);
		record.setExposureTimestamp(System.currentTimeMillis());
		// The record carries the plan id and current time and is stored under the ad type's type
		// value.
		YrRecordManager.get().putBannerExposureRecord(record, adType.getType());
	}

	@Override
	public void onShowAd(boolean success, String ctaText, Point nearestTouchPoint) {

	}

	@Override
	public ClientAction onClickAd(Point viewWH, Point nearestTouchPoint) {
		// The logged duration is the current time minus batchNo; the method always returns null,
		// so callers never get a client action.
		if (adLogInfo != null) {
			LogHelper.log(new StringBuilder(), adLogInfo.adChannel, " onClickAd");
			LogCollector.INS.logForPopupAdClick(adLogInfo, System.currentTimeMillis() - batchNo);
			// The upload is delayed by one second after a click is logged.
			LogCollector.INS.delayUpload(1_000L);
		}
		return null;
	}

	@Override
	public View getAdView() {
		return adView;
	}

	public RtbBannerExposureResource copyAdLogInfo(LogInfo.AdInfo adInfo) {
		// The result of copyObject is used when it exists; otherwise, for a non-null adInfo, the
		// listed fields are copied by hand, sharing the request and exposure list references with
		// the source.
		adLogInfo = LogCollector.copyObject(adInfo);
		if (adLogInfo == null && adInfo != null) {
			adLogInfo = new LogInfo.AdInfo();
			adLogInfo.batchNo = adInfo.batchNo;
			adLogInfo.adType = adInfo.adType;
			adLogInfo.adChannel = adInfo.adChannel;
			adLogInfo.isCache = adInfo.isCache;
			adLogInfo.adId = adInfo.adId;
			adLogInfo.planId = adInfo.planId;
			adLogInfo.errorCode = adInfo.errorCode;
			adLogInfo.describe = adInfo.describe;
			adLogInfo.requestList = adInfo.requestList;
			adLogInfo.exposureList = adInfo.exposureList;
		}
		return this;
	}

	public RtbBannerExposureResource setBatchNo(long batchNo) {
		this.batchNo = batchNo;
		return this;
	}

	public RtbBannerExposureResource setAdView(View adView) {
		this.adView = adView;
		return this;
	}

	public RtbBannerExposureResource setAdType(AdType adType) {
		this.adType = adType;
		return this;
	}
}
