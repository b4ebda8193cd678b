/*
 * Wraps one native render chain, identified by the long pointer that build returns, and exposes
 * its editing nodes to Java. Most public methods test that pointer against 0 and then forward it,
 * with converted arguments, to a static native method in a nested group such as LayerEditor,
 * ImageSeg, CollageEditor or RetouchNode; without a chain they return a fixed fallback value
 * instead. buildRenderChain has to run first, render and renderPostEditTouchDistortionNode draw
 * frames, and release ends the chain and zeroes the pointer. Cached adjust, curve, HSL,
 * split-tone, selective, filter, effect and frame values live in public fields, are refreshed from
 * native code and reach subscribers through BehaviorSubject streams. PersonalBeauty methods take a
 * person or track index instead of the pointer, and the nested enums and parameter classes carry
 * the kuruValue numbers and field sets that cross the native boundary.
 */
package com.linecorp.kuru;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Size;
import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.linecorp.b612.android.base.util.HandyProfiler;
import com.linecorp.kale.android.camera.shooting.sticker.BlendType;
import com.linecorp.kale.android.config.KaleLogging;
import com.linecorp.kale.android.filter.oasis.filter.utils.HslVector4;
import com.linecorp.kale.android.filter.oasis.filter.utils.Vector3;
import com.linecorp.kale.android.filter.oasis.filter.utils.Vector4;
import com.linecorp.kuru.data.EffectRenderCommand;
import com.linecorp.kuru.data.FilterRenderCommand;
import com.linecorp.kuru.data.FrameRenderCommand;
import com.linecorp.kuru.data.LayerItemStyleInfo;
import com.linecorp.kuru.data.SelectedLayerInfo;
import com.linecorp.kuru.layer.CommandPushDetailType;
import com.linecorp.kuru.layer.CommandPushType;
import com.linecorp.kuru.utils.ArrayUtil;
import com.linecorp.kuru.utils.KuruLogging;
import com.linecorp.kuru.utils.StringUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import unnamed.BokehParams;
import io.reactivex.subjects.BehaviorSubject;

public class KuruRenderChainWrapper {
    /**
     * Native pointer of the chain. 0 means not built yet or already released, and isValid() checks
     * exactly this value, so the guarded methods do nothing until buildRenderChain has stored a
     * non-zero result.
     */
    private long handle = 0;

    /**
     * Separate touch-distortion scene made by buildPostEditTouchDistortionNode. It is null until
     * then and again after releaseNodes, and while it is null renderPostEditTouchDistortionNode
     * returns its input texture unchanged.
     */
    public PostEditTouchDistortionNode touchDistortionNode = null;

    /**
     * Final helper that takes the chain pointer as an argument on every call. It is created with
     * the wrapper, so outfocus, dust, blur and background calls can reference it before the chain
     * exists; the isValid guards keep them from running early.
     */
    public final FoodieRenderChainWrapper foodieRenderChainWrapper = new FoodieRenderChainWrapper();

    /**
     * Detail adjust cache. setImageDetailParam and both updateImageDetailParam overloads pass this
     * same object to native code, getUpdatedImageDetail clones it after a native call, and
     * setLuxStrength reads only its lux field.
     */
    public ImageDetailParam detailParam = new ImageDetailParam();
    /**
     * Seeded with a wrapper around a clone, so a new subscriber gets a value at once.
     * updateImageDetailParam with a command publishes a fresh clone on every call, whether or not
     * anything changed.
     */
    public BehaviorSubject changeImageDetailRenderData = BehaviorSubject.createDefault(new ImageDetailChangedWrapper(detailParam.clone()));
    /**
     * HSL cache. updateHSLParam and getUpdatedHslParam hand it to native code and then clone it,
     * and setHslParam sends it through ImageHSLNode.setParam.
     */
    public ImageHSLNode.Param hslParam = new ImageHSLNode.Param();
    /**
     * Starts with a clone of hslParam. updateHSLParam publishes a new clone only when the values
     * after its native call differ from a clone taken before it.
     */
    public BehaviorSubject changeHslRenderData = BehaviorSubject.createDefault(hslParam.clone());
    /**
     * Split-tone cache sent by setSplitToneParam and handed to native code by updateSplitToneParam
     * before the before/after comparison.
     */
    public ImageSplitToneNode.Param splitToneParam = new ImageSplitToneNode.Param();
    /**
     * Starts with a clone. updateSplitToneParam publishes only when Param.equals reports a change,
     * and that equals ignores colors while both intensities are zero on both sides.
     */
    public BehaviorSubject changeSplitToneRenderData = BehaviorSubject.createDefault(splitToneParam.clone());
    /**
     * Curve cache. updateCurveParam and getUpdatedCurveParam replace this reference with a new
     * object parsed from JSON or with a default, rather than editing the old object.
     */
    public ImageCurveParam curveParam = new ImageCurveParam();
    /**
     * Starts with a clone of the default two-point curves; updateCurveParam publishes a clone only
     * when the parsed curves differ from the previous ones.
     */
    public BehaviorSubject changeCurveRenderData = BehaviorSubject.createDefault(curveParam.clone());
    /**
     * Selective adjust cache that SelectiveAdjust.getCurrentParams fills in place inside
     * updateAdjustSelectiveDetailParam.
     */
    public AdjustSelectiveParam selectiveDetailParam = new AdjustSelectiveParam();
    /**
     * resetSelectiveDetailParam pushes a new default object here without touching
     * selectiveDetailParam, so the next update still compares against the older cached values.
     */
    public BehaviorSubject changeSelectiveRenderData = BehaviorSubject.createDefault(selectiveDetailParam.clone());

    /**
     * Last MakeupParam sent through setMakeupParam with a makeup handle; an equal param is skipped
     * unless the caller forces the call.
     */
    public MakeupParam makeupParam = new MakeupParam();
    /**
     * Plain border settings object held by the wrapper; nothing in this class passes it to native
     * code directly.
     */
    public BorderParam borderParam = new BorderParam();
    public BrushConfig brushConfig = new BrushConfig();

    /**
     * Last path per makeup type, written by checkPathModified. setPathAndBlendMode uses it to skip
     * native calls for a path already applied to that type.
     */
    private Map<Integer, String> makeupContentMap = new HashMap<>();
    private Map<Integer, Integer> makeupContentIdMap = new HashMap<>();

    public RenderParam param = new RenderParam();
    /**
     * Set by setLutPath before its validity check, so the most recent path is kept even while no
     * chain exists.
     */
    public String lutPath = "";
    public Debug debug = new Debug();

    /**
     * Border settings with type codes 0 and 0, ratio 1.0 and width 0.3 by default; reset puts
     * colorType, borderType and width back to those values.
     */
    public static class BorderParam {
        public int colorType = 0;
        public int borderType = 0;
        public float ratio = 1.0F;
        public float width = 0.3F;

        public void reset() {
            colorType = 0;
            borderType = 0;
            width = 0.3F;
        }

        /**
         * Copies the three given values; ratio keeps whatever it held before.
         */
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
     * render sends type.ordinal(), so declaration order is the number native code receives: PRE is
     * 0, LAST is 3, LENS_EDITOR_UI is 4 and BODY_BEAUTIFY is 5. Inserting or moving a constant
     * changes what every later one sends.
     */
    public enum SceneType {
        PRE,
        POST_FITLER,
        POST_STICKER,
        LAST,
        LENS_EDITOR_UI,
        BODY_BEAUTIFY
    }

    /**
     * Native curve entry points keyed by the chain pointer; setCurveArrays and clearCurve reach
     * them after their isValid checks.
     */
    public static class ImageCurvesNode {
        public static native void setCurveArrays(long handle, byte[] value);

        public static native void clear(long handle);
    }

    /**
     * Firm tool natives, each keyed by the chain pointer; the wrapper's Firm methods check isValid
     * before calling them.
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

    /**
     * AI hair brush mask natives keyed by the chain pointer; brush and eraser counts, undo state,
     * mode flags and brush shape settings all go through this group.
     */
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

    /**
     * Proportion distortion natives keyed by the chain pointer. addStack pairs with the undo,
     * redo, isUndoable and isRedoable calls, and getResultBitmap returns the rendered result.
     */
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
        // The build runs inside KuruEngine.runWithSafeState and handle is assigned from that
        // lambda, so isValid() only turns true once the lambda has actually run.
        KuruEngine.runWithSafeState(() -> {
            HandyProfiler profiler = new HandyProfiler(KaleLogging.P_LOG);
            // A zero result from build leaves the wrapper invalid, and every method guarded by
            // isValid() then does nothing.
            handle = build(is3D);
            // The touch-distortion scene is separate from the chain and is only made when asked
            // for; buildPostEditTouchDistortionNode first releases any scene built before.
            if (withTouchDistortion) {
                buildPostEditTouchDistortionNode();
            }
            // Logs the time spent since the profiler was created, together with the new pointer
            // value.
            profiler.logInfoElapsed("===[+] Chain.build " + handle);
        });
    }

    public void clearLipLayer(int personIndex) {
        // Goes through PersonalBeauty with a person index, so this call does not depend on the
        // chain pointer or on isValid().
        PersonalBeauty.clearLipLayer(personIndex);
    }

    public void flipLayerItem(boolean flipped) {
        if (!isValid()) {
            return;
        }
        // flipped is passed straight on; the selected layer is chosen on the native side, not by
        // this method.
        LayerEditor.flipLayer(handle, flipped);
    }

    public Bitmap getLayerItemBitmap(String itemId, @NotNull LayerType type, boolean withEffect) {
        // Shortcut that passes false for the final flag of the four-argument overload.
        return getLayerItemBitmap(itemId, type, withEffect, false);
    }

    public Bitmap getLayerItemBitmap(String itemId, @NotNull LayerType type, boolean withEffect, boolean flag) {
        if (!isValid()) {
            return null;
        }
        // Sends the layer type's kuruValue, not its ordinal; for NONE that is -1. Returns null
        // when no chain exists.
        return LayerEditor.getLayerItemBitmap(handle, itemId, type.kuruValue, withEffect, flag);
    }

    public void setAutoAdjust(String itemId, Boolean enabled) {
        if (!isValid()) {
            return;
        }
        // enabled is a boxed Boolean, so passing null throws NullPointerException when it is
        // unboxed for the native boolean parameter.
        LayerEditor.setAutoAdjust(handle, itemId, enabled);
    }

    public void setLipLutMaskPath(String path) {
        // Works on the makeup node pointer read from the chain. getRenderChainMakeupHandle returns
        // 0 without a chain, which the check below then rejects.
        long renderChainMakeupHandle = getRenderChainMakeupHandle();
        if (!isValid(renderChainMakeupHandle)) {
            return;
        }
        MakeupNode.setLipLutMaskPath(renderChainMakeupHandle, path);
    }

    public void setMakeupTypeInfo(int personIndex, MakeupTypeInfo info) {
        // Person-indexed call with no chain check; the log line records that it was made.
        PersonalBeauty.setMakeupTypeInfoObjOnPerson(personIndex, info);
        KaleLogging.P_LOG.info("=== setMakeupTypeInfoObjOnPerson ===");
    }

    public void setNalbiImageSegCutoutBrushColor(int color) {
        // Splits a packed color into 0..1 channels and drops alpha: 0xFF8000 becomes (1.0, about
        // 0.502, 0.0).
        setNalbiImageSegCutoutBrushColor(new Vector3(Color.red(color) / 255.0F, Color.green(color) / 255.0F,
                Color.blue(color) / 255.0F));
    }

    public void setNalbiImageSegCutoutBrushColor(Vector3 color) {
        if (!isValid()) {
            return;
        }
        // Passes the three channels of the vector in x, y, z order.
        ImageSeg.setCutoutBrushColor(handle, color.x, color.y, color.z);
    }

    public void setOutfocusParams(OutfocusParams params) {
        if (!isValid()) {
            return;
        }
        // The foodie helper receives the chain pointer with the params; the wrapper keeps no copy
        // of them.
        foodieRenderChainWrapper.updateOutfocusInfos(handle, params);
    }

    public void setPathAndBlendModeById(long makeupHandle, int type, int contentId, int color, int blendMode) {
        // Checks the given makeup pointer, not the chain pointer. The native argument order places
        // blendMode before color, unlike this method's own parameters.
        if (!isValid(makeupHandle)) {
            return;
        }
        MakeupNode.setPathAndBlendModeByIdWithColor(makeupHandle, type, contentId, blendMode, color);
    }

    public void setPersonal3dBeautyMark(int personIndex, String path, float x, float y, int mode, boolean enabled) {
        // Person-indexed 3D beauty mark by path; it uses no chain pointer and so needs no isValid
        // check.
        PersonalBeauty.set3dBeautyMarkOnPersonByPath(personIndex, path, x, y, mode, enabled);
    }

    public void setRetouchMaskStrength(int editType, float strength, boolean commit) {
        if (!isValid()) {
            return;
        }
        // editType, strength and the commit flag reach RetouchNode.setEditTypeMaskStrength
        // unchanged and in that order.
        RetouchNode.setEditTypeMaskStrength(handle, editType, strength, commit);
    }

    public void setSkinTexturePercent(int personIndex, float percent) {
        // Person-indexed skin texture call; the chain-level overload with only a percent goes
        // through the chain pointer instead.
        PersonalBeauty.setSkinTexturePercentOnPerson(personIndex, percent);
        KaleLogging.P_LOG.info("=== setSkinTexturePercent ===");
    }

    public void setStickerOriginalMode(@NotNull String stickerPath, boolean originalMode) {
        if (!isValid()) {
            return;
        }
        // Uses an empty string for the last argument; setStickerOriginalModeWithOid is the variant
        // that passes an id there.
        setStickerOriginalMode(handle, stickerPath, originalMode, "");
    }

    public void updateCollageImage(int frameBuffer) {
        if (!isValid()) {
            return;
        }
        // frameBuffer is an int id that is handed to CollageEditor.updateFrameBuffer as is.
        CollageEditor.updateFrameBuffer(handle, frameBuffer);
    }

    public void addLayerItem(Bitmap bitmap, String itemId, String path, float scale, @NotNull LayerType type, float angle, String info) {
        if (!isValid()) {
            return;
        }
        // Arguments are positional: after path come scale, a fixed 0, then angle and info, and the
        // layer type goes first as its kuruValue.
        LayerEditor.addStampBitmap(handle, type.kuruValue, bitmap, itemId, path, scale, 0, angle, info);
    }

    public void updateLayerItem(String itemId, String scriptPath, String text) {
        if (!isValid()) {
            return;
        }
        // The layer type is always SCRIPT_STAMP here, whatever kind the item was created as.
        LayerEditor.updateScriptStamp(handle, LayerType.SCRIPT_STAMP.kuruValue, itemId, scriptPath, text);
    }

    public void setPathAndBlendMode(long makeupHandle, int type, String path, int blendMode) {
        // Non-forced form, so a path already recorded for this type is skipped by
        // checkPathModified.
        setPathAndBlendMode(makeupHandle, type, path, blendMode, false);
    }

    public void setMakeupParam(MakeupParam param, int personIndex) {
        // Person-indexed makeup params; unlike the handle overload it does not compare with or
        // update the makeupParam cache.
        PersonalBeauty.setMakeupParamOnPerson(personIndex, param);
        KaleLogging.P_LOG.info("=== setMakeupParamOnPerson ===");
    }

    public void setMakeupParam(long makeupHandle, MakeupParam param, boolean force) {
        // Reads as: invalid handle, or (equal to the cache and not forced). With force true an
        // equal param is still sent, but an invalid handle always returns first.
        if (!isValid(makeupHandle) || makeupParam.equals(param) && !force) {
            return;
        }
        // The cache is updated before the native call, so a repeat of the same param is skipped
        // next time.
        makeupParam.set(param);
        MakeupNode.setMakeupParam(makeupHandle, param);
    }

    public void setPathAndBlendModeById(long makeupHandle, int type, int contentId, int blendMode) {
        if (!isValid(makeupHandle)) {
            return;
        }
        // Id-based variant without color; it does not consult the makeupContentMap path cache.
        MakeupNode.setPathAndBlendModeById(makeupHandle, type, contentId, blendMode);
    }

    public void setMeshDistortionParam(MeshDistortionParam meshDistortionParam, boolean show) {
        if (!isValid()) {
            return;
        }
        // Forwards the object and the show flag to the static native overload with the chain
        // pointer.
        setMeshDistortionParam(handle, meshDistortionParam, show);
    }

    public void setDistortionJson(String distortionJson) {
        if (!isValid()) {
            return;
        }
        // The JSON string is passed through as is; no parsing happens on the Java side.
        setDistortionJson(handle, distortionJson);
    }

    public void setRenderParam(RenderParam renderParam) {
        if (!isValid()) {
            return;
        }
        // The argument goes straight to native code; the public param field of this wrapper is not
        // updated by this call.
        setRenderParam(handle, renderParam);
    }

    public void setLutPath(String path) {
        // Stored before the validity check, so the path is remembered even when no chain exists
        // yet.
        lutPath = path;
        if (!isValid()) {
            return;
        }
        setLutPath(handle, path);
    }

    public Bitmap snapshotOriginalMode(boolean original) {
        if (!isValid()) {
            return null;
        }
        // Returns null without a chain; the native overload receives only the pointer and the
        // flag.
        return snapshotOriginalMode(handle, original);
    }

    public void setGanSkinStrength(float strength) {
        if (!isValid()) {
            return;
        }
        // Chain-level strength with no person index, unlike the PersonalBeauty calls.
        setGanSkinStrength(handle, strength);
    }

    public void setSkinTexturePercent(float percent) {
        if (!isValid()) {
            return;
        }
        // Chain-level skin texture; the int-indexed overload above targets one person instead.
        setSkinTexturePercent(handle, percent);
    }

    public void setLuxStrength() {
        if (!isValid()) {
            return;
        }
        // Sends detailParam.lux, so callers set that field first and then call this method.
        setLuxStrength(handle, detailParam.lux);
    }

    public void setImageDetailParam() {
        if (!isValid()) {
            return;
        }
        // Sends the cached detailParam without publishing anything to changeImageDetailRenderData.
        setImageDetailParam(handle, detailParam);
    }

    public void updateImageDetailParam() {
        if (!isValid()) {
            return;
        }
        // Unlike the overload taking a command, this one publishes nothing after the native call.
        updateImageDetailParam(handle, detailParam);
    }

    public void updateSplitToneParam() {
        if (!isValid()) {
            return;
        }
        // Snapshot taken before the native call; the comparison below can only find a change if
        // that call writes into splitToneParam.
        ImageSplitToneNode.Param param = splitToneParam.clone();
        updateSplitToneParam(handle, splitToneParam);
        // Param.equals counts two params as equal when all four intensities are zero, whatever
        // their colors, so a color change at zero intensity is not published.
        ImageSplitToneNode.Param tmpParam = splitToneParam.clone();
        if (!param.equals(tmpParam)) {
            // Publishes the second clone, so later edits to splitToneParam do not reach
            // subscribers through this object.
            changeSplitToneRenderData.onNext(tmpParam);
        }
    }

    public void setTouchBeautyRestoreMode(boolean restore) {
        if (!isValid()) {
            return;
        }
        // restore is forwarded to the touch beauty node; the matching strengths are set by
        // setDistortionRestoreStrength and setDistortionDragStrength.
        setTouchBeautyRestoreMode(handle, restore);
    }

    public boolean hasRestoreTypeInUndoStack() {
        if (!isValid()) {
            return false;
        }
        // false without a chain, so callers treat an unbuilt chain as having no restore step in
        // its undo stack.
        return hasRestoreTypeInUndoStack(handle);
    }

    public boolean isUndoableTouchBeauty() {
        if (!isValid()) {
            return false;
        }
        // Reports false without a chain; the same fallback is used by the redo check below.
        return isUndoableTouchBeauty(handle);
    }

    public boolean isRedoableTouchBeauty() {
        if (!isValid()) {
            return false;
        }
        return isRedoableTouchBeauty(handle);
    }

    public boolean undoTouchBeauty() {
        if (!isValid()) {
            return false;
        }
        // Returns the native success flag, or false when nothing was attempted because no chain
        // exists.
        return undoTouchBeauty(handle);
    }

    public boolean redoTouchBeauty() {
        if (!isValid()) {
            return false;
        }
        // Same contract as undoTouchBeauty: false both when no chain exists and when native code
        // reports failure.
        return redoTouchBeauty(handle);
    }

    public void addFilter(String fbo, String cat, String effectId, String fileFullPath, boolean isRandomNumberOid, boolean shouldResArrange) {
        if (!isValid()) {
            return;
        }
        // All six arguments are forwarded positionally to LayerEditor.addFilter.
        LayerEditor.addFilter(handle, fbo, cat, effectId, fileFullPath, isRandomNumberOid, shouldResArrange);
    }

    public void layerEditorPush(CommandPushType type) {
        if (!isValid()) {
            return;
        }
        // Sends the command type's kuruValue with an empty string as the last argument.
        LayerEditor.push(handle, type.getKuruValue(), "");
    }

    public void setPathAndBlendMode(long makeupHandle, int type, String path, int blendMode, boolean force) {
        // Reads as: invalid handle, or (unchanged path and not forced). checkPathModified runs
        // only for a valid handle and records the path even when force is true.
        if (!isValid(makeupHandle) || !checkPathModified(type, path) && !force) {
            return;
        }
        MakeupNode.setPathAndBlendMode(makeupHandle, type, path, blendMode);
    }

    public void updateImageDetailParam( CommandPushType command, CommandPushDetailType detailType){
        if (!isValid()) {
            return;
        }
        // Sends detailParam first, then clones it, so the published value reflects the state after
        // the native call.
        updateImageDetailParam(handle, detailParam);
        ImageDetailParam cloneParam = detailParam.clone();
        // Published on every call with the command and detail type attached; no equality check is
        // made here.
        changeImageDetailRenderData.onNext(new ImageDetailChangedWrapper(cloneParam,command,detailType));
    }

    public void clearCurve() {
        if(!isValid())
            return;
        // KuruRenderChainWrapper.this.handle is the same field that isValid() just checked.
        ImageCurvesNode.clear(KuruRenderChainWrapper.this.handle);
    }

    public void clearSelective() {
        if(!isValid())
            return;
        // Clears selective spots through SelectiveAdjust; cancelSelective and confirmSelective are
        // its counterparts.
        SelectiveAdjust.clear(handle);
    }

    // Remembers the last path per makeup type; returns false when it is unchanged.
    private boolean checkPathModified(int type, String path) {
        // A type seen for the first time, or with a new path, is recorded and counted as modified:
        // setting type 2 to "a" twice returns true, then false.
        if (makeupContentMap.containsKey(type) && makeupContentMap.get(type).equals(path)) {
            return false;
        }
        // Recorded before the native call runs, so even a forced call leaves the new path in the
        // map.
        makeupContentMap.put(type, path);
        return true;
    }

    static long handleOf(KuruRenderChainWrapper chain) {
        // Package-level access to the private pointer, used by the static helpers in SkinLutNode
        // and ImageHSLNode that receive a wrapper.
        return chain.handle;
    }

    public boolean isValid() {
        // Valid means the pointer is non-zero; this is the check in front of almost every native
        // call in the class.
        return isValid(handle);
    }

    private static boolean isValid(long handle) {
        return handle != 0;
    }

    /**
     * Returns the new chain pointer; is3D is the only build option.
     */
    protected static native long build(boolean is3D);

    /**
     * Called by renderFrame before drawing when applyParam is true.
     */
    protected static native void applyRenderParam(long handle);

    /**
     * Wrapped by getRenderChainMakeupHandle, which returns 0 instead of calling this without a
     * chain.
     */
    private static native long getMakeupHandle(long handle);

    /**
     * sceneType is a SceneType ordinal; the returned int is what render hands back to its caller.
     */
    protected static native int render(long handle, int targetFramebuffer, int targetFramebufferTexture, int sourceFramebufferTexture, int sceneType);

    /**
     * Called only from releaseNodes, with the chain pointer.
     */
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

    /**
     * Frees the touch-distortion scene, then the chain itself; release() runs it through
     * KuruEngine.runWithSafeState.
     */
    private void releaseNodes() {
        // Local copy so the null test and the release call see one reference.
        PostEditTouchDistortionNode touchDistortionNode = this.touchDistortionNode;
        // The scene is freed only when a scene pointer was stored; a node with pointer 0 is simply
        // dropped.
        if (touchDistortionNode != null && PostEditTouchDistortionNode.sceneHandleOf(touchDistortionNode) != 0L) {
            PostEditTouchDistortionNode.release(PostEditTouchDistortionNode.sceneHandleOf(this.touchDistortionNode));
        }
        // Cleared before the chain is freed, so renderPostEditTouchDistortionNode falls back to
        // returning its input texture.
        this.touchDistortionNode = null;
        // Uses the value of handle at the moment this runs; release() sets the field to 0 right
        // after scheduling this method.
        release(handle);
    }

    /**
     * Releases the chain and its touch-distortion scene; the chain is invalid afterwards.
     */
    public void release() {
        // With no chain this returns at once, so a second release does nothing.
        if (!isValid()) {
            return;
        }
        KuruEngine.runWithSafeState(this::releaseNodes);
        // After this every isValid-guarded method stops reaching native code, and getHandle()
        // reports 0.
        handle = 0;
    }

    public int render(int textureId, int width, int height, SceneType type, KuruEngineWrapper wrapper) {
        // Default form that does not push render params before drawing.
        return render(textureId, width, height, type, wrapper, false);
    }

    /**
     * Renders the scene of the given type from textureId into the scene frame buffer set on the
     * engine's buffer cache, and returns the texture the chain wrote. applyParam pushes the render
     * params first.
     */
    public int render(int textureId, int width, int height, SceneType type, KuruEngineWrapper wrapper, boolean applyParam) {
        // A one-element array lets the lambda hand back the texture. It starts as textureId, which
        // is what is returned if the lambda never writes it.
        int[] result = {textureId};
        // textureId, width and height reach the native render positionally as target framebuffer,
        // target framebuffer texture and source framebuffer texture.
        KuruEngine.runWithSafeState(() -> renderFrame(wrapper, applyParam, result, textureId, width, height, type));
        return result[0];
    }

    private void renderFrame(KuruEngineWrapper wrapper, boolean applyParam, int[] result, int targetFramebuffer,
                             int targetFramebufferTexture, int sourceFramebufferTexture, SceneType type) {
        // Starts the sticker frame with id 0, an empty path and the engine wrapper's last elapsed
        // time; notifyEndOfFrame below closes it, so the two calls stay paired.
        KuruEngine.StickerConfig.activateAndFrame(0L, "", wrapper.lastElapsedTime);
        if (applyParam) {
            // Pushed before the draw so the new params take effect in this same frame.
            applyRenderParam(getHandle());
        }
        // Stores the native return value in the shared array; the scene type goes across as its
        // ordinal.
        result[0] = render(getHandle(), targetFramebuffer, targetFramebufferTexture, sourceFramebufferTexture, type.ordinal());
        KuruEngine.StickerConfig.notifyEndOfFrame();
    }

    /**
     * Same frame bracket as renderFrame but drawn by the touch-distortion scene, using the scene
     * pointer rather than the chain pointer.
     */
    private void renderTouchDistortionFrame(float elapsedTime, int[] result, int targetFramebuffer,
                                            int targetFramebufferTexture, int sourceFramebufferTexture) {
        // elapsedTime comes from the caller here instead of from the engine wrapper.
        KuruEngine.StickerConfig.activateAndFrame(0L, "", elapsedTime);
        // The three ints reach the scene's native render in the order they arrived.
        result[0] = PostEditTouchDistortionNode.render(PostEditTouchDistortionNode.sceneHandleOf(touchDistortionNode),
                targetFramebuffer, targetFramebufferTexture, sourceFramebufferTexture);
        KuruEngine.StickerConfig.notifyEndOfFrame();
    }

    private void renderTouchDistortionInSafeState(float elapsedTime, int[] result, int textureId, int width, int height) {
        // textureId, width and height fill the target framebuffer, target texture and source
        // texture slots in that order.
        renderTouchDistortionFrame(elapsedTime, result, textureId, width, height);
    }

    /**
     * Stores param on the node and sends it to native code only when the node pointer is non-zero;
     * without a node nothing changes.
     */
    private void applyTouchDistortionParam(PostEditTouchDistortionNode.Param param) {
        PostEditTouchDistortionNode touchDistortionNode = this.touchDistortionNode;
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

    protected static native void setDistortionJson(long handle, String distortionJson);

    protected static native void setMeshDistortionParam(long handle, MeshDistortionParam meshDistortionParam, boolean show);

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

    /**
     * Creates no native objects; the pointer stays 0 until buildRenderChain runs.
     */
    public KuruRenderChainWrapper() {}

    public boolean ableToBringToFrontLayerItem(String itemId, @NotNull LayerType type) {
        // false without a chain, so UI can show the move as unavailable.
        if (!isValid()) {
            return false;
        }
        return LayerEditor.ableToBringToFront(handle, type.kuruValue, itemId);
    }

    public boolean ableToSendToBackLayerItem(String itemId, @NotNull LayerType type) {
        if (!isValid()) {
            return false;
        }
        // Asks native code whether the item can go further back; the type goes first as its
        // kuruValue.
        return LayerEditor.ableToSendToBack(handle, type.kuruValue, itemId);
    }

    public void addEffect(String category, String name, String[] params, String filterType, String fragShader) {
        if(!isValid())
            return;
        // Arguments go positionally: category, name, the params array, filterType and fragShader.
        LayerEditor.addEffect(handle, category, name, params, filterType, fragShader);
    }

    public void addLassoPoints() {
        if (!isValid()) {
            return;
        }
        // Adds the current lasso points to the segmentation mask on the native side.
        ImageSeg.addLassoPoints(handle);
    }

    public void addProportionStack() {
        if (!isValid()) {
            return;
        }
        // Pushes a proportion step, which later undoProportion and redoProportion work against.
        ProportionDistortionNode.addStack(handle);
    }

    public void addStretchStack() {
        if(!isValid())
            return;
        // Stretch counterpart of addProportionStack, feeding the stretch undo history.
        StretchNode.addStack(handle);
    }

    public void applyBackgrounImage() {
        if (!isValid()) {
            return;
        }
        // The chain pointer is handed to the foodie helper, which owns the background logic.
        foodieRenderChainWrapper.applyBackgroundImage(handle);
    }

    public void applyLipContents(long makeupHandle, String path, String maskPath, String lutPath, int blendMode) {
        if (!isValid(makeupHandle)) {
            return;
        }
        // Checks the passed makeup pointer, not the chain pointer, before applying lip contents.
        MakeupNode.applyLipContents(makeupHandle, path, maskPath, lutPath, blendMode);
    }

    public void bringToFrontLayerItem(int index, String itemId, @NotNull LayerType type, boolean pushCommand) {
        if (!isValid()) {
            return;
        }
        // index and pushCommand are forwarded after the item id; pushCommand controls whether the
        // move is pushed as a command.
        LayerEditor.bringToFront(handle, type.kuruValue, itemId, index, pushCommand);
    }

    public void buildPostEditTouchDistortionNode() {
        // The old scene is freed first, so rebuilding never leaves two scenes behind. There is no
        // chain check because the scene does not use the chain pointer.
        PostEditTouchDistortionNode previous = this.touchDistortionNode;
        if (previous != null && PostEditTouchDistortionNode.sceneHandleOf(previous) != 0L) {
            PostEditTouchDistortionNode.release(PostEditTouchDistortionNode.sceneHandleOf(previous));
        }
        // A new node starts with a default Param, with distortion off and brush size 0.5.
        touchDistortionNode = new PostEditTouchDistortionNode();
        // The scene pointer comes from a standalone native build.
        PostEditTouchDistortionNode.setSceneHandle(touchDistortionNode, PostEditTouchDistortionNode.build());
        PostEditTouchDistortionNode touchDistortionNode = this.touchDistortionNode;
        // The node is added to that scene, and its pointer is what setParam later uses.
        PostEditTouchDistortionNode.setNodeHandle(touchDistortionNode,
                PostEditTouchDistortionNode.addTouchDistortionNode(PostEditTouchDistortionNode.sceneHandleOf(touchDistortionNode)));
    }

    public void cancelAIHairBrushMask() {
        if (!isValid()) {
            return;
        }
        // Counterpart of the undo, redo and reset calls of the same node; it does nothing without
        // a chain.
        AIHairBrushMaskNode.cancel(handle);
    }

    public void cancelAutoFirm() {
        if (!isValid()) {
            return;
        }
        // Stops the automatic firm step; retryAutoFirm starts it again.
        Firm.cancelAutoFirm(handle);
    }

    public void cancelBGSeparationInpaint() {
        if (!isValid()) {
            return;
        }
        // Pairs with confirmBGSeparationInpaint; both act on the inpaint step of the separation
        // node.
        BGSeparationNode.cancelInpaint(handle);
    }

    public void cancelBGSeparationOutline() {
        if (!isValid()) {
            return;
        }
        // Pairs with confirmBGSeparationOutline on the outline step of the separation node.
        BGSeparationNode.cancelOutline(handle);
    }

    public void cancelCollage2DetphEdit() {
        if (!isValid()) {
            return;
        }
        // Pairs with confirmCollage2DepthEdit; both end the collage edit on the native side.
        CollageEditor.cancelEdit(handle);
    }

    public void cancelCurve() {
        if (!isValid()) {
            return;
        }
        // Goes through LayerEditor, unlike clearCurve, which uses ImageCurvesNode directly.
        LayerEditor.cancelCurve(handle);
    }

    public void cancelHsl() {
        if (!isValid()) {
            return;
        }
        // HSL cancel through LayerEditor; the cached hslParam here is not reset by it.
        LayerEditor.cancelHsl(handle);
    }

    public void cancelSelective() {
        if (!isValid()) {
            return;
        }
        // Ends the selective adjust edit without confirming; the cached selectiveDetailParam is
        // left as it is.
        SelectiveAdjust.cancel(handle);
    }

    public void cancelSkinColorBlendBrush() {
        if (!isValid()) {
            return;
        }
        // Brush cancel for skin color blend; the non-brush undo and redo calls are a separate
        // pair.
        SkinColorBlendNode.cancelBrush(handle);
    }

    public void cancelSmartAI() {
        if (!isValid()) {
            return;
        }
        // Pairs with confirmSmartAI on the inpaint group.
        Inpaint.cancelSmartAI(handle);
    }

    public void cancelSplitTone() {
        if (!isValid()) {
            return;
        }
        // Split-tone cancel through LayerEditor; splitToneParam is not touched here.
        LayerEditor.cancelSplitTone(handle);
    }

    public void cancelStyle() {
        if (!isValid()) {
            return;
        }
        // Counterpart of confirmStyle for the sticker style editor.
        LayerEditor.cancelStyle(handle);
    }

    public void clearBGSeparationStack() {
        if (!isValid()) {
            return;
        }
        // Empties the separation node's stack through the chain pointer.
        BGSeparationNode.clearStack(handle);
    }

    public void clearFaceBoundary() {
        if (!isValid()) {
            return;
        }
        // Calls the private native of UniDistortionNode directly, which Java permits from the
        // enclosing class.
        UniDistortionNode.clearFaceBoundary(handle);
    }

    public void clearLayerEditor() {
        if (!isValid()) {
            return;
        }
        // Clears the layer editor through the chain pointer; no Java-side cache is touched.
        LayerEditor.clear(handle);
    }

    public void clearPersonalUniDistDetailWeight(int personIndex, String style) {
        // Person-indexed call with a style name; no chain pointer or isValid check is involved.
        PersonalBeauty.clearUniDistDetailWeightWithStyleOnPerson(personIndex, style);
        KaleLogging.P_LOG.info("=== clearUniDistDetailWeightWithStyleOnPerson ===");
    }

    public void clearProportion() {
        if (!isValid()) {
            return;
        }
        // Clears proportion edits; the undo and redo queries afterwards come from native code.
        ProportionDistortionNode.clear(handle);
    }

    public void clearSmartAIBrush() {
        if (!isValid()) {
            return;
        }
        // Clears only the smart AI brush strokes, not the whole inpaint history.
        Inpaint.clearSmartAIBrush(handle);
    }

    /**
     * Instance native, unlike most natives here, which are static.
     */
    protected native void clearTouchBeautySnapshot(long handle);

    public void clearTouchUni() {
        if (!isValid()) {
            return;
        }
        // Private native of UniDistortionNode called directly from the enclosing class.
        UniDistortionNode.clearTouchUni(handle);
    }

    public void clearUniDistDetailWeight(String style) {
        // Requires a built chain, yet the call itself goes to KuruEngineWrapper with only the
        // style.
        if (isValid()) {
            KuruEngineWrapper.clearUniDetailWeightWith(style);
            // Logging runs only when KuruConfig.logging() is on, so the string is not
            // concatenated otherwise.
            if (KuruConfig.logging()) {
                KuruLogging.K_LOG.debug("===== clearUniDetailWeightWith (" + style + ")");
            }
        }
    }

    public void cloneLayerItem(@NotNull LayerType type) {
        if (!isValid()) {
            return;
        }
        // Clones the selected item of the given type; the type is sent as its kuruValue.
        LayerEditor.cloneStamp(handle, type.kuruValue);
    }

    public void completeInitializationInFrameBase() {
        if (!isValid()) {
            return;
        }
        // Forwards to LayerEditor with only the chain pointer.
        LayerEditor.completeInitializationInFrameBase(handle);
    }

    /**
     * Stretch natives keyed by the chain pointer: P1 to P3, ratio and slider minimum are floats
     * read and written directly, and addStack pairs with undo, redo and their checks.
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

    // Native
    public static class AutoAdjust {

        /**
         * These natives take the chain pointer under the name rcWrapper; the results land in the
         * passed ImageAutoAdjustParam.
         */
        protected static native void trackImageAutoAdjust(long rcWrapper, ImageAutoAdjustParam param);

        protected static native void setAutoAdjust(long rcWrapper, boolean autoAdjust);

        protected static native boolean isLastCommandAutoAdjust(long rcWrapper);

        protected static native boolean hasAutoAdjustCommand(long rcWrapper);

        protected static native int trackVideoAutoAdjust(long rcWrapper, ImageAutoAdjustParam param, Bitmap bitmap);

        protected static native boolean getCurrAutoAdjustState(long rcWrapper);
    }

