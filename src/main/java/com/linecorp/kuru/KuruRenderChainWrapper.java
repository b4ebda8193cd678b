package com.linecorp.kuru;

import android.graphics.Bitmap;
import android.graphics.Color;
import com.linecorp.b612.android.base.util.HandyProfiler;
import com.linecorp.kale.android.config.KaleLogging;
import com.linecorp.kale.android.filter.oasis.filter.utils.Vector3;
import com.linecorp.kuru.layer.CommandPushDetailType;
import com.linecorp.kuru.layer.CommandPushType;
import com.linecorp.kuru.utils.KuruLogging;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import unnamed.we0;

public class KuruRenderChainWrapper {
    /**
     * Stays 0 until buildRenderChain stores the native chain. Public methods check isValid()
     * before passing it to native code.
     */
    private long handle = 0;

    public PostEditTouchDistortionNode touchDistortionNode = null;

    public final FoodieRenderChainWrapper foodieRenderChainWrapper = new FoodieRenderChainWrapper();

    public ImageDetailParam detailParam = new ImageDetailParam();
    /**
     * Each stream starts from a clone of its param object rather than the live field, which
     * setters keep changing in place.
     */
    public we0 changeImageDetailRenderData = we0.i(new ImageDetailChangedWrapper(detailParam.clone()));
    public ImageHSLNode.Param hslParam = new ImageHSLNode.Param();
    public we0 changeHslRenderData = we0.i(hslParam.clone());
    public ImageSplitToneNode.Param splitToneParam = new ImageSplitToneNode.Param();
    public we0 changeSplitToneRenderData = we0.i(splitToneParam.clone());
    public ImageCurveParam curveParam = new ImageCurveParam();
    public we0 changeCurveRenderData = we0.i(curveParam.clone());
    public AdjustSelectiveParam selectiveDetailParam = new AdjustSelectiveParam();
    public we0 changeSelectiveRenderData = we0.i(selectiveDetailParam.clone());

    public MakeupParam makeupParam = new MakeupParam();
    public BorderParam borderParam = new BorderParam();
    public BrushConfig brushConfig = new BrushConfig();

    /**
     * Last makeup path per type, used by checkPathModified to skip repeated identical paths.
     */
    private Map<Integer, String> makeupContentMap = new HashMap<>();
    private Map<Integer, Integer> makeupContentIdMap = new HashMap<>();

    public RenderParam param = new RenderParam();
    public Debug debug = new Debug();

    public static class BorderParam {
        public int colorType = 0;
        public int borderType = 0;
        public float ratio = 1.0F;
        public float width = 0.3F;

        /**
         * Only colorType, borderType and width are reset. ratio keeps whatever value was last
         * assigned, since neither reset() nor set() touches it.
         */
        public void reset() {
            colorType = 0;
            borderType = 0;
            width = 0.3F;
        }

        public void set(int colorType, int borderType, float width) {
            this.colorType = colorType;
            this.borderType = borderType;
            this.width = width;
        }
    }

    public static class Debug {
        public int hslParamIdx = 4;
    }

    /**
     * Only the ordinal reaches native render(), so reordering or inserting constants changes the
     * scene each value selects. Keep names and order as they stand.
     */
    public enum SceneType {
        PRE,
        POST_FITLER,
        POST_STICKER,
        LAST,
        LENS_EDITOR_UI,
        BODY_BEAUTIFY
    }

    public static class ImageCurvesNode {
        public static native void setCurveArrays(long handle, byte[] value);

        public static native void clear(long handle);
    }

    /**
     * Static natives grouped by node. Each takes the chain handle, not a per-node handle.
     */
    protected static class Firm {
        protected static native void cancelAutoFirm(long handle);

        protected static native boolean isRedoable(long handle);

        protected static native boolean isUndoable(long handle);

        protected static native void redo(long handle);

        protected static native void retryAutoFirm(long handle);

        protected static native void setAutoFirmStrength(long handle, float strength);

