/*
 * Wraps a B612KuruEngine to render camera and gallery frames with beauty, makeup, mesh distortion
 * and LUT filter effects. init creates the face detection controller, the engine, the shared
 * GroupFrameBuffer, a bypass filter and the render chain, then loads the default distortion JSON
 * and applies the stored beauty items; setActivity must come first because detection and asset
 * loading use the activity. The setters change the shared renderParam, meshDistortionParam,
 * makeupParam and sceneRenderConfig and push them to the chain. Each frame, drawCameraFrame or
 * drawImageFrame locks the engine, runs queued face work, and drawFrame renders through the chain
 * into the frame buffer or, if the chain is invalid, draws the input straight to the screen.
 */
package com.linecorp.sodacam.android.kuru;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.linecorp.kuru.B612KuruEngine;
import com.linecorp.kuru.KuruRenderChainWrapper;
import com.linecorp.kuru.impl.CameraDisplayOrientationHelper;
import com.linecorp.kuru.impl.FaceDetection;
import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter;
import com.linecorp.kuru.impl.GroupFrameBuffer;
import com.linecorp.kale.android.filter.oasis.filter.utils.Size;
import com.linecorp.kuru.utils.KuruLogging;
import com.linecorp.kuru.utils.SingleQueue;
import com.linecorp.kuru.utils.StringUtils;
import com.linecorp.sodacam.android.beauty.BeautyItem;
import com.linecorp.sodacam.android.beauty.BeautyListItemLoader;
import com.linecorp.sodacam.android.beauty.BeautyType;
import com.linecorp.sodacam.android.filter.model.FoodFilterModel;
import com.linecorp.sodacam.android.kuru.kurudistortioncalcurator.KuruDistortionCalcuratorInterface;
import com.linecorp.sodacam.android.kuru.kurudistortioncalcurator.KuruDistortionJapaneseCalcurator;
import com.linecorp.sodacam.android.kuru.kurudistortioncalcurator.KuruDistortionKoreaCalcurator;
import com.linecorp.sodacam.android.utils.RegionUtils;
import com.linecorp.sodacam.android.utils.StoragePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import unnamed.DebugConfig;
import unnamed.DistortionConfig;
import unnamed.OpenGLErrorListener;
import unnamed.TextureCoordinates;

public class KuruCameraRenderer {
    /**
     * Four corners of a full-screen quad in clip space, in the order bottom-left, bottom-right,
     * top-left, top-right; used only for the bypass draw.
     */
    public static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    public B612KuruEngine b612KuruEngine;
    private Activity activity;
    /**
     * Direct native-order copies of CUBE and TextureCoordinates.TEXTURE, filled in init and passed
     * to the bypass filter when the render chain is invalid.
     */
    private FloatBuffer vetextRectBuffer;
    private FloatBuffer textureBuffer;

    private GPUImageFilter bypass;
    private GroupFrameBuffer groupFrameBuffer;
    public FaceDetection.Ctrl detectionCtrl;
    private KuruRenderChainWrapper kuruRenderChainWrapper;
    /**
     * Last size sent to the group frame buffer; allocBuffer compares against it so the buffer is
     * resized only when the frame size actually changes.
     */
    private Size bufferSize = new Size();
    /**
     * Reused holder for the current frame size, so drawFrame does not allocate a Size on every
     * frame.
     */
    private Size curBufferSize = new Size();
    private Size surfaceSize = new Size();
    private Size cameraInputSize = new Size();
    /**
     * Allocated once and returned as the same array; nothing in this class writes into it.
     */
    private float[] camTexTransformM = new float[16];


    /**
     * Set by onPause and cleared by onResume; while true canDraw is false, so setters do nothing
     * and frames are not rendered.
     */
    private boolean onPause = false;
    /**
     * onPreviewFrame and onReadyImage add detection work to these queues, and the work runs only
     * inside the draw methods while the engine lock is held.
     */
    SingleQueue<Runnable> cameraFaceQueue = new SingleQueue();
    SingleQueue<Runnable> imageFaceQueue = new SingleQueue();