    /**
     * kuruValue is the number sent to native detail and selective params; it runs 0 to 14 in
     * declaration order, but fromId matches the stored value rather than the ordinal.
     */
    public enum AdjustType {
        RANGE(0),
        BRIGHTNESS(1),
        CONTRAST(2),
        SATURATION(3),
        SHARPEN(4),
        HIGHLIGHT(5),
        SHADOW(6),
        TEMPERATURE(7),
        TINT(8),
        VIBRANCE(9),
        HUE(10),
        BRILLIANCE(11),
        CLARITY(12),
        TEXTURE(13),
        DEHAZE(14);

        public final int kuruValue;

        AdjustType(int kuruValue) {
            this.kuruValue = kuruValue;
        }

        // Returns null when no type has the given value
        public static AdjustType fromId(int id) {
            // Linear search over all constants: fromId(4) returns SHARPEN and fromId(15) returns
            // null.
            for (AdjustType type : values()) {
                if (type.kuruValue == id) {
                    return type;
                }
            }
            return null;
        }
    }

    public boolean getCurrAutoAdjustState() {
        if (!isValid()) {
            return false;
        }
        // false without a chain, the same as a chain whose auto adjust is off.
        return AutoAdjust.getCurrAutoAdjustState(handle);
    }

    // Native
    public static class SelectiveAdjust {

        /**
         * Selective adjust natives keyed by the chain pointer; getCurrentParams fills the passed
         * object and getSpotRect returns a RectF.
         */
        protected static native int getSpotType(long rcWrapper);

        protected static native boolean isMaxSpot(long rcWrapper);

        protected static native boolean hasSpot(long rcWrapper);

        protected static native boolean removeSpot(long rcWrapper);

        protected static native void clear(long rcWrapper);

        protected static native void confirm(long rcWrapper);

        protected static native void cancel(long rcWrapper);

        protected static native void setType(long rcWrapper, int type);

        protected static native void setParam(long rcWrapper, int param, float value);

        protected static native void getCurrentParams(long rcWrapper, AdjustSelectiveParam param);

        protected static native void hideGizmos(long rcWrapper, boolean isHide);

        protected static native RectF getSpotRect(long rcWrapper, RectF rectF);

        protected static native boolean copySpot(long rcWrapper);
    }

    public void confirmSelective() {
        if (!isValid()) {
            return;
        }
        // Commits the selective edit; updateAdjustSelectiveDetailParam reads the values back.
        SelectiveAdjust.confirm(handle);
    }

    public void copySpotSelective() {
        if (!isValid()) {
            return;
        }
        // The native boolean result is not returned to the caller.
        SelectiveAdjust.copySpot(handle);
    }

    /**
     * Clone stamp natives keyed by the chain pointer; getClonePos returns a float array.
     */
    public static class CloneNode {

        protected static native void setMode(long rcWrapper, int mode);

        protected static native void setClonePos(long rcWrapper, float x, float y);

        protected static native void setBrushScale(long rcWrapper, float v);

        protected static native void setBrushOpacity(long rcWrapper, float v);

        protected static native void setBrushHardness(long rcWrapper, float hardness);

        protected static native void undo(long rcWrapper);

        protected static native void redo(long rcWrapper);

        protected static native boolean isUndoable(long rcWrapper);

        protected static native boolean isRedoable(long rcWrapper);

        protected static native int getCurrentMode(long rcWrapper);

        protected static native float[] getClonePos(long rcWrapper);
    }

    public int getCloneCurrentMode() {
        if (!isValid()) {
            // -1 without a chain, outside the modes that setCloneMode normally sends.
            return -1;
        }
        return CloneNode.getCurrentMode(handle);
    }

    public float[] getClonePos() {
        if (!isValid()) {
            // A new two-element array, so callers can read indexes 0 and 1 even without a chain.
            return new float[]{0.0f, 0.0f};
        }
        return CloneNode.getClonePos(handle);
    }

    /**
     * Inpaint and smart AI natives keyed by the chain pointer, with their own undo and redo.
     */
    protected static class Inpaint {

        protected static native void undo(long rcWrapper);
        protected static native void redo(long rcWrapper);
        protected static native void clearSmartAIBrush(long rcWrapper);

        protected static native boolean isUndoable(long rcWrapper);
        protected static native boolean isRedoable(long rcWrapper);

        protected static native void loadInpaintModel(long rcWrapper);

        protected static native void setSmartAIMode(long rcWrapper, boolean isEnabled);
        protected static native boolean isTfInpaintUsed(long rcWrapper);
        protected static native boolean isSmartAIUsed(long rcWrapper);

        protected static native boolean isSmartAIPushable(long rcWrapper);
        protected static native void setMinMaxBrushRatio(final long rcWrapper,
                                                         final float minBR,
                                                         final float maxBR);
        protected static native void setModelSize(final long rcWrapper, int size);
        protected static native void setBrushColor(long rcWrapper, float r, float g, float b, float a);
        protected static native void setBrushScale(long rcWrapper, float scale);

        protected static native void confirmSmartAI(long rcWrapper);
        protected static native void cancelSmartAI(long rcWrapper);
    }

    public void confirmSmartAI() {
        if (!isValid()) {
            return;
        }
        // Commits the smart AI result; cancelSmartAI discards it.
        Inpaint.confirmSmartAI(handle);
    }

    /**
     * Hair smoothing intensity stored on the native side and read back by getIntensityHairSmooth.
     */
    public static class HairSmoothNode {

        protected static native void setIntensity(long rcWrapper, float intensity);

        protected static native float getIntensity(long rcWrapper);
    }

    public float getIntensityHairSmooth() {
        if (!isValid()) {
            return 0.0f;
        }
        // 0.0 without a chain, the same value as an untouched intensity.
        return HairSmoothNode.getIntensity(handle);
    }

    public int getAIHairBrushCount() {
        if (!isValid()) {
            return 0;
        }
        // 0 without a chain, so callers see no brush strokes.
        return AIHairBrushMaskNode.getBrushCount(handle);
    }

    public int getAIHairEraserCount() {
        if (!isValid()) {
            return 0;
        }
        // Eraser stroke count, with 0 as the fallback.
        return AIHairBrushMaskNode.getEraserCount(handle);
    }

    public void confirmBGSeparation(String foregroundPath, String backgroundPath, String outlinePath,
                                    String inpaintMaskPath, boolean createOutfocus) {
        if (!isValid()) {
            return;
        }
        // The four paths and the flag go positionally to BGSeparationNode.confirm.
        BGSeparationNode.confirm(handle, foregroundPath, backgroundPath, outlinePath, inpaintMaskPath, createOutfocus);
    }

    public void confirmBGSeparationInpaint() {
        if (!isValid()) {
            return;
        }
        // Commits the inpaint step; cancelBGSeparationInpaint is its counterpart.
        BGSeparationNode.confirmInpaint(handle);
    }

    public void confirmBGSeparationOutline() {
        if (!isValid()) {
            return;
        }
        // Commits the outline step; getBGSeparationOutlineInfo reads its description afterwards.
        BGSeparationNode.confirmOutline(handle);
    }

    public Bitmap getBGSeparationCurrentBackgroundImage() {
        if (!isValid()) {
            return null;
        }
        // null without a chain, so callers must handle a missing bitmap.
        return BGSeparationNode.getCurrentBackgroundImage(handle);
    }

    public String getBGSeparationOutlineInfo() {
        if (!isValid()) {
            return "";
        }
        // Empty string, not null, when no chain exists.
        return BGSeparationNode.getOutlineInfo(handle);
    }

    public FilterRenderCommand getCurrentFilter(String filterCommandOid) {
        if (!isValid()) {
            return null;
        }
        // A new command filled by native code, separate from the cached filterCommand;
        // updateCurrentFilter is the method that refreshes and publishes the cache.
        FilterRenderCommand filterRenderCommand = new FilterRenderCommand();
        LayerEditor.getCurrFilterCommand(handle, filterCommandOid, filterRenderCommand);
        return filterRenderCommand;
    }

    public EffectRenderCommand getCurrentEffect(String effectCommandOid) {
        if (!isValid()) {
            return null;
        }
        // Separate from effectCommand, so reading it here publishes nothing.
        EffectRenderCommand effectRenderCommand = new EffectRenderCommand();
        LayerEditor.getCurrEffectCommand(handle, effectCommandOid, effectRenderCommand);
        return effectRenderCommand;
    }

    public void getCurrStickerStyleParam(LayerEditor.StyleParam params) {
        if (!isValid()) {
            return;
        }
        // params and its shadow, stroke, fill and detail objects go as separate arguments, so
        // swapping a sub-object on params before the call changes which object gets filled.
        LayerEditor.getCurrStickerStyleParam(handle, params, params.shadowParam, params.strokeParam, params.fillParam, params.detailParam);
    }

    public void deselectLayerItem() {
        if (!isValid()) {
            return;
        }
        // Deselects the current item; getSelectedLayerInfo reports the new state afterwards.
        LayerEditor.deselectStamp(handle);
    }

    public void fixBackgroundTransform(boolean fix) {
        if (!isValid()) {
            return;
        }
        // fix is forwarded unchanged to the layer editor.
        LayerEditor.fixBackgroundTransform(handle, fix);
    }

    public void confirmCollage2DepthEdit() {
        if (!isValid()) {
            return;
        }
        // Pairs with cancelCollage2DetphEdit.
        CollageEditor.confirmEdit(handle);
    }

    public String[] getBindingLayerItems() {
        if (!isValid()) {
            // An empty array rather than null when no chain exists.
            return new String[0];
        }
        return LayerEditor.getStampList(handle);
    }

    public boolean getImageCurvesVisible() {
        if (!isValid()) {
            // false without a chain, the same as hidden curves.
            return false;
        }
        return LayerEditor.getCurvesVisible(handle);
    }

    public boolean getImageHSLVisible() {
        if (!isValid()) {
            // HSL visibility as stored in the layer editor; setImageHSLVisible is the setter.
            return false;
        }
        return LayerEditor.getHSLVisible(handle);
    }

    public boolean getImageSplitToneVisible() {
        if (!isValid()) {
            // Split-tone visibility, false when no chain exists.
            return false;
        }
        return LayerEditor.getSplitToneVisible(handle);
    }

    public LayerItemStyleInfo getLayerItemStyleInfo(String OID, LayerType type) {
        LayerItemStyleInfo layerItemStyleInfo = new LayerItemStyleInfo();
        // Without a chain the result has neither oid nor type set; otherwise both are set before
        // native code fills the rest.
        if (!isValid()) {
            return layerItemStyleInfo;
        }
        layerItemStyleInfo.setOid(OID);
        layerItemStyleInfo.setLayerType(type);

        LayerEditor.getLayerItemStyleInfo(handle, OID, layerItemStyleInfo);
        return layerItemStyleInfo;
    }

    public float getLayerItemAlpha(@NotNull LayerType type) {
        if (!isValid()) {
            // -1 lies outside the 0..1 range that setLayerItemAlpha accepts, so callers can tell
            // that no value was read.
            return -1.0f;
        }
        return LayerEditor.getAlpha(handle, type.kuruValue);
    }

    public float getLayerEditorBrushScale(float normalize, @NotNull LayerType type) {
        if (!isValid()) {
            // normalize is passed after the type's kuruValue; -1 is the no-chain result.
            return -1;
        }
        return LayerEditor.getBrushScale(handle, type.kuruValue, normalize);
    }

    public int getLayerItemBlendMode(@NotNull LayerType type) {
        if (!isValid()) {
            // -1 without a chain; other values come from native code.
            return -1;
        }
        return LayerEditor.getBlendMode(handle, type.kuruValue);
    }

    public String[] getAllLayerItems() {
        if (!isValid()) {
            // Top-level layers only; the next method also lists members of groups.
            return new String[0];
        }
        return LayerEditor.getLayerList(handle);
    }

    public String[] getAllLayerItemsWithGroupElements() {
        if (!isValid()) {
            // Includes group members, unlike getAllLayerItems.
            return new String[0];
        }
        return LayerEditor.getLayerListWithGroupElements(handle);
    }

    public void deleteLayerItems(String[] strs, @NotNull LayerType type) {
        if (!isValid()) {
            return;
        }
        // All ids in strs are deleted for the one given type in a single native call.
        LayerEditor.deleteStamps(handle, type.kuruValue, strs);
    }

    public int getAbsoluteStampCount() {
        if (!isValid()) {
            // -1 without a chain, so it cannot be mistaken for an empty layer list with count 0.
            return -1;
        }
        return LayerEditor.getAbsoluteStampCount(handle);
    }

    public int getGroupCount() {
        if (!isValid()) {
            // -1 without a chain, as for the other counts.
            return -1;
        }
        return LayerEditor.getGroupCount(handle);
    }

    public int getGroupElementCount(String groupId) {
        if (!isValid()) {
            return -1;
        }
        // groupId selects the group; -1 without a chain.
        return LayerEditor.getGroupElementCount(handle, groupId);
    }

    public String getCurrentGroupOid() {
        if (!isValid()) {
            // Empty string without a chain, which callers compare against real oids.
            return "";
        }
        return LayerEditor.getCurrentGroupOid(handle);
    }

    public int getLayerType(String oid) {
        if (!isValid()) {
            // Returns the native type number; LayerType holds the matching kuruValue constants.
            return -1;
        }
        return LayerEditor.getLayerType(handle, oid);
    }

    public PointF getLayerItemSize(String OID, LayerType type) {
        PointF pointF = new PointF();
        // A zero PointF without a chain; otherwise the value native code returns for that layer.
        if (!isValid()) {
            return pointF;
        }
        return LayerEditor.getStampSize(handle, type.kuruValue, pointF, OID);
    }

    public RectF getLayerItemRect(String OID, @NotNull LayerType type) {
        RectF rectF = new RectF();
        // A zero RectF without a chain, so callers always get a non-null rect.
        if (!isValid()) {
            return rectF;
        }
        return LayerEditor.getStampRect(handle, type.kuruValue, rectF, OID);
    }

    public void enableLayer(String OID, boolean enable) {
        if (!isValid()) {
            return;
        }
        // Per-layer flag keyed by oid; the layer type is not needed here.
        LayerEditor.enableLayer(handle, OID, enable);
    }

    public void enableGroupMode(boolean enable) {
        if (!isValid()) {
            return;
        }
        // enable is passed through unchanged.
        LayerEditor.enableGroupMode(handle, enable);
    }

    public void deleteFilter(String OID) {
        if (!isValid()) {
            return;
        }
        // Filter removal keyed by oid; the cached filterCommand is not reset by it.
        LayerEditor.deleteFilter(handle, OID);
    }

    public void deleteEffect(String OID) {
        if (!isValid()) {
            return;
        }
        // Effect removal; the cached effectCommand is left untouched.
        LayerEditor.deleteEffect(handle, OID);
    }

    public void deleteAdjust() {
        if (!isValid()) {
            return;
        }
        // Removes the adjust layer without resetting the detail caches held here.
        LayerEditor.deleteAdjust(handle);
    }

    public Size getBgResolution() {
        if (!isValid()) {
            return new Size(0, 0);
        }
        // The two floats are truncated to ints: 1079.9 by 1920.4 becomes Size(1079, 1920). A 0 by
        // 0 size stands for no chain.
        float[] bgResolution = LayerEditor.getBgResolution(handle);
        return new Size((int) bgResolution[0], (int) bgResolution[1]);
    }

    public float getBackgroundScale() {
        if (!isValid()) {
            return -1;
        }
        // -1 without a chain, which no real scale takes.
        return LayerEditor.getBackgroundScale(handle);
    }

    public String getExtraData(String OID) {
        if (!isValid()) {
            return "";
        }
        // Empty string without a chain.
        return LayerEditor.getExtraData(handle, OID);
    }

    public void confirmStyle() {
        if (!isValid()) {
            return;
        }
        // Confirms the sticker style; cancelStyle is its counterpart.
        LayerEditor.confirmStyle(handle);
    }

    public void disableShadow() {
        if (!isValid()) {
            return;
        }
        // Turns off the shadow of the current style; isEnabledShadow reads the state per oid.
        LayerEditor.disableShadow(handle);
    }

    public void disableStroke() {
        if (!isValid()) {
            return;
        }
        // Turns off the stroke of the current style.
        LayerEditor.disableStroke(handle);
    }

    public void disableFill() {
        if (!isValid()) {
            return;
        }
        // Turns off the fill of the current style.
        LayerEditor.disableFill(handle);
    }

    public void getFillParam(LayerEditor.FillParam fillParam) {
        if (!isValid()) {
            return;
        }
        // Native code fills fillParam in place; without a chain it keeps its previous values.
        LayerEditor.getFillParam(handle, fillParam);
    }

    public float getDetailParam(AdjustType paramType) {
        if (!isValid()) {
            return 0.0f;
        }
        // Reads by the type's kuruValue; 0.0 without a chain, the same as an unchanged slider.
        return LayerEditor.getDetailParam(handle, paramType.kuruValue);
    }

    public void deleteCustomFilter(String filterId) {
        if (!isValid()) {
            return;
        }
        // Custom filter removal keyed by its id.
        LayerEditor.deleteCustomFilter(handle, filterId);
    }

    public Bitmap getBrushLayerImage(String OID) {
        if (!isValid()) {
            return null;
        }
        // null without a chain.
        return LayerEditor.getBrushStampImage(handle, OID);
    }

    public void confirmGroup(String extraData) {
        if (!isValid()) {
            return;
        }
        // extraData is handed to the group confirm and stored on the native side.
        LayerEditor.confirmGroup(handle, extraData);
    }

    public void deleteSelectedDrawShape() {
        if (!isValid()) {
            return;
        }
        // Deletes the selected shape; isDrawShapeSelected tells whether one exists.
        DrawShapeNode.deleteSelectedShape(handle);
    }

    public int[] getDrawShapeTypeList() {
        if (!isValid()) {
            return null;
        }
        // null without a chain, not an empty array.
        return DrawShapeNode.getShapeTypeList(handle);
    }

    public float[] getCurrentDrawShapeColor() {
        if (!isValid()) {
            return null;
        }
        // null without a chain; otherwise the float array native code returns.
        return DrawShapeNode.getCurrentColor(handle);
    }

    public float getCurrentDrawShapeRounds() {
        if (!isValid()) {
            return -1;
        }
        // -1 without a chain.
        return DrawShapeNode.getCurrentRound(handle);
    }

    public float getCurrentDrawShapeDotRate() {
        if (!isValid()) {
            return -1;
        }
        // -1 without a chain, as for the other shape floats.
        return DrawShapeNode.getCurrentDotRate(handle);
    }

    public float getCurrentDrawShapeThickness() {
        if (!isValid()) {
            return -1;
        }
        // -1 without a chain.
        return DrawShapeNode.getCurrentThickness(handle);
    }

    public int getCurrentDrawShapeType() {
        if (!isValid()) {
            return -1;
        }
        // -1 without a chain, outside the ids setDrawShapeType sends.
        return DrawShapeNode.getCurrentShapeType(handle);
    }

    public int getDrawShapeCount() {
        if (!isValid()) {
            return -1;
        }
        // -1 without a chain, so it differs from a real count of 0.
        return DrawShapeNode.getShapeCount(handle);
    }

    public boolean getCurrentDrawShapeFilled() {
        if (!isValid()) {
            return false;
        }
        // false without a chain.
        return DrawShapeNode.getCurrentFilled(handle);
    }

    public void enableSkinColorBlendBrushMode(boolean enable) {
        if (!isValid()) {
            return;
        }
        // Toggles skin color blend brush mode; cancelSkinColorBlendBrush ends it.
        SkinColorBlendNode.enableBrushMode(handle, enable);
    }

    public void fineTuneClear(boolean clearAll) {
        if (isValid()) {
            // clearAll is forwarded as is to FineTuneNode.clear.
            FineTuneNode.clear(handle, clearAll);
        }
    }

    public void finishRenderResult() {
        if (!isValid()) {
            return;
        }
        // Ends the prepare, render, finish sequence begun by prepareRenderResult.
        CollageEditor.finishRenderResult(handle);
    }

    public void flipCollageImage(int direction) {
        if (!isValid()) {
            return;
        }
        // direction is an int code forwarded as is.
        CollageEditor.flipImage(handle, direction);
    }

    public float getBGFrameCurrScale() {
        if (!isValid()) {
            // -1 without a chain.
            return -1.0f;
        }
        return LayerEditor.getBGFrameCurrScale(handle);
    }

    public float getBlurStrength() {
        if (!isValid()) {
            return 0.0f;
        }
        // 0.0 without a chain.
        return ImageSeg.getBlurStrength(handle);
    }

    public int getCollageBorderColor() {
        if (!isValid()) {
            return 0;
        }
        // Native channels are floats in 0..1; Color.argb with alpha 1.0 packs them, so (1.0, 0.5,
        // 0.0) becomes 0xFFFF8000.
        float[] borderColor = CollageEditor.getBorderColor(handle);
        // The float overload rounds each channel times 255, so 0.5 gives 128.
        return Color.argb(1.0f, borderColor[0], borderColor[1], borderColor[2]);
    }

    public float getCollageBorderWidth() {
        if (!isValid()) {
            return 0.0f;
        }
        // 0.0 without a chain.
        return CollageEditor.getBorderWidth(handle);
    }

    public RectF[] getCollageLayoutRects() {
        if (!isValid()) {
            return new RectF[0];
        }
        // An empty array without a chain.
        return CollageEditor.getRects(handle);
    }

    public int[] getCollageRatio() {
        if (!isValid()) {
            // {1, 1} without a chain, so a caller computing an aspect ratio never divides by zero.
            return new int[]{1, 1};
        }
        int[] ratioValues = new int[2];
        float[] ratio = CollageEditor.getRatio(handle);
        // Truncates each float, so 3.9 by 4.0 becomes 3 by 4.
        ratioValues[0] = (int) ratio[0];
        ratioValues[1] = (int) ratio[1];
        return ratioValues;
    }

    public Bitmap getCollageResultBitmap() {
        if (!isValid()) {
            return null;
        }
        // null without a chain.
        return CollageEditor.getResultBitmap(handle);
    }

    public int getCurrBrushPixelSize(int brushLevel) {
        if (isValid()) {
            // FineTuneNode brush size for the given level; 0 without a chain.
            return FineTuneNode.getCurrBrushPixelSize(handle, brushLevel);
        }
        return 0;
    }

    public int getCutoutBrushSize(int brushLevel) {
        if (!isValid()) {
            return 0;
        }
        // ImageSeg brush size for the given level; 0 without a chain.
        return ImageSeg.getBrushPixelSize(handle, brushLevel);
    }

    public int[] getDominantColor(int count) {
        if (!isValid()) {
            return null;
        }
        // null without a chain; count limits the colors asked for.
        return CollageEditor.getDominantColors(handle, count);
    }

    public DustImageParams getDustImageParam() {
        // A default object is returned when no chain exists; otherwise the foodie helper fills it.
        DustImageParams params = new DustImageParams();
        if (!isValid()) {
            return params;
        }
        foodieRenderChainWrapper.passDustParamsToJava(handle, params);
        return params;
    }

    @Nullable
    public PointF getFaceCenterOf(int faceIndex) {
        if (!isValid()) {
            return null;
        }
        PointF center = new PointF();
        // A new PointF filled by native code; null only when no chain exists.
        UniDistortionNode.getFaceCenter(handle, faceIndex, center);
        return center;
    }

    @Nullable
    public PointF getFaceRadiusOf(int faceIndex) {
        if (!isValid()) {
            return null;
        }
        PointF radius = new PointF();
        // Same pattern as getFaceCenterOf, filling a new PointF.
        UniDistortionNode.getFaceRadius(handle, faceIndex, radius);
        return radius;
    }

    public float[] getGlitterColor() {
        if (!isValid()) {
            return null;
        }
        // null without a chain.
        return SkinColorBlendNode.getGlitterColor(handle);
    }

    public float getGlitterDensity() {
        if (!isValid()) {
            return -1.0f;
        }
        // -1 without a chain.
        return SkinColorBlendNode.getGlitterDensity(handle);
    }

    public float getGlitterSize() {
        if (!isValid()) {
            return -1.0f;
        }
        // -1 without a chain.
        return SkinColorBlendNode.getGlitterSize(handle);
    }

    public float getGlitterStrength() {
        if (!isValid()) {
            return -1.0f;
        }
        // -1 without a chain.
        return SkinColorBlendNode.getGlitterStrength(handle);
    }

    public long getHandle() {
        // Returns the raw pointer without any check; 0 means no chain.
        return handle;
    }

    public byte[] getHslOriginalColors() {
        // Delegates to ImageHSLNode.getOriginalColors with this wrapper.
        return ImageHSLNode.getOriginalColors(this);
    }

    public String getImageSegOutlineInfo() {
        if (!isValid()) {
            return "";
        }
        // Empty string without a chain.
        return ImageSeg.getOutlineInfo(handle);
    }

    public boolean getImageSegVipStatus() {
        if (!isValid()) {
            return false;
        }
        // false without a chain.
        return ImageSeg.getVipStatus(handle);
    }

    public Bitmap getLayerBackgroundBitmap() {
        if (!isValid()) {
            return null;
        }
        // null without a chain.
        return LayerEditor.getBackgroundBitmap(handle);
    }

    public String getLayerItemExtraData(String OID) {
        if (!isValid()) {
            return "";
        }
        // Empty string without a chain.
        return LayerEditor.getLayerItemExtraData(handle, OID);
    }

    public float[] getMinimapSize() {
        if (isValid()) {
            // Forwards the array from native code.
            return FineTuneNode.getMinimapSize(handle);
        }
        // An empty array without a chain, unlike getClonePos, so check the length before reading
        // index 0.
        return new float[0];
    }

    public int getMinimapTextureHandle() {
        if (isValid()) {
            // 0 without a chain.
            return FineTuneNode.getMinimapTextureHandle(handle);
        }
        return 0;
    }

    public int getNumStickerObjects() {
        if (!isValid()) {
            return 0;
        }
        // 0 without a chain.
        return ImageSeg.getNumStickerObjects(handle);
    }

    public OutfocusParams getOutfocusParams() {
        // A default object when no chain exists; otherwise filled by the foodie helper.
        OutfocusParams params = new OutfocusParams();
        if (!isValid()) {
            return params;
        }
        foodieRenderChainWrapper.passOutfocusParamsToJava(handle, params);
        return params;
    }

    public int getPaintCurrentEditType() {
        if (!isValid()) {
            return 0;
        }
        // 0 without a chain.
        return PaintNode.getCurrentEditType(handle);
    }

    public float getPaintCurrentMaskStrength() {
        if (!isValid()) {
            return 0.0f;
        }
        // 0.0 without a chain.
        return PaintNode.getCurrentMaskStrength(handle);
    }

    public float getPaintMaskStrength(int editType) {
        if (!isValid()) {
            return 0.0f;
        }
        // Per-edit-type strength, 0.0 without a chain.
        return PaintNode.getMaskStrength(handle, editType);
    }

    public float[] getPatchAreaOffset() {
        if (!isValid()) {
            return null;
        }
        // null without a chain.
        return PatchNode.getAreaOffset(handle);
    }

    public float[] getPatchArrowPos() {
        if (!isValid()) {
            return null;
        }
        // null without a chain.
        return PatchNode.getArrowPos(handle);
    }

    public float[] getPatchContour() {
        if (!isValid()) {
            return null;
        }
        // null without a chain.
        return PatchNode.getContour(handle);
    }

    public boolean getPatchFlip() {
        if (!isValid()) {
            return false;
        }
        // false without a chain.
        return PatchNode.getFlip(handle);
    }

    public float getPatchScale() {
        if (!isValid()) {
            return 0.0f;
        }
        // 0.0 without a chain.
        return PatchNode.getPatchScale(handle);
    }

    @Nullable
    public PostEditTouchDistortionNode.Param getPostEditTouchDistortionParam() {
        // Returns the node's own Param object, not a copy, so changing it changes what the node
        // holds; null when there is no node.
        PostEditTouchDistortionNode touchDistortionNode = this.touchDistortionNode;
        if (touchDistortionNode != null) {
            return touchDistortionNode.param;
        }
        return null;
    }

    public Vector3 getPreviewTransform() {
        if (!isValid()) {
            // Returns the shared Vector3.ZERO instance when no chain exists, so callers must not
            // modify the result.
            return Vector3.ZERO;
        }
        // A new vector filled by native code for the built case.
        Vector3 vector = new Vector3();
        LayerEditor.getPreviewTransform(handle, vector);
        return vector;
    }

    public Bitmap getProportionResultBitmap() {
        if (!isValid()) {
            return null;
        }
        // null without a chain.
        return ProportionDistortionNode.getResultBitmap(handle);
    }
    /**
     * One instance reused by every getSelectedLayerInfo call, so a caller holding an earlier
     * result sees it overwritten.
     */
    private SelectedLayerInfo selectedLayerInfo = new SelectedLayerInfo();

    /**
     * Patch tool natives keyed by the chain pointer; done takes a flag saying whether the patch is
     * applied.
     */
    public static class PatchNode {
        protected static native void done(long handle, boolean patchDone);
        protected static native float[] getAreaOffset(long handle);
        protected static native float[] getArrowPos(long handle);
        protected static native float[] getContour(long handle);
        protected static native boolean getFlip(long handle);
        protected static native float getPatchScale(long handle);
        protected static native boolean isPatchDrawn(long handle);
        protected static native boolean isRedoable(long handle);
        protected static native boolean isUndoable(long handle);
        protected static native void redo(long handle);
        protected static native void setBlurStrength(long handle, float newStrength);
        protected static native void setBrushScale(long handle, float ratio);
        protected static native void setFlip(long handle, boolean flip);
        protected static native void setPatchScale(long handle, float scale);
        protected static native void undo(long handle);
    }
    
    /**
     * kuruValue runs 0 to 6 in declaration order and is what the brush type and usage count
     * natives receive.
     */
    public enum CustomMaskBrushType {
        BRUSH(0),
        ERASER(1),
        RESET(2),
        INVERT(3),
        BLUR_CHANGED(4),
        AUTO(5),
        CUTOUT(6);
        
        public final int kuruValue;

        CustomMaskBrushType(int kuruValue) {
            this.kuruValue = kuruValue;
        }
    }

    // getter ===========================================================================================================

    public int getRedoPostEditPaintEditType() {
        // 0 without a chain.
        if (!isValid()) { return 0; }

        return PaintNode.getRedoEditType(handle);
    }

    public int getRedoPostEditRetouchEditType() {
        if (!isValid()) { return 0; }

        // 0 without a chain.
        return RetouchNode.getRedoEditType(handle);
    }

    public long getRenderChainMakeupHandle() {
        // The makeup node pointer is read from native code each time; without a chain the result
        // is 0, which the makeup methods reject.
        if (isValid(handle)) {
            return getMakeupHandle(handle);
        }

        return 0;
    }

    public int getRetouchCurrentEditType() {
        if (!isValid()) { return 0; }

        // 0 without a chain.
        return RetouchNode.getCurrentEditType(handle);
    }

    public float getRetouchCurrentMaskStrength() {
        if (!isValid()) { return 0.0f; }

        // 0.0 without a chain.
        return RetouchNode.getCurrentMaskStrength(handle);
    }

    public float getRetouchMaskStrength(int editType) {
        if (!isValid()) { return 0.0f; }

        // 0.0 without a chain.
        return RetouchNode.getMaskStrength(handle, editType);
    }

    public Bitmap getSegResultImage() {
        if (!isValid()) { return null; }

        // null without a chain.
        return ImageSeg.getSegResultImage(handle);
    }

    public SelectedLayerInfo getSelectedLayerInfo() {
        if (!isValid()) {
            // Without a chain the shared instance is reset to NONE with an empty oid.
            selectedLayerInfo.setLayerTypeKuruValue(LayerType.NONE.kuruValue);
            selectedLayerInfo.setOid("");
        } else {
            // Native code fills the shared instance in place.
            LayerEditor.getSelectedLayerInfo(handle, selectedLayerInfo);
        }
        return selectedLayerInfo;
    }