        protected static native void setBrushScale(long handle, float scale);

        protected static native void setMinMaxBrushRatio(long handle, float minRatio, float maxRatio);

        protected static native void undo(long handle);
    }

    static class AIHairBrushMaskNode {
        protected static native void cancel(long handle);

        protected static native int getBrushCount(long handle);

        protected static native int getEraserCount(long handle);

        protected static native boolean isRedoable(long handle);

        protected static native boolean isUndoable(long handle);

        protected static native void redo(long handle);

        protected static native void reset(long handle);

        protected static native void setBrushFeather(long handle, float feather);

        protected static native void setBrushScale(long handle, float scale);

        protected static native void setBrushStrokeAlpha(long handle, float alpha);

        protected static native void setCancelMode(long handle, boolean cancelMode);

        protected static native void setEraserMode(long handle, boolean eraserMode);

        protected static native void setTouchOffMode(long handle, boolean touchOff);

        protected static native void showOriginalImage(long handle, boolean show);

        protected static native void undo(long handle);
    }

    static class ProportionDistortionNode {
        protected static native void addStack(long handle);

        protected static native void clear(long handle);

        protected static native Bitmap getResultBitmap(long handle);

        protected static native int getUsedDistortions(long handle);

        protected static native boolean isRedoable(long handle);

        protected static native boolean isUndoable(long handle);

        protected static native boolean isVipStatus(long handle);

        protected static native void redo(long handle);

        protected static native void resetGizmo(long handle, int gizmo);

        protected static native void setMode(long handle, int mode);

        protected static native void setShiftSide(long handle, int side);

        protected static native void setStrength(long handle, float strength);

        protected static native void setStretchBodyMode(long handle, boolean stretchBody);

        protected static native void undo(long handle);
    }

    public void buildRenderChain(boolean withTouchDistortion, boolean is3D) {
        // handle is assigned before the touch-distortion node is built, so both exist when the
        // profiler logs the elapsed time with the new handle.
        KuruEngine.runWithSafeState(() -> {
            HandyProfiler profiler = new HandyProfiler(KaleLogging.P_LOG);
            handle = build(is3D);
            if (withTouchDistortion) {
                buildPostEditTouchDistortionNode();
            }
            profiler.logInfoElapsed("===[+] Chain.build " + handle);
        });
    }

    /**
     * PersonalBeauty calls are keyed by personIndex and take no chain handle, so there is no
     * isValid() check here.
     */
    public void clearLipLayer(int personIndex) {
        PersonalBeauty.clearLipLayer(personIndex);
    }

    public void flipLayerItem(boolean flipped) {
        if (!isValid()) {
            return;
        }
        LayerEditor.flipLayer(handle, flipped);
    }

    public Bitmap getLayerItemBitmap(String itemId, @NotNull LayerType type, boolean withEffect) {
        // Defaults the last flag to false.
        return getLayerItemBitmap(itemId, type, withEffect, false);
    }

    public void setAutoAdjust(String itemId, Boolean enabled) {
        if (!isValid()) {
            return;
        }
        LayerEditor.setAutoAdjust(handle, itemId, enabled);
    }

    public void setLipLutMaskPath(String path) {
        // Makeup calls use their own handle, fetched from the chain and validated separately from
        // handle.
        long renderChainMakeupHandle = getRenderChainMakeupHandle();
        if (!isValid(renderChainMakeupHandle)) {
            return;
        }
        MakeupNode.setLipLutMaskPath(renderChainMakeupHandle, path);
    }

    public void setMakeupTypeInfo(int personIndex, MakeupTypeInfo info) {
        PersonalBeauty.setMakeupTypeInfoObjOnPerson(personIndex, info);
        KaleLogging.P_LOG.info("=== setMakeupTypeInfoObjOnPerson ===");
    }

