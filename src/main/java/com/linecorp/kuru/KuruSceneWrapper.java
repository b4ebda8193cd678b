/*
 * Holds the handle of a native Kuru scene and forwards calls to static native functions that take
 * that handle. A build method creates the scene and stores the returned handle. Most other methods
 * pass the handle to native code inside KuruEngine.runWithSafeState and log the elapsed time
 * through HandyProfiler. A handle of 0 means no scene: isValid tests for it, release sets it back
 * to 0, and several methods return early on it. Java lists are turned into arrays before they
 * cross into native code.
 */
package com.linecorp.kuru;

import android.graphics.Bitmap;

import com.linecorp.b612.android.base.util.HandyProfiler;
import com.linecorp.kale.android.camera.shooting.sticker.SegmentationItem;
import com.linecorp.kale.android.camera.shooting.sticker.StickerItem;
import com.linecorp.kale.android.config.EditorConfig;
import com.linecorp.kale.android.config.KaleLogging;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class KuruSceneWrapper {
    /**
     * Shared placeholder whose handle is never built, so isValid reports false for it.
     */
    public static final KuruSceneWrapper NULL = new KuruSceneWrapper();
    /**
     * A 1x1 ARGB bitmap, created once at class load, that the shorter sendKuruNodeCommand
     * overloads pass in place of a caller's bitmap.
     */
    public static final Bitmap NULL_BITMAP = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

    /**
     * Set by the build methods, cleared to 0 by release; 0 means no native scene.
     */
    private long handle;

    protected static native void sendKuruNodeCommand(long handle, String[] tcomponentToEnables, StickerItem[] stickerItems, EditorConfig editorConfig, String[] backgroundImageUriPaths, StickerItem[] effects, Bitmap bitmap, boolean isInstantPreview, long startTime, long endTime);

    protected static native long buildScene();

    protected static native long buildSceneByContents(String rootPath, StickerItem[] tempSticker, String bundleFileNamePath);

    protected static native long buildSceneByContentsAndRootDirs(String[] rootPath, StickerItem[] tempSticker, SegmentationItem[] segmentationItem, String bundleFileNamePath);

    protected static native long buildSceneByContent(String rootPath, StickerItem tempSticker, String bundleFileNamePath);

    protected static native void releaseScene(long handle);

    protected static native int internalRenderScene(long handle, int texturedId, int textureWidth, int textureHeight);

    protected static native void setMeshDistortionParam(long handle, MeshDistortionParam meshDistortionParam);

    protected static native void convertRenderOrderMarkers(long handle, String markerName);

    protected static native void addBeautyConfigSkinNodes(long handle);

    public static native void setVideoCropMode(long handle, int isVideo);

    public static native void videoFetchUpdate(long handle, int inputTextureID, int outputTextureID, float[] transformMatrix);

    public static native void resetKuruScene(long handle);

    protected static native void runScript(long handle, String script);

    protected static native void replaceBuiltinDistortionJson(long handle, String json);

    /**
     * Does nothing on a scene with handle 0; otherwise the native call runs inside
     * runWithSafeState and its duration is logged with the handle.
     */
    public void addBeautyConfigSkinNodes() {
        if (!isValid()) return;
        HandyProfiler profiler = new HandyProfiler(KaleLogging.P_LOG);
        KuruEngine.runWithSafeState(() -> addBeautyConfigSkinNodes(handle));
        profiler.logInfoElapsed("===[+] Scene.addBeautyConfigSkinNodes " + handle);
    }

    /**
     * Has no validity check, so the current handle is passed as it is, including 0.
     */
    public void replaceBuiltinDistortionJson(final String json) {
        KuruEngine.runWithSafeState(() -> replaceBuiltinDistortionJson(handle, json));
    }

    /**
     * Calls the native reset directly rather than through runWithSafeState; the finally block
     * still logs the timing if the native call throws.
     */
    public void resetKuruScene() {
        if (!isValid()) return;

        HandyProfiler profiler = new HandyProfiler(KaleLogging.P_LOG);
        try {
            resetKuruScene(handle);
        } finally {
            profiler.logInfoElapsed("===[-] Scene.reset " + handle);
        }
    }

    /**
     * The lambda assigns the field, which a lambda may do unlike a local; a previously built
     * handle is overwritten, so release an earlier scene before building again.
     */
    public void buildByContent(final String rootDirTag, final StickerItem sticker, final String assetsDir) {
        HandyProfiler profiler = new HandyProfiler(KaleLogging.P_LOG);
        KuruEngine.runWithSafeState(() -> handle = KuruSceneWrapper.buildSceneByContent(rootDirTag, sticker, assetsDir));
        profiler.logInfoElapsed("===[+] Scene.buildByContent " + handle);
    }

    public void build() {
        HandyProfiler profiler = new HandyProfiler(KaleLogging.P_LOG);
        KuruEngine.runWithSafeState(() -> handle = KuruSceneWrapper.buildScene());
        profiler.logInfoElapsed("===[+] Scene.build " + handle);
    }

    /**
     * Converts the sticker list to an array before passing it to the native builder along with the
     * root tag and assets directory.
     */
    public void buildByContents(final String rootDirTag, final List<StickerItem> stickerList, final String assetsDir) {
        HandyProfiler profiler = new HandyProfiler(KaleLogging.P_LOG);
        KuruEngine.runWithSafeState(() -> handle = KuruSceneWrapper.buildSceneByContents(rootDirTag, stickerList.toArray(new StickerItem[0]), assetsDir));
        profiler.logInfoElapsed("===[+] Scene.buildByContent " + handle);
    }

    public void runScript(String script) {
        HandyProfiler profiler = new HandyProfiler(KaleLogging.P_LOG);
        KuruEngine.runWithSafeState(() -> runScript(handle, script));
        profiler.logInfoElapsed("=== getTrackerConfig() " + handle);
    }

    /**
     * Each of the three lists is turned into its own array; the native builder receives several
     * root directories plus the segmentation items.
     */
    public void buildByContents(final List<String> rootDirTags, final List<StickerItem> stickerList, final List<SegmentationItem> segmentationItem, final String assetsDir) {
        HandyProfiler profiler = new HandyProfiler(KaleLogging.P_LOG);
        KuruEngine.runWithSafeState(() -> handle = KuruSceneWrapper.buildSceneByContentsAndRootDirs(rootDirTags.toArray(new String[0]), stickerList.toArray(new StickerItem[0]), segmentationItem.toArray(new SegmentationItem[0]), assetsDir));
        profiler.logInfoElapsed("===[+] Scene.buildByContent " + handle);
    }

    /**
     * Each shorter overload fills in one more default and calls the next: empty background paths,
     * empty effects, NULL_BITMAP, no instant preview, then 0 start and end times; a three-argument
     * call reaches the full form as ([], [], NULL_BITMAP, false, 0, 0).
     */
    public void sendKuruNodeCommand(final List<String> tcomponentToEnables, final List<StickerItem> stickerItems, final EditorConfig editorConfig) {
        Objects.toString(editorConfig.commandType);
        sendKuruNodeCommand(tcomponentToEnables, stickerItems, editorConfig, new ArrayList<>(), new ArrayList<>());
    }

    public void sendKuruNodeCommand(final List<String> tcomponentToEnables, final List<StickerItem> stickerItems, final EditorConfig editorConfig, final List<String> backgroundImageUriPaths) {
        sendKuruNodeCommand(tcomponentToEnables, stickerItems, editorConfig, backgroundImageUriPaths, new ArrayList<>());
    }

    public void sendKuruNodeCommand(final List<String> tcomponentToEnables, final List<StickerItem> stickerItems, final EditorConfig editorConfig, final List<String> backgroundImageUriPaths, List<StickerItem> effects) {
        sendKuruNodeCommand(tcomponentToEnables, stickerItems, editorConfig, backgroundImageUriPaths, effects, NULL_BITMAP);
    }

    public void sendKuruNodeCommand(final List<String> tcomponentToEnables, final List<StickerItem> stickerItems, final EditorConfig editorConfig, final List<String> backgroundImageUriPaths, List<StickerItem> effects, Bitmap bitmap) {
        sendKuruNodeCommand(tcomponentToEnables, stickerItems, editorConfig, backgroundImageUriPaths, effects, bitmap, false);
    }

    public void sendKuruNodeCommand(final List<String> tcomponentToEnables, final List<StickerItem> stickerItems, final EditorConfig editorConfig, final List<String> backgroundImageUriPaths, List<StickerItem> effects, Bitmap bitmap, boolean isInstantPreview) {
        sendKuruNodeCommand(tcomponentToEnables, stickerItems, editorConfig, backgroundImageUriPaths, effects, bitmap, isInstantPreview, 0, 0);
    }

    /**
     * Performs no validity check on the handle; every list is copied into an array and the native
     * command runs inside runWithSafeState.
     */
    public void sendKuruNodeCommand(final List<String> tcomponentToEnables, final List<StickerItem> stickerItems, final EditorConfig editorConfig, final List<String> backgroundImageUriPaths, List<StickerItem> effects, Bitmap bitmap, boolean isInstantPreview, long startTimeMs, long endTimeMs) {
        HandyProfiler profiler = new HandyProfiler(KaleLogging.P_LOG);
        KuruEngine.runWithSafeState(() -> KuruSceneWrapper.sendKuruNodeCommand(
                handle,
                tcomponentToEnables.toArray(new String[0]),
                stickerItems.toArray(new StickerItem[0]),
                editorConfig,
                backgroundImageUriPaths.toArray(new String[backgroundImageUriPaths.size()]),
                effects.toArray(new StickerItem[0]),
                bitmap,
                isInstantPreview,
                startTimeMs, endTimeMs
        ));
        profiler.logInfoElapsed("===[+] Scene.sendKuruNodeCommand " + handle);
    }

    /**
     * Calls the native setter directly, outside runWithSafeState and without checking the handle.
     */
    public void setMeshDistortionParam(MeshDistortionParam meshDistortionParam) {
        setMeshDistortionParam(handle, meshDistortionParam);
    }

    public long getHandle() {
        return handle;
    }

    public boolean isValid() {
        return handle != 0;
    }

    /**
     * The finally block clears the handle even if the native release throws, so a second call
     * returns early instead of releasing the same handle again.
     */
    public void release() {
        if (!isValid()) return;

        HandyProfiler profiler = new HandyProfiler(KaleLogging.P_LOG);
        try {
            releaseScene(handle);
        } finally {
            profiler.logInfoElapsed("===[-] Scene.release " + handle);
            this.handle = 0L;
        }
    }

    /**
     * A null scene answers 0 here; the one-element array lets the lambda store the native result,
     * since a captured local must be effectively final, and it stays 0 unless the lambda writes
     * it.
     */
    public int renderScene(int texturedId, int textureWidth, int textureHeight) {
        if (!isValid()) return 0;

        final int[] newTextureId = {0};
        KuruEngine.runWithSafeState(() -> newTextureId[0] = internalRenderScene(getHandle(), texturedId, textureWidth, textureHeight));
        return newTextureId[0];
    }
}
