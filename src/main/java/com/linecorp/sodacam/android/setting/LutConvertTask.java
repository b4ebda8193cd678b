/*
 * Debug helper that scans the filter folder on external storage and, for each file ending in .dat,
 * calls LutLoader.png2reverse with a matching .png path. When it finishes, onResult shows a
 * completion toast whatever the outcome.
 */
package com.linecorp.sodacam.android.setting;

import android.os.Environment;

import com.linecorp.sodacam.android.filter.engine.oasis.utils.LutLoader;
import com.linecorp.sodacam.android.utils.ToastHelper;
import com.linecorp.sodacam.android.utils.concurrent.AsyncCommand;
import com.fendezo.soda.android.R;

import java.io.File;

class LutConvertTask implements AsyncCommand {

    LutConvertTask(ConvertLutClickListener convertLutClickListener) {
    }

    @Override
    public boolean executeExceptionSafely() throws Exception, Error {
        File f = new File(Environment.getExternalStorageDirectory().getPath() + "/filter");
        File[] files = f.listFiles();
        // listFiles gives null when the folder is missing or cannot be listed, so nothing is
        // converted.
        if(files == null) {
            return false;
        }
        for(File item : files) {
            String absolutePath = item.getAbsolutePath();
            if(absolutePath.endsWith(".dat")) {
                // String.replace swaps every .dat in the path, e.g. /sdcard/filter/a.dat becomes
                // /sdcard/filter/a.png.
                LutLoader.png2reverse(item, absolutePath.replace(".dat", ".png"));
            }
        }
        return false;
    }

    @Override
    public void onResult(boolean success, Exception exception) {
        ToastHelper.showToast("completed", R.drawable.detail_btn_close);
    }
}
