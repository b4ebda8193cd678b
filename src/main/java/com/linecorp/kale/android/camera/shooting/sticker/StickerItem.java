/*
 * Describes one drawable layer of a camera sticker: what kind of thing it draws, where its image
 * files are, what triggers it, and how it is placed and animated. An item comes from JSON through
 * Gson, with BooleanJsonDeserializer on its boolean fields, or from the nested Builder. populate
 * must then run once. It parses customData according to the draw type, normalises the resource
 * name and sprite grid, and builds the repeat timeline. getTotalFrame and getEffectiveFrame walk
 * that timeline to turn elapsed time into a sprite frame. The owning EngineSticker supplies paths,
 * frame limits and selection state, so setOwner should come before path and frame queries.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

import android.text.TextUtils;

import com.peldatia.nb.common.object.sticker.StickerDefinition;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.JsonAdapter;
import com.linecorp.b612.android.stickerlist.domain.BooleanJsonDeserializer;
import com.linecorp.sodacam.android.orientation.Orientation;
import com.linecorp.kale.android.camera.shooting.sticker.Sticker.AnchorType;
import com.linecorp.kale.android.camera.shooting.sticker.text.CaptionSticker;
import com.linecorp.kale.android.camera.shooting.sticker.text.TextSticker;
import com.linecorp.kale.android.common.tool.ClassType;
import com.linecorp.kale.android.config.DebugProperty;
import com.linecorp.kale.android.config.EditorConfig;
import com.linecorp.kale.android.config.KaleLogging;
import com.linecorp.kale.android.filter.oasis.filter.utils.Size;
import com.linecorp.kale.android.filter.oasis.filter.utils.Vector2;
import com.linecorp.kale.android.filter.oasis.filter.utils.Vector3;
import com.linecorp.kuru.EngineSticker;
import com.linecorp.kuru.KuruEngine;
import com.linecorp.kuru.utils.AssetHelper;
import com.fendezo.renderkit.RenderKitConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.AnnotationExclusionStrategy;
import unnamed.IndexedField;
import unnamed.MimeUtils;
import com.annimon.stream.Stream;
import unnamed.SamplePaths;
import unnamed.ToolField;
import unnamed.ToolIgnore;
import com.linecorp.kuru.impl.FaceData;

@ToolField
public class StickerItem {

    /**
     * Shared placeholder made with the no-arg constructor. Nothing in this class populates it, so
     * its repeatItems list stays empty, and the timeline methods, which read repeatItems.get(0),
     * would throw on it.
     */
    public static final StickerItem NULL = new StickerItem();

    /**
     * Each constant carries an explicit kuruValue. Here it equals the ordinal, but because it is
     * stored separately, reordering the constants does not change the number.
     */
    public enum EditType {
        NONE(0), BRUSH(1), TEXT(2), FACE_BRUSH(3), CUT_OUT(4), GIPHY(5), GALLARY(6);

        public int kuruValue;

        EditType(int kuruValue) {
            this.kuruValue = kuruValue;
        }
    }

    /**
     * getAnchorType passes the mode together with the device orientation to
     * AnchorType.getTranslation to get the anchor offset.
     */
    public enum RotationMode {
        INVARIANT(0), VARIANT(1), SHOW_ON_PORTRAIT_ONLY(2), SHOW_ON_LANDSCAPE_ONLY(3), ROTATE_BY_IMAGE_RATIO(4);

        public int kuruValue;

        RotationMode(int kuruValue) {
            this.kuruValue = kuruValue;
        }

        public boolean isVariant() {
            return VARIANT == this;
        }

        public boolean isShowOnLandscapeOnly() {
            return this == SHOW_ON_LANDSCAPE_ONLY;
        }

        public boolean isShowOnPortraitOnly() {
            return this == SHOW_ON_PORTRAIT_ONLY;
        }
    }

    public enum StretchType {
        FILL(0),
        FILL_ONE_TO_ONE(1),
        FILL_HORIZONTAL(2),
        FILL_VERTICAL(3),
        CENTER_INSIDE(4),
        CENTER_CROP(4),
        FIT_CENTER(5);

        public int kuruValue;

        StretchType(int kuruValue) {
            this.kuruValue = kuruValue;
        }
    }

    /**
     * isLocal treats the three LOCAL variants alike. For sequence resources getBitmapPath only
     * distinguishes REMOTE from the rest.
     */
    public enum ResourceLocation {
        LOCAL, REMOTE, LOCAL_WHOLE, LOCAL_ELIXIR;

        public boolean isRemote() {
            return this == REMOTE;
        }

        public boolean isLocal() {
            return this == LOCAL || this == LOCAL_WHOLE || this == LOCAL_ELIXIR;
        }
    }

    /**
     * isDir is the same test as isSequence. A sequence is stored as a folder of numbered frame
     * files. Its name may arrive with a .zip suffix, which populate strips and
     * getResourceNameOriginal puts back.
     */
    public enum ResourceType {
        SPRITE, SEQUENCE;

        public boolean isSprite() {
            return this == SPRITE;
        }

        public boolean isSequence() {
            return this == SEQUENCE;
        }

        public boolean isDir() {
            return isSequence();
        }
    }

    /**
     * Easing parameters for an item, duplicated by StickerItem.copy through the package copy
     * constructor. The Builder constructor and setEasing keep easingStr equal to
     * easing.toString(); assigning the public easing field directly does not update easingStr.
     */
    @ToolField
    public static class Effect {

        /**
         * Shared default that StickerItem.Builder hands to every item built without an effect()
         * call. All such items hold this same instance until copy() gives one its own Effect.
         */
        static Effect NULL = new Effect();

        /**
         * Defaults match Effect's own field defaults: linear easing, zero frames and one repeat.
         */
        public static final class Builder {
            Easing easing = Easing.linear;
            int frameCount;
            int repeatCount = Effect.DEFAULT_REPEAT_COUNT;

            public Effect build() {
                return new Effect(this);
            }

            public Builder easing(Easing easing) {
                this.easing = easing;
                return this;
            }

            public Builder frameCount(int frameCount) {
                this.frameCount = frameCount;
                return this;
            }

            public Builder repeatCount(int repeatCount) {
                this.repeatCount = repeatCount;
                return this;
            }
        }

        @ToolField
        public Easing easing = Easing.linear;

        @ToolField
        public int frameCount;

        @ToolField
        public int repeatCount = DEFAULT_REPEAT_COUNT;

        /**
         * Computed at construction from the initial linear easing. Field initialisers run in
         * declaration order, so easing is already assigned when this runs.
         */
        @ToolIgnore
        public String easingStr = easing.toString();

        private static final int DEFAULT_REPEAT_COUNT = 1;

        public Effect() {

        }

        /**
         * Copies easingStr as stored instead of recomputing it from easing, so the two stay
         * exactly as they were in the origin.
         */
        Effect(Effect effect) {
            this.easing = effect.easing;
            this.frameCount = effect.frameCount;
            this.repeatCount = effect.repeatCount;
            this.easingStr = effect.easingStr;
        }

        private Effect(Builder builder) {
            this.frameCount = builder.frameCount;
            this.easing = builder.easing;
            this.repeatCount = builder.repeatCount;
            this.easingStr = easing.toString();
        }

        /**
         * Guards against a null easing field, as Gson leaves after an explicit JSON null, so
         * callers always get a usable easing.
         */
        public Easing easing() {
            return easing != null ? easing : Easing.linear;
        }

        public void setEasing(Easing easing) {
            this.easing = easing;

            // easing 변경 시 easingStr도 업데이트 필요함.
            this.easingStr = easing.toString();
        }
    }

    static final String ZIP_SUFFIX = ".zip";

    /**
     * Sentinel returned by getTriggerTime and both getEffectiveFrame overloads when nothing should
     * be drawn: not triggered, before startOffset, or past the last playable frame.
     */
    static final long INVALID_TIME = -1;

    static final int ALL_IDX = -1;

    /**
     * A faceIdx with this value makes isSameFaceIdx match every face index.
     */
    public static final int FACE_IDX_ALL = -1;

    public static final int DEFAULT_ID = 0;

    public static final int END_OF_FRAME_IDX = -1;

    @ToolIgnore
    public EngineSticker owner = RenderKitConfig.renderKitInterface.getNullSticker(); //Current Owner
    @ToolField
    public DrawType drawType = DrawType.FACE;
    @ToolField
    public FaceLocationType faceLocationType = FaceLocationType.FACE;
    /**
     * Playback rate for both time conversions: the time-based getEffectiveFrame turns elapsed
     * milliseconds into frames with it, and getTotalDuration turns frames back into milliseconds.
     * A zero value makes getTotalDuration throw on long division by zero.
     */
    @ToolField
    public int fps = 24;
    /**
     * Items made by new or by Gson default to REMOTE, while the Builder defaults to LOCAL, so the
     * same omitted setting differs by creation path.
     */
    @ToolField
    public ResourceLocation location = ResourceLocation.REMOTE;
    @ToolField
    public ResourceType resourceType = ResourceType.SPRITE;
    @ToolField
    public BlendType blendType = BlendType.NORMAL;
    @ToolField
    public float alpha = 1f;
    @ToolField
    public RotationMode rotationMode = RotationMode.INVARIANT;

    @ToolField
    public StretchType stretchType = StretchType.FILL_HORIZONTAL;

    @ToolField
    public AnchorType anchorType = AnchorType.CENTER;
    @ToolField
    public AspectRatio aspectRatio = AspectRatio.ANY;

    @JsonAdapter(value = BooleanJsonDeserializer.class)
    @ToolField
    public boolean mergeable = false;

    public StickerItem() {
    }

    /**
     * Builder path. populateByBuilder copies the builder's values and finishes with populate, so a
     * built item is already populated.
     */
    private StickerItem(Builder builder) {
        populateByBuilder(builder);
    }

    /**
     * Used by copy(). Config, Editor, distortions, repeat items, caption, effect, face location,
     * segmentation, skin and lastSize are duplicated so edits to the copy stay local. owner, the
     * Vector3 transforms, textSticker and the other references are shared with the origin. sd is
     * not assigned, so the copy keeps StickerDefinition.NULL. populated is carried over, so a copy
     * of a populated item skips populate.
     */
    private StickerItem(StickerItem origin) {
        owner = origin.owner;
        drawType = origin.drawType;
        resourceName = origin.resourceName;
        resourcePath = origin.resourcePath;
        faceLocationType = origin.faceLocationType;
        fps = origin.fps;

        location = origin.location;
        resourceType = origin.resourceType;
        blendType = origin.blendType;
        alpha = origin.alpha;
        rotationMode = origin.rotationMode;
        stretchType = origin.stretchType;

        anchorType = origin.anchorType;
        aspectRatio = origin.aspectRatio;
        mergeable = origin.mergeable;
        frameCount = origin.frameCount;
        frameCountBackup = origin.frameCountBackup;
        resourceId = origin.resourceId;
        scale = origin.scale;
        translateX = origin.translateX;
        translateY = origin.translateY;
        rotateZ = origin.rotateZ;
        rowCount = origin.rowCount;
        columnCount = origin.columnCount;
        triggerType = origin.triggerType;
        triggerTypeForTooltip = origin.triggerTypeForTooltip;
        minScale = origin.minScale;
        maxScale = origin.maxScale;
        scaleXYZ = origin.scaleXYZ;
        rotateXYZ = origin.rotateXYZ;
        translateXYZ = origin.translateXYZ;
        config = new Config(origin.config);
        editor = new Editor(origin.editor);

        faceVertices = origin.faceVertices;
        faceIdx = origin.faceIdx;
        tapTriggerIdx = origin.tapTriggerIdx;
        isBuiltinDistortion = origin.isBuiltinDistortion;
        startOffset = origin.startOffset;
        repeatStartOffset = origin.repeatStartOffset;
        repeatCount = origin.repeatCount;
        repeatEndOffset = origin.repeatEndOffset;
        endOffset = origin.endOffset;
        spriteStartOffset = origin.spriteStartOffset;

        imageRatio = origin.imageRatio;
        flipHorizontally = origin.flipHorizontally;
        cameraPositionType = origin.cameraPositionType;

        customData = origin.customData;
        distIdx = origin.distIdx;
        // Builds a new list of copied distortions, so the copy never shares a distortion list with
        // the origin, even when the origin still holds the shared empty default.
        distortions = Stream.of(origin.distortions).map(m -> new FaceDistortion(m)).toList();
        repeatIdx = origin.repeatIdx;
        repeatItems = Stream.of(origin.repeatItems).map(m -> new RepeatItem(m)).toList();
        // The EMPTY caption is kept as the shared sentinel instead of being deep-copied, so
        // identity checks against CaptionSticker.EMPTY still hold on the copy.
        captionSticker = origin.captionSticker != CaptionSticker.EMPTY ? origin.captionSticker.deepCopy() : CaptionSticker.EMPTY;
        effect = new Effect(origin.effect);
        faceLocationEx = origin.faceLocationEx == null ? null : new FaceLocationEx(origin.faceLocationEx);
        segmentationItem = origin.segmentationItem != null ? new SegmentationItem(origin.segmentationItem) : null;
        populated = origin.populated;
        id = origin.id;
        totalFrame = origin.totalFrame;
        hasVideoSticker = origin.hasVideoSticker;
        renderPosition = origin.renderPosition;
        // Same sentinel rule as the caption. A real SkinEx is copied through its copy constructor,
        // which also clones the vertices array.
        skinEx = origin.skinEx != SkinEx.NULL ? new SkinEx(origin.skinEx) : SkinEx.NULL;

        xPerPixel = origin.xPerPixel;
        yPerPixel = origin.yPerPixel;

        xPixelPerItem = origin.xPixelPerItem;
        yPixelPerItem = origin.yPixelPerItem;
        lastSize = new Size(origin.lastSize);
        textSticker = origin.textSticker;
    }

    /**
     * Maps a timeline frame to a sprite frame. The timeline has these parts in order: a wait of
     * startOffset frames; an intro from spriteStartOffset up to the first item's start; for each
     * RepeatItem, its range played count times and then its tail; finally endOffset frames that
     * are never drawn. Example: offsets 0, frameCount 10, one item with start 2, end 5 and count
     * 3. Frames 0-1 map to themselves. Frames 2-13 map to 2 + (f - 2) % 4, so 7 gives 3. Frames
     * 14-17 give 6-9. Frame 18 and later give INVALID_TIME.
     */
    public long getEffectiveFrame(long frameIndex) {
        if (frameIndex < startOffset) {
            return INVALID_TIME;
        }

        if (getTotalFrame() - endOffset <= frameIndex) {
            return INVALID_TIME;
        }

        // Needs at least one repeat item. populate provides one through buildRepeatItemIfEmpty; an
        // unpopulated item with an empty list throws here.
        RepeatItem first = repeatItems.get(0);
        // section is where the first loop begins on the timeline: the startOffset wait plus the
        // intro running from spriteStartOffset to the first item's start.
        long section = startOffset - spriteStartOffset + first.getStart(this);

        if (frameIndex < section) {
            // Intro frames shift by the two offsets. With startOffset 2, spriteStartOffset 1 and a
            // first start of 4, section is 5, and frames 2 to 4 map to sprite frames 1 to 3.
            return frameIndex - startOffset + spriteStartOffset;
        }

        // In each pass tempSection holds where the current item's loop starts. section becomes
        // where that loop ends, and tempSection then moves to the end of the item's tail.
        long tempSection = section;

        for (int i = 0; i < repeatItems.size(); i++) {
            RepeatItem item = repeatItems.get(i);

            // case1 : loop effect
            section = tempSection + item.count * item.getLength(this);
            if (frameIndex < section) {
                // Offset into the loop, taken modulo the loop's inclusive length and added to the
                // loop's first frame.
                return item.getStart(this) + (frameIndex - tempSection) % item.getLength(this);
            }

            // case2 : tail effect
            tempSection = section + item.getTail(getNextRepeatItem(i), this);
            if (frameIndex < tempSection) {
                // Tail frames continue after the loop's last frame. At frameIndex == section this
                // gives end + 1, so playback runs on toward the next item's start.
                return RepeatItem.getEndFor(item, this) + frameIndex - (section - 1);
            }
        }

        // Used when frameIndex passes every tail without being rejected above. It counts on from
        // the first item's end, measured from section, which now holds the end of the last loop.
        return RepeatItem.getEndFor(first, this) + frameIndex - section;
    }

    /**
     * @return frame index to be rendered, or INVALID_TIME when the item is not triggered
     */
    public long getEffectiveFrame(HumanModel fitterInfo, FaceData faceData) {
        long presentationTime = fitterInfo.getPresentationTime();
        long triggerTime = getTriggerTime(faceData);

        if (triggerTime == INVALID_TIME) {
            return INVALID_TIME;
        }

        // Elapsed time since the trigger, times engineSpeed and fps and divided by 1000, gives a
        // frame number. For example, 500 elapsed at speed 1 and 24 fps gives round(12.0) = 12. The
        // result is then wrapped by the owner's maximum frame count.
        long frameIndex = (long) Math.round((presentationTime - triggerTime) * DebugProperty.INSTANCE.engineSpeed * fps / 1000.0f)
                % owner.getMaxFrameCount();

        // Trigger types that do not use the repeat count loop the whole timeline, so with 18 total
        // frames, frame 20 becomes 2. The others play once and fall into INVALID_TIME past the
        // end.
        if (!getTriggerType().useRepeatCount()) {
            frameIndex %= getTotalFrame();
        }

        return getEffectiveFrame(frameIndex);
    }

    /**
     * Timeline length in milliseconds, using integer division: 18 frames at 24 fps give 18000 / 24
     * = 750.
     */
    public long getTotalDuration() {
        return getTotalFrame() * 1000 / fps;
    }

    /**
     * Adds up the same parts getEffectiveFrame walks: the intro up to the first start, then each
     * item's count times its inclusive length plus its tail, then endOffset. getLength returns
     * long, so the product is long and an Integer.MAX_VALUE count from Builder.repeatStartOffset
     * does not overflow int. With the earlier example the sum is 2 + 3 * 4 + 4 + 0 = 18.
     */
    public long getTotalFrame() {
        long totalFrame = (long) (startOffset - spriteStartOffset) + repeatItems.get(0).getStart(this);

        for (int i = 0; i < repeatItems.size(); i++) {
            RepeatItem repeatItem = repeatItems.get(i);
            totalFrame += repeatItem.count * repeatItem.getLength(this) + repeatItem.getTail(getNextRepeatItem(i), this);
        }

        totalFrame += endOffset;

        return totalFrame;
    }

    /**
     * When no explicit items were given, turns the flat repeatStartOffset, repeatEndOffset and
     * repeatCount fields into a single RepeatItem, so the timeline methods have a first item after
     * populate.
     */
    private void buildRepeatItemIfEmpty() {
        if (repeatItems.isEmpty()) {
            repeatItems.add(new RepeatItem.Builder().start(repeatStartOffset).end(repeatEndOffset).count(repeatCount).build());
        }
    }

    /**
     * Past the last item this returns RepeatItem.NULL, whose start is the frame count, so the last
     * item's tail runs to the final sprite frame.
     */
    private RepeatItem getNextRepeatItem(int index) {
        int nextIndex = index + 1;
        return nextIndex < repeatItems.size() ? repeatItems.get(nextIndex) : RepeatItem.NULL;
    }

    /**
     * One looped range of sprite frames, inclusive at both ends. An end of -1 is resolved to
     * frameCount - 1 each time it is queried, so the range follows later frameCount changes.
     */
    @ToolField
    public static class RepeatItem {

        /**
         * Sentinel recognised by identity in isNull. For it, getStart reports the sticker's frame
         * count, which places a virtual next item one past the last frame.
         */
        static final RepeatItem NULL = new RepeatItem();

        public static final class Builder {
            private int start;
            private int end = -1;
            private int count;

            static int getCount(Builder builder) {
                return builder.count;
            }

            static int getEnd2(Builder builder) {
                return builder.end;
            }

            static int getStart2(Builder builder) {
                return builder.start;
            }

            public RepeatItem build() {
                return new RepeatItem(this);
            }

            public Builder count(int count) {
                this.count = count;
                return this;
            }

            public Builder end(int end) {
                this.end = end;
                return this;
            }

            public Builder start(int start) {
                this.start = start;
                return this;
            }
        }

        @ToolField
        public int start;

        @ToolField
        public int end = -1;

        @ToolField
        public int count;

        public RepeatItem() {
        }

        RepeatItem(RepeatItem origin) {
            this.start = origin.start;
            this.end = origin.end;
            this.count = origin.count;
        }

        private RepeatItem(Builder builder) {
            start = Builder.getStart2(builder);
            end = Builder.getEnd2(builder);
            count = Builder.getCount(builder);
        }

        /**
         * Inclusive length: start 2 and end 5 give 4. With end -1 and a frame count of 10, start 2
         * gives 8.
         */
        public long getLength(StickerItem stickerItem) {
            int end = getEnd(stickerItem);
            return end - start + 1;
        }

        public int getStart(StickerItem stickerItem) {
            return isNull() ? stickerItem.getFrameCount() : start;
        }

        /**
         * Frames between this item's end and the next item's start, clamped at zero when they
         * touch or overlap. End 5 with a next start of 10 gives 4; a next start of 6 gives 0.
         */
        public int getTail(RepeatItem nextItem, StickerItem stickerItem) {
            return Math.max(nextItem.getStart(stickerItem) - getEnd(stickerItem) - 1, 0);
        }

        private int getEnd(StickerItem stickerItem) {
            return end < 0 ? stickerItem.getFrameCount() - 1 : end;
        }

        public boolean isNull() {
            return this == NULL;
        }

        static int getEndFor(RepeatItem item, StickerItem stickerItem) {
            return item.getEnd(stickerItem);
        }
    }

    public int id = DEFAULT_ID;

    /**
     * Cached by populate from getTotalFrame and cast to int. Later changes to offsets or repeat
     * items do not update it, while getTotalFrame always recomputes.
     */
    @ToolIgnore
    public int totalFrame;

    @JsonAdapter(value = BooleanJsonDeserializer.class)
    public boolean hasVideoSticker;

    @ToolField
    public RenderPositionType renderPosition = RenderPositionType.DEFAULT;

    @ToolField
    public float scale = 1;
    @ToolField
    public float translateX = 0f;
    @ToolField
    public float translateY = 0f;
    @ToolField
    public float rotateZ = 0f;
    /**
     * Sprite-sheet grid. populate forces 1 x 1 for sequence resources. getFrameCount, getXStep,
     * getYStep and buildScaleXY all multiply or divide by these counts.
     */
    public int rowCount = 1;
    public int columnCount = 1;
    /**
     * -1 means the count is derived in getFrameCount. setFrameCount stores whatever value it is
     * given, -1 included.
     */
    @ToolField
    public int frameCount = -1;
    public int frameCountBackup = -1;
    public int resourceId;
    /**
     * getTriggerTime asks FaceData for this type's start time. The time-based getEffectiveFrame
     * uses the type to choose between looping and playing once.
     */
    @ToolField
    public TriggerType triggerType = TriggerType.FACE_DETECT;
    @ToolField
    public TriggerType triggerTypeForTooltip = TriggerType.NULL;
    @ToolField
    public float minScale = 0.1f;
    @ToolField
    public float maxScale = 10.0f;
    /**
     * Each new item starts with its own vectors built from ONE and ZERO. copy() and
     * populateByBuilder store the vector objects they receive instead of cloning them.
     */
    @ToolField
    public Vector3 scaleXYZ = new Vector3(Vector3.ONE);
    @ToolField
    public Vector3 rotateXYZ = new Vector3(Vector3.ZERO);
    @ToolField
    public Vector3 translateXYZ = new Vector3(Vector3.ZERO);

    @ToolField
    public Config config = new Config();

    public Editor editor = new Editor();

    /**
     * Editor-side metadata. The copy constructor copies every field one by one, nodeHandle and
     * isVisible included.
     */
    public static class Editor {
        public long refId = 0;
        public long refVersion = 0;
        public long decryptionKey = 0;

        @JsonAdapter(BooleanJsonDeserializer.class)
        public boolean imageFilesExtRenamed = false;

        @JsonAdapter(BooleanJsonDeserializer.class)
        public boolean resourceEncryption = false;

        @JsonAdapter(BooleanJsonDeserializer.class)
        public boolean isLensCutOutImage = false;

        @JsonAdapter(BooleanJsonDeserializer.class)
        public boolean isGiphyImage = false;

        @JsonAdapter(BooleanJsonDeserializer.class)
        public boolean isGalleryImage = false;

        @JsonAdapter(BooleanJsonDeserializer.class)
        public boolean usesFaceMeshImage = false;

        @JsonAdapter(BooleanJsonDeserializer.class)
        public boolean hasResources = false;

        @JsonAdapter(BooleanJsonDeserializer.class)
        public boolean canUseSlider = false;

        public EditType editType = EditType.NONE;

        /**
         * Counts lens cut-out images and gallery images as local-gallery sources; Giphy images do
         * not count.
         */
        public boolean isFromLocalGallery() {
            return isLensCutOutImage || isGalleryImage;
        }

        public String textPropertiesJson = "";

        public long nodeHandle = 0;
        public boolean isVisible = true;

        public EditorConfig.LensAssetType lensAssetType = EditorConfig.LensAssetType.NONE;

        public Editor() {

        }

        Editor(Editor editor) {
            refId = editor.refId;
            refVersion = editor.refVersion;
            decryptionKey = editor.decryptionKey;
            imageFilesExtRenamed = editor.imageFilesExtRenamed;
            resourceEncryption = editor.resourceEncryption;
            isLensCutOutImage = editor.isLensCutOutImage;
            isGiphyImage = editor.isGiphyImage;
            isGalleryImage = editor.isGalleryImage;
            usesFaceMeshImage = editor.usesFaceMeshImage;
            hasResources = editor.hasResources;
            canUseSlider = editor.canUseSlider;

            editType = editor.editType;
            textPropertiesJson = editor.textPropertiesJson;
            lensAssetType = editor.lensAssetType;

            nodeHandle = editor.nodeHandle;
            isVisible = editor.isVisible;
        }
    }

    /**
     * Per-item render options. The copy constructor copies fields one by one but shares the
     * faceOffset and faceRotationMultiplyFactor vectors with the origin.
     */
    @ToolField
    public static class Config {
        @JsonAdapter(value = BooleanJsonDeserializer.class)
        @ToolField
        public boolean useNodeConfig = false;
        @ToolField
        public String relativeNodeConfigPath;
        public String absoluteNodeConfigPath;

        @ToolField
        public String propertyId;

        @JsonAdapter(BooleanJsonDeserializer.class)
        public boolean isGpbExt = true;
        @JsonAdapter(BooleanJsonDeserializer.class)
        @ToolField
        public boolean wireFrame = false;

        @ToolField
        public Vector3 faceOffset = new Vector3(Vector3.ZERO);

        @JsonAdapter(value = BooleanJsonDeserializer.class)
        @ToolField
        public boolean billboard = false;
        @JsonAdapter(value = BooleanJsonDeserializer.class)
        @ToolField
        public boolean useFaceRecalculate = true;

        @ToolField
        public String relativeMaterialPath;

        @JsonAdapter(value = BooleanJsonDeserializer.class)
        @ToolField
        public boolean useFaceRecalculateExcludeChin = false;

        @ToolField
        public float faceScaleYawFactor = 0f;

        @JsonAdapter(value = BooleanJsonDeserializer.class)
        @ToolField
        public boolean useDeviceRoll = false;

        @JsonAdapter(value = BooleanJsonDeserializer.class)
        @ToolField
        public boolean useDeviceOrientation = false;

        @JsonAdapter(value = BooleanJsonDeserializer.class)
        @ToolField
        public boolean useFaceFittingNormal = false;

        @JsonAdapter(value = BooleanJsonDeserializer.class)
        @ToolField
        public boolean useFaceFittingFillEye = false;

        @JsonAdapter(value = BooleanJsonDeserializer.class)
        @ToolField
        public boolean useFaceFittingFillMouth = false;

        @JsonAdapter(value = BooleanJsonDeserializer.class)
        @ToolField
        public boolean useFaceFittingDistortion = false;

        @JsonAdapter(value = BooleanJsonDeserializer.class)
        @ToolField
        public boolean useFaceFittingFixedShapeMode = false;

        @ToolField
        public int faceFittingUvVersion = 0;

        @JsonAdapter(value = BooleanJsonDeserializer.class)
        @ToolField
        public boolean useFaceScaleAlter = false;

        @JsonAdapter(value = BooleanJsonDeserializer.class)
        @ToolField
        public boolean useFaceFitting240 = false;

        @JsonAdapter(value = BooleanJsonDeserializer.class)
        @ToolField
        public boolean useFaceFittingMouthModel = false;

        @ToolField
        public Vector3 faceRotationMultiplyFactor = new Vector3(Vector3.ONE);

        public EditorConfig.LensAssetType lensAssetType = EditorConfig.LensAssetType.NONE;
        public boolean canUseLensSlider = false;

        public Config() {
        }

        Config(Config origin) {
            useNodeConfig = origin.useNodeConfig;
            relativeNodeConfigPath = origin.relativeNodeConfigPath;
            absoluteNodeConfigPath = origin.absoluteNodeConfigPath;

            propertyId = origin.propertyId;
            isGpbExt = origin.isGpbExt;

            wireFrame = origin.wireFrame;
            faceOffset = origin.faceOffset;

            billboard = origin.billboard;
            useFaceRecalculate = origin.useFaceRecalculate;

            relativeMaterialPath = origin.relativeMaterialPath;
            useFaceRecalculateExcludeChin = origin.useFaceRecalculateExcludeChin;

            faceScaleYawFactor = origin.faceScaleYawFactor;

            useDeviceRoll = origin.useDeviceRoll;
            useDeviceOrientation = origin.useDeviceOrientation;
            useFaceFittingNormal = origin.useFaceFittingNormal;
            useFaceFittingFillEye = origin.useFaceFittingFillEye;
            useFaceFittingFillMouth = origin.useFaceFittingFillMouth;
            useFaceFittingDistortion = origin.useFaceFittingDistortion;
            useFaceFittingFixedShapeMode = origin.useFaceFittingFixedShapeMode;
            faceFittingUvVersion = origin.faceFittingUvVersion;
            useFaceScaleAlter = origin.useFaceScaleAlter;
            useFaceFitting240 = origin.useFaceFitting240;
            useFaceFittingMouthModel = origin.useFaceFittingMouthModel;

            faceRotationMultiplyFactor = origin.faceRotationMultiplyFactor;

            lensAssetType = origin.lensAssetType;
            canUseLensSlider = origin.canUseLensSlider;
        }
    }

    @JsonAdapter(value = BooleanJsonDeserializer.class)
    public boolean isBuiltinDistortion = false;
    @ToolField
    public String resourceName;
    public String resourcePath;
    @JsonAdapter(value = BooleanJsonDeserializer.class)
    @ToolField
    public boolean flipHorizontally;
    /**
     * Comma-separated coordinate string. For FACE_SKIN items refreshByTool fills in a built-in
     * default when it is empty.
     */
    public String faceVertices = "";
    @ToolField
    public int faceIdx = 0;
    /**
     * -1 means the item has no tap trigger, so isTapTriggerActive passes. Any other value must
     * equal the engine's active tap trigger index for the owner's sticker id.
     */
    @ToolField
    public int tapTriggerIdx = -1;
    //animated sticker
    @ToolField
    public int startOffset = 0;
    /**
     * Flat repeat settings, read only when repeatItems is empty, when buildRepeatItemIfEmpty turns
     * them into the first RepeatItem.
     */
    public int repeatStartOffset = 0;
    public int repeatCount = 1;
    public int repeatEndOffset = -1;
    /**
     * Frames at the end of the timeline that getTotalFrame counts but getEffectiveFrame never
     * draws; it returns INVALID_TIME for them.
     */
    @ToolField
    public int endOffset = 0;
    /**
     * Sprite frame shown first once the startOffset wait is over. A larger value shortens the
     * intro, which runs from here up to the first repeat item's start.
     */
    public int spriteStartOffset = 0;
    /**
     * Cell height divided by cell width, set by buildScaleXY.
     */
    @ToolIgnore
    public float imageRatio = 1.f;
    @ToolField
    public CameraPositionType cameraPositionType = CameraPositionType.ANY;
    /**
     * JSON whose meaning depends on the draw type. populate parses it into distortions,
     * segmentationItem, textSticker, captionSticker or skinEx. Text and caption parsing set it to
     * null afterwards.
     */
    @ToolField
    public String customData;
    //sticker distortion
    @ToolIgnore
    public int distIdx = -1; // 현재 distortion 인덱스
    /**
     * Defaults to the shared immutable Collections.EMPTY_LIST, so code must replace the list
     * instead of adding to it. populate does so for FACE_DISTORTION items, and copy() always
     * builds a new list.
     */
    @ToolField
    @IndexedField(indexField = "distIdx")
    public List<FaceDistortion> distortions = Collections.EMPTY_LIST;

    //sticker repeat
    @ToolIgnore
    public int repeatIdx = -1;
    /**
     * Explicit timeline in play order. If left empty, populate fills it with one item built from
     * the flat repeat fields.
     */
    @ToolField
    @IndexedField(indexField = "repeatIdx")
    public List<RepeatItem> repeatItems = new ArrayList<>();

    @ToolField
    public TextSticker textSticker = TextSticker.NULL;
    /**
     * Holds the EMPTY sentinel until populate parses CAPTION customData into a real caption
     * sticker.
     */
    @ToolIgnore
    public CaptionSticker captionSticker = CaptionSticker.EMPTY;
    @ToolField
    public Effect effect = new Effect();

    /**
     * May be null; getSegmentationItem returns SegmentationItem.NULL in that case. populate sets
     * NULL for segmentation items without customData.
     */
    @ToolField
    public SegmentationItem segmentationItem = null;
    @ToolField(classType = ClassType.NULLABLE_OBJECT)
    public FaceLocationEx faceLocationEx;

    /**
     * Static, so one switch applies to every StickerItem. enabled reads it to limit rendering to
     * the owner's selected item.
     */
    @JsonAdapter(value = BooleanJsonDeserializer.class)
    @ToolField
    public static boolean renderSelectedOnly;

    /**
     * Size of one pixel in normalised units, for the size last passed to buildScaleXY.
     */
    @ToolIgnore
    public float xPerPixel;
    @ToolIgnore
    public float yPerPixel;

    @ToolIgnore
    float xPixelPerItem;
    @ToolIgnore
    float yPixelPerItem;

    /* Data is populated when 'populate' method is called */
    @ToolIgnore
    private boolean populated;

    /**
     * Remembers the size buildScaleXY last processed, so repeated calls with an equal size skip
     * the recomputation. copy() gives the copy its own Size.
     */
    @ToolIgnore
    private Size lastSize = new Size();

    public StickerDefinition sd = StickerDefinition.NULL;

    @ToolField
    @ToolIgnore
    public SkinEx skinEx = SkinEx.NULL;

    public StickerItem copy() {
        return new StickerItem(this);
    }

    /**
     * An item is enabled when its tap trigger is active and, if renderSelectedOnly is set, when it
     * is the owner's selected item. With no selected item, orElse(true) keeps every item enabled.
     * The comparison is by identity, so a copy of the selected item counts as not selected.
     */
    public boolean enabled() {

        if (!isTapTriggerActive()) {
            return false;
        }

        if (renderSelectedOnly) {
            return owner.getDownloaded().getSelectedItem()
                    .map(i -> i == this)
                    .orElse(true);
        } else {
            return true;
        }
    }

    public Vector2 getAnchorType(Orientation orientation) {
        return anchorType.getTranslation(rotationMode, orientation);
    }

    /**
     * Builds the file path of frame seqIndex. Sprites delegate to the owner. Sequences use a
     * four-digit zero-padded index. Remote: 'clip.mp4' gives '<resource dir>/clip/clip_0007.jte'
     * for index 7, and other names give '<resource dir>/name/name_0007' with no extension. Local:
     * the downloaded path prefix, then the name, then the name's last segment, so 'a/b/c' ends in
     * 'a/b/c/c_0007.png'. Non-asset paths are then prefixed with the sample resource dir.
     */
    public String getBitmapPath(long seqIndex) {

        if (getResourceType().isSequence()) {
            if (location.isRemote()) {
                if (resourceName.endsWith(".mp4")) {
                    String folderName = resourceName.substring(0, resourceName.length() - 4);
                    return String.format(Locale.US, "%s/%s/%s_%04d%s", getResourceDir(), folderName, folderName, seqIndex, ".jte");
                }
                return String.format(Locale.US, "%s/%s/%s_%04d%s", getResourceDir(), resourceName, resourceName, seqIndex, "");
            } else {
                String datDirPath;
                // Asset items, and items whose owner has no downloaded path, get no
                // downloaded-path prefix before the name.
                if (MimeUtils.isEmpty(owner.getDownloadedResourcePath()) || isAssetResource()) {
                    datDirPath = "";
                } else {
                    datDirPath = owner.getDownloadedResourcePath() + "/";
                }

                // resourceName 에 / 가 포함된 경우 png 파일명은 마지막 / 이후의 이름
                // 예 : a/b/c 형태의 folderName
                int lastIndex = resourceName.lastIndexOf('/');
                String fileName = resourceName;
                if (lastIndex >= 0) {
                    fileName = fileName.substring(lastIndex + 1);
                }

                datDirPath += String.format(Locale.US, "%s/%s_%04d.png", resourceName, fileName, seqIndex);

                if (!isAssetResource()) {
                    datDirPath = SamplePaths.INSTANCE.getResourceDir() + datDirPath;
                }

                return datDirPath;
            }
        } else {
            return owner.getResourcePath(this, resourceName);
        }
    }

    /**
     * For face-distortion items whose owner has a built-in distortion, the owner's distortion type
     * overrides the stored JSON. App distortions get an empty distortion list, a null type gets an
     * empty string, and other types get FaceDistortionCollection's JSON. Every other case returns
     * customData as stored.
     */
    public String getCustomData(FaceDistortionType faceDistortionType) {
        if (getDrawType().isFaceDistortion()) {
            if (owner.getExtension().hasBuiltInDistortion()) {
                FaceDistortionType type = owner.getExtension().getDistortionType();

                if (type.isAppDistortion()) {
                    return "{\"distortions\": []}";
                } else if (type.isNull()) {
                    return "";
                } else {
                    return FaceDistortionCollection.getCustomData(type);
                }
            }
        }

        return customData;
    }

    /**
     * Null-safe draw type. Methods here go through it, except isTapTriggerActive, so a missing
     * draw type behaves as DrawType.NULL.
     */
    public DrawType getDrawType() {
        if (drawType == null) {
            return DrawType.NULL;
        }

        return drawType;
    }

    /**
     * A FACE item with translateY above -0.1 is reported as FACE_CENTER: translateY 0 gives
     * FACE_CENTER and -0.3 keeps FACE. Other location types pass through unchanged, and null
     * counts as FACE.
     */
    public FaceLocationType getEffectiveFaceLocationType() {
        if (faceLocationType == null) {
            return FaceLocationType.FACE;
        } else {
            if (!faceLocationType.isFace()) {
                return faceLocationType;
            } else {
                return translateY > -0.1f ? FaceLocationType.FACE_CENTER : FaceLocationType.FACE;
            }
        }
    }

    public DrawType getFilterDrawType() {
        return getDrawType().getDrawTypeForFilter();
    }

    /**
     * -1 derives the count. Distortion-like draw types take the owner's maximum frame count; the
     * rest take the grid size, so 4 columns by 3 rows give 12.
     */
    public int getFrameCount() {
        int frameCount = this.frameCount;
        if (frameCount == -1) {
            if (getDrawType().kindfOfDistortion()) {
                frameCount = owner.getMaxFrameCount();
            } else {
                frameCount = columnCount * rowCount;
            }

        }
        return frameCount;
    }

    /**
     * Prefers the name's hashCode, so two items with the same resourceName share an id. resourceId
     * is used only when there is no name.
     */
    public int getImageId() {
        return resourceName == null ? resourceId : resourceName.hashCode();
    }

    public String getResourceDir() {
        return owner.getStickerDirPath();
    }

    /**
     * Reverses populate's zip stripping: a directory-type name 'anim' is reported as 'anim.zip'.
     * Names already ending in .zip, and non-directory names, are returned unchanged.
     */
    public String getResourceNameOriginal() {
        if (MimeUtils.isNotEmpty(resourceName) && getResourceType().isDir() && !resourceName.endsWith(ZIP_SUFFIX)) {
            return resourceName + ZIP_SUFFIX;
        } else {
            return resourceName;
        }
    }

    /**
     * Draw types with directory resources and any name ending in '.mp4' force SEQUENCE. The stored
     * resourceType applies only otherwise.
     */
    public ResourceType getResourceType() {
        return getDrawType().isDirResource() ? ResourceType.SEQUENCE : resourceName != null && resourceName.endsWith(".mp4") ? ResourceType.SEQUENCE : resourceType;
    }

    public SegmentationItem getSegmentationItem() {
        if (segmentationItem == null) {
            return SegmentationItem.NULL;
        } else {
            return segmentationItem;
        }
    }

    /**
     * With no FaceData the trigger time cannot be known, so INVALID_TIME is returned, and the
     * time-based getEffectiveFrame then draws nothing.
     */
    public long getTriggerTime(FaceData faceData) {
        return faceData != null ? faceData.getStartTime(getTriggerType()) : INVALID_TIME;
    }

    public TriggerType getTriggerType() {
        return triggerType;
    }

    /**
     * Falls back to the real trigger type when no separate tooltip trigger is set or it is NULL.
     */
    public TriggerType getTriggerTypeForTooltip() {
        if (triggerTypeForTooltip == null || triggerTypeForTooltip.isNull()) {
            return getTriggerType();
        }

        return triggerTypeForTooltip;
    }

    /**
     * Fraction of the sheet width per cell; 4 columns give 0.25. This is float division, so zero
     * columns gives infinity rather than an exception.
     */
    public float getXStep() {
        return 1.f / columnCount;
    }

    public float getYStep() {
        return 1.f / rowCount;
    }

    public boolean isAssetResource() {
        return AssetHelper.isAsset(resourceName);
    }

    public boolean isDirResource() {
        return getResourceType().isSequence() && MimeUtils.isNotEmpty(resourceName);
    }

    public boolean isSameFaceIdx(int faceIndex) {
        return faceIdx == FACE_IDX_ALL || faceIdx == faceIndex;
    }

    /**
     * Checks run in order: empty nodes, excluded for the given version string or an empty version;
     * resource-only draw types; camera position; and aspect ratio for non-Kuru items. The first
     * check that fails returns false. appVersion must be non-null whenever excludeEmptyNode is
     * true for an EMPTY_NODE item, because equals is called on it before the empty test.
     */
    public boolean isValid(boolean frontCamera, boolean frontCameraSupport, AspectRatio mediaRatio,
                           String appVersion, boolean excludeEmptyNode) {

        if (getDrawType() == DrawType.EMPTY_NODE && excludeEmptyNode
                && (appVersion.equals("9.11.0") || TextUtils.isEmpty(appVersion))) {
            return false;
        }

        if (getDrawType().isResource()) {
            return false;
        }

        if (!cameraPositionType.isValid(frontCamera, frontCameraSupport)) {
            return false;
        }

        // Kuru items are not restricted by aspect ratio
        if (!getDrawType().isKuru()) {
            if (!aspectRatio.isValid(mediaRatio)) {
                return false;
            }
        }

        return true;
    }

    /**
     * One-time setup guarded by populated. It parses customData by draw type, then normalises the
     * grid, name and blend type, builds the default repeat item and caches totalFrame. If parsing
     * fails, the error is logged and setup continues, so the item still gets a repeat item and
     * totalFrame. reset clears the flag so the next call runs again.
     */
    public void populate() {
        if (populated) {
            return;
        }
        if (MimeUtils.isNotEmpty(customData)) {
            try {
                switch (getDrawType()) {
                    case FACE_DISTORTION:
                        // The parsed list replaces whatever distortions the item held, including
                        // any handed over by the builder.
                        List<FaceDistortion> collection = FaceDistortionCollection.getDistortionsByJson(customData);
                        distortions = collection;
                        break;
                    case SEGMENTATION: {
                        // Gson returns null for empty input, in which case the NULL segmentation
                        // is used. Missing enum values default to OUTSIDE edges and FOREGROUND
                        // texture.
                        SegmentationItem segmentationItem = new Gson().fromJson(customData, SegmentationItem.class);
                        if (segmentationItem == null) {
                            segmentationItem = SegmentationItem.NULL;
                        }
                        this.segmentationItem = segmentationItem;
                        if (segmentationItem.edgeType == null) {
                            segmentationItem.edgeType = SegmentationItem.EdgeType.OUTSIDE;
                        }
                        if (segmentationItem.textureType == null) {
                            segmentationItem.textureType = SegmentationItem.TextureType.FOREGROUND;
                        }
                        break;
                    }
                    case FACE_TEXT:
                    case BG_TEXT: {
                        // customData is cleared once the text sticker is built, so a later
                        // populate after reset finds no customData and keeps the current
                        // textSticker.
                        textSticker = new Gson().fromJson(customData, TextSticker.class);
                        textSticker.setOwner(this);
                        customData = null;
                    }
                    break;
                    case CAPTION: {
                        try {
                            captionSticker = new Gson().fromJson(customData, CaptionSticker.class);
                            captionSticker.setOwner(this);
                            captionSticker.populate();
                            customData = null;
                        } catch (Throwable t) {
                            // an unparsable caption keeps the default caption sticker
                        }
                    }
                    break;
                    case FACE_SKIN_EX:
                    case FACE_SKIN_106_EX: {
                        skinEx = new Gson().fromJson(customData, SkinEx.class);
                    }
                    break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Any exception from parsing ends only the draw-type step; it is logged and the
                // remaining setup below still runs.
                KaleLogging.K_LOG.d(e);
            }
        } else {
            if (getDrawType().isSegmentation()) {
                segmentationItem = SegmentationItem.NULL;
            }
        }

        if (getResourceType().isSequence()) {
            // A sequence stores one frame per file, as getBitmapPath shows, so its sprite grid
            // collapses to a single cell.
            rowCount = columnCount = 1;
        }

        // 'anim.zip' becomes 'anim', so getBitmapPath can build the folder and file names from it.
        if (getResourceType().isDir() && MimeUtils.isNotEmpty(resourceName) && resourceName.endsWith(ZIP_SUFFIX)) {
            resourceName = resourceName.substring(0, resourceName.length() - ZIP_SUFFIX.length());
        }

        if (blendType == null) {
            blendType = BlendType.NORMAL;
        }

        // Must come before getTotalFrame, which reads repeatItems.get(0).
        buildRepeatItemIfEmpty();

        totalFrame = (int) getTotalFrame();

        populated = true;
    }

    /**
     * Runs the builder overload with default values, populate included, and then sets resourceName
     * to the default sample PNG.
     */
    public void populateByBuilder() {
        populateByBuilder(new Builder());
        resourceName = SamplePaths.DEFAULT_STICKER_PNG;
    }

    /**
     * Copies every builder value and ends with populate. Lists, config, editor, vectors, effect,
     * textSticker and skinEx are taken by reference, so two items built from one builder share
     * them. If the item was already populated, the final populate returns at once.
     */
    public void populateByBuilder(Builder builder) {
        location = Builder.getLocation(builder);

        scale = Builder.getScale(builder);

        resourceId = Builder.getResourceId(builder);

        resourceName = builder.resourceName;
        translateX = Builder.getTranslateX(builder);
        translateY = Builder.getTranslateY(builder);

        rowCount = Builder.getRowCount(builder);

        columnCount = Builder.getColumnCount(builder);

        setFrameCount(Builder.getFrameCount2(builder));

        drawType = Builder.getDrawType2(builder);

        anchorType = builder.anchorType;

        startOffset = builder.startOffset;

        repeatStartOffset = builder.repeatStartOffset;

        repeatCount = builder.repeatCount;

        endOffset = builder.endOffset;

        faceLocationType = builder.faceLocationType;

        setTriggerType(builder.triggerType);

        spriteStartOffset = builder.spriteStartOffset;

        fps = builder.fps;

        repeatEndOffset = Builder.getRepeatEndOffset(builder);

        faceIdx = Builder.getFaceIdx(builder);

        tapTriggerIdx = Builder.getTapTriggerIdx(builder);

        faceVertices = Builder.getFaceVertices(builder);

        distortions = Builder.getDistortions(builder);

        customData = Builder.getCustomData2(builder);

        resourceType = Builder.getResourceType2(builder);

        blendType = builder.blendType;

        skinEx = Builder.getSkinEx(builder);
        effect = builder.effect;
        flipHorizontally = Builder.isFlipHorizontally(builder);
        cameraPositionType = Builder.getCameraPositionType(builder);

        faceLocationEx = Builder.getFaceLocationEx(builder);
        rotateZ = Builder.getRotateZ(builder);
        aspectRatio = Builder.getAspectRatio(builder);
        rotationMode = Builder.getRotationMode(builder);
        repeatItems = Builder.getRepeatItems(builder);
        textSticker = builder.textSticker;
        triggerTypeForTooltip = Builder.getTriggerTypeForTooltip2(builder);
        segmentationItem = Builder.getSegmentationItem2(builder);
        isBuiltinDistortion = builder.isBuiltinDistortion;
        stretchType = builder.stretchType;

        scaleXYZ = builder.scaleXYZ;
        rotateXYZ = builder.rotateXYZ;
        translateXYZ = builder.translateXYZ;
        mergeable = Builder.isMergeable(builder);
        config = builder.config;
        editor = builder.editor;

        populate();
    }

    /**
     * Clears the populated flag and applies the tool defaults. It does not re-run populate, so the
     * caller must call populate to rebuild the parsed and derived data.
     */
    public void reset() {
        populated = false;

        refreshByTool();
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    /**
     * Also hands this item to a real textSticker through its setOwner; the NULL text sticker is
     * left alone.
     */
    public void setOwner(EngineSticker owner) {
        this.owner = owner;
        if (!textSticker.isNull()) {
            textSticker.setOwner(this);
        }
    }

    public void setTriggerType(TriggerType triggerType) {
        this.triggerType = triggerType;
    }

    /**
     * Pretty-printed Gson output of this item, with fields filtered by
     * AnnotationExclusionStrategy.
     */
    public String toJson() {
        Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .setExclusionStrategies(new AnnotationExclusionStrategy())
                .create();

        return gson.toJson(this);

    }

    /**
     * Fills defaults for an item being edited in the tool. Sample-resource names are replaced by
     * the draw type's sample. FACE_SKIN gets default face vertices. Text items get a new text
     * sticker as a sequence, and background text also triggers always. Segmentation gets a new
     * item triggered on face detection. Distortion gets default distortion JSON. Values already
     * present are kept.
     */
    private void refreshByTool() {
        if (isSampleResource()) {
            resourceName = getDrawType().sampleResourceName;
        }

        switch (getDrawType()) {
            case FACE_SKIN:
                if (MimeUtils.isEmpty(faceVertices)) {
                    faceVertices = "0.056,0.437,0.06,0.525,0.0813333333333333,0.615,0.113333333333333,0.705,0.176,0.795,0.248,0.862,0.341333333333333,0.912,0.414666666666667,0.942,0.5,0.957,0.589333333333333,0.943,0.661698,0.900046,0.766666666666667,0.844,0.838666666666667,0.777,0.881333333333333,0.696,0.914666666666667,0.599,0.938666666666667,0.512,0.949333333333333,0.448,0.105333333333333,0.16,0.182666666666667,0.042,0.248,0.047,0.3,0.051,0.368,0.057,0.601333333333333,0.069,0.666666666666667,0.062,0.737333333333333,0.06,0.798666666666667,0.062,0.876,0.176,0.501333333333333,0.485,0.5,0.537,0.501333333333333,0.589,0.504,0.635,0.434666666666667,0.689,0.469333333333333,0.694,0.506666666666667,0.699,0.54,0.697,0.577333333333333,0.687,0.229333333333333,0.458,0.262666666666667,0.441,0.34,0.444,0.377333333333333,0.464,0.337333333333333,0.481,0.264,0.482,0.624,0.466,0.657333333333333,0.443,0.738666666666667,0.443,0.774666666666667,0.46,0.737333333333333,0.482,0.662666666666667,0.484,0.346666666666667,0.768,0.408,0.755,0.456,0.737,0.506666666666667,0.741,0.548,0.735,0.592,0.749,0.661333333333333,0.773,0.626666666666667,0.804,0.584,0.828,0.518666666666667,0.837,0.465333333333333,0.833,0.409333333333333,0.815,0.436,0.777,0.506666666666667,0.774,0.58,0.776,0.58,0.778,0.505333333333333,0.78,0.434666666666667,0.779";
                }
                break;
            case FACE_TEXT:
            case BG_TEXT:
                if (textSticker.isNull()) {
                    textSticker = new TextSticker.Builder().newText();
                    resourceType = ResourceType.SEQUENCE;
                    if (getDrawType().isBgDrawing()) {
                        triggerType = TriggerType.ALWAYS;
                    }
                }
                break;
            case SEGMENTATION:
                if (segmentationItem == null) {
                    segmentationItem = new SegmentationItem.Builder().newSegmentation();
                    triggerType = TriggerType.FACE_DETECT;
                }
                break;
            case FACE_DISTORTION:
                // The default JSON is only stored here; it becomes the distortions list the next
                // time populate runs.
                if (customData == null) {
                    customData = "{  \n   \"distortions\":[  \n      {  \n               \"scale\":5.5,\n               \"offsetY\":0,\n               \"offsetX\":0,\n               \"faceAnchor\":\"leftEye\",\n               \"type\":\"bulge\",\n               \"radiusY\":1.2,\n               \"radiusX\":1.2\n            },\n            {  \n               \"scale\":5.5,\n               \"offsetY\":0,\n               \"offsetX\":0,\n               \"faceAnchor\":\"rightEye\",\n               \"type\":\"bulge\",\n               \"radiusY\":1.2,\n               \"radiusX\":1.2\n            },\n            {  \n               \"scale\":1.5,\n               \"offsetY\":0,\n               \"offsetX\":0,\n               \"faceAnchor\":\"leftEye\",\n               \"type\":\"bulge\",\n               \"radiusY\":1.7,\n               \"radiusX\":1.7\n            },\n            {  \n               \"scale\":1.5,\n               \"offsetY\":0,\n               \"offsetX\":0,\n               \"faceAnchor\":\"rightEye\",\n               \"type\":\"bulge\",\n               \"radiusY\":1.7,\n               \"radiusX\":1.7\n            },\n            {  \n               \"scale\":0.5,\n               \"angle\":270,\n               \"offsetY\":0,\n               \"offsetX\":0,\n               \"faceAnchor\":\"jaw\",\n               \"type\":\"shift\",\n               \"radiusY\":6.4,\n               \"radiusX\":6.4\n            },\n            {  \n               \"scale\":0.9,\n               \"angle\":315,\n               \"offsetY\":0,\n               \"offsetX\":0,\n               \"faceAnchor\":\"leftjaw\",\n               \"type\":\"shift\",\n               \"radiusY\":5.7,\n               \"radiusX\":5.7\n            },\n            {  \n               \"scale\":0.9,\n               \"angle\":225,\n               \"offsetY\":0,\n               \"offsetX\":0,\n               \"faceAnchor\":\"rightjaw\",\n               \"type\":\"shift\",\n               \"radiusY\":5.7,\n               \"radiusX\":5.7\n            },\n            {  \n               \"scale\":-3,\n               \"offsetY\":0,\n               \"offsetX\":0,\n               \"faceAnchor\":\"jaw\",\n               \"type\":\"bulge\",\n               \"radiusY\":4,\n               \"radiusX\":3.9\n            }\n   ]\n}";
                }
                break;
            default:
                break;
        }
    }

    /**
     * Empty names, and names under the asset root, count as sample resources that refreshByTool
     * replaces.
     */
    private boolean isSampleResource() {
        return MimeUtils.isEmpty(resourceName) || resourceName.startsWith(SamplePaths.ASSET_ROOT);
    }

    // a tap-triggered item is only active while its tap trigger index is the active one
    private boolean isTapTriggerActive() {
        return drawType.isKuru() || tapTriggerIdx == -1 || tapTriggerIdx == KuruEngine.SceneConfig.getActiveTapTriggerIdx(owner.getStickerId());
    }

    /**
     * Recomputes per-pixel and per-cell sizes only when size differs from the last one. For 1000 x
     * 500 with 4 columns and 2 rows, this gives xPerPixel 0.001, yPerPixel 0.002, cells of 250 x
     * 250 and imageRatio 1.0. lastSize keeps its own object and is updated through set.
     */
    public void buildScaleXY(Size size) {
        if (lastSize.equals(size)) {
            return;
        }

        xPerPixel = 1.f / size.width;
        yPerPixel = 1.f / size.height;

        xPixelPerItem = size.width / columnCount;
        yPixelPerItem = size.height / rowCount;

        imageRatio = yPixelPerItem / xPixelPerItem;

        lastSize.set(size);
    }

    /**
     * Returns only the draw type's name, so items of the same type print the same.
     */
    @Override
    public String toString() {
        return getDrawType().name();
    }

    /**
     * Skin-extension settings parsed from customData for the skin-ex draw types. The copy
     * constructor clones vertices, while the Builder path shares the builder's array, by default
     * the static defaultVertices. The Builder does not set mode or modelType, so built instances
     * keep EXTEND and WESTERNER.
     */
    @ToolField
    public static class SkinEx {

        public static enum Type {
            NULL, FACE;

            public boolean isFace() {
                return FACE == this;
            }
        }

        public static enum Mode {
            NORMAL(0), EXTEND(1), LIP(2);

            public final int kuruValue;

            Mode(int value) {
                this.kuruValue = value;
            }
        }

        public static enum ModelType {
            WESTERNER(0), ASIAN(1);

            public final int kuruValue;

            ModelType(int value) {
                this.kuruValue = value;
            }
        }

        public static final class Builder {
            private float yawRatio = 0.5f;
            private SkinEx.Type type = SkinEx.Type.FACE;
            private float scale = 2.5f;
            private float[] vertices = defaultVertices;
            private boolean fillInMouth = true;
            public boolean forceToCloseMouth = true;

            static boolean isFillInMouth(Builder builder) {
                return builder.fillInMouth;
            }

            static float getScale(Builder builder) {
                return builder.scale;
            }

            static SkinEx.Type getType2(Builder builder) {
                return builder.type;
            }

            static float[] getVertices(Builder builder) {
                return builder.vertices;
            }

            static float getYawRatio(Builder builder) {
                return builder.yawRatio;
            }

            public SkinEx build() {
                return new SkinEx(this);
            }

            public Builder fillInMouth(boolean fillInMouth) {
                this.fillInMouth = fillInMouth;
                return this;
            }

            public Builder forceToCloseMouth(boolean value) {
                this.forceToCloseMouth = value;
                return this;
            }

            public Builder scale(float scale) {
                this.scale = scale;
                return this;
            }

            public Builder type(SkinEx.Type type) {
                this.type = type;
                return this;
            }

            /**
             * Parses a JSON number array into the float array, for example '[0.1,0.2]'.
             */
            public Builder vertices(String vertices) {
                this.vertices = new Gson().fromJson(vertices, float[].class);
                return this;
            }

            public Builder yawRatio(float yawRatio) {
                this.yawRatio = yawRatio;
                return this;
            }
        }

        /**
         * Static array shared by every SkinEx created without its own vertices; writing into it
         * changes all of them.
         */
        static float[] defaultVertices = new float[]{0.777081f, 0.448287f, 0.770503f, 0.497328f, 0.758565f,
                0.549944f, 0.741059f, 0.603929f, 0.716066f, 0.652402f, 0.675450f, 0.695800f, 0.628222f,
                0.731864f, 0.567817f, 0.757642f, 0.500068f, 0.768601f, 0.434709f, 0.757746f, 0.378234f,
                0.732235f, 0.328728f, 0.695581f, 0.291487f, 0.650034f, 0.270483f, 0.602766f, 0.253359f,
                0.552101f, 0.238800f, 0.500292f, 0.230518f, 0.448921f, 0.732594f, 0.395368f, 0.693102f,
                0.373687f, 0.643714f, 0.369861f, 0.594113f, 0.379007f, 0.547749f, 0.394198f, 0.441357f,
                0.394975f, 0.396994f, 0.379916f, 0.350578f, 0.371753f, 0.303790f, 0.375066f, 0.266478f,
                0.394459f, 0.496406f, 0.438513f, 0.496094f, 0.474346f, 0.496056f, 0.509281f, 0.495391f,
                0.543378f, 0.547616f, 0.569477f, 0.522129f, 0.574867f, 0.495437f, 0.577221f, 0.470134f,
                0.574110f, 0.446047f, 0.568674f, 0.679175f, 0.444705f, 0.645228f, 0.429871f, 0.604254f,
                0.432571f, 0.571215f, 0.449363f, 0.607337f, 0.455707f, 0.645507f, 0.455962f, 0.430960f,
                0.451751f, 0.399179f, 0.435900f, 0.358764f, 0.433189f, 0.324038f, 0.446672f, 0.356493f,
                0.457636f, 0.393954f, 0.458028f, 0.605363f, 0.627482f, 0.570426f, 0.610753f, 0.532439f,
                0.600497f, 0.496806f, 0.606648f, 0.462576f, 0.600757f, 0.425982f, 0.610754f, 0.394711f,
                0.627339f, 0.423259f, 0.655804f, 0.460736f, 0.672416f, 0.499678f, 0.677299f, 0.538384f,
                0.672372f, 0.576334f, 0.655473f, 0.537972f, 0.624149f, 0.498249f, 0.627739f, 0.460952f,
                0.624843f, 0.459943f, 0.632768f, 0.499940f, 0.636180f, 0.540315f, 0.633068f, 0.501790f,
                0.333722f, 0.233748f, 0.386047f, 0.270247f, 0.321105f, 0.307559f, 0.301712f, 0.354885f,
                0.287920f, 0.402378f, 0.275126f, 0.447818f, 0.269226f, 0.554209f, 0.268449f, 0.599497f,
                0.274216f, 0.648022f, 0.286028f, 0.696870f, 0.300334f, 0.736363f, 0.322014f, 0.780312f,
                0.385413f, 0.987588f, 0.455618f, 0.976309f, 0.514565f, 0.955447f, 0.580441f, 0.925310f,
                0.649342f, 0.881538f, 0.708787f, 0.810461f, 0.784734f, 0.727811f, 0.847847f, 0.622102f,
                0.892957f, 0.503540f, 0.912135f, 0.389163f, 0.893139f, 0.290331f, 0.848496f, 0.203697f,
                0.784350f, 0.138524f, 0.704643f, 0.101801f, 0.647307f, 0.071336f, 0.584215f, 0.045829f,
                0.519751f, 0.031102f, 0.456728f, 0.203171f, 0.197647f, 0.279938f, 0.132482f, 0.317251f,
                0.113089f, 0.364576f, 0.099297f, 0.412069f, 0.086502f, 0.457509f, 0.080603f, 0.563901f,
                0.079825f, 0.609188f, 0.085593f, 0.657713f, 0.097405f, 0.706562f, 0.111710f, 0.746054f,
                0.133391f, 0.830271f, 0.196566f};

        /**
         * Sentinel compared by identity in StickerItem's copy constructor, which keeps it shared
         * instead of copying it.
         */
        public static SkinEx NULL = new SkinEx();

        @ToolField
        public float yawRatio = 0.5f;

        public Type type = SkinEx.Type.FACE;
        @ToolField
        public float scale = 2.5f;
        @ToolIgnore
        public float[] vertices = defaultVertices;
        @JsonAdapter(value = BooleanJsonDeserializer.class)
        @ToolField
        public boolean fillInMouth = true;

        @JsonAdapter(value = BooleanJsonDeserializer.class)
        @ToolField
        public boolean forceToCloseMouth = true;

        @ToolField
        public Mode mode = Mode.EXTEND;

        @ToolField
        public ModelType modelType = ModelType.WESTERNER;

        public SkinEx() {
        }

        SkinEx(SkinEx origin) {
            yawRatio = origin.yawRatio;
            type = origin.type;
            scale = origin.scale;
            vertices = Arrays.copyOf(origin.vertices, origin.vertices.length);
            fillInMouth = origin.fillInMouth;
            forceToCloseMouth = origin.forceToCloseMouth;

            mode = origin.mode;
            modelType = origin.modelType;
        }

        private SkinEx(SkinEx.Builder builder) {
            yawRatio = Builder.getYawRatio(builder);

            type = Builder.getType2(builder);
            scale = Builder.getScale(builder);
            vertices = Builder.getVertices(builder);
            fillInMouth = Builder.isFillInMouth(builder);
            forceToCloseMouth = builder.forceToCloseMouth;
        }

        /**
         * Falls back to Type.NULL when type is null, as after an explicit JSON null.
         */
        public Type getType() {
            return type != null ? type : Type.NULL;
        }
    }

    /**
     * Mutable builder whose build() returns a populated StickerItem. Its defaults mostly match
     * StickerItem's field defaults, except location (LOCAL here) and effect (the shared
     * Effect.NULL). Two setters have side effects: drawType forces ALWAYS for background drawing,
     * and repeatStartOffset sets repeatCount to Integer.MAX_VALUE. A later triggerType or
     * repeatCount call overrides them.
     */
    public static final class Builder {
        private float scale = 1.0f;
        private float translateX;
        private float translateY;
        private int rowCount = 1;
        private int columnCount = 1;
        private int resourceId;
        public String resourceName;
        private String faceVertices;
        private String customData;
        private int faceIdx = 0;
        private int tapTriggerIdx = -1;
        private List<FaceDistortion> distortions = new ArrayList<>();
        private DrawType drawType = DrawType.FACE;
        private int frameCount = -1;
        private ResourceType resourceType = ResourceType.SPRITE;
        public AnchorType anchorType = AnchorType.CENTER;
        private List<RepeatItem> repeatItems = new ArrayList<>();

        public int startOffset = 0;
        public int repeatStartOffset = 0;
        public int endOffset = 0;
        public int repeatCount = 1;
        public String folderName;
        public long groupId = 0;
        public int fps = 24;
        public int spriteStartOffset = 0;

        public BlendType blendType = BlendType.NORMAL;
        public FaceLocationType faceLocationType = FaceLocationType.FACE;
        public TriggerType triggerType = TriggerType.FACE_DETECT;

        private int repeatEndOffset = -1;
        private ResourceLocation location = ResourceLocation.LOCAL;

        private boolean flipHorizontally;
        private SkinEx skinEx = SkinEx.NULL;
        public Effect effect = Effect.NULL;
        private CameraPositionType cameraPositionType = CameraPositionType.ANY;
        private float rotateZ = 0f;
        private AspectRatio aspectRatio = AspectRatio.ANY;
        private RotationMode rotationMode = RotationMode.INVARIANT;

        public TextSticker textSticker = TextSticker.NULL;
        private FaceLocationEx faceLocationEx;

        public Vector3 scaleXYZ = new Vector3(1f, 1f, 1f);
        public Vector3 rotateXYZ = new Vector3(0f, 0f, 0f);
        public Vector3 translateXYZ = new Vector3(0f, 0f, 0f);

        public int loopStart = -1;
        public int loopEnd = -1;
        public int blendCode = 0;
        public int meshType = 0;
        public int playType = 0;
        public int adjustTone = 0;

        private SegmentationItem segmentationItem;

        private boolean mergeable = false;

        private TriggerType triggerTypeForTooltip = TriggerType.NULL;

        boolean isBuiltinDistortion = false;

        StretchType stretchType = StretchType.FILL_HORIZONTAL;

        Config config = new Config();

        Editor editor = new Editor();

        /**
         * Static getters that populateByBuilder uses to read the builder's private fields.
         */
        static TriggerType getTriggerTypeForTooltip2(Builder builder) {
            return builder.triggerTypeForTooltip;
        }

        static AspectRatio getAspectRatio(StickerItem.Builder builder) {
            return builder.aspectRatio;
        }

        static CameraPositionType getCameraPositionType(StickerItem.Builder builder) {
            return builder.cameraPositionType;
        }

        static int getColumnCount(StickerItem.Builder builder) {
            return builder.columnCount;
        }

        static String getCustomData2(StickerItem.Builder builder) {
            return builder.customData;
        }

        static List getDistortions(StickerItem.Builder builder) {
            return builder.distortions;
        }

        static DrawType getDrawType2(StickerItem.Builder builder) {
            return builder.drawType;
        }

        static int getFaceIdx(StickerItem.Builder builder) {
            return builder.faceIdx;
        }

        static FaceLocationEx getFaceLocationEx(StickerItem.Builder builder) {
            return builder.faceLocationEx;
        }

        static String getFaceVertices(StickerItem.Builder builder) {
            return builder.faceVertices;
        }

        static boolean isFlipHorizontally(StickerItem.Builder builder) {
            return builder.flipHorizontally;
        }

        static int getFrameCount2(StickerItem.Builder builder) {
            return builder.frameCount;
        }

        static ResourceLocation getLocation(StickerItem.Builder builder) {
            return builder.location;
        }

        static boolean isMergeable(StickerItem.Builder builder) {
            return builder.mergeable;
        }

        static int getRepeatEndOffset(StickerItem.Builder builder) {
            return builder.repeatEndOffset;
        }

        static List getRepeatItems(StickerItem.Builder builder) {
            return builder.repeatItems;
        }

        static int getResourceId(StickerItem.Builder builder) {
            return builder.resourceId;
        }

        static ResourceType getResourceType2(StickerItem.Builder builder) {
            return builder.resourceType;
        }

        static float getRotateZ(StickerItem.Builder builder) {
            return builder.rotateZ;
        }

        static RotationMode getRotationMode(StickerItem.Builder builder) {
            return builder.rotationMode;
        }

        static int getRowCount(StickerItem.Builder builder) {
            return builder.rowCount;
        }

        static float getScale(StickerItem.Builder builder) {
            return builder.scale;
        }

        static SegmentationItem getSegmentationItem2(Builder builder) {
            return builder.segmentationItem;
        }

        static SkinEx getSkinEx(StickerItem.Builder builder) {
            return builder.skinEx;
        }

        static int getTapTriggerIdx(StickerItem.Builder builder) {
            return builder.tapTriggerIdx;
        }

        static float getTranslateX(StickerItem.Builder builder) {
            return builder.translateX;
        }

        static float getTranslateY(StickerItem.Builder builder) {
            return builder.translateY;
        }

        public Builder adjustTone(int adjustTone) {
            this.adjustTone = adjustTone;
            return this;
        }

        public Builder anchorType(AnchorType anchorType) {
            this.anchorType = anchorType;
            return this;
        }

        public Builder aspectRatio(AspectRatio aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public Builder blendCode(int blendCode) {
            this.blendCode = blendCode;
            return this;
        }

        public Builder blendType(BlendType blendType) {
            this.blendType = blendType;
            return this;
        }

        public StickerItem build() {
            return new StickerItem(this);
        }

        public Builder cameraPositionType(CameraPositionType cameraPositionType) {
            this.cameraPositionType = cameraPositionType;
            return this;
        }

        public Builder columnCount(int columnCount) {
            this.columnCount = columnCount;
            return this;
        }

        public Builder config(Config config) {
            this.config = config;
            return this;
        }

        public Builder customData(String customData) {
            this.customData = customData;
            return this;
        }

        /**
         * Adds to the builder's own list, which the item receives by reference. populate replaces
         * that list when a FACE_DISTORTION item has customData.
         */
        public Builder distortion(FaceDistortion distortion) {
            distortions.add(distortion);
            return this;
        }

        /**
         * For background drawing this also sets triggerType to ALWAYS. A triggerType call made
         * afterwards overrides it, while one made earlier is overwritten.
         */
        public Builder drawType(DrawType drawType) {
            this.drawType = drawType;
            if (drawType.isBgDrawing()) {
                triggerType(TriggerType.ALWAYS);
            }

            return this;
        }

        public Builder editor(Editor editor) {
            this.editor = editor;
            return this;
        }

        public Builder effect(Effect effect) {
            this.effect = effect;
            return this;
        }

        public Builder endOffset(int endOffset) {
            this.endOffset = endOffset;
            return this;
        }

        public Builder faceIdx(int faceIdx) {
            this.faceIdx = faceIdx;
            return this;
        }

        public Builder faceLocationEx(FaceLocationEx faceLocationEx) {
            this.faceLocationEx = faceLocationEx;
            return this;
        }

        public Builder faceLocationType(FaceLocationType faceLocationType) {
            this.faceLocationType = faceLocationType;
            return this;
        }

        public Builder faceVertices(String faceVertices) {
            this.faceVertices = faceVertices;
            return this;
        }

        public Builder flipHorizontally(boolean flipHorizontally) {
            this.flipHorizontally = flipHorizontally;
            return this;
        }

        public Builder folderName(String folderName) {
            this.folderName = folderName;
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

        public Builder groupId(long groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder isBuiltinDistortion(boolean isBuiltinDistortion) {
            this.isBuiltinDistortion = isBuiltinDistortion;
            return this;
        }

        public Builder location(ResourceLocation location) {
            this.location = location;
            return this;
        }

        public Builder loopEnd(int loopEnd) {
            this.loopEnd = loopEnd;
            return this;
        }

        public Builder loopStart(int loopStart) {
            this.loopStart = loopStart;
            return this;
        }

        public Builder mergeable(boolean mergeable) {
            this.mergeable = mergeable;
            return this;
        }

        public Builder meshType(int meshType) {
            this.meshType = meshType;
            return this;
        }

        public Builder playType(int playType) {
            this.playType = playType;
            return this;
        }

        public Builder repeatCount(int repeatCount) {
            this.repeatCount = repeatCount;
            return this;
        }

        public Builder repeatEndOffset(int repeatEndOffset) {
            this.repeatEndOffset = repeatEndOffset;
            return this;
        }

        /**
         * Appended items become the item's timeline in order. With none, populate builds one item
         * from repeatStartOffset, repeatEndOffset and repeatCount.
         */
        public Builder repeatItem(RepeatItem repeatItem) {
            this.repeatItems.add(repeatItem);
            return this;
        }

        /**
         * Also sets repeatCount to Integer.MAX_VALUE, so the loop repeats for as long as the
         * timeline math allows unless repeatCount is called afterwards.
         */
        public Builder repeatStartOffset(int repeatStartOffset) {
            this.repeatStartOffset = repeatStartOffset;
            this.repeatCount(Integer.MAX_VALUE);
            return this;
        }

        public Builder resourceId(int resourceId) {
            this.resourceId = resourceId;
            return this;
        }

        public Builder resourceName(String resourceName) {
            this.resourceName = resourceName;
            return this;
        }

        public Builder resourceType(ResourceType resourceType) {
            this.resourceType = resourceType;
            return this;
        }

        public Builder rotateXYZ(Vector3 rotateXYZ) {
            this.rotateXYZ = rotateXYZ;
            return this;
        }

        public Builder rotateZ(float rotateZ) {
            this.rotateZ = rotateZ;
            return this;
        }

        public Builder rotationMode(RotationMode rotationMode) {
            this.rotationMode = rotationMode;
            return this;
        }

        public Builder rowCount(int rowCount) {
            this.rowCount = rowCount;
            return this;
        }

        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder scaleXYZ(Vector3 scaleXYZ) {
            this.scaleXYZ = scaleXYZ;
            return this;
        }

        public Builder segmentationItem(SegmentationItem segmentationItem) {
            this.segmentationItem = segmentationItem;
            return this;
        }

        public Builder skinEx(SkinEx skinEx) {
            this.skinEx = skinEx;
            return this;
        }

        public Builder spriteStartOffset(int spriteStartOffset) {
            this.spriteStartOffset = spriteStartOffset;
            return this;
        }

        public Builder startOffset(int startOffset) {
            this.startOffset = startOffset;
            return this;
        }

        public Builder stretchType(StretchType stretchType) {
            this.stretchType = stretchType;
            return this;
        }

        public Builder tapTriggerIdx(int tapTriggerIdx) {
            this.tapTriggerIdx = tapTriggerIdx;
            return this;
        }

        public Builder textSticker(TextSticker textSticker) {
            this.textSticker = textSticker;
            return this;
        }

        public Builder translateX(float translateX) {
            this.translateX = translateX;
            return this;
        }

        public Builder translateXYZ(Vector3 translateXYZ) {
            this.translateXYZ = translateXYZ;
            return this;
        }

        public Builder translateY(float translateY) {
            this.translateY = translateY;
            return this;
        }

        public Builder triggerType(TriggerType triggerType) {
            this.triggerType = triggerType;
            return this;
        }

        public Builder triggerTypeForTooltip(TriggerType triggerTypeForTooltip) {
            this.triggerTypeForTooltip = triggerTypeForTooltip;
            return this;
        }
    }
}
