/*
 * Holds a downloaded sticker's settings and items, read from an API response whose result field
 * carries the sticker. fromJson unwraps that result and runs populate(); fromJson(json,
 * folderPath) then also runs populate(folderPath), which points the items at their folder, builds
 * the slider settings and parses specialFilterMeta before calling populate() again. populate()
 * rebuilds items from the itemsOriginal snapshot, sorts them by draw order, gives ids to items
 * that lack one, fills itemMap and derives minFps. build copies settings from an older instance
 * onto this one. toJson writes a filtered copy back in the same ApiResponse shape, and the NULL
 * instance stands for "no sticker" through isNull.
 */
package com.fendezo.sticker.model.sticker;

import androidx.annotation.Nullable;

import com.annimon.stream.Stream;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.linecorp.b612.android.stickerlist.domain.BooleanJsonDeserializer;
import com.linecorp.kale.android.camera.shooting.sticker.AspectRatio;
import com.linecorp.kale.android.camera.shooting.sticker.CameraPositionType;
import com.linecorp.kale.android.camera.shooting.sticker.ContentModel;
import com.linecorp.kale.android.camera.shooting.sticker.CountryCustomizedTooltip;
import com.linecorp.kale.android.camera.shooting.sticker.DrawType;
import com.linecorp.kale.android.camera.shooting.sticker.StickerItem;
import com.linecorp.kuru.EngineDownloadedSticker;
import com.fendezo.sticker.model.ContentType;
import com.linecorp.kale.android.camera.shooting.sticker.FilterName;
import com.linecorp.kale.android.camera.shooting.sticker.Slider;
import com.linecorp.kale.android.camera.shooting.sticker.SpecialFilterMetaData;
import com.linecorp.kale.android.camera.shooting.sticker.StickerSliderSettings;
import com.fendezo.sticker.model.SaveAsVideoType;
import com.fendezo.sticker.model.SectionType;
import com.fendezo.sticker.model.SoundItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import unnamed.ApiResponse;
import unnamed.AnnotationExclusionStrategy;
import unnamed.IndexedField;
import unnamed.MimeUtils;
import unnamed.MiniCamera;
import unnamed.NotPersisted;
import unnamed.Persisted;

@Persisted
public class DownloadedSticker extends EngineDownloadedSticker {

    /**
     * A sentinel that isNull compares by identity; it is never populated by this class.
     */
    @NotPersisted
    public static final DownloadedSticker NULL = new DownloadedSticker();

    /**
     * Upper bound used when computing the lowest fps of all items.
     */
    static int MAX_FPS = 60;
    /**
     * Returned by getFilterId when filterName is empty or not an integer.
     */
    private static final int DEFAULT_FILTER_ID = -1;

    @Persisted
    public String name;

    @Persisted
    public boolean renderByOrder;

    @Persisted
    public int maxFrameCount = 720;

    public List<FilterName> filterNames = new ArrayList<>();

    /**
     * Set by populate() to the lowest item fps, capped at MAX_FPS; it keeps its previous value, 24
     * at first, when there are no items.
     */
    @NotPersisted
    public long minFps = 24;

    @Persisted
    public boolean maleMakeupOptimization = false;

    @Persisted
    public boolean makeupAlwaysOn = false;

    @Persisted
    public boolean persistentConfig = true;

    @Persisted
    public boolean useLip240 = false;

    public boolean resetOnVideoRecoding;

    /**
     * soundItems names this field as its index through IndexedField; it starts at -1.
     */
    @NotPersisted
    public int soundIdx = -1;

    @IndexedField(indexField = "soundIdx")
    @Persisted
    public List<SoundItem> soundItems = new ArrayList<>();

    @Persisted
    public boolean moveToConfirm = false;

    public String savedEngineVersion = "";

    /**
     * The items as they first arrived; populate() refills items from here on every call, so later
     * calls start from the same unsorted list. repopulate clears it so that a new snapshot is
     * taken.
     */
    @NotPersisted
    public List<StickerItem> itemsOriginal = new ArrayList<>();

