/*
 * Drives the Kuru engine and its render chain for the camera, video-edit and image paths, turning
 * one input texture into one output texture per frame. The constructor builds the event listener,
 * engine parameters, face-detection control and the sub-renderers, and init must then run on the
 * GL thread to create buffers, initialise the engine and hand the same shared parameter objects to
 * every sub-renderer. Most setters do not touch the engine directly: they add tasks to
 * sodaRenderQueue, which the draw methods drain at the start of a frame, and their completion
 * callbacks go to sodaAfterRenderQueue, which only the caller drains through runAfterEffectQueue.
 * Face detection is fed through separate queues drained around drawing. drawFrame renders the PRE
 * and LAST scenes through the shared group framebuffer and then layers the script-sticker,
 * iPhone-mode, style and filter passes on top.
 */
package com.linecorp.sodacam.android.kuru;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.linecorp.b612.android.viewmodel.orientation.OrientationEvent;
import com.linecorp.kale.android.camera.shooting.sticker.HumanModel;
import com.linecorp.kale.android.camera.shooting.sticker.StickerSliderSetting;
import com.linecorp.kale.android.camera.shooting.sticker.StickerSliderSettings;
import com.linecorp.kuru.impl.TrackerHolder;
import com.linecorp.kale.android.filter.oasis.filter.utils.GLMatrix;
import com.linecorp.sodacam.android.filter.engine.gpuimage.util.TextureRotationUtil;
import com.linecorp.kuru.CameraParam;
import com.linecorp.kuru.KuruEngine;
import com.linecorp.kuru.KuruEngineWrapper;
import com.linecorp.kuru.KuruRenderChainWrapper;
import com.linecorp.kuru.MeshDistortionParam;
import com.linecorp.kuru.Mode;
import com.linecorp.kuru.impl.FaceDetection;
import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter;
import com.linecorp.kuru.impl.GroupFrameBuffer;
import com.linecorp.kuru.impl.RenderType;
import com.linecorp.kale.android.filter.oasis.filter.utils.Size;
import com.linecorp.kuru.impl.SodaRenderQueue;
import com.linecorp.b612.android.base.util.HandyProfiler;
import com.linecorp.kuru.utils.KuruLogging;
import com.linecorp.kuru.utils.SingleQueue;
import com.linecorp.kuru.wrapper.AppKuruEventListener;
import com.linecorp.kuru.wrapper.SodaKuruEngineEventListener;
import com.linecorp.kuru.wrapper.SodaKuruEngineParam;
import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.camera.model.AspectRatioType;
import com.linecorp.sodacam.android.filter.engine.gpuimage.Rotation;
import com.linecorp.sodacam.android.filter.model.LutFilterModel;
import com.linecorp.sodacam.android.infra.preference.SettingPreference;
import com.linecorp.sodacam.android.kuru.aifilters.IphoneModeRenderer;
import com.linecorp.sodacam.android.kuru.aifilters.ScriptStickerRenderer;
import com.linecorp.sodacam.android.kuru.beauty.KuruRenderChainBeautyManager;
import com.linecorp.sodacam.android.kuru.lut.FilterRenderer;
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker;
import com.linecorp.sodacam.android.kuru.sticker.StickerModel;
import com.linecorp.sodacam.android.kuru.sticker.StickerRenderer;
import com.linecorp.sodacam.android.kuru.style.StyleRenderer;
import com.linecorp.sodacam.android.style.model.SodaStickerContentType;
import com.linecorp.sodacam.android.utils.license.LicenseUpdateViewModel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Function;

import unnamed.AppDirs;
import unnamed.CubeTextureCoords;
import unnamed.DeviceInfoStore;
import unnamed.DeviceSettingManager;
import unnamed.OrientationUtils;
import unnamed.ResultCallback2;
import unnamed.SenseTimeLicenseManager;
import unnamed.StyleStickerModel;
import io.reactivex.disposables.CompositeDisposable;

public class KuruRenderer {
    /**
     * Four x,y vertex pairs covering the whole -1..1 clip space, copied into mGLCubeBuffer and
     * vetextRectBuffer in init.
     */
    public static final float[] CUBE = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * Plain pass-through filter that drawFrame uses to put the input texture on screen when the
     * render chain is not valid; created in init and destroyed in release.
     */
    private GPUImageFilter bypass;
    /**
     * Offscreen target for each chain pass; every bind is paired with unbindAndGetTexture, whose
     * texture feeds the next pass.
     */
    private GroupFrameBuffer groupFrameBuffer;
    public KuruEngineWrapper kuruEngineWrapper;
    private KuruRenderChainBeautyManager kuruRenderChainBeautyManager;
    public KuruRenderChainWrapper kuruRenderChainWrapper;
    public FloatBuffer mGLCubeBuffer;
    public FloatBuffer mGLFlipXTextureBuffer;
    public FloatBuffer mGLKuruTextureBuffer;
    public FloatBuffer mGLTextureBuffer;
    public FloatBuffer mGLTextureFlipBuffer;
    /**
     * This object and the three below are created or fetched in init and handed to several
     * sub-renderers, so a change made through any one of them is seen by all of them.
     */
    private KuruRenderChainWrapper.MakeupParam makeupParam;
    private MeshDistortionParam meshDistortionParam;
    /**
     * Null until init runs; every chain setting ends here and reaches the chain only through
     * kuruRenderChainWrapper.setRenderParam.
     */
    private KuruRenderChainWrapper.RenderParam renderParam;
    private KuruEngineWrapper.SceneRenderConfig sceneRenderConfig;
    /**
     * These two buffers are used only by the bypass draw in drawFrame.
     */
    private FloatBuffer textureBuffer;
    private FloatBuffer vetextRectBuffer;
    /**
     * Viewport for the bypass draw; stays empty until setSurfaceSize is called.
     */
    private Size surfaceSize = new Size();
    /**
     * Stored with width and height swapped by setCameraInputSize.
     */
    private Size cameraInputSize = new Size();
    private boolean isBokeh = false;
    /**
     * Emptied completely at the start of each drawFrame; the blocking queue lets other threads add
     * work while the GL thread drains it.
     */
    private Queue<Runnable> runOnBeforeQueue = new LinkedBlockingQueue<>();
    /**
     * Filled by runOnAfterFaceQueue and drained by dequeAfterFaceQueue just after the face queue
     * runs.
     */
    private SingleQueue<Runnable> afterFaceQueue = new SingleQueue<>();
    /**
     * Camera and video face-detection work from pboFaceDectation, onHighResolutionFrame and
     * onPreviewFrame, drained by runFaceQueue outside IMAGE mode.
     */
    private SingleQueue<Runnable> cameraFaceDetectionQueue = new SingleQueue<>();
    /**
     * Optional hook in drawVideoFrame that receives the body-beautify output texture and returns
     * the texture to draw next; release sets it back to null.
     */
    private Function<Integer, Integer> funcDetectFace = null;
    /**
     * Gallery face-detection work: onReadyImage adds a dominant task for a new bitmap,
     * buildFaceForGallery adds a rebuild, and the image draw methods drain it.
     */
    private DominantSingleQueue imageFaceDetectionQueue = new DominantSingleQueue();
    /**
     * Settings tasks added by the public setters and run on the GL thread by runEffectQueue,
     * runRenderExceptPost or runPostQueue.
     */
    public final SodaRenderQueue sodaRenderQueue = new SodaRenderQueue();
    /**
     * Completion callbacks that setters want run after their settings took effect; only
     * runAfterEffectQueue drains it.
     */
    public final SodaRenderQueue sodaAfterRenderQueue = new SodaRenderQueue();
    private IphoneModeRenderer iphoneModeRenderer = null;
    private ScriptStickerRenderer scriptStickerRenderer = null;
    private boolean isEnabledBuiltInBeauty = false;
    /**
     * Set to true on the first buildRenderChain call; nothing in this class resets it, so later
     * build requests are ignored.
     */
    private boolean renderChainInitialized = false;
    private boolean isUseIphoneModeSticker = false;
    private CompositeDisposable disposables = new CompositeDisposable();
    private float lastSkinToneUpValue = 0.0f;
    private Mode mode;
    public final SodaKuruEngineEventListener kuruEngineWrapperListener;
    public final SodaKuruEngineParam sodaKuruEngineParam;
    public final FaceDetection.Ctrl detectionCtrl;
    private final FilterRenderer filterRenderer;
    private final StyleRenderer styleRenderer;
    private StickerRenderOrder stickerRenderOrder;

