/*
 * Receives the result of a banner list load. An error goes to the load-error handler of the
 * BannerManager2 singleton, and a successful result is cast to JsonBannerList.
 */
package unnamed;

import com.linecorp.sodacam.android.infra.serverapi.json.JsonBannerList;
import io.reactivex.disposables.Disposable;

class BannerListCallback implements Listener {
    BannerListCallback(BannerManager bannerManager) {
    }

    @Override
    public void onError(Throwable error) {
        BannerManager2.getInstance().handleLoadError();
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onSuccess(Object o) {
        // A result that is not a JsonBannerList throws ClassCastException here.
        JsonBannerList bannerList = (JsonBannerList)o;

    }
}
