/*
 * Debug task that converts every .png file in the filter folder of external storage into a .dat
 * file beside it using LutLoader.png2reverse, then shows a "completed" toast whatever the result
 * flag.
 */
package com.linecorp.sodacam.android.setting;

import android.os.Environment;

import com.linecorp.sodacam.android.filter.engine.oasis.utils.LutLoader;
import com.linecorp.sodacam.android.utils.ToastHelper;
import com.linecorp.sodacam.android.utils.concurrent.AsyncCommand;
import com.fendezo.soda.android.R;

import java.io.File;

class LutReverseTask implements AsyncCommand {
    LutReverseTask(DebugLutReverseClickListener debugLutReverseClickListener) {
    }

    @Override
    public boolean executeExceptionSafely() throws Exception, Error {
        String dir = Environment.getExternalStorageDirectory().getPath() + "/filter";
        File[] files = new File(dir).listFiles();
        // listFiles gives null when the folder is missing or cannot be listed; the task then stops
        // without converting anything.
        if (files == null) {
            return false;
        }
        for (File f : files) {
            String path = f.getAbsolutePath();
            if (path.endsWith(".png")) {
                // For example, /filter/warm.png is written out as /filter/warm.dat.
                LutLoader.png2reverse(f, path.replace(".png", ".dat"));
            }
        }
        return false;
    }

    @Override
    public void onResult(boolean success, Exception exception) {
        ToastHelper.showToast("completed", R.drawable.detail_btn_close);
    }
}
