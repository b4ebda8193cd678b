/*
 * Gathers a region-based log type, the app version name and a serial number in
 * executeExceptionSafely. onResult then passes them, with the application and a fixed host and
 * port, to NeloStorage.initialize.
 */
package unnamed;

import android.app.Application;

import com.linecorp.sodacam.android.utils.concurrent.AsyncCommand;

final class NeloLogTask implements AsyncCommand {
    final Application application;
    String deviceInfo;
    String serialNo;
    String logType;

    NeloLogTask(Application application) {
        this.application = application;
    }

    @Override
    public boolean executeExceptionSafely() throws Exception {
        // Only ordinals 0 and 1 set logType; any other region leaves it null.
        switch (RegionHolder.region.ordinal()) {
            case 0:
                this.logType = "white_cn_android_REAL";
                break;
            case 1:
                this.logType = "white_android_REAL";
                break;
        }
        this.deviceInfo = DeviceUtils.getAppVersionName(this.application, null);
        this.serialNo = DeviceInfo2.getSerialNumber();
        return true;
    }

    @Override
    public void onResult(boolean success, Exception e) {
        // success and e are ignored, so initialization runs even after a failure, with whichever
        // fields were already set.
        String host = "log-collector.example";
        NeloStorage.initialize(this.application, host, 10006, this.logType, this.deviceInfo, this.serialNo);
    }
}
