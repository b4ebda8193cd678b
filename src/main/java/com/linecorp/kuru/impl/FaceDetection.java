/*
 * Prepares camera frames, edit frames and gallery bitmaps for the Kuru face tracker, then runs
 * tracking on them. ViewModel holds the preview and image sizes and builds a matrix that maps
 * pixel coordinates to the unit square and then to clip space with y flipped. It also turns
 * bitmaps into packed RGBA bytes. Ctrl owns one ViewModel and an externally set KuruEngineWrapper:
 * each update method rebuilds the matrix, writes it into a CameraConfig and pushes that config to
 * the engine before tracking. Tracking runs inside KuruEngine.runWithSafeState, after which the
 * wrapper fills HumanModel and HumanModel.build is called.
 */
package com.linecorp.kuru.impl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;

import com.linecorp.b612.android.viewmodel.orientation.OrientationEvent;
import com.linecorp.kuru.impl.FaceData;
import com.linecorp.kale.android.camera.shooting.sticker.HumanModel;
import com.linecorp.kuru.impl.TrackerHolder;
import com.linecorp.kale.android.filter.oasis.filter.utils.GLMatrix;
import com.linecorp.kale.android.filter.oasis.filter.utils.Size;
import com.linecorp.kuru.KuruEngine;
import com.linecorp.kuru.KuruEngineWrapper;
import com.linecorp.kuru.Mode;
import com.linecorp.kuru.wrapper.SodaKuruEngineParam;

import java.util.ArrayList;

import unnamed.DeviceSettingManager;
import unnamed.Logger;
import unnamed.OrientationUtils;

public class FaceDetection {
    /**
     * Target length for the shorter side of a gallery image; images whose longer side is at most
     * this keep their size.
     */
    private static final int EDIT_DETECT_MIN_LENGTH = 720;
    protected static String TAG = "FaceDetection";

    /**
     * FaceDetection의 Data부분 클래스
     */
    public static class ViewModel {
        public Size preview;
        public HumanModel humanModel;
        public OrientationUtils.RotationInfo orientation = new OrientationUtils.RotationInfo();
        /**
         * Reused across updates: the camera path replaces it with the config returned by
         * HumanModel, while the gallery path mutates it in place.
         */
        public KuruEngineWrapper.CameraConfig cc = new KuruEngineWrapper.CameraConfig();
        /**
         * shapeMatrix scales pixels into the unit square, vertexMatrix maps that square to clip
         * space, and matrix is their product; gm holds the same values, whose getM() goes into the
         * config.
         */
        public Matrix shapeMatrix = new Matrix();
        public Matrix vertexMatrix = new Matrix();
        public Matrix matrix = new Matrix();
        public GLMatrix gm = new GLMatrix();
        public GLMatrix camTransform = new GLMatrix();
        //Gallary
        public Size imageSize = new Size();
        public Bitmap image;
        /**
         * Filled by setImage; buildFaceForGallery returns early while it is null.
         */
        public byte[] imageRGBA = null;
        /**
         * Used as the tracker timestamp on the camera path when the GPU is supported.
         */
        public long textureTimeStamp;

        public ViewModel(SodaKuruEngineParam sodaKuruEngineParams) {
            preview = new Size();
            humanModel = new HumanModel(sodaKuruEngineParams);
            // Chooses which size the matrix is built from and which format the tracker receives.
            humanModel.useVideoEdit = sodaKuruEngineParams.getMode() == Mode.VIDEO;

        }