    public void setNalbiImageSegCutoutBrushColor(int color) {
        // Scales each 0-255 channel of a packed color to 0..1 and drops alpha. For example,
        // 0xFF804020 gives red 128/255 ≈ 0.502, green 64/255 ≈ 0.251 and blue 32/255 ≈ 0.125.
        setNalbiImageSegCutoutBrushColor(new Vector3(Color.red(color) / 255.0F, Color.green(color) / 255.0F,
                Color.blue(color) / 255.0F));
    }

    public void setOutfocusParams(OutfocusParams params) {
        if (!isValid()) {
            return;
        }
        foodieRenderChainWrapper.updateOutfocusInfos(handle, params);
    }

    public void setPathAndBlendModeById(long makeupHandle, int type, int contentId, int color, int blendMode) {
        // Validates the caller-supplied makeup handle, not the chain handle.
        if (!isValid(makeupHandle)) {
            return;
        }
        // The native call takes blendMode before color, the reverse of this method's parameter
        // order. Keep the swap when editing either signature.
        MakeupNode.setPathAndBlendModeByIdWithColor(makeupHandle, type, contentId, blendMode, color);
    }

    public void setPersonal3dBeautyMark(int personIndex, String path, float x, float y, int mode, boolean enabled) {
        PersonalBeauty.set3dBeautyMarkOnPersonByPath(personIndex, path, x, y, mode, enabled);
    }

    public void setRetouchMaskStrength(int editType, float strength, boolean commit) {
        if (!isValid()) {
            return;
        }
        RetouchNode.setEditTypeMaskStrength(handle, editType, strength, commit);
    }

    public void setSkinTexturePercent(int personIndex, float percent) {
        PersonalBeauty.setSkinTexturePercentOnPerson(personIndex, percent);
        KaleLogging.P_LOG.info("=== setSkinTexturePercent ===");
    }

    public void setStickerOriginalMode(@NotNull String stickerPath, boolean originalMode) {
        if (!isValid()) {
            return;
        }
        // The wrapper passes its own chain handle to the native overload.
        setStickerOriginalMode(handle, stickerPath, originalMode, "");
    }

    public void updateCollageImage(int frameBuffer) {
        if (!isValid()) {
            return;
        }
        CollageEditor.updateFrameBuffer(handle, frameBuffer);
    }

    public void addLayerItem(Bitmap bitmap, String itemId, String path, float scale, @NotNull LayerType type, float angle, String info) {
        if (!isValid()) {
            return;
        }
        // type.kuruValue maps the Java LayerType to the value the native layer editor expects.
        LayerEditor.addStampBitmap(handle, type.kuruValue, bitmap, itemId, path, scale, 0, angle, info);
    }

    public void updateLayerItem(String itemId, String scriptPath, String text) {
        if (!isValid()) {
            return;
        }
        // Always updates as a SCRIPT_STAMP layer, whatever type the item was added with.
        LayerEditor.updateScriptStamp(handle, LayerType.SCRIPT_STAMP.kuruValue, itemId, scriptPath, text);
    }

    public void setPathAndBlendMode(long makeupHandle, int type, String path, int blendMode) {
        // force is false, so a path equal to the last one recorded for this type is not sent
        // again.
        setPathAndBlendMode(makeupHandle, type, path, blendMode, false);
    }

    public void setMakeupParam(MakeupParam param, int personIndex) {
        PersonalBeauty.setMakeupParamOnPerson(personIndex, param);
        KaleLogging.P_LOG.info("=== setMakeupParamOnPerson ===");
    }

    public void setPathAndBlendMode(long makeupHandle, int type, String path, int blendMode, boolean force) {
        // && binds tighter than ||, so this returns when the handle is invalid, or when the path
        // is unchanged and force is false. checkPathModified runs whenever the handle is valid, so
        // the path is recorded even on a forced call.
        if (!isValid(makeupHandle) || !checkPathModified(type, path) && !force) {
            return;
        }
        MakeupNode.setPathAndBlendMode(makeupHandle, type, path, blendMode);
    }

