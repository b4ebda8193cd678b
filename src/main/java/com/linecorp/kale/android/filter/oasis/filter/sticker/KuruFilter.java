/*
 * Wraps a native scene for sticker effects. onInit turns each sticker item into a resource
 * directory, chosen by its draw type, and builds the scene from those directories, the items and
 * any segmentation items. Before each draw, onBeforeDraw advances PNG-sequence ("video") stickers.
 * On the first pass it reads their sticker definition and builds a list of per-frame file paths.
 * On every pass it loads the current frame's bitmap into one reused texture and hands it to the
 * scene. The texture is released in onDestroy.
 */
package com.linecorp.kale.android.filter.oasis.filter.sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.peldatia.nb.common.object.model.VideoStickerItem;
import com.peldatia.nb.common.object.sticker.StickerDefinition;
import com.linecorp.kale.android.camera.shooting.sticker.DrawType;
import com.linecorp.kuru.impl.FaceData;
import com.linecorp.kale.android.camera.shooting.sticker.SegmentationItem;
import com.linecorp.kale.android.camera.shooting.sticker.StickerItem;
import com.linecorp.kale.android.config.KaleLogging;
import com.linecorp.kale.android.filter.oasis.filter.utils.GLMatrix;
import com.linecorp.kuru.KuruEngineWrapper;
import com.linecorp.kuru.KuruSceneWrapper;
import com.fendezo.renderkit.RenderKitConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.GlProgramFactory;

public class KuruFilter extends KuruBaseFilter {

    public List<StickerItem> getItems() {
        return items;
    }

    public void setItems(List<StickerItem> items) {
        this.items = items;
    }

    /**
     * Starts as an immutable empty list, so onInit builds nothing until setItems supplies real
     * items.
     */
    protected List<StickerItem> items = Collections.emptyList();
    /**
     * Parallel to the items loop in onInit: one resource directory is appended per item, in item
     * order.
     */
    protected List<String> dirs = new ArrayList<>();

    protected List<SegmentationItem> segItems = new ArrayList<>();

    /**
     * Frame index last computed by the item's getEffectiveFrame; it is cast to int both to pick a
     * sequence file and to report the frame to the scene.
     */
    private long currentFrame = 0;

    /**
     * Set after the first updateVideoFrame pass, so sticker definitions are parsed and sequence
     * paths built only once.
     */
    private boolean isInit = false;
    /**
     * Single GL texture id that is reused for every sequence frame and deleted in onDestroy; 0
     * until the first successful load.
     */
    private int bgTexture = 0;
    private boolean hasVideoSticker = false;
    /**
     * Per-frame file paths produced by setSequenceInfo, indexed by frame number.
     */
    private final List<String> pngFileSequenceList = new ArrayList<>();
    private BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    private GLMatrix rotationM = new GLMatrix();
    StickerDefinition sd = StickerDefinition.NULL;
    List<VideoStickerItem> videoStickerItems;

    public void replaceBuiltinDistortionJson(String json) {
        getScene().replaceBuiltinDistortionJson(json);
    }

    @Override
    protected void buildRenderConfig() {
        // The render config belongs to the shared engine wrapper, so resetting it here affects
        // every user of that wrapper.
        final KuruEngineWrapper.RenderConfig renderConfig = owner.getOasisParam().getKuruEngineWrapper().renderConfig;

        renderConfig.reset();
        renderConfig.update();
    }

    public KuruFilter(StickerFilterChain owner) {
        super(owner);
    }

