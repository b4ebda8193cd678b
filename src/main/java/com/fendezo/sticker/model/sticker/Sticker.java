/*
 * Holds a sticker's list identity (id, name, dates, creator package, download type) and, once
 * populate has run, the parsed DownloadedSticker whose items the render engine reads. populate
 * scans the items once and caches the face, render-position, kuru and always flags. Most
 * engine-facing getters forward to the downloaded sticker, so before populate they read
 * DownloadedSticker.NULL and isNull is true. getKuruConfig assembles the engine settings from the
 * downloaded sticker, plus the longest item duration for each BeginTrigger. Each sticker's files
 * sit in a folder named by its id under the sample sticker directory.
 */
package com.fendezo.sticker.model.sticker;

import com.linecorp.kale.android.camera.shooting.sticker.BeginTrigger;
import com.linecorp.kale.android.camera.shooting.sticker.DownloadType;
import com.linecorp.kale.android.camera.shooting.sticker.Extension;
import com.linecorp.kale.android.camera.shooting.sticker.RenderPositionType;
import com.linecorp.kale.android.camera.shooting.sticker.SceneConfig;
import com.linecorp.kale.android.camera.shooting.sticker.StickerItem;
import com.linecorp.kale.android.camera.shooting.sticker.TriggerType;
import com.linecorp.kuru.EngineSticker;
import com.linecorp.kuru.KuruEngineWrapper;

import java.util.Locale;

import unnamed.SamplePaths;

/**
 * A sticker of the sticker list: its id and dates, and the DownloadedSticker that populate() gives it.
 */
public class Sticker extends EngineSticker {

    /**
     * Id 0 and DownloadedSticker.NULL, so isNull() is true.
     */
    public static final Sticker NULL = new Sticker(0);

    /**
     * Public and mutable; getId and getStickerId both return it, and getStickerDirPath and
     * getKuruConfig read it on each call.
     */
    public long stickerId;

    public String name = "";

    public long modifiedDate;

    /**
     * Last update of a creator's sticker; StickerStatus uses it instead of modifiedDate.
     */
    public long updated;

    public String creatorPackage;

    public DownloadType downloadType = DownloadType.NONE;

    /**
     * Stays DownloadedSticker.NULL until populate, and each populate call replaces it.
     */
    private DownloadedSticker downloaded = DownloadedSticker.NULL;

    /**
     * One Extension per Sticker object, kept across populate and reset.
     */
    private final Extension extension = new Extension();

    private boolean hasFace;

    private boolean hasRenderPosition;

    public Sticker(long stickerId) {
        this.stickerId = stickerId;
    }

    public long getId() {
        return stickerId;
    }

    /**
     * Takes the parsed sticker: its items get this sticker as owner, and the face, render-position and kuru
     * flags are read from them.
     */
    public void populate(DownloadedSticker downloaded) {
        this.downloaded = downloaded;
        downloaded.setOwner(this);
        // The flags are cleared before the scan, so a second populate never keeps a flag earned by
        // the earlier items.
        hasFace = false;
        hasRenderPosition = false;
        hasKuru = false;
        hasAlways = false;
        for (StickerItem item : downloaded.items) {
            // One item is enough: its trigger type is not noFace, or its draw type is
            // kindfOfDistortion or hasContent.
            hasFace = hasFace || !item.getTriggerType().noFace() || item.getDrawType().kindfOfDistortion() || item.getDrawType().hasContent();
            hasRenderPosition = hasRenderPosition || item.renderPosition == RenderPositionType.BEFORE_SKIN_EX;
            hasKuru = hasKuru || item.getDrawType().kuruNode;
            hasAlways = hasAlways || item.getTriggerType().isAlways();
        }
    }

    /**
     * Puts every item back to its unpopulated state and populates the downloaded sticker again.
     */
    public void reset() {
        // A sticker that was never populated keeps DownloadedSticker.NULL, and reset leaves it as
        // it is.
        if (!downloaded.isNull()) {
            downloaded.repopulate();
        }
    }

    @Override
    public DownloadedSticker getDownloaded() {
        return downloaded;
    }

    @Override
    public long getMinFps() {
        return downloaded.minFps;
    }

    @Override
    public boolean hasTouch() {
        return downloaded.hasTouch();
    }

    @Override
    public String getResourcePath(StickerItem item, String name) {
        // The item is ignored; the path depends only on the name.
        return getResourcePath(name);
    }

    @Override
    public boolean isNull() {
        // Depends on the downloaded sticker, not on stickerId, so it stays true until populate
        // gives a non-null DownloadedSticker.
        return downloaded.isNull();
    }

    @Override
    public boolean hasFace() {
        return hasFace;
    }

    @Override
    public boolean hasRenderPosition() {
        return hasRenderPosition;
    }

    @Override
    public int getEffectiveFaceIdx(int index) {
        return downloaded.sceneConfig.getEffectiveFaceIdx(index);
    }

    /**
     * Longest total duration among the items started by the given trigger type; 0 when none uses it.
     */
    @Override
    public long getEffectMaxDuration(TriggerType type) {
        // Items of this trigger lasting 300 and 1200 give 1200, since the running maximum starts
        // at 0.
        long max = 0;
        for (StickerItem item : downloaded.items) {
            if (item.getTriggerType() == type) {
                max = Math.max(max, item.getTotalDuration());
            }
        }
        return max;
    }

    /**
     * Built again on each read.
     */
    @Override
    public KuruEngineWrapper.KuruConfig getKuruConfig() {
        KuruEngineWrapper.KuruConfig config = new KuruEngineWrapper.KuruConfig();
        config.stickerId = stickerId;
        // The engine path is the per-id folder from getStickerDirPath, not
        // downloaded.resourcePath.
        config.stickerConfig.path = getStickerDirPath();
        config.stickerConfig.persistentConfig = downloaded.persistentConfig;
        config.stickerConfig.maleMakeupOptimization = downloaded.maleMakeupOptimization;
        config.stickerConfig.maxFrameCount = downloaded.maxFrameCount;
        config.stickerConfig.noUsingFilterOnEdit = downloaded.noUsingFilterOnEdit;
        config.stickerConfig.seekMode = downloaded.seekMode;
        config.stickerConfig.savedEngineVersion = downloaded.savedEngineVersion;
        // One slot per BeginTrigger, in its declaration order.
        for (int i = 0; i < BeginTrigger.values().length; i++) {
            // Slot i gets the result for BeginTrigger i's trigger, so triggerMaxDurations needs at
            // least as many slots as BeginTrigger has values.
            config.stickerConfig.triggerMaxDurations[i] = getEffectMaxDuration(BeginTrigger.values()[i].trigger);
        }
        return config;
    }

    @Override
    public long getModifiedDate() {
        return modifiedDate;
    }

    @Override
    public long getStickerId() {
        return stickerId;
    }

    @Override
    public DownloadType getDownloadType() {
        return downloadType;
    }

    @Override
    public SceneConfig getSceneConfig() {
        return downloaded.sceneConfig;
    }

    @Override
    public String getDownloadedResourcePath() {
        return downloaded.resourcePath;
    }

    @Override
    public Extension getExtension() {
        return extension;
    }

    @Override
    public int getMaxFrameCount() {
        return downloaded.maxFrameCount;
    }

    @Override
    public String getStickerDirPath() {
        // Locale.US keeps the id in ASCII digits whatever the default locale; sticker 42 gives the
        // sticker dir followed by "/42".
        return String.format(Locale.US, "%s/%d", SamplePaths.INSTANCE.getStickerDir(), stickerId);
    }
}
