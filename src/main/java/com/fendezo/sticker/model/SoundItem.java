/*
 * Describes one sound attached to a sticker and converts elapsed playback time into frame
 * positions against that sticker's downloaded animation. A Builder fills the resource id, trigger,
 * fps, frame count, camera position, sound type and custom data; owner, offsets and logging fields
 * are public and set afterwards. Unless the Builder supplied a frame count, buildFrameCount has to
 * run before computeElapsedFrame, because the latter divides by frameCount and by the owner's
 * maxFrameCount, and a zero divisor throws. FrameInfo carries the computed cycle counters, and its
 * equality compares only those counters.
 */
package com.fendezo.sticker.model;

import android.net.Uri;

import com.linecorp.kale.android.camera.shooting.sticker.CameraPositionType;
import com.linecorp.kale.android.camera.shooting.sticker.SoundType;
import com.linecorp.kale.android.camera.shooting.sticker.StickerItem;
import com.linecorp.kale.android.camera.shooting.sticker.TriggerType;
import com.fendezo.renderkit.RenderKitConfig;
import com.fendezo.sticker.model.sticker.Sticker;

import java.io.File;
import java.util.Locale;

import unnamed.MimeUtils;

public class SoundItem {
    /**
     * Largest gap, in frames, between an item's own frame count and the count derived from the
     * sound length for the item's count to be adopted.
     */
    private static final int MAX_FRAME_DIFF = 2;

    public static final SoundItem NULL = new SoundItem();
    public Sticker owner = Sticker.NULL;
    private int resourceId;
    private String resourceName;
    public boolean simultaneous;
    public int maxFameCount = 720;
    public int startOffset = 0;
    public int endOffset = 0;
    public int fps = 24;
    public int frameCount = 0;
    public CameraPositionType cameraPositionType = CameraPositionType.ANY;
    public SoundType soundType = SoundType.NORMAL;
    public String customData;
    public SoundLog log = null;
    public int repeatCount = 0;
    public boolean sendLog;

    private TriggerType triggerType = TriggerType.ALWAYS;

    private SoundItem() {
    }

    private SoundItem(Builder builder) {
        resourceId = Builder.getResourceId(builder);
        triggerType = builder.triggerType;
        fps = Builder.getFps(builder);
        frameCount = Builder.getFrameCount(builder);
        cameraPositionType = Builder.getCameraPositionType(builder);
        soundType = Builder.getSoundType(builder);
        customData = Builder.getCustomData(builder);
    }

    private boolean isNull() {
        return NULL == this;
    }

    /**
     * Keeps a frame count supplied by the Builder; otherwise adopts the frame count of the first
     * item, in the owner's order, that has the same effective trigger, a sticker draw type and a
     * length within MAX_FRAME_DIFF of ms at that item's fps. For example, fps 24 and ms 2000 give
     * 48, so an item with 47 frames is taken. With no such item it falls back to ms * fps / 1000
     * at this sound's fps, which is 48 for the same numbers.
     */
    void buildFrameCount(int ms) {
        maxFameCount = owner.getDownloaded().maxFrameCount;
        if (isNull()) {
            return;
        }

        if (frameCount != 0) {
            return;
        }

        for(StickerItem item : owner.getDownloaded().items) {
            if (item.getTriggerType() != getTriggerType()
                    || !item.getDrawType().isSticker()) {
                continue;
            }
            // Integer division truncates, so 1990 ms at 24 fps gives 47, not 47.76.
            final int duration = (int) (item.fps * ms / 1000L);
            final int frameCount = item.getFrameCount();
            if (Math.abs(frameCount - duration) <= MAX_FRAME_DIFF && frameCount > 0) {
                this.frameCount = frameCount;
                return;
            }
        }

        this.frameCount = (int) (ms * fps / 1000L);
    }

    /**
     * Splits elapsed time into nested cycles: for example 5000 ms at fps 24 is frame 120; with
     * maxFrameCount 100 that is overMax 1 and stickerFrame 20, and with frameCount 8 it is
     * overFrameCount 2 and frame 4.
     */
    void computeElapsedFrame(FrameInfo frameInfo, long currentTime, long startTime) {
        // get total elapsed frame
        long frame = (currentTime - startTime) * fps / 1000L;

        // get how many cycles to play
        frameInfo.overMax = (int) (frame / owner.getDownloaded().maxFrameCount);

        // get sticker frame and cycle
        long stickerFrame = frame % owner.getDownloaded().maxFrameCount;
        frameInfo.stickerFrame = stickerFrame;
        frameInfo.overFrameCount = (int) (stickerFrame / frameCount);
        frameInfo.frame = stickerFrame % frameCount;
        frameInfo.startTime = startTime;
    }

