/*
 * Describes how ads are scheduled around a video: a schedule id, content duration, content start
 * offset, notice duration, and an enable/mutability policy for each of the pre, mid and post
 * slots. Values live in a nested Param that only the Builder writes. build() hands the Builder's
 * own Param to the new object, so the two share that state rather than copying it. buildUpon()
 * goes the other way: it copies every field into a fresh Builder.
 */
package com.naver.gfpsdk;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.io.Serializable;
import java.util.Locale;

public class VideoAdScheduleParam implements Serializable {

    @VisibleForTesting
    static final long DEFAULT_NOTICE_DURATION_SEC = 0;

    @VisibleForTesting
    static final String CHANNEL_TYPE = "aos";


    private final Param param;

    private VideoAdScheduleParam(@NonNull Param param) {
        this.param = param;
    }

    /**
     * Uses the SchedulePolicy overload of setAdSchedulePolicy rather than the boolean one, so each
     * slot keeps its mutability. An OFF_ALWAYS slot stays OFF_ALWAYS instead of becoming OFF.
     */
    public Builder buildUpon() {
        return new Builder(param.adScheduleId)
                .setDuration(param.duration)
                .setAdSchedulePolicy(param.pre, param.mid, param.post)
                .setContentStartOffset(param.contentStartOffset)
                .setAdNoticeDurationSec(param.noticeDurationSec);
    }

    public long getAdNoticeDurationSec() {
        return param.noticeDurationSec;
    }

    public String getAdScheduleId() {
        return param.adScheduleId;
    }

    /**
     * Only the enable flag is encoded; mutability is dropped. For example, pre ON, mid OFF_ALWAYS
     * and post OFF give "pre:1,mid:0,post:0". Locale.US keeps the digits ASCII whatever the device
     * locale.
     */
    public String getAdSchedulePolicy() {
        return String.format(Locale.US, "pre:%d,mid:%d,post:%d",
                param.pre.isEnable() ? 1 : 0,
                param.mid.isEnable() ? 1 : 0,
                param.post.isEnable() ? 1 : 0);
    }

    public String getChannelType() {
        return CHANNEL_TYPE;
    }

    public long getContentStartOffset() {
        return param.contentStartOffset;
    }

    public long getDuration() {
        return param.duration;
    }

    protected Param getParam() {
        return param;
    }

    /**
     * Defaults are all three slots ON, duration and offset 0, and notice duration
     * DEFAULT_NOTICE_DURATION_SEC. It is Serializable so the enclosing Serializable class can
     * serialize its field.
     */
    protected static final class Param implements Serializable {

        private final String adScheduleId;
        private long duration;
        private SchedulePolicy pre = SchedulePolicy.ON;
        private SchedulePolicy mid = SchedulePolicy.ON;
        private SchedulePolicy post = SchedulePolicy.ON;
        private long contentStartOffset;
        private long noticeDurationSec;

        Param(@NonNull String adScheduleId) {
            this.adScheduleId = adScheduleId;
            this.noticeDurationSec = DEFAULT_NOTICE_DURATION_SEC;
        }

        SchedulePolicy getMid() {
            return mid;
        }

        SchedulePolicy getPost() {
            return post;
        }

        SchedulePolicy getPre() {
            return pre;
        }
    }

    /**
     * isEnable says whether the slot plays ads; isMutable separates the changeable ON/OFF from the
     * fixed ON_ALWAYS/OFF_ALWAYS.
     */
    public enum SchedulePolicy {
        ON_ALWAYS(true, false),
        OFF_ALWAYS(false, false),
        ON(true, true),
        OFF(false, true);

        private final boolean isEnable;
        private final boolean isMutable;

        /**
         * The four constants cover all four boolean pairs, so the loop always finds a match and
         * the null return is never reached. For example, (true, false) yields ON_ALWAYS.
         */
        public static SchedulePolicy valueOf(boolean isEnable, boolean isMutable) {
            for (SchedulePolicy policy : SchedulePolicy.values()) {
                if (policy.isEnable() == isEnable && policy.isMutable() == isMutable) {
                    return policy;
                }
            }
            return null;
        }

        SchedulePolicy(boolean isEnable, boolean isMutable) {
            this.isEnable = isEnable;
            this.isMutable = isMutable;
        }

        boolean isEnable() {
            return isEnable;
        }

        public boolean isMutable() {
            return isMutable;
        }
    }

    public static final class Builder {

        Param param;

        public Builder(@NonNull String adScheduleId) {
            param = new Param(adScheduleId);
        }


        public VideoAdScheduleParam build() {
            return new VideoAdScheduleParam(param);
        }

        public Builder setAdNoticeDurationSec(@IntRange(from = 0) long noticeDurationSec) {
            // Negative input is clamped rather than rejected, so -5 becomes 0.
            param.noticeDurationSec = noticeDurationSec < 0 ? 0 : noticeDurationSec;
            return this;
        }

        /**
         * The boolean form always picks the mutable variants: true gives ON and false gives OFF.
         */
        public Builder setAdSchedulePolicy(boolean pre, boolean mid, boolean post) {
            param.pre = SchedulePolicy.valueOf(pre, true);
            param.mid = SchedulePolicy.valueOf(mid, true);
            param.post = SchedulePolicy.valueOf(post, true);
            return this;
        }

        public Builder setAdSchedulePolicy(@NonNull SchedulePolicy pre, @NonNull SchedulePolicy mid, @NonNull SchedulePolicy post) {
            param.pre = pre;
            param.mid = mid;
            param.post = post;
            return this;
        }

        public Builder setContentStartOffset(long contentStartOffset) {
            param.contentStartOffset = contentStartOffset;
            return this;
        }

        public Builder setDuration(long duration) {
            param.duration = duration;
            return this;
        }

        /**
         * Replaces only the mid slot; pre and post keep their current policies.
         */
        public Builder setMidAdPolicy(boolean isEnable, boolean isMutable) {
            param.mid = SchedulePolicy.valueOf(isEnable, isMutable);
            return this;
        }

        public Builder setPostAdPolicy(boolean isEnable, boolean isMutable) {
            param.post = SchedulePolicy.valueOf(isEnable, isMutable);
            return this;
        }

        public Builder setPreAdPolicy(boolean isEnable, boolean isMutable) {
            param.pre = SchedulePolicy.valueOf(isEnable, isMutable);
            return this;
        }
    }
}