    public LayerItemStyleInfo getSelectedLayerItemStyleInfo() {
        LayerItemStyleInfo layerItemStyleInfo = new LayerItemStyleInfo();

        if (!isValid()) { return layerItemStyleInfo; }

        // Refreshes the shared selection first, so the style info below describes the item
        // selected now.
        SelectedLayerInfo selectedLayerInfo = getSelectedLayerInfo();
        layerItemStyleInfo.setOid(selectedLayerInfo.getOid());
        layerItemStyleInfo.setLayerType(selectedLayerInfo.getLayerType());

        // Native code fills the rest after oid and type are set.
        LayerEditor.getSelectedLayerItemStyleInfo(handle, layerItemStyleInfo);

        return layerItemStyleInfo;
    }

    public boolean getSelectiveAdjustVisible() {
        if (!isValid()) { return false; }

        // false without a chain.
        return LayerEditor.getSelectiveAdjustVisible(handle);
    }

    public void getShadowParam(LayerEditor.ShadowParam param) {
        if (!isValid()) { return; }

        // Native code fills param; without a chain it keeps its previous values.
        LayerEditor.getShadowParam(handle, param);
    }

    public int getShapeType() {
        if (!isValid()) { return -1; }

        // -1 without a chain.
        return ImageSeg.getShapeType(handle);
    }

    public float[] getSkinColorBlendColor() {
        if (!isValid()) { return null; }

        // null without a chain.
        return SkinColorBlendNode.getColor(handle);
    }

    public float getSkinColorBlendColorStrength() {
        if (!isValid()) { return -1; }

        // -1 without a chain.
        return SkinColorBlendNode.getColorStrength(handle);
    }

    public int getSkinColorBlendCurrBrushPixelSize(int screenWidth) {
        if (!isValid()) { return 0; }

        // screenWidth is passed as the native texture size; 0 without a chain.
        return SkinColorBlendNode.getCurrBrushPixelSize(handle, screenWidth);
    }

    public float getSkinColorBlendGlowStrength() {
        if (!isValid()) { return -1; }

        // -1 without a chain.
        return SkinColorBlendNode.getGlowStrength(handle);
    }

    public float getSkinColorBlendTempStrength() {
        if (!isValid()) { return -1; }

        // -1 without a chain.
        return SkinColorBlendNode.getTempStrength(handle);
    }

    public float getSkinColorBlendToneStrength() {
        if (!isValid()) { return -1; }

        // -1 without a chain.
        return SkinColorBlendNode.getToneStrength(handle);
    }

    public int getSkinColorBlendType() {
        if (!isValid()) { return -1; }

        // -1 without a chain.
        return SkinColorBlendNode.getBlendType(handle);
    }

    public float getSkinCoolWarmStrength() {
        if (!isValid()) { return 0.0f; }

        // 0.0 without a chain.
        return RetouchNode.getSkinCoolWarmStrength(handle);
    }

    public float getSkinToneStrength() {
        if (!isValid()) { return 0.0f; }

        // 0.0 without a chain.
        return RetouchNode.getSkinToneStrength(handle);
    }

    public Bitmap getSmartAIResultImage(Bitmap bitmap) {
        if (!isValid()) { return null; }

        // null without a chain; bitmap is the original the result is built from.
        return ImageSeg.getSmartAIResultImage(handle, bitmap);
    }

    public RectF getSpotRectSelective() {
        // A zero RectF is the no-chain fallback.
        RectF rect = new RectF();
        if (!isValid()) { return rect; }

        // The native call receives rect and its returned RectF replaces the local one.
        rect = SelectiveAdjust.getSpotRect(handle, rect);
        return rect;
    }

    public int getSpotType() {
        return SelectiveAdjust.getSpotType(handle);
    }

    public int getStickerTypeMaskBrushUsageCount(CustomMaskBrushType customMaskBrushType, boolean isEraser) {
        if (!isValid()) { return 0; }

        // Sends the brush type's kuruValue with the flag; 0 without a chain.
        return LayerEraserNode.getStickerTypeMaskBrushUsageCount(handle, customMaskBrushType.kuruValue, isEraser);
    }

    public float getStretchP1() {
        if (!isValid()) { return 0.0f; }

        // 0.0 without a chain.
        return StretchNode.getP1(handle);
    }

    public float getStretchP2() {
        if (!isValid()) { return 0.0f; }

        // 0.0 without a chain.
        return StretchNode.getP2(handle);
    }

    public float getStretchP3() {
        if (!isValid()) { return 0.0f; }

        // 0.0 without a chain.
        return StretchNode.getP3(handle);
    }

    public float getStretchRatio() {
        if (!isValid()) { return 0.0f; }

        // 0.0 without a chain.
        return StretchNode.getRatio(handle);
    }

    public Bitmap getStretchResult() {
        if (!isValid()) { return null; }

        // null without a chain.
        return StretchNode.getResultBitmap(handle);
    }

    public float getStretchSliderMinPosition() {
        if (!isValid()) { return 0.0f; }

        // 0.0 without a chain.
        return StretchNode.getSliderMinPosition(handle);
    }

    public void getStrokeParam(LayerEditor.StrokeParam strokeParam) {
        if (!isValid()) { return; }

        // Native code fills strokeParam in place.
        LayerEditor.getStrokeParam(handle, strokeParam);
    }

    public int getUndoPostEditPaintEditType() {
        if (!isValid()) { return 0; }

        // 0 without a chain.
        return PaintNode.getUndoEditType(handle);
    }

    public int getUndoPostEditRetouchEditType() {
        if (!isValid()) { return 0; }

        // 0 without a chain.
        return RetouchNode.getUndoEditType(handle);
    }

    public int getUniqueIdByRectVideoDistortion(RectF rectF) {
        if (!isValid()) {
            return -1;
        }

        // Sends left, top, width and height with no chain pointer: RectF(10, 20, 110, 220) goes as
        // 10, 20, 100, 200.
        return UniDistortionNode.getUniqueIdByRect(rectF.left, rectF.top, rectF.width(), rectF.height());
    }

    public int getUniqueIdByTrackIdVideoDistortion(int trackId) {
        if (!isValid()) {
            return -1;
        }

        // Like the rect lookup, this uses only the track id and no chain pointer.
        return UniDistortionNode.getUniqueIdByTrackId(trackId);
    }

    public ImageCurveParam getUpdatedCurveParam() {
        // The try block covers both the native read and the Gson parse.
        try {
            String curvesJson = LayerEditor.getCurrentCurvesJsonStr(handle);

            // An empty or missing string resets to the default two-point curves.
            if (StringUtils.isEmpty(curvesJson)) {
                curveParam = new ImageCurveParam();
            } else {
                // Gson builds the object through its no-argument constructor, so a key missing
                // from the JSON keeps its default curve.
                curveParam = (new Gson()).fromJson(curvesJson, ImageCurveParam.class);
            }
        } catch (Throwable e) {
            // Any parse failure resets the cache to default curves.
            curveParam = new ImageCurveParam();
        }

        // A clone, so callers cannot change curveParam through the result; nothing is published
        // here.
        return curveParam.clone();
    }

    public ImageHSLNode.Param getUpdatedHslParam() {
        // Hands hslParam to native code, then clones it; nothing is published.
        updateHslParam(handle, hslParam);
        return hslParam.clone();
    }

    public ImageDetailChangedWrapper getUpdatedImageDetail() {
        // Hands detailParam to native code, then wraps a clone with no command attached; nothing
        // is published.
        updateImageDetailParam(handle, detailParam);
        ImageDetailParam newParam = detailParam.clone();
        return new ImageDetailChangedWrapper(newParam);
    }

    public int getUsedProportionDistortions() {
        if (!isValid()) { return 0; }
        // 0 without a chain.
        return ProportionDistortionNode.getUsedDistortions(handle);
    }

    public boolean hasAutoAdjustCommand() {
        if (!isValid()) { return false; }

        // false without a chain.
        return AutoAdjust.hasAutoAdjustCommand(handle);
    }

    public boolean hasDimmedResources() {
        if (!isValid()) { return false; }

        // false without a chain.
        return LayerEditor.hasDimmedResources(handle);
    }

    public boolean hasSpotSelective() {
        if (!isValid()) { return false; }

        // false without a chain.
        return SelectiveAdjust.hasSpot(handle);
    }

    public boolean hasWatermarkLayer() {
        if (!isValid()) { return false; }

        // false without a chain.
        return LayerEditor.hasWatermarkLayer(handle);
    }

    // function ===================================================================================================

    public void hideAllGizmos(boolean hide) {
        if (!isValid()) { return; }

        // Hides or shows every gizmo in the layer editor at once.
        LayerEditor.hideAllGizmos(handle, hide);
    }

    public void hideGizmosSelective(boolean hide) {
        if (!isValid()) { return; }

        // Selective adjust gizmos only; hideAllGizmos covers the layer editor.
        SelectiveAdjust.hideGizmos(handle, hide);
    }

    public void invertMask() {
        if (!isValid()) { return; }

        // Inverts the segmentation mask in place on the native side.
        ImageSeg.invertMask(handle);
    }

    public boolean isBGSeparationInpaintRedoable() {
        if (! isValid()) { return false; }

        // Inpaint history of the separation node, separate from its main history.
        return BGSeparationNode.isInpaintRedoable(handle);
    }

    public boolean isBGSeparationInpaintUndoable() {
        if (! isValid()) { return false; }

        // Inpaint history check, false without a chain.
        return BGSeparationNode.isInpaintUndoable(handle);
    }

    public boolean isBGSeparationRedoable() {
        if (! isValid()) { return false; }

        // Main separation history, false without a chain.
        return BGSeparationNode.isRedoable(handle);
    }

    public boolean isBGSeparationSubjectSelected() {
        if (! isValid()) { return false; }

        // false without a chain; setBGSeparationSubjectSelected is the setter.
        return BGSeparationNode.isSubjectSelected(handle);
    }

    public boolean isBGSeparationUndoable() {
        if (! isValid()) { return false; }

        // Main separation history, false without a chain.
        return BGSeparationNode.isUndoable(handle);
    }

    public boolean isBackgroundMoved() {
        if (!isValid()) { return false; }

        // false without a chain.
        return LayerEditor.isBackgroundMoved(handle);
    }

    public boolean isBackgroundSeparated() {
        if (!isValid()) { return false; }

        // false without a chain.
        return LayerEditor.isBackgroundSeparated(handle);
    }

    public boolean isCloneRedoable() {
        if (!isValid()) { return false; }

        // false without a chain.
        return CloneNode.isRedoable(handle);
    }

    public boolean isCloneUndoable() {
        if (!isValid()) { return false; }

        // false without a chain.
        return CloneNode.isUndoable(handle);
    }

    public boolean isCurrStickerStyleAutoAdjust() {
        if (!isValid()) { return false; }

        // false without a chain.
        return LayerEditor.isCurrStickerStyleAutoAdjust(handle);
    }

    public boolean isDimmedResource(String uniqueID) {
        if (!isValid()) { return false; }

        // uniqueID is forwarded as the resource key.
        return LayerEditor.isDimmedResource(handle, uniqueID);
    }

    public boolean isDrawShapeRedoable() {
        if (!isValid()) { return false; }

        // false without a chain.
        return DrawShapeNode.isRedoable(handle);
    }

    public boolean isDrawShapeSelected() {
        if (!isValid()) { return false; }

        // false without a chain.
        return DrawShapeNode.isShapeSelected(handle);
    }

    public boolean isDrawShapeUndoable() {
        if (!isValid()) { return false; }

        // false without a chain.
        return DrawShapeNode.isUndoable(handle);
    }

    public boolean isEnabledFill(String oid) {
        if (!isValid()) {
            return false;
        }

        // Per-oid fill flag; false without a chain.
        return LayerEditor.isEnabledFill(handle, oid);
    }

    public boolean isEnabledShadow(String oid) {
        if (!isValid()) {
            return false;
        }

        // Per-oid shadow flag.
        return LayerEditor.isEnabledShadow(handle, oid);
    }

    public boolean isEnabledStroke(String oid) {
        if (!isValid()) {
            return false;
        }

        // Per-oid stroke flag.
        return LayerEditor.isEnabledStroke(handle, oid);
    }

    public boolean isEraserRedoable(boolean isEraser) {
        if (!isValid()) { return false; }

        // isEraser selects which eraser history native code checks.
        return LayerEraserNode.isRedoable(handle, isEraser);
    }

    public boolean isEraserUndoable(boolean isEraser) {
        if (!isValid()) { return false; }

        // isEraser selects which eraser history native code checks.
        return LayerEraserNode.isUndoable(handle, isEraser);
    }

    public boolean isImageSegMaskExists() {
        if (!isValid()) { return false; }

        // false without a chain.
        return ImageSeg.isMaskExists(handle);
    }

    public boolean isLandmarkSelected(float x, float y) {
        if (! isValid()) { return false; }

        // x and y are forwarded unchanged for the hit test.
        return FineTuneNode.isLandmarkSelected(handle, x, y);
    }

    public boolean isLastCommandAutoAdjust() {
        if (!isValid()) { return false; }

        // false without a chain.
        return AutoAdjust.isLastCommandAutoAdjust(handle);
    }

    public boolean isLayerBehindSeparatedSubject(String oid) {
        if (!isValid()) { return false; }

        // false without a chain.
        return LayerEditor.isLayerBehindSeparatedSubject(handle, oid);
    }

    public boolean isLayerItemEdited() {
        if (!isValid()) { return false; }

        // false without a chain.
        return LayerEditor.isStampEdited(handle);
    }

    public boolean isLayerLock(String oid) {
        if (!isValid()) { return false; }

        // false without a chain.
        return LayerEditor.isLayerLock(handle, oid);
    }

    public boolean isMaxStamp() {
        if (!isValid()) {
            // true without a chain, so callers treat an unbuilt chain as full and do not add
            // items.
            return true;
        }

        return LayerEditor.isMaxStamp(handle);
    }

    public Boolean isModifiedPostEditPaint(int repaintEditType) {
        // Returns a boxed Boolean; the false fallback is autoboxed.
        if (!isValid()) { return false; }

        return PaintNode.isModified(handle, repaintEditType);
    }

    public Boolean isModifiedPostEditRetouch(int repaintEditType) {
        // Boxed like the paint variant.
        if (!isValid()) { return false; }

        return RetouchNode.isModified(handle, repaintEditType);
    }

    public boolean isNalbiImageSegBrushRedoable() {
        if (!isValid()) { return false; }

        return ImageSeg.isBrushRedoable(handle);
    }

    public boolean isNalbiImageSegBrushUndoable() {
        if (!isValid()) { return false; }

        return ImageSeg.isBrushUndoable(handle);
    }

    public boolean isPatchDrawn() {
        if (!isValid()) { return false; }

        return PatchNode.isPatchDrawn(handle);
    }

    public boolean isProportionVipStatus() {
        if (!isValid()) { return false; }

        return ProportionDistortionNode.isVipStatus(handle);
    }

    /**
     * The unqualified undo family here, isUndoable, isRedoable, undo and redo, targets
     * FineTuneNode only.
     */
    public boolean isRedoable() {
        if (isValid()) {
            return FineTuneNode.isRedoable(handle);
        } else {
            return false;
        }
    }

    public boolean isRedoableAIHairBrushMask() {
        if (!isValid()) { return false; }

        // false without a chain.
        return AIHairBrushMaskNode.isRedoable(handle);
    }

    public boolean isRedoableFirm() {
        if (!isValid()) { return false; }

        // false without a chain.
        return Firm.isRedoable(handle);
    }

    public boolean isRedoableHairMaskBrush() {
        if (!isValid()) { return false; }

        // false without a chain.
        return HairMaskBrushNode.isRedoable(handle);
    }

    public boolean isRedoableInpaint() {
        if (!isValid()) { return false; }

        // false without a chain.
        return Inpaint.isRedoable(handle);
    }

    public boolean isRedoablePatch() {
        if (!isValid()) { return false; }

        // false without a chain.
        return PatchNode.isRedoable(handle);
    }

    public boolean isRedoablePostEditPaint() {
        if (!isValid()) { return false; }

        // false without a chain.
        return PaintNode.isRedoable(handle);
    }

    public boolean isRedoablePostEditRetouch() {
        if (!isValid()) { return false; }

        // false without a chain.
        return RetouchNode.isRedoable(handle);
    }

    public boolean isRedoableProportion() {
        if (!isValid()) { return false; }

        // false without a chain.
        return ProportionDistortionNode.isRedoable(handle);
    }

    public boolean isRedoableSkinColorBlend() {
        if (!isValid()) { return false; }

        // Whole-step history of skin color blend, not the brush history.
        return SkinColorBlendNode.isRedoable(handle);
    }

    public boolean isRedoableSkinColorBlendBrush() {
        if (!isValid()) { return false; }

        // Brush history of skin color blend.
        return SkinColorBlendNode.isRedoableBrush(handle);
    }

    public boolean isRedoableStretch() {
        if (!isValid()) { return false; }

        // false without a chain.
        return StretchNode.isRedoable(handle);
    }

    public boolean isRedoableStyle() {
        if (!isValid()) { return false; }

        // false without a chain.
        return LayerEditor.isRedoableStickerStyle(handle);
    }

    public boolean isRedoableVideoFaceDistortion() {
        if (!isValid()) { return false; }

        // false without a chain.
        return UniDistortionNode.isRedoableFor(handle);
    }

    public boolean isSkinCoolWarmEdited() {
        if (!isValid()) { return false; }

        // false without a chain.
        return RetouchNode.isSkinCoolWarmEdited(handle);
    }

    public boolean isSkinToneDownUpEdited() {
        if (!isValid()) { return false; }

        // false without a chain.
        return RetouchNode.isSkinToneDownUpEdited(handle);
    }

    public boolean isSmartAIPushable() {
        if (!isValid()) { return false; }

        // false without a chain.
        return Inpaint.isSmartAIPushable(handle);
    }

    public boolean isSmartAIUsed() {
        if (!isValid()) { return false; }

        // false without a chain.
        return Inpaint.isSmartAIUsed(handle);
    }

    public boolean isSourcePhotoCutout() {
        if (!isValid()) { return false; }

        // false without a chain.
        return LayerEditor.isSourcePhotoCutout(handle);
    }

    public boolean isSpotColorRedoable() {
        if (!isValid()) { return false; }

        // false without a chain.
        return SpotColorNode.isRedoable(handle);
    }

    public boolean isSpotColorUndoable() {
        if (!isValid()) { return false; }

        // false without a chain.
        return SpotColorNode.isUndoable(handle);
    }

    public boolean isStampFilled() {
        if (!isValid()) {
            return false;
        }

        // false without a chain.
        return LayerEditor.isStampFilled(handle);
    }

    public void isTextAddMode(boolean textAddMode) {
        if (!isValid()) { return; }

        // Despite the name this sets a mode and returns nothing.
        LayerEditor.isTextAddMode(handle, textAddMode);
    }

    public boolean isTfInpaintUsed() {
        if (!isValid()) { return false; }

        // false without a chain.
        return Inpaint.isTfInpaintUsed(handle);
    }

    public boolean isTouchUpValidVideoFaceDistortion() {
        if (!isValid()) { return false; }

        // false without a chain.
        return UniDistortionNode.isLastTouchUpValidFor(handle);
    }

    public boolean isUndoable() {
        if (isValid()) {
            // FineTuneNode undo check, the counterpart of isRedoable.
            return FineTuneNode.isUndoable(handle);
        } else {
            return false;
        }
    }

    public boolean isUndoableAIHairBrushMask() {
        if (!isValid()) { return false; }

        // false without a chain.
        return AIHairBrushMaskNode.isUndoable(handle);
    }

    public boolean isUndoableFirm() {
        if (!isValid()) { return false; }

        // false without a chain.
        return Firm.isUndoable(handle);
    }

    /**
     * Static helpers that take a wrapper, check isValid() and read its pointer through handleOf.
     */
    public static class SkinLutNode {
        /**
         * The two-path form goes to the native setSkinLutPath; the one-path form goes to
         * setOnlySkinLutPath.
         */
        public static void setSkinLutPath(KuruRenderChainWrapper wrapper, String lutPath, String secondLutPath) {
            if (!wrapper.isValid()) {
                return;
            }
            setSkinLutPath(KuruRenderChainWrapper.handleOf(wrapper), lutPath, secondLutPath);
        }

        public static void setSkinLutPath(@NonNull KuruRenderChainWrapper wrapper, String lutPath) {
            if (!wrapper.isValid()) {
                return;
            }
            // Passes only the first path, through a different native entry.
            setOnlySkinLutPath(KuruRenderChainWrapper.handleOf(wrapper), lutPath);
        }

        /**
         * Public native with no wrapper check; the instance method pushSkinLutStrengthStep checks
         * first.
         */
        public static native void pushSkinLutStrengthStep(long handle);

        /**
         * Public native; setCustomSkinLutPath on the wrapper checks validity before calling it.
         */
        public static native void setCustomSkinLutPath(long handle, String lutPath);

        protected static native void setOnlySkinLutPath(long handle, String lutPath);

        protected static native void setSkinLutPath(long handle, String lutPath, String secondLutPath);
    }

    /**
     * Hair mask brush natives keyed by the chain pointer, with their own undo and redo.
     */
    public static class HairMaskBrushNode {
        protected static native boolean isRedoable(long handle);

        protected static native boolean isUndoable(long handle);

        protected static native void redo(long handle);

        protected static native void reset(long handle);

        protected static native void setBrushScale(long handle, float scale);

        protected static native void setEraserMode(long handle, boolean isEraser);

        protected static native void undo(long handle);
    }

    public boolean isUndoableHairMaskBrush() {
        if (!isValid()) {
            return false;
        }
        // false without a chain.
        return HairMaskBrushNode.isUndoable(handle);
    }

    public boolean isUndoableInpaint() {
        if (!isValid()) {
            return false;
        }
        // false without a chain.
        return Inpaint.isUndoable(handle);
    }

    public boolean isUndoablePatch() {
        if (!isValid()) {
            return false;
        }
        // false without a chain.
        return PatchNode.isUndoable(handle);
    }

    public boolean isUndoablePostEditPaint() {
        if (!isValid()) {
            return false;
        }
        // false without a chain.
        return PaintNode.isUndoable(handle);
    }

    public boolean isUndoablePostEditRetouch() {
        if (!isValid()) {
            return false;
        }
        // false without a chain.
        return RetouchNode.isUndoable(handle);
    }

    public boolean isUndoableProportion() {
        if (!isValid()) {
            return false;
        }
        // false without a chain.
        return ProportionDistortionNode.isUndoable(handle);
    }

    public boolean isUndoableSkinColorBlend() {
        if (!isValid()) {
            return false;
        }
        // Whole-step history, not the brush history.
        return SkinColorBlendNode.isUndoable(handle);
    }

    public boolean isUndoableSkinColorBlendBrush() {
        if (!isValid()) {
            return false;
        }
        // Brush history of skin color blend.
        return SkinColorBlendNode.isUndoableBrush(handle);
    }

    public boolean isUndoableStretch() {
        if (!isValid()) {
            return false;
        }
        // false without a chain.
        return StretchNode.isUndoable(handle);
    }

    public boolean isUndoableStyle() {
        if (!isValid()) {
            return false;
        }
        // false without a chain.
        return LayerEditor.isUndoableStickerStyle(handle);
    }

    public boolean isUndoableVideoFaceDistortion() {
        if (!isValid()) {
            return false;
        }
        // false without a chain.
        return UniDistortionNode.isUndoableFor(handle);
    }

    public boolean isUsedEraserMode() {
        if (isValid()) {
            // FineTuneNode state, false without a chain.
            return FineTuneNode.isUsedEraserMode(handle);
        }
        return false;
    }

    public boolean isUsedPointMoving() {
        if (isValid()) {
            // FineTuneNode state, false without a chain.
            return FineTuneNode.isUsedPointMoving(handle);
        }
        return false;
    }

    public boolean layerEditorHasCutoutBackgorund() {
        if (!isValid()) {
            return false;
        }
        // false without a chain.
        return LayerEditor.hasCutoutBackground(handle);
    }

    public void layerEditorSnapshotPush(String layerId, CommandPushDetailType type, String undoExtra) {
        if (!isValid()) {
            return;
        }
        // Sends the detail type's getArg() value, not its kuruValue.
        LayerEditor.snapshotPush(handle, layerId, type.getArg(), undoExtra);
    }

    public void loadInpaintModel() {
        if (!isValid()) {
            return;
        }
        // Asks native code to load the inpaint model.
        Inpaint.loadInpaintModel(handle);
    }

    public void loadLayerEditor(@NotNull String filePath, @NotNull LayerType type, String baseName, boolean isEffectMode) {
        if (!isValid()) {
            return;
        }
        // The type's kuruValue goes before the path and name.
        LayerEditor.load(handle, type.kuruValue, filePath, baseName, isEffectMode);
    }

    public void loadWithStaticImage(@NotNull String imagePath, @NotNull String modelPath, @NotNull String modelParams) {
        if (!isValid()) {
            return;
        }
        // The three strings are forwarded in the given order.
        LayerEditor.loadWithStaticImage(handle, imagePath, modelPath, modelParams);
    }

    public boolean makeDrawShapeStamp(int id, String filePath, String stampFilePath) {
        if (!isValid()) {
            return false;
        }
        // false without a chain; the three arguments are forwarded positionally.
        return DrawShapeNode.makeStamp(handle, id, filePath, stampFilePath);
    }

    public void mergeLayer(String layerId) {
        if (!isValid()) {
            return;
        }
        // Merges the layer with the given id.
        LayerEditor.mergeLayer(handle, layerId);
    }

    public boolean moveLayerToBehindSubject(String layerId, boolean flag, Bitmap bitmap, String contourPoints, String moveRect) {
        if (!isValid()) {
            return false;
        }
        // false without a chain; the bitmap and the two strings are forwarded as given.
        return LayerEditor.moveLayerToBehindSubject(handle, layerId, flag, bitmap, contourPoints, moveRect);
    }

    public void patchDone(boolean apply) {
        if (!isValid()) {
            return;
        }
        // apply is passed as the flag of PatchNode.done.
        PatchNode.done(handle, apply);
    }

    public void prepareRenderResult() {
        if (!isValid()) {
            return;
        }
        // Starts the prepare, render, finish sequence for the collage result.
        CollageEditor.prepareRenderResult(handle);
    }

    public int processNalbiImageSegmentation(Bitmap bitmap, boolean isUsingCache) {
        if (!isValid()) {
            return 0;
        }
        // 0 without a chain; the flag is forwarded unchanged.
        return ImageSeg.processSegmentation(handle, bitmap, isUsingCache);
    }

    public int processSegmentation(String imagePath) {
        if (!isValid()) {
            return 0;
        }
        // 0 without a chain; the image path goes to the collage cut segmentation.
        return ImageSeg.processSegmentationCollageCut(handle, imagePath);
    }

    public void pushBlurStrength() {
        if (!isValid()) {
            return;
        }
        // Pushes the current blur strength as a command.
        ImageSeg.pushBlurStrengthCommand(handle);
    }

    public void pushBrushBlurStrength(boolean isRefImage) {
        if (!isValid()) {
            return;
        }
        // isRefImage selects which brush history gets the push.
        LayerEraserNode.pushStickerTypeMaskBrushBlurStrength(handle, isRefImage);
    }

    public void pushDrawShapeThicknessCommand() {
        // Alias that pushes the generic shape value command.
        pushDrawShapeValueCommand();
    }

    public void pushDrawShapeValueCommand() {
        if (!isValid()) {
            return;
        }
        // Pushes the current shape values as one command.
        DrawShapeNode.pushValueCommand(handle);
    }

    public void pushPaintMaskStrengthStep() {
        if (!isValid()) {
            return;
        }
        // Pushes one paint mask strength step.
        PaintNode.pushMaskStrengthStep(handle);
    }

    public void pushRetouchMaskStrengthStep() {
        if (!isValid()) {
            return;
        }
        // Pushes one retouch mask strength step.
        RetouchNode.pushMaskStrengthStep(handle);
    }

    public void pushSkinColorBlend() {
        if (!isValid()) {
            return;
        }
        // Pushes the current skin color blend state.
        SkinColorBlendNode.push(handle);
    }

    public void pushSkinLutStrengthStep() {
        if (!isValid()) {
            return;
        }
        // Calls the public native of SkinLutNode after the wrapper's own check.
        SkinLutNode.pushSkinLutStrengthStep(handle);
    }

    public void pushStickerStyle(int styleId) {
        if (!isValid()) {
            return;
        }
        // styleId is forwarded as the style to push.
        LayerEditor.pushStickerStyle(handle, styleId);
    }

    public void randomizeCollage() {
        if (!isValid()) {
            return;
        }
        // Shuffles the collage layout.
        LayerEditor.randomizeCollages(handle);
    }

    public void randomizeCollagesImageOrder() {
        if (!isValid()) {
            return;
        }
        // Shuffles only the order of collage images.
        LayerEditor.randomizeCollagesImageOrder(handle);
    }

    public void redo() {
        if (isValid()) {
            // FineTuneNode redo.
            FineTuneNode.redo(handle);
        }
    }