    public void updateImageDetailParam( CommandPushType command, CommandPushDetailType detailType){
        if (!isValid()) {
            return;
        }
        // Native state is updated first, then a clone tagged with command and detailType is
        // emitted. Subscribers get a separate object from the live detailParam, which later edits
        // keep mutating.
        updateImageDetailParam(handle, detailParam);
        ImageDetailParam cloneParam = detailParam.clone();
        changeImageDetailRenderData.onNext(new ImageDetailChangedWrapper(cloneParam,command,detailType));
    }

    public void clearCurve() {
        if(!isValid())
            return;
        // Same field as handle.
        ImageCurvesNode.clear(KuruRenderChainWrapper.this.handle);
    }

    public void clearSelective() {
        if(!isValid())
            return;
        SelectiveAdjust.clear(handle);
    }

    // Remembers the last path per makeup type; returns false when it is unchanged.
    private boolean checkPathModified(int type, String path) {
        // The first call for a type always returns true. Comparison is by equals, so an identical
        // path in a new String instance still counts as unchanged.
        if (makeupContentMap.containsKey(type) && makeupContentMap.get(type).equals(path)) {
            return false;
        }
        makeupContentMap.put(type, path);
        return true;
    }

    /**
     * Static, package-level accessor to the native handle, used without going through the public
     * methods.
     */
    static long handleOf(KuruRenderChainWrapper chain) {
        return chain.handle;
    }

    protected static native long build(boolean is3D);

    protected static native void applyRenderParam(long handle);

    private static native long getMakeupHandle(long handle);

    protected static native int render(long handle, int targetFramebuffer, int targetFramebufferTexture, int sourceFramebufferTexture, int sceneType);

    protected static native void release(long handle);

    protected static native void cancelGrain(long handle);

    protected static native void changePostEditBrushColor(long handle, float r, float g, float b);

    protected static native void changePostEditBrushOutlineColor(long handle, float r, float g, float b);

    protected static native String getCdnResourcesZipPath(long handle, int type);

    protected static native boolean getGrainVisible(long handle);

    protected static native Bitmap getSnapshotOriginalMode(long handle, Bitmap bitmap);

    protected static native int getTouchBlemishNumAction(long handle);

    protected static native int getTouchDistortionNumActions(long handle);

    protected static native boolean hasRestoreTypeInUndoStack(long handle);

    protected static native boolean isRedoablePostEditBrush(long handle);

    protected static native boolean isRedoableTouchBeauty(long handle);

    protected static native boolean isSmartAIMaskValid(long handle, Bitmap mask);

    protected static native boolean isUndoablePostEditBrush(long handle);

    protected static native boolean isUndoableTouchBeauty(long handle);

    protected static native boolean isUsingFaceBrushMeshImage(long handle);

    private void releaseNodes() {
        // The touch-distortion scene is released before the chain, and only if a scene was built
        // (non-zero handle). The chain handle is released either way.
        PostEditTouchDistortionNode touchDistortionNode = this.touchDistortionNode;
        if (touchDistortionNode != null && PostEditTouchDistortionNode.sceneHandleOf(touchDistortionNode) != 0L) {
            PostEditTouchDistortionNode.release(PostEditTouchDistortionNode.sceneHandleOf(this.touchDistortionNode));
        }
        release(handle);
    }

    /**
     * The frame is bracketed by activateAndFrame and notifyEndOfFrame. applyRenderParam must run
     * inside that bracket and before render() so this frame uses the pushed params. Only result[0]
     * is written, so result needs at least one slot.
     */
    private void renderFrame(KuruEngineWrapper wrapper, boolean applyParam, int[] result, int targetFramebuffer,
                             int targetFramebufferTexture, int sourceFramebufferTexture, SceneType type) {
        // Sticker config is activated with the wrapper's last elapsed time, so this frame uses the
        // same clock as the rest of the engine.
        KuruEngine.StickerConfig.activateAndFrame(0L, "", wrapper.lastElapsedTime);
        if (applyParam) {
            applyRenderParam(getHandle());
        }
        result[0] = render(getHandle(), targetFramebuffer, targetFramebufferTexture, sourceFramebufferTexture, type.ordinal());
        KuruEngine.StickerConfig.notifyEndOfFrame();
    }

