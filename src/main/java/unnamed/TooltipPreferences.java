/*
 * Eagerly created singleton that stores tooltip state in the preference_tooltip preferences.
 */
package unnamed;

import android.content.SharedPreferences;

import com.linecorp.sodacam.android.SodaApplication;

public class TooltipPreferences {
    private static TooltipPreferences instance = new TooltipPreferences();

    private TooltipPreferences() {
    }

    public static TooltipPreferences getInstance() {
        return instance;
    }

    public void setBeautyTouchTooltipVisible(boolean z) {
        SodaUtils.putPrefBoolean("preference_tooltip", 0, "beautyTouchTooltipVisibleTarget", z);
    }

    public void setBeautyTouchTooltipShowCount(int i) {
        SharedPreferences.Editor edit = SodaApplication.getContext().getSharedPreferences("preference_tooltip", 0).edit();
        edit.putInt("beautyTouchTooltipShowCount", i);
        edit.apply();
        // Reaching a count of 3 also hides the tooltip: 3 or more sets visibility to false, while
        // 2 leaves it unchanged; apply writes asynchronously.
        if (i >= 3) {
            setBeautyTouchTooltipVisible(false);
        }
    }
}
