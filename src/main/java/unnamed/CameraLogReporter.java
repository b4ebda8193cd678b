/*
 * Assembles one flat text record that describes a capture and the camera settings in force, then
 * sends it through AceLogger.logEvent with the given category, event and label. Each entry is a
 * short key, a colon and a value, followed by a comma, so the finished string also ends with a
 * comma. Values come from the passed CameraModel, the preference singletons, activity-scoped view
 * models when an activity is given, the beauty item list and face detection state. Entries appear
 * in the fixed order of the appends.
 */
package unnamed;

import android.app.Activity;
import androidx.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.linecorp.kuru.impl.FaceDetection;
import com.linecorp.sodacam.android.beauty.BeautyItem;
import com.linecorp.sodacam.android.beauty.BeautyListItemLoader;
import com.linecorp.sodacam.android.camera.model.BurstShotInfo;
import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.CameraFilterViewModel;
import com.linecorp.sodacam.android.makeup.MakeupViewModel;
import com.linecorp.sodacam.android.style.StyleViewModel;
import com.linecorp.sodacam.android.utils.StringUtils2;

import java.util.Locale;

public class CameraLogReporter {

    /**
     * Static and shared by every call; whatever it holds when buildCameraLog runs is written as
     * the TK entry.
     */
    public static String takeSessionId;