    /**
     * Builds the objects that need no GL context; buffers, the engine and the chains are only set
     * up later by init.
     */
    public KuruRenderer(Context context, Mode mode, boolean useScriptSticker, boolean isUseIphoneModeSticker, Rect rect,
            SodaKuruEngineEventListener.ProcessHandler handler) {
        this.mode = mode;
        kuruEngineWrapperListener = new SodaKuruEngineEventListener(context, rect, mode, disposables, handler);
        sodaKuruEngineParam = new SodaKuruEngineParam(mode, kuruEngineWrapperListener);
        detectionCtrl = new FaceDetection.Ctrl(sodaKuruEngineParam);
        filterRenderer = new FilterRenderer(mode);
        styleRenderer = new StyleRenderer(mode);
        // The iPhone-mode renderer exists only when asked for here, or later through
        // iphoneModeEnabled(true).
        if (isUseIphoneModeSticker) {
            this.isUseIphoneModeSticker = isUseIphoneModeSticker;
            iphoneModeRenderer = new IphoneModeRenderer(mode);
        }
        if (useScriptSticker) {
            scriptStickerRenderer = new ScriptStickerRenderer(mode);
        }
        stickerRenderOrder = new StickerRenderOrder(mode);

        // 라이센스가 아직 없으면 라이센스 갱신 시 트래커를 다시 초기화한다.
        if (context != null && !SenseTimeLicenseManager.INSTANCE.getLicensed()) {
            // The context must be a FragmentActivity here, since it is cast to one; the
            // subscription reacts only to true values and is disposed in release, and
            // updatedLicense defers the tracker re-initialisation to the next draw.
            disposables.add(new ViewModelProvider((FragmentActivity) context).get(LicenseUpdateViewModel.class).licenseUpdates()
                    .filter(licensed -> licensed)
                    .subscribe(licensed -> updatedLicense()));
        }
    }

    /**
     * Reads the field once so the null check and isValid act on the same reference.
     */
    private boolean canDraw() {
        KuruRenderChainWrapper kuruRenderChainWrapper = this.kuruRenderChainWrapper;
        if (kuruRenderChainWrapper == null) {
            return false;
        }
        return kuruRenderChainWrapper.isValid();
    }

    /**
     * Drains the before-draw tasks, refreshes the scene config, then renders PRE into the group
     * framebuffer and feeds that texture into LAST; when saveToSDcard is false the sticker, style
     * and filter passes are applied in turn to the chain result. Returns the last texture
     * produced, or the input id when the chain is invalid.
     */
    private int drawFrame(int textureId, int width, int height, boolean saveToSDcard) {
        // Runs first so work queued from other threads, such as the tracker re-initialisation from
        // updatedLicense, happens on the GL thread before this frame is rendered.
        while (!runOnBeforeQueue.isEmpty()) {
            runOnBeforeQueue.poll().run();
        }
        sceneRenderConfig.update(sodaKuruEngineParam, renderParam);
        if (kuruRenderChainWrapper.isValid()) {
            // With no array or element buffer bound, the chain's own vertex setup reads client
            // memory instead of an offset into a leftover buffer object.
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            groupFrameBuffer.bind();
            // The engine is told which texture the current scene is writing into before each
            // render call.
            kuruEngineWrapper.bufferCache.setSceneFrameBuffer(groupFrameBuffer.getTextureId());
            kuruRenderChainWrapper.render(textureId, width, height, KuruRenderChainWrapper.SceneType.PRE, kuruEngineWrapper);
            int preTexture = groupFrameBuffer.unbindAndGetTexture();
            groupFrameBuffer.bind();
            kuruEngineWrapper.bufferCache.setSceneFrameBuffer(groupFrameBuffer.getTextureId());
            kuruRenderChainWrapper.render(preTexture, width, height, KuruRenderChainWrapper.SceneType.LAST, kuruEngineWrapper);
            int outputTexture = groupFrameBuffer.unbindAndGetTexture();
            // A save-to-storage frame skips every overlay pass and returns the chain output as it
            // stands.
            if (!saveToSDcard) {
                if (scriptStickerRenderer != null && scriptStickerRenderer.isStickerActivity()) {
                    outputTexture = scriptStickerRenderer.draw(outputTexture, mGLCubeBuffer, mGLKuruTextureBuffer);
                }
                if (useIphoneSticker()) {
                    outputTexture = iphoneModeRenderer.draw(outputTexture, mGLCubeBuffer, mGLKuruTextureBuffer);
                }
                // The style pass always runs; the LUT filter pass is skipped while the style
                // renderer has an active sticker.
                outputTexture = styleRenderer.draw(outputTexture, mGLCubeBuffer, mGLKuruTextureBuffer);
                if (!styleRenderer.isStickerActivity()) {
                    outputTexture = filterRenderer.draw(outputTexture, mGLCubeBuffer, mGLKuruTextureBuffer);
                }
            }
            return outputTexture;
        }
        // 렌더 체인이 없으면 입력 텍스처를 그대로 화면에 그린다.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, surfaceSize.width, surfaceSize.height);
        bypass.onDraw(textureId, vetextRectBuffer, textureBuffer);
        return textureId;
    }

    /**
     * Bokeh path: runs only the LAST scene, with the extra true argument, and skips the
     * before-draw queue and every overlay pass; unlike drawFrame it draws nothing on screen when
     * the chain is invalid and just returns the input id.
     */
    private int drawLastFrame(int textureId, int width, int height) {
        sceneRenderConfig.update(sodaKuruEngineParam, renderParam);
        if (kuruRenderChainWrapper.isValid()) {
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            groupFrameBuffer.bind();
            kuruEngineWrapper.bufferCache.setSceneFrameBuffer(groupFrameBuffer.getTextureId());
            kuruRenderChainWrapper.render(textureId, width, height, KuruRenderChainWrapper.SceneType.LAST, kuruEngineWrapper, true);
            return groupFrameBuffer.unbindAndGetTexture();
        }
        return textureId;
    }

    private void runEffectQueue() {
        sodaRenderQueue.run();
    }

    /**
     * Keeps the engine parameters and the event listener pointing at the same sticker after it has
     * been marked by ContentModelChecker.
     */
    private void setEngineSticker(SodaSticker sticker) {
        ContentModelChecker.markSticker(sticker);
        sodaKuruEngineParam.setEngineSticker(sticker);
        kuruEngineWrapperListener.setEngineSticker(sticker);
    }

    public void setFilter(LutFilterModel filter, boolean resetPower) {
        setFilter(filter, resetPower, null);
    }

