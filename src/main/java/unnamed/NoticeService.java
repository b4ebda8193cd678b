/*
 * Static entry points for a notice feature. init hands the Context to NoticeConfig and runs the
 * two initializers. After that, callers can fetch or display notices, open a notice board by
 * category, schedule periodic checks or send a log entry. Fetching and displaying both go through
 * NotificationChecker.request and differ only in its first argument.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import jp.quatenex.common.android.notice.board.NoticeBoard;
import jp.quatenex.common.android.notice.notification.NotificationChecker;
import jp.quatenex.common.android.notice.notification.NotificationPreferences;

public final class NoticeService {
    private static final TaggedLogger LOGGER = new TaggedLogger("LAN-LineNotice");

    public static void showBoard(String str) {
        LOGGER.debug("showBoard category:" + str);
        NoticeBoard.show(str);
    }

    public static void setNoticeListener(StringCallback stringCallback) {
        NoticeConfig.setCallback(stringCallback);
    }

    public static void getNotices(boolean newMark, NoticeCallback<UnifiedNotices> callback) {
        NoticeRequest request = new NoticeRequest();
        // The request is prepared before it is handed to the checker.
        request.prepare();
        LOGGER.debug("getNotices");
        NotificationChecker.request(false, newMark, request, callback);
    }

    public static void showNotices(boolean newMark, NoticeCallback<UnifiedNotices> callback) {
        NoticeRequest request = new NoticeRequest();
        request.prepare();
        LOGGER.debug("showNotices");
        NotificationChecker.request(true, newMark, request, callback);
    }

    public static void scheduleNotifications(long interval) {
        // Intervals below 1 are raised to 1, so 0 or -5 become 1; larger values pass unchanged
        // before checks are enabled and scheduled.
        if (interval <= 1) {
            interval = 1;
        }
        NotificationPreferences.setInterval(interval);
        NotificationPreferences.setEnabled(true);
        NotificationChecker.schedule();
    }

    public static void init(Context context) {
        LOGGER.debug("LineNotice init");
        NoticeConfig.setContext(context);
        NoticeInitializer.initialize();
        ClientInfo.initialize();
        LOGGER.debug("LineNotice init end");
    }

    public static void sendLog(String str, String str2, NoticeCallback<String> callback) {
        // Both strings must be non-empty; otherwise only a debug message is logged and the
        // callback is never called.
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2)) {
            LOGGER.debug("sendLog para error!");
        } else {
            // The task runs through executeParallel with an empty argument array.
            new NotificationStatTask(str, str2, callback).executeParallel(new Void[0]);
        }
    }
}
