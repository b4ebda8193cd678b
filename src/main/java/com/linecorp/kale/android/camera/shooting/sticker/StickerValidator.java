/*
 * Holds a static hook for checking a sticker item, and a helper that, only when the static
 * showToast flag is true, posts a Runnable through DelayedTaskUtils that shows msg as a long Toast
 * with the engine's context.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

import android.widget.Toast;

import com.linecorp.kuru.KuruConfig;

import unnamed.DelayedTaskUtils;

public class StickerValidator {

    private static String TAG = StickerValidator.class.getSimpleName();
    private static boolean showToast = false;

    public static void checkStickerItem(StickerItem si) {
    }

    private static void showToast(final String msg) {

        if (showToast) {
            DelayedTaskUtils.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(KuruConfig.INSTANCE.context, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
