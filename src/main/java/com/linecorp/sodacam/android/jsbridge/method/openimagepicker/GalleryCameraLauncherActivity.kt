/*
 * Hosts GalleryCameraLauncherFragment in a one-fragment activity. createIntent stores the picker's
 * common config and a gallery camera parameter built by ImagePickerOptionMapper as intent extras.
 * onCreate reads them back through getCommonConfig and getGalleryCameraParam and hands them to the
 * fragment, which runs the camera flow and sets this activity's result.
 */
package com.linecorp.sodacam.android.jsbridge.method.openimagepicker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.linecorp.sodacam.android.infra.BaseActivity
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.getCommonConfig
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.getGalleryCameraParam
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.ImagePickerOption
import com.fendezo.soda.android.R
import unnamed.ImagePickerOptionMapper

class GalleryCameraLauncherActivity : BaseActivity() {

    companion object IntentFactory {
        fun createIntent(ctx: Context, imagePickerOption: ImagePickerOption): Intent {
            return Intent(ctx, GalleryCameraLauncherActivity::class.java)
                .putExtra("internal_oip_common_config", imagePickerOption.commonConfig)
                .putExtra(
                    "internal_oip_gallery_camera_param",
                    ImagePickerOptionMapper.toGalleryCameraParam(imagePickerOption)
                )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gallery_camera_launcher_activity)

        val transaction = supportFragmentManager.beginTransaction()

        // A fragment that the manager restored under this tag, for example after a configuration
        // change, is reused so it keeps its state; a new one is built from the intent extras only
        // when none exists.
        var targetFragment =
            supportFragmentManager.findFragmentByTag("GalleryCameraLauncherFragment")
        if (targetFragment == null) {
            targetFragment = GalleryCameraLauncherFragment.newInstance(
                intent.getCommonConfig(),
                intent.getGalleryCameraParam()
            )
        }

        transaction.replace(
            R.id.fragment_container,
            targetFragment,
            "GalleryCameraLauncherFragment"
        )

        // commitAllowingStateLoss does not throw if the activity's state has already been saved
        // when the commit runs.
        transaction.commitAllowingStateLoss()
    }
}
