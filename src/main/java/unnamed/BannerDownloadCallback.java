/*
 * Handles the end of a banner image download. A failed result changes nothing. A successful one
 * first passes both banners to the owner's updateBanners and then checks the downloaded file. A
 * file that exists and is writable becomes the target banner's image URI, and the banner and its
 * path are saved; otherwise the stored banner is cleared.
 */
package unnamed;

import android.net.Uri;

import com.linecorp.sodacam.android.DownloadResult;
import com.linecorp.sodacam.android.SodaDownloadService;
import com.linecorp.sodacam.android.camera.model.Banner;

import java.io.File;

class BannerDownloadCallback implements SodaDownloadService.DownloadCallback {
    final BannerManager owner;
    final Banner targetBanner;
    final Banner originalBanner;
    final String downloadPath;

    BannerDownloadCallback(BannerManager owner, Banner targetBanner, Banner originalBanner, String downloadPath) {
        this.owner = owner;
        this.targetBanner = targetBanner;
        this.originalBanner = originalBanner;
        this.downloadPath = downloadPath;
    }

    @Override
    public void onComplete(DownloadResult result) {
        if (result.success) {
            owner.updateBanners(targetBanner, originalBanner);
            File imageFile = new File(downloadPath);

            // updateBanners has already run when this check fails, so the owner's update stays in
            // place even without a usable file.
            if (imageFile.exists() && imageFile.canWrite()) {
                targetBanner.setImageUriPath(Uri.fromFile(imageFile).toString());
                BannerManager2.getInstance().saveBanner(targetBanner);
                owner.saveDownloadPath(downloadPath);
            } else {
                BannerManager2.getInstance().clearBanner();
            }
        }
    }
}
