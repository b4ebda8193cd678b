/*
 * Enumerates the triggers that decide when a sticker item is drawn, each constant carrying a
 * number for the engine, a tooltip type, a dismiss time and whether its tooltip hides with
 * animation, all set through Builder. Drawing is decided in two stages: checkAbleToDrawEx rejects
 * items whose rotation mode does not fit the current orientation or that are disabled, then calls
 * checkAbleToDraw, which each constant may override. Constants that don't override it ask the face
 * data for a recorded start time for this trigger. The remaining methods sort triggers into groups
 * such as touch, mouth, looping, repeat-counted and sound begin or end triggers.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

import com.linecorp.b612.android.utils.ARSensorInfo;
import com.linecorp.kuru.KuruEngineParam;

import io.reactivex.Observable;
import com.linecorp.kuru.impl.FaceData;

public enum TriggerType {

    /**
     * Each kuruValue equals the constant's ordinal, from NULL at 0 to TOUCH_TAP_BEGIN at 33, so
     * adding a constant anywhere but the end, or reordering, breaks that match unless the numbers
     * are shifted too.
     */
    NULL(new Builder().kuruValue(0)) {
        public boolean checkAbleToDraw(FaceData faceData, StickerItem si) {
            return false;
        }
    },  // 0

    ALWAYS(new Builder().kuruValue(1)) {
        public boolean checkAbleToDraw(FaceData faceData, StickerItem si) {
            return true;
        }
    },  // 1

    FACE_DETECT(new Builder().kuruValue(2)) {
        public boolean checkAbleToDraw(FaceData faceData, StickerItem si) {
            return faceData != null && faceData.isValid;
        }
    },  // 2

    /**
     * Constants with an empty body use the default checkAbleToDraw: drawable only once the face
     * data holds a start time for this trigger.
     */
    EXCLUSIVE_MOUTH_OPEN_BEGIN(new Builder().kuruValue(3)) {},  // 3

    EXCLUSIVE_EYE_BLINK(new Builder().kuruValue(4)) {},     // 4

    EXCLUSIVE_KISS(new Builder().kuruValue(5)) {},          // 5

    EXCLUSIVE_PITCH_BEGIN(new Builder().kuruValue(6)) {},   // 6

    EXCLUSIVE_BROW_JUMP_BEGIN(new Builder().kuruValue(7)) {},   // 7

    ALL_FACE_GONE(new Builder().kuruValue(8)) {
        public boolean checkAbleToDraw(FaceData faceData, StickerItem si) {
            return false;
        }
    },  // 8

    HEIGHT_DETECT(new Builder().kuruValue(9)) {
        public boolean checkAbleToDraw(FaceData faceData, StickerItem si) {
            return faceData != null && faceData.isValid;
        }
    },  // 9

    TWO_MORE_FACE_DETECT(new Builder().kuruValue(10)) {
        public boolean checkAbleToDraw(FaceData faceData, StickerItem si) {
            // Checks faceData for null first, then asks the trigger data provider through
            // isTriggerTooltipOk with an empty item stream, and only then reads faceData.isValid.
            return faceData != null && isTriggerTooltipOk(faceData.owner, Observable.empty()) && faceData.isValid;
        }
    },  // 10

    MOUTH_CLOSE(new Builder().kuruValue(11)) {},    // 11

    MOUTH_OPEN(new Builder().kuruValue(12)) {},     // 12

    MOUTH_OPEN_BEGIN(new Builder().kuruValue(13)) {
        public boolean checkAbleToDraw(FaceData faceData, StickerItem si) {
            // In gallery mode this begin trigger never draws; otherwise the start-time check
            // applies. faceData must be non-null here because owner is read before any check.
            if (faceData.owner.getKuruEngineParams().getMode().isGallery()) {
                return false;
            }
            return super.checkAbleToDraw(faceData, si);
        }
    },       // 13
    EYE_BLINK(new Builder().kuruValue(14)) {
        public boolean checkAbleToDraw(FaceData faceData, StickerItem si) {
            if (faceData.owner.getKuruEngineParams().getMode().isGallery()) {
                return false;
            }
            return super.checkAbleToDraw(faceData, si);
        }
    },            // 14

    KISS(new Builder().kuruValue(15)) {
        public boolean checkAbleToDraw(FaceData faceData, StickerItem si) {
            if (faceData.owner.getKuruEngineParams().getMode().isGallery()) {
                return false;
            }
            return super.checkAbleToDraw(faceData, si);
        }
    },               // 15

    PITCH_BEGIN(new Builder().kuruValue(16)) {
        public boolean checkAbleToDraw(FaceData faceData, StickerItem si) {
            if (faceData.owner.getKuruEngineParams().getMode().isGallery()) {
                return false;
            }
            return super.checkAbleToDraw(faceData, si);
        }
    },        // 16

    BROW_JUMP_BEGIN(new Builder().kuruValue(17)) {
        public boolean checkAbleToDraw(FaceData faceData, StickerItem si) {
            if (faceData.owner.getKuruEngineParams().getMode().isGallery()) {
                return false;
            }
            return super.checkAbleToDraw(faceData, si);
        }
    },    // 17

    /**
     * Touch triggers show an image tooltip and are always drawable once the orientation and
     * enabled checks pass.
     */
    TOUCH_TAP(new Builder().kuruValue(18).tooltipType(TooltipType.IMAGE)) {
        public boolean checkAbleToDraw(FaceData faceData, StickerItem si) {
            return true;
        }
    },       // 18

    TOUCH_DRAG(new Builder().kuruValue(19).tooltipType(TooltipType.IMAGE)) {
        public boolean checkAbleToDraw(FaceData faceData, StickerItem si) {
            return true;
        }
    },      // 19

    TOUCH_DRAW(new Builder().kuruValue(20).tooltipType(TooltipType.IMAGE)) {
        public boolean checkAbleToDraw(FaceData faceData, StickerItem si) {
            return true;
        }
    },      // 20

    TAP_DRAW(new Builder().kuruValue(21).tooltipType(TooltipType.IMAGE)) {
        public boolean checkAbleToDraw(FaceData faceData, StickerItem si) {
            return true;
        }
    },      // 21

    /**
     * TOUCH_MUSIC's tooltip hides with animation after 3000; EFFECT_PARTICLE, VOICE_CHANGE and
     * WORLD_LENS use 3200, while all other constants keep the unlimited show time.
     */
    TOUCH_MUSIC(new Builder().kuruValue(22).tooltipType(TooltipType.IMAGE).hideWithAnimation().dismissTime(3000)) {
        public boolean checkAbleToDraw(FaceData faceData, StickerItem si) {
            return true;
        }
    },    // 22

    EFFECT_PARTICLE(new Builder().hideWithAnimation().dismissTime(3200).kuruValue(23)) {
        public boolean checkAbleToDraw(FaceData faceData, StickerItem stickerItem) {
            return true;
        }
    },    // 23

    VOICE_CHANGE(new Builder().hideWithAnimation().dismissTime(3200).kuruValue(24)) {
        public boolean checkAbleToDraw(FaceData faceData, StickerItem stickerItem) {
            return false;
        }
    },    // 24

    AR_3D_START(new Builder().kuruValue(25)) {
        public boolean checkAbleToDraw(FaceData faceData, StickerItem si) {
            return false;
        }
    },    // 25

    WORLD_LENS(new Builder().hideWithAnimation().dismissTime(3200).kuruValue(26)) {},   // 26

    DISAPPEAR_MOUTH_OPEN_BEGIN(new Builder().kuruValue(27)) {},  // 27

    DISAPPEAR_EYE_BLINK(new Builder().kuruValue(28)) {},        // 28

    DISAPPEAR_KISS(new Builder().kuruValue(29)) {},             // 29

    DISAPPEAR_PITCH_BEGIN(new Builder().kuruValue(30)) {},      // 30

    DISAPPEAR_BROW_JUMP_BEGIN(new Builder().kuruValue(31)) {},      // 31

    DISAPPEAR_TOUCH_TAP_BEGIN(new Builder().kuruValue(32)) {},      // 32

    TOUCH_TAP_BEGIN(new Builder().kuruValue(33)) {},

    ;

    /**
     * Serves both as the dismiss time meaning show without limit and as the start time meaning not
     * started in checkAbleToDraw.
     */
    public static final long INVALID_DISMISS_TIME = -1;

    /**
     * Overwritten by the Builder constructor; the TEXT initializer only survives the no-arg
     * constructor, which no constant uses.
     */
    public TooltipType tooltipType = TooltipType.TEXT;


    /**
     * Takes the HumanModel from faceData.owner, so faceData must not be null.
     */
    public boolean checkAbleToDrawEx(FaceData faceData, StickerItem si) {
        return checkAbleToDrawEx(faceData.owner, faceData, si);
    }

    public boolean hideWithAnimation;
    private long dismissTime;

    public int kuruValue;
    /**
     * Not used by any constant here; it leaves dismissTime and kuruValue at 0.
     */
    TriggerType() {
    }
    TriggerType(Builder builder) {
        tooltipType = builder.tooltipType;
        hideWithAnimation = builder.hideWithAnimation;
        dismissTime = builder.dismissTime;
        kuruValue = builder.kuruValue;
    }

    /**
     * Example: in landscape, an item whose rotation mode is portrait-only returns false before
     * enabled() or the trigger's own check runs.
     */
    public boolean checkAbleToDrawEx(HumanModel hm, FaceData faceData, StickerItem si) {
        if (!hm.orientation.isPortrait() && si.rotationMode.isShowOnPortraitOnly() ||
                hm.orientation.isPortrait() && si.rotationMode.isShowOnLandscapeOnly()) {
            return false;
        }
        if (!si.enabled()) {
            return false;
        }
        return checkAbleToDraw(faceData, si);
    }

    public boolean checkAbleToDraw(FaceData faceData, StickerItem si) {
        // Default check for constants without their own override, and the target of the super
        // calls in the gallery-guarded ones.
        return faceData != null && faceData.getStartTime(this) != INVALID_DISMISS_TIME;
    }

    /**
     * Static, so it depends only on the device sensor state from ARSensorInfo, not on any
     * constant.
     */
    public static boolean ableToSenseEffect() {
        return ARSensorInfo.getInstance().ableToSense();
    }


    public long getDismissTime() {
        return dismissTime;
    }

    /**
     * Resource ids come from the trigger data provider reached through the engine's event
     * listener; nothing is stored on the enum.
     */
    public int getImageResId(KuruEngineParam kuruEngineParam) {
        return kuruEngineParam.getKuruEngineEventListener().getTriggerDataProvider().getImageResId(this);
    }

    public int getStringResId(KuruEngineParam kuruEngineParam) {
        return kuruEngineParam.getKuruEngineEventListener().getTriggerDataProvider().getStringId(this, true);
    }

    public boolean isAR3DStart() {
        return this == AR_3D_START;
    }

    public boolean isAllFaceGone() {
        return this == ALL_FACE_GONE;
    }

    public boolean isAlways() {
        return this == ALWAYS;
    }

    /**
     * Returns true if at least one face in hm.fds is valid, activated for bt, and matched by some
     * item whose isSameFaceIdx accepts the face's effective index from that item's owner;
     * otherwise false, including when there are no faces. Both levels block on blockingGet, and
     * items is subscribed again for each candidate face, so it should emit the same items on each
     * subscription.
     */
    public boolean isBeginTriggerOk(HumanModel hm, Observable<StickerItem> items, BeginTrigger bt) {
        return Observable.fromIterable(hm.fds).filter(faceData -> faceData.isValid && faceData.isActivated(bt)).filter(faceData -> items.filter(sitem -> sitem.isSameFaceIdx(sitem.owner.getEffectiveFaceIdx(faceData.id))).map($ -> true).first(false).blockingGet()).map($ -> true).first(false).blockingGet();
    }

    public boolean isEffect() {
        return EFFECT_PARTICLE == this;
    }

    public boolean isHideWithAnimation() {
        return hideWithAnimation;
    }

    /**
     * True for each constant built without dismissTime, since Builder starts at
     * INVALID_DISMISS_TIME; only TOUCH_MUSIC, EFFECT_PARTICLE, VOICE_CHANGE and WORLD_LENS return
     * false.
     */
    public boolean isInfiniteShowTime() {
        return dismissTime == INVALID_DISMISS_TIME;
    }

    public boolean isMouth() {
        return this == MOUTH_OPEN || this == MOUTH_CLOSE || this == MOUTH_OPEN_BEGIN;
    }

    public boolean isNull() {
        return NULL == this;
    }

    /**
     * Apart from ALL_FACE_GONE, the answer depends on the contents of BeginTrigger.beginSet.
     */
    public boolean isSoundBeginTrigger() {
        return BeginTrigger.beginSet.contains(this) || this == ALL_FACE_GONE;
    }

    public boolean isSoundEndTrigger() {
        return this == MOUTH_CLOSE || this == ALL_FACE_GONE;
    }

    /**
     * NULL counts as a touch trigger here, alongside the tap and drag groups.
     */
    public boolean isTouch() {
        return isTouchTap() || isTouchDrag() || isNull();
    }

    public boolean isTouchDrag() {
        return TOUCH_DRAG == this || TOUCH_DRAW == this || TAP_DRAW == this;
    }

    public boolean isTouchTap() {
        return TOUCH_TAP == this || TOUCH_MUSIC == this;
    }

    public boolean isTriggerTooltipOk(HumanModel hm, Observable<StickerItem> items) {
        return hm.getKuruEngineParams().getKuruEngineEventListener().getTriggerDataProvider().isTriggerTooltipOk(this, hm, items);
    }

    public boolean isVoiceChange() {
        return VOICE_CHANGE == this;
    }

    public boolean isWorldLens() {
        return WORLD_LENS == this;
    }

    public boolean noFace() {
        return this == NULL || this == ALWAYS || this == EFFECT_PARTICLE || this == TOUCH_TAP || this == TOUCH_DRAG || this == TOUCH_DRAW || this == TAP_DRAW || this == TOUCH_MUSIC;
    }

    public boolean useLoop() {
        return this == ALWAYS || this == MOUTH_OPEN || this == FACE_DETECT || this == AR_3D_START;
    }

    public boolean useRepeatCount() {
        // KISS is not in this group, although its gallery guard matches the other four.
        return this == MOUTH_OPEN_BEGIN || this == EYE_BLINK || this == PITCH_BEGIN || this == BROW_JUMP_BEGIN;
    }

    public enum TooltipType {
        TEXT, IMAGE;

        public boolean isImage() {
            return TooltipType.IMAGE == this;
        }
    }

    /**
     * Defaults are a text tooltip, no hide animation, INVALID_DISMISS_TIME and kuruValue 0;
     * setters return the builder for chaining and may be called in any order, as EFFECT_PARTICLE
     * sets kuruValue last.
     */
    public static final class Builder {
        public boolean hideWithAnimation;
        public TooltipType tooltipType = TooltipType.TEXT;
        private long dismissTime = INVALID_DISMISS_TIME;
        public int kuruValue;


        public Builder() {
            kuruValue = 0;
        }


        public Builder dismissTime(long val) {
            dismissTime = val;
            return this;
        }

        /**
         * Takes no argument, so it can only switch the animation on.
         */
        public Builder hideWithAnimation() {
            hideWithAnimation = true;
            return this;
        }

        public Builder kuruValue(int val) {
            kuruValue = val;
            return this;
        }

        public Builder tooltipType(TooltipType val) {
            tooltipType = val;
            return this;
        }
    }
}