    /**
     * Expects buildPostEditTouchDistortionNode to have run. Unlike applyTouchDistortionParam,
     * there is no null or zero-handle check on touchDistortionNode here.
     */
    private void renderTouchDistortionFrame(float elapsedTime, int[] result, int targetFramebuffer,
                                            int targetFramebufferTexture, int sourceFramebufferTexture) {
        KuruEngine.StickerConfig.activateAndFrame(0L, "", elapsedTime);
        result[0] = PostEditTouchDistortionNode.render(PostEditTouchDistortionNode.sceneHandleOf(touchDistortionNode),
                targetFramebuffer, targetFramebufferTexture, sourceFramebufferTexture);
        KuruEngine.StickerConfig.notifyEndOfFrame();
    }

    private void applyTouchDistortionParam(PostEditTouchDistortionNode.Param param) {
        PostEditTouchDistortionNode touchDistortionNode = this.touchDistortionNode;
        // Skipped until the node handle exists. When applied, the Java copy on node.param and the
        // native node receive the same param object.
        if (touchDistortionNode != null && PostEditTouchDistortionNode.nodeHandleOf(touchDistortionNode) != 0L) {
            PostEditTouchDistortionNode node = this.touchDistortionNode;
            node.param = param;
            PostEditTouchDistortionNode.setParam(PostEditTouchDistortionNode.nodeHandleOf(node), param);
        }
    }

    protected static native boolean makeBrushStamp(long handle, String path, String name);

    protected static native void redoPostEditBrush(long handle);

    protected static native boolean redoTouchBeauty(long handle);

    protected static native void requestHumanDetect(long handle);

    protected static native void resetBorderTransform(long handle);

    protected static native void resetPostEditBrush(long handle);

    protected static native void saveSnapshotImage(long handle, String path, String name);

    protected static native boolean saveThumbnailImage(long handle, String path, int size);

    protected static native void setBGBlurMode(long handle, boolean enabled);

    protected static native void setBorderBGColor(long handle, float r, float g, float b);

    protected static native void setBorderOutline(long handle, boolean enabled);

    protected static native void setBorderOutlineColor(long handle, float r, float g, float b);

    protected static native void setBorderWidth(long handle, float width);

    protected static native void setBrushExtraIntensity(long handle, float intensity);

    protected static native void setFaceBrushMeshImage(long handle, String path);

    protected static native void setFilterPosition(long handle, int position);

    protected static native void setFixedElapsedTime(long handle, float time);

    protected static native void setGanSkinStrength(long handle, float strength);

    protected static native void setGrainVisible(long handle, boolean visible);

    protected static native void setImageDetailParam(long handle, ImageDetailParam param);

    protected static native void setInpaintableStatus(long handle, boolean inpaintable);

    protected static native void setIntensityEditBrush(long handle, float intensity);

    protected static native void setLutPath(long handle, String path);

    protected static native void setLuxStrength(long handle, float strength);

    public static native void setMultiInputExtensionFrameBuffer(long handle, int index, Bitmap bitmap);

    protected static native void setPostEditBrush(long handle, BrushConfig config);

    protected static native void setPostEditBrushScale(long handle, float scale);

    protected static native void setRenderParam(long handle, RenderParam param);

    protected static native void setShapeMask(long handle, int type, Bitmap mask);

    protected static native void setSkinTexturePercent(long handle, float percent);

    protected static native void setStickerOriginalMode(long handle, String path, boolean originalMode, String extra);

    protected static native void setTouchBeautyDragStrength(long handle, float strength);

    protected static native void setTouchBeautyRestoreMode(long handle, boolean restore);

