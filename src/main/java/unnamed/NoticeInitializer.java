package unnamed;

import android.content.Context;

/**
 * Startup settings of the notice board: the server phase it talks to and the application context.
 * SodaApplication sets the phase, then calls initialize, on the disk executor.
 */
public class NoticeInitializer {
    private static volatile Environment2 noticeListener = Environment2.REAL;
    private static volatile Context context;

    public static void setNoticeListener(Environment2 phase) {
        noticeListener = phase;
    }

    public static Environment2 getNoticeListener() {
        return noticeListener;
    }

    /**
     * The application context is kept, not the given one.
     */
    public static void initialize(Context context) {
        NoticeInitializer.context = context.getApplicationContext();
    }
}