    /**
     * Runs on the render queue as a Filter task: records the filter id, applies the filter, clears
     * the engine filter id, and sets or clears the special-filter sticker depending on whether the
     * filter renderer has an active sticker.
     */
    public void setFilter(LutFilterModel filter, boolean resetPower, Runnable finishRunnable) {
        sodaRenderQueue.add(() -> {
            DeviceInfoStore.getInstance().setLastSelectedFilterId(filter.getId());
            filterRenderer.setFilter(filter, resetPower);
            sodaKuruEngineParam.setFilterId(0);

            if(filterRenderer.isStickerActivity()) {
                // When the filter has an active sticker but no local sticker model, the previous
                // special filter is left in place.
                SodaSticker sticker = filter.getLocalStickerModel();
                if (sticker != null) sodaKuruEngineParam.setSpecialFilter(sticker);
            }
            else {
                filterRenderer.stickerRelease();
                sodaKuruEngineParam.setSpecialFilter(SodaSticker.NULL);
            }

            /// 완료 UI Listener 호출.
            if (finishRunnable != null) {
                // The callback is not run here; it waits in the after-render queue until
                // runAfterEffectQueue is called.
                sodaAfterRenderQueue.add(finishRunnable);
            }

            // Recomputes the sticker render order from whatever special filter is now set,
            // including SodaSticker.NULL.
            stickerRenderOrder.updateRenderOrder(sodaKuruEngineParam.getSpecialFilter());
        }, RenderType.Filter);
    }

    @NonNull
    public LutFilterModel getCurrentLutFilterModel() {
        return filterRenderer.getCurrentFilterModel();
    }

    /**
     * Besides resetting the filter renderer, this switches the chain's LUT stage off directly and
     * pushes the change to the chain.
     */
    public void clearFilter() {
        sodaRenderQueue.add(() -> {
            DeviceInfoStore.getInstance().setLastSelectedFilterId(0L);
            filterRenderer.clearFilter();
            renderParam.lutType = KuruRenderChainWrapper.RenderParam.LutType.NO_LUT;
            kuruRenderChainWrapper.setRenderParam(renderParam);

            sodaKuruEngineParam.setSpecialFilter(SodaSticker.NULL);
            sodaKuruEngineParam.setFilterId(0);

            stickerRenderOrder.updateRenderOrder(SodaSticker.NULL);

        }, RenderType.Filter);
    }

    public void setFilterPower(LutFilterModel filterModel) {
        sodaRenderQueue.add(() -> filterRenderer.setFilterPower(filterModel));
    }


    ////////////////////// Style Sticker ///////////////////////////////////////////////////

    public void setStyle(StyleStickerModel model, float filter, float makeup, float kiraKira, float effect, float free) {
        setStyle(model, filter, makeup, kiraKira, effect, free, null);
    }
    /**
     * Returns before queueing anything when the model carries no sticker; otherwise the Style task
     * loads the sticker, builds the slider power array, applies the style, restarts frame timing,
     * and queues the callback for runAfterEffectQueue.
     */
    public void setStyle(StyleStickerModel model, float filterPower, float makeupPower, float kiraKiraPower, float effectPower, float freePower, Runnable finishRunnable) {
        if (model.getSticker() == null) return;

        sodaRenderQueue.add(() -> {
            setEngineSticker(model.getSticker());
            DeviceInfoStore.getInstance().setLastSelectedStyleId(model.getStyleId());

            StickerSliderSettings sssSettings = model.getSliderSettings();
            // One power per slider, in slider order, chosen by its type string; a null or unknown
            // type gives 0. With sliders FILTER, CUSTOM and an untyped one, filterPower 0.8 and
            // freePower 0.3 give [0.8, 0.3, 0.0]. The array is null when the model has no slider
            // settings.
            Float[] slideValues = sssSettings != null ? sssSettings.getSliders().stream().map((StickerSliderSetting setting) -> {
                float power = 0;

                if (setting.getType() != null) {
                    if (setting.getType().equals("FILTER")) {
                        power = filterPower;
                    }
                    else if (setting.getType().equals("MAKEUP")) {
                        power = makeupPower;
                    }
                    else if (setting.getType().equals("KIRAKIRA")) {
                        power = kiraKiraPower;
                    }
                    else if (setting.getType().equals("EFFECT")) {
                        power = effectPower;
                    }
                    else if (setting.getType().equals("FREE")
                            || setting.getType().equals("CUSTOM")) {
                        power = freePower;
                    }
                }
                return power;
            }).toArray(Float[]::new) : null;

            sodaKuruEngineParam.setFilterId(0);
            styleRenderer.setStyle(model, filterPower, makeupPower, kiraKiraPower, effectPower, freePower, slideValues);
            // Queued from inside the running task as a Pre task, so the powers are not applied
            // inline; they wait for sodaRenderQueue to reach this task after
            // styleRenderer.setStyle above.
            sodaRenderQueue.add(() -> {
                // Only SODA_STYLE content gets powers: the slider array when the current sticker
                // defines sliders, else the five separate powers.
                if (model.getContentType() == SodaStickerContentType.SODA_STYLE) {
                    if (model.getCurrentSticker() != null && model.getCurrentSticker().hasSliderSetting()) {
                        styleRenderer.setSliderSettingsPower(slideValues);
                    }
                    else {
                        styleRenderer.setMakeupPower(makeupPower);
                        styleRenderer.setFilterPower(filterPower);
                        styleRenderer.setKiraKiraPower(kiraKiraPower);
                        styleRenderer.setEffectPower(effectPower);
                        styleRenderer.setFreePower(freePower);
                    }
                }
            }, RenderType.Pre);

            // Restarts engine frame timing, clears the buffer cache and resets the human-model
            // time so the new sticker starts from its first frame.
            updateTimeAndBuffer();

            KuruEngine.StickerConfig.endOfConfig();

            stickerRenderOrder.updateRenderOrder(sodaKuruEngineParam.getEngineSticker());

            // App distortion stays on only when the loaded content allows it.
            renderParam.setDistortionEnabled(model.getSticker() == null || kuruEngineWrapper.isAppDistortionEnabledInContents());

            // 완료 UI Listener 호출.
            if(finishRunnable != null) {
                sodaAfterRenderQueue.add(finishRunnable);
            }

        }, RenderType.Style);
    }

    @Nullable
    public StickerModel getStyleStickerModel() {
        return styleRenderer.getStyleStickerRenderer().getLocalStickerModel();
    }

    /**
     * Clears the engine sticker and the script sticker as a Pre task; unlike setStyle, the
     * callback runs inline on the render thread instead of through the after-render queue.
     */
    public void aiFilterRelease(@Nullable Runnable finishRunnable) {
        sodaRenderQueue.add(() -> {
            setEngineSticker(SodaSticker.NULL);
            DeviceInfoStore.getInstance().setLastSelectedStyleId(0L);

            if (scriptStickerRenderer != null) {
                scriptStickerRenderer.release();
            }
            if(finishRunnable != null) finishRunnable.run();
        }, RenderType.Pre);
    }

    public void styleEnabled(boolean enabled) {
        sodaRenderQueue.add(() -> styleRenderer.setStyleEnabled(enabled));
    }

    /**
     * Clears the engine sticker, releases the style renderer and recomputes render order; app
     * distortion is switched back on unconditionally, and the callback runs inline on the render
     * thread.
     */
    public void styleRelease(@Nullable Runnable finishRunnable) {
        sodaRenderQueue.add(() -> {
            setEngineSticker(SodaSticker.NULL);
            DeviceInfoStore.getInstance().setLastSelectedStyleId(0L);

            styleRenderer.release();

            stickerRenderOrder.updateRenderOrder(sodaKuruEngineParam.getEngineSticker());

            renderParam.setDistortionEnabled(true);

            if(finishRunnable != null) finishRunnable.run();

        }, RenderType.Style);
    }


    public void setStyleKiraKiraPower(float power) {
        sodaRenderQueue.add(() -> styleRenderer.setKiraKiraPower(power));
    }

