/*
 * Implements BadgeProvider for a single launcher package. It inserts one row holding a tag and a
 * count through the context's ContentResolver and ignores the Uri that the insert returns.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/**
 * Writes the unread badge count into the com.teslacoilsw notifier content provider.
 */
public class LauncherBadgeProvider implements BadgeProvider {

    @Override
    public void setBadgeCount(Context context, ComponentName launcherName, int count) throws BadgeException {
        ContentValues cv = new ContentValues();
        // The tag is the package and class joined by a slash, for example a.b and a.b.Main give
        // "a.b/a.b.Main".
        cv.put("tag", launcherName.getPackageName() + "/" + launcherName.getClassName());
        cv.put("count", count);
        context.getContentResolver().insert(
                Uri.parse("content://com.teslacoilsw.notifier/unread_count"), cv);

    }

    @Override
    public List<String> getSupportedPackages() {
        // A fixed-size list with one entry, so callers cannot add to it.
        return Arrays.asList("com.teslacoilsw.launcher");
    }

}