    private KuruRenderChainWrapper.RenderParam renderParam = new KuruRenderChainWrapper.RenderParam();
    private KuruRenderChainWrapper.MeshDistortionParam meshDistortionParam = new KuruRenderChainWrapper.MeshDistortionParam();
    private B612KuruEngine.SceneRenderConfig sceneRenderConfig = new B612KuruEngine.SceneRenderConfig();

    private KuruRenderChainWrapper.MakeupParam makeupParam = new KuruRenderChainWrapper.MakeupParam();
    /**
     * Resolved during field initialisation, when the field is still null, so the region check runs
     * once per renderer.
     */
    private KuruDistortionCalcuratorInterface kuruDistortionCalcuratorInterface = getKuruDistortionCalcuratorInterface();

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void init(OpenGLErrorListener openGLErrorListener) {
        KuruLogging.K_LOG.debug("onSurfaceCreated");
        // The controller is built before the engine exists; the engine is attached to it a few
        // lines later and the same instance is kept in b612KuruEngine.
        detectionCtrl = new FaceDetection.Ctrl(activity, openGLErrorListener);

        {
            // Four bytes per float, in native byte order as GL expects; position(0) rewinds after
            // put so reads start at the first vertex.
            vetextRectBuffer = ByteBuffer.allocateDirect(CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            vetextRectBuffer.put(CUBE).position(0);

            textureBuffer = ByteBuffer.allocateDirect(TextureCoordinates.TEXTURE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            textureBuffer.put(TextureCoordinates.TEXTURE).position(0);
        }

        detectionCtrl.engine = new B612KuruEngine();

        b612KuruEngine = detectionCtrl.engine;

        b612KuruEngine.initialize();

        // The frame buffer is a shared instance, so it is handed this renderer's engine here
        // before any frame is drawn.
        groupFrameBuffer = GroupFrameBuffer.getInstance();
        groupFrameBuffer.setEngine(b612KuruEngine);

        bypass = new GPUImageFilter();
        bypass.init();

        kuruRenderChainWrapper = new KuruRenderChainWrapper();
        // The chain is built before loadDefaultDistortion, which returns early unless the chain
        // reports itself valid.
        kuruRenderChainWrapper.buildRenderChain();
        loadDefaultDistortion(activity);

        initBeautyParams();
    }

    private void initBeautyParams() {
        // Items of type All are skipped because setAllParam would push one power to every category
        // and overwrite the per-category values set by the other items.
        for (BeautyItem beauty : BeautyListItemLoader.get()) {
            if (beauty.getBeautyType() != BeautyType.All) {
                applyBeautyParam(beauty);
            }
        }
    }

    /**
     * Turns distortion and skin smoothing on or off together; unlike the other setters it does not
     * check canDraw, so it needs init to have built the render chain.
     */
    public void onOffBeautyParam(boolean isBeautyON) {
        if (isBeautyON) {
            renderParam.distortionOn = true;
            renderParam.skinSmoothOn = true;
        } else {
            renderParam.distortionOn = false;
            renderParam.skinSmoothOn = false;
        }

        kuruRenderChainWrapper.setRenderParam(renderParam);
    }

    public void applyBeautyParam(BeautyItem beauty) {
        switch (beauty.getBeautyType()) {
            case All:
                setAllParam(beauty.getPower());
                break;
            case SKIN:
                setSkinParam(beauty.getPower());
                break;
            case CHIN:
                setFaceParam(beauty.getPower());
                break;
            case EYES:
                setEyeSize(beauty.getPower());
                break;
            case NOSE:
                setNoseParam(beauty.getPower());
                break;
        }
    }

    /**
     * In debug builds a JSON file under the storage base directory takes priority; otherwise the
     * region calculator's file is read from the "pre/" asset folder. A read failure is only
     * logged, and the makeup flags and face contour are still applied afterwards.
     */
    private void loadDefaultDistortion(Context context) {
        if (!kuruRenderChainWrapper.isValid()) {
            return;
        }

        try {
            if (DebugConfig.isDebug()) {
                String debugJsonPath = StoragePaths.getBaseDir() + File.separator + "face" + File.separator + "animationStickerDefalut.json";

                File f = new File(debugJsonPath);
                if (f.exists()) {
                    setDistortionJson(readTextFileFromResource(new FileInputStream(debugJsonPath)));
                } else {
                    setDistortionJson(readTextFileFromResource(context.getAssets().open("pre/" + kuruDistortionCalcuratorInterface.getJsonFileName())));
                }
            } else {
                setDistortionJson(readTextFileFromResource(context.getAssets().open("pre/" + kuruDistortionCalcuratorInterface.getJsonFileName())));
            }
        } catch (Exception e) {
            KuruLogging.K_LOG.warn("loadDefaultDistortion failed: " + e);
        }

        renderParam.debugFace = false;
        renderParam.makeupOn = true;
        kuruRenderChainWrapper.setRenderParam(renderParam);

        // The contour makeup asset is set after the render params so that makeupOn is already true
        // when the chain gets the makeup parameters.
        kuruRenderChainWrapper.setPathAndBlendMode(KuruRenderChainWrapper.MakeupType.FACECONTOUR, "asset://makeup/contour/makeup_ct02.dat");
        kuruRenderChainWrapper.setMakeupParam(makeupParam, true);
    }


    public float[] getCamTexTransformM() {
        return camTexTransformM;
    }

    //food filter
    public void setFilterPath(FoodFilterModel foodFilterModel, boolean isBackCamera) {
        // Does nothing if the model has no LUT path for the chosen camera; otherwise it enables
        // the LUT, sets the LUT and lip paths, then applies the model's power through
        // setFilterPower.
        if (!canDraw()) {
            return;
        }

        String lutPath = foodFilterModel.getLutPath(isBackCamera);
        if (StringUtils.isEmpty(lutPath)) {
            return;
        }

        float power = foodFilterModel.getPower(isBackCamera);
        renderParam.lutOn = true;
        kuruRenderChainWrapper.setRenderParam(renderParam);
        kuruRenderChainWrapper.setLutPath(lutPath);
        kuruRenderChainWrapper.setPathAndBlendMode(KuruRenderChainWrapper.MakeupType.LIP, foodFilterModel.libLutPath);
        setFilterPower(power);
    }

    //food filter
    public void setFilterPower(float percent) {
        if (!canDraw()) {
            return;
        }

        // The same percent drives both the LUT blend and lip makeup, with lip scaled by a tenth,
        // for example 0.8 gives a blend of 0.8 and lip 0.08.
        renderParam.blendPercent = percent;
        renderParam.makeupOn = true;

        kuruRenderChainWrapper.setRenderParam(renderParam);

        makeupParam.lip = percent * 0.1f;
        kuruRenderChainWrapper.setMakeupParam(makeupParam, false);
    }

    //beauty filter
    public void setNoseParam(float percent) {
        if (!canDraw()) {
            return;
        }

        renderParam.distortionOn = true;
        // The region-specific calculator writes the nose values into the shared
        // meshDistortionParam, which also holds the face and eye values, and the whole object is
        // sent to the chain.
        kuruDistortionCalcuratorInterface.nose(meshDistortionParam, percent);
        kuruRenderChainWrapper.setRenderParam(renderParam);
        kuruRenderChainWrapper.setMeshDistortionParam(meshDistortionParam, false);
    }

    //beauty filter
    public void setAllParam(float percent) {
        if (!canDraw()) {
            return;
        }

        // Each call below repeats the canDraw check and pushes its own render and distortion
        // params, so the chain is updated four times.
        setFaceParam(percent);
        setEyeSize(percent);
        setNoseParam(percent);
        setSkinParam(percent);
    }

    //beauty filter
    public void setSkinParam(float percent) {
        if (!canDraw()) {
            return;
        }

        renderParam.skinSmoothOn = true;
        renderParam.skinSmoothPercent = percent;
        kuruRenderChainWrapper.setRenderParam(renderParam);
    }

    //beauty filter
    public void setFaceParam(float percent) {
        if (!canDraw()) {
            return;
        }

        // Every distortion group except EYE_ENLARGE takes the face strength; eye enlargement is
        // set separately through setEyeSize.
        for (DistortionConfig.DistortionGroup group : DistortionConfig.DistortionGroup.values()) {
            if (group.ordinal() != DistortionConfig.DistortionGroup.EYE_ENLARGE.ordinal()) {
                sceneRenderConfig.groupDistortionStrength[group.ordinal()] = percent;
            }
        }

        renderParam.distortionOn = true;
        kuruRenderChainWrapper.setRenderParam(renderParam);
        kuruDistortionCalcuratorInterface.face(meshDistortionParam, percent);
        kuruRenderChainWrapper.setMeshDistortionParam(meshDistortionParam, false);

        // sceneRenderConfig.update is called after the group strengths change, as setEyeSize also
        // does after the calculator writes its values.
        sceneRenderConfig.update();
    }

    public void setEyeSize(float eyePercent) {
        if (!canDraw()) {
            return;
        }

        renderParam.distortionOn = true;

        // The calculator writes both the mesh distortion values and the scene config, which is
        // then refreshed with update.
        kuruDistortionCalcuratorInterface.eye(meshDistortionParam, sceneRenderConfig, eyePercent);

        kuruRenderChainWrapper.setRenderParam(renderParam);
        kuruRenderChainWrapper.setMeshDistortionParam(meshDistortionParam, false);
        sceneRenderConfig.update();
    }

    public void setExposure(float percent) {
        if (!canDraw()) {
            return;
        }

        // Halved and clamped to [-1, 1], for example percent 1 gives 0.5 and percent 3 gives 1.5,
        // which is clamped to 1.0.
        float exposure = percent * 0.5f;
        exposure = Math.max(Math.min(exposure, 1.0f), -1.0f);
        renderParam.exposure = exposure;

        kuruRenderChainWrapper.setRenderParam(renderParam);
    }

    public void setDistortionJson(final String distortionJson) {
        if (!canDraw()) {
            return;
        }

        kuruRenderChainWrapper.setDistortionJson(distortionJson);
    }


    /**
     * Reads the whole stream line by line, ending each line with '\n', and always closes the
     * stream; read errors are rethrown unchecked. Escaped quotes (\") in the text become plain
     * quotes before it is returned.
     */
    private String readTextFileFromResource(InputStream inputStream) {
        StringBuilder body = new StringBuilder();
        try {
            InputStreamReader streamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(streamReader);
            String nextLine;
            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine);
                body.append('\n');
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        return body.toString().replace("\\\"", "\"");
    }

    public void allocBuffer(Size size) {
        if (bufferSize.width == size.width && bufferSize.height == size.height) {
            return;
        }

        bufferSize.set(size.width, size.height);
        groupFrameBuffer.onOutputSizeChanged(size.width, size.height);
    }

    public void setSurfaceSize(int width, int height) {
        surfaceSize.width = width;
        surfaceSize.height = height;
    }

    // 카메라 프리뷰 값이 정해지고 들어오는 값임
    public void setCameraInputSize(int width, int height, int rotation) {
        // The width and height are stored swapped for the detection config, while the scene
        // capture size keeps them in the order given.
        cameraInputSize.set(height, width);
        detectionCtrl.updateCameraConfig(CameraDisplayOrientationHelper.getOrientation(activity, rotation), cameraInputSize);
        sceneRenderConfig.scenePreviewCaptureWidth = width;
        sceneRenderConfig.scenePreviewCaptureHeight = height;

        // Once the camera size is known, the default distortion and the beauty items are applied
        // again.
        loadDefaultDistortion(activity);
        initBeautyParams();
    }

    private KuruDistortionCalcuratorInterface getKuruDistortionCalcuratorInterface() {
        if (kuruDistortionCalcuratorInterface != null) {
            return kuruDistortionCalcuratorInterface;
        }

        if (RegionUtils.isJapan()) {
            kuruDistortionCalcuratorInterface = new KuruDistortionJapaneseCalcurator();
        } else {
            kuruDistortionCalcuratorInterface = new KuruDistortionKoreaCalcurator();
        }

        return kuruDistortionCalcuratorInterface;
    }

    public int drawCameraFrame(int textureId, int width, int height) {
        // With no engine, or when drawing is blocked, the input texture is returned unchanged so
        // the caller can still show the raw frame.
        if (b612KuruEngine == null) {
            return textureId;
        } else {
            if (!canDraw()) {
                return textureId;
            } else {
                try {
                    b612KuruEngine.lock();
                    b612KuruEngine.updateFrame(onPause);
                    // Queued face detection runs after updateFrame and before rendering, under the
                    // engine lock, so the render uses the results for this frame.
                    SingleQueue.run(cameraFaceQueue);

                    return drawFrame(textureId, width, height);
                } finally {
                    b612KuruEngine.unlock();
                }
            }
        }
    }

    public void onPause() {
        onPause = true;
    }

    public void onResume() {
        this.onPause = false;
    }

    private int drawFrame(int textureId, int width, int height) {
        curBufferSize.set(width, height);
        // Passing the frame size each time lets the group frame buffer follow size changes, such
        // as switching between camera and gallery images.
        allocBuffer(curBufferSize);

        int fboTexture = textureId;

        if (kuruRenderChainWrapper.isValid()) {
            {
                // Unbinds any vertex and index buffer objects so that the chain's draws are not
                // affected by buffers left bound by other GL code.
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

                groupFrameBuffer.bind();
                // Tells the engine which texture the chain with this handle renders into, before
                // render draws into the bound frame buffer.
                b612KuruEngine.bufferCache.setSceneFrameBuffer(kuruRenderChainWrapper.getHandle(), groupFrameBuffer.getTextureId());

                kuruRenderChainWrapper.render(b612KuruEngine.lastElapsedTime, textureId, width, height);


                // The returned texture holds the rendered result, which replaces the input texture
                // for the caller.
                fboTexture = groupFrameBuffer.unbindAndGetTexture();

                return fboTexture;
            }
        } else {
            {
                // Without a valid chain the input is drawn directly to the default framebuffer at
                // the surface size, and the input texture id is returned.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                GLES20.glViewport(0, 0, surfaceSize.width, surfaceSize.height);

                bypass.onDraw(textureId, vetextRectBuffer, textureBuffer);

                return fboTexture;
            }
        }
    }

    public void release() {
        // Does nothing if init never ran; otherwise the engine's cache, detection, bypass filter
        // and chain are released while the engine lock is held.
        if (b612KuruEngine == null) {
            return;
        }

        b612KuruEngine.lock();

        try {
            KuruLogging.K_LOG.warn("=release=");

            b612KuruEngine.bufferCache.clearEx();

            detectionCtrl.release();

            {
                bypass.destroy();

                kuruRenderChainWrapper.release();
            }



        } finally {
            b612KuruEngine.unlock();
        }
    }

    public void onPreviewFrame(final byte[] data) {
        // The byte array is kept by the queued task rather than copied, and face detection on it
        // runs only at the next drawCameraFrame.
        cameraFaceQueue.add(new Runnable() {
            @Override
            public void run() {
                detectionCtrl.buildFace(data);
            }
        });
    }


    public void onReadyImage(final Bitmap bitmap) {
        imageFaceQueue.add(new Runnable() {
            @Override
            public void run() {
                // The bitmap is given to the detection controller and faces are built when
                // drawImageFrame next drains the image queue.
                detectionCtrl.vm.setImage(bitmap);
                detectionCtrl.buildFaceForGallery();
            }
        });
    }

    /**
     * Returns false only while paused or before init has built the chain; an invalid chain still
     * counts as drawable, and drawFrame then uses the bypass path.
     */
    private boolean canDraw() {
        if (onPause) {
            return false;
        } else if (kuruRenderChainWrapper == null) {
            return false;
        } else if (!kuruRenderChainWrapper.isValid()) {
            return true;
        } else {
            return true;
        }
    }

    public int drawImageFrame(int textureId, int width, int height) {
        if (b612KuruEngine == null) {
            return textureId;
        } else {
            if (!canDraw()) {
                // Unlike drawCameraFrame, a blocked draw here returns -1 instead of the input
                // texture, so callers must treat -1 as no output.
                return -1;
            } else {
                try {
                    b612KuruEngine.lock();
                    b612KuruEngine.updateFrame(onPause);
                    SingleQueue.run(imageFaceQueue);

                    return drawFrame(textureId, width, height);
                } finally {
                    b612KuruEngine.unlock();
                }
            }
        }
    }

}