    @Override
    protected void onInit() {

        // With no items, no directories are collected and the scene is not built.
        if (items.size() > 0 ) {
            dirs.clear();

            for (StickerItem item : items) {
                final DrawType filterDrawType = item.getFilterDrawType();

                // Distortion items use their own resource dir, except uni-distortion items, which
                // fall through to the later branches.
                if (filterDrawType.kindfOfDistortion() && !filterDrawType.isUniDistortion()) {
                    dirs.add(item.getResourceDir());
                } else if (filterDrawType.isAR3D() ||
                        filterDrawType.isColorLens() ||
                        filterDrawType.isWorldLens() ||
                        filterDrawType.isFace3D() ||
                        filterDrawType.isCatFace3D() ||
                        filterDrawType.isParticle()) {

                    // Doesn't use StickerItem.getResourceDir().
                    String resourceDir = item.resourceName;

                    if (!item.isAssetResource()) {
                        resourceDir = item.owner.getResourcePath(item, item.resourceName);
                    }
                    dirs.add(resourceDir);
                } else if (filterDrawType.isSegmentation()) {
                    // Segmentation items also add their native form to segItems and point to a
                    // fixed "segment" subpath, and they reset the engine's tracking count to 0.
                    segItems.add(item.getSegmentationItem().getItemForNative());
                    dirs.add(item.owner.getResourcePath(item, "segment"));
                    owner.getOasisParam().getKuruEngineEventListener().setTrackingCount(0);
                } else if (filterDrawType.isSnapShot()){
                    dirs.add(item.owner.getResourcePath(item, "snapshot"));
                }
                else {
                    dirs.add(item.owner.getResourcePath(item, item.resourceName));
                }
            }

            applyConfigSliderValues(item);

            final String deprecatedKeypointDir = RenderKitConfig.renderKitInterface.getLensMadeStickerDir(owner.original).getAbsolutePath();
            // dirs, items and segItems are passed together; the scene relies on dirs lining up
            // with items by position.
            getScene().buildByContents(dirs, items, segItems, deprecatedKeypointDir);

            addBeautyConfigSkinNodes();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the texture that loadTexture kept reusing; bgTexture may still be 0 if no frame
        // ever loaded.
        GlProgramFactory.deleteTexture(this, bgTexture);
    }

    /**
     * Builds one path per frame as <resource>/<folder>/<folder>_NNN, with a zero-padded
     * three-digit index. For example, with folder "snow", frame 7 becomes "snow/snow_007". Asset
     * resources get ".png" appended. A null item leaves the previous list untouched.
     */
    public void setSequenceInfo(StickerItem item, VideoStickerItem videoStickerItem) {

        if(item != null) {
            String path = item.owner.getResourcePath(item, item.resourceName)+ File.separator
                    + videoStickerItem.folderName + File.separator
                    + videoStickerItem.folderName +"_%03d";

            if(item.isAssetResource()) {
                path = path + ".png";
            }

            pngFileSequenceList.clear();
            // A frame count of 0 or less leaves the list empty, so every later frame lookup yields
            // texture 0.
            if(videoStickerItem.frames >= 0) {
                for (int i = 0; i < videoStickerItem.frames; i++) {
                    final String key = String.format(path,i);
                    pngFileSequenceList.add(key);
                }
            }
        }
    }

    private int loadTextureIndex(int index) {
        final int count = pngFileSequenceList.size();
        // Out-of-range or negative frame indices return 0, which the scene receives as "no
        // texture" rather than an exception.
        if (index >= count || index < 0 || count == 0) {
            return 0;
        }

        final String sequenceFileName = pngFileSequenceList.get(index);
        return loadTexture(sequenceFileName);
    }

    private int loadTexture(final String bitmapPath) {
        // A bitmap that fails to decode returns 0 and leaves bgTexture unchanged.
        final Bitmap bitmap = RenderKitConfig.renderKitInterface.decodeFromAssetOrExternal(bitmapPath);

        if (bitmap == null) {
            return 0;
        }

        // The current bgTexture is passed in and the returned id is stored back, so every frame
        // goes through the same field.
        return bgTexture = GlProgramFactory.loadTexture(bitmapPath, bitmap, bgTexture, false);
    }

    private void makeTextures(StickerItem item) {
        // Only the first video sticker resource of the definition is used.
        setSequenceInfo(item, videoStickerItems.get(0));
    }

    private void updateVideoFrame() {
        final FaceData currentFd = owner.renderFilter.currentFd;
        for (StickerItem item : items) {
            // Only snow-type items are checked for video stickers, and only before isInit is set.
            if (!isInit && item.getDrawType().isSnow()) {
                final String stickerPath = item.owner.getResourcePath(item, item.resourceName);
                try {
                    // A parse failure is only logged, and sd keeps its previous value.
                    sd = StickerDefinition.parseJson(stickerPath);
                } catch (Exception e) {
                    KaleLogging.K_LOG.d(e);
                }
                if (sd != null) {
                    videoStickerItems = sd.getVideoStickerResource();
                    if (!videoStickerItems.isEmpty()) {
                        // The item records the frame count and flag itself, so later passes use
                        // item.hasVideoSticker without re-parsing.
                        item.frameCount = videoStickerItems.get(0).frames;
                        item.hasVideoSticker = true;
                    }
                }

                if (item.hasVideoSticker) {
                    makeTextures(item);
                    KuruSceneWrapper.setVideoCropMode(getScene().getHandle(), item.anchorType.getKuruValue());
                }
            }
            if (item.hasVideoSticker) {
                currentFrame = item.getEffectiveFrame(owner.getHumanModel(), currentFd);
                int txID = loadTextureIndex((int) currentFrame);
                rotationM.reset();
                // Flips Y so the bitmap's top-down rows are shown upright by the GL texture
                // coordinates.
                rotationM.postScale(1, -1, 1);
                KuruSceneWrapper.videoFetchUpdate(getScene().getHandle(), txID, (int) currentFrame, rotationM.getM());
            }
        }

        isInit = true;
    }

    @Override
    protected void onBeforeDraw() {
        super.onBeforeDraw();
        updateVideoFrame();
    }
}