    public void redoAIHairBrushMask() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        AIHairBrushMaskNode.redo(handle);
    }

    public void redoBGSeparation() {
        if (!isValid()) {
            return;
        }
        // Main separation history.
        BGSeparationNode.redo(handle);
    }

    public void redoBGSeparationInpaint() {
        if (!isValid()) {
            return;
        }
        // Inpaint history of the separation node.
        BGSeparationNode.redoInpaint(handle);
    }

    public void redoClone() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        CloneNode.redo(handle);
    }

    public void redoDrawShape() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        DrawShapeNode.redo(handle);
    }

    public void redoEraser(boolean isAIThin) {
        if (!isValid()) {
            return;
        }
        // isAIThin selects which eraser history is redone.
        LayerEraserNode.redo(handle, isAIThin);
    }

    public void redoFirm() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        Firm.redo(handle);
    }

    public void redoHairMaskBrush() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        HairMaskBrushNode.redo(handle);
    }

    public void redoInpaint() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        Inpaint.redo(handle);
    }

    public void redoNalbiImageSegBrush() {
        if (!isValid()) {
            return;
        }
        // Brush history of the segmentation node.
        ImageSeg.redoBrush(handle);
    }

    public void redoPatch() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        PatchNode.redo(handle);
    }

    public void redoPostEditPaint() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        PaintNode.redo(handle);
    }

    public void redoPostEditRetouch() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        RetouchNode.redo(handle);
    }

    public void redoProportion() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        ProportionDistortionNode.redo(handle);
    }

    public void redoSkinColorBlend() {
        if (!isValid()) {
            return;
        }
        // Whole-step history.
        SkinColorBlendNode.redo(handle);
    }

    public void redoSkinColorBlendBrush() {
        if (!isValid()) {
            return;
        }
        // Brush history.
        SkinColorBlendNode.redoBrush(handle);
    }

    public void redoSpotColor() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        SpotColorNode.redo(handle);
    }

    public void redoStretch() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        StretchNode.redo(handle);
    }

    public boolean redoStyle() {
        if (!isValid()) {
            return false;
        }
        // Returns the native success flag, false without a chain.
        return LayerEditor.redoStickerStyle(handle);
    }

    public void redoVideoFaceDistortion() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        UniDistortionNode.redoFor(handle);
    }

    public void reloadBackground() {
        if (!isValid()) {
            return;
        }
        // Reloads the layer editor background.
        LayerEditor.reloadBackground(handle);
    }

    public void removeNalbiImageSegBackground() {
        if (!isValid()) {
            return;
        }
        // Removes the segmentation background on the native side.
        ImageSeg.removeBackground(handle);
    }

    public void removeSpotSelective() {
        if (!isValid()) {
            return;
        }
        // The native boolean result is not passed back to the caller.
        SelectiveAdjust.removeSpot(handle);
    }

    public int renderPostEditTouchDistortionNode(int textureId, int width, int height, float value) {
        // Depends only on the touch scene, not on the chain pointer, so no isValid check is made;
        // without a scene the input texture is returned.
        if (touchDistortionNode != null) {
            // Receives the output texture from the render run in the engine's safe state.
            int[] result = {0};
            // value is the elapsed time for the sticker frame bracket in
            // renderTouchDistortionFrame.
            KuruEngine.runWithSafeState(() -> renderTouchDistortionInSafeState(value, result, textureId, width, height));
            return result[0];
        }
        return textureId;
    }

    public int renderResultFrameBuffer(int frameBuffer) {
        if (!isValid()) {
            return -1;
        }
        // -1 without a chain; otherwise the native return value.
        return CollageEditor.renderResultFrameBuffer(handle, frameBuffer);
    }

    public void replaceFrameBuffer(int textureId) {
        if (!isValid()) {
            return;
        }
        // Replaces the collage texture with the given id.
        CollageEditor.replaceCollageTextureId(handle, textureId);
    }

    public void requestBodyBeautyFrameUpdate() {
        // Static native with no pointer, so it runs whether or not a chain exists.
        BodyBeautifyNode.requestFrameUpdate();
    }

    public void requestFaceDetect() {
        if (!isValid()) {
            return;
        }
        // Forwards to the chain-level native requestHumanDetect.
        requestHumanDetect(handle);
    }

    public boolean requestRecommendColors(int limit) {
        if (!isValid()) {
            return false;
        }
        // Results are read later through retrieveDominantColors; true only says the request was
        // sent.
        LayerEditor.requestDominantColors(handle, limit);
        return true;
    }

    public void resetAIHairBrushMask() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        AIHairBrushMaskNode.reset(handle);
    }

    public void resetBackgroundScale() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        LayerEditor.resetBackgroundScale(handle);
    }

    public void resetCurrentEffect() {
        // Replaces the cache with an empty command and publishes that same object; there is no
        // native call and no chain check.
        EffectRenderCommand command = effectCommand = new EffectRenderCommand();
        changeEffectRenderData.onNext(command);
    }

    public void resetCurrentFilter() {
        // Filter counterpart of resetCurrentEffect.
        FilterRenderCommand command = filterCommand = new FilterRenderCommand();
        changeFilterRenderData.onNext(command);
    }

    public void resetFrame(boolean removeAll) {
        if (!isValid()) {
            return;
        }
        // removeAll is forwarded unchanged.
        LayerEditor.resetFrame(handle, removeAll);
    }

    public void resetHairMaskBrush() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        HairMaskBrushNode.reset(handle);
    }

    public void resetLayerItem() {
        if (!isValid()) {
            return;
        }
        // Resets the edited item.
        LayerEditor.resetEditedStamp(handle);
    }

    public void resetMask() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        ImageSeg.resetMask(handle);
    }

    public void resetPostEditPaint() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        PaintNode.reset(handle);
    }

    public void resetPostEditRetouch() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        RetouchNode.reset(handle);
    }

    public void resetProportionGizmo(int gizmoIndex) {
        if (!isValid()) {
            return;
        }
        // gizmoIndex picks which proportion gizmo is reset.
        ProportionDistortionNode.resetGizmo(handle, gizmoIndex);
    }

    public void resetSelectiveDetailParam() {
        // Publishes a default object but leaves selectiveDetailParam unchanged.
        changeSelectiveRenderData.onNext(new AdjustSelectiveParam());
    }

    public void resetWithPresetMask() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        RetouchNode.resetWithPresetMask(handle);
    }

    public void restoreCollageData(String collageJson) {
        // Counterpart of snapshotCollageData; the JSON is passed to native code as is.
        CollageEditor.restoreCollageData(handle, collageJson);
    }

    /**
     * Instance native, counterpart of saveTouchBeautySnapshot.
     */
    protected native void restoreTouchBeautySnapshot(long nativeHandle);

    public int[] retrieveDominantColors(int limit) {
        if (!isValid()) {
            return new int[0];
        }
        // An empty array without a chain; call after requestRecommendColors.
        return LayerEditor.retrieveDominantColors(handle, limit);
    }

    public void retryAutoFirm() {
        if (!isValid()) {
            return;
        }
        // Starts the automatic firm step again after cancelAutoFirm.
        Firm.retryAutoFirm(handle);
    }

    public void rotateCollageImage() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        CollageEditor.rotateImage(handle);
    }

    public void saveLayerEditor(@NotNull String filePath, @NotNull LayerType type, boolean populateStamps) {
        if (!isValid()) {
            return;
        }
        // populateStamps is passed last, after the type and path.
        LayerEditor.save(handle, type.kuruValue, filePath, populateStamps);
    }

    public void saveMaskPath(String maskPath) {
        if (!isValid()) {
            return;
        }
        // Writes the mask to the given path.
        ImageSeg.saveMaskImage(handle, maskPath);
    }

    public boolean saveStickerImage(String filePath, int colorFill) {
        if (!isValid()) {
            return false;
        }
        // colorFill is passed as the last native argument; false without a chain.
        return ImageSeg.saveStickerImage(handle, filePath, colorFill);
    }

    /**
     * Instance native that saves the touch beauty snapshot.
     */
    protected native void saveTouchBeautySnapshot(long nativeHandle);

    public void scriptStampConfirmPush(String layerId, String data) {
        if (!isValid()) {
            return;
        }
        // Layer id and data are forwarded unchanged.
        LayerEditor.scriptStampConfirmPush(handle, layerId, data);
    }

    public void selectBackgroundFrame() {
        if (!isValid()) {
            return;
        }
        // Selects the background frame.
        LayerEditor.selectBackgroundFrame(handle);
    }

    public boolean selectFrontLayerItem() {
        if (!isValid()) {
            return false;
        }
        // false without a chain.
        return LayerEditor.selectFrontStamp(handle);
    }

    public void selectLayerItem(String layerId, @NotNull LayerType type) {
        if (!isValid()) {
            return;
        }
        // The type's kuruValue goes before the layer id.
        LayerEditor.selectStamp(handle, type.kuruValue, layerId);
    }

    public void sendMaskToBGSeparationNode() {
        if (!isValid()) {
            return;
        }
        // Hands the segmentation mask to the separation node.
        ImageSeg.sendMaskToBGSeparationNode(handle);
    }

    public void sendToBackLayerItem(int index, String layerId, @NotNull LayerType type, boolean flag) {
        if (!isValid()) {
            return;
        }
        // index and flag are forwarded after the layer id.
        LayerEditor.sendToBack(handle, type.kuruValue, layerId, index, flag);
    }

    public void set3DLipGlossById(long nodeHandle, int glossId, int colorId, int strength) {
        // Checks the passed node pointer, not the chain pointer.
        if (!isValid(nodeHandle)) {
            return;
        }
        MakeupNode.set3DLipglossById(nodeHandle, glossId, colorId, strength);
    }

    public void set3DLipGlossByIdAndTrackId(int glossId, int colorId, int strength, int trackId) {
        // Person-indexed; trackId is the last argument here but the first one of the native call.
        PersonalBeauty.set3DLipGlossByIdOnPerson(glossId, colorId, strength, trackId);
        KaleLogging.P_LOG.debug("=== set3DLipGlossByIdOnPerson ===");
    }

    public void set3dBeautyMark(long nodeHandle, String markId, float x, float y, int colorIndex, boolean visible) {
        // Checks the passed node pointer.
        if (!isValid(nodeHandle)) {
            return;
        }
        MakeupNode.set3dBeautyMark(nodeHandle, markId, x, y, colorIndex, visible);
    }

    public void set3dBeautyMarkById(long nodeHandle, int markId, float x, float y, int colorIndex, boolean visible) {
        // Id-based variant, also checking the passed node pointer.
        if (!isValid(nodeHandle)) {
            return;
        }
        MakeupNode.set3dBeautyMarkById(nodeHandle, markId, x, y, colorIndex, visible);
    }

    public void setAIHairBrushMaskCancelMode(boolean isCancel) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        AIHairBrushMaskNode.setCancelMode(handle, isCancel);
    }

    public void setAIHairBrushMaskEraserMode(boolean isEraser) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        AIHairBrushMaskNode.setEraserMode(handle, isEraser);
    }

    public void setAIHairBrushMaskFeather(float brushFeather) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        AIHairBrushMaskNode.setBrushFeather(handle, brushFeather);
    }

    public void setAIHairBrushMaskScale(float brushScale) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        AIHairBrushMaskNode.setBrushScale(handle, brushScale);
    }

    public void setAIHairBrushMaskStrokeAlpha(float brushStrokeAlpha) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        AIHairBrushMaskNode.setBrushStrokeAlpha(handle, brushStrokeAlpha);
    }

    public void setAIHairBrushMaskTouchOffMode(boolean isTouchOff) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        AIHairBrushMaskNode.setTouchOffMode(handle, isTouchOff);
    }

    public void setAdjustExtraData(String extraData) {
        if (!isValid()) {
            return;
        }
        // Stores extra data on the adjust layer.
        LayerEditor.setAdjustExtraData(handle, extraData);
    }

    public void setAdjustInvisibleCount(int count) {
        if (!isValid()) {
            return;
        }
        // count is forwarded as is.
        LayerEditor.setAdjustInvisibleCount(handle, count);
    }

    public void setAdjustSelectiveParam(AdjustType type, float value) {
        if (!isValid()) {
            return;
        }
        // Sends the adjust type's kuruValue with the value.
        SelectiveAdjust.setParam(handle, type.kuruValue, value);
    }

    public void setAdjustVipTypes(int[] vipTypes) {
        if (!isValid()) {
            return;
        }
        // vipTypes must not be null, since its length is read here for the native count.
        LayerEditor.setAdjustVipTypes(handle, vipTypes, vipTypes.length);
    }

    public void setAiSkinImage(String imagePath) {
        if (!isValid()) {
            return;
        }
        // The image path is forwarded to AISkinNode.
        AISkinNode.setImage(handle, imagePath);
    }

    public void setAiSkinIntensity(float intensity) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        AISkinNode.setIntensity(handle, intensity);
    }

    public void setAutoAdjustStrength(String autoAdjustName, float strength) {
        if (!isValid()) {
            return;
        }
        // The name selects which auto adjust item gets the strength.
        LayerEditor.setAutoAdjustStrength(handle, autoAdjustName, strength);
    }

    public void setAutoFirmStrength(float strength) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        Firm.setAutoFirmStrength(handle, strength);
    }

    /**
     * Eye beauty values sent per person through setEyeBeautyParam; reset zeroes both.
     */
    public static class EyeBeautyParam {
        public float whiten = 0f;
        public float detail = 0f;

        public void reset() {
            this.detail = 0f;
            this.whiten = 0f;
        }
    }

    /**
     * Foundation values sent per person; reset clears strength and path.
     */
    public static class FoundationParam {
        public float strength = 0f;
        public String lutPath = "";

        public void reset() {
            this.strength = 0f;
            this.lutPath = "";
        }
    }

    /**
     * Face rotation in degrees, sent per person; clear zeroes all three.
     */
    public static class FaceRotationParam {
        public float degreeYaw = 0f;
        public float degreePitch = 0f;
        public float degreeRoll = 0f;

        public void clear() {
            degreeYaw = 0f;
            degreePitch = 0f;
            degreeRoll = 0f;
        }
    }

    /**
     * Body beautify natives; setImageMode and requestFrameUpdate take no pointer at all.
     */
    public static class BodyBeautifyNode {
        public static native void setParam(long handle, int index, float value);

        public static native void setResultSize(long handle, int width, int height);

        public static native void setImageMode(boolean isImageMode);

        public static native void requestFrameUpdate();

        public static native void setBackgroundFixOn(long handle, boolean b);

        public static native void setBodyMeshOn(long handle, boolean b);
    }

    public void setIgnoreTouch(boolean ignore) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        LayerEditor.setIgnoreTouch(handle, ignore);
    }

    public void setCurveArrays(byte[] byteArray) {
        if (!isValid()) {
            return;
        }
        // The byte array goes to ImageCurvesNode unchanged.
        ImageCurvesNode.setCurveArrays(handle, byteArray);
    }

    public void setHslParam() {
        if (!isValid()) {
            return;
        }
        // Sends the cached hslParam through the ImageHSLNode native.
        ImageHSLNode.setParam(handle, hslParam);
    }

    public void setDetailParam(AdjustType kuruValue, float value) {
        if (!isValid()) {
            return;
        }
        // Sends the type's kuruValue; the parameter name kuruValue holds an AdjustType.
        LayerEditor.setDetailParam(handle, kuruValue.kuruValue, value);
    }

    public void setBorderOutLine(boolean enable) {
        // Forwards the flag to the chain-level native with the current pointer.
        setBorderOutline(handle, enable);
    }

    public void setBorderOutLineColor(@ColorInt int color) {
        // Channels are divided by 255 and alpha is dropped.
        setBorderOutlineColor(handle,
                (Color.red(color)) / 255.f,
                (Color.green(color)) / 255.f,
                (Color.blue(color)) / 255.f);
    }

    public void setImageSegEditorBgColor(@ColorInt int color) {
        if (!isValid()) {
            return;
        }
        // Keeps alpha as a fourth channel: 0x80FF0000 becomes (1.0, 0.0, 0.0, about 0.502).
        ImageSeg.setEditorBgColor(handle,
                (Color.red(color)) / 255.f,
                (Color.green(color)) / 255.f,
                (Color.blue(color)) / 255.f,
                (Color.alpha(color)) / 255.f);
    }

    public void setBackgroundPadding(int right, int bottom, boolean isAnimate) {
        if (!isValid()) {
            return;
        }
        // right and bottom are widened to floats; isAnimate is not passed on.
        LayerEditor.setPadding(handle, right, bottom);
    }

    public void setBrushSize(float size) {
        if (!isValid()) {
            return;
        }
        // FineTuneNode brush size.
        FineTuneNode.setBrushSize(handle, size);
    }

    public void setBrushFeather(float value) {
        if (!isValid()) {
            return;
        }
        // FineTuneNode brush feather.
        FineTuneNode.setBrushFeather(handle, value);
    }

    public void setBrushStrokeAlpha(float value) {
        if (!isValid()) {
            return;
        }
        // FineTuneNode stroke alpha.
        FineTuneNode.setBrushStrokeAlpha(handle, value);
    }

    public void setFineTuneMode(int mode) {
        if (!isValid()) {
            return;
        }
        // mode is forwarded as is.
        FineTuneNode.setFineTuneMode(handle, mode);
    }

    public void setBGSeparationInpaintModelSize(int modelSize) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        BGSeparationNode.setInpaintModelSize(handle, modelSize);
    }

    public void setBGSeparationBrushImageSegMask() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        BGSeparationNode.setBrushImageSegMask(handle);
    }

    public boolean setBGSeparationInitialMask(boolean isInvert, Bitmap inputMaskBitmap, String inputMaskPath) {
        if (!isValid()) {
            return false;
        }
        // false without a chain.
        return BGSeparationNode.setInitialMask(handle, isInvert, inputMaskBitmap, inputMaskPath);
    }

    public void setBGSeparationPositionGizmoImage(Bitmap tempBitmapModalMask, Bitmap bluredBitmapBackground) {
        if (!isValid()) {
            return;
        }
        // The two bitmaps are forwarded in the given order.
        BGSeparationNode.setPositionGizmoImage(handle, tempBitmapModalMask, bluredBitmapBackground);
    }

    public void setBGSeparationSubjectSelected(boolean isSubjectSelected) {
        if (!isValid()) {
            return;
        }
        // Setter for isBGSeparationSubjectSelected.
        BGSeparationNode.setSubjectSelected(handle, isSubjectSelected);
    }

    public void setBGSeparationInpaintOn(boolean enable) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        BGSeparationNode.setInpaintOn(handle, enable);
    }

    public void setBGSeparationOutlineOn(boolean enable) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        BGSeparationNode.setOutlineOn(handle, enable);
    }

    public void setBGSeparationOutlineType(int type) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        BGSeparationNode.setOutlineType(handle, type);
    }

    public void setBGSeparationOutlineSize(float size) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        BGSeparationNode.setOutlineSize(handle, size);
    }

    public void setBGSeparationOutlineColor(float r, float g, float b) {
        if (!isValid()) {
            return;
        }
        // Channels as floats, passed unchanged.
        BGSeparationNode.setOutlineColor(handle, r, g, b);
    }

    public void setBGSeparationOutlineDistance(float distance) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        BGSeparationNode.setOutlineDistance(handle, distance);
    }

    public void setBGSeparationOutlineDirection(float direction) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        BGSeparationNode.setOutlineDirection(handle, direction);
    }

    public void setBGSeparationInpaintBrushMinMaxSize(float brushMinSize, float brushMaxSize) {
        if (!isValid()) {
            return;
        }
        // The two sizes go to the inpaint min/max brush ratio.
        BGSeparationNode.setInpaintMinMaxBrushRatio(handle, brushMinSize, brushMaxSize);
    }

    public void setBGSeparationBehindSubjectTemplateMode(boolean enabled) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        BGSeparationNode.setBehindSubjectTemplateMode(handle, enabled);
    }

    public void setBGSeparationInpaintBrushScale(float scale) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        BGSeparationNode.setInpaintBrushScale(handle, scale);
    }

    public void setDrawShapeType(int id) {
        if (!isValid()) {
            return;
        }
        // The id becomes the current shape type, read back by getCurrentDrawShapeType.
        DrawShapeNode.setShapeType(handle, id);
    }

    public void setDrawShapeRound(float value) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        DrawShapeNode.setRound(handle, value);
    }

    public void setDrawShapeDotRate(float rate) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        DrawShapeNode.setDotRate(handle, rate);
    }

    public void setDrawShapeColor(float r, float g, float b) {
        if (!isValid()) {
            return;
        }
        // Channels are forwarded as floats, with no division by 255.
        DrawShapeNode.setColor(handle, r, g, b);
    }

    public void setDrawShapeThickness(float t) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        DrawShapeNode.setThickness(handle, t);
    }

    public void setDrawShapeFilled(boolean isFilled) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        DrawShapeNode.setFilled(handle, isFilled);
    }

    public void setCollageCutPathList(@NotNull String[] inputPaths, @NonNull String[] outputPaths) {
        if (!isValid()) {
            return;
        }
        // Both arrays are passed as they are.
        LayerEditor.setCollageCutPathList(handle, inputPaths, outputPaths);
    }

    public void setBodyBeautyBackgroundFixOn(boolean b) {
        // Uses the pointer field directly; a released chain sends 0 here.
        BodyBeautifyNode.setBackgroundFixOn(handle, b);
    }

    public void setBodyBeautyResultSize(int width, int height) {
        // Uses the pointer field directly.
        BodyBeautifyNode.setResultSize(handle, width, height);
    }

    public void setBodyBeautyParams(int index, float value) {
        // index picks the body parameter set to value.
        BodyBeautifyNode.setParam(handle, index, value);
    }

    public void setBodyMeshOn(boolean b) {
        // Uses the pointer field directly.
        BodyBeautifyNode.setBodyMeshOn(handle, b);
    }

    public void setImageModeForBodyBeauty(boolean isImageMode) {
        // Static native with no pointer.
        BodyBeautifyNode.setImageMode(isImageMode);
    }

    public void setBackgroundPath(String path, boolean isLeftBackground) {
        if (!isValid()) {
            return;
        }
        // The foodie helper receives the pointer with the path and side flag.
        foodieRenderChainWrapper.setBackgroundPath(handle, path, isLeftBackground);
    }

    public void setBlurStrength(float value) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        ImageSeg.setBlurStrength(handle, value);
    }

    public void setBlurTouchable(boolean isBlurTouchable) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        foodieRenderChainWrapper.setBlurTouchable(handle, isBlurTouchable);
    }

    public void setFrameEditMode(boolean isOn) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        LayerEditor.setFrameEditMode(handle, isOn);
    }

    public void setEyeBeautyParam(int id, EyeBeautyParam param) {
        // Person-indexed; logged through the a() level of KaleLogging.
        KuruRenderChainWrapper.PersonalBeauty.setEyeBeautyParam(id, param);

        KaleLogging.P_LOG.a("=== setEyeBeautyParam ===");
    }

    public void setFaceRotationParam(int id, @NotNull FaceRotationParam param) {
        // Person-indexed face rotation.
        KuruRenderChainWrapper.PersonalBeauty.setFaceRotationParam(id, param);

        KaleLogging.P_LOG.a("=== setFaceRotationParam ===");
    }

    public void setFoundationParam(int id, FoundationParam param) {
        // Person-indexed foundation.
        KuruRenderChainWrapper.PersonalBeauty.setFoundationParam(id, param);

        KaleLogging.P_LOG.a("=== setFoundationParam ===");
    }

    public void setFirmBrushScale(float scale) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        Firm.setBrushScale(handle, scale);
    }

    public void setFirmBrushMinMaxSize(float min, float max) {
        if (!isValid()) {
            return;
        }
        // The min and max ratios go to the firm brush.
        Firm.setMinMaxBrushRatio(handle, min, max);
    }

    public void setCloneMode(int mode) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        CloneNode.setMode(handle, mode);
    }

    public void setClonePos(float normalizedX, float normalizedY) {
        if (!isValid()) {
            return;
        }
        // Normalized coordinates are forwarded unchanged; getClonePos reads them back.
        CloneNode.setClonePos(handle, normalizedX, normalizedY);
    }

    public void setCloneBrushScale(float scale) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        CloneNode.setBrushScale(handle, scale);
    }

    public void setCloneBrushOpacity(float opacity) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        CloneNode.setBrushOpacity(handle, opacity);
    }

    public void setCloneBrushHardness(float hardness) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        CloneNode.setBrushHardness(handle, hardness);
    }

    public void setEraserBrushFeather(float feather) {
        if (!isValid()) {
            return;
        }
        // Layer editor eraser feather.
        LayerEditor.setEraserBrushFeather(handle, feather);
    }

    public void setEraserBrushIntensity(float intensity) {
        if (!isValid()) {
            return;
        }
        // Layer editor eraser intensity.
        LayerEditor.setEraserBrushIntensity(handle, intensity);
    }

    public void setEraserBrushStrokeAlpha(boolean isPreviewMode, float strokeAlpha) {
        if (!isValid()) {
            return;
        }
        // The preview flag comes before the alpha in the native call.
        LayerEraserNode.setStickerTypeMaskBrushStrokeAlpha(handle, isPreviewMode, strokeAlpha);
    }

    public void setEraserFeatureOn(boolean onScale) {
        if (!isValid()) {
            return;
        }
        // onScale is forwarded as the only flag.
        LayerEraserNode.setFeatureOn(handle, onScale);
    }

    public void setEraserFeatureOff(boolean isPreviewMode, boolean offScale) {
        if (!isValid()) {
            return;
        }
        // Two flags forwarded in the given order.
        LayerEraserNode.setFeatureOff(handle, isPreviewMode, offScale);
    }

    public void setEraserBrushScale(boolean isPreviewMode, float scale) {
        if (!isValid()) {
            return;
        }
        // Preview flag first, then the scale.
        LayerEraserNode.setStickerTypeMaskBrushScale(handle, isPreviewMode, scale);
    }

    public void setEraserAlpha(float eraserAlpha) {
        if (!isValid()) {
            return;
        }
        // Segmentation eraser alpha.
        ImageSeg.setEraserAlpha(handle, eraserAlpha);
    }

    public void setBrushScaleHairMaskBrush(float scale) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        HairMaskBrushNode.setBrushScale(handle, scale);
    }

    public void setEraserModeHairMaskBrush(boolean enabled) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        HairMaskBrushNode.setEraserMode(handle, enabled);
    }

    public void setIntensityHairSmooth(float intensity) {
        if (!isValid()) {
            return;
        }
        // Setter paired with getIntensityHairSmooth.
        HairSmoothNode.setIntensity(handle, intensity);
    }

    public void setBrushBlurStrength(boolean isPreviewMode, float blurStrength) {
        if (!isValid()) {
            return;
        }
        // Preview flag first, then the strength.
        LayerEraserNode.setStickerTypeMaskBrushBlurStrength(handle, isPreviewMode, blurStrength);
    }

    public void setCutoutMinMaxBrushRatio(float brushMinSize, float brushMaxSize) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        ImageSeg.setMinMaxBrushRatio(handle, brushMinSize, brushMaxSize);
    }

    public void setCutoutBrushFeather(float feather) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        ImageSeg.setBrushFeather(handle, feather);
    }

    public void setBrushAlpha(float alpha) {
        if (!isValid()) {
            return;
        }
        // Segmentation brush alpha.
        ImageSeg.setBrushAlpha(handle, alpha);
    }

    public void setCutoutShapeCutLineColor(@ColorInt int color) {
        if (!isValid()) {
            return;
        }
        // Channels are divided by 255 and alpha is dropped.
        ImageSeg.setCutoutShapeCutLineColor(handle,
                Color.red(color) / 255.f,
                Color.green(color) / 255.f,
                Color.blue(color) / 255.f);
    }

    public void setLayerEditorPreviewMode(boolean isOn) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        LayerEditor.setPreviewMode(handle, isOn);
    }

    public void setLayerItemAlpha(@FloatRange(from = 0, to = 1) float alpha, @NotNull LayerType type) {
        if (!isValid()) {
            return;
        }
        // The annotation documents a 0..1 range; the value itself is not clamped here.
        LayerEditor.setAlpha(handle, type.kuruValue, alpha);
    }

    public void setLayerEditorEditMode(int mode) {
        if (!isValid()) {
            return;
        }
        // mode is forwarded as is.
        LayerEditor.setEditMode(handle, mode);
    }

    public void setCutoutSmartAIMask(Bitmap aiMask) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        ImageSeg.setSmartAIMask(handle, aiMask);
    }

    public void setCutoutSmartAIMasks(Bitmap[] cutoutImageMask) {
        if (!isValid()) {
            return;
        }
        // The whole array goes in one native call.
        ImageSeg.setSmartAIMasks(handle, cutoutImageMask);
    }

    public void setFrameFit() {
        if (!isValid()) {
            return;
        }
        // Counterpart of setFrameFill.
        LayerEditor.setFrameFit(handle);
    }

    public void setFrameFill() {
        if (!isValid()) {
            return;
        }
        // Counterpart of setFrameFit.
        LayerEditor.setFrameFill(handle);
    }

    public void setCustomSkinLutPath(String customLutPath) {
        if (!isValid()) {
            return;
        }
        // Calls the public SkinLutNode native after the wrapper's check.
        SkinLutNode.setCustomSkinLutPath(handle, customLutPath);
    }

    public boolean setDistortionBGSeparation(boolean isOn, boolean isInvert, Bitmap modalMask) {
        if (!isValid()) {
            return false;
        }
        // false without a chain.
        return LayerEditor.setDistortionBGSeparation(handle, isOn, isInvert, modalMask);
    }

    public void setDistortionRestoreStrength(float value) {
        if (!isValid()) {
            return;
        }
        // Reaches the touch beauty restore strength native.
        setTouchBeautyRestoreStrength(handle, value);
    }

    public void setDistortionDragStrength(float intensity) {
        if (!isValid()) {
            return;
        }
        // Reaches the touch beauty drag strength native.
        setTouchBeautyDragStrength(handle, intensity);
    }

    public void setInpaintBrushColor(float r, float g, float b, float a) {
        if (!isValid()) {
            return;
        }
        // RGBA floats are forwarded unchanged.
        Inpaint.setBrushColor(handle, r, g, b, a);
    }

    public void setInpaintBrushMinMaxSize(float brushMinSize, float brushMaxSize) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        Inpaint.setMinMaxBrushRatio(handle, brushMinSize, brushMaxSize);
    }

    public void setInpaintBrushScale(float scale) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        Inpaint.setBrushScale(handle, scale);
    }

    public void setInpaintModelSize(int modelSize) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        Inpaint.setModelSize(handle, modelSize);
    }

    public void setLayerEditorBrushScale(float scale) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        LayerEditor.setBrushScale(handle, scale);
    }

    public void setLayerEditorMinMaxBrushRatio(float min, float max, @NotNull LayerType type) {
        if (!isValid()) {
            return;
        }
        // The type's kuruValue goes before min and max.
        LayerEditor.setMinMaxBrushRatio(handle, type.kuruValue, min, max);
    }

    public void setLayerItemBlendType(int id, @NotNull LayerType type) {
        if (!isValid()) {
            return;
        }
        // id is sent as the blend mode for that type.
        LayerEditor.setBlendMode(handle, type.kuruValue, id);
    }

    public void setLayerEditorRotationSnapColor(int color, @NotNull LayerType type) {
        if (!isValid()) {
            return;
        }
        // Channels are divided by 255 and alpha is dropped.
        LayerEditor.setRotationSnapColor(handle, type.kuruValue,
                Color.red(color) / 255.f,
                Color.green(color) / 255.f, Color.blue(color) / 255.f);
    }

    public void setLayerEditorBackgroundBitmap(Bitmap bitmap, boolean isDarklingMode) {
        if (!isValid()) {
            return;
        }
        // Always uses the STAMP type value.
        LayerEditor.setBackgroundBitmap(handle, LayerType.STAMP.kuruValue, bitmap, isDarklingMode);
    }

    public void setLayerEditorBackgroundColor(Vector4 color) {
        if (!isValid()) {
            return;
        }
        // Reads the four entries of the vector's v array in order.
        LayerEditor.setBackgroundColor(handle, color.v[0], color.v[1], color.v[2], color.v[3]);
    }

    public void setCurvesJsonStr(String jsonStr) {
        if (!isValid()) {
            return;
        }
        // Counterpart of getCurrentCurvesJsonStr, which updateCurveParam parses.
        LayerEditor.setCurvesJsonStr(handle, jsonStr);
    }

    public void setImageCurvesVisible(boolean isPreviewModeOn) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        LayerEditor.setCurvesVisible(handle, isPreviewModeOn);
    }

    public void setImageHSLVisible(boolean isPreviewModeOn) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        LayerEditor.setHSLVisible(handle, isPreviewModeOn);
    }

    public void setImageSplitToneVisible(boolean isOn) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        LayerEditor.setSplitToneVisible(handle, isOn);
    }

    public void setEnabledGizmoButtons(boolean isOn) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        LayerEditor.setEnabledGizmoButtons(handle, isOn);
    }

    public void setCollageSaveMaxSize(int target) {
        if (!isValid()) {
            return;
        }
        // target goes to the strip save-size native.
        CollageEditor.setMaxSaveSizeStrip(handle, target);
    }
    public void setBatchMode(boolean isBatchOn) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        LayerEditor.setBatchEditMode(handle, isBatchOn);
    }

    public void setFillParam(LayerEditor.FillParam fillParam) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        LayerEditor.setFillParam(handle, fillParam);
    }

    public void setIsModalOpened(boolean isModalOpened) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        LayerEditor.setIsModalOpened(handle, isModalOpened);
    }

    public void setEnabledCollageGizmos(boolean isOn) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        CollageEditor.setEnabledGizmos(handle, isOn);
    }

    public void setBackgroundFrame(int backgroundType,
                                   int baseColor,
                                   boolean apply,
                                   Vector4 startColor,
                                   String overlayPath,
                                   int overlayColor,
                                   String blendTexturePath,
                                   float blurLevel,
                                   Vector4 patternColor,
                                   float option,
                                   String noise,
                                   String pattern) {
        if (!isValid()) {
            return;
        }
        // A null blend texture path becomes an empty string before the native call.
        if (blendTexturePath == null) {
            blendTexturePath = "";
        }
        // The native argument order differs from this method's: blendTexturePath and blurLevel go
        // before overlayPath and overlayColor, and the two Vector4s are split into four floats
        // each.
        LayerEditor.setBackgroundFrame(handle, backgroundType, baseColor, apply,
                startColor.v[0], startColor.v[1], startColor.v[2], startColor.v[3],
                blendTexturePath, blurLevel, overlayPath, overlayColor,
                patternColor.v[0], patternColor.v[1], patternColor.v[2], patternColor.v[3],
                option, noise, pattern
        );
    }

    /**
     * Retouch strengths sent per face through setRetouchBeauty; clear zeroes all thirteen.
     */
    public static class RetouchParam {
        public float smooth = 0;
        public float smoother = 0;
        public float glow = 0;
        public float teeth = 0;
        public float conceal = 0;
        public float detail = 0;
        public float vibrance = 0;

        public float cooldown = 0;
        public float fixtone = 0;
        public float cleanse = 0;
        public float structure = 0;
        public float fixshadow = 0;
        public float antiglare = 0;

        public void clear() {
            smooth = 0;
            smoother = 0;
            glow = 0;
            teeth = 0;
            conceal = 0;
            detail = 0;
            vibrance = 0;

            cooldown = 0;
            fixtone = 0;
            cleanse = 0;
            structure = 0;
            fixshadow = 0;
            antiglare = 0;
        }
    }

    /**
     * Two strengths sent per face through setSkinLutParam.
     */
    public static class SkinLutParam {
        public float strength = 0;
        public float strength2 = 0;

        public void clear() {
            strength2 = 0;
            strength = 0;
        }
    }

    /**
     * Spot color natives keyed by the chain pointer.
     */
    public static class SpotColorNode {

        protected static native void setMode(long handle, int mode);

        protected static native void setBrushScale(long handle, float scale);

        protected static native void setBrushHardness(long handle, float hardness);

        protected static native void undo(long handle);
        protected static native void redo(long handle);
        protected static native boolean isUndoable(long handle);
        protected static native boolean isRedoable(long handle);
    }

    public void setMakeupLooksPath(String path) {
        if (isValid()) {
            // Uses the chain pointer, unlike the makeup methods below that take a node pointer.
            MakeupNode.setMakeupLooksPath(handle, path);
        }
    }

    public void setMakeupEffectiveFaceId(int faceId) {
        if (!isValid()) return;
        // Chain-level face id for makeup.
        MakeupNode.setMakeupEffectiveFaceId(handle, faceId);
    }

    public void setLipLayerStrength(long handle, int layer, float strength) {
        // The handle parameter hides the field, so this checks the passed makeup pointer.
        if (!isValid(handle)) return;
        MakeupNode.setLipLayerStrength(handle, layer, strength);
    }

    public void setPathAndBlendModeWithColor(long handle, int layer, String path, int blendMode, int color) {
        // Also checks the passed pointer, which hides the field of the same name.
        if (!isValid(handle)) return;
        MakeupNode.setPathAndBlendModeWithColor(handle, layer, path, blendMode, color);
    }

    public void setSkinBeautyMark(long handle, String markPath, int color, int strength, boolean scaleWithFace) {
        // Checks the passed pointer.
        if (!isValid(handle)) return;
        MakeupNode.setSkinBeautyMark(handle, markPath, color, strength, scaleWithFace);
    }

    public void setSkinBeautyMarkById(long handle, int markId, int color, int strength, boolean scaleWithFace) {
        // Checks the passed pointer.
        if (!isValid(handle)) return;
        MakeupNode.setSkinBeautyMarkById(handle, markId, color, strength, scaleWithFace);
    }

    public boolean setNalbiImageSegBackground(Bitmap bitmap) {
        if (!isValid()) return false;
        // false without a chain.
        return ImageSeg.setBackground(handle, bitmap);
    }

    public void setNalbiImageSegShapeType(int shapeType) {
        if (!isValid()) return;
        // No-op without a chain.
        ImageSeg.setShapeType(handle, shapeType);
    }

    public void setNalbiImageSegEditAction(int editAction) {
        if (!isValid()) return;
        // No-op without a chain.
        ImageSeg.setEditAction(handle, editAction);
    }

    public void setNalbiImageSegResetProtection() {
        if (!isValid()) return;
        // No-op without a chain.
        ImageSeg.resetProtection(handle);
    }

    public void setNalbiImageSegBrushType(int brushType) {
        if (!isValid()) return;
        // No-op without a chain.
        ImageSeg.setBrushType(handle, brushType);
    }

    public void setNalbiImageSegBrushScale(float brushScale) {
        if (!isValid()) return;
        // No-op without a chain.
        ImageSeg.setBrushScale(handle, brushScale);
    }

    public void setModulateMaskRenderColor(@ColorInt int color) {
        if (!isValid()) return;
        // All four channels are kept: 0x80FFFFFF becomes (1, 1, 1, about 0.502).
        float r = Color.red(color) / 255f;
        float g = Color.green(color) / 255f;
        float b = Color.blue(color) / 255f;
        float a = Color.alpha(color) / 255f;
        ImageSeg.setModulateMaskRenderColor(handle, r, g, b, a);
    }

    public void setOutlineColor(float r, float g, float b) {
        if (!isValid()) return;
        // Channels as floats, passed unchanged.
        ImageSeg.setOutlineColor(handle, r, g, b);
    }

    public void setOutlineType(int type) {
        if (!isValid()) return;
        // No-op without a chain.
        ImageSeg.setOutlineType(handle, type);
    }

    public void setOutlineSize(float size) {
        if (!isValid()) return;
        // No-op without a chain.
        ImageSeg.setOutlineSize(handle, size);
    }

    public void setOutlineDirection(float direction) {
        if (!isValid()) return;
        // No-op without a chain.
        ImageSeg.setOutlineDirection(handle, direction);
    }

    public void setOutlineDistance(float distance) {
        if (!isValid()) return;
        // No-op without a chain.
        ImageSeg.setOutlineDistance(handle, distance);
    }

    public void setOutlineDashInterval(float interval) {
        if (!isValid()) return;
        // No-op without a chain.
        ImageSeg.setOutlineDashInterval(handle, interval);
    }

    public void setSpotColorBrushScale(float scale) {
        if (!isValid()) return;
        // No-op without a chain.
        SpotColorNode.setBrushScale(handle, scale);
    }

    public void setSpotColorBrushHardness(float hardness) {
        if (!isValid()) return;
        // No-op without a chain.
        SpotColorNode.setBrushHardness(handle, hardness);
    }

    public void setSpotColorMode(int mode) {
        if (!isValid()) return;
        // No-op without a chain.
        SpotColorNode.setMode(handle, mode);
    }

    public void setVideoFaceDistortionBrushSize(@FloatRange(from = 0.0, to = 1.0) float brushSize) {
        if (!isValid()) return;
        // The annotation documents 0..1; no clamping here.
        UniDistortionNode.setBrushSizeFor(handle, brushSize);
    }

    public void setUniqueIdByRectVideoDistortion(RectF rect, int id) {
        if (!isValid()) return;
        // Sends left, top, width and height with the id and no chain pointer.
        UniDistortionNode.setUniqueIdByRect(rect.left, rect.top, rect.width(), rect.height(), id);
    }

    public void setTouchOff(boolean isTouchOff) {
        if (!isValid()) return;
        // No-op without a chain.
        RetouchNode.setTouchOff(handle, isTouchOff);
    }

    public void setProportionMode(int modeIdx) {
        if (!isValid()) return;
        // No-op without a chain.
        ProportionDistortionNode.setMode(handle, modeIdx);
    }

    public void setProportionStrength(float strength) {
        if (!isValid()) return;
        // No-op without a chain.
        ProportionDistortionNode.setStrength(handle, strength);
    }
    public void setProportionShiftSide(int side) {
        if (!isValid()) return;
        // No-op without a chain.
        ProportionDistortionNode.setShiftSide(handle, side);
    }
    public void setProportionStretchBodyMode(boolean isEnable) {
        if (!isValid()) return;
        // No-op without a chain.
        ProportionDistortionNode.setStretchBodyMode(handle, isEnable);
    }

    public void setRetouchEditType(int type) {
        if (!isValid()) return;
        // Read back by getRetouchCurrentEditType.
        RetouchNode.setEditType(handle, type);
    }

    public void setRetouchBlemishBrushSize(float size) {
        if (!isValid()) return;
        // No-op without a chain.
        RetouchNode.setBlemishBrushSize(handle, size);
    }

    public void setRetouchMaskBrushColor(float r, float g, float b) {
        if (!isValid()) return;
        // No-op without a chain.
        RetouchNode.setMaskBrushColor(handle, r, g, b);
    }

    public void setRetouchEraserMode(boolean onOff) {
        if (!isValid()) return;
        // No-op without a chain.
        RetouchNode.setEraserMode(handle, onOff);
    }

    public void setRetouchMaskStrokeStrength(int id, float strength) {
        if (!isValid()) return;
        // id selects the part whose stroke strength is set.
        RetouchNode.setMaskStrokeStrength(handle, id, strength);
    }


    public void setPaintEditType(int editType) {
        if (!isValid()) return;
        // Read back by getPaintCurrentEditType.
        PaintNode.setEditType(handle, editType);
    }

    public void setPaintEditBrushType(int editBrushType) {
        if (!isValid()) return;
        // No-op without a chain.
        PaintNode.setEditBrushType(handle, editBrushType);
    }

    public void setPaintBrushSize(float size) {
        if (!isValid()) return;
        // No-op without a chain.
        PaintNode.setBrushSize(handle, size);
    }

    public void setPaintBrushFeather(float feather) {
        if (!isValid()) return;
        // No-op without a chain.
        PaintNode.setBrushFeather(handle, feather);
    }

    public void setPaintBrushColor(float r, float g, float b) {
        if (!isValid()) return;
        // No-op without a chain.
        PaintNode.setBrushColor(handle, r, g, b);
    }

    public void setPaintMaskStrength(float strength) {
        if (!isValid()) return;
        // No-op without a chain.
        PaintNode.setMaskStrength(handle, strength);
    }

    public void setPaintMaskBrushColor(float r, float g, float b) {
        // Forwards the channels with the current pointer.
        PaintNode.setMaskBrushColor(handle, r, g, b);
    }

    public void setPatchBrushScale(float scale) {
        if (!isValid()) return;
        // No-op without a chain.
        PatchNode.setBrushScale(handle, scale);
    }

    public void setPatchBlurStrength(float strength) {
        if (!isValid()) return;
        // No-op without a chain.
        PatchNode.setBlurStrength(handle, strength);
    }

    public void setPatchScale(float scale) {
        if (!isValid()) return;
        // Setter paired with getPatchScale.
        PatchNode.setPatchScale(handle, scale);
    }

    public void setPatchFlip(boolean f) {
        if (!isValid()) return;
        // Setter paired with getPatchFlip.
        PatchNode.setFlip(handle, f);
    }

    public void setSkinColorBlendBrushScale(float scale) {
        if (!isValid()) return;
        // No-op without a chain.
        SkinColorBlendNode.setBrushScale(handle, scale);
    }

    public void setSkinColorBlendColor(float r, float g, float b) {
        if (!isValid()) return;
        // No-op without a chain.
        SkinColorBlendNode.setColor(handle, r, g, b);
    }

    public void setSkinColorBlendBlendMode(int mode) {
        if (!isValid()) return;
        // No-op without a chain.
        SkinColorBlendNode.setBlendMode(handle, mode);
    }

    public void setSkinColorBlendToneStrength(float strength) {
        if (!isValid()) return;
        // No-op without a chain.
        SkinColorBlendNode.setToneStrength(handle, strength);
    }

    public void setSkinColorBlendTempStrength(float strength) {
        if (!isValid()) return;
        // No-op without a chain.
        SkinColorBlendNode.setTempStrength(handle, strength);
    }

    public void setSkinColorBlendColorStrength(float strength) {
        if (!isValid()) return;
        // No-op without a chain.
        SkinColorBlendNode.setColorStrength(handle, strength);
    }

    public void setSkinColorBlendEraserMode(boolean mode) {
        if (!isValid()) return;
        // No-op without a chain.
        SkinColorBlendNode.setEraserMode(handle, mode);
    }

    public void setSkinColorGlowStrength(float strength) {
        if (!isValid()) return;
        // Setter paired with getSkinColorBlendGlowStrength.
        SkinColorBlendNode.setGlowStrength(handle, strength);
    }

    public void setSkinGlitterBlendMode(int mode) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        SkinColorBlendNode.setGlitterBlendMode(handle, mode);
    }

    public void setSkinGlitterColor(float r, float g, float b) {
        if (!isValid()) {
            return;
        }
        // Setter paired with getGlitterColor.
        SkinColorBlendNode.setGlitterColor(handle, r, g, b);
    }

    public void setSkinGlitterSize(float size) {
        if (!isValid()) {
            return;
        }
        // Setter paired with getGlitterSize.
        SkinColorBlendNode.setGlitterSize(handle, size);
    }

    public void setSkinGlitterDensity(float density) {
        if (!isValid()) {
            return;
        }
        // Setter paired with getGlitterDensity.
        SkinColorBlendNode.setGlitterDensity(handle, density);
    }

    public void setSkinGlitterStrength(float strength) {
        if (!isValid()) {
            return;
        }
        // Setter paired with getGlitterStrength.
        SkinColorBlendNode.setGlitterStrength(handle, strength);
    }

    public void setSkinLutToneStrength(float toneStrength) {
        if (!isValid()) return;
        // No-op without a chain.
        RetouchNode.setSkinLutToneStrength(handle, toneStrength);
    }

    public void setSkinLutCoolWarmStrength(float coolWarmStrength) {
        if (!isValid()) return;
        // No-op without a chain.
        RetouchNode.setSkinLutCoolWarmStrength(handle, coolWarmStrength);
    }

    public void setSkinToneDefaultStrengths(float toneStrength, float coolWarmStrength) {
        if (!isValid()) return;
        // Both defaults are sent in one call, tone first.
        RetouchNode.setSkinToneDefaultStrengths(handle, toneStrength, coolWarmStrength);
    }

    public void setTargetTrackId(int faceId) {
        if (!isValid()) return;
        // faceId is sent as the target track id.
        FineTuneNode.setTargetTrackId(handle, faceId);
    }

    public void setMinimapSize(float size) {
        if (!isValid()) return;
        // Setter paired with getMinimapSize.
        FineTuneNode.setMinimapSize(handle, size);
    }

    public void setShowHighlightBrush(boolean on) {
        if (!isValid()) return;
        // No-op without a chain.
        FineTuneNode.setShowHighlightBrush(handle, on);
    }

    public void setLayoutSvg(String path, boolean isInternal) {
        if (!isValid()) return;
        // isInternal is forwarded as the last flag.
        CollageEditor.setSvgPath(handle, path, isInternal);
    }

    public void setSelectedNode() {
        if (!isValid()) return;
        // No-op without a chain.
        CollageEditor.setSelectedNode(handle);
    }

    public void setSelectedEffect(String effect) {
        if (!isValid()) return;
        // No-op without a chain.
        LayerEditor.setSelectedEffect(handle, effect);
    }

    public void setSelectedFilter(String filter) {
        if (!isValid()) return;
        // No-op without a chain.
        LayerEditor.setSelectedFilter(handle, filter);
    }

    public void setTemplateAddPhotoPathList(@NotNull String[] photoPathList) {
        if (!isValid()) return;
        // The whole list goes in one call.
        LayerEditor.setTemplateAddPhotoPathList(handle, photoPathList);
    }

    public void setPhotoPathOnTemplate(String photoPath) {
        if (!isValid()) return;
        // No-op without a chain.
        LayerEditor.setPhotoPathOnTemplate(handle, photoPath);
    }

    public void setStrokeParam(LayerEditor.StrokeParam stroke) {
        if (!isValid()) return;
        // Setter paired with getStrokeParam.
        LayerEditor.setStrokeParam(handle, stroke);
    }

    public void setVipLayer(String layerId, boolean isVip) {
        if (!isValid()) return;
        // No-op without a chain.
        LayerEditor.setVipLayer(handle, layerId, isVip);
    }

    public void setLayerLock(String layerId, boolean isLock) {
        if (!isValid()) return;
        // Setter paired with isLayerLock.
        LayerEditor.setLayerLock(handle, layerId, isLock);
    }

    public void setRestorePath(String path) {
        if (!isValid()) return;
        // No-op without a chain.
        LayerEditor.setRestorePath(handle, path);
    }

    public void setShadowParam(LayerEditor.ShadowParam shadowParam) {
        if (!isValid()) return;
        // Setter paired with getShadowParam.
        LayerEditor.setShadowParam(handle, shadowParam);
    }

    public void setLayerItemMaxCount(int maxCount, @NotNull LayerType layerType) {
        if (!isValid()) return;
        // The type's kuruValue is the second argument and the count the third.
        LayerEditor.setMaxStamp(handle, layerType.kuruValue, maxCount);
    }

    public void setShouldDimResources(boolean onOff) {
        if (!isValid()) return;
        // Setter paired with hasDimmedResources and isDimmedResource.
        LayerEditor.setShouldDimResources(handle, onOff);
    }

    public void setPreviewTransform(float previewScale, float offsetX, float offsetY) {
        if (!isValid()) return;
        // Setter paired with getPreviewTransform.
        LayerEditor.setPreviewTransform(handle, previewScale, offsetX, offsetY);
    }

    public void setShouldSaveThumbnailJson(boolean onOff) {
        if (!isValid()) return;
        // No-op without a chain.
        LayerEditor.setShouldSaveThumbnailJson(handle, onOff);
    }

    public void setProjectThumbnailSize(int size) {
        if (!isValid()) return;
        // No-op without a chain.
        LayerEditor.setProjectThumbnailSize(handle, size);
    }

    public void setSelectiveAdjustVisible(boolean visible) {
        if (!isValid()) return;
        // Setter paired with getSelectiveAdjustVisible.
        LayerEditor.setSelectiveAdjustVisible(handle, visible);
    }

    public void setPaddingForFrameBase(int horizontal, int vertical) {
        if (!isValid()) return;
        // The ints are widened to floats.
        LayerEditor.setPaddingForFrameBase(handle, horizontal, vertical);
    }

    public void setSplitToneParam() {
        if (!isValid()) return;
        // Sends the cached splitToneParam.
        ImageSplitToneNode.setParam(handle, splitToneParam);
    }

    public void setSmartAIMode(boolean onOff) {
        if (!isValid()) return;
        // No-op without a chain.
        Inpaint.setSmartAIMode(handle, onOff);
    }

    public void setRetouchBeauty(int faceId, RetouchParam p) {
        // Person-indexed retouch values.
        PersonalBeauty.setRetouchBeauty(faceId, p);
        KaleLogging.P_LOG.debug("=== setRetouchBeautyParam ===");
    }

    public void setSkinLutParam(int faceId, @NotNull SkinLutParam p) {
        // Person-indexed skin LUT values.
        PersonalBeauty.setSkinLutParam(faceId, p);
        KaleLogging.P_LOG.debug("=== setRetouchBeautyParam ===");
    }
    public void setSkinSmoothPercent(int trackingId, float smoothFactor) {
        // Person-indexed by tracking id.
        PersonalBeauty.setSkinSmoothPercentOnPerson(trackingId, smoothFactor);
        KaleLogging.P_LOG.debug("=== setSkinSmoothPercent ===");
    }

    public void setSkinToneBlanacePercent(int trackingId, float factor) {
        // Person-indexed by tracking id.
        PersonalBeauty.setSkinToneBalancePercentOnPerson(trackingId, factor);
        KaleLogging.P_LOG.debug("=== setSkinToneBlanacePercent ===");
    }

    public void setRemoveBlemish(int trackingId, boolean removeBlemish) {
        // Person-indexed by tracking id.
        PersonalBeauty.setRemoveBlemishOnPerson(trackingId, removeBlemish);
        KaleLogging.P_LOG.debug("=== setRemoveBlemish ===");
    }

    public void setOilRemoverPercent(int trackingId, float remover) {
        // Person-indexed by tracking id.
        PersonalBeauty.setOilRemoverPercentOnPerson(trackingId, remover);
        KaleLogging.P_LOG.debug("=== setOilRemovePercent ===");
    }

    public void setPersonal3dBeautyMarkByPath(int trackingId, String path, float rotate, float scale, int markType, boolean faceTracking) {
        // Same native as setPersonal3dBeautyMark with a path, but this one logs.
        PersonalBeauty.set3dBeautyMarkOnPersonByPath(trackingId, path, rotate, scale, markType, faceTracking);
        KaleLogging.P_LOG.debug("=== set3dBeautyMarkOnPersonByPath ===");
    }

    public void setPersonalSkinBeautyMark(int trackingId, int markType, int markColor, int markDetail, boolean faceTracking) {
        // Id-based skin mark for a person.
        PersonalBeauty.setSkinBeautyMarkOnPerson(trackingId, markType, markColor, markDetail, faceTracking);
        KaleLogging.P_LOG.debug("=== setSkinBeautyMarkOnPerson ===");
    }

    public void setPersonalSkinBeautyMarkByPath(int trackingId, String path, int markColor, int markDetail, boolean faceTracking) {
        // Path-based skin mark for a person.
        PersonalBeauty.setSkinBeautyMarkOnPersonByPath(trackingId, path, markColor, markDetail, faceTracking);
        KaleLogging.P_LOG.debug("=== setSkinBeautyMarkOnPersonByPath ===");
    }

    public void setStickerTypeMaskBrushType(CustomMaskBrushType brushType, boolean isDivisionMode) {
        if (!isValid()) return;
        // Sends the brush type's kuruValue with the division flag.
        LayerEraserNode.setStickerTypeMaskBrushType(handle, brushType.kuruValue, isDivisionMode);
    }

    public void setLipLutMaskPathById(long handle, int lutType) {
        // Checks the passed makeup pointer, which hides the field.
        if (!isValid(handle)) return;
        MakeupNode.setLipLutMaskPathById(handle, lutType);
    }

    public void setPostEditTouchDistortionParam(PostEditTouchDistortionNode.Param param) {
        if (!isValid()) return;
        // The parameter is applied once the engine is in a safe state.
        KuruEngine.runWithSafeState(() -> PostEditTouchDistortionNode.setParamBeauty(handle, param));
    }

    public void setStretchP1(float p1) {
        if (!isValid()) return;
        // No-op without a chain.
        StretchNode.setP1(handle, p1);
    }

    public void setStretchP2(float p2) {
        if (!isValid()) return;
        // No-op without a chain.
        StretchNode.setP2(handle, p2);
    }

    public void setStretchP3(float p3) {
        if (!isValid()) return;
        // No-op without a chain.
        StretchNode.setP3(handle, p3);
    }

    public void setStretchScreenSize(float width, float height) {
        if (!isValid()) return;
        // No-op without a chain.
        StretchNode.setScreenSize(handle, width, height);
    }

    public void setStretchImage(Bitmap bitmap) {
        if (!isValid()) return;
        // No-op without a chain.
        StretchNode.setOriginalBitmap(handle, bitmap);
    }

    public void setStickerOriginalModeWithOid(@NotNull String targetId, boolean useForceAspectRatio, String oid) {
        if (!isValid()) return;
        // Passes oid where setStickerOriginalMode passes an empty string.
        setStickerOriginalMode(handle, targetId, useForceAspectRatio, oid);
    }

    /**
     * Two positions; only BEFORE_DISTORTION answers true to isBeforeDistortion.
     */
    public enum FilterPosition {
        NORMAL,
        BEFORE_DISTORTION,
        ;
        public boolean isBeforeDistortion(){
            if (BEFORE_DISTORTION.equals(this)){
                return true;
            }
            return false;
        }
    }

    /**
     * Effect cache that updateCurrentEffect refreshes in place and resetCurrentEffect replaces.
     */
    public EffectRenderCommand effectCommand = new EffectRenderCommand();
    /**
     * Seeded with a clone; later updates publish effectCommand itself, the same object the next
     * update mutates.
     */
    public BehaviorSubject changeEffectRenderData = BehaviorSubject.createDefault(effectCommand.clone());

    /**
     * Filter cache; same lifecycle as effectCommand.
     */
    public FilterRenderCommand filterCommand = new FilterRenderCommand();
    /**
     * Seeded with a clone; updateCurrentFilter publishes the live filterCommand.
     */
    public BehaviorSubject changeFilterRenderData = BehaviorSubject.createDefault(filterCommand.clone());

    /**
     * Frame cache refreshed in place by updateCurrentFrame.
     */
    public FrameRenderCommand frameEditCommand = new FrameRenderCommand();
    /**
     * Seeded with a clone; updates publish the live frameEditCommand.
     */
    public BehaviorSubject changeFrameRenderData = BehaviorSubject.createDefault(frameEditCommand.clone());

    /**
     * Six auto adjust values filled by AutoAdjust.trackImageAutoAdjust or trackVideoAutoAdjust,
     * starting at 0.
     */
    public static class ImageAutoAdjustParam {
        public float brightness;
        public float contrast;
        public float saturation;
        public float highlights;
        public float brilliance;
        public float temperature;

        public ImageAutoAdjustParam() {
            this.brightness = 0.0f;
            this.contrast = 0.0f;
            this.saturation = 0.0f;
            this.highlights = 0.0f;
            this.brilliance = 0.0f;
            this.temperature = 0.0f;
        }

        /**
         * Exact float comparisons, so any non-zero value, however small, counts as set; -0.0 still
         * counts as zero.
         */
        public boolean isAllZero() {
            return brightness == 0.0f && contrast == 0.0f && saturation == 0.0f && highlights == 0.0f && brilliance == 0.0f && temperature == 0.0f;
        }
    }

    /**
     * Segmentation natives keyed by the chain pointer; the wrapper methods named NalbiImageSeg,
     * Cutout and Outline reach them after isValid.
     */
    public static class ImageSeg {
        protected static native void setEditorBgColor(long handle, float r, float g, float b, float a);

        protected static native void setEditAction(long handle, int action);

        protected static native void resetMask(long handle);

        protected static native void saveMaskImage(long handle, String path);

        protected static native void undoBrush(long handle);

        protected static native void redoBrush(long handle);

        protected static native void setBrushScale(long handle, float scale);

        protected static native void setMinMaxBrushRatio(long handle, float minRatio, float maxRatio);

        protected static native void setBrushFeather(long handle, float feather);

        protected static native void setBrushAlpha(long handle, float alpha);

        protected static native void setCutoutBrushColor(long instance, float r, float g, float b);

        protected static native void setEraserAlpha(long handle, float alpha);

        protected static native boolean isMaskExists(long handle);

        protected static native void setBrushType(long handle, int type);

        /**
         * The wrapper passes its isUsingCache flag as the third argument.
         */
        protected static native int processSegmentation(long handle, Bitmap image, boolean isExtractShape);

        protected static native int processSegmentationCollageCut(long handle, String ppmPath);

        protected static native void getBrushScale(long handle, float scale);

        protected static native int getBrushPixelSize(long handle, int defaultSize);

        protected static native Bitmap getSegResultImage(long handle);

        protected static native void addLassoPoints(long handle);

        protected static native void resetProtection(long handle);

        protected static native void invertMask(long handle);

        protected static native boolean setBackground(long handle, Bitmap src);

        protected static native void sendMaskToBGSeparationNode(long handle);

        protected static native boolean saveStickerImage(long handle, String path, int quality);

        protected static native int getNumStickerObjects(long handle);

        /**
         * Returns an int that setCutoutSmartAIMask does not pass back.
         */
        protected static native int setSmartAIMask(long handle, Bitmap image);

        protected static native int setSmartAIMasks(long handle, Bitmap[] imageArray);

        protected static native Bitmap getSmartAIResultImage(long handle, Bitmap originalBitmap);

        protected static native void setOutlineSize(long handle, float size);

        protected static native void setOutlineType(long handle, int type);

        protected static native void setOutlineColor(long handle, float r, float g, float b);

        protected static native void setOutlineDashInterval(long handle, float interval);

        protected static native void setOutlineDistance(long handle, float distance);

        protected static native void setOutlineDirection(long handle, float direction);

        protected static native String getOutlineInfo(long handle);

        protected static native void setModulateMaskRenderColor(long handle, float r, float g, float b, float a);

        protected static native float getBlurStrength(long handle);

        protected static native void setBlurStrength(long handle, float strength);

        protected static native void pushBlurStrengthCommand(long handle);

        protected static native void setShapeType(long handle, int type);

        protected static native int getShapeType(long handle);

        protected static native void setCutoutShapeCutLineColor(long handle, float r, float g, float b);

        protected static native boolean isBrushUndoable(long handle);

        protected static native boolean isBrushRedoable(long handle);

        protected static native void useOnlyBrushCutout(long handle, boolean on);

        protected static native boolean addSticker(long handle, Bitmap sticker);

        protected static native void useSmartAIMaskForInitialMask(long handle, boolean on);

        protected static native boolean getVipStatus(long handle);

        protected static native void removeBackground(long handle);
    }

    /**
     * Touch distortion wrapper holding two native pointers: the scene from build and the node
     * added to that scene.
     */
    public static class PostEditTouchDistortionNode {
        /**
         * Node pointer, used by setParam; 0 until buildPostEditTouchDistortionNode stores it.
         */
        private long nodeHandle;
        /**
         * Scene pointer, used by render and release.
         */
        private long sceneHandle;

        /**
         * Param most recently stored by applyTouchDistortionParam, or the default one.
         */
        public PostEditTouchDistortionNode.Param param = new PostEditTouchDistortionNode.Param();

        /**
         * Takes a scene pointer and returns the new node pointer.
         */
        protected static native long addTouchDistortionNode(long handle);
        protected static native boolean isUndoable(long handle);
        protected static native boolean isRedoable(long handle);
        protected static native boolean undo(long handle);
        protected static native boolean redo(long handle);
        /**
         * Builds a standalone scene without the chain pointer.
         */
        protected static native long build();
        protected static native void setParam(long handle, PostEditTouchDistortionNode.Param param);
        /**
         * setParamBeauty is called with the chain pointer by setPostEditTouchDistortionParam,
         * while setParam takes the node pointer.
         */
        protected static native void setParamBeauty(long handle, PostEditTouchDistortionNode.Param param);

        /**
         * Static accessors used by the enclosing class for the two private pointers.
         */
        static long nodeHandleOf(PostEditTouchDistortionNode node) {
            return node.nodeHandle;
        }

        static long sceneHandleOf(PostEditTouchDistortionNode node) {
            return node.sceneHandle;
        }

        static void setNodeHandle(PostEditTouchDistortionNode node, long nodeHandle) {
            node.nodeHandle = nodeHandle;
        }

        static void setSceneHandle(PostEditTouchDistortionNode node, long sceneHandle) {
            node.sceneHandle = sceneHandle;
        }

        /**
         * Instance natives, unlike the static ones above.
         */
        protected native void clearSnapshot(long handle);
        protected native void saveSnapshot(long handle);
        protected native void restoreSnapshot(long handle);

        /**
         * Takes the scene pointer and three ints passed positionally.
         */
        protected static native int render(long handle, int inputTextureId, int x, int y);
        protected static native void release(long handle);

        /**
         * Defaults: distortion off and brush size 0.5.
         */
        public static class Param {
            public boolean touchDistortionOn = false;
            public float touchBeautyBrushSize = 0.5f;
        }
    }

    public void setWatermarkBitmap(Bitmap selectedWaterMarkBitmap, RectF rectF) {
        if (!isValid()) {
            return;
        }
        // The rect goes as left, top, width and height after the bitmap.
        CollageEditor.setWatermark(handle, selectedWaterMarkBitmap, rectF.left, rectF.top, rectF.width(), rectF.height());
    }

    public void shouldShowGroupedGizmo(boolean b) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        LayerEditor.shouldShowGroupedGizmo(handle, b);
    }

    public void showAIHairBrushMaskOriginalImage(boolean b) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        AIHairBrushMaskNode.showOriginalImage(handle, b);
    }
    public void showHideLayerItemEditBtn(boolean isEditEnabled) {
        if (!isValid()) {
            return;
        }
        // Sends the flag to LayerEditor.isContentsAddMode.
        LayerEditor.isContentsAddMode(handle, isEditEnabled);
    }

    public void showLayerEditorBackgroundOnly(Boolean shouldShowBgOnly) {
        if (!isValid()) {
            return;
        }
        // Uses the STAMP type value; the boxed flag must not be null, since it is unboxed.
        LayerEditor.showBackgroundOnly(handle, LayerType.STAMP.kuruValue, shouldShowBgOnly);
    }

    public void showLayerEditorOriginalImage(Boolean shouldShowOriginalImg) {
        if (!isValid()) {
            return;
        }
        // The boxed flag must not be null, since it is unboxed for the native call.
        LayerEditor.showOriginalImage(handle, shouldShowOriginalImg);
    }

    public void showLayerPreview(boolean shouldShowPreview) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        LayerEditor.showLayerPreview(handle, shouldShowPreview);
    }

    public void showOriginFrameVideoDistortion(boolean isEnable) {
        if (!isValid()) {
            return;
        }
        // Sets whether touch distortion is excluded in the video distortion node.
        UniDistortionNode.setExcludesTouchDistortionFor(handle, isEnable);
    }

    public void showOriginalImage(boolean toShow) {
        if (!isValid()) {
            return;
        }

        // FineTuneNode original view.
        FineTuneNode.showOriginalImage(handle, toShow);
    }

    public void showOriginalLayer(boolean toShow, boolean isBrushMode) {
        if (!isValid()) {
            return;
        }
        // Both flags are forwarded in order.
        LayerEraserNode.showOriginalLayer(handle, toShow, isBrushMode);
    }

    public void showRetouchAnimatedHighlight() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        RetouchNode.showAnimatedHighlight(handle);
    }

    public void snapshotCollageData(String stickerJson) {
        // Counterpart of restoreCollageData.
        CollageEditor.snapshotCollageData(handle, stickerJson);
    }

    public void snapshotCollages() {
        // Snapshots the collages on the native side.
        CollageEditor.snapshotCollages(handle);
    }

    public void stampEditCancel() {
        if (!isValid()) {
            return;
        }
        // Cancels the stamp edit; stampEditPush commits a step.
        LayerEditor.stampEditCancel(handle);
    }

    public boolean stampEditIsRedoable() {
        if (!isValid()) {
            return false;
        }
        // false without a chain.
        return LayerEditor.stampEditIsRedoable(handle);
    }

    public boolean stampEditIsUndoable() {
        if (!isValid()) {
            return false;
        }
        // false without a chain.
        return LayerEditor.stampEditIsUndoable(handle);
    }

    public void stampEditPush() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        LayerEditor.stampEditPush(handle);
    }

    public void stampEditRedo() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        LayerEditor.stampEditRedo(handle);
    }

    public void stampEditUndo() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        LayerEditor.stampEditUndo(handle);
    }

    public void stampFromJson(@NotNull String jsonPath, @NotNull String imagePath, @NotNull LayerType LayerType) {
        if (!isValid()) {
            return;
        }
        // The parameter named LayerType hides the enum type in this method, so LayerType.kuruValue
        // reads the argument.
        LayerEditor.fromJson(handle, LayerType.kuruValue, jsonPath, imagePath);
    }

    public String stampToJson(@NotNull String outputFolder, @NotNull LayerType LayerType) {
        if (!isValid()) {
            return "";
        }
        // Empty string without a chain; the parameter hides the enum name here too.
        return LayerEditor.toJson(handle, LayerType.kuruValue, outputFolder);
    }

    public void startDampingAnimation() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        LayerEditor.startDampingAnimation(handle);
    }

    public void startOutfocusAnimation() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        foodieRenderChainWrapper.startOutfocusAnimation(handle);
    }

    public void textStampConfirmPush(String filterMeta, String placeHolder) {
        if (!isValid()) {
            return;
        }
        // Both strings are forwarded in order.
        LayerEditor.textStampConfirmPush(handle, filterMeta, placeHolder);
    }

    public void toggleStampFillFit() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        LayerEditor.toggleStampFillFit(handle);
    }

    public ImageAutoAdjustParam trackImageAutoAdjust() {
        // A new object each call; without a chain all six values stay 0.
        ImageAutoAdjustParam param = new ImageAutoAdjustParam();
        if (!isValid()) {
            return param;
        }
        AutoAdjust.trackImageAutoAdjust(handle, param);
        return param;
    }


    public ImageAutoAdjustParam trackVideoAutoAdjust(Bitmap inputFrame) {
        // Same fallback; the input frame goes to native code with the param.
        ImageAutoAdjustParam param = new ImageAutoAdjustParam();
        if (!isValid()) {
            return param;
        }

        AutoAdjust.trackVideoAutoAdjust(handle, param, inputFrame);

        return param;
    }

    public void turnOnAutoCalculation() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        foodieRenderChainWrapper.turnOnAutoCalculation(handle);
    }

    public void undo() {
        if (!isValid()) {
            return;
        }

        // FineTuneNode undo.
        FineTuneNode.undo(handle);
    }

    public void undoAIHairBrushMask() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        AIHairBrushMaskNode.undo(handle);
    }

    public void undoBGSeparation() {
        if (!isValid()) {
            return;
        }
        // Main separation history.
        BGSeparationNode.undo(handle);
    }

    public void undoBGSeparationInpaint() {
        if (!isValid()) {
            return;
        }
        // Inpaint history of the separation node.
        BGSeparationNode.undoInpaint(handle);
    }

    public void undoClone() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        CloneNode.undo(handle);
    }

    public void undoDrawShape() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        DrawShapeNode.undo(handle);
    }

    public void undoEraser(boolean isBrushMode) {
        if (!isValid()) {
            return;
        }
        // isBrushMode selects which eraser history is undone.
        LayerEraserNode.undo(handle, isBrushMode);
    }

    public void undoFirm() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        Firm.undo(handle);
    }
    public void undoHairMaskBrush() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        HairMaskBrushNode.undo(handle);
    }

    public void undoInpaint() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        Inpaint.undo(handle);
    }

    public void undoNalbiImageSegBrush() {
        if (!isValid()) {
            return;
        }
        // Brush history of the segmentation node.
        ImageSeg.undoBrush(handle);
    }

    public void undoPatch() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        PatchNode.undo(handle);
    }

    public void undoPostEditPaint() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        PaintNode.undo(handle);
    }

    public void undoPostEditRetouch() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        RetouchNode.undo(handle);
    }

    public void undoProportion() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        ProportionDistortionNode.undo(handle);
    }

    public void undoRedoCancel() {
        if (!isValid()) {
            return;
        }
        // Counterpart of undoRedoConfirm on the video distortion node.
        UniDistortionNode.undoRedoCancelFor(handle);
    }

    public void undoRedoConfirm() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        UniDistortionNode.undoRedoConfirmFor(handle);
    }

    public void undoSkinColorBlend() {
        if (!isValid()) {
            return;
        }
        // Whole-step history.
        SkinColorBlendNode.undo(handle);
    }
    public void undoSkinColorBlendBrush() {
        if (!isValid()) {
            return;
        }
        // Brush history.
        SkinColorBlendNode.undoBrush(handle);
    }
    public void undoSpotColor() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        SpotColorNode.undo(handle);
    }

    public void undoStretch() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        StretchNode.undo(handle);
    }

    public boolean undoStyle() {
        if (!isValid()) {
            return false;
        }
        // Returns the native success flag.
        return LayerEditor.undoStickerStyle(handle);
    }

    public void undoVideoFaceDistortion() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        UniDistortionNode.undoFor(handle);
    }

    public void ungroup() {
        if (!isValid()) {
            return;
        }
        // Counterpart of confirmGroup.
        LayerEditor.ungroup(handle);
    }

    // Reads the current selective params from native code and publishes a copy when they changed.
    public void updateAdjustSelectiveDetailParam() {
        if (!isValid()) {
            return;
        }

        // Taken before the native call so the two states can be compared.
        AdjustSelectiveParam tmpPsyParam = selectiveDetailParam.clone();

        // Native code writes into the cache in place.
        SelectiveAdjust.getCurrentParams(handle, selectiveDetailParam);
        AdjustSelectiveParam newPsyParam = selectiveDetailParam.clone();
        // equals compares id and type as well as every slider, so a change of spot alone is
        // published.
        if (!tmpPsyParam.equals(newPsyParam)) {
            changeSelectiveRenderData.onNext(newPsyParam);
        }
    }

    public void updateBlurTouchPoint(float x, float y) {
        if (!isValid()) {
            return;
        }
        // x and y go to the foodie helper with the pointer.
        foodieRenderChainWrapper.updateBlurTouchPoint(handle, x, y);
    }

    public void updateCameraBlur(boolean hasDepth, float defaultValue) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        foodieRenderChainWrapper.updateCameraBlur(handle, hasDepth, defaultValue);
    }

    // Color components are given in 0..255 and passed on as 0..1.
    public void updateCollageBorderColor(float r, float g, float b) {
        if (!isValid()) {
            return;
        }
        // Example: 255, 128, 0 becomes 1.0, about 0.502, 0.0.
        CollageEditor.setBorderColor(handle, r / 255.0f, g / 255.0f, b / 255.0f);
    }

    public void updateCollageBorderWidth(float width) {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        CollageEditor.setBorderWidth(handle, width);
    }

    public void updateCollageFrameBuffer(int frameBufferIndex, int rectIndex) {
        if (!isValid()) {
            return;
        }
        // Both indexes are forwarded in order.
        CollageEditor.updateFrameBufferWithIndex(handle, frameBufferIndex, rectIndex);
    }

    public void updateCollageLayoutRects(RectF[] corResult) {
        if (!isValid()) {
            return;
        }
        // The whole array goes in one call.
        CollageEditor.updateRects(handle, corResult);
    }

    public void updateCollageRatio(int w, int h) {
        if (!isValid()) {
            return;
        }
        // Setter paired with getCollageRatio.
        CollageEditor.setRatio(handle, w, h);
    }

    public void updateCurrentEffect(String path) {
        if (!isValid()) {
            return;
        }
        // Clone before the map is cleared, so the comparison below sees the old intensities.
        EffectRenderCommand old = effectCommand.clone();
        // Cleared so intensities that native code no longer reports do not linger in the cache.
        effectCommand.getIntensityMap().clear();

        // path selects which effect command native code describes.
        LayerEditor.getCurrEffectCommand(handle, path, effectCommand);

        if (!old.equals(effectCommand)) {
            // Publishes effectCommand itself, which the next update clears and refills.
            changeEffectRenderData.onNext(effectCommand);
        }
    }


    public void updateCurrentFilter(String path) {
        if (!isValid()) {
            return;
        }
        // Clone before clearing, as in updateCurrentEffect.
        FilterRenderCommand old = filterCommand.clone();
        // Cleared so stale intensity keys do not survive the refresh.
        filterCommand.getIntensityMap().clear();

        LayerEditor.getCurrFilterCommand(handle, path, filterCommand);

        if (!old.equals(filterCommand)) {
            // Publishes the live filterCommand.
            changeFilterRenderData.onNext(filterCommand);
        }
    }

    public void updateCurrentFrame() {
        if (!isValid()) {
            return;
        }

        // No map is cleared here, unlike the effect and filter updates.
        FrameRenderCommand old = frameEditCommand.clone();
        LayerEditor.getCurrFrameEditCommand(handle, frameEditCommand);

        // Publishes the live frameEditCommand only when it differs from the clone.
        if (!old.equals(frameEditCommand)) {
            changeFrameRenderData.onNext(frameEditCommand);
        }
    }

    // Parses the current curves from native JSON; falls back to empty curves when missing or unreadable.
    public void updateCurveParam() {
        if (!isValid()) {
            return;
        }
        // Clone of the previous curves for the comparison below.
        ImageCurveParam param = curveParam.clone();
        ImageCurveParam tmpParam;
        try {
            String jsonString = LayerEditor.getCurrentCurvesJsonStr(handle);
            if (StringUtils.isEmpty(jsonString)) {
                curveParam = new ImageCurveParam();
            } else {
                // Missing keys keep their default two-point curve, since Gson starts from the
                // no-argument constructor.
                curveParam = new Gson().fromJson(jsonString, ImageCurveParam.class);
            }
        } catch (Throwable e) {
            // A parse or native failure resets to the default curves, which is then compared like
            // any other result.
            curveParam = new ImageCurveParam();
        }
        tmpParam = curveParam.clone();
        if (!param.equals(tmpParam)) {
            // Publishes a clone, so subscribers do not share the cache.
            changeCurveRenderData.onNext(tmpParam);
        }
    }

    public void updateExtraData(String photoFilePath, String jsonString) {
        if (!isValid()) {
            return;
        }
        // The path and JSON go to the layer editor on load.
        LayerEditor.updateExtraDataOnLoad(handle, photoFilePath, jsonString);
    }

    public void updateGizmos() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        LayerEditor.updateGizmos(handle);
    }

    public void updateHSLParam() {
        if (!isValid()) {
            return;
        }
        // Clone before the native call, which can write into hslParam.
        ImageHSLNode.Param param = hslParam.clone();
        ImageHSLNode.Param tmpParam;

        // After this call hslParam holds whatever native code left in it.
        updateHslParam(handle, hslParam);
        tmpParam = hslParam.clone();
        if (!param.equals(tmpParam)) {
            // Publishes a clone only when equals finds a difference.
            changeHslRenderData.onNext(tmpParam);
        }
    }

    public void updateLayerItemOnlyImage(Bitmap bitmap, String extraImagePath) {
        if (!isValid()) {
            return;
        }
        // The bitmap and path are forwarded as given.
        LayerEditor.updateStampOnlyImage(handle, bitmap, extraImagePath);
    }

    public void updateOriginalImage() {
        if (!isValid()) {
            return;
        }
        // No-op without a chain.
        LayerEditor.updateOriginalImage(handle);
    }

    public void updatePhotoLayerOnLoad(Bitmap smartMask, String extraImagePath, String image, @NotNull String imagePosition) {
        if (!isValid()) {
            return;
        }
        // All four arguments are forwarded positionally.
        LayerEditor.updatePhotoLayerOnLoad(handle, smartMask, extraImagePath, image, imagePosition);
    }

    public void updateTemplateAndThumbnailJson(int size) {
        if (!isValid()) {
            return;
        }
        // size is forwarded as the native int argument.
        LayerEditor.updateTemplateAndThumbnailJson(handle, size);
    }

    public void useOnlyBrushCutout(boolean isOn) {
        if (!isValid()) {
            return;
        }

        // No-op without a chain.
        ImageSeg.useOnlyBrushCutout(handle, isOn);
    }

    public void useSmartAIMaskForInitialMask(boolean enabled) {
        if (!isValid()) {
            return;
        }

        // No-op without a chain.
        ImageSeg.useSmartAIMaskForInitialMask(handle, enabled);
    }

    /**
     * Detail adjust values exchanged with native code. Every slider defaults to 0 except
     * grainRoughness at 0.5, and the two tint colors start as black vectors.
     */
    public static class ImageDetailParam {
        public float brightness = 0;
        public float contrast = 0;
        public float saturation = 0;
        public float temperature = 0;
        public float vignette = 0;
        public float dehaze = 0;
        public float fade = 0;
        public float highlights = 0;
        public float shadows = 0;
        public float sharpen = 0;
        public float grain = 0;
        public float grainBlur = 0;
        public float grainRoughness = 0.5f;
        public float tint = 0;
        public float lux = 0;
        public float vibrance = 0.0f;
        public float brilliance = 0.0f;
        public float clarity = 0.0f;
        public float texture = 0.0f;
        public float hue = 0.0f;
        public float autoAdjustStrength = 0;
        public float tintHighlightPower = 0;
        public Vector3 tintHighlightColor = new Vector3(0, 0, 0);
        public Vector3 tintShadowColor = new Vector3(0, 0, 0);
        public float tintShadowPower = 0;
        /**
         * Field-by-field copy of every value, used for the before and after snapshots and for
         * published values.
         */
        @Override
        public ImageDetailParam clone() {
            ImageDetailParam param = new ImageDetailParam();
            param.brightness = brightness;
            param.contrast = contrast;
            param.saturation = saturation;
            param.temperature = temperature;
            param.vignette = vignette;
            param.fade = fade;
            param.dehaze = dehaze;
            param.highlights = highlights;
            param.shadows = shadows;
            param.sharpen = sharpen;
            param.grain = grain;
            param.grainBlur = grainBlur;
            param.grainRoughness = grainRoughness;
            param.tint = tint;
            param.lux = lux;
            param.vibrance = vibrance;
            param.brilliance = brilliance;
            param.clarity = clarity;
            param.texture = texture;
            param.hue = hue;
            param.tintHighlightColor = tintHighlightColor;
            param.tintHighlightPower = tintHighlightPower;
            param.tintShadowColor = tintShadowColor;
            param.tintShadowPower = tintShadowPower;
            param.autoAdjustStrength = autoAdjustStrength;
            return param;
        }

        /**
         * Exact float comparisons over every slider and each tint vector component.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            ImageDetailParam other = (ImageDetailParam)o;
            return (brightness == other.brightness && contrast == other.contrast &&
                    saturation == other.saturation && temperature == other.temperature &&
                    vignette == other.vignette && fade == other.fade &&
                    dehaze == other.dehaze && highlights == other.highlights && shadows == other.shadows &&
                    sharpen == other.sharpen && grain == other.grain && grainBlur == other.grainBlur &&
                    grainRoughness == other.grainRoughness && tint == other.tint &&
                    lux == other.lux && vibrance == other.vibrance &&
                    brilliance == other.brilliance && clarity == other.clarity &&
                    texture == other.texture && hue == other.hue &&
                    tintHighlightColor.x == other.tintHighlightColor.x &&
                    tintHighlightColor.y == other.tintHighlightColor.y &&
                    tintHighlightColor.z == other.tintHighlightColor.z &&
                    tintHighlightPower == other.tintHighlightPower &&
                    tintShadowColor.x == other.tintShadowColor.x &&
                    tintShadowColor.y == other.tintShadowColor.y &&
                    tintShadowColor.z == other.tintShadowColor.z &&
                    tintShadowPower == other.tintShadowPower &&
                    autoAdjustStrength == other.autoAdjustStrength);
        }

        /**
         * Modified when any scalar slider or autoAdjustStrength leaves its default; grainRoughness
         * counts as modified only when it differs from 0.5.
         */
        public boolean isModified() {
            return (brightness != 0 || contrast != 0 || saturation != 0 || temperature != 0 || vignette != 0 ||
                    fade != 0 || highlights != 0 || dehaze != 0 || shadows != 0 ||
                    sharpen != 0 || grain != 0 || grainBlur != 0 || grainRoughness != 0.5f || tint != 0 || lux != 0 ||
                    vibrance != 0.0f || brilliance != 0.0f ||
                    clarity != 0.0f || texture != 0.0f ||
                    hue != 0.0f || autoAdjustStrength != 0);
        }

        /**
         * Restores all defaults and gives both tint colors new zero vectors.
         */
        public void reset(){
            brightness = 0;
            brilliance = 0;
            contrast = 0;
            saturation = 0;
            temperature = 0;
            vignette = 0;
            fade = 0;
            dehaze = 0;
            highlights = 0;
            shadows = 0;
            sharpen = 0;
            grain = 0;
            grainBlur = 0;
            grainRoughness = 0.5f;
            tint = 0;
            lux = 0;
            vibrance = 0.0f;
            clarity = 0.0f;
            texture = 0.0f;
            hue = 0.0f;
            tintHighlightColor = new Vector3(0, 0, 0);
            tintHighlightPower = 0;
            tintShadowColor = new Vector3(0, 0, 0);
            tintShadowPower = 0;
            autoAdjustStrength = 0;
        }

        /**
         * Copies every field from param.
         */
        public void set(ImageDetailParam param) {
            brightness = param.brightness;
            contrast = param.contrast;
            saturation = param.saturation;
            temperature = param.temperature;
            vignette = param.vignette;
            dehaze = param.dehaze;
            fade = param.fade;
            highlights = param.highlights;
            shadows = param.shadows;
            sharpen = param.sharpen;
            grain = param.grain;
            grainBlur = param.grainBlur;
            grainRoughness = param.grainRoughness;
            tint = param.tint;
            lux = param.lux;
            vibrance = param.vibrance;
            brilliance = param.brilliance;
            clarity = param.clarity;
            texture = param.texture;
            hue = param.hue;
            tintHighlightColor = param.tintHighlightColor;
            tintHighlightPower = param.tintHighlightPower;
            tintShadowColor = param.tintShadowColor;
            tintShadowPower = param.tintShadowPower;
            autoAdjustStrength = param.autoAdjustStrength;
        }

        /**
         * Lists the scalar sliders and autoAdjustStrength; tint values are not printed.
         */
        @NonNull
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("ImageDetailParam").append('\n');
            builder.append("brightness(").append(brightness).append(") ");
            builder.append("contrast(").append(contrast).append(") ");
            builder.append("saturation(").append(saturation).append(") ");
            builder.append("temperature(").append(temperature).append(") ");
            builder.append("vignette(").append(vignette).append(") ");
            builder.append("dehaze(").append(dehaze).append(") ");
            builder.append("fade(").append(fade).append(") ");
            builder.append("highlights(").append(highlights).append(") ");
            builder.append("shadows(").append(shadows).append(") ");
            builder.append("sharpen(").append(sharpen).append(") ");
            builder.append("grain(").append(grain).append(") ");
            builder.append("grainBlur(").append(grainBlur).append(") ");
            builder.append("grainRoughness(").append(grainRoughness).append(") ");
            builder.append("tint(").append(tint).append(") ");
            builder.append("lux(").append(lux).append(") ");
            builder.append("vibrance(").append(vibrance).append(") ");
            builder.append("brilliance(").append(brilliance).append(") ");
            builder.append("clarity(").append(clarity).append(") ");
            builder.append("texture(").append(texture).append(") ");
            builder.append("hue(").append(hue).append(") ");
            builder.append("autoAdjustStrength(").append(autoAdjustStrength).append(")");

            return builder.toString();
        }
    }

    /**
     * Split-tone params and the native setter that takes the chain pointer.
     */
    public static class ImageSplitToneNode {
        public static class Param {
            public float tintShadowsIntensity = 0;
            public float tintHighlightsIntensity = 0;
            public Vector3 tintShadowsColor = new Vector3(0, 0, 0);
            public Vector3 tintHighlightsColor = new Vector3(0, 0, 0);

            /**
             * Builds new Vector3 instances from the source colors, so the clone's colors can
             * change on their own.
             */
            public Param clone() {
                Param splitTone = new Param();
                splitTone.tintShadowsIntensity = tintShadowsIntensity;
                splitTone.tintHighlightsIntensity = tintHighlightsIntensity;
                splitTone.tintShadowsColor = new Vector3(tintShadowsColor);
                splitTone.tintHighlightsColor = new Vector3(tintHighlightsColor);
                return splitTone;
            }

            /**
             * Writes into the existing color vectors component by component, keeping their
             * identity.
             */
            public void copy(Param param) {
                this.tintShadowsIntensity = param.tintShadowsIntensity;
                this.tintHighlightsIntensity = param.tintHighlightsIntensity;
                this.tintShadowsColor.x = param.tintShadowsColor.x;
                this.tintShadowsColor.y = param.tintShadowsColor.y;
                this.tintShadowsColor.z = param.tintShadowsColor.z;
                this.tintHighlightsColor.x = param.tintHighlightsColor.x;
                this.tintHighlightsColor.y = param.tintHighlightsColor.y;
                this.tintHighlightsColor.z = param.tintHighlightsColor.z;
            }

            /**
             * When all four intensity values are zero the colors are ignored: (0, red) and (0,
             * blue) compare equal. Otherwise intensities and colors must match exactly.
             */
            @Override public boolean equals(@Nullable final Object other) {
                if (!(other instanceof Param)) return false;
                final Param o = (Param)other;
                if (tintHighlightsIntensity == 0 && o.tintHighlightsIntensity == 0 && tintShadowsIntensity == 0 && o.tintShadowsIntensity == 0)
                    return true;
                return tintHighlightsIntensity == o.tintHighlightsIntensity &&
                        tintShadowsIntensity == o.tintShadowsIntensity &&
                        tintShadowsColor.equals(o.tintShadowsColor) &&
                        tintHighlightsColor.equals(o.tintHighlightsColor);
            }

            /**
             * Replaces the colors with new zero vectors and zeroes both intensities.
             */
            public void reset(){
                tintHighlightsColor = new Vector3(0, 0, 0);
                tintHighlightsIntensity = 0;
                tintShadowsColor = new Vector3(0, 0, 0);
                tintShadowsIntensity = 0;
            }

            @NonNull
            @Override
            public String toString() {
                StringBuilder builder = new StringBuilder();
                builder.append("ImageSplitToneParam").append('\n');
                builder.append("tintHighlightsColor(").append(tintHighlightsColor.x).append(", ");
                builder.append(tintHighlightsColor.y).append(", ").append(tintHighlightsColor.z).append(")").append('\n');
                builder.append("tintHighlightsIntensity(").append(tintHighlightsIntensity).append(")").append('\n');
                builder.append("tintShadowsColor(").append(tintShadowsColor.x).append(", ");
                builder.append(tintShadowsColor.y).append(", ").append(tintShadowsColor.z).append(")").append('\n');
                builder.append("tintShadowsIntensity(").append(tintShadowsIntensity).append(")");

                return builder.toString();
            }
        }

        static public native void setParam(long handle, Param param);
    }

    /**
     * HSL params and natives; getOriginalColors and getCurrentColors return byte arrays for a
     * chain.
     */
    public static class ImageHSLNode {
        public static class Param {
            /**
             * Marker for a custom hue slot with no new hue; newHues starts filled with it.
             */
            public static final float INVALID_NEW_HUE = -1.0f;
            /**
             * Seven packed color ints, the same count as ORIGINAL_COLOR_SIZE.
             */
            public static final int[] COLORS_INT = {
                    -1763047, -1736935, -1719527,
                    -15080167, -15114779, -1762843,
                    -1762945
            };
            public static final int ORIGINAL_COLOR_SIZE = 7;
            public static final int STRENGTHS_SIZE = 12;
            public static final int CUSTOM_COLOR_MAX_SIZE = 5;

            /**
             * Twelve HslVector4 entries, one per STRENGTHS_SIZE slot.
             */
            public List<HslVector4> strengths = new ArrayList<>(Arrays.asList(ArrayUtil.buildArray(HslVector4.class, STRENGTHS_SIZE)));
            /**
             * Five hue slots, CUSTOM_COLOR_MAX_SIZE, all starting at -1.
             */
            public List<Float> newHues = new ArrayList<>(Collections.nCopies(CUSTOM_COLOR_MAX_SIZE, INVALID_NEW_HUE));

            /**
             * Rebuilds strengths from new HslVector4 copies and copies the hues by index, so the
             * source must not hold more than five hues.
             */
            public Param clone() {
                Param hslParam = new Param();
                hslParam.strengths.clear();
                for (int idx = 0; idx < strengths.size(); ++idx) {
                    hslParam.strengths.add(new HslVector4(strengths.get(idx)));
                }
                for (int idx = 0; idx < newHues.size(); ++idx) {
                    hslParam.newHues.set(idx, newHues.get(idx));
                }

                return hslParam;
            }

            /**
             * Replaces strengths with copies but writes hues in place, reading as many from param
             * as this object holds.
             */
            public void copy(Param param) {
                strengths.clear();
                for (HslVector4 strength : param.strengths) {
                    strengths.add(new HslVector4(strength));
                }
                for (int idx = 0; idx < newHues.size(); ++idx) {
                    newHues.set(idx, param.newHues.get(idx));
                }
            }


            /**
             * Strengths are compared by size and then element by element; hues are compared over
             * this object's length.
             */
            @Override
            public boolean equals(@Nullable Object other) {
                if (!(other instanceof Param)) return false;

                final Param otherParam = (Param)other;

                if (strengths.size() != otherParam.strengths.size()) return false;
                for (int idx = 0; idx < strengths.size(); ++idx) {
                    if (!strengths.get(idx).equals(otherParam.strengths.get(idx))) {
                        return false;
                    }
                }

                for (int idx = 0; idx < newHues.size(); ++idx) {
                    if (!otherParam.newHues.get(idx).equals(newHues.get(idx))) {
                        return false;
                    }
                }

                return true;
            }

            /**
             * Only strengths count; a new hue with all strengths at zero reports not modified.
             */
            public boolean isModified() {
                for (HslVector4 strength : strengths) {
                    if (strength.x != 0 || strength.y != 0 || strength.z != 0 || strength.w != 0) {
                        return true;
                    }
                }

                return false;
            }

            /**
             * Zeroes strengths in place and puts every hue back to -1.
             */
            public void reset() {
                for (HslVector4 hslVector : strengths) {
                    hslVector.x = 0;
                    hslVector.y = 0;
                    hslVector.z = 0;
                    hslVector.w = 0;
                }
                Collections.fill(newHues, INVALID_NEW_HUE);
            }

            /**
             * One line per strength, then one line per hue, indexed from 0.
             */
            @NonNull
            @Override
            public String toString() {
                StringBuilder builder = new StringBuilder();
                builder.append("ImageHslParam").append('\n');
                for (int idx = 0; idx < strengths.size(); ++idx) {
                    final HslVector4 hslVector = strengths.get(idx);
                    builder.append("idx(").append(idx).append(") : ")
                            .append(hslVector.x).append(", ")
                            .append(hslVector.y).append(", ")
                            .append(hslVector.z).append(", ")
                            .append(hslVector.w);
                    if (idx + 1 < strengths.size()) {
                        builder.append("\n");
                    }
                }

                for (int idx = 0; idx < newHues.size(); ++idx) {
                    final Float hue = newHues.get(idx);
                    builder.append("idx(").append(idx).append(") : ").append(hue);
                    if (idx + 1 < newHues.size()) {
                        builder.append("\n");
                    }
                }

                return builder.toString();
            }
        }

        /**
         * Reads the pointer through handleOf without checking it.
         */
        static public byte[] getOriginalColors(final KuruRenderChainWrapper kuruRenderChainWrapper) {
            return getOriginalColors(handleOf(kuruRenderChainWrapper));
        }

        /**
         * Current colors, read the same way as the original ones.
         */
        public static byte[] getCurrentColors(final KuruRenderChainWrapper kuruRenderChainWrapper) {
            return getCurrentColors(handleOf(kuruRenderChainWrapper));
        }

        static public void setParam(final KuruRenderChainWrapper kuruRenderChainWrapper, final Param param) {
            // Only this helper checks isValid(); the two color getters above do not.
            if (!kuruRenderChainWrapper.isValid()) return;

            setParam(handleOf(kuruRenderChainWrapper), param);
        }

        static public native byte[] getOriginalColors(long handle);
        static public native byte[] getCurrentColors(long handle);
        static protected native void setParam(long handle, Param param);
    }

    /**
     * Tone curves as lists of points, serialized under the keys rgb, red, green and blue; each
     * starts as the identity line from (0, 0) to (1, 1).
     */
    public static class ImageCurveParam {
        @SerializedName("rgb") public ArrayList<PointF> rgb = new ArrayList<>(Arrays.asList(
                new PointF(0, 0),
                new PointF(1, 1)));
        @SerializedName("red") public ArrayList<PointF> red = new ArrayList<>(Arrays.asList(
                new PointF(0, 0),
                new PointF(1, 1)));
        @SerializedName("green") public ArrayList<PointF> green = new ArrayList<>(Arrays.asList(
                new PointF(0, 0),
                new PointF(1, 1)));
        @SerializedName("blue") public ArrayList<PointF> blue = new ArrayList<>(Arrays.asList(
                new PointF(0, 0),
                new PointF(1, 1)));

        /**
         * Builds new PointF objects for every point, so the clone never shares points with the
         * source.
         */
        @Override
        public ImageCurveParam clone() {
            ImageCurveParam curveParam = new ImageCurveParam();
            curveParam.rgb.clear();
            curveParam.red.clear();
            curveParam.green.clear();
            curveParam.blue.clear();

            for (int i = 0; i < rgb.size(); ++i){
                PointF point = rgb.get(i);
                curveParam.rgb.add(new PointF(point.x, point.y));
            }
            for (int i = 0; i < red.size(); ++i){
                PointF point = red.get(i);
                curveParam.red.add(new PointF(point.x, point.y));
            }
            for (int i = 0; i < green.size(); ++i){
                PointF point = green.get(i);
                curveParam.green.add(new PointF(point.x, point.y));
            }
            for (int i = 0; i < blue.size(); ++i){
                PointF point = blue.get(i);
                curveParam.blue.add(new PointF(point.x, point.y));
            }

            return curveParam;
        }

        /**
         * True when sizes differ or any point differs exactly in x or y.
         */
        private boolean isNotEqualArray(List<PointF> list1, List<PointF> list2){
            if (list1.size() != list2.size())
                return true;
            for (int i = 0; i < list1.size(); ++i) {
                PointF pointF1 = list1.get(i);
                PointF pointF2 = list2.get(i);
                if (pointF1.x != pointF2.x || pointF1.y != pointF2.y) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Clears and refills the existing lists, so other holders of these list references see the
         * new points.
         */
        public void copy(ImageCurveParam param) {
            rgb.clear();
            red.clear();
            green.clear();
            blue.clear();
            for(PointF point : param.rgb){
                rgb.add(new PointF(point.x, point.y));
            }
            for(PointF point : param.red){
                red.add(new PointF(point.x, point.y));
            }
            for(PointF point : param.green){
                green.add(new PointF(point.x, point.y));
            }
            for(PointF point : param.blue){
                blue.add(new PointF(point.x, point.y));
            }
        }

        /**
         * Equal only when all four channels match point for point.
         */
        @Override
        public boolean equals(@Nullable @org.jetbrains.annotations.Nullable Object obj) {
            if (obj == null || !(obj instanceof ImageCurveParam))
                return false;
            ImageCurveParam curveParam = (ImageCurveParam) obj;
            if (isNotEqualArray(rgb, curveParam.rgb)
                    || isNotEqualArray(red, curveParam.red)
            || isNotEqualArray(green, curveParam.green)
                    || isNotEqualArray(blue, curveParam.blue)) {
                return false;
            }
            return true;
        }

        /**
         * Swaps in new identity lists instead of clearing the old ones, unlike copy.
         */
        public void reset(){
            rgb = new ArrayList<>(Arrays.asList(
                    new PointF(0, 0),
                    new PointF(1, 1)));
            red = new ArrayList<>(Arrays.asList(
                    new PointF(0, 0),
                    new PointF(1, 1)));
            green = new ArrayList<>(Arrays.asList(
                    new PointF(0, 0),
                    new PointF(1, 1)));
            blue = new ArrayList<>(Arrays.asList(
                    new PointF(0, 0),
                    new PointF(1, 1)));
        }

        /**
         * Prints each channel on its own line with points separated by commas.
         */
        @NonNull
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("CurveParam").append('\n');
            builder.append("rgb");
            for (int idx = 0; idx < rgb.size(); ++idx) {
                PointF point = rgb.get(idx);
                builder.append("(").append(point.x).append(", ").append(point.y).append(")");
                if (idx < rgb.size() - 1) {
                    builder.append(", ");
                }
            }
            builder.append('\n');
            builder.append("red");
            for (int idx = 0; idx < red.size(); ++idx) {
                PointF point = red.get(idx);
                builder.append("(").append(point.x).append(", ").append(point.y).append(")");
                if (idx < red.size() - 1) {
                    builder.append(", ");
                }
            }
            builder.append('\n');
            builder.append("green");
            for (int idx = 0; idx < green.size(); ++idx) {
                PointF point = green.get(idx);
                builder.append("(").append(point.x).append(", ").append(point.y).append(")");
                if (idx < green.size() - 1) {
                    builder.append(", ");
                }
            }
            builder.append('\n');
            builder.append("blue");
            for (int idx = 0; idx < blue.size(); ++idx) {
                PointF point = blue.get(idx);
                builder.append("(").append(point.x).append(", ").append(point.y).append(")");
                if (idx < blue.size() - 1) {
                    builder.append(", ");
                }
            }
            builder.append('\n');

            return builder.toString();
        }
    }

    /**
     * Selective adjust values filled by SelectiveAdjust.getCurrentParams; id is -1 until native
     * code sets it.
     */
    public static class AdjustSelectiveParam {
        public int id = -1;
        public int type = 0;
        public float range = 0.0f;
        public float brightness = 0.0f;
        public float brilliance = 0.0f;
        public float clarity = 0.0f;
        public float contrast = 0.0f;
        public float saturation = 0.0f;
        public float sharpen = 0.0f;
        public float highlights = 0.0f;
        public float shadows = 0.0f;
        public float dehaze = 0.0f;
        public float temperature = 0.0f;
        public float texture = 0.0f;
        public float tint = 0.0f;
        public float vibrance = 0.0f;

        /**
         * Copies every field including id.
         */
        public AdjustSelectiveParam clone() {
            final AdjustSelectiveParam param = new AdjustSelectiveParam();
            param.type = type;
            param.range = range;
            param.brightness = brightness;
            param.brilliance = brilliance;
            param.clarity = clarity;
            param.contrast = contrast;
            param.saturation = saturation;
            param.sharpen = sharpen;
            param.highlights = highlights;
            param.shadows = shadows;
            param.dehaze = dehaze;
            param.temperature = temperature;
            param.texture = texture;
            param.tint = tint;
            param.vibrance = vibrance;
            param.id = id;
            return param;
        }

        /**
         * Exact comparison of every field, including id and type.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            AdjustSelectiveParam that = (AdjustSelectiveParam) o;
            return id == that.id && type == that.type && range == that.range &&
                    brightness == that.brightness && brilliance == that.brilliance &&
                    clarity == that.clarity && contrast == that.contrast &&
                    saturation == that.saturation && sharpen == that.sharpen &&
                    highlights == that.highlights && shadows == that.shadows &&
                    dehaze == that.dehaze && temperature == that.temperature &&
                    texture == that.texture && tint == that.tint && vibrance == that.vibrance;
        }

        /**
         * Counts only the sliders; id and type do not make it changed.
         */
        public boolean isChanged() {
            return (range != 0.0f ||
                    brightness != 0.0f ||
                    clarity != 0.0f ||
                    contrast != 0.0f ||
                    saturation != 0.0f ||
                    sharpen != 0.0f ||
                    highlights != 0.0f ||
                    shadows != 0.0f ||
                    dehaze != 0.0f ||
                    temperature != 0.0f ||
                    texture != 0.0f ||
                    tint != 0.0f ||
                    vibrance != 0.0f ||
                    brilliance != 0.0f);
        }
    }

	/**
	 * Flags and strengths for the chain, compared and copied field by field.
	 */
	public static class RenderParam {
		public float blendPercent = 1.0f;
		public float exposure = 0.0f;
		public float skinSmoothPercent;
		public boolean whiteModeOn;
		public float skintoneBalancePercent = 0.0f;
		public float skinSmoothSharpness = 0.05f;
		public float clarity = 0.0f;
		public float smartBlurStrength = 0.0f;
		/**
		 * (-1, -1) is the default touch position, and equals compares it with PointF.equals.
		 */
		public PointF smartBlurTouchPosition = new PointF(-1,-1);
		public float oilRemoverPercent = 0.0f;

		public boolean imageSegOn = false;
		public boolean imageSegRequestSave = false;
		public boolean makeupOn = false;
		public boolean removeBlemishOn = false;

		public float toneUp = 0.0f;
		public float toneCoolWarm = 0.0f;
		public float toneTanLight = 0.0f;
		public float toneStrength = 0.0f;

		public boolean bgDistortionOn = false;

		public float bokehIntensity = 0.5f;
		public boolean bokehRequestSave = false;
		public boolean bokehOn = false;

		public float touchBeautyBrushSize = 0.5f;
		public boolean touchDistortionOn = false;
        public boolean touchBlemishOn = false;
        public int touchBlemishType = 0;
		public boolean borderOn = false;
		public boolean brushOn = false;
		public boolean skinToneupOn = false;
        public boolean customSkinToneOn = false;
		public boolean skinTextureOn = false;
		public boolean oilRemoverOn = false;
		public boolean retouchOn = false;
		public boolean paintOn = false;
		public boolean curvesOn = false;
		public boolean bodyBeautifyOn = false;
		public boolean layerEditorOn = false;
		public boolean layerBrushOn = false;
		public boolean drawShapeOn = false;
		public boolean hairMaskBrushOn = false;
		public boolean hairSmoothOn = false;
		public boolean hairMakeupOn = false;
		public boolean inpaintOn = false;
		public boolean stretchOn = false;
		public float stretch = 0.0f;
		public boolean stretchUpperMode = false;
        public boolean isLensEditorBrush = false;
        public boolean editMakeupOn = false;
        public boolean editLooksOn = false;
        public boolean editMakeupFineTuneOn = false;
        public boolean editDistortionOn = false;
        public boolean editSkinOn = false;
        public boolean editClarityOn = false;
        public boolean editCustomFilterOn = false;
        public boolean editSelectiveAdjustOn = false;
        public boolean editPatchOn = false;
        public boolean editCloneOn = false;
        public boolean editSpotColorOn = false;
        public boolean editAISkinOn = false;
        public boolean editAIHairBrushOn = false;
        public boolean editBGSeparationOn = false;
        public boolean editBGSeparationTempOn = false;
        public boolean editProportionOn = false;
        public boolean editSkinToneOn = false;
        public boolean collageEditorOn = false;
        public boolean editFirmAutoOn = false;
        public boolean editFirmManualOn = false;
        public boolean editFaceRotationOn = false;

		/**
		 * Checks values one by one and returns at the first difference; distortionMode and lutType
		 * are compared last.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			RenderParam that = (RenderParam) o;

			if (blendPercent != that.blendPercent) return false;
			if (exposure != that.exposure) return false;
			if (skinSmoothPercent != that.skinSmoothPercent) return false;
			if (skintoneBalancePercent != that.skintoneBalancePercent) return false;
			if (clarity != that.clarity) return false;
			if (!smartBlurTouchPosition.equals(that.smartBlurTouchPosition)) return false;
			if (smartBlurStrength != that.smartBlurStrength) return false;
			if (oilRemoverPercent != that.oilRemoverPercent) return false;
			if (skinSmoothSharpness != that.skinSmoothSharpness) return false;
			if (imageSegOn != that.imageSegOn) return false;
			if (imageSegRequestSave != that.imageSegRequestSave) return false;
			if (makeupOn != that.makeupOn) return false;
			if (removeBlemishOn != that.removeBlemishOn) return false;
			if (toneUp != that.toneUp) return false;
			if (toneCoolWarm != that.toneCoolWarm) return false;
			if (toneTanLight != that.toneTanLight) return false;
			if (toneStrength != that.toneStrength) return false;
			if (bgDistortionOn != that.bgDistortionOn) return false;
			if (bokehOn != that.bokehOn) return false;
			if (bokehRequestSave != that.bokehRequestSave) return false;
			if (bokehIntensity != that.bokehIntensity) return false;
			if (touchDistortionOn != that.touchDistortionOn) return false;
			if (touchBeautyBrushSize != that.touchBeautyBrushSize) return false;
            if (touchBlemishOn != that.touchBlemishOn) return false;
			if (touchBlemishType != that.touchBlemishType) return false;
            if (borderOn != that.borderOn) return false;
			if (brushOn != that.brushOn) return false;
			if (skinToneupOn != that.skinToneupOn) return false;
            if (customSkinToneOn != that.customSkinToneOn) return false;
            if (retouchOn != that.retouchOn) return false;
			if (paintOn != that.paintOn) return false;
			if (curvesOn != that.curvesOn) return false;
			if (bodyBeautifyOn != that.bodyBeautifyOn) return false;
			if (skinTextureOn != that.skinTextureOn) return false;
			if (oilRemoverOn != that.oilRemoverOn) return false;
			if (isLensEditorBrush != that.isLensEditorBrush) return false;
			if (hairMakeupOn != that.hairMakeupOn) return false;
			if (inpaintOn != that.inpaintOn) return false;
			if (stretchOn != that.stretchOn) return false;
			if (stretch != that.stretch) return false;
			if (stretchUpperMode != that.stretchUpperMode) return false;
			if (editMakeupOn != that.editMakeupOn) return false;
			if (editMakeupFineTuneOn != that.editMakeupFineTuneOn) return false;
			if (editLooksOn != that.editLooksOn) return false;
			if (editDistortionOn != that.editDistortionOn) return false;
            if (editSkinOn != that.editSkinOn) return false;
			if (editClarityOn != that.editClarityOn) return false;
			if (editCustomFilterOn != that.editCustomFilterOn) return false;
			if (editSelectiveAdjustOn != that.editSelectiveAdjustOn) return false;
            if (layerEditorOn != that.layerEditorOn) return false;
			if (layerBrushOn != that.layerBrushOn) return false;
			if (drawShapeOn != that.drawShapeOn) return false;
			if (hairMaskBrushOn != that.hairMaskBrushOn) return false;
			if (hairSmoothOn != that.hairSmoothOn) return false;
            if (collageEditorOn != that.collageEditorOn) return false;
			if (editAISkinOn != that.editAISkinOn) return false;
            if (editPatchOn != that.editPatchOn) return false;
			if (editCloneOn != that.editCloneOn) return false;
			if (editSpotColorOn != that.editSpotColorOn) return false;
            if (editBGSeparationOn != that.editBGSeparationOn) return false;
			if (editBGSeparationTempOn != that.editBGSeparationTempOn) return false;
			if (editAIHairBrushOn != that.editAIHairBrushOn) return false;
			if (editProportionOn != that.editProportionOn) return false;
            if (editSkinToneOn != that.editSkinToneOn) return false;
            if (editFirmAutoOn != that.editFirmAutoOn) return false;
            if (editFirmManualOn != that.editFirmManualOn) return false;
            if (editFaceRotationOn != that.editFaceRotationOn) return false;
            if (distortionMode != that.distortionMode) return false;
			if (lutType != that.lutType) return false;
			return true;
		}

		/**
		 * Copies only the two bokeh values from bokehParams.
		 */
		public void set(BokehParams bokehParams) {
			this.bokehOn = bokehParams.getBokehOn();
			this.bokehIntensity = bokehParams.getBokehIntensity();
		}
		/**
		 * Copies values from rp; the touch position is copied into this object's own PointF.
		 */
		public void set(RenderParam rp) {
			this.blendPercent = rp.blendPercent;
			this.exposure = rp.exposure;
			this.skinSmoothPercent = rp.skinSmoothPercent;
			this.skintoneBalancePercent = rp.skintoneBalancePercent;
			this.oilRemoverPercent = rp.oilRemoverPercent;
			this.skinSmoothSharpness = rp.skinSmoothSharpness;
			this.clarity = rp.clarity;
			this.smartBlurStrength = rp.smartBlurStrength;
			this.smartBlurTouchPosition.set(rp.smartBlurTouchPosition);
            this.distortionMode = rp.distortionMode;
			this.makeupOn = rp.makeupOn;
			this.lutType = rp.lutType;
			this.removeBlemishOn = rp.removeBlemishOn;
			this.toneUp = rp.toneUp;
			this.toneCoolWarm = rp.toneCoolWarm;
			this.toneTanLight = rp.toneTanLight;
			this.toneStrength = rp.toneStrength;
			this.imageSegOn = rp.imageSegOn;
			this.imageSegRequestSave = rp.imageSegRequestSave;
			this.bokehOn = rp.bokehOn;
			this.bokehRequestSave = rp.bokehRequestSave;
			this.bokehIntensity = rp.bokehIntensity;
			this.bgDistortionOn = rp.bgDistortionOn;
			this.touchDistortionOn = rp.touchDistortionOn;
            this.touchBeautyBrushSize = rp.touchBeautyBrushSize;
			this.touchBlemishOn = rp.touchBlemishOn;
            this.touchBlemishType = rp.touchBlemishType;
            this.borderOn = rp.borderOn;
			this.brushOn = rp.brushOn;
			this.skinToneupOn = rp.skinToneupOn;
            this.customSkinToneOn = rp.customSkinToneOn;
            this.retouchOn = rp.retouchOn;
			this.skinTextureOn = rp.skinTextureOn;
			this.oilRemoverOn = rp.oilRemoverOn;
			this.paintOn = rp.paintOn;
            this.curvesOn = rp.curvesOn;
			this.bodyBeautifyOn = rp.bodyBeautifyOn;
			this.layerEditorOn = rp.layerEditorOn;
			this.layerBrushOn = rp.layerBrushOn;
			this.drawShapeOn = rp.drawShapeOn;
			this.hairMaskBrushOn = rp.hairMaskBrushOn;
			this.hairSmoothOn = rp.hairSmoothOn;
			this.hairMakeupOn = rp.hairMakeupOn;
			this.inpaintOn = rp.inpaintOn;
			this.stretchOn = rp.stretchOn;
			this.stretch = rp.stretch;
			this.stretchUpperMode = rp.stretchUpperMode;
			this.isLensEditorBrush = rp.isLensEditorBrush;
			this.editMakeupOn = rp.editMakeupOn;
            this.editMakeupFineTuneOn = rp.editMakeupFineTuneOn;
			this.editLooksOn = rp.editLooksOn;
			this.editDistortionOn = rp.editDistortionOn;
            this.editSkinOn = rp.editSkinOn;
            this.editClarityOn = rp.editClarityOn;
            this.editCustomFilterOn = rp.editCustomFilterOn;
            this.editSelectiveAdjustOn = rp.editSelectiveAdjustOn;
            this.editPatchOn = rp.editPatchOn;
            this.editCloneOn = rp.editCloneOn;
            this.editSpotColorOn = rp.editSpotColorOn;
			this.editAISkinOn = rp.editAISkinOn;
			this.collageEditorOn = rp.collageEditorOn;
            this.editBGSeparationOn = rp.editBGSeparationOn;
			this.editBGSeparationTempOn = rp.editBGSeparationTempOn;
			this.editAIHairBrushOn = rp.editAIHairBrushOn;
			this.editProportionOn = rp.editProportionOn;
            this.editSkinToneOn = rp.editSkinToneOn;
            this.editFirmAutoOn = rp.editFirmAutoOn;
            this.editFirmManualOn = rp.editFirmManualOn;
            this.editFaceRotationOn = rp.editFaceRotationOn;
		}

		/**
		 * true maps to DistortionMode.UNI and false to OFF.
		 */
		public void setDistortionEnabled(boolean enabled) {
            if (enabled) {
                distortionMode = DistortionMode.UNI;
            } else {
                distortionMode = DistortionMode.OFF;
            }
        }

        /**
         * kuruValue runs NO_LUT 0, PRE_LUT 1 and POST_LUT 2.
         */
        public enum LutType {
            NO_LUT(0), PRE_LUT(1), POST_LUT(2);

			public boolean isNoLut() {
				return this == NO_LUT;
			}

			public boolean isPostLut() {
				return this == POST_LUT;
			}

			private LutType(int kuruValue) {
				this.kuruValue = kuruValue;
			}
			public final int kuruValue;
		}


        /**
         * kuruValue is OFF 0 and UNI 1.
         */
        public enum DistortionMode {
            OFF(0), UNI(1);

            public boolean isOff() {
                return this == OFF;
            }

            public boolean isUni() {
                return this == UNI;
            }

            private DistortionMode(int kuruValue) {
                this.kuruValue = kuruValue;
            }

            public final int kuruValue;
        }

        /**
         * Distortion starts on, as UNI.
         */
        public DistortionMode distortionMode = DistortionMode.UNI;

        /**
         * No LUT by default.
         */
        public LutType lutType = LutType.NO_LUT;
	}

	/**
	 * Brush settings. Each enum field is stored as its int kuruValue, and outlinePath and
	 * outlineInterval start from the brush values at creation time.
	 */
	public static class BrushConfig {
        public boolean useDirection = false;
		/**
		 * The blend mode is kept as the kuruValue of BlendType.NORMAL.
		 */
		public int mode = BlendType.NORMAL.getKuruValue();
        /**
         * The brush type is kept as the int of BrushType.COLOR, which is 0.
         */
        public int type = BrushType.COLOR.kuruValue;
		public int maskType = 0;
		public int shapeType = 0;
		public String brushPath = "asset://kuru/masks/mask_brush.png";
        public float interval = 0f;

        public Vector3 brushColor = new Vector3(Vector3.ZERO);
        /**
         * whether use brush inner color
         */
        public boolean usesInnerColorType = true;

        /**
         * Takes brushPath's initial value once; later changes to brushPath do not change it.
         */
        public String outlinePath = brushPath;
        public float outlineInterval = interval;
        public Vector3 outlineColor = new Vector3(Vector3.ZERO);
        public float outlineIntensity = 1.0f;
        public boolean usesColorPickerManualColorMixMode = false;
        public Vector3 colorPickerManualColor = new Vector3(Vector3.ZERO);

		/**
		 * Copies every field from brushConfig, including the mask and shape types.
		 */
		public void set(BrushConfig brushConfig) {
			this.type = brushConfig.type;
            this.useDirection = brushConfig.useDirection;
            this.mode = brushConfig.mode;
			this.brushPath = brushConfig.brushPath;
			this.interval = brushConfig.interval;

			this.brushColor = brushConfig.brushColor;
            this.usesInnerColorType = brushConfig.usesInnerColorType;

            this.outlinePath = brushConfig.outlinePath;
            this.outlineInterval = brushConfig.outlineInterval;
            this.outlineColor = brushConfig.outlineColor;
            this.outlineIntensity = brushConfig.outlineIntensity;
            this.usesColorPickerManualColorMixMode = brushConfig.usesColorPickerManualColorMixMode;
            this.colorPickerManualColor = brushConfig.colorPickerManualColor;
			this.maskType = brushConfig.maskType;
			this.shapeType = brushConfig.shapeType;
		}
	}

    /**
     * kuruValue 0 to 2 in declaration order.
     */
    public enum EyeBrowType {
        NORMAL(0), SLIM_STRAIGHT(1), SLIM_ARCH(2);

        public final int kuruValue;

        private EyeBrowType(int kuruValue) {
            this.kuruValue = kuruValue;
        }
    }

    /**
     * Makeup strengths sent to native code; lip starts at 1.0, and the eye shadow layers without
     * initializers start at 0.
     */
    public static class MakeupParam {
        public float eyeLut = 0.0f;
        public float darkCircle = 0.0f;
        public float laughLine = 0.0f;
        public float eyePlim = 0.0f;
        public float whiteTeeth = 0.0f;
        public float cheek = 0.0f;
        public float lip = 1.0f;
        public float lipOverall = 0.0f;
        public float faceContour = 0.0f;
        public float highlight = 0.0f;
        public float colorLens = 0.0f;
        public float colorLensEyeLight = 0.0f;
        public float eyeBrow = 0.0f;
        public float eyeShadow = 0.0f;
        public float eyeShadowLayer0;
        public float eyeShadowLayer1;
        public float eyeShadowLayer2;
        public float eyeShadowLayer3;
        public float eyeShadowLayer4;
        public float eyeLiner = 0.0f;
        public float eyeLashes = 0.0f;
        public EyeBrowType eyeBrowType = EyeBrowType.NORMAL;
        public float imageEyePlim = 0.0f;
        public float doubleEyeLid = 0.0f;
        public float beautyMark3d = 0.0f;
        public float beautyMarkSkin = 0.0f;
        public float lipGlossSpecPowFactor = 0.0f;
       public float afterBlurStrength = 0.0f;
       public float highlightMaskStrength = 0.0f;
       public float blurStrength = 0.0f;
       public float lipGlossSpecFactor = 0.0f;
       public float highPassStrength = 0.0f;

        public float lipGloss3d = 0.0f;
        public float lipGlossMaskStrength = 0.0f;
        public float lipGloss3dRoughness = 0.0f;
        public float lipGloss3dHighlightScale = 0.0f;
        public boolean lipGloss3dUsePerceptualRoughness = false;
        public float clampPowMaxYaw = 0.0f;
        public float clampLinearMaxYaw = 0.0f;
        public float lipBlurStrength = 0.0f;
        public boolean usesLipBlur = false;
        public boolean useLipLayer = false;
        public boolean useColor = true;

        /**
         * Copies every field from params.
         */
        public void set(MakeupParam params) {
            this.eyeLut = params.eyeLut;
            this.darkCircle = params.darkCircle;
            this.laughLine = params.laughLine;
            this.eyePlim = params.eyePlim;
            this.whiteTeeth = params.whiteTeeth;
            this.cheek = params.cheek;
            this.lip = params.lip;
            this.lipOverall = params.lipOverall;
            this.faceContour = params.faceContour;
            this.highlight = params.highlight;
            this.colorLens = params.colorLens;
            this.colorLensEyeLight = params.colorLensEyeLight;
            this.eyeBrow = params.eyeBrow;
            this.eyeShadowLayer0 = params.eyeShadowLayer0;
            this.eyeShadowLayer1 = params.eyeShadowLayer1;
            this.eyeShadowLayer2 = params.eyeShadowLayer2;
            this.eyeShadowLayer3 = params.eyeShadowLayer3;
            this.eyeShadowLayer4 = params.eyeShadowLayer4;
            this.eyeShadow = params.eyeShadow;
            this.eyeLiner = params.eyeLiner;
            this.eyeLashes = params.eyeLashes;
            this.eyeBrowType = params.eyeBrowType;
            this.imageEyePlim = params.imageEyePlim;
            this.doubleEyeLid = params.doubleEyeLid;
            this.beautyMarkSkin = params.beautyMarkSkin;
            this.beautyMark3d = params.beautyMark3d;
            this.lipGlossSpecPowFactor = params.lipGlossSpecPowFactor;
            this.afterBlurStrength = params.afterBlurStrength;
            this.highlightMaskStrength = params.highlightMaskStrength;
            this.blurStrength = params.blurStrength;
            this.lipGlossSpecFactor = params.lipGlossSpecFactor;
            this.highPassStrength = params.highPassStrength;
            this.lipGloss3d = params.lipGloss3d;
            this.lipGlossMaskStrength = params.lipGlossMaskStrength;
            this.lipGloss3dRoughness = params.lipGloss3dRoughness;
            this.lipGloss3dHighlightScale = params.lipGloss3dHighlightScale;
            this.lipGloss3dUsePerceptualRoughness = params.lipGloss3dUsePerceptualRoughness;
            this.clampPowMaxYaw = params.clampPowMaxYaw;
            this.clampLinearMaxYaw = params.clampLinearMaxYaw;
            this.lipBlurStrength = params.lipBlurStrength;
            this.usesLipBlur = params.usesLipBlur;
            this.useLipLayer = params.useLipLayer;
            this.useColor = params.useColor;
        }

        /**
         * Sets every float strength except lip to -1.0, clears the two boolean flags, and sets
         * useLipLayer and useColor to true; eyeBrowType is left unchanged.
         */
        public void clearForEdit() {
            this.eyeLut = -1.0f;
            this.darkCircle = -1.0f;
            this.laughLine = -1.0f;
            this.eyePlim = -1.0f;
            this.whiteTeeth = -1.0f;
            this.cheek = -1.0f;
            this.lipOverall = -1.0f;
            this.faceContour = -1.0f;
            this.highlight = -1.0f;
            this.colorLens = -1.0f;
            this.colorLensEyeLight = -1.0f;
            this.eyeBrow = -1.0f;
            this.eyeShadow = -1.0f;
            this.eyeShadowLayer0 = -1.0f;
            this.eyeShadowLayer1 = -1.0f;
            this.eyeShadowLayer2 = -1.0f;
            this.eyeShadowLayer3 = -1.0f;
            this.eyeShadowLayer4 = -1.0f;
            this.eyeLiner = -1.0f;
            this.eyeLashes = -1.0f;
            this.imageEyePlim = -1.0f;
            this.doubleEyeLid = -1.0f;
            this.beautyMarkSkin = -1.0f;
            this.beautyMark3d = -1.0f;
            this.lipGlossSpecPowFactor = -1.0f;
            this.afterBlurStrength = -1.0f;
            this.highlightMaskStrength = -1.0f;
            this.blurStrength = -1.0f;
            this.lipGlossSpecFactor = -1.0f;
            this.highPassStrength = -1.0f;
            this.lipGloss3d = -1.0f;
            this.lipGlossMaskStrength = -1.0f;
            this.lipGloss3dRoughness = -1.0f;
            this.lipGloss3dHighlightScale = -1.0f;
            this.lipGloss3dUsePerceptualRoughness = false;
            this.clampPowMaxYaw = -1.0f;
            this.clampLinearMaxYaw = -1.0f;
            this.lipBlurStrength = -1.0f;
            this.usesLipBlur = false;
            this.useLipLayer = true;
            this.useColor = true;
        }

        /**
         * Exact comparison of every field, including eyeBrowType by identity.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MakeupParam that = (MakeupParam) o;
            return eyeLut == that.eyeLut &&
                    darkCircle == that.darkCircle &&
                    laughLine == that.laughLine &&
                    eyePlim == that.eyePlim &&
                    whiteTeeth == that.whiteTeeth &&
                    cheek == that.cheek &&
                    lip == that.lip &&
                    lipOverall == that.lipOverall &&
                    faceContour == that.faceContour &&
                    colorLens == that.colorLens &&
                    colorLensEyeLight == that.colorLensEyeLight &&
                    eyeBrow == that.eyeBrow &&
                    eyeShadowLayer0 == that.eyeShadowLayer0 &&
                    eyeShadowLayer1 == that.eyeShadowLayer1 &&
                    eyeShadowLayer2 == that.eyeShadowLayer2 &&
                    eyeShadowLayer3 == that.eyeShadowLayer3 &&
                    eyeShadowLayer4 == that.eyeShadowLayer4 &&
                    eyeShadow == that.eyeShadow &&
                    eyeLiner == that.eyeLiner &&
                    eyeLashes == that.eyeLashes &&
                    eyeBrowType == that.eyeBrowType &&
                    imageEyePlim == that.imageEyePlim &&
                    doubleEyeLid == that.doubleEyeLid &&
                    beautyMarkSkin == that.beautyMarkSkin &&
                    beautyMark3d == that.beautyMark3d &&
                    lipGlossSpecPowFactor == that.lipGlossSpecPowFactor &&
                    afterBlurStrength == that.afterBlurStrength &&
                    highlightMaskStrength == that.highlightMaskStrength &&
                    blurStrength == that.blurStrength &&
                    lipGlossSpecFactor == that.lipGlossSpecFactor &&
                    highPassStrength == that.highPassStrength &&
                    lipGloss3d == that.lipGloss3d &&
                    lipGlossMaskStrength == that.lipGlossMaskStrength &&
                    lipGloss3dRoughness == that.lipGloss3dRoughness &&
                    lipGloss3dHighlightScale == that.lipGloss3dHighlightScale &&
                    lipGloss3dUsePerceptualRoughness == that.lipGloss3dUsePerceptualRoughness &&
                    clampPowMaxYaw == that.clampPowMaxYaw &&
                    clampLinearMaxYaw == that.clampLinearMaxYaw &&
                    lipBlurStrength == that.lipBlurStrength &&
                    usesLipBlur == that.usesLipBlur &&
                    useColor == that.useColor &&
                    useLipLayer == that.useLipLayer &&
                    highlight == that.highlight;
        }
    }

    // Layer editor
    public static class LayerEditor {

        /**
         * Layer editor natives, all keyed by the chain pointer under the name renderChain; type
         * arguments receive LayerType kuruValue numbers.
         */
        protected static native void addFilter(long renderChain, String fbo, String cat, String effectId, String fileFullPath, boolean isRandomNumberOid, boolean shouldResArrange);

        protected static native void setSelectedFilter(long renderChain, String effectId);

        protected static native void deleteFilter(long renderChain, String effectId);

        protected static native void addEffect(long renderChain, String fbo, String cat, String[] effectFullPath, String configName, String variation);

        protected static native void deleteEffect(long renderChain, String effectId);

        protected static native void setSelectedEffect(long renderChain, String effectId);

        protected static native void setDetailParam(long renderChain, int detail_param_name, float detail_param);

        protected static native float getDetailParam(long renderChain, int detail_param_name);

        protected static native void deselectStamp(long renderChain);

        protected static native void setEditMode(long renderChain, int editTool);

        protected static native float[] getBgResolution(long renderChain);

        protected static native String[] getLayerList(long renderChain);

        protected static native String[] getLayerListWithGroupElements(long renderChain);

        protected static native String[] getStampList(long renderChain);

        protected static native PointF getStampSize(long renderChain, int absoluteIndex, PointF out, String fbo);

        protected static native void getSelectedLayerInfo(long renderChain, SelectedLayerInfo out);

        protected static native String getCurrentGroupOid(long renderChain);

        protected static native int getGroupCount(long renderChain);

        protected static native int getGroupElementCount(long renderChain, String group);

        protected static native void getSelectedLayerItemStyleInfo(long renderChain, LayerItemStyleInfo out);

        protected static native boolean isLayerLock(long renderChain, String layerOid);

        protected static native void getLayerItemStyleInfo(long renderChain, String layerOid, LayerItemStyleInfo out);

        protected static native String getLayerItemExtraData(long renderChain, String layerOid);

        protected static native int getLayerType(long renderChain, String layerOid);

        protected static native boolean getHSLVisible(long renderChain);

        protected static native boolean getCurvesVisible(long renderChain);

        protected static native String getCurrentCurvesJsonStr(long renderChain);

        protected static native boolean getSplitToneVisible(long renderChain);

        protected static native void setSplitToneVisible(long renderChain, boolean splitToneVisible);

        protected static native void setCurvesJsonStr(long renderChain, String curveParamsJsonStr);

        protected static native void setHSLVisible(long renderChain, boolean hslVisible);

        protected static native void setCurvesVisible(long renderChain, boolean curvesVisible);

        protected static native boolean getSelectiveAdjustVisible(long renderChain);

        protected static native void setSelectiveAdjustVisible(long renderChain, boolean selectiveAdjustVisible);

        protected static native float getAlpha(long renderChain, int absoluteIndex);

        protected static native void setAlpha(long renderChain, int absoluteIndex, float alpha);

        protected static native int getBlendMode(long renderChain, int absoluteIndex);

        protected static native void setBlendMode(long renderChain, int absoluteIndex, int ordinal);

        protected static native int getAbsoluteStampCount(long renderChain);

        protected static native boolean isSourcePhotoCutout(long renderChain);

        /**
         * The get*Command natives fill the passed object; the wrapper ignores their return values.
         */
        protected static native EffectRenderCommand getCurrEffectCommand(long renderChain, String fbo, EffectRenderCommand out);

        protected static native FilterRenderCommand getCurrFilterCommand(long renderChain, String fbo, FilterRenderCommand out);

        protected static native FrameRenderCommand getCurrFrameEditCommand(long renderChain, FrameRenderCommand out);

        protected static native void updateOriginalImage(long renderChain);

        protected static native Bitmap getBackgroundBitmap(long renderChain);

        protected static native boolean isUndoableStickerStyle(long renderChain);

        protected static native boolean isRedoableStickerStyle(long renderChain);

        protected static native boolean isCurrStickerStyleAutoAdjust(long renderChain);

        /**
         * Fills the style and its four sub-objects passed in as separate arguments.
         */
        protected static native StyleParam getCurrStickerStyleParam(long renderChain, StyleParam out,
                ShadowParam outShadow, StrokeParam outStroke, FillParam outFill, ImageDetailParam outDetail);

        protected static native boolean redoStickerStyle(long renderChain);

        protected static native boolean undoStickerStyle(long renderChain);

        protected static native void cancelStyle(long renderChain);

        protected static native void confirmStyle(long renderChain);

        protected static native void setStrokeParam(long renderChain, StrokeParam strokeParam);

        protected static native StrokeParam getStrokeParam(long renderChain, StrokeParam out);

        protected static native void setShadowParam(long renderChain, ShadowParam shadowParam);

        protected static native ShadowParam getShadowParam(long renderChain, ShadowParam out);

        protected static native FillParam getFillParam(long renderChain, FillParam out);

        protected static native void setFillParam(long renderChain, FillParam fillParam);

        protected static native void disableFill(long renderChain);

        protected static native void disableShadow(long renderChain);

        protected static native void disableStroke(long renderChain);

        protected static native boolean isEnabledFill(long renderChain, String layerOid);

        protected static native boolean isEnabledShadow(long renderChain, String layerOid);

        protected static native boolean isEnabledStroke(long renderChain, String layerOid);

        protected static native void confirmGroup(long renderChain, String groupOid);

        protected static native void ungroup(long renderChain);

        protected static native void mergeLayer(long renderChain, String layerOid);

        protected static native void shouldShowGroupedGizmo(long renderChain, boolean show);

        protected static native boolean isStampFilled(long renderChain);

        protected static native void setFrameFill(long renderChain);

        protected static native void setFrameFit(long renderChain);

        protected static native boolean isMaxStamp(long renderChain);

        protected static native void setRestorePath(long renderChain, String framePath);

        protected static native boolean ableToBringToFront(long renderChain, int absoluteIndex, String fbo);

        protected static native boolean ableToSendToBack(long renderChain, int absoluteIndex, String fbo);

        protected static native void bringToFront(long renderChain, int absoluteIndex, String fbo, int order, boolean useAnimation);

        protected static native void sendToBack(long renderChain, int absoluteIndex, String fbo, int order, boolean useAnimation);

        protected static native float getBGFrameCurrScale(long renderChain);

        protected static native void enableLayer(long renderChain, String layerOid, boolean enabled);

        protected static native void fromJson(long renderChain, int versionType, String json, String backgroundPath);

        protected static native String toJson(long renderChain, int versionType, String applyInterpolation);

        protected static native void reloadBackground(long renderChain);

        protected static native boolean isDimmedResource(long renderChain, String path);

        protected static native void setShouldDimResources(long renderChain, boolean shouldDim);

        protected static native boolean hasDimmedResources(long renderChain);

        protected static native void setIgnoreTouch(long renderChain, boolean ignore);

        protected static native void setIsModalOpened(long renderChain, boolean isModalOpen);

        protected static native void setRotationSnapColor(long renderChain, int state, float r, float g, float b);

        protected static native void setProjectThumbnailSize(long renderChain, int projectThumbnailSize);

        protected static native void updateGizmos(long renderChain);

        protected static native void hideAllGizmos(long renderChain, boolean hide);

        protected static native void setMaxStamp(long renderChain, int maxStamp, int fbo_width);

        protected static native void setEraserBrushIntensity(long renderChain, float intensity);

        protected static native void setEraserBrushFeather(long renderChain, float feather);

        protected static native boolean moveLayerToBehindSubject(long renderChain, String layer, boolean applyUndoHistory, Bitmap mask, String tex_path, String name);

        protected static native boolean isBackgroundMoved(long renderChain);

        protected static native boolean hasCutoutBackground(long renderChain);

        protected static native boolean setDistortionBGSeparation(long renderChain, boolean separation, boolean applyUndoHistory, Bitmap mask);

        protected static native boolean isBackgroundSeparated(long renderChain);

        protected static native void updateScriptStamp(long renderChain, int id, String src, String fbo, String name);

        protected static native void deleteCustomFilter(long renderChain, String fbo);

        protected static native void setCollageCutPathList(long renderChain, String[] pathList, String[] styleList);

        protected static native void setShouldSaveThumbnailJson(long renderChain, boolean shouldSaveThumbnailJson);

        protected static native void setEnabledGizmoButtons(long renderChain, boolean flag);

        protected static native void setFrameEditMode(long renderChain, boolean enabled);

        protected static native void setPreviewTransform(long renderChain, float scaleVal, float transVal_x, float transVal_y);

        protected static native void showLayerPreview(long renderChain, boolean layerPreview);

        protected static native void setPreviewMode(long renderChain, boolean on);

        protected static native void setPaddingForFrameBase(long renderChain, float x, float y);

        protected static native void setPadding(long renderChain, float x, float y);

        protected static native void setBatchEditMode(long renderChain, boolean batchEditMode);

        protected static native void setPhotoPathOnTemplate(long renderChain, String photoPathOnTemplate);

        protected static native void setTemplateAddPhotoPathList(long renderChain, String[] imagePathList);

        protected static native void updateTemplateAndThumbnailJson(long renderChain, int versionType);

        protected static native void isContentsAddMode(long renderChain, boolean isContentsAddMode);

        protected static native void isTextAddMode(long renderChain, boolean isTextAddMode);

        protected static native void randomizeCollages(long renderChain);

        protected static native void randomizeCollagesImageOrder(long renderChain);

        protected static native void loadWithStaticImage(long renderChain, String oid, String name, String path);

        protected static native boolean selectFrontStamp(long renderChain);

        protected static native void selectBackgroundFrame(long renderChain);

        /**
         * Nineteen values after the pointer, in the order used by setBackgroundFrame on the
         * wrapper.
         */
        protected static native void setBackgroundFrame(
                long renderChain, int versionType, int scaleType, boolean layerBase,
                float bitmapScale, float bitmapAlpha, float backgroundScale, float left,
                String shaderPath, float initScale,
                String name, int shadowSize, float shadowAlpha,
                float brightness, float contrast, float saturation, float sharpness, String imagePath, String backPackPath);

        protected static native void flipLayer(long renderChain, boolean layerFilp);

        protected static native void setLayerLock(long renderChain, String layerId, boolean isLocked);

        protected static native boolean hasWatermarkLayer(long renderChain);

        protected static native void setVipLayer(long renderChain, String layerId, boolean isVip);

        protected static native void snapshotPush(long renderChain, String layer, String path, String name);

        protected static native void startDampingAnimation(long renderChain);

        protected static native void setAutoAdjust(long renderChain, String layer, boolean autoAdjust);

        protected static native void setAutoAdjustStrength(long renderChain, String layer, float strength);

        protected static native void updatePhotoLayerOnLoad(long renderChain, Bitmap bm, String oid, String path, String name);

        protected static native void updateExtraDataOnLoad(long renderChain, String layerOid, String extraData);

        protected static native void scriptStampConfirmPush(long renderChain, String script, String name);

        protected static native void textStampConfirmPush(long renderChain, String text, String fbo);

        protected static native void setBrushScale(long renderChain, float brushScale);

        protected static native float getBrushScale(long renderChain, int brushType, float brushSize);

        protected static native void setMinMaxBrushRatio(long renderChain, int brushType, float minRatio, float maxRatio);

        protected static native String getExtraData(long renderChain, String layerOid);

        protected static native void updateStampOnlyImage(long renderChain, Bitmap inputBm, String inputName);

        protected static native Bitmap getStampBitmap(long renderChain, int absoluteIndex, String fbo, boolean isDownSample, boolean forceOutputGrayMaterial);

        protected static native void updateStamp(long renderChain, int absoluteIndex, Bitmap modifiedBm, String name, String fbo, boolean ordinal, String extraData);

        protected static native Bitmap getBrushStampImage(long renderChain, String path);

        protected static native Bitmap getLayerItemBitmap(long renderChain, String layerOid, int layerType, boolean withEffect, boolean flag);

        protected static native void addStamp(
                long renderChain, int layerOid, String type, String path, String name,
                float alpha, int blendMode, float scale, String extraData);

        protected static native void addStampBitmap(
                long renderChain, int layerOid, Bitmap bitmap, String type, String name,
                float alpha, int blendMode, float scale, String extraData);

        protected static native void deleteStamps(long renderChain, int absoluteIndex, String[] removeId);

        protected static native void selectStamp(long renderChain, int absoluteIndex, String fbo);

        protected static native boolean isStampEdited(long renderChain);

        protected static native void showOriginalImage(long renderChain, boolean originalImage);

        protected static native void showBackgroundOnly(long renderChain, int absoluteIndex, boolean backgroundOnly);

        protected static native boolean isLayerBehindSeparatedSubject(long renderChain, String id);

        protected static native void push(long renderChain, int absoluteIndex, String fbo);

        protected static native void getPreviewTransform(long renderChain, Vector3 result);

        protected static native void flipStamp(long renderChain, int absoluteIndex);

        protected static native void cloneStamp(long renderChain, int absoluteIndex);

        protected static native void load(long renderChain, int ImageType, String string, String fbo, boolean edit);

        protected static native void save(long renderChain, int ImageType, String string, boolean isThumb);

        protected static native void setBackground(long renderChain, int ImageType, String string, boolean isMask);

        protected static native void setBackgroundBitmap(long renderChain, int ImageType, Bitmap bitmap, boolean isMask);

        protected static native void setBackgroundColor(long renderChain, float r, float g, float b, float a);

        protected static native void stampEditUndo(long renderChain);

        protected static native void stampEditCancel(long renderChain);
        protected static native void stampEditPush(long renderChain);
        protected static native boolean stampEditIsUndoable(long renderChain);

        protected static native boolean stampEditIsRedoable(long renderChain);

        protected static native void stampEditRedo(long renderChain);

        protected static native void clear(long renderChain);

        protected static native void resetFrame(long renderChain, boolean incrementProjectCount);

        protected static native void resetEditedStamp(long renderChain);

        protected static native void toggleStampFillFit(long renderChain);

        protected static native RectF getStampRect(long renderChain, int absoluteIndex, RectF rect, String fbo);

        protected static native void setAdjustExtraData(long renderChain, String extraData);

        protected static native void fixBackgroundTransform(long renderChain, boolean fixBgTransform);

        protected static native void enableGroupMode(long renderChain, boolean isPersonal);

        protected static native void resetBackgroundScale(long renderChain);

        protected static native float getBackgroundScale(long renderChain);

        protected static native void cancelCurve(long renderChain);

        protected static native void cancelHsl(long renderChain);

        protected static native void cancelSplitTone(long renderChain);

        protected static native void deleteAdjust(long renderChain);

        protected static native void pushStickerStyle(long renderChain, int ID);

        protected static native void setAdjustVipTypes(long renderChain, int[] types, int len);

        protected static native int[] retrieveDominantColors(long renderChain, int maxCount);

        protected static native void requestDominantColors(long renderChain, int maxCount);

        protected static native void setAdjustInvisibleCount(long renderChain, int invisibleCount);

        protected static native void completeInitializationInFrameBase(long renderChain);

        /**
         * Fill color stored as three 0..1 floats plus an alpha.
         */
        public static class FillParam {
            public int getColor() {
                // Uses the float overload, rounding each channel times 255: (0.2, 0.4, 0.6) gives
                // 0xFF336699.
                return Color.rgb(color[0], color[1], color[2]);
            }

            public void setColor(int value) {
                // Reverse of getColor, keeping RGB and dropping alpha: 0x336699 gives 0.2, 0.4 and
                // 0.6.
                color[0] = Color.red(value) / 255f;
                color[1] = Color.green(value) / 255f;
                color[2] = Color.blue(value) / 255f;
            }

            public float[] color = new float[]{0.0f, 0.0f, 0.0f};
            public float alpha = 1.0f;
        }

        /**
         * Stroke settings; the line color is three 0..1 floats, converted the same way as
         * FillParam.
         */
        public static class StrokeParam {
            public float distance = 0.0f;
            public float dashInterval = 0.0f;
            public float lineSize = 1.0f;
            public float[] lineColor = new float[]{0.0f, 0.0f, 0.0f};

            public int getLineColor() {
                // Packs the floats into an opaque int color.
                return Color.rgb(lineColor[0], lineColor[1], lineColor[2]);
            }

            public void setLineColor(int value) {
                // Drops alpha and scales each channel to 0..1.
                lineColor[0] = Color.red(value) / 255f;
                lineColor[1] = Color.green(value) / 255f;
                lineColor[2] = Color.blue(value) / 255f;
            }
        }

        /**
         * Shadow settings; the color conversion matches FillParam.
         */
        public static class ShadowParam {
            public int getColor() {
                return Color.rgb(color[0], color[1], color[2]);
            }

            public void setColor(int value) {
                color[0] = Color.red(value) / 255f;
                color[1] = Color.green(value) / 255f;
                color[2] = Color.blue(value) / 255f;
            }

            public float[] color = new float[]{0.0f, 0.0f, 0.0f};
            public float blur = 0.0f;
            public float alpha = 1.0f;
            public float direction = 0.0f;
            public float distance = 0.0f;
        }

        /**
         * Full style snapshot filled by getCurrStickerStyleParam; every sub-object exists from the
         * start.
         */
        public static class StyleParam {
            public String oid = "";
            public float opacity = 1.0f;
            public int blendMode = BlendType.NORMAL.getKuruValue();
            public ShadowParam shadowParam = new ShadowParam();
            public StrokeParam strokeParam = new StrokeParam();
            public FillParam fillParam = new FillParam();
            public ImageDetailParam detailParam = new ImageDetailParam();
            public boolean enabledShadow = false;
            public boolean enabledStroke = false;
            public boolean enabledFill = false;
        }
    }

    /**
     * Makeup natives keyed by the makeup node pointer that getRenderChainMakeupHandle returns,
     * except where the wrapper passes the chain pointer.
     */
    public static class MakeupNode {

        /**
         * setMakeupLooksPath and setMakeupEffectiveFaceId are called from the wrapper with the
         * chain pointer.
         */
        public static native void setMakeupLooksPath(long makeupNode, String path);

        public static native void setMakeupParam(long makeupNode, MakeupParam param);

        public static native void setMakeupEffectiveFaceId(long makeupNode, int faceIndex);

        public static native void setLipLayerStrength(long makeupNode, int type, float value);

        public static native void applyLipContents(long makeupNode, String path, String placeholderName, String uvFilename, int retargetType);

        public static native void addLipLayer(long makeupNode, String path, int blendMode);

        public static native void clearLipLayer(long makeupNode);

        public static native void setLipLutMaskPathById(long makeupNode, int str_id);

        public static native void setLipLutMaskPath(long makeupNode, String path);

        public static native void setPathAndBlendModeById(long makeupNode, int mode, int str_id, int value);

        public static native void setPathAndBlendMode(long makeupNode, int mode, String path, int value);

        public static native void set3dBeautyMarkById(long makeupNode, int str_id, float brightness, float smooth, int nose_shaded_blend_mode, boolean enable_beauty_mark);

        public static native void set3dBeautyMark(long makeupNode, String color_path, float brightness, float smooth, int nose_shaded_blend_mode, boolean enable_beauty_mark);

        public static native void set3DLipglossById(long makeupNode, int str_id, int brightness, int blend_mode);

        public static native void setSkinBeautyMarkById(long makeupNode, int str_id, int extra_flags, int beauty_effect, boolean enable);

        public static native void setSkinBeautyMark(long makeupNode, String mask_path, int extra_flags, int beauty_effect, boolean enable);

        public static native void setPathAndBlendModeByIdWithColor(long makeupNode, int mode, int str_id, int type, int color);

        public static native void setPathAndBlendModeWithColor(long makeupNode, int mode, String path, int type, int color);
    }
    /**
     * kuruValue is what the layer natives receive; NONE is -1 and the rest run 0 to 20 in
     * declaration order.
     */
    public enum LayerType {
        NONE(-1),
        STAMP(0),
        STAMP_CUSTOM(1),
        TEXT(2),
        PHOTO(3),
        PHOTO_SRC(4),
        BRUSH(5),
        FILTER(6),
        ADJUST(7),
        EFFECT(8),
        BG_PHOTO(9),
        BG_FRAME(10),
        FILTER_CUSTOM(11),
        TEMPLATE(12),
        COLLAGE(13),
        COLLAGE_HOVER(14),
        SCRIPT_STAMP(15),
        COLLAGE_CUT(16),
        DRAWSHAPES(17),
        SEPARATED_BG(18),
        GROUP(19),
        WATERMARK(20);

        public final int kuruValue;
        LayerType(int kuruValue) {
            this.kuruValue = kuruValue;
        }

        /**
         * Case-insensitive name match: "photo_src" gives PHOTO_SRC, while an unknown name or null
         * gives NONE.
         */
        public static @NonNull LayerType findBy(String name) {
            LayerType[] types = LayerType.values();
            for (LayerType t : types) {
                if (t.name().equalsIgnoreCase(name)) {
                    return t;
                }
            }
            return NONE;
        }

        /**
         * STAMP and STAMP_CUSTOM only.
         */
        public boolean isStamp() {
            return this == LayerType.STAMP || this == LayerType.STAMP_CUSTOM;
        }

        /**
         * Sticker content plus PHOTO_SRC and GROUP.
         */
        public boolean isSticker() {
            return isStickerContent() || this == LayerType.PHOTO_SRC || this == LayerType.GROUP;
        }

        /**
         * Stamps plus TEXT, PHOTO, BRUSH, SCRIPT_STAMP, DRAWSHAPES, COLLAGE_CUT and SEPARATED_BG.
         */
        public boolean isStickerContent() {
            return isStamp() || this == LayerType.TEXT || this == LayerType.PHOTO || this == LayerType.BRUSH || this == LayerType.SCRIPT_STAMP
                || this == LayerType.DRAWSHAPES || this == LayerType.COLLAGE_CUT || this == LayerType.SEPARATED_BG;
        }
    }

    /**
     * Public AI skin natives; the wrapper checks isValid() before calling them.
     */
    public static class AISkinNode {
        public static native void setImage(long handle, String path);
        public static native void setIntensity(long handle, float intensity);
    }

    /**
     * Skin color blend natives keyed by the chain pointer, with separate brush and whole-step
     * histories.
     */
    public static class SkinColorBlendNode {
        protected static native float[] getColor(long nativeHandle);
        protected static native float getToneStrength(long nativeHandle);
        protected static native float getColorStrength(long nativeHandle);
        protected static native float getTempStrength(long nativeHandle);
        protected static native float getGlowStrength(long nativeHandle);
        protected static native int getBlendType(long nativeHandle);
        protected static native float[] getGlitterColor(long nativeHandle);
        protected static native float getGlitterDensity(long nativeHandle);
        protected static native float getGlitterSize(long nativeHandle);
        protected static native float getGlitterStrength(long nativeHandle);

        protected static native void setColor(long nativeHandle, float colorR, float colorG, float colorB);
        protected static native void setToneStrength(long nativeHandle, float strength);
        protected static native void setColorStrength(long nativeHandle, float strength);
        protected static native void setTempStrength(long nativeHandle, float strength);
        protected static native void setGlowStrength(long nativeHandle, float strength);
        protected static native void setBlendMode(long nativeHandle, int blendMode);
        protected static native void setGlitterBlendMode(long nativeHandle, int blendMode);
        protected static native void setGlitterColor(long nativeHandle, float colorR, float colorG, float colorB);
        protected static native void setGlitterDensity(long nativeHandle, float density);
        protected static native void setGlitterSize(long nativeHandle, float size);
        protected static native void setGlitterStrength(long nativeHandle, float strength);

        protected static native void enableBrushMode(long nativeHandle, boolean enable);
        protected static native void setEraserMode(long nativeHandle, boolean enable);
        protected static native void cancelBrush(long nativeHandle);
        protected static native boolean isUndoableBrush(long nativeHandle);
        protected static native boolean isRedoableBrush(long nativeHandle);
        protected static native void undoBrush(long nativeHandle);
        protected static native void redoBrush(long nativeHandle);
        protected static native void setBrushScale(long nativeHandle, float scale);
        /**
         * The wrapper passes screenWidth as the texture size.
         */
        protected static native int getCurrBrushPixelSize(long nativeHandle, int textureSize);

        protected static native void push(long nativeHandle);

        protected static native boolean isUndoable(long nativeHandle);
        protected static native boolean isRedoable(long nativeHandle);
        protected static native void undo(long nativeHandle);
        protected static native void redo(long nativeHandle);
    }

    /**
     * Makeup type info sent per person through setMakeupTypeInfo.
     */
    public static class MakeupTypeInfo {
        public int makeupType = 0;
        public int assetId = 0;
        public String path = "";
        public int colorCode = 0;

        public int additionalAssetId = 0;
        public String additionalPath = "";
        public int blendType = 0;

        public MakeupTypeInfo() {
        }

        /**
         * Paths are compared with Objects.equals, so two null paths count as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MakeupTypeInfo that = (MakeupTypeInfo) o;
            return  makeupType == that.makeupType &&
                    assetId == that.assetId &&
                    Objects.equals(path, that.path) &&
                    colorCode == that.colorCode &&

                    additionalAssetId == that.additionalAssetId &&
                    Objects.equals(additionalPath, that.additionalPath) &&
                    blendType == that.blendType;
        }

        /**
         * Copies every field from makeupInfo.
         */
        public void set(MakeupTypeInfo makeupInfo) {
            makeupType = makeupInfo.makeupType;
            assetId = makeupInfo.assetId;
            path = makeupInfo.path;
            colorCode = makeupInfo.colorCode;

            additionalAssetId = makeupInfo.additionalAssetId;
            additionalPath = makeupInfo.additionalPath;
            blendType = makeupInfo.blendType;
        }
    }

    public static class MeshDistortionParam {
        public void set(MeshDistortionParam param) {
        }
    }

    public enum MakeupType {
        LIP, LIP_COLOR, BLUSH, FACECONTOUR
    }

    /**
     * Retouch natives keyed by the chain pointer; the corePart and editType ints select parts.
     */
    public static class RetouchNode {
        protected static native boolean isUndoable(long nativeHandle);
        protected static native boolean isRedoable(long nativeHandle);
        protected static native void undo(long nativeHandle);
        protected static native void redo(long nativeHandle);
        protected static native void reset(long nativeHandle);
        protected static native void resetWithPresetMask(long nativeHandle);
        protected static native void setEditType(long nativeHandle, int editType);
        protected static native int getCurrentEditType(long nativeHandle);
        protected static native int getUndoEditType(long nativeHandle);
        protected static native int getRedoEditType(long nativeHandle);


        protected static native void setEraserMode(long nativeHandle, boolean enable);
        protected static native void setMaskBrushColor(long nativeHandle, float r, float g, float b);
        protected static native void setMaskStrokeStrength(long nativeHandle, int corePart, float strength);
        protected static native float getMaskStrength(long nativeHandle, int corePart);
        protected static native float getCurrentMaskStrength(long nativeHandle);
        protected static native void pushMaskStrengthStep(long nativeHandle);

        protected static native void setMaskStrength(long nativeHandle, float strength);
        protected static native boolean isModified(long nativeHandle, int corePart);


        protected static native void setTouchOff(long nativeHandle, boolean off);

        protected static native void setBlemishBrushSize(long nativeHandle, float size);

        protected static native void showAnimatedHighlight(long nativeHandle);

        protected static native void setEditTypeMaskStrength(long nativeHandle, int type, float strength, boolean isRelative);

        protected static native void setSkinToneDefaultStrengths(long nativeHandle, float down, float up);
        protected static native void setSkinLutCoolWarmStrength(long nativeHandle, float strength);
        protected static native void setSkinLutToneStrength(long nativeHandle, float strength);

        protected static native float getSkinCoolWarmStrength(long nativeHandle);
        protected static native float getSkinToneStrength(long nativeHandle);

        protected static native boolean isSkinCoolWarmEdited(long nativeHandle);
        protected static native boolean isSkinToneDownUpEdited(long nativeHandle);
    }

    /**
     * Shape drawing natives keyed by the chain pointer.
     */
    protected static class DrawShapeNode {
        protected static native boolean isUndoable(long nativeHandle);
        protected static native boolean isRedoable(long nativeHandle);
        protected static native void undo(long nativeHandle);
        protected static native void redo(long nativeHandle);
        protected static native void deleteSelectedShape(long nativeHandle);
        protected static native void pushValueCommand(long nativeHandle);
        protected static native void setShapeType(long nativeHandle, int shape);
        protected static native float[] getCurrentColor(long nativeHandle);
        protected static native void setColor(long nativeHandle, float r, float g, float b);
        protected static native void setThickness(long nativeHandle, float thickness);
        protected static native void setRound(long nativeHandle, float round);
        protected static native void setFilled(long nativeHandle, boolean isFill);
        protected static native void setDotRate(long nativeHandle, float dotRate);
        protected static native float getCurrentThickness(long nativeHandle);
        protected static native float getCurrentRound(long nativeHandle);
        protected static native boolean getCurrentFilled(long nativeHandle);
        protected static native float getCurrentDotRate(long nativeHandle);
        protected static native int getCurrentShapeType(long nativeHandle);
        protected static native boolean isShapeSelected(long nativeHandle);
        protected static native boolean makeStamp(long nativeHandle, int layerType, String name, String dirPath);
        protected static native int getShapeCount(long nativeHandle);
        protected static native int[] getShapeTypeList(long nativeHandle);
    }

    /**
     * Eraser natives; the boolean flag selects which history or brush is used.
     */
    protected static class LayerEraserNode {
        protected static native boolean isUndoable(long nativeHandle, boolean bSticker);
        protected static native boolean isRedoable(long nativeHandle, boolean bSticker);
        protected static native void undo(long nativeHandle, boolean bSticker);
        protected static native void redo(long nativeHandle, boolean bSticker);
        protected static native int getStickerTypeMaskBrushUsageCount(long nativeHandle, int editBrushType, boolean bSticker);
        protected static native void pushStickerTypeMaskBrushBlurStrength(long nativeHandle, boolean bSticker);
        protected static native void setStickerTypeMaskBrushBlurStrength(long nativeHandle, boolean bSticker, float strength);
        protected static native void setStickerTypeMaskBrushType(long nativeHandle, int editBrushType, boolean bSticker);
        protected static native void setStickerTypeMaskBrushScale(long nativeHandle, boolean bSticker, float scale);
        protected static native void setStickerTypeMaskBrushStrokeAlpha(long nativeHandle, boolean bSticker, float strokeAlpha);
        protected static native void setFeatureOff(long nativeHandle, boolean enableFlag, boolean bSticker);
        protected static native void setFeatureOn(long nativeHandle, boolean enableFlag);
        protected static native void showOriginalLayer(long nativeHandle, boolean enableFlag, boolean bSticker);
    }

    /**
     * Paint natives keyed by the chain pointer, structured like RetouchNode.
     */
    public static class PaintNode {
        protected static native boolean isUndoable(long nativeHandle);
        protected static native boolean isRedoable(long nativeHandle);
        protected static native void undo(long nativeHandle);
        protected static native void redo(long nativeHandle);
        protected static native void reset(long nativeHandle);
        protected static native void setEditType(long nativeHandle, int editType);
        protected static native int getCurrentEditType(long nativeHandle);
        protected static native int getUndoEditType(long nativeHandle);
        protected static native int getRedoEditType(long nativeHandle);

        protected static native void setEditBrushType(long nativeHandle, int editType);

        protected static native void setBrushSize(long nativeHandle, float scale);

        protected static native void setBrushFeather(long nativeHandle, float scale);

        protected static native void setBrushColor(long nativeHandle, float r, float g, float b);

        protected static native void setMaskBrushColor(long nativeHandle, float r, float g, float b);
        protected static native void pushMaskStrengthStep(long nativeHandle);
        protected static native void setMaskStrength(long nativeHandle, float strength);
        protected static native float getMaskStrength(long nativeHandle, int corePart);
        protected static native float getCurrentMaskStrength(long nativeHandle);
        protected static native boolean isModified(long nativeHandle, int corePart);
    }

    /**
     * Public fine-tune natives behind the wrapper's unqualified undo, redo and brush methods.
     */
    public static class FineTuneNode {
        public static native void clear(long nativeHandle, boolean hideBlemish);
        public static native int getCurrBrushPixelSize(long nativeHandle, int textureSize);
        public static native void showOriginalImage(long nativeHandle, boolean show);
        public static native void undo(long nativeHandle);
        public static native void redo(long nativeHandle);
        public static native boolean isUndoable(long nativeHandle);
        public static native boolean isRedoable(long nativeHandle);
        public static native void setBrushSize(long nativeHandle, float size);
        public static native void setBrushFeather(long nativeHandle, float feather);
        public static native void setBrushStrokeAlpha(long nativeHandle, float alpha);
        public static native void setShowHighlightBrush(long nativeHandle, boolean show);
        public static native void setFineTuneMode(long nativeHandle, int mode);
        public static native float[] getMinimapSize(long nativeHandle);
        public static native void setMinimapSize(long nativeHandle, float size);
        public static native boolean isLandmarkSelected(long nativeHandle, float x, float y);
        public static native void setTargetTrackId(long nativeHandle, int index);
        public static native boolean isUsedPointMoving(long nativeHandle);
        public static native boolean isUsedEraserMode(long nativeHandle);
        public static native int getMinimapTextureHandle(long nativeHandle);
    }

    /**
     * Background separation natives with a main history and a separate inpaint history.
     */
    static class BGSeparationNode {
        protected static native void confirm(long nativeHandle, String srcImage, String maskImage, String srcShadowImage, String maskShadowImage, boolean drawMode);
        protected static native Bitmap getCurrentBackgroundImage(long nativeHandle);
        protected static native void clearStack(long nativeHandle);
        protected static native boolean setInitialMask(long nativeHandle, boolean convertNeeded, Bitmap mask, String maskPath);
        protected static native void setPositionGizmoImage(long nativeHandle, Bitmap subjectImage, Bitmap subjectMask);
        protected static native void setBrushImageSegMask(long nativeHandle);
        protected static native void undo(long nativeHandle);
        protected static native void redo(long nativeHandle);
        protected static native boolean isUndoable(long nativeHandle);
        protected static native boolean isRedoable(long nativeHandle);

        protected static native void setSubjectSelected(long nativeHandle, boolean subjectSelected);
        protected static native boolean isSubjectSelected(long nativeHandle);

        // behind subject template support
        protected static native void setBehindSubjectTemplateMode(long nativeHandle, boolean behindSubjectTemplate);

        protected static native void setOutlineOn(long nativeHandle, boolean isOutlineOn);
        protected static native void setOutlineColor(long nativeHandle, float r, float g, float b);
        protected static native void setOutlineType(long nativeHandle, int style);
        protected static native void setOutlineDistance(long nativeHandle, float distance);
        protected static native void setOutlineDirection(long nativeHandle, float direction);
        protected static native void setOutlineSize(long nativeHandle, float size);
        protected static native void cancelOutline(long nativeHandle);
        protected static native void confirmOutline(long nativeHandle);
        protected static native String getOutlineInfo(long nativeHandle);

        protected static native void setInpaintOn(long nativeHandle, boolean isInpaintOn);
        protected static native void setInpaintMinMaxBrushRatio(long nativeHandle, float min, float max);
        protected static native void setInpaintModelSize(long nativeHandle, int size);
        protected static native void setInpaintBrushScale(long nativeHandle, float scale);
        protected static native void confirmInpaint(long nativeHandle);
        protected static native void cancelInpaint(long nativeHandle);
        protected static native boolean isInpaintUndoable(long nativeHandle);
        protected static native boolean isInpaintRedoable(long nativeHandle);
        protected static native void undoInpaint(long nativeHandle);
        protected static native void redoInpaint(long nativeHandle);
    }

    /**
     * Natives keyed by person or track index rather than by a pointer.
     */
    public static class PersonalBeauty {
        public static native void setSkinSmoothPercentOnPerson(int index, float percent);
        public static native void setSkinTexturePercentOnPerson(int index, float percent);
        public static native void setRemoveBlemishOnPerson(int index, boolean isRemove);
        public static native void setMakeupTypeInfoObjOnPerson(int index, MakeupTypeInfo makeupTypeInfo);
        public static native void setMakeupTypeInfoOnPerson(int index, int partsType, int assetId, int colorCode);
        public static native void setFaceRotationParam(int index, FaceRotationParam faceRotationParam);
        public static native void setMakeupParamOnPerson(int index, MakeupParam makeupParam);
        public static native void setSkinLutParam(int index, SkinLutParam param);
        public static native void setFoundationParam(int index, FoundationParam param);
        public static native void setEyeBeautyParam(int index, EyeBeautyParam param);
        public static native void setSkinToneBalancePercentOnPerson(int index, float percent);
        public static native void setOilRemoverPercentOnPerson(int index, float percent);
        public static native void setRetouchBeauty(int index, RetouchParam param);
        public static native void setUniDetailWeightOnPerson(int index, String category, float weight);
        public static native void clearUniDistDetailWeightWithStyleOnPerson(int index, String style);
        public static native void resetPersonalBeautyParams();
        public static native void addLipLayer(int index, String path, int color1, float alpha1);
        public static native void clearLipLayer(int index);
        public static native void set3DLipGlossByIdOnPerson(int index, int assetId, int color, int alpha);
        public static native void set3dBeautyMarkOnPerson(int index, int assetId, float scaleX, float scaleY, int textType, boolean updateFrame);
        public static native void set3dBeautyMarkOnPersonByPath(int index, String path, float scaleX, float scaleY, int textType, boolean updateFrame);
        public static native void setSkinBeautyMarkOnPerson(int index, int assetId, int textType, int smoothType, boolean updateFrame);
        public static native void setSkinBeautyMarkOnPersonByPath(int index, String path, int textType, int smoothType, boolean updateFrame);
    }
    /**
     * 왜곡 전용 너비조절 노드
     */
    static class UniDistortionNode
    {
        /**
         * Each private native has a package-level wrapper ending in For; the enclosing class calls
         * both kinds.
         */
        private static native void setBrushSize(long pChain, float size);
        static void setBrushSizeFor(long handle, float size) { setBrushSize(handle, size); }

        private static native void setExcludesTouchDistortion(long pChain, boolean exclude);
        static void setExcludesTouchDistortionFor(long handle, boolean exclude) {
            setExcludesTouchDistortion(handle, exclude);
        }

        private static native boolean isUndoable(long pHandle);
        static boolean isUndoableFor(long handle) { return isUndoable(handle); }

        private static native boolean isRedoable(long pHandle);
        static boolean isRedoableFor(long handle) { return isRedoable(handle); }

        private static native void undo(long pHandle);
        static void undoFor(long handle) { undo(handle); }

        private static native void redo(long pHandle);
        static void redoFor(long handle) { redo(handle); }

        private static native void undoRedoCancel(long pChain);
        static void undoRedoCancelFor(long handle) { undoRedoCancel(handle); }

        private static native void undoRedoConfirm(long pChain);
        static void undoRedoConfirmFor(long handle) { undoRedoConfirm(handle); }

        /**
         * Looks up by track id with no pointer.
         */
        static native int getUniqueIdByTrackId(int trackId);

        /**
         * Receives left, top, width and height from the wrapper, plus the id.
         */
        static native void setUniqueIdByRect(float l, float t, float r, float b, int trackId);

        static native int getUniqueIdByRect(float l, float t, float r, float b);

        private static native void clearFaceBoundary(long handle);
        static void clearFaceBoundaryFor(long handle) {clearFaceBoundary(handle); }

        private static native void getFaceCenter(long handle, int faceIndex, PointF center);
        static void getFaceCenterFor(long handle, int faceIndex, PointF center) {
            getFaceCenter(handle, faceIndex, center);
        }

        private static native void getFaceRadius(long handle, int faceIndex, PointF radius);
        static void getFaceRadiusFor(long handle, int faceIndex, PointF radius) {
            getFaceRadius(handle, faceIndex, radius);
        }

        private static native void clearTouchUni(long handle);
        static void clearTouchUniFor(long handle) { clearTouchUni(handle); }

        private static native boolean getLastTouchUpValid(long handle);
        static boolean isLastTouchUpValidFor(long handle) { return getLastTouchUpValid(handle); }
    }

    /**
     * Stamp natives keyed by pointer and type.
     */
    public static class StampNode
    {
        protected static native void selectStamp(long pChain, int type, String name);
        protected static native void updateStamp(long pHandle, int type, Bitmap image, String name, boolean animate);
        protected static native String[] getStampList(long pHandle, int type);
        protected static native void deleteStamps(long pHandle, int type,String[] pNames);
        protected static native PointF getStampSize(long pHandle, int type, PointF out, String name);
        protected static native RectF getStampRect(long pHandle, int type, RectF out, String name);
        protected static native void setRotationSnapColor(long pHandle, int type, float r, float g, float b);
        protected static native void setAlpha(long pHandle, int type, float alpha);
        protected static native void setBrushScale(long pHandle, int type, float scale);
        protected static native String toJson(long pHandle, int type, String mode);
        protected static native void fromJson(long pHandle, int type, String json, String mode);
        protected static native void addStampBitmap(long pHandle, int type, Bitmap image, String json, String sound, float percent, int order);
        protected static native void save(long pHandle, int type, String fileName);
        protected static native void load(long pHandle, int type, String stampName);
        protected static native void setMaxStamp(long pHandle, int type, int max);
        protected static native void setBackgroundBitmap(long pHandle, int type, Bitmap image);
        protected static native void showBackgroundOnly(long pHandle, int type, boolean show);
        protected static native boolean ableToBringToFront(long pHandle, int type, int order);
        protected static native boolean ableToSendToBack(long pHandle, int type, int order);
        protected static native void sendToBack(long pHandle, int type, int order);
        protected static native void bringToFront(long pHandle, int type, int order);
        protected static native void cloneStamp(long pHandle, int type);
    }

////////////////////////////////////////////////////////////////////////////////////////////////
//
// Collage Node interface
//
////////////////////////////////////////////////////////////////////////////////////////////////
    public static class CollageEditor
    {
        /**
         * 콜라주 이미지를 추가하는 함수입니다.
         * @param pChain 체인에 대한 네이티브 포인터
         * @param bitmap 소스 비트맵
         * @param slotIndex 해당 이미지가 들어갈 슬롯의인덱스
         */
        protected static native void addCollage(long pChain, Bitmap bitmap, int slotIndex);
        /**
         * 콜라주 이미지를 추가하는 함수입니다.
         * @param pChain 체인에 대한 네이티브 포인터
         * @param textureId 소스 비트맵의  texture id
         * @param slotIndex 해당 이미지가 들어갈 슬롯의인덱스
         */
        protected static native void addCollageTexutreId(long pChain, int textureId, int slotIndex);
        /**
         * 콜라주 이미지를 교체하는 함수입니다.
         * @param pChain 체인에 대한 네이티브 포인터
         * @param textureId 소스 비트맵의  texture id
         */
        protected static native void replaceCollageTextureId(long pChain, int textureId);
        /**
         * 각각의 이미지 슬롯의 사각형 모양을 업데이트해주는 곳입니다.
         * @param pChain 체인에 대한 네이티브 포인터
         * @param pRcs  RectF 배열입니다.
         */
        protected static native void updateRects(long pChain, RectF[] pRcs);
        /**
         * 각각의 이미지 슬롯의 사각형모양과 회전각
         * @param pChain
         */
        protected static native RectF[] getRects(long pChain);

        /**
         * 콜라주 에디터 옵션을 닫습니다.
         * @param pChain 체인에 대한 네이티브 포인터
         */
        protected static native void confirmEdit(long pChain);
        /**
         * 콜라주 에디터 편집을 취소합니다.
         * @param pChain 체인에 대한 네이티브 포인터
         */
        protected static native void cancelEdit(long pChain);

        /**
         * 렌더링된 비트맵을 곧 반환할 것임을 알립니다.
         * @param pChain 체인에 대한 네이티브 포인터
         */
        protected static native void prepareRenderResult(long pChain);
        /**
         * 결과물을 framebuffer 에 렌더링합니다.
         * @param pChain 체인에 대한 네이티브 포인터
         * @param pBuffer framebuffer 소스
         */
        protected static native int renderResultFrameBuffer(long pChain, int pBuffer);
        /**
         * 결과물을 얻어가는 것을 끝낸다고 엔진측에 전달합니다.
         * @param pChain 체인에 대한 네이티브 포인터
         */
        protected static native void finishRenderResult(long pChain);

        /**
         * framebuffer 캐쉬를 업데이트해주는 함수입니다.
         * @param pChain 체인에 대한 네이티브 포인터
         * @param pBuffer framebuffer 소스
         */
        protected static native void updateFrameBuffer(long pChain, int pBuffer);
        /**
         * Updates the framebuffer cache for one rect index.
         */
        protected static native void updateFrameBufferWithIndex(long pChain, int pBuffer, int pIndex);
        /***
         * 콜라주 에디터 옵션 이전의 콜라주 데이터를 Create
         * @param pChain
         * @param pJson
         */
        protected static native void snapshotCollageData(long pChain, String pJson);
        /**
         * Restores what snapshotCollageData saved.
         */
        protected static native void restoreCollageData(long pChain, String pJson);
        /**
         * Turns collage gizmos on or off.
         */
        protected static native void setEnabledGizmos(long pChain, boolean pEnable);
        /**
         * Rotate the bitmap.
         * @param pChain
         */
        protected static native void rotateImage(long pChain);
        /**
         * flip the bitmap.
         * @param pChain
         * @param pType flip direction
         */
        protected static native void flipImage(long pChain, int pType);
        /**
         * Border width and color are set and read as floats; the color arrives in 0..1.
         */
        protected static native void setBorderWidth(long pChain, float width);
        protected static native void setBorderColor(long pChain, float r, float g, float b);
        protected static native float getBorderWidth(long pChain);
        protected static native float[] getBorderColor(long pChain);
        protected static native void updateImage(long pChain, Bitmap bitmap);
        protected static native void setRatio(long pChain, int w, int h);
        protected static native float[] getRatio(long pChain);

        /**
         * Bitmap followed by four floats, which the wrapper fills from a RectF.
         */
        protected static native void setWatermark(long pChain, Bitmap watermark, float opacity, float gap, float sizeRatio, float offset);
        protected static native void snapshotCollages(long pChain);
        protected static native void setSelectedNode(long pChain);
        protected static native void setSvgPath(long pChain, String path, boolean fix);
        /**
         * Public native that getDominantColor reaches after its isValid check.
         */
        public static native int[] getDominantColors(long handle, int type);

        protected static native Bitmap getResultBitmap(long pChain);
        /**
         * Receives the target from setCollageSaveMaxSize.
         */
        protected static native void setMaxSaveSizeStrip(long pChain, int resultHeight);
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
//
// Enumerations
//
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public enum BrushType
    {
        /**
         * Each constant carries a native value plus a min and max pair.
         */
        COLOR(0/*BrushType::COLOR*/, 0.0015f,  0.15f),
        STAMP(1/*BrushType::STAMP*/, 0.0025f, 0.5f),
        HIGHLIGHTER(2/*BrushType::HIGHLIGHTER*/, 0.0015f, 0.15f),
        OUTLINE(3/*BrushType::OUTLINE*/, 0.01635f, 0.3f),
        /**
         * Sends the same native value 3 as OUTLINE, so native code receives the two alike.
         */
        BORDER(3/*BrushType::OUTLINE*/, 0.01635f, 0.3f),
        /**
         * Shares value 5 with MOSAIC_Square.
         */
        MOSAIC(5/*BrushType::MOSAIC_Square*/, 0.0015f, 0.15f),
        MOSAIC_OIL(4/*BrushType::MOSAIC_OIL*/, 0.0015f, 0.15f),
        /**
         * Shares value 4 with MOSAIC_OIL.
         */
        MOSAIC_OIL_COLOR(4/*BrushType::MOSAIC_OIL*/, 0.0015f, 0.15f), // COLOR Combination
        MOSAIC_Square(5/*BrushType::MOSAIC_Square*/, 0.0015f, 0.15f),
        MOSAIC_Triangle(6/*BrushType::MOSAIC_Triangle*/, 0.0015f, 0.15f),
        MOSAIC_Hexagon(7/*BrushType::MOSAIC_Hexagon*/, 0.0015f, 0.15f),
        /**
         * Shares value 8 with BLUR_Gaussian.
         */
        BLUR(8/*BrushType::BLUR_Gaussian*/, 0.0015f, 0.15f),
        BLUR_Gaussian(8/*BrushType::BLUR_Gaussian*/, 0.0015f, 0.15f),
        BLUR_Motion(9/*BrushType::BLUR_Motion*/, 0.0015f, 0.15f),
        BLUR_Horizontal(10/*BrushType::BLUR_Horizontal*/, 0.0015f,  0.15f),
        ERASER(11/*BrushType::ERASER*/, 0.0015f, 0.15f),
        MESH_Image(12/*BrushType::MESH_Image*/, 0.0015f,0.15f),
        TEXT(13/*BrushType::TEXT*/, 0.0025f,  0.35f),
        /**
         * The range 0.0 to 1.0 for the no-brush type.
         */
        NONE(14/*BrushType::NONE*/, 0.0f, 1.0f);


        public final int kuruValue;
        public final float min;
        public final float max;
        BrushType(int value, float min, float max)
        {
            this.kuruValue = value;
            this.min = min;
            this.max = max;
        }

        /**
         * Matches by constant: COLOR, STAMP, HIGHLIGHTER, OUTLINE and BORDER.
         */
        public boolean isBrushType()
        {
            return this == COLOR || this == STAMP || this == HIGHLIGHTER || this == OUTLINE || this == BORDER;
        }

        /**
         * Matches by constant, so MOSAIC and BLUR are not included even though they share native
         * values with listed types.
         */
        public boolean isMosaicType()
        {
            return this == MOSAIC_Square || this == MOSAIC_Triangle || this == MOSAIC_Hexagon || this == MOSAIC_OIL || this == MOSAIC_OIL_COLOR || this == BLUR_Horizontal;
        }

        /**
         * Only BLUR_Gaussian and BLUR_Motion; BLUR itself is not in the list.
         */
        public boolean isBlurType()
        {
            return this == BLUR_Gaussian || this == BLUR_Motion;
        }
    }

    /**
     * One model with kuruValue 0.
     */
    public enum CdnResourceModel
    {
        AUTO_ADJUST(0);

        public final int kuruValue;
        CdnResourceModel(int value)
        {
            this.kuruValue = value;
        }

    }
    /**
     * Frame types with NONE at -1 and the rest at 0 to 4.
     */
    public enum FrameType
    {
        NONE(-1),
        COLOR(0),
        PICKER_COLOR(1),
        BLUR(2),
        IMAGE(3),
        GRADATION(4);

        public final int kuruValue;
        FrameType(int value)
        {
            this.kuruValue = value;
        }

        public static FrameType findBy(int in)
        {
            // Matches by kuruValue: 3 gives IMAGE, and an unknown value such as 9 gives NONE.
            for(FrameType e : FrameType.values())
            {
                if(e.kuruValue == in) return e;
            }

            return NONE;
        }
    }

    /**
     * kuruValue 0 to 2 in declaration order.
     */
    public enum StampType
    {
        IMAGE(0),
        TEXT(1),
        PHOTO(2);

        public final int kuruValue;

        StampType(int value)
        {
            this.kuruValue = value;
        }
    }

    public void setPersonal3dBeautyMark(int personIndex, int markId, float x, float y, int mode, boolean enabled) {
        // Id-based overload of setPersonal3dBeautyMark; the path form uses a different native.
        PersonalBeauty.set3dBeautyMarkOnPerson(personIndex, markId, x, y, mode, enabled);
    }
}
