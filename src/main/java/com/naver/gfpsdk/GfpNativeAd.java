/*
 * Abstract native ad contract that combines GfpAd and NativeAssetProvider with rendering data,
 * ad-choices and invalidation queries, obstruction registration, muting and destroy. Loaded ads
 * reach callers through OnNativeAdLoadedListener, which the ad loader builder registers in
 * withNativeAd. Because getApi is package-private and abstract, any concrete subclass must live in
 * com.naver.gfpsdk.
 */
package com.naver.gfpsdk;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.naver.gfpsdk.internal.services.adcall.RenderType;
import com.naver.gfpsdk.mediation.NativeAssetProvider;
import com.naver.gfpsdk.mediation.NativeNormalApi;

/**
 * 네이티브 광고 정보를 나타내는 추상 클래스입니다.
 **/
public abstract class GfpNativeAd implements GfpAd, NativeAssetProvider {

    /**
     * Protected, so instances come only from subclasses.
     */
    protected GfpNativeAd() {
    }

    public abstract void destroy();

    /**
     * Package-private, so classes outside this package cannot implement it and so cannot be
     * concrete subclasses.
     */
    abstract NativeNormalApi getApi();

    /**
     * 이 광고를 렌더링할 때 필요한 {@link GfpMediaData}를 반환합니다.
     *
     * @return 광고를 렌더링할 때 사용되는 {@link GfpMediaData}.
     **/
    @NonNull
    public abstract GfpMediaData getMediaData();

    /**
     * 이 광고의 렌더링 타입을 반환합니다.
     *
     * @return 지금 로드된 이 광고의 {@link RenderType}.
     **/
    public abstract RenderType getRenderType();

    /**
     * Unlike the documented getters, this may return null and carries no further contract here.
     */
    @Nullable
    public abstract String getVisualKey();

    /**
     * 커스텀 광고 선택(AdChoices) 뷰 사용 여부를 반환합니다.
     *
     * @return 커스텀 광고 선택 뷰를 사용하면 true, 그렇지 않으면 false.
     **/
    public abstract boolean isCustomAdChoicesEnabled();

    /**
     * 광고 선택 데이터를 반환합니다.
     *
     * @return 광고 선택 데이터. 없는 경우에는 null이 반환됩니다.
     **/
    @Nullable
    public abstract GfpAdChoicesData getAdChoicesData();

    /**
     * 이 광고의 무효화 여부를 반환합니다.
     *
     * @return 이 광고가 무효화되었으면 true.
     **/
    public abstract boolean isAdInvalidated();

    /**
     * 광고 위에 겹쳐지는 friendly obstruction 뷰를 등록합니다.
     *
     * @param obstructionView 광고 에셋 위에 겹쳐지는 뷰입니다.
     **/
    public abstract void registerFriendlyObstructionView(View obstructionView);

    /**
     * 네이티브 광고가 로드되었을 때 호출되는 리스너입니다.
     **/
    public interface OnNativeAdLoadedListener {
        /**
         * 로드된 {@link GfpNativeAd}와 함께 호출됩니다.
         *
         * @param nativeAd 로드된 {@link GfpNativeAd}.
         **/
        void onNativeAdLoaded(GfpNativeAd nativeAd);
    }

    /**
     * 이 광고를 음소거 처리합니다.
     **/
    public abstract void muteAd(AdMuteFeedback adMuteFeedback);


}
