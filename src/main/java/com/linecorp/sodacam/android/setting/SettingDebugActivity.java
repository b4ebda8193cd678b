/*
 * Debug settings screen. onCreate shows device and app identifiers as read-only text, then binds
 * each checkbox and the PBO radio group to a flag in the DebugSettings2 singleton. Each control is
 * set from the stored value before it gets a listener, and afterwards every toggle writes straight
 * through. Two buttons start LUT file conversions. The static start method is the entry point used
 * by other screens.
 */
package com.linecorp.sodacam.android.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.linecorp.sodacam.android.infra.serverapi.UserAgent;
import com.fendezo.soda.android.R;

import java.util.Arrays;

import unnamed.DebugSettings2;
import unnamed.AppPreferences;
import unnamed.DeviceInfo2;
import unnamed.NoticeInitializer;
import unnamed.SimInfoHelper;

public class SettingDebugActivity extends Activity {

    /**
     * References to the bound controls, filled in onCreate and bindLogCheckboxes; they are null
     * before those run.
     */
    private CheckBox mMale;
    private CheckBox mCameraFilterCtrl;
    private CheckBox mFakeinput;
    private RadioGroup mPboMode;
    private CheckBox mSharpen;
    private CheckBox mNclickCbox;
    private CheckBox mGrowthyCbox;
    private CheckBox mWaterMarkLocationCbox;
    private CheckBox mWaterMarkFilerNameCbox;
    private CheckBox mWaterMarkDateCbox;