        private void buildMatrixOnly() {
            Size previewSize = new Size(preview.width, preview.height);
            // Without GPU support, and outside video edit, the matrix is built against the
            // listener's detection preview size instead of preview.
            if (!DeviceSettingManager.INSTANCE.isGpuSupported() && !humanModel.useVideoEdit) {
                previewSize = new Size(
                    humanModel.getKuruEngineParams().getKuruEngineEventListener().getDetectionPreviewSize().width,
                    humanModel.getKuruEngineParams().getKuruEngineEventListener().getDetectionPreviewSize().height
                );
                // Overwrites the size just read: width becomes 360 and height becomes 360 times
                // width/height. For example, a 640x480 detection preview gives 360x480.
                previewSize.set(360,
                    (int) (360 * ((float) humanModel.getKuruEngineParams().getKuruEngineEventListener()
                        .getDetectionPreviewSize().width
                        / humanModel.getKuruEngineParams().getKuruEngineEventListener().getDetectionPreviewSize().height)));
            }
            shapeMatrix.reset();
            // Example for a 720x1280 preview: pixel (0,0) goes to (0,0), then (-0.5,-0.5), then
            // (-1,1), the top-left corner; pixel (360,640) goes to (0.5,0.5), then to (0,0), the
            // centre.
            shapeMatrix.postScale(1f / previewSize.width, 1f / previewSize.height);
            vertexMatrix.reset();
            vertexMatrix.postTranslate(-.5f, -.5f);
            vertexMatrix.postScale(2, -2);
            matrix.set(shapeMatrix);
            matrix.postConcat(vertexMatrix);
            gm.set(matrix);
        }

        private void buildSizeForNonPbo(Size size) {
            float scale = (float)size.height / size.width;
            int screenWidth = 360;
            int screenHeight = (int)(screenWidth * scale);
            size.set(screenHeight, screenWidth);
        }

        public void buildMatrix() {
            buildMatrixOnly();
        }

        /**
         * Same transform as buildMatrixOnly, but sized from imageSize and never swapped for the
         * detection preview size.
         */
        public void buildMatrixForGallery() {

            shapeMatrix.reset();
            int width = imageSize.width;
            int height = imageSize.height;

            shapeMatrix.postScale(1f / width, 1f / height);
            shapeMatrix.postRotate(0, .5f, .5f);

            vertexMatrix.reset();
            vertexMatrix.postTranslate(-.5f, -.5f);
            vertexMatrix.postScale(2, -2);

            matrix.set(shapeMatrix);
            matrix.postConcat(vertexMatrix);

            gm.set(matrix);
        }

        /**
         * Null or recycled bitmaps are ignored, keeping the previous image, size and bytes. The
         * RGBA copy is made eagerly and takes width*height*4 bytes, so 1080x1920 needs 8,294,400
         * bytes.
         */
        public void setImage(Bitmap image) {
            if (image != null && !image.isRecycled()) {
                this.image = image;
                this.imageSize.width = this.image.getWidth();
                this.imageSize.height = this.image.getHeight();
                this.imageRGBA = getRGBAFromBitmap(this.image);
            }
        }

        /**
         * getPixels yields packed ARGB ints row by row; each is unpacked into four bytes in
         * R,G,B,A order, so the row stride is width*4 with no padding.
         */
        public static byte[] getRGBAFromBitmap(Bitmap bitmap) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            byte[] rgba = new byte[pixels.length * 4];
            for (int i = 0; i < pixels.length; i++) {
                int red = Color.red(pixels[i]);//android red는 R값을 반환
                int green = Color.green(pixels[i]);
                int blue = Color.blue(pixels[i]);
                int alpha = Color.alpha(pixels[i]);

                rgba[i * 4] = (byte) red;
                rgba[i * 4 + 1] = (byte) green;
                rgba[i * 4 + 2] = (byte) blue;
                rgba[i * 4 + 3] = (byte) alpha;
            }

            return rgba;
        }