    /**
     * Editor refIds whose items isRenderableItem rejects; build and setLensMissingIds share the
     * given list rather than copying it.
     */
    @NotPersisted
    public List<Long> lensMissingIds = new ArrayList<>();

    public boolean resourceEncryption = true;

    public CameraPositionType cameraPositionType = CameraPositionType.ANY;

    public List<ContentModel> contentModels = new ArrayList<>();

    public List<String> resourceNames = new ArrayList<>();

    @Persisted
    public boolean captureByScript = false;

    public boolean disableSmooth;

    /**
     * The sticker's own flag (read from its JSON like the fields above) that its shots carry no
     * watermark; BaseRenderer, RenderViewController, KuruRenderView and BaobabStickerConverter read it.
     */
    public boolean forceOffWatermark = false;

    public String customizedTooltip;

    public String customizedTooltipImgResourceName;

    /**
     * Tooltips by language and position (camera, edit or both); see getNonNullValuesByType.
     */
    @Nullable
    public List<CountryCustomizedTooltip> customizedTooltips;

    /**
     * The style's sliders: which ones the left and right controllers show, and each one's defaults and labels.
     */
    @Nullable
    public Sliders sliders;

    /**
     * True hides the style's slider; null or false leaves it on.
     */
    @Nullable
    public Boolean sliderOff;

    @NotPersisted
    @Nullable
    public String voiceChanger;

    /**
     * JSON text that populate(String) parses into specialFilterMetaData when it is not empty.
     */
    public String specialFilterMeta = "";

    /**
     * specialFilterMeta as read by populate(String); all defaults until then.
     */
    @NotPersisted
    public SpecialFilterMetaData specialFilterMetaData = new SpecialFilterMetaData();

    @Nullable
    public StickerSliderSettings sliderSettings;

    @Persisted
    public ContentType contentType = ContentType.NORMAL;

    public MiniCamera miniCamera = MiniCamera.DEFAULT;

    public boolean useGuidePopupInHomeFeed = false;

    public String floatingTextBannerResourceName;

    public String filterName;

    public boolean kadianSingleOption = true;

    public long stickerId;

    private boolean useFilterSliderInStyle;

    private boolean useSliderTextIcon;

    private Slider slider;

    private boolean deactiveSliderController;

    private boolean floatingBanner;

    private boolean collageDefault = false;

    private AspectRatio galleryAspectRatio;

    private String adUrl;

    private SaveAsVideoType saveAsVideoType = SaveAsVideoType.AUTOMATIC;

    private int guidePopupMaxViewCount = 3;

    private int guideSplashMaxViewCount = 1;

    /**
     * Set to true at the end of populate(); nothing in this class sets it back.
     */
    private boolean populated = false;

    /**
     * Looked up through SectionType.fromId by getSectionType; the default is SectionType.NULL's
     * id.
     */
    private int collageId = SectionType.NULL.id;

    /**
     * Starts as SpecialFilterDownloadedMeta.NULL rather than null; getSpecialFilterIntensity reads
     * its front or back intensity.
     */
    private SpecialFilterDownloadedMeta specialFilterDownloadedMeta = SpecialFilterDownloadedMeta.NULL;

    //Static method
    public static DownloadedSticker fromJson(String json) {
        // A plain Gson, without the Boolean adapter and exclusion strategy that toJson uses.
        Gson gson = new Gson();
        // The TypeToken keeps the generic argument, so result comes back as a DownloadedSticker
        // and not as a map.
        ApiResponse<DownloadedSticker> response = gson.fromJson(json, new TypeToken<ApiResponse<DownloadedSticker>>() {}.getType());
        DownloadedSticker sticker = response.result;
        // Run before returning, so items, itemMap and minFps are ready; item resource paths are
        // only set by the two-argument fromJson.
        sticker.populate();
        return sticker;
    }

