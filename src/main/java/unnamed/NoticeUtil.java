/*
 * Decides which notices may be shown. filterNotices applies an optional caller filter and then a
 * chain of checks to each notice: opened status, the server-adjusted open/close window, the repeat
 * interval read from the notification database, target-version rules and startup timing. It logs
 * the first reason a notice is dropped and returns the survivors in input order.
 * isValidNotification applies a looser subset of these checks. The two NoticeFilter
 * implementations restrict by type or immediacy, and saveOrDeleteNotice writes or clears the read
 * timestamp that the interval check reads back.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import jp.quatenex.common.android.notice.notification.StartupState;

public class NoticeUtil {
    /**
     * Multiplied by a notice's interval, so intervals are in hours: an interval of 24 waits
     * 86,400,000 ms after the last read.
     */
    public static long ONE_HOUR_MILLIS = 3600000L;
    private static TaggedLogger LOGGER = new TaggedLogger("LAN-NotificationUtil");

    /**
     * Never returns null; a null or empty input yields an empty list, and null elements are always
     * dropped.
     */
    public static List<Message2> filterNotices(List<Message2> notices, NoticeFilter filter) {
        List<Message2> acceptedNotices = new ArrayList<Message2>();

        if (notices != null && notices.size() > 0) {
            for (Message2 notice : notices) {
                boolean accepted = true;
                // With a null filter, every element goes straight to the built-in checks.
                if (filter != null && notice != null) {
                    accepted = filter.accept(notice);
                }

                if (accepted) {
                    // The custom filter runs before this null check, but it is never handed a
                    // null element.
                    if (notice == null) {
                        LOGGER.debug("isAvailableShowing :  notice is filtered by null.");
                        accepted = false;
                    } else if (!isOpened(notice.getStatus())) {
                        SodaUtils.appendAndDebug(SodaUtils.newBuilder("isAvailableShowing filtered by opened status:"), describeNotice(notice), LOGGER);
                        accepted = false;
                    } else if (!isInDateRange(notice.getOpen(), notice.getClose(), DateCheckMode.BETWEEN_OPEN_CLOSE)) {
                        SodaUtils.appendAndDebug(SodaUtils.newBuilder("isAvailableShowing filtered by date."), describeNotice(notice), LOGGER);
                        accepted = false;
                    } else {
                        long id = notice.getId();
                        boolean repeat = notice.isRepeat();
                        long interval = notice.getInterval();
                        boolean _accepted_ = true;
                        // Only repeating notices consult the database. A missing row drops the
                        // notice, and a row with a read timestamp holds it back until interval
                        // hours after that read.
                        if (repeat) {
                            NotificationPrefDbHelper noticeDbHelper = new NotificationPrefDbHelper(NoticeConfig.getContext());
                            NotificationPrefDbHelper.Notification2 noticeData = noticeDbHelper.select(id);
                            if (noticeData != null) {
                                long readTimestamp = noticeData.readTimestamp;
                                if (readTimestamp != 0) {
                                    // Uses the device clock, not the server-adjusted time used by
                                    // isInDateRange. For example, readTimestamp 1,000,000 with
                                    // interval 2 gives 8,200,000, and the notice is hidden before
                                    // that.
                                    long availableTime = readTimestamp + (ONE_HOUR_MILLIS * interval);
                                    if (System.currentTimeMillis() < availableTime) {
                                        _accepted_ = false;
                                    }
                                } else {
                                    // 이전에 확인을 한적이 없는경우(디비는 존재)
                                    // 처음에 무조건 팝업
                                }

                            } else {
                                LOGGER.debug("isValidInterval : not exist DB!, notification id -> " + id);
                                _accepted_ = false;
                            }
                        }

                        if (!_accepted_) {
                            SodaUtils.appendAndDebug(SodaUtils.newBuilder("isAvailableShowing filtered by Interval."), describeNotice(notice), LOGGER);
                            accepted = false;
                        } else if (!isVersionAvailable(notice, true)) {
                            SodaUtils.appendAndDebug(SodaUtils.newBuilder("isAvailableShowing filtered by version."), describeNotice(notice), LOGGER);
                            accepted = false;
                        } else if (notice.isImmediately()) {
                            // immediately shown notices skip the startup check
                        } else {
                            // The flag is inverted outside startup, so a notice passes only when
                            // isStartupOnly equals isStartup: startup-only notices show at startup
                            // and the others show only afterwards.
                            _accepted_ = notice.isStartupOnly();
                            if (!StartupState.isStartup()) {
                                _accepted_ = !_accepted_;
                            }
                            if (!_accepted_) {
                                SodaUtils.appendAndDebug(SodaUtils.newBuilder("isAvailableShowing filtered by startup only."), describeNotice(notice), LOGGER);
                                accepted = false;
                            }
                        }
                    }
                }

                if (accepted) {
                    LOGGER.debug(SodaUtils.newBuilder("filterNoticeList add").append(describeNotice(notice)).toString());
                    acceptedNotices.add(notice);
                }
            }

        }
        return acceptedNotices;
    }

    public interface NoticeFilter {
        boolean accept(Message2 notice);
    }

    public static class ShowingOptionFilter implements NoticeFilter {
        /**
         * A null list means no type restriction. The list is public and is read on every accept
         * call.
         */
        public List<NoticeType> allowedTypes = null;

        public ShowingOptionFilter(List<NoticeType> allowedTypes) {
            this.allowedTypes = allowedTypes;
        }

        @Override
        public boolean accept(Message2 notice) {
            if (this.allowedTypes == null) {
                return true;
            }

            if (this.allowedTypes.contains(notice.getType())) {
                return true;
            }

            LOGGER.debug(SodaUtils.newBuilder("filtered by ShowingOptionFilter. id:")
                    .append(notice.getId()).append(" type:").append(notice.getType())
                    .append(" title:").append(notice.getTitle()).toString());
            return false;
        }
    }

    /**
     * Accepts immediate notices, and maintenance or forceupdate notices regardless of immediacy;
     * every other notice is logged and rejected.
     */
    public static class ImmediatelyFilter implements NoticeFilter {
        @Override
        public boolean accept(Message2 notice) {
            NoticeType type = notice.getType();
            if (notice.isImmediately()) {
                return true;
            } else if (type == NoticeType.maintenance
                    || type == NoticeType.forceupdate) {
                return true;
            }
            LOGGER.debug(SodaUtils.newBuilder("filtered by ImmediatelyFilter. id:")
                    .append(notice.getId()).append(" type:").append(notice.getType())
                    .append(" title:").append(notice.getTitle()).toString());
            return false;
        }
    }

    /**
     * Looser than filterNotices: it accepts notices not yet open, ignores repeat intervals and
     * startup state, and uses non-strict version rules. A null notice returns false.
     */
    public static boolean isValidNotification(Message2 notice) {
        boolean result = false;
        if (notice == null) {
            LOGGER.debug("isValidNotification notice is filtered by null.");
            return result;
        }

        result = isOpened(notice.getStatus());
        if (!result) {
            LOGGER.debug(SodaUtils.newBuilder("isValidNotification filtered by status.")
                    .append(describeNotice(notice))
                    .append(" status:").append(notice.getStatus()).toString());
            return result;
        }

        result = isInDateRange(notice.getOpen(), notice.getClose(), DateCheckMode.UNDER_CLOSE);
        if (!result) {
            LOGGER.debug(SodaUtils.newBuilder("isValidNotification filtered by close timestamp.")
                    .append(describeNotice(notice))
                    .append(" open:").append(notice.getOpen())
                    .append(" close:").append(notice.getClose())
                    .toString());
            return result;
        }

        result = isVersionAvailable(notice, false);
        if (!result) {
            SodaUtils.appendAndDebug(SodaUtils.newBuilder("isValidNotification filtered by version.:"), describeNotice(notice), LOGGER);
        }

        return result;
    }

    /**
     * True only for maintenance notices, and then only when the stored white_list preference is
     * set, with false passed as the default.
     */
    public static boolean isMaintenanceWhiteListed(Message2 notice) {
        if (notice.getType() != NoticeType.maintenance) {
            return false;
        }
        return PrefStore.getBoolean("white_list", false);
    }

    private static String describeNotice(Message2 notice) {
        return SodaUtils.newBuilder(" id:").append(notice.getId())
                .append(" type:").append(notice.getType())
                .append(" title:").append(notice.getTitle()).toString();
    }

    /**
     * Marking a notice read stores the current device time as its readTimestamp, which starts the
     * repeat wait in filterNotices. Marking it unread deletes the row, after which filterNotices
     * drops a repeating notice with that id.
     */
    public static void saveOrDeleteNotice(long noticeId, boolean isRead) {
        NotificationPrefDbHelper dbHelper = new NotificationPrefDbHelper(NoticeConfig.getContext());
        if (isRead) {
            dbHelper.insertOrUpdate(noticeId, null, System.currentTimeMillis());
        } else {
            dbHelper.deleteNotification(noticeId);
            LOGGER.debug("delete db data. noticeId -> " + noticeId);
        }
    }

    public static boolean isOpened(MessageStatus status) {
        return status == MessageStatus.OPENED;
    }

    public enum DateCheckMode {
        UNDER_CLOSE,
        BETWEEN_OPEN_CLOSE
    }

    public static boolean isInDateRange(long open, long close, DateCheckMode mode) {
        // The device clock is shifted by server time minus the time offset: a server time of 5,000
        // and an offset of 3,000 add 2,000 ms.
        long now = NoticeCleaner.getServerTime() - NoticeCleaner.getTimeOffset() + System.currentTimeMillis();
        // Both bounds are inclusive. Being past close always fails, but only BETWEEN_OPEN_CLOSE
        // also requires now >= open, so UNDER_CLOSE accepts notices before their open time.
        if (now > close) {
            LOGGER.debug("filtered by close timestamp!!");
            return false;
        }
        if (mode == DateCheckMode.BETWEEN_OPEN_CLOSE) {
            return now >= open;
        }
        return true;
    }

    /**
     * Every non-null target must pass; a null list or null entries pass. appVer targets compare
     * against the app version, and any other type compares against the system version.
     */
    public static boolean isVersionAvailable(Message2 notice, boolean eq) {
        List<MessageTarget> targets = notice.getTargets();
        if (targets == null) {
            return true;
        }
        for (MessageTarget target : targets) {
            boolean valid = true;
            if (target != null) {
                String currentVersion = null;
                if (target.getType() == TargetType.appVer) {
                    currentVersion = ClientInfo.getAppVersion();
                } else {
                    currentVersion = ClientInfo.getSystemVersion();
                }
                String targetVersion = target.getValue();
                int currentResult, targetResult;
                // Both versions pass through AppUtils.getVersionPrefix with 3 and are then split
                // on dots.
                Scanner sc = new Scanner(AppUtils.getVersionPrefix(currentVersion, 3));
                Scanner sc2 = new Scanner(AppUtils.getVersionPrefix(targetVersion, 3));
                sc.useDelimiter("\\.");
                sc2.useDelimiter("\\.");
                // The first differing integer part decides the result: -1 when the current version
                // is lower and 1 when it is higher. Once one side runs out, a leftover non-zero
                // part decides, so 1.2 against 1.2.0 gives 0 and 1.2.1 against 1.2 gives 1.
                while (true) {
                    // 각각의 값이 nextInt()인 경우에 비교, 아닌 경우는 strcmp처럼 먼저나온게 크게처리함
                    if (sc.hasNextInt() && sc2.hasNextInt()) {
                        currentResult = sc.nextInt();
                        targetResult = sc2.nextInt();
                        if (currentResult < targetResult) {
                            currentResult = -1;
                            break;
                        } else if (currentResult == targetResult) {
                            currentResult = 0;
                            continue;
                        } else {
                            currentResult = 1;
                        }
                        break;
                    }

                    if (sc.hasNextInt() && sc.nextInt() != 0) {
                        currentResult = 1;
                    } else if (sc2.hasNextInt() && sc2.nextInt() != 0) {
                        currentResult = -1;
                    } else {
                        currentResult = 0;
                    }
                    break;
                }

                // le fails only when the current version is newer: current 2.0 against target 1.5
                // gives 1 and is rejected. A condition other than le, eq or ge passes.
                if (target.getCondition().equalsIgnoreCase("le")) {
                    if (currentResult > 0) {
                        SodaUtils.appendAndDebug(SodaUtils.newBuilder("filtered by ").append(target.getType())
                                .append(" version! ").append(currentVersion).append(" le "), targetVersion, LOGGER);
                        valid = false;
                    }
                } else if (target.getCondition().equalsIgnoreCase("eq")) {
                    // With eq false this rule behaves like le, so older and equal versions both
                    // pass.
                    if (!eq && currentResult < 0) {
                        valid = true;
                    } else if (currentResult == 0) {
                        valid = true;
                    } else {
                        SodaUtils.appendAndDebug(SodaUtils.newBuilder("filtered by ").append(target.getType())
                                .append(" version! ").append(currentVersion).append(" eq "), targetVersion, LOGGER);
                        valid = false;
                    }
                } else if (target.getCondition().equalsIgnoreCase("ge") && eq) {
                    if (currentResult < 0) {
                        SodaUtils.appendAndDebug(SodaUtils.newBuilder("filtered by ").append(target.getType())
                                .append(" version! ").append(currentVersion).append(" ge "), targetVersion, LOGGER);
                        valid = false;
                    }
                }
            }

            // The first failing target rejects the notice without checking the rest.
            if (!valid) {
                return false;
            }
        }
        return true;
    }
}
