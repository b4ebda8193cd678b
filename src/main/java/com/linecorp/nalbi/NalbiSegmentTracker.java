/*
 * Singleton wrapper around a native segmentation tracker whose handle is kept in engineHandle,
 * where a nonzero handle means started. start picks a model config, copies its model files from
 * the app assets into app storage, and passes their paths and the config to initTracker. stop
 * releases the handle, frees the native preview buffer, and clears the counters and timings.
 * getMaskTextureIdIfUpdated asks the native side for a mask texture only while started. The native
 * libraries are loaded once when the class is initialised.
 */
package com.linecorp.nalbi;

import android.content.Context;

import com.linecorp.b612.android.utils.MemoryUtil;
import com.linecorp.kale.android.config.KaleLogging;
import com.linecorp.kuru.utils.ProcessingTime;
import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.utils.MediaSaver;
import com.linecorp.sodacam.android.utils.StorageDir;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.fendezo.workbag.devicelevel.DeviceLevel;

import unnamed.DeviceTier;
import unnamed.StreamUtils;

public enum NalbiSegmentTracker {
    INSTANCE;

    private String primaryModelPath;
    private String secondaryModelPath;
    /**
     * Zero doubles as the not-started state, so every public method checks it before touching
     * native code.
     */
    private long engineHandle = 0;
    private ModelConfig modelType = ModelConfig.NET_REALTIME_Q2_3;

    public enum ModelConfig {
        // name(type, imageWidth, imageHeight, modelPath, fallbackModelPath, threshold)
        NET_REALTIME_Q2(0	, 256       , 256       , "nalbi/ver_1.2.5_q2_cls.bin"   , null                        , 5.f),
        /**
         * Only this config names a second model file; the other configs pass their primary path
         * twice.
         */
        NET_REALTIME_Q2_3(3	, 192       , 128       , "nalbi/ver_1.2.5_q22_q23.bin"  , "nalbi/ver_1.2.5_q2.bin"    , 5.f),
        NET_REALTIME_Q2_4(4 , 192       , 128       , "nalbi/ver_1.2.6_q24.bin"      , null                        , 5.f);

        final int type, imageWidth, imageHeight;
        final String modelPath, fallbackModelPath;
        final float threshold;

        ModelConfig(int type, int imageWidth, int imageHeight, String modelPath, String fallbackModelPath, float threshold) {
            this.type               = type;
            this.imageWidth         = imageWidth;
            this.imageHeight        = imageHeight;
            this.modelPath          = modelPath;
            this.fallbackModelPath  = fallbackModelPath;
            this.threshold          = 5.f;
        }
    }

    private byte[] previewBuffer = null;
    /**
     * Native memory address owned by this class; stop frees it with MemoryUtil.free only when it
     * is nonzero.
     */
    private long previewBufferAddress = 0;
    private int frameCounter = 0;
    private int skippedFrames = 0;
    private int direction = 1;

    private boolean mirrorEnabled = false;
    private boolean paused = false;
    private float scaleX = 1.f;
    private float scaleY = 1.f;

    public ProcessingTime segmentTime = new ProcessingTime();
    public ProcessingTime renderTime = new ProcessingTime();

    public void start(boolean useQ2) {
        // A running tracker keeps its model, so stop must be called before start can switch
        // configs.
        if(isStarted())
            return;

        if(useQ2) {
            modelType = ModelConfig.NET_REALTIME_Q2;
        } else {
            // Devices at level S get Q2_3 at 192x128 with a fallback model, and all other devices
            // get Q2_4.
            modelType = DeviceTier.getDeviceLevel() == DeviceLevel.LEVEL_S ? ModelConfig.NET_REALTIME_Q2_3 : ModelConfig.NET_REALTIME_Q2_4;
        }
        primaryModelPath = getAssetFilePath(modelType.modelPath);
        // With no fallback file, both native path arguments name the same model.
        secondaryModelPath = (modelType.fallbackModelPath != null) ? getAssetFilePath(modelType.fallbackModelPath) : primaryModelPath;

        KaleLogging.R_LOG.info("=== [+]NalbiSegmentTracker.start ===");
        KaleLogging.R_PROFILER.tick();
        // If the native call returns 0, isStarted stays false and the next start tries again.
        engineHandle = initTracker(
            SodaApplication.getContext(),
            modelType.type,
            primaryModelPath,
            secondaryModelPath,
            modelType.imageWidth,
            modelType.imageHeight,
            modelType.threshold
        );
        KaleLogging.R_PROFILER.tockWithDebug("NalbiSegmentTracker.initTracker");
    }

    public void stop()  {
        if(!isStarted()) return;
        KaleLogging.R_LOG.info("=== [-]NalbiSegmentTracker.stop ===");

        // The handle is released before it is zeroed, because afterwards it is lost.
        releaseTracker(engineHandle);

        frameCounter = 0;
        skippedFrames = 0;
        if(previewBufferAddress != 0) {
            MemoryUtil.free(previewBufferAddress);
            previewBufferAddress = 0;
        }

        // Clearing the handle makes a repeated stop a no-op.
        engineHandle = 0;

        segmentTime.clear();
        renderTime.clear();
    }

    private boolean isStarted() {
        return engineHandle != 0;
    }

    public int getMaskTextureIdIfUpdated() {
        if(!isStarted())
            return 0;

        return getMaskTextureIdIfUpdated(engineHandle);
    }

    // copies the asset into app storage once and returns its path
    private static String getAssetFilePath(String assetFileName) {
        StorageDir storageType = StorageDir.FILES;
        File dataFolder;
        // With storageType set to FILES just above, the app files directory is the one used.
        if(StorageDir.CACHE.equals(storageType))
            dataFolder = MediaSaver.getExternalCacheDir();
        else
            dataFolder = MediaSaver.getFilesDirectory();
        File outputFolder = new File(dataFolder, "nalbi");
        // Asset names such as "nalbi/ver_1.2.6_q24.bin" include this folder, so it must exist
        // before the output file is created inside it.
        if(!outputFolder.exists())
            outputFolder.mkdir();

        File outFile = new File(dataFolder, assetFileName);
        // An existing file is returned as it is, so each asset is copied at most once per install.
        if(outFile.exists())
            return outFile.getAbsolutePath();

        InputStream is = null;
        OutputStream os = null;

        try {
            outFile.createNewFile();
            is = SodaApplication.getContext().getAssets().open(assetFileName);
            os = new FileOutputStream(outFile);

            StreamUtils.INSTANCE.copy(is, os);
        } catch(IOException e) {
            e.printStackTrace();
            // A failed copy removes the partial file, but the path is still returned at the end.
            outFile.delete();
        } finally {
            // Each stream is closed in its own try, so a failure closing one does not leave the
            // other open.
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if(os != null) {
                try {
                    os.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return outFile.getAbsolutePath();
    }

    // NDK call
    private native int getMaskTextureIdIfUpdated(long handle);

    private native long initTracker(Context context, int type, String primaryModelPath, String secondaryModelPath, int imageWidth, int imageHeight, float threshold);
    private native void releaseTracker(long handle);

    static {
        // A load failure is only printed, so the class still initialises, but a later native call
        // would then throw UnsatisfiedLinkError.
        try {
            // nalbi-seg libs
            System.loadLibrary("stlport_shared");
            System.loadLibrary("nalbi-segment");
            System.loadLibrary("yuv");
            System.loadLibrary("nalbi-seg-jni");
        } catch(Throwable t) {
            t.printStackTrace();
        }
    }
}