    //Public methods
    public void build(DownloadedSticker old) {
        name = old.name;
        disableSmooth = old.disableSmooth;
        resourceEncryption = old.resourceEncryption;
        maleMakeupOptimization = old.maleMakeupOptimization;
        persistentConfig = old.persistentConfig;
        seekMode = old.seekMode;
        useLip240 = old.useLip240;
        noFilterOnSticker = old.noFilterOnSticker;
        stickerOnEffect = old.stickerOnEffect;
        noUsingFilterOnEdit = old.noUsingFilterOnEdit;
        moveToConfirm = old.moveToConfirm;

        filterName = old.filterName;
        filterResourceName = old.filterResourceName;

        customizedTooltip = old.customizedTooltip;
        customizedTooltipImgResourceName = old.customizedTooltipImgResourceName;

        maxFrameCount = old.maxFrameCount;
        minFps = old.minFps;
        sceneConfig = old.sceneConfig;
        propertyConfigSlider = old.propertyConfigSlider;

        collageId = old.collageId;
        collageDefault = old.collageDefault;
        adUrl = old.adUrl;

        cameraPositionType = old.cameraPositionType;
        contentModels = old.contentModels;
        resourceNames = old.resourceNames;
        captureByScript = old.captureByScript;
        resetOnVideoRecoding = old.resetOnVideoRecoding;
        guidePopupMaxViewCount = old.guidePopupMaxViewCount;

        contentType = old.contentType;
        miniCamera = old.miniCamera;
        stickerId = old.stickerId;

        slider = old.slider;
        useSliderTextIcon = old.useSliderTextIcon;
        deactiveSliderController = old.deactiveSliderController;
        useFilterSliderInStyle = old.useFilterSliderInStyle;

        floatingBanner = old.floatingBanner;
        floatingTextBannerResourceName = old.floatingTextBannerResourceName;
        useGuidePopupInHomeFeed = old.useGuidePopupInHomeFeed;

        galleryAspectRatio = old.galleryAspectRatio;
        saveAsVideoType = old.saveAsVideoType;

        resourcePath = old.resourcePath;
        makeupAlwaysOn = old.makeupAlwaysOn;
        specialFilterDownloadedMeta = old.specialFilterDownloadedMeta;
        savedEngineVersion = old.savedEngineVersion;
        lensMissingIds = old.lensMissingIds;

    }

    /**
     * Reads filterName as a number: "105" gives 105, while "abc" or an empty name gives
     * DEFAULT_FILTER_ID (-1).
     */
    public int getFilterId() {
        if (MimeUtils.isEmpty(filterName)) {
            return DEFAULT_FILTER_ID;
        }
        try {
            return Integer.parseInt(filterName);
        } catch (Exception e) {
            return DEFAULT_FILTER_ID;
        }
    }

    /**
     * A missing ratio is reported as AspectRatio.ANY, so this getter never returns null.
     */
    public AspectRatio getGalleryAspectRatio() {
        if (galleryAspectRatio == null) {
            return AspectRatio.ANY;
        } else {
            return galleryAspectRatio;
        }
    }

    public SaveAsVideoType getSaveAsVideoType() {
        return saveAsVideoType;
    }

    public SectionType getSectionType() {
        return SectionType.fromId(collageId);
    }

    public Slider getSlider() {
        return slider;
    }

    /**
     * isFront picks the front-camera intensity; otherwise the back-camera intensity is returned.
     */
    public int getSpecialFilterIntensity(boolean isFront) {
        return isFront ? specialFilterDownloadedMeta.getIntensity().getFront() : specialFilterDownloadedMeta.getIntensity().getBack();
    }

    public SpecialFilterDownloadedMeta getSpecialFilterMeta() {
        return specialFilterDownloadedMeta;
    }

    public boolean isDeactiveSliderController() {
        return deactiveSliderController;
    }

    /**
     * Boxes the primitive flag, so the result is never null.
     */
    public Boolean isDefaultCollage() {
        return collageDefault;
    }

    public boolean isFloatingBanner() {
        return floatingBanner;
    }

    /**
     * Identity check: a separately built empty sticker is not NULL.
     */
    public boolean isNull() {
        return this == NULL;
    }

    public boolean isPopulated() {
        return populated;
    }

