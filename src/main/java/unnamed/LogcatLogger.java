/*
 * Writes each received string to Logcat at error level under the tag hh.
 */
package unnamed;

import android.util.Log;

final class LogcatLogger implements StringCallback {
    @Override
    public void onValue(String string) {
        Log.e("hh", string.toString());
    }
}
