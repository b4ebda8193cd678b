/*
 * Publishes badgeCount by broadcasting an intent that carries the component's package name, its
 * class name and the count. fd returns a one-element list holding the single launcher package name
 * used in the action.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

public class LauncherBadgeCounter implements Dm {
    public LauncherBadgeCounter() {
    }

    @Override
    public void a(Context context, ComponentName componentName, int badgeCount) throws Em {
        Intent intent = new Intent("com.anddoes.launcher.COUNTER_CHANGED");
        intent.putExtra("package", componentName.getPackageName());
        intent.putExtra("count", badgeCount);
        intent.putExtra("class", componentName.getClassName());
        // When no receiver resolves the intent, nothing is broadcast and Em is thrown with the
        // intent's text instead.
        if (!AppUtils.hasBroadcastReceiver(context, intent)) {
            throw new Em(SodaUtils.newBuilder("unable to resolve intent: ").append(intent.toString()).toString());
        } else {
            context.sendBroadcast(intent);
        }
    }

    @Override
    public List<String> fd() {
        return Arrays.asList(new String[]{"com.anddoes.launcher"});
    }
}
