/*
 * Callback for a banner image download. On success it tells BannerManager that the banner is
 * downloaded, then points the banner at the local file and updates it through the BannerManager2
 * singleton, or refreshes all banners if that file is not usable.
 */
package unnamed;

import android.net.Uri;

import com.linecorp.sodacam.android.DownloadResult;
import com.linecorp.sodacam.android.SodaDownloadService;
import com.linecorp.sodacam.android.camera.model.Banner;

import java.io.File;

class BannerDownloadListener implements SodaDownloadService.DownloadCallback
{
    final BannerManager bannerManager;
    final Banner banner;
    final Banner fallbackBanner;
    final String filePath;

    BannerDownloadListener(BannerManager manager, Banner targetBanner, Banner otherBanner, String path)
    {
        bannerManager = manager;
        banner = targetBanner;
        fallbackBanner = otherBanner;
        filePath = path;
    }

    @Override
    public void onComplete(DownloadResult result)
    {
        // A failed download does nothing at all: no manager call and no refresh.
        if (result.success)
        {
            bannerManager.onBannerDownloaded(banner, fallbackBanner);
            File file = new File(filePath);
            // The file must both exist and be writable; otherwise the banners are refreshed
            // instead of this banner being updated.
            if ( (file.exists()) && (file.canWrite()))
            {
                banner.setImageUriPath(Uri.fromFile(file).toString());
                BannerManager2.getInstance().updateBanner(banner);
            }
            else
            {
                BannerManager2.getInstance().refreshBanners();
            }
        }
    }
}