    public static void buildCameraLog(CameraModel cameraModel, String category, String event, String label, String deviceInfo, boolean isBodyImageTaken, @Nullable BurstShotInfo burstShotInfo, @Nullable Activity activity) {

        StringBuilder log = new StringBuilder();

        SodaUtils.appendFormatted("TK:%s", new Object[]{takeSessionId}, log, ",");

        // Any mode other than PHOTO is recorded as video.
        if (cameraModel.cameraMode.getValue() == CameraModel.CameraMode.PHOTO) {
            log.append("TKM:take");
            log.append(",");
        } else {
            log.append("TKM:video");
            log.append(",");
        }

        // MT is chosen by isBodyImageTaken, apart from the camera mode checked above: true gives
        // video and false gives photo.
        SodaUtils.appendFormatted("MT:%s", new Object[] { (isBodyImageTaken) ? "video" : "photo"}, log, ",");
        log.append(String.format("CP:%s", cameraModel.isFrontCamera ? "front" : "rear"));
        log.append(",");

        // Switches on enum ordinals, so the labels follow the declaration order of the enum, and
        // an ordinal with no case adds no CR entry. For example, ordinal 1 appends CR:3:4 followed
        // by a comma.
        switch (cameraModel.getAspectRatio().ordinal()) {
            case 0:
                SodaUtils.appendFormatted("CR:%s", new Object[] { "1:1" }, log, ",");
                break;
            case 1:
                SodaUtils.appendFormatted("CR:%s", new Object[] { "3:4" }, log, ",");
                break;
            case 2:
                SodaUtils.appendFormatted("CR:%s", new Object[] { "9:16" }, log, ",");
                break;
        }

        // Only ordinals 0, 1 and 3 produce an FL entry; any other ordinal leaves the key out.
        switch (cameraModel.getFlashType().ordinal()) {
            case 0:
                SodaUtils.appendFormatted("FL:%s", new Object[] { "Off" }, log, ",");
                break;
            case 1:
                SodaUtils.appendFormatted("FL:%s", new Object[] { "On" }, log, ",");
                break;
            case 3:
                SodaUtils.appendFormatted("FL:%s", new Object[] { "Torch" }, log, ",");
                break;
        }

        // Ordinal 1 maps to 2 and ordinal 2 maps to 5, so ordinal 2 appends TM:5. Other ordinals
        // add nothing.
        switch (cameraModel.getTimerType().ordinal()) {
            case 0:
                SodaUtils.appendFormatted("TM:%s", new Object[]{"Off"}, log, ",");
                break;
            case 1:
                SodaUtils.appendFormatted("TM:%s", new Object[]{"2"}, log, ",");
                break;
            case 2:
                SodaUtils.appendFormatted("TM:%s", new Object[]{"5"}, log, ",");
                break;
        }

        // These five flags are read from the preference singletons at call time, and each is
        // logged as On or Off.
        SodaUtils.appendFormatted("TO:%s", new Object[] { SodaCamPrefs.getInstance().isTouchTakeMode() ? "On" : "Off"}, log, ",");
        SodaUtils.appendFormatted("AS:%s", new Object[] { SodaCamPrefs.getInstance().isAutoSave() ? "On" : "Off"}, log, ",");
        SodaUtils.appendFormatted("GR:%s", new Object[] { AppPreferences.getInstance().isCameraGrid() ? "On" : "Off"}, log, ",");
        SodaUtils.appendFormatted("WM:%s", new Object[] { AppPreferences.getInstance().isWaterMark() ? "On" : "Off"}, log, ",");
        SodaUtils.appendFormatted("BR:%s", new Object[] { SodaCamPrefs.getInstance().isRemoveBlemish() ? "On" : "Off"}, log, ",");
        SodaUtils.appendFormatted("AN:%s", new Object[]{cameraModel.takenAngle}, log, ",");

        // A null activity leaves both view models null, which skips both style branches below.
        FragmentActivity appCompatActivity = (FragmentActivity) activity;
        MakeupViewModel makeupViewModel = appCompatActivity == null ? null : ViewModelProviders.of(appCompatActivity).get(MakeupViewModel.class);
        StyleViewModel styleViewModel = appCompatActivity == null ? null : ViewModelProviders.of(appCompatActivity).get(StyleViewModel.class);

        // Filter and makeup keys are logged only when the original style is selected but not by
        // the user. Otherwise the selected style's name and stored powers are logged, if any.
        if (styleViewModel != null && styleViewModel.getSelectedItem() != null && styleViewModel.getSelectedItem().isOriginal() && !styleViewModel.isOriginalSelectedByUser()) {
            // The filter view model comes from the same activity scope and is fetched only in this
            // branch.
            CameraFilterViewModel cameraFilterViewModel = ViewModelProviders.of(appCompatActivity).get(CameraFilterViewModel.class);
            if (cameraFilterViewModel.getSelectedSodaFilterModel() != null && cameraFilterViewModel.getSelectedSodaFilterModel().filterItemInfo != null) {
                SodaUtils.appendFormatted("FN:%s", new Object[] { cameraFilterViewModel.getSelectedSodaFilterModel().filterItemInfo.getIconName() }, log, ",");
            }
            if (cameraFilterViewModel.getSelectedSodaFilterModel() != null) {
                // The power is scaled by 100 and truncated by the int cast, so 0.755 becomes
                // FS:75.
                log.append(String.format("FS:%s", (int) (cameraFilterViewModel.getSelectedSodaFilterModel().lutFilterModel.getFilterPower() * 100)));
                log.append(",");
            }

            // MN and MS appear only for a makeup item that is not the original. The power follows
            // the same scale-and-truncate rule as FS.
            if (!makeupViewModel.getSelectedItem().isOriginal()) {
                SodaUtils.appendFormatted("MN:%s", new Object[] { makeupViewModel.getSelectedItem().getItemName() }, log, ",");
                SodaUtils.appendFormatted("MS:%s", new Object[] { (int) (makeupViewModel.getSelectedItem().getPowerValue() * 100) }, log, ",");
            }
        } else if (styleViewModel != null && styleViewModel.getSelectedItem() != null) {
            // STL, SFS and SMS log the style's name and the filter and makeup powers it keeps in
            // preferences, each scaled by 100 and truncated.
            SodaUtils.appendFormatted("STL:%s", new Object[] { styleViewModel.getSelectedItem().getName() }, log, ",");
            SodaUtils.appendFormatted("SFS:%s", new Object[] { (int) (styleViewModel.getSelectedItem().getFilterPowerFromPrefs()  * 100) }, log, ",");
            SodaUtils.appendFormatted("SMS:%s", new Object[] { (int) (styleViewModel.getSelectedItem().getMakeupPowerFromPrefs()  * 100) }, log, ",");
        }

        // Each item from BeautyListItemLoader.getForTake adds an entry keyed by its beauty type
        // ordinal, 1 to 4. Ordinal 0 and higher ordinals add none. A power of 0.5 on ordinal 2
        // gives DCS:50.
        for (BeautyItem beautyItem : BeautyListItemLoader.getForTake()) {
            switch (beautyItem.getBeautyType().ordinal()) {
                case 1:
                    SodaUtils.appendFormatted("DSS:%d", new Object[]{(int) (beautyItem.getPower() * 100)}, log, ",");
                    break;
                case 2:
                    SodaUtils.appendFormatted("DCS:%d", new Object[]{(int) (beautyItem.getPower() * 100)}, log, ",");
                    break;
                case 3:
                    SodaUtils.appendFormatted("DES:%d", new Object[]{(int) (beautyItem.getPower() * 100)}, log, ",");
                    break;
                case 4:
                    SodaUtils.appendFormatted("DNS:%d", new Object[]{(int) (beautyItem.getPower() * 100)}, log, ",");
                    break;
            }
        }

        // Burst details are logged only for a capture that is not a body image and has at least
        // one shot; every other case gives BSM:No. With 3 shots and a 1500 ms delay the entry
        // reads BSM:Yes,BC:3,BT:1.5, the delay shown in seconds with one decimal. Locale.US keeps
        // the decimal separator a dot on every device locale.
        if (!isBodyImageTaken && (burstShotInfo != null && burstShotInfo.getNumberOfShots() > 0)) {
            log.append(String.format(Locale.US, "BSM:%s,BC:%d,BT:%.1f", "Yes", burstShotInfo.getNumberOfShots(), burstShotInfo.getDelay()  / 1000f));
            log.append(",");
        } else {
            log.append("BSM:No");
            log.append(",");
        }

        SodaUtils.appendFormatted("MM:%s", new Object[] { AppPreferences.getInstance().isMaleMode() ? "On" : "Off"}, log, ",");
        // FM reads face detection state held in a static view model, not anything passed to this
        // method.
        SodaUtils.appendFormatted("FM:%s", new Object[] { FaceDetection.Ctrl.viewModel.humanModel.existMale() ? "Yes" : "No"}, log, ",");

        SodaUtils.appendFormatted("VT:%s", new Object[]{cameraModel.videoTime}, log, ",");

        // IQ logs the nClick field of the stored image quality level.
        SodaUtils.appendFormatted("IQ:%s", new Object[] { SodaCamPrefs.getInstance().getImageQualityLevel().nClick }, log, ",");

        log.append(String.format("DV:%s", BeautyItemProvider.getInstance().getDeviceVersion()));
        log.append(",");

        // A deviceInfo that StringUtils2.isNotEmpty rejects is logged as DI:0.
        if (StringUtils2.isNotEmpty(deviceInfo)) {
            SodaUtils.appendFormatted("DI:%s", new Object[]{deviceInfo}, log, ",");
        } else {
            SodaUtils.appendFormatted("DI:%s", new Object[]{0}, log, ",");
        }

        log.append(String.format("VT:%s", cameraModel.videoTime));
        log.append(",");
        // The record is sent with its trailing comma.
        AceLogger.logEvent(category, event, label, log.toString());
    }
}