    public void setStyleEffectPower(float power) {
        sodaRenderQueue.add(() -> styleRenderer.setEffectPower(power));
    }

    public void setStyleMakeupPower(float power) {
        // Queued as a Pre task, unlike the other style power setters, which use the default type.
        sodaRenderQueue.add(() -> styleRenderer.setMakeupPower(power), RenderType.Pre);
    }

    public void setStyleFilterPower(float power) {
        sodaRenderQueue.add(() -> styleRenderer.setFilterPower(power));
    }

    public void setStyleFreePower(float power) {
        sodaRenderQueue.add(()-> styleRenderer.setFreePower(power));
    }

    public void setEnableTapTrigger(boolean isEnabled) {
        // Applied at once on the caller's thread, not through the render queue.
        styleRenderer.setEnableTapTrigger(isEnabled);
    }

    public void setSliderSettingsPower(Float[] powerArray) {
        sodaRenderQueue.add(()->styleRenderer.setSliderSettingsPower(powerArray));
    }

    ////////////////////// iPhone mode Sticker ///////////////////////////////////////////////////

    public void setIphoneModeSticker(SodaSticker activeSticker, Runnable runnable) {
        // The engine sticker changes even when iPhone mode is off; only the iPhone-mode renderer's
        // own sticker depends on useIphoneSticker. activeSticker must be non-null, with
        // SodaSticker.NULL standing for no sticker.
        sodaRenderQueue.add(() -> {
            setEngineSticker(activeSticker);
            if (useIphoneSticker()) iphoneModeRenderer.setSticker(activeSticker, kuruEngineWrapper);
            updateTimeAndBuffer();
            KuruEngine.StickerConfig.endOfConfig();
            stickerRenderOrder.updateRenderOrder(sodaKuruEngineParam.getEngineSticker());

            renderParam.setDistortionEnabled(activeSticker.isNull() || kuruEngineWrapper.isAppDistortionEnabledInContents());

            if(runnable != null) {
                sodaAfterRenderQueue.add(runnable);
            }
        }, RenderType.Style);
    }
    public void iphoneModeRelease(@Nullable Runnable finishRunnable) {
        // Clears the engine sticker before releasing the iPhone-mode renderer; the callback runs
        // inline on the render thread.
        sodaRenderQueue.add(() -> {
            setEngineSticker(SodaSticker.NULL);
            if (iphoneModeRenderer != null) iphoneModeRenderer.release();

            if(finishRunnable != null) finishRunnable.run();
        }, RenderType.Pre);
    }
    // Switches the iPhone-mode overlay on or off; its renderer is built on the first switch-on
    // when the constructor did not build it.
    public void iphoneModeEnabled(boolean enable) {
        if (enable && iphoneModeRenderer == null) {
            iphoneModeRenderer = new IphoneModeRenderer(mode);
        }
        isUseIphoneModeSticker = enable;
    }
    public boolean useIphoneSticker() {
        // True only when the renderer exists and the mode flag is on; every iPhone-mode pass and
        // setup call checks this.
        return iphoneModeRenderer != null
                && isUseIphoneModeSticker;
    }
    public void setActivity(Activity activity) {}
    ////////////////////// Script sticker ///////////////////////////////////////////////////
    public void setStickerPower(float power) {
        // Use only when the renderer was built with script stickers, since the queued task calls
        // scriptStickerRenderer without a null check.
        sodaRenderQueue.add(()-> scriptStickerRenderer.setStickerPower(power), RenderType.Pre);
    }

    ////////////////////// End Of Script sticker ////////////////////////////////////////