    /**
     * Launches this screen from the given activity with an explicit Intent that carries no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SettingDebugActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_debug_activity_layout);
        // These text views are filled once here and do not update while the screen stays open.
        TextView sno = findViewById(R.id.debug_sno_text);
        sno.setText(DeviceInfo2.getSno());
        TextView cid = findViewById(R.id.debug_cid_text);
        cid.setText(AppPreferences.getInstance().getGeTuiBindId());
        TextView occ = findViewById(R.id.debug_occ_text);
        occ.setText(SimInfoHelper.getSimCountryIso());
        TextView user_agent = findViewById(R.id.debug_user_agent_text);
        user_agent.setText(UserAgent.getUserAgent());
        TextView lan_server = findViewById(R.id.debug_lan_server_text);
        lan_server.setText(NoticeInitializer.getNoticeListener().toString());
        boolean isShowMale = DebugSettings2.getInstance().isShowMale();
        mMale = (CheckBox) findViewById(R.id.debug_show_male_checkbox);
        // setChecked runs before the listener is attached, so restoring the stored value does not
        // call the listener and rewrite DebugSettings2.
        mMale.setChecked(isShowMale);
        mMale.setOnCheckedChangeListener(new ShowMaleListener(this));

        boolean isCameraShowFilterCtrl = DebugSettings2.getInstance().isCameraShowFilterCtrl();
        mCameraFilterCtrl = (CheckBox) findViewById(R.id.debug_camera_filter_ctrl_checkbox);
        mCameraFilterCtrl.setChecked(isCameraShowFilterCtrl);
        mCameraFilterCtrl.setOnCheckedChangeListener(new CameraFilterCtrlListener(this));

        boolean isCameraBlur = DebugSettings2.getInstance().isCameraBlur();
        mFakeinput = (CheckBox) findViewById(R.id.debug_camera_fakeinput_checkbox);
        mFakeinput.setChecked(isCameraBlur);
        mFakeinput.setOnCheckedChangeListener(new CameraFakeInputListener(this));
        int pboMode = DebugSettings2.getInstance().getPboMode();
        mPboMode = (RadioGroup)findViewById(R.id.pbo_radio_group);
        // Maps the stored index to a radio id. A stored 2 checks pbo_on, while any index not in
        // PboDebugMode, such as 5, checks pbo_default. This also happens before the listener
        // exists, so nothing is written back.
        mPboMode.check(Arrays.stream(PboDebugMode.values()).filter(m -> m.index == pboMode).findFirst().orElse(PboDebugMode.PBO_DEBUG_DEFAULT).resId);
        // Maps the checked radio id back to the stored index. An id not in PboDebugMode, including
        // the -1 that RadioGroup reports when the selection is cleared, stores index 0.
        mPboMode.setOnCheckedChangeListener((group, checkedId) -> DebugSettings2.getInstance().setPboMode(Arrays.stream(PboDebugMode.values())
                .filter(m -> m.resId == checkedId).findFirst().orElse(PboDebugMode.PBO_DEBUG_DEFAULT).index));


        boolean isCameraSharpen = DebugSettings2.getInstance().isCameraSharpen();
        mSharpen = (CheckBox) findViewById(R.id.debug_camera_sharpen_checkbox);
        mSharpen.setChecked(isCameraSharpen);
        mSharpen.setOnCheckedChangeListener(new CameraSharpenListener(this));
        bindLogCheckboxes();

        // debug_filter_lut runs LutReverseTask, which turns .png files in the external filter
        // folder into .dat files; debug_filter_lut_reverse is handled by ConvertLutClickListener.
        findViewById(R.id.debug_filter_lut).setOnClickListener(new DebugLutReverseClickListener(this));
        findViewById(R.id.debug_filter_lut_reverse).setOnClickListener(new ConvertLutClickListener(this));

        boolean isWaterMarkLocation = DebugSettings2.getInstance().isWaterMarkLocation();
        mWaterMarkLocationCbox = (CheckBox) findViewById(R.id.debug_water_mark_location);
        mWaterMarkLocationCbox.setChecked(isWaterMarkLocation);
        mWaterMarkLocationCbox.setOnCheckedChangeListener(new WaterMarkLocationListener(this));

        boolean isWaterMarkFilterName = DebugSettings2.getInstance().isWaterMarkFilterName();
        mWaterMarkFilerNameCbox = (CheckBox) findViewById(R.id.debug_water_mark_filter_name);
        mWaterMarkFilerNameCbox.setChecked(isWaterMarkFilterName);
        mWaterMarkFilerNameCbox.setOnCheckedChangeListener(new WaterMarkFilterNameListener(this));

        boolean isWaterMarkDate = DebugSettings2.getInstance().isWaterMarkDate();
        mWaterMarkDateCbox = (CheckBox) findViewById(R.id.debug_water_mark_date);
        mWaterMarkDateCbox.setChecked(isWaterMarkDate);
        mWaterMarkDateCbox.setOnCheckedChangeListener(new WaterMarkDateListener(this));
    }

    /**
     * Binds the Nclick and Growthy log checkboxes with the same read-then-listen order as
     * onCreate. Each call re-reads the stored flags and replaces the listeners.
     */
    public void bindLogCheckboxes() {
        boolean isShowNclickStatus = DebugSettings2.getInstance().isShowNclickStatus();
        mNclickCbox = (CheckBox) findViewById(R.id.debug_show_nclick);
        mNclickCbox.setChecked(isShowNclickStatus);
        mNclickCbox.setOnCheckedChangeListener(new DebugShowNclickListener(this));

        boolean isShowGrowthyStatus = DebugSettings2.getInstance().isShowGrowthyStatus();
        mGrowthyCbox = (CheckBox) findViewById(R.id.debug_show_growthy);
        mGrowthyCbox.setChecked(isShowGrowthyStatus);
        mGrowthyCbox.setOnCheckedChangeListener(new DebugShowGrowthyListener(this));

    }

    /**
     * Pairs each PBO radio button id with the integer that DebugSettings2 stores;
     * PBO_DEBUG_DEFAULT is the fallback in both directions.
     */
    private enum PboDebugMode {
        PBO_DEBUG_DEFAULT(R.id.pbo_default, 0),
        PBO_DEBUG_OFF(R.id.pbo_off, 1),
        PBO_DEBUG_ON(R.id.pbo_on, 2);
        int resId;
        int index;
        PboDebugMode(int resId, int index) {
            this.resId = resId;
            this.index = index;
        }
    }
}