    protected static native void setTouchBeautyRestoreStrength(long handle, float strength);

    protected static native void showRectOnTouching(long handle, boolean show);

    protected static native Bitmap snapshotOriginalMode(long handle, boolean original);

    protected static native void undoPostEditBrush(long handle);

    protected static native boolean undoTouchBeauty(long handle);

    protected static native void updateHslParam(long handle, ImageHSLNode.Param param);

    protected static native void updateImageDetailParam(long handle, ImageDetailParam param);

    protected static native void updateSplitToneParam(long handle, ImageSplitToneNode.Param param);

    protected static native void useSmoothEraserPostEditBrush(long handle, boolean smooth);

    public KuruRenderChainWrapper() {}

    public boolean ableToBringToFrontLayerItem(String itemId, @NotNull LayerType type) {
        if (!isValid()) {
            return false;
        }
        return LayerEditor.ableToBringToFront(handle, type.kuruValue, itemId);
    }

    public boolean ableToSendToBackLayerItem(String itemId, @NotNull LayerType type) {
        if (!isValid()) {
            return false;
        }
        return LayerEditor.ableToSendToBack(handle, type.kuruValue, itemId);
    }

    public void addEffect(String category, String name, String[] params, String filterType, String fragShader) {
        if(!isValid())
            return;
        LayerEditor.addEffect(handle, category, name, params, filterType, fragShader);
    }

    public void addLassoPoints() {
        if (!isValid()) {
            return;
        }
        ImageSeg.addLassoPoints(handle);
    }

    public void addProportionStack() {
        if (!isValid()) {
            return;
        }
        ProportionDistortionNode.addStack(handle);
    }

    public void addStretchStack() {
        if(!isValid())
            return;
        StretchNode.addStack(handle);
    }

    public void applyBackgrounImage() {
        if (!isValid()) {
            return;
        }
        foodieRenderChainWrapper.applyBackgroundImage(handle);
    }

    public void applyLipContents(long makeupHandle, String path, String maskPath, String lutPath, int blendMode) {
        if (!isValid(makeupHandle)) {
            return;
        }
        MakeupNode.applyLipContents(makeupHandle, path, maskPath, lutPath, blendMode);
    }

    public void bringToFrontLayerItem(int index, String itemId, @NotNull LayerType type, boolean pushCommand) {
        if (!isValid()) {
            return;
        }
        LayerEditor.bringToFront(handle, type.kuruValue, itemId, index, pushCommand);
    }

    public void buildPostEditTouchDistortionNode() {
        // The scene handle must be set before addTouchDistortionNode, because the node is added to
        // that scene. Calling this again replaces touchDistortionNode with a freshly built one.
        touchDistortionNode = new PostEditTouchDistortionNode();
        PostEditTouchDistortionNode.setSceneHandle(touchDistortionNode, PostEditTouchDistortionNode.build());
        PostEditTouchDistortionNode touchDistortionNode = this.touchDistortionNode;
        PostEditTouchDistortionNode.setNodeHandle(touchDistortionNode,
                PostEditTouchDistortionNode.addTouchDistortionNode(PostEditTouchDistortionNode.sceneHandleOf(touchDistortionNode)));
    }

    public void cancelAIHairBrushMask() {
        if (!isValid()) {
            return;
        }
        AIHairBrushMaskNode.cancel(handle);
    }

    public void cancelAutoFirm() {
        if (!isValid()) {
            return;
        }
        Firm.cancelAutoFirm(handle);
    }

    public void cancelBGSeparationInpaint() {
        if (!isValid()) {
            return;
        }
        BGSeparationNode.cancelInpaint(handle);
    }

    public void cancelBGSeparationOutline() {
        if (!isValid()) {
            return;
        }
        BGSeparationNode.cancelOutline(handle);
    }

    public void cancelCollage2DetphEdit() {
        if (!isValid()) {
            return;
        }
        CollageEditor.cancelEdit(handle);
    }