    /**
     * A non-zero resourceId takes precedence and is addressed as a resource URI under the app's
     * package; otherwise resourceName is resolved to a file through the owner sticker, and with
     * neither set the result is null.
     */
    public Uri getResourceUri() {
        if ((resourceId == 0) && MimeUtils.isEmpty(resourceName)) {
            return null;
        }

        if (resourceId != 0) {
            return Uri.parse(String.format(Locale.US, "android.resource://%s/%d",
                    RenderKitConfig.getInstance().getAppContext().getPackageName(), resourceId));
        }

        return Uri.fromFile(new File(owner.getResourcePath(resourceName)));
    }

    /**
     * Normalises the trigger for matching: null becomes ALWAYS and the three exclusive face
     * triggers collapse to FACE_DETECT, which is the value buildFrameCount compares against each
     * item's trigger.
     */
    public TriggerType getTriggerType() {
        if (triggerType == null) {
            return TriggerType.ALWAYS;
        }

        if ((triggerType == TriggerType.EXCLUSIVE_EYE_BLINK)
                || (triggerType == TriggerType.EXCLUSIVE_MOUTH_OPEN_BEGIN)
                || (triggerType == TriggerType.EXCLUSIVE_PITCH_BEGIN)) {
            return TriggerType.FACE_DETECT;
        }

        return triggerType;
    }

    public static final class Builder {
        private int resourceId;
        TriggerType triggerType = TriggerType.ALWAYS;
        private int fps = 24;
        private int frameCount = 0;
        private CameraPositionType cameraPositionType = CameraPositionType.ANY;
        private SoundType soundType = SoundType.NORMAL;
        private String customData;

        public Builder() {
        }

        static int getResourceId(Builder builder) {
            return builder.resourceId;
        }

        static int getFps(Builder builder) {
            return builder.fps;
        }

        static int getFrameCount(Builder builder) {
            return builder.frameCount;
        }

        static CameraPositionType getCameraPositionType(Builder builder) {
            return builder.cameraPositionType;
        }

        static SoundType getSoundType(Builder builder) {
            return builder.soundType;
        }

        static String getCustomData(Builder builder) {
            return builder.customData;
        }

        public Builder resourceId(int resourceId) {
            this.resourceId = resourceId;
            return this;
        }

        public Builder triggerType(TriggerType type) {
            this.triggerType = type;
            return this;
        }

        public Builder fps(int fps) {
            this.fps = fps;
            return this;
        }

        public Builder frameCount(int frameCount) {
            this.frameCount = frameCount;
            return this;
        }

        Builder cameraPositionType(CameraPositionType cameraPositionType) {
            this.cameraPositionType = cameraPositionType;
            return this;
        }

        Builder soundType(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        Builder customData(String customData) {
            this.customData = customData;
            return this;
        }

        public SoundItem build() {
            return new SoundItem(this);
        }
    }

    /**
     * Both cycle counters start at -1, and reset restores that value, so isFirst stays false and
     * no computed result with non-negative elapsed time compares equal until computeElapsedFrame
     * fills them.
     */
    static class FrameInfo {
        long frame = 0L;
        long stickerFrame = 0L;
        int overFrameCount = -1;
        int overMax = -1;
        long startTime = 0L;

        public void set(FrameInfo info) {
            this.frame = info.frame;
            this.overFrameCount = info.overFrameCount;
            this.overMax = info.overMax;
            this.startTime = info.startTime;
        }

        /**
         * Leaves frame and stickerFrame untouched; only the cycle counters and start time return
         * to their initial values.
         */
        public void reset() {
            overMax = -1;
            overFrameCount = -1;
            startTime = 0L;
        }

        /**
         * Two infos are equal when overFrameCount and overMax match, regardless of frame,
         * stickerFrame or start time, so positions within the same cycle compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof FrameInfo) {
                FrameInfo info = (FrameInfo)o;
                if (this.overFrameCount == info.overFrameCount
                        && this.overMax == info.overMax) {
                    return true;
                }
            }
            return false;
        }

        /**
         * True only within the first frameCount-long cycle of the first maxFrameCount loop.
         */
        boolean isFirst() {
            return (overFrameCount == 0 && overMax == 0);
        }
    }

    public class SoundLog {
        String itemId;
        int totalDuration;
        String type;
        String categoryId;

        public String getCategoryId() {
            return categoryId;
        }

        public String getItemId() {
            return itemId;
        }

        public int getTotalDuration() {
            return totalDuration;
        }

        public String getType() {
            return type;
        }

        /**
         * type must be non-null here; the comparison is exact and case-sensitive.
         */
        public boolean isBaidu() {
            return type.equals("BAIDU");
        }

        public boolean isTencent() {
            return type.equals("TENCENT");
        }
    }
}