    public void init(CameraParam.Mode mode, RenderInitParam initParam) {
        // Must run on the GL thread, as it creates direct buffers, GL filters and the engine. The
        // mode parameter hides the mode field, so the gallery mute flag and the VIDEO check below
        // read this parameter, not the constructor's mode.
        SodaApplication.trace("[k]KuruRenderer.constructor-#1");

        // Tracker loading is started before the engine is initialised below.
        TrackerHolder.INSTANCE.doLazyLoading();

        HandyProfiler profiler = new HandyProfiler(KuruLogging.CUR_LOG);

        // Each coordinate array is copied into a direct, native-order buffer of four bytes per
        // float, as GL reads vertex data in that form, and rewound to position 0 so reads start at
        // the first value.
        mGLCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLCubeBuffer.put(CUBE).position(0);

        mGLKuruTextureBuffer = ByteBuffer.allocateDirect(CubeTextureCoords.kuruTextureCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLKuruTextureBuffer.put(CubeTextureCoords.kuruTextureCoords).position(0);

        mGLTextureBuffer = ByteBuffer.allocateDirect(CubeTextureCoords.textureCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLTextureBuffer.put(CubeTextureCoords.textureCoords).position(0);

        final float[] coords = CubeTextureCoords.getRotatedTextureCoords(Rotation.NORMAL, false, true);
        mGLTextureFlipBuffer = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLTextureFlipBuffer.put(coords).position(0);

        mGLFlipXTextureBuffer = ByteBuffer.allocateDirect(CubeTextureCoords.flipXTextureCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLFlipXTextureBuffer.put(CubeTextureCoords.flipXTextureCoords).position(0);

        vetextRectBuffer = ByteBuffer.allocateDirect(CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vetextRectBuffer.put(CUBE).position(0);

        textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureBuffer.put(TextureRotationUtil.TEXTURE).position(0);


        kuruEngineWrapper = sodaKuruEngineParam.getKuruEngineWrapper();
        // Gallery mode starts muted; updateDeviceConfig can later turn mute on but never off.
        kuruEngineWrapper.deviceConfig.mute = mode.isGallery();
        KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage = true;
        String externalDir = AppDirs.INSTANCE.getSecondaryDir().getAbsolutePath() + "/kuru";
        String contentsDir = SodaApplication.getContext().getDir("contents", Context.MODE_PRIVATE).getAbsolutePath() + "/";

        // The license flag is refreshed only when engine initialisation succeeds; otherwise the
        // previous state stays.
        if (kuruEngineWrapper.initialize(sodaKuruEngineParam, contentsDir, externalDir, false, false)) {
            boolean checked = KuruEngineWrapper.FaceDetector.checkSensetimeLicense();
            SenseTimeLicenseManager.INSTANCE.setLicensed(checked);
        }

        Log.e("CameraANRTest", "GroupFrameBuffer.getDefaultGroupFrameBuffer().setEngine");
        // groupFrameBuffer is the shared default GroupFrameBuffer, bound to this engine.
        GroupFrameBuffer.getInstance().setEngine(kuruEngineWrapper);
        // The same GroupFrameBuffer instance is shared by all renderers, so it is bound to the
        // engine of whichever renderer ran init last.
        groupFrameBuffer = GroupFrameBuffer.getInstance();

        detectionCtrl.setKuruEngineWrapper(kuruEngineWrapper);

        // Callbacks through which the event listener reaches this renderer's human model,
        // detection state and queues; release sets the bridge back to null.
        kuruEngineWrapperListener.setEngineBridge(new EngineBridge() {
            @Override
            @NonNull
            public HumanModel getHumanModel() {
                return sodaKuruEngineParam.getHumanModel();
            }

            @Override
            public int getCameraRotation() {
                return detectionCtrl.viewModel.orientation.rotationDegrees;
            }

            @Override
            @Nullable
            public GLMatrix getDetectionMatrix() {
                return detectionCtrl.viewModel.gm;
            }

            @Override
            public void runFaceQueue() {
                KuruRenderer.this.runFaceQueue();
            }

            @Override
            public void runOnAfterFaceQueue(@NonNull Runnable runnable) {
                KuruRenderer.this.runOnAfterFaceQueue(runnable);
            }

            @Override
            @NonNull
            public LutFilterModel getCurrentLutFilterModel() {
                return filterRenderer.getCurrentFilterModel();
            }

            @Override
            public void runOnBeforeDraw(@NonNull Runnable runnable) {
                KuruRenderer.this.runOnBeforeDraw(runnable);
            }
        });

        bypass = new GPUImageFilter();
        bypass.init();

        // The chain object is created here but built only by buildRenderChain; until it reports
        // valid, canDraw fails and the draw methods return early.
        renderParam = new KuruRenderChainWrapper.RenderParam();
        renderParam.distortionMode = KuruRenderChainWrapper.RenderParam.DistortionMode.UNI;
        kuruRenderChainWrapper = new KuruRenderChainWrapper();
        meshDistortionParam = new MeshDistortionParam();
        sceneRenderConfig = kuruEngineWrapper.sceneRenderConfig;
        makeupParam = new KuruRenderChainWrapper.MakeupParam();
        // The beauty manager gets the same shared objects, so its changes land in the params the
        // chain and sub-renderers use.
        kuruRenderChainBeautyManager = new KuruRenderChainBeautyManager();
        kuruRenderChainBeautyManager.setRenderParam(renderParam);
        kuruRenderChainBeautyManager.setKuruRenderChainWrapper(kuruRenderChainWrapper);
        kuruRenderChainBeautyManager.setMeshDistortionParam(meshDistortionParam);
        kuruRenderChainBeautyManager.setSceneRenderConfig(sceneRenderConfig);
        kuruRenderChainBeautyManager.setUniDistortionV3(initParam.getUseUniV3());


        // Each sub-renderer receives the shared objects before initFilterChain, which builds its
        // chain from them.
        filterRenderer.setMakeupParam(makeupParam);
        filterRenderer.setKuruRenderChainWrapper(kuruRenderChainWrapper);
        filterRenderer.setKuruEngineParam(sodaKuruEngineParam);
        filterRenderer.setRenderParam(renderParam);
        filterRenderer.setKuruEngineWrapper(kuruEngineWrapper);
        filterRenderer.setSceneRenderConfig(sceneRenderConfig);
        filterRenderer.initFilterChain();

        styleRenderer.setMakeupParam(makeupParam);
        styleRenderer.setKuruRenderChainWrapper(kuruRenderChainWrapper);
        styleRenderer.setKuruEngineParam(sodaKuruEngineParam);
        styleRenderer.setRenderParam(renderParam);
        styleRenderer.setKuruEngineWrapper(kuruEngineWrapper);
        styleRenderer.setSceneRenderConfig(sceneRenderConfig);
        styleRenderer.initFilterChain();

        // Only an iPhone-mode renderer that is enabled at this point is wired up and initialised.
        if (useIphoneSticker()) {
            iphoneModeRenderer.setKuruRenderChainWrapper(kuruRenderChainWrapper);
            iphoneModeRenderer.setKuruEngineParam(sodaKuruEngineParam);
            iphoneModeRenderer.setRenderParam(renderParam);
            iphoneModeRenderer.setKuruEngineWrapper(kuruEngineWrapper);
            iphoneModeRenderer.setSceneRenderConfig(sceneRenderConfig);
            iphoneModeRenderer.initFilterChain();
        }

        if (scriptStickerRenderer != null) {
            scriptStickerRenderer.setKuruRenderChainWrapper(kuruRenderChainWrapper);
            scriptStickerRenderer.setKuruEngineParam(sodaKuruEngineParam);
            scriptStickerRenderer.setRenderParam(renderParam);
            scriptStickerRenderer.setKuruEngineWrapper(kuruEngineWrapper);
            scriptStickerRenderer.setSceneRenderConfig(sceneRenderConfig);
            scriptStickerRenderer.initFilterChain();
        }

        // Seeds the scene config with the fresh parameters before the first frame.
        sceneRenderConfig.update(sodaKuruEngineParam, renderParam);

        if(mode == CameraParam.Mode.VIDEO) {
            sodaKuruEngineParam.getHumanModel().useVideoEdit = true;
        }

        initUsesAutoAppDistortion();

        profiler.tockWithInfo("KuruRenderer.init");
        SodaApplication.trace("[k]KuruRenderer.constructor-#2");
    }

    private void initUsesAutoAppDistortion() {
        // A global engine switch set on every init.
        KuruEngine.ServiceConfig.setUsesAutoAppDistortion(true);
    }

    public void postPhotoTakeToKuru() {
        kuruEngineWrapperListener.postPhotoTakeToKuru();
    }

    /**
     * The edit renderers' form: a video chain includes the body-beautify (AI) scene, an image chain
     * is built for the GPU-optimised path, as the video and image renderers ask for elsewhere.
     */
    public void buildRenderChain() {
        buildRenderChain(mode.isVideo(), !mode.isVideo());
    }

    /**
     * Builds the chain once, the first time it is invalid and not yet built: the body-beautify
     * scene switch is set globally first because the build reads it, and the current render params
     * are pushed after the build.
     */
    public void buildRenderChain(boolean blBuildAI, boolean optimizedGPU) {
        if (! kuruRenderChainWrapper .isValid() && !renderChainInitialized) {
            renderChainInitialized = true;

            KuruEngine.ServiceConfig.setUsesBodyBeautifyScene(blBuildAI);

            kuruRenderChainWrapper.buildRenderChain(false, optimizedGPU);
            updateRenderParam();
        }
    }

    /**
     * The wrapped task runs under the engine lock, which is released in finally; exceptions are
     * logged and swallowed, and when the engine wrapper is null at run time the task is skipped
     * without running.
     */
    public Runnable buildSafeRunnable(Runnable runnable) {
        return () -> {
            if (kuruEngineWrapper != null) {
                kuruEngineWrapper.lock();
                try {
                    runnable.run();
                } catch (Exception e) {
                    KuruLogging.K_LOG.warn(e);
                } finally {
                    kuruEngineWrapper.unlock();
                }
            }
        };
    }

    public void onResume() {
        kuruEngineWrapperListener.setOnPause(false);
    }

    public void onPause() {
        kuruEngineWrapperListener.setOnPause(true);
    }

    public void clearbufferCache() {
        kuruEngineWrapper.bufferCache.clearEx();
    }

    /**
     * Releases sticker content first, then the chain, the listener and its bridge, the buffer
     * cache, the bypass filter, the engine and the subscriptions; the first exception stops the
     * remaining steps and is only printed.
     */
    public void release() {

        try {
            filterRenderer.stickerRelease();
            styleRenderer.release();
            if (iphoneModeRenderer != null) iphoneModeRenderer.release();
            if (scriptStickerRenderer != null) scriptStickerRenderer.release();

            kuruRenderChainWrapper.release();
            KuruLogging.K_LOG.warn("=stickerRelease=");
            kuruEngineWrapperListener.release();
            kuruEngineWrapperListener.setEngineBridge(null);
            kuruEngineWrapper.bufferCache.clearEx();
            this.funcDetectFace = null;

            bypass.destroy();

            Log.e("CameraANRTest", "kuruEngineWrapper.release()");
            kuruEngineWrapper.release();

            disposables.dispose();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*****************************************************
     *   Render Control
     *****************************************************/

    public void pboFaceDectation(long address, final int width, final int height) {
        // The pixel data at address is read when the queue runs, inside runWithSafeState; video
        // mode refreshes the edit config, other modes the camera config, before the face is built.
        cameraFaceDetectionQueue.add((Runnable) () -> KuruEngine.runWithSafeState(() -> {
            if (mode.isVideo()) {
                detectionCtrl.updateEditConfig(width, height);
            } else {
                detectionCtrl.updateCameraConfig(width, height);
            }
            detectionCtrl.buildFaceByPtr(address, width, height);
        }));
    }

    public void onHighResolutionFrame(byte[] bytes) {
        // The byte array is captured and read only when the face queue runs.
        cameraFaceDetectionQueue.add((Runnable) () -> {
            detectionCtrl.buildFace(bytes);
        });
    }
    public void onPreviewFrame(Runnable run) {
        cameraFaceDetectionQueue.add(run);
    }

    /**
     * Returns the input untouched when there is no engine or valid chain; otherwise applies queued
     * settings, advances the engine frame, runs face detection and its follow-up tasks only on
     * GPU-capable devices, then draws.
     */
    public int drawCameraFrame(int textureId, int width, int height) {
        if (kuruEngineWrapper == null) return textureId;
        if (!canDraw()) return textureId;

        runEffectQueue();

        kuruEngineWrapper.updateFrame();

        if (DeviceSettingManager.INSTANCE.isGpuSupported()) {
            runFaceQueue();
            dequeAfterFaceQueue();
        }
        return drawFrame(textureId, width,  height, false);
    }

    /**
     * Pairs with drawUnlock; both do nothing before init sets the engine wrapper.
     */
    public void drawLock() {
        if (kuruEngineWrapper == null) return;
        kuruEngineWrapper.lock();
    }

    public void drawUnlock() {
        if (kuruEngineWrapper == null) return;
        kuruEngineWrapper.unlock();
    }

    /**
     * The video editor's form: elapsed is the time since the last drawn frame, and the render
     * chain (body beautify) runs.
     */
    public int drawVideoFrame(int textureId, int width, int height, long elapsed) {
        // The long elapsed value is passed on as a float timestamp with the render chain enabled.
        return drawVideoFrame(textureId, width, height, (float) elapsed, true);
    }

    /**
     * Runs only the post part of the render queue, sets the engine time from ts, and when asked
     * renders the BODY_BEAUTIFY scene first, passing its texture through funcDetectFace if set;
     * face detection here does not depend on GPU support.
     */
    public int drawVideoFrame(int textureId, int width, int height, float ts, boolean useRenderChain) {
        if (kuruEngineWrapper == null) return textureId;
        if (!canDraw()) return textureId;

        sodaRenderQueue.runPostQueue();

        kuruEngineWrapper.updateElapsedTime(ts);
        kuruEngineWrapper.updateFrame();

        if (useRenderChain && kuruRenderChainWrapper.isValid()) {
            groupFrameBuffer.bind();
            kuruEngineWrapper.bufferCache.setSceneFrameBuffer(groupFrameBuffer.getTextureId());
            kuruRenderChainWrapper.render(textureId, width, height, KuruRenderChainWrapper.SceneType.BODY_BEAUTIFY, kuruEngineWrapper);
            textureId = groupFrameBuffer.unbindAndGetTexture();
            if (funcDetectFace != null) textureId = funcDetectFace.apply(textureId);
        }

        runFaceQueue();
        dequeAfterFaceQueue();
        return drawFrame(textureId, width,  height, false);
    }

    /**
     * Returns the input id when there is no engine but -1 when the chain is invalid, so callers
     * can tell the two apart; gallery face-detection tasks run before drawing.
     */
    public int drawImageFrame(int inputTexId, int width, int height,  boolean saveToSDcard, boolean fixedTS) {
        if (kuruEngineWrapper == null) return inputTexId;
        if (!canDraw()) return -1;

        runEffectQueue();

        if (fixedTS) kuruEngineWrapper.updateFrame(true);
        else  kuruEngineWrapper.updateFixedFrame();
        DominantSingleQueue.run(imageFaceDetectionQueue);
        return drawFrame(inputTexId, width,  height, saveToSDcard);
    }

    /**
     * Same steps as drawImageFrame under the engine lock, which finally releases even if drawing
     * throws; the frame update here calls the no-argument updateFrame.
     */
    public int drawSaveImageFrame(int inputTexId, int width, int height,  boolean saveToSDcard, boolean fixedTS) {
        if (kuruEngineWrapper == null) return inputTexId;
        if (!canDraw()) return -1;
        try {
            drawLock();

            runEffectQueue();

            if (fixedTS) kuruEngineWrapper.updateFrame();
            else  kuruEngineWrapper.updateFixedFrame();

            DominantSingleQueue.run(imageFaceDetectionQueue);
            return drawFrame(inputTexId, width,  height, saveToSDcard);
        } finally {
            drawUnlock();
        }
    }


    /**
     * Applies queued settings and advances the frame, then renders only the LAST scene; no
     * face-detection queue runs on this path.
     */
    public int drawBokehFrame(int inputTexId, int width, int height) {
        if (kuruEngineWrapper == null) return inputTexId;
        if (!canDraw()) return -1;

        runEffectQueue();

        kuruEngineWrapper.updateFrame();
        return drawLastFrame(inputTexId, width,  height);
    }

    /*****************************************************
     *   Render Control
     *****************************************************/

    /////  Beauty  ////

    public void setSegToneUpEnabled(boolean enabled) {
        // Kuru enabled <--> intensity 0 이면 처리 기능 동등 동작.
        renderParam.toneUp = enabled? lastSkinToneUpValue : 0;
        // Applied at once on the caller's thread rather than through the render queue.
        kuruRenderChainWrapper.setRenderParam(renderParam);
    }
    public void removeBlemishOn(boolean isOn) {
        // Skips pushing params to the chain when the value did not change.
        if (renderParam.removeBlemishOn == isOn) return;

        renderParam.removeBlemishOn = isOn;
        kuruRenderChainWrapper.setRenderParam(renderParam);
    }



    ///// bokeh  ////
    public void setBokehMode(boolean isOn) {
        // isBokeh mirrors renderParam.bokehOn so isBokehMode can answer without reading the param.
        isBokeh = isOn;
        renderParam.bokehOn = isOn;
        kuruRenderChainWrapper.setRenderParam(renderParam);
    }

    public void setBokehPower(float value) {
        renderParam.bokehIntensity = value;
        kuruRenderChainWrapper.setRenderParam(renderParam);
    }

    /**
     * Does nothing before init; the push goes through updateRenderParam, which also does nothing
     * while the chain is invalid.
     */
    public void setSmartBlurValue(Float value) {
        if (renderParam != null) {
            renderParam.smartBlurStrength = value;
            updateRenderParam();
        }

    }

    /////  make up ///

    public void setMakeupOnOff(boolean isOn) {
        // Queued, so the makeup switch reaches the chain on the next render-queue run.
        sodaRenderQueue.add(() -> {
            renderParam.makeupOn = isOn;
            kuruRenderChainWrapper.setRenderParam(renderParam);
        });
    }

    //////

    public void updateResume() {
        kuruEngineWrapper.checkResume();
    }

    public void updateDebugProperties() {
        kuruEngineWrapper.updateDebugProperties();
    }

    /**
     * Deferred to the next drawFrame so the tracker is re-initialised on the GL thread. Once
     * licensed, later events do nothing; a failed check leaves the flag false so the next license
     * event tries again.
     */
    public void updatedLicense() {
        runOnBeforeDraw(()-> {
            if (kuruEngineWrapper.initialized() && !SenseTimeLicenseManager.INSTANCE.getLicensed()) {
                boolean checked = KuruEngineWrapper.FaceDetector.checkSensetimeLicense();
                if (checked) {
                    kuruEngineWrapper.kuruEngine.initialTracker();
                    SenseTimeLicenseManager.INSTANCE.setLicensed(checked);
                }
            }
        });
    }


    public void onReadyImage(Bitmap bitmap, Boolean recycle) {
        // A dominant task for the new image; after the face is built the bitmap is recycled when
        // recycle is true, so the caller must not use it afterwards.
        imageFaceDetectionQueue.addDominant(() -> {
            detectionCtrl.viewModel.setImage(bitmap);
            detectionCtrl.buildFaceForGallery();
            if (recycle) bitmap.recycle();
        });
    }

    public void buildFaceForGallery() {
        // Rebuilds gallery faces from the image already set, on the next image draw.
        imageFaceDetectionQueue.add(()-> {
            detectionCtrl.buildFaceForGallery();
        });
    }

    public boolean onTouchDown(MotionEvent event) {
        // Requires init, as the call goes straight to the engine wrapper.
        return kuruEngineWrapper.onTouchDown(event);
    }

    /**
     * Returns true when the touch was queued: the listener turns the event into the smart-blur
     * touch position on the render thread, and the chain is updated there; returns false before
     * init.
     */
    public boolean onTouchDownSmartBlur(MotionEvent event) {
        if (renderParam != null) {
            sodaRenderQueue.add(() -> {
                renderParam.smartBlurTouchPosition = kuruEngineWrapperListener.onTouchDown(event);
                kuruRenderChainWrapper.setRenderParam(renderParam);
            });
            return true;
        }else {
            return false;
        }
    }

    public void onTouchMove(MotionEvent event) {
        kuruEngineWrapper.onTouchMove(event);
    }

    public void onTouchUp() {
        kuruEngineWrapper.onTouchUp(null);
    }

    public void onTouchCancel() {
        kuruEngineWrapper.onTouchCancel();
    }

    public void setTouchDistortionBrushSize(float intensity) {
        // Ignored before init; otherwise pushed to the chain at once.
        if (renderParam != null) {
            renderParam.touchBeautyBrushSize = intensity;
            kuruRenderChainWrapper.setRenderParam(renderParam);
        }
    }

    public void setTouchBeautyRestoreMode(boolean isRestoreMode) {
        kuruRenderChainWrapper.setTouchBeautyRestoreMode(isRestoreMode);
    }

    public void undoInpaint() {
        kuruRenderChainWrapper.undoInpaint();
    }

    public void redoInpaint() {
        kuruRenderChainWrapper.redoInpaint();
    }

    public void setInpaintModelSize(int size) {
        kuruRenderChainWrapper.setInpaintModelSize(size);
    }

    public boolean isUndoableInpaint() {
        return kuruRenderChainWrapper.isUndoableInpaint();
    }

    public boolean isRedoableInpaint() {
        return kuruRenderChainWrapper.isRedoableInpaint();
    }

    public boolean hasRestoreTypeInUndoStack() {
        return kuruRenderChainWrapper.hasRestoreTypeInUndoStack();
    }

    public Long getStickerId() {
        // Reads the id of the sticker currently set on the engine parameters.
        return sodaKuruEngineParam.getEngineSticker().getStickerId();
    }

    public boolean isUndoableTouchDistortion() {
        return kuruRenderChainWrapper.isUndoableTouchBeauty();
    }

    public boolean isRedoableTouchDistortion() {
        return kuruRenderChainWrapper.isRedoableTouchBeauty();
    }

    public boolean undoTouchDistortion() {
        return kuruRenderChainWrapper.undoTouchBeauty();
    }

    @Nullable
    public KuruRenderChainWrapper.RenderParam getRenderParam() {
        return renderParam;
    }

    public KuruRenderChainBeautyManager getKuruRenderChainBeautyManager() {
        return kuruRenderChainBeautyManager;
    }

    public boolean redoTouchDistortion() {
        return kuruRenderChainWrapper.redoTouchBeauty();
    }

    public void startInpaint() {
        // Reads the field into a local so the null check and the update use the same object.
        KuruRenderChainWrapper.RenderParam renderParam = this.renderParam;
        if (renderParam != null) {
            renderParam.inpaintOn = true;
            kuruRenderChainWrapper.setRenderParam(renderParam);
        }
    }
    public void stopInpaint() {
        KuruRenderChainWrapper.RenderParam renderParam = this.renderParam;
        if (renderParam != null) {
            renderParam.inpaintOn = false;
            kuruRenderChainWrapper.setRenderParam(renderParam);
        }
    }

    public void startBeautyTouch() {
        KuruRenderChainWrapper.RenderParam renderParam = this.renderParam;
        if (renderParam != null) {
            renderParam.touchDistortionOn = true;
            kuruRenderChainWrapper.setRenderParam(renderParam);
        }
    }
    public void stopBeautyTouch() {
        KuruRenderChainWrapper.RenderParam renderParam = this.renderParam;
        if (renderParam != null) {
            renderParam.touchDistortionOn = false;
            kuruRenderChainWrapper.setRenderParam(renderParam);
        }
    }

    public void setInpaintBrushScale(float scale) {
        kuruRenderChainWrapper.setInpaintBrushScale(scale);
    }

    public void setInpaintBrushMinMaxSize(float minSize, float maxSize) {
        kuruRenderChainWrapper.setInpaintBrushMinMaxSize(minSize, maxSize);
    }

    public void increaseForceCountType(KuruEngine.EngineStatus.CountType countType, boolean increase) {
        // Queued so the engine's count change happens on the render thread.
        sodaRenderQueue.add(() -> KuruEngine.EngineStatus.increaseCountType(countType, increase));
    }

    public void updateRenderParam() {
        // Pushes params only when the chain exists and is valid, inside runWithSafeState;
        // otherwise the values stay in renderParam until a later push.
        if( kuruRenderChainWrapper != null && kuruRenderChainWrapper.isValid()) {
            KuruEngine.runWithSafeState(() -> kuruRenderChainWrapper.setRenderParam(renderParam));
        }
    }

    public void setDistortionRestoreStrength(float value) {
        kuruRenderChainWrapper.setDistortionRestoreStrength(value);
    }
    public void setDistortionDragStrength(float value) {
        kuruRenderChainWrapper.setDistortionDragStrength(value);
    }

    /**
     * Male-mode optimisation always follows the preference, but mute only accumulates: with mute
     * already true from gallery mode, updateDeviceConfig(false) keeps it true.
     */
    public void updateDeviceConfig(boolean mute) {
        if(kuruEngineWrapper == null) return;
        SettingPreference userPref = SettingPreference.getInstance();
        this.kuruEngineWrapper.deviceConfig.maleMakeupOptimization = userPref.isMaleMode();
        this.kuruEngineWrapper.deviceConfig.mute = mute || this.kuruEngineWrapper.deviceConfig.mute;
        this.kuruEngineWrapper.updateDeviceConfig();
    }

    public void updateMaleOptimization() {
        // Reconfigures the engine only while a style sticker is active.
        if (styleRenderer.isStickerActivity()) {
            styleRenderer.updateKuruConfig(kuruEngineWrapper);
        }
    }


    public boolean isBokehMode() {
        return isBokeh;
    }

    public void setExposure(float value) {
        // The value is halved and clamped to -1..1: 3 gives 1.5 and is stored as 1.0, -0.6 is
        // stored as -0.3. Ignored while the chain cannot draw.
        if (!canDraw()) return;

        value = value * 0.5f;
        value = Math.max(Math.min(value, 1.0f), -1.0f);
        renderParam.exposure = value;
        kuruRenderChainWrapper.setRenderParam(renderParam);
    }

    public void setImageInputSize(int width, int height) {
        // Sets the capture size used by the scene config and applies it at once.
        sceneRenderConfig.scenePreviewCaptureWidth = width;
        sceneRenderConfig.scenePreviewCaptureHeight = height;
        sceneRenderConfig.update(sodaKuruEngineParam, renderParam);
    }

    public void setCameraInputSize(int width, int height, OrientationUtils.RotationInfo rotationInfo) {
        setCameraInputSize(width, height, rotationInfo, "renderer");
    }

    public void setCameraInputSize(int width, int height, OrientationUtils.RotationInfo rotationInfo, String requester) {
        // Height goes in first: a 1920x1080 input is stored as set(1080, 1920).
        cameraInputSize.set(height, width);
        sceneRenderConfig.scenePreviewCaptureWidth = width;
        sceneRenderConfig.scenePreviewCaptureHeight = height;

        // The human model is rebuilt, and outside video mode the camera config is refreshed with a
        // tag naming the size and requester, before the scene config is updated.
        detectionCtrl.viewModel.humanModel.build();
        if(!mode.isVideo()) {
            detectionCtrl.updateCameraConfig(rotationInfo, "setCameraInputSize(" + width + "x" + height + ") from:" + requester);
        }
        sceneRenderConfig.update(sodaKuruEngineParam, renderParam);
    }

    public void runFaceQueue() {
        // In IMAGE mode this queues a gallery face rebuild for the image draw methods instead of
        // draining the camera queue, so each call adds one task.
        if (mode == Mode.IMAGE) {
            buildFaceForGallery();
            return;
        }
        SingleQueue.run(cameraFaceDetectionQueue);
    }

    public void dequeAfterFaceQueue() {
        SingleQueue.run(afterFaceQueue);
    }

    public void runRenderExceptPost() {
        // Runs every queued settings task except the post ones.
        sodaRenderQueue.runExceptPost();
    }

    public void runAfterEffectQueue() {
        // Runs the completion callbacks queued by the setters; nothing else in this class drains
        // this queue.
        sodaAfterRenderQueue.run();
    }

    public GPUImageFilter getBypassFilter() {
        return bypass;
    }

    public void reallocFiltersFrameBufferSize(int width, int height) {
        // Resizes each built sub-renderer and the shared group framebuffer to the new output size,
        // and sets the engine's default buffer size to match.
        kuruEngineWrapper.setDefaultBufferSize(width, height);
        filterRenderer.onOutputSizeChanged(width, height);
        styleRenderer.onOutputSizeChanged(width, height);
        if (useIphoneSticker()) iphoneModeRenderer.onOutputSizeChanged(width, height);
        if (scriptStickerRenderer != null) scriptStickerRenderer.onOutputSizeChanged(width, height);

        groupFrameBuffer.onOutputSizeChanged(width, height);
        GroupFrameBuffer.getInstance().onOutputSizeChanged(width, height);
        kuruEngineWrapper.setDefaultBufferSize(width, height);
    }

    public float getPropertyNumber(String key) {
        // 0 is passed as the fallback value for the key.
        return kuruEngineWrapper.propertyConfig.getValue(key, 0.f);
    }

    public void setPropertyNumber(String key, float value) {
        kuruEngineWrapper.setNumberPropertyConfigEx(key, value);
    }

    public void setFaceDetectionListener(FaceDetection.Ctrl.Listener listener) {
        detectionCtrl.setListener(listener);
    }

    public void setFuncDetectFace(Function<Integer, Integer> funcDetectFace) {
        this.funcDetectFace = funcDetectFace;
    }

    public void setUiEventListener(ResultCallback2 uiEventListener) {
        kuruEngineWrapperListener.setUiEventListener(uiEventListener);
    }

    public void addKuruEventListener(AppKuruEventListener listener) {
        kuruEngineWrapperListener.addKuruEventListener(listener);
    }

    public void removeKuruEventListener(AppKuruEventListener listener) {
        kuruEngineWrapperListener.removeKuruEventListener(listener);
    }

    public void setSurfaceSize(int width, int height) {
        // Only the bypass viewport in drawFrame reads this size.
        surfaceSize.width = width;
        surfaceSize.height = height;
    }

    public void updateDeviceOrientation() {
        if(kuruEngineWrapper != null) {
            // Copies the last known device orientation degree into the engine's camera config;
            // does nothing before init.
            kuruEngineWrapper.cameraConfig.deviceOrientation = OrientationEvent.INSTANCE.getLastOrientation().degree;
        }
    }

    public void confirmSmartAI() {
        kuruRenderChainWrapper.confirmSmartAI();
    }

    public void cancelSmartAI() {
        kuruRenderChainWrapper.cancelSmartAI();
    }

    public void setSmartAIMode(boolean isOn) {
        kuruRenderChainWrapper.setSmartAIMode(isOn);
    }

    public void runOnAfterFaceQueue(@NonNull Runnable runnable) {
        // Runs on the render thread right after the next face-queue pass.
        afterFaceQueue.add(runnable);
    }
    public void runOnBeforeDraw(@NonNull Runnable runnable) {
        // Runs at the start of the next drawFrame, before the scene config update.
        runOnBeforeQueue.add(runnable);
    }

    public void sendSimpleEventResponse(String payload) {
        kuruEngineWrapperListener.sendSimpleEventResponse(payload);
    }

    public void setCameraFront(boolean isFront) {
        // Queued so the filter renderer learns the camera facing on the render thread.
        sodaRenderQueue.add(() -> filterRenderer.setCameraFront(isFront));
    }

    public void setStickerRendererListener(StickerRenderer.Listener listener) {
        styleRenderer.setStickerRenderListener(listener);
    }

    public void setGanSkinStrength(Float strength) {
        kuruRenderChainWrapper.setGanSkinStrength(strength);
    }

    public void setSticker(SodaSticker sticker, Runnable runnable) {
        // Same sequence as setIphoneModeSticker, but for the script-sticker renderer when it
        // exists; sticker must be non-null, and the callback waits for runAfterEffectQueue.
        sodaRenderQueue.add(() -> {
            setEngineSticker(sticker);

            if (scriptStickerRenderer != null) {
                scriptStickerRenderer.setSticker(sticker, kuruEngineWrapper);
            }

            updateTimeAndBuffer();
            KuruEngine.StickerConfig.endOfConfig();
            stickerRenderOrder.updateRenderOrder(sodaKuruEngineParam.getEngineSticker());
            renderParam.setDistortionEnabled(sticker.isNull() || kuruEngineWrapper.isAppDistortionEnabledInContents());

            if(runnable != null) { sodaAfterRenderQueue.add(runnable); }
        }, RenderType.Style);
    }

    /**
     * Used after each sticker change so the engine's first frame, the buffer cache and the
     * human-model time start fresh together.
     */
    private void updateTimeAndBuffer() {
        kuruEngineWrapper.firstFrame();
        clearbufferCache();
        sodaKuruEngineParam.getHumanModel().resetTime();
    }

    public void setAspectRatioType(AspectRatioType aspectRatioType) {
        // Each built sub-renderer and the event listener get the same aspect ratio, so their
        // output and touch mapping agree.
        filterRenderer.setAspectRatioType(aspectRatioType);
        styleRenderer.setAspectRatioType(aspectRatioType);
        if (useIphoneSticker()) iphoneModeRenderer.setAspectRatioType(aspectRatioType);
        if (scriptStickerRenderer != null) scriptStickerRenderer.setAspectRatioType(aspectRatioType);
        kuruEngineWrapperListener.setAspectRatioType(aspectRatioType);
    }

    public void setBgDistortionMode(boolean bgDistortionOn) {
        // Applied at once to both the chain params and the engine's background-distortion
        // correction, not through the render queue.
        renderParam.bgDistortionOn = bgDistortionOn;
        kuruRenderChainWrapper.setRenderParam(renderParam);
        kuruEngineWrapper.setBgDistortionCorrectionEnabledEx(bgDistortionOn);
    }

}
