/*
 * Enumerates mission kinds, each carrying a fixed waiting time and two flags set through a small
 * builder when the constant is created, and maps a raw string onto a constant. An empty input maps
 * to NULL, and a name matching no constant maps to UNKNOWN rather than raising an exception.
 */
package com.fendezo.sticker.model;

import androidx.annotation.Nullable;

import unnamed.MimeUtils;

/**
 * Builder fields left unset keep Java defaults, so a constant without waitingTime gets 0 and both
 * flags false; for example MOMENT_SHARE has waitingTime 0, multiple ids and check on save.
 */
public enum MissionType {
    NULL(new Builder()),
    UNKNOWN(new Builder()),
    WRITE_REVIEW(new Builder().waitingTime(5000)),
    SIGN_UP(new Builder()),
    WEIBO_FRIEND(new Builder().waitingTime(3000)),
    SNS_FRIEND(new Builder().waitingTime(3000)),
    INSTAGRAM_FRIEND(new Builder().waitingTime(3000)),
    VISIT_URL(new Builder().hasMultipleMissionIds(true).waitingTime(1)),
    TELL_A_FRIEND(new Builder().waitingTime(1)),
    TELL_A_FRIEND_2(new Builder().waitingTime(1)),
    TELL_A_FRIEND_3(new Builder().hasMultipleMissionIds(true).waitingTime(1)),
    TELL_A_FRIEND_CN(new Builder().hasMultipleMissionIds(true).waitingTime(1)),
    UPDATE(new Builder()),
    COLLABO(new Builder().hasMultipleMissionIds(true).waitingTime(1)),
    THUMBNAIL(new Builder()),
    MOMENT_SHARE(new Builder().hasMultipleMissionIds(true).checkOnSave(true)),
    INSTAGRAM_SHARE(new Builder().hasMultipleMissionIds(true).checkOnSave(true)),
    STORY_SHARE(new Builder().hasMultipleMissionIds(true).checkOnSave(true)),
    PUSH_PERMISSION(new Builder()),
    REWARD_SHUTTER(new Builder()),
    REWARD_SAVE(new Builder().checkOnSave(true)),
    ;

    public final long waitingTime;
    public final boolean hasMultipleMissionIds;
    public final boolean checkOnSave;

    MissionType(Builder builder) {
        this.waitingTime = builder.waitingTime;
        this.hasMultipleMissionIds = builder.hasMultipleMissionIds;
        this.checkOnSave = builder.checkOnSave;
    }

    /**
     * valueOf matches the exact, case-sensitive constant name, so "visit_url" yields UNKNOWN while
     * "VISIT_URL" yields VISIT_URL; only IllegalArgumentException is absorbed.
     */
    public static MissionType from(@Nullable String missionType) {
        if (MimeUtils.isEmpty(missionType)) {
            return NULL;
        }

        try {
            return valueOf(missionType);
        } catch (IllegalArgumentException ignored) {
            return UNKNOWN;
        }
    }

    public boolean isNull() {
        return this == NULL;
    }

    public boolean isUpdate() {
        return this == UPDATE;
    }


    /**
     * Its package-private setters return the same instance, so options chain inside each
     * constant's constructor argument.
     */
    public static final class Builder {
        long waitingTime;
        boolean hasMultipleMissionIds;
        boolean checkOnSave;

        Builder() {
        }

        Builder waitingTime(long value) {
            this.waitingTime = value;
            return this;
        }

        Builder hasMultipleMissionIds(boolean value) {
            this.hasMultipleMissionIds = value;
            return this;
        }

        Builder checkOnSave(boolean value) {
            this.checkOnSave = value;
            return this;
        }
    }
}