    /**
     * Items whose editor refId is listed in lensMissingIds are always rejected; every other item
     * goes to the engine's own check.
     */
    @Override
    public boolean isRenderableItem(@NotNull StickerItem item) {
        if (lensMissingIds.contains(item.editor.refId)) {
            return false;
        }
        return super.isRenderableItem(item);
    }

    public boolean isUseFilterSliderInStyle() {
        return useFilterSliderInStyle;
    }

    public boolean isUseSliderTextIcon() {
        return useSliderTextIcon;
    }

    /**
     * True when an item placed from the lens editor (one with an editor refId) distorts the face.
     */
    public boolean getHasLensStickerDistortion() {
        for (StickerItem item : items) {
            if (item.editor.refId != 0 && item.getDrawType().kindfOfDistortion()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when an item starts on a touch: a tap or a drag.
     */
    public boolean hasTouch() {
        for (StickerItem item : items) {
            if (item.getTriggerType().isTouchTap() || item.getTriggerType().isTouchDrag()) {
                return true;
            }
        }
        return false;
    }

    /**
     * populate() for a sticker whose files lie in folderPath: the items read their resources from there, the
     * slider settings get their defaults, and specialFilterMeta is read into specialFilterMetaData.
     */
    public void populate(String folderPath) {
        // These are the same StickerItem objects that itemsOriginal holds or will hold, so the
        // path survives the rebuild that populate() does below.
        for (StickerItem item : items) {
            item.resourcePath = folderPath;
        }
        if (sliderSettings != null) {
            sliderSettings.build();
        }
        if (MimeUtils.isNotEmpty(specialFilterMeta)) {
            // Replaces the defaults only when there is text; an empty specialFilterMeta keeps
            // whatever data is already there.
            specialFilterMetaData = new Gson().fromJson(specialFilterMeta, SpecialFilterMetaData.class);
        }
        populate();
    }

    /**
     * Rebuilds the derived state and can be called repeatedly: each call starts again from
     * itemsOriginal, then sorts, assigns ids, fills itemMap and sets minFps.
     */
    public void populate() {
        // The first call that finds itemsOriginal empty takes the snapshot; if items were empty
        // then, a later call takes it again.
        if (itemsOriginal.isEmpty()) {
            itemsOriginal.addAll(items);
        }
        // Clearing and refilling under the items lock means any code that also locks items never
        // sees the list empty halfway through.
        synchronized (items) {
            items.clear();
            items.addAll(itemsOriginal);
        }

        if (!renderByOrder) {
            // Ascending defaultDrawOrder. Collections.sort is stable, so orders 3, 1, 3 become 1,
            // 3, 3, and the two 3s keep their snapshot order.
            Collections.sort(items, (a, b) -> a.getDrawType().defaultDrawOrder - b.getDrawType().defaultDrawOrder);
        }

        // This runs after the sort, so it looks at the first item in draw order. The change is
        // made on the shared item object, so later populate calls no longer see that item as FACE.
        if (contentType == ContentType.IMAGE_SEG_SCRIPT && !items.isEmpty() && items.get(0).getDrawType() == DrawType.FACE) {
            items.get(0).drawType = DrawType.NULL;
        }

        itemMap.clear();
        // Items without an id get ids following the current highest one.
        int startId = Stream.of(items).mapToInt(s -> s.id).max().orElse(0);
        // Example: ids 5, 0, 7, 0 give a start of 7, so the two zeros become 8 and 9. With no ids
        // set, numbering starts at 1. If two items share a nonzero id, itemMap keeps the later
        // one.
        for (StickerItem item : items) {
            if (item.id == 0) {
                item.id = ++startId;
            }
            item.populate();
            itemMap.put(item.id, item);
        }

        // The reduce starts at MAX_FPS: fps values 30 and 25 give 25, and a single 90 gives 60.
        if (!items.isEmpty()) {
            minFps = Stream.of(items)
                    .map(e -> e.fps)
                    .reduce(MAX_FPS, Math::min);
        }

        populated = true;
    }

    /**
     * Drops the snapshot and resets each item; populate() then snapshots the current, possibly
     * already sorted, items as the new original order.
     */
    public void repopulate() {
        itemsOriginal.clear();
        Stream.of(items)
                .forEach(item -> item.reset());
        populate();
    }

    public void setCollageId(int collageId) {
        this.collageId = collageId;
    }

    public void setGalleryAspectRatio(AspectRatio galleryAspectRatio) {
        this.galleryAspectRatio = galleryAspectRatio;
    }

    public void setLensMissingIds(List<Long> lensMissingIds) {
        this.lensMissingIds = lensMissingIds;
    }

    /**
     * Gives every item and sound item the same owning Sticker.
     */
    public void setOwner(Sticker sticker) {
        for (StickerItem item : items) {
            item.setOwner(sticker);
        }
        for (SoundItem soundItem : soundItems) {
            soundItem.owner = sticker;
        }
    }

    public void setSaveAsVideoType(SaveAsVideoType saveAsVideoType) {
        this.saveAsVideoType = saveAsVideoType;
    }

    /**
     * Serializes through the filtering Gson, then parses the text back into a separate copy. The
     * edits below change only that copy and not this sticker's items.
     */
    public String toJson() {

        Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .registerTypeAdapter(Boolean.class, new BooleanJsonDeserializer())
                .setExclusionStrategies(new AnnotationExclusionStrategy())
                .create();
        String sticker = gson.toJson(this);

        DownloadedSticker json = new Gson().fromJson(sticker, DownloadedSticker.class);

        Stream.of(json.items).forEach(s -> {
            if (s.getDrawType().isText()) {
                // Text items carry their text sticker as JSON in customData, and segmentation
                // items drop segmentationItem. textSticker is cleared on every copied item.
                s.customData = s.textSticker.toJson();
            } else if (s.getDrawType().isSegmentation()) {
                s.segmentationItem = null;
            }
            s.textSticker = null;
        });

        Stream.of(json.items).forEach(StickerItem -> {
            // Writes back the item's original resource name in place of its current one.
            StickerItem.resourceName = StickerItem.getResourceNameOriginal();
        });

        // Wrapped as result, the same shape that fromJson reads.
        ApiResponse<DownloadedSticker> response = new ApiResponse<>();
        response.result = json;

        return new GsonBuilder()
                .setPrettyPrinting()
                .registerTypeAdapter(Boolean.class, new BooleanJsonDeserializer())
                .setExclusionStrategies(new AnnotationExclusionStrategy())
                .create()
                .toJson(response);
    }

    /**
     * The name without its last extension: "12.zip" gives "12"; a name without a dot is returned as is.
     */
    public static String removeExtension(String name) {
        // Only the last dot counts: "a.tar.gz" gives "a.tar", and ".zip" gives an empty string.
        int index = name.lastIndexOf('.');
        return index < 0 ? name : name.substring(0, index);
    }

    /**
     * The sliders block of a style: the controllers and the slider items they name by type.
     */
    public static class Sliders {
        @Nullable
        public ControllerInfo controller;
        @Nullable
        public List<Slider> items;
    }

    /**
     * The slider each side's controller shows.
     */
    public static class ControllerInfo {
        @Nullable
        public ActiveSliderInfo left;
        @Nullable
        public ActiveSliderInfo right;

        /**
         * A controller's slider type (FILTER, MAKEUP, FREE, ...) and whether its label shows as active.
         */
        public static class ActiveSliderInfo {
            public String type;
            public boolean active;
        }
    }

    /**
     * One country's default slider value, for the camera (mode CAMERA), the editor (EDIT) or both (no mode).
     * defaultValue is in percent; 0 means unset.
     */
    public static class SliderCountry {
        public String country;
        public long defaultValue;
        public String mode;
    }

    /**
     * A slider label in one language; lang "all" is the fallback.
     */
    public static class LanguageValues {
        public String lang = "";
        public String text = "";
    }

    /**
     * populate() runs twice, once inside fromJson and once through populate(folderPath). Because
     * the second pass restarts from itemsOriginal, the order and ids match the first pass.
     */
    public static DownloadedSticker fromJson(String json, String folderPath) {
        DownloadedSticker sticker = fromJson(json);
        sticker.populate(folderPath);
        return sticker;
    }
}