        /**
         * Computes a size only and does not scale a bitmap. It keeps the aspect ratio and makes
         * the shorter side 720. For 1080x1920 the width is shorter, so height =
         * round(1920/1080*720) = 1280, giving 720x1280. For 1920x1080 the result is 1280x720, and
         * a square larger than 720 takes the width branch and becomes 720x720.
         */
        public static com.linecorp.kale.android.filter.oasis.filter.utils.Size getResizeBitmapForGallery(int width, int height) {
            com.linecorp.kale.android.filter.oasis.filter.utils.Size size =
                new com.linecorp.kale.android.filter.oasis.filter.utils.Size(width, height);

            com.linecorp.kale.android.filter.oasis.filter.utils.Size whc =
                new com.linecorp.kale.android.filter.oasis.filter.utils.Size();
            if (size.max() <= EDIT_DETECT_MIN_LENGTH) {
                whc.set(size);
                return whc;
            }
            if (size.min() == size.width) {
                int ratio = Math.round(((float)size.height / (float)size.width) * EDIT_DETECT_MIN_LENGTH);
                whc.set(EDIT_DETECT_MIN_LENGTH, ratio);
                return whc;
            }
            int ratio = Math.round(((float)size.width / (float)size.height) * EDIT_DETECT_MIN_LENGTH);
            whc.set(ratio, EDIT_DETECT_MIN_LENGTH);
            return whc;
        }
    }

    /**
     * FaceDetection의 ViewModel과 Action부분 클래스
     */
    public static class Ctrl {
        /**
         * Created once per Ctrl and shared by every update and tracking method, so the sizes and
         * matrices set by one call carry into the next.
         */
        public final ViewModel viewModel;

        /**
         * Most methods return early while this is null, but the (int,int) updateCameraConfig and
         * buildFaceForGallery expect it to be set already.
         */
        public KuruEngineWrapper kuruEngineWrapper;

        public interface Listener {
            void onFaceDetection(ArrayList<FaceData> faceDataList);
        }

        /**
         * Invoked only by buildFaceForGallery.
         */
        public Listener listener;

        public Ctrl(SodaKuruEngineParam sodaKuruEngineParams) {
            viewModel = new ViewModel(sodaKuruEngineParams);
        }

        public KuruEngineWrapper getKuruEngineWrapper() {
            return kuruEngineWrapper;
        }

        public void setKuruEngineWrapper(KuruEngineWrapper kuruEngineWrapper) {
            this.kuruEngineWrapper = kuruEngineWrapper;
        }

        public void setListener(Listener listener) {
            this.listener = listener;
        }

        /**
         * The orientation is stored even without a wrapper, so buildFace can later pass it back
         * in. With a wrapper, HumanModel derives a fresh config from the current one. The preview
         * then takes the tracking size unless PBO mode is used, imageSize mirrors preview, the
         * matrix is rebuilt, and the mirroring flag, device rotation, mode and matrix are written
         * before the config is pushed.
         */
        public void updateCameraConfig(OrientationUtils.RotationInfo orientation, String fromWhere) {
            if (kuruEngineWrapper == null) {
                viewModel.orientation = orientation;
                return;
            }
            viewModel.orientation = orientation;
            KuruEngineWrapper.CameraConfig cc = viewModel.humanModel.getUpdatedCameraConfig(
                viewModel.cc
            );
            viewModel.cc = cc;
            // In PBO mode the preview keeps whatever size was set elsewhere.
            if (!cc.usesPBOMode) {
                viewModel.preview.set(cc.trackingImageWidth, cc.trackingImageHeight);
            }
            viewModel.imageSize.set(viewModel.preview.width, viewModel.preview.height);
            viewModel.buildMatrix();
            cc.isFaceFront = orientation.mirrored;
            cc.deviceOrientation = OrientationEvent.INSTANCE.getLastOrientation().degree;

            if (viewModel.humanModel.useVideoEdit) {
                cc.mode = Mode.VIDEO.ordinal();
            } else {
                cc.mode = Mode.Camera.ordinal();
            }
            cc.matrix = viewModel.gm.getM();
            // Keeping the config on the wrapper lets the (int,int) overload and updateEditConfig
            // modify it later.
            kuruEngineWrapper.cameraConfig = cc;

            Logger.INSTANCE.log("app.updateCameraConfig_1_from:" + fromWhere);
            kuruEngineWrapper.setCameraConfigEx(cc, cc.mode);
        }

        /**
         * Edits the wrapper's current config in place with the new tracking size and rebuilds the
         * matrix from that size, including the substitution for devices without GPU support. It
         * then resends the config with the mode it already had.
         */
        public void updateCameraConfig(int editWidth, int editHeight) {
            KuruEngineWrapper.CameraConfig cc = kuruEngineWrapper.cameraConfig;
            cc.trackingImageWidth = editWidth;
            cc.trackingImageHeight = editHeight;

            //뷰 사이즈 변경
            viewModel.preview.set(editWidth, editHeight);
            //cc 매트릭스 변경
            viewModel.buildMatrix();
            kuruEngineWrapper.cameraConfig.matrix = viewModel.gm.getM();

            Logger.INSTANCE.log("app.updateCameraConfig_2");
            //엔진에 cc 업뎃

            kuruEngineWrapper.setCameraConfigEx(
                kuruEngineWrapper.cameraConfig,
                kuruEngineWrapper.cameraConfig.mode
            );
        }

        /**
         * In camera mode the timestamp is the texture timestamp when the GPU is supported,
         * otherwise the current elapsed realtime in nanoseconds. Video edit forces format 6 and
         * marks the input as video; any other mode keeps the caller's format and marks it as not
         * video.
         */
        private void trackFace(
            HumanModel humanModel,
            long rgbaPtr,
            int imageFormat,
            int width,
            int height
        ) {
            KuruEngine.runWithSafeState(() -> {
                KuruEngine.TrackerExtension.TrackerInput input =
                    new KuruEngine.TrackerExtension.TrackerInput();

                input.trackerImage.data = rgbaPtr;

                input.trackerImage.width = width;
                input.trackerImage.height = height;
                if (humanModel.getKuruEngineParams().getMode().isCamera()) {
                    input.trackerImage.format = imageFormat;
                    //gpu 분기-------
                    if (DeviceSettingManager.INSTANCE.isGpuSupported()) {
                        input.timestamp = viewModel.textureTimeStamp;
                    } else {
                        input.timestamp = SystemClock.elapsedRealtimeNanos();
                    }
                    //---------------
                } else if (humanModel.useVideoEdit) {
                    input.trackerImage.format = 6;
                    input.isVideo = true;
                } else {
                    input.trackerImage.format = imageFormat;
                    input.isVideo = false;
                }
                kuruEngineWrapper.kuruEngine.trackerExtension.track(input);
                kuruEngineWrapper.buildFaceModel(viewModel.humanModel);
            });
        }

        /**
         * The caller owns the native buffer, and it is not released here. Unlike buildFace, this
         * does not refresh the camera config first, so it relies on an earlier update.
         */
        public void buildFaceByPtr(long rgbaPtr, int width, int height) {
            if (kuruEngineWrapper == null) {
                return;
            }
            trackFace(
                viewModel.humanModel,
                rgbaPtr,
                3,
                width,
                height
            );
            viewModel.humanModel.build();
        }

        /**
         * Width and height come from HumanModel's preview size, not from the array length.
         * Tracking is skipped while either is zero or negative, but build still runs. The native
         * pointer is released in finally even if the config update or tracking throws.
         */
        public void buildFace(byte[] rgbaBytes) {
            if (kuruEngineWrapper == null || rgbaBytes == null) {
                return;
            }
            long rgbaByteArrayPtr = KuruEngine.ByteArray.byteArrayToByteArrayPtr(rgbaBytes);
            try {
                updateCameraConfig(viewModel.orientation, "buildFace");

                if (viewModel.humanModel.previewSize.width > 0 && viewModel.humanModel.previewSize.height > 0) {
                    trackFace(
                        viewModel.humanModel,
                        rgbaByteArrayPtr,
                        3,
                        viewModel.humanModel.previewSize.width,
                        viewModel.humanModel.previewSize.height
                    );
                }
                viewModel.humanModel.build();

            } finally {
                KuruEngine.ByteArray
                    .releaseByteArrayPtr(rgbaBytes, rgbaByteArrayPtr);
            }
        }

        //TrackFace와 동일
        public void buildFaceForGallery() {
            // setImage must have run first.
            if (viewModel.imageRGBA == null) {
                return;
            }
            // The config is pushed before tracking so the engine sees the image size and matrix.
            updateCameraConfigForGallery();

            // The detection SDK is initialised again before every gallery detection.
            TrackerHolder.INSTANCE.senseTracker.initFaceDetectSdk();

            long bytesPtr =
                KuruEngine.ByteArray.byteArrayToByteArrayPtr(viewModel.imageRGBA);

            KuruEngine.runWithSafeState(() -> {
                try {
                    KuruEngine.TrackerExtension.TrackerInput input =
                        new KuruEngine.TrackerExtension.TrackerInput();

                    input.trackerImage.data = bytesPtr;
                    input.trackerImage.width = viewModel.imageSize.width;
                    input.trackerImage.height = viewModel.imageSize.height;
                    input.trackerImage.format = 6;

                    kuruEngineWrapper.kuruEngine.trackerExtension.track(input);
                    kuruEngineWrapper.buildFaceModel(viewModel.humanModel);
                    viewModel.humanModel.build();
                } finally {
                    // Released inside the lambda, so the pointer is freed right after tracking and
                    // model building, even if they throw.
                    KuruEngine.ByteArray
                        .releaseByteArrayPtr(viewModel.imageRGBA, bytesPtr);
                }
            });

            if (listener != null) {
                // The listener receives a new ArrayList, so later builds do not change the list it
                // holds, although the FaceData elements are shared.
                listener.onFaceDetection(new ArrayList<>(viewModel.humanModel.fds));
            }
        }

        /**
         * The gallery config has no mirroring, rotation 0 and a tracking size equal to the image.
         * The preview is resized to match, and the mode is taken from IMAGE's Kuru value.
         */
        private void updateCameraConfigForGallery() {
            viewModel.buildMatrixForGallery();
            KuruEngineWrapper.CameraConfig cc = viewModel.cc;
            cc.isFaceFront = false;
            cc.trackingImageWidth = viewModel.imageSize.width;
            cc.trackingImageHeight = viewModel.imageSize.height;
            cc.deviceOrientation = 0;

            viewModel.preview.set(cc.trackingImageWidth, cc.trackingImageHeight);

            cc.matrix = viewModel.gm.getM();
            cc.mode = Mode.IMAGE.getKuruValue();

            kuruEngineWrapper.cameraConfig = cc;

            Logger.INSTANCE.log("app.updateCameraConfigForGallery");
            kuruEngineWrapper.setCameraConfigEx(cc, cc.mode);
        }

        /**
         * Sizes both preview and imageSize to the edit frame, then builds the gallery-style matrix
         * from them. HumanModel builds the video edit config before the wrapper's current config
         * is pushed with the VIDEO mode value.
         */
        public void updateEditConfig(int width, int height) {
            if (kuruEngineWrapper == null) {
                return;
            }
            //뷰 사이즈 변경
            viewModel.preview.set(width, height);
            viewModel.imageSize.set(viewModel.preview.width, viewModel.preview.height);
            //cc 매트릭스 변경
            viewModel.buildMatrixForGallery();

            //엔진에 cc 업뎃
            viewModel.humanModel.buildVideoEditConfig(width, height);
            Logger.INSTANCE.log("app.updateEditConfig");

            kuruEngineWrapper.setCameraConfigEx(
                kuruEngineWrapper.cameraConfig,
                Mode.VIDEO.getKuruValue()
            );
        }
    }
}