    public void cancelCurve() {
        if (!isValid()) {
            return;
        }
        LayerEditor.cancelCurve(handle);
    }

    public void cancelHsl() {
        if (!isValid()) {
            return;
        }
        LayerEditor.cancelHsl(handle);
    }

    public void cancelSelective() {
        if (!isValid()) {
            return;
        }
        SelectiveAdjust.cancel(handle);
    }

    public void cancelSkinColorBlendBrush() {
        if (!isValid()) {
            return;
        }
        SkinColorBlendNode.cancelBrush(handle);
    }

    public void cancelSmartAI() {
        if (!isValid()) {
            return;
        }
        Inpaint.cancelSmartAI(handle);
    }

    public void cancelSplitTone() {
        if (!isValid()) {
            return;
        }
        LayerEditor.cancelSplitTone(handle);
    }

    public void cancelStyle() {
        if (!isValid()) {
            return;
        }
        LayerEditor.cancelStyle(handle);
    }

    public void clearBGSeparationStack() {
        if (!isValid()) {
            return;
        }
        BGSeparationNode.clearStack(handle);
    }

    public void clearFaceBoundary() {
        if (!isValid()) {
            return;
        }
        UniDistortionNode.clearFaceBoundary(handle);
    }

    public void clearLayerEditor() {
        if (!isValid()) {
            return;
        }
        LayerEditor.clear(handle);
    }

    public void clearPersonalUniDistDetailWeight(int personIndex, String style) {
        PersonalBeauty.clearUniDistDetailWeightWithStyleOnPerson(personIndex, style);
        KaleLogging.P_LOG.info("=== clearUniDistDetailWeightWithStyleOnPerson ===");
    }

    public void clearProportion() {
        if (!isValid()) {
            return;
        }
        ProportionDistortionNode.clear(handle);
    }

    public void clearSmartAIBrush() {
        if (!isValid()) {
            return;
        }
        Inpaint.clearSmartAIBrush(handle);
    }

    protected native void clearTouchBeautySnapshot(long handle);

    public void clearTouchUni() {
        if (!isValid()) {
            return;
        }
        UniDistortionNode.clearTouchUni(handle);
    }

    public void clearUniDistDetailWeight(String style) {
        // The handle is checked, but the clear goes through the engine-wide KuruEngineWrapper, not
        // this chain's handle.
        if (isValid()) {
            KuruEngineWrapper.clearUniDetailWeightWith(style);
            // Logging runs only when KuruContext.logging() is on, so the string is not
            // concatenated otherwise.
            if (KuruContext.logging()) {
                KuruLogging.K_LOG.debug("===== clearUniDetailWeightWith (" + style + ")");
            }
        }
    }

    public void cloneLayerItem(@NotNull LayerType type) {
        if (!isValid()) {
            return;
        }
        LayerEditor.cloneStamp(handle, type.kuruValue);
    }

    public void completeInitializationInFrameBase() {
        if (!isValid()) {
            return;
        }
        LayerEditor.completeInitializationInFrameBase(handle);
    }

    /**
     * Stretch controls on the chain handle. addStack, undo and redo follow the same stack pattern
     * as ProportionDistortionNode.
     */
    public static class StretchNode {
        protected static native float getP1(long handle);
        protected static native float getP2(long handle);
        protected static native float getP3(long handle);
        protected static native float getRatio(long handle);
        protected static native float getSliderMinPosition(long handle);
        protected static native void setP1(long handle, float value);
        protected static native void setP2(long handle, float value);
        protected static native void setP3(long handle, float value);
        protected static native void setScreenSize(long handle, float w, float h);
        protected static native void setOriginalBitmap(long handle, Bitmap b);
        protected static native Bitmap getResultBitmap(long handle);
        protected static native void redo(long handle);
        protected static native void undo(long handle);
        protected static native void addStack(long handle);
        protected static native boolean isUndoable(long handle);
        protected static native boolean isRedoable(long handle);
    }
}
