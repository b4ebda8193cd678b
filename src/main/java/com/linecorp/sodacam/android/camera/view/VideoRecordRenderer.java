/*
 * Runs a video-recording state machine once per rendered frame through processFrame, which
 * switches on the ordinal of the VideoModel's state. One branch picks a record size from the
 * device level, aspect ratio and orientation. The next allocates an offscreen framebuffer and
 * prepares and starts the CameraSession. Recording branches draw the source texture through the
 * oasis filter into that framebuffer, cropped and rotated by updateCoordinates, and hand its
 * texture to encodeFrame. setVideoCtrl and setCameraModel must be called before processFrame, and
 * every GLES call needs a current GL context.
 */
package com.linecorp.sodacam.android.camera.view;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.support.annotation.NonNull;

import com.linecorp.sodacam.android.camera.model.AspectRatioType;
import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.camera.record.model.VideoModel;
import com.linecorp.sodacam.android.camera.record.model.RecordState;
import com.linecorp.sodacam.android.filter.engine.gpuimage.util.FrameBufferUtil;
import com.linecorp.sodacam.android.filter.engine.gpuimage.util.TextureRotationUtil;
import com.linecorp.b612.android.filter.oasis.filter.FilterOasisScreenDisplayFilter;
import com.linecorp.sodacam.android.infra.model.Size;
import com.linecorp.sodacam.android.infra.model.AppConfig;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import unnamed.CameraSession;
import unnamed.VideoInput;
import unnamed.TaggedLogger;
import unnamed.DeviceInfoPrefs;
import unnamed.SodaUtils;
import unnamed.AppPreferences;

public class VideoRecordRenderer {

    /**
     * Full-screen quad in normalised device coordinates, with corners in the order bottom-left,
     * bottom-right, top-left, top-right.
     */
    public static final float CUBE[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    private static final TaggedLogger LOGGER = AppConfig.logger;
    private CameraModel cameraModel;
    // video record
    private Rect recordRect = new Rect(0, 0, 1, 1);
    private FrameBufferUtil frameBuffer = new FrameBufferUtil();
    private boolean isFrontCamera;
    private VideoModel videoModel = new VideoModel();

    private CameraSession videoController;
    private int frameWidth;
    private int frameHeight;
    /**
     * Starts true so the first recorded frame computes coordinates; setFrontCamera sets it again.
     */
    private boolean vertexDirty = true;
    /**
     * A normalised sub-rectangle whose width and height scale the texture coordinates; the default
     * is the full unit square.
     */
    RectF collageRect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
    /**
     * Each direct buffer reserves 4 bytes per float.
     */
    private FloatBuffer textureCoordBuffer = SodaUtils.toFloatBuffer(ByteBuffer.allocateDirect(CUBE.length * 4));
    private FloatBuffer vertexBuffer = SodaUtils.toFloatBuffer(ByteBuffer.allocateDirect(CUBE.length * 4));
    private FloatBuffer defaultTextureBuffer = SodaUtils.toFloatBuffer(ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE.length * 4));


    /**
     * Used with defaultTextureBuffer for the encode pass, which draws the framebuffer's texture
     * unchanged.
     */
    private FloatBuffer cubeVertexBuffer;


    public VideoRecordRenderer() {
        // position(0) rewinds after put so that readers start at the first value.
        defaultTextureBuffer.put(TextureRotationUtil.TEXTURE).position(0);
        cubeVertexBuffer = SodaUtils.toFloatBuffer(ByteBuffer.allocateDirect(CUBE.length * 4));
        cubeVertexBuffer.put(CUBE).position(0);
    }

    public void resetRecordState() {
        videoModel.setFinishing(false);
    }

    public void processFrame(int textureId, @NonNull Size sourceSize, final VideoInput videoInput,
                             final FilterOasisScreenDisplayFilter oasisFilter) {
        // One timestamp per frame, so drawing, the stop check and markStopTime all use the same
        // time.
        long now = System.currentTimeMillis();

        RecordState status = videoModel.getState();
        // The cases below are RecordState ordinals.
        int ordinal = status.ordinal();
        if (ordinal == 2 || ordinal == 3 || ordinal == 5 || ordinal == 7 || ordinal == 9) {
            LOGGER.debug("RecordStatus: " + status);
        }
        switch (status.ordinal()) {
            case 1:
                // 카메라 사이즈에 따라 설정한다.
                AspectRatioType aspectRatio = cameraModel.getAspectRatio();
                int recordWidth = DeviceInfoPrefs.getInstance().getDeviceLevel().videoWidth;
                // Multiplying before dividing keeps integer precision: a width of 720,
                // cameraHeightRatio 4 and cameraWidthRatio 3 give 960.
                int recordHeight = aspectRatio.cameraHeightRatio * recordWidth / aspectRatio.cameraWidthRatio;
                Size optimalRecordSize = new Size(recordWidth, recordHeight);
                if (aspectRatio == AspectRatioType.ONE_TO_ONE) {
                    optimalRecordSize = new Size(recordWidth, recordWidth);
                }
                int deviceRot = videoController.getVideoModel().getDeviceOrientation();
                // A sideways device swaps the size, so 720x960 becomes 960x720.
                if (deviceRot == 90 || deviceRot == 270) {
                    optimalRecordSize = new Size(optimalRecordSize.height, optimalRecordSize.width);
                }
                videoModel.setSize(optimalRecordSize);
                videoController.setRecordState(RecordState.PREPARE);
                break;

            case 2:
                // Breaking without a state change repeats this check on the next frame.
                if (!videoController.isReady()) {
                    LOGGER.debug("waiting for audio ready");
                    break;
                }
                if (videoController.getVideoModel().isInBackground()) {
                    LOGGER.debug("video cancel by background");
                    break;
                }

                recordRect = new Rect(0, 0, videoModel.getSize().width, videoModel
                        .getSize().height);
                // Rounds up to a multiple of 16, e.g. (1080+15)/16*16 = 1088, while recordRect
                // keeps the exact size.
                frameWidth = (recordRect.width() + 16 - 1) / 16 * 16;
                frameHeight = (recordRect.height() + 16 - 1) / 16 * 16;
                frameBuffer.createFrameBuffer(frameWidth, frameHeight, 0, false);

                // Must follow the frame size above, because updateCoordinates reads frameWidth and
                // frameHeight.
                updateCoordinates(sourceSize);
                try {
                    videoController.prepare(videoInput, frameWidth, frameHeight);
                    videoController.start();
                } catch (IllegalStateException e) {
                    videoController.error();
                }
                break;

                case 3:
                LOGGER.debug("onReady for video record, now start!!!");
                if (videoController.getVideoModel().isInBackground()) {
                    LOGGER.debug("video cancel by background");
                    break;
                }

                videoController.beginRecording();
                videoController.setRecordState(
                        RecordState.RECODING);
                drawRecordingFrame(textureId, now, oasisFilter, sourceSize);
                break;

                case 4:
                drawRecordingFrame(textureId, now, oasisFilter, sourceSize);
                break;

                case 5:
                drawRecordingFrame(textureId, now, oasisFilter, sourceSize);
                long relativeTime = videoModel.toRelativeTime(now);
                // Frames keep being drawn until 500 ms have passed by toRelativeTime. Only then
                // does recording stop, and the framebuffer is destroyed; createFrameBuffer is
                // called only in the preparation branch above.
                if (relativeTime >= 500) {
                    videoController.stopRecording();
                    videoController.markStopTime(now);
                    frameBuffer.destroyFramebuffer();
                    videoController.setRecordState(
                            RecordState.PAUSED);
                }
                break;

                case 7:
                case 10:
                videoController.cancelRecording();
                videoController.setRecordState(RecordState.IDLE);

                break;
            case 8:
            case 9:
                // Any exception while stopping, marking, destroying or setting FINISH is reported
                // through error() instead of reaching the render loop.
                try {
                    videoController.stopRecording();
                    videoController.markStopTime(now);
                    frameBuffer.destroyFramebuffer();
                    videoModel.setReserved(true);
                    videoController.setRecordState(RecordState.FINISH);
                } catch (Exception e) {
                    videoController.error();
                }

                break;

            default: break;
        }
    }

    public void updateCoordinates(Size sourceSize) {

        // A clone, so mapPoints below does not overwrite the shared TEXTURE array.
        float[] textureCoords = TextureRotationUtil.TEXTURE.clone();
        // The front camera gets horizontally flipped coordinates unless mirror mode is on.
        if (isFrontCamera && !AppPreferences.getInstance().isMirrorMode()) {
            textureCoords = TextureRotationUtil.getHorizontalTextureFlip();
        }

        int deviceRot = videoController.getVideoModel().getDeviceOrientation();
        float collageWidth = collageRect.width();
        float collageHeight = collageRect.height();

        Matrix m = new Matrix();

        int targetWidth;
        int targetHeight;
        // The target swaps width and height when sideways. The rotation pivots on the texture
        // centre (0.5, 0.5) so that the coordinates stay in the unit square.
        if (deviceRot == 90 || deviceRot == 270) {
            targetWidth = frameHeight;
            targetHeight = frameWidth;
            m.postRotate(deviceRot, 0.5f, 0.5f);
        } else {
            if (deviceRot == 180) {
                m.postRotate(deviceRot, 0.5f, 0.5f);
            }
            targetWidth = frameWidth;
            targetHeight = frameHeight;
        }


        // With a 720x720 target, a full collageRect and a 1280x720 source, widthRatio is 0.5625
        // and heightRatio is 1. So frameWidthRatio is 0.5625 and frameHeightRatio is 1, and the
        // texture is cropped to its central 56% horizontally to match the frame's aspect.
        float widthRatio = targetWidth / collageWidth / sourceSize.width;
        float heightRatio = targetHeight / collageHeight / sourceSize.height;

        float frameWidthRatio = Math.min(widthRatio / heightRatio, 1.0f);
        float frameHeightRatio = Math.min(heightRatio / widthRatio, 1.0f);

        // postScale applies after the rotation, around the same centre.
        m.postScale(collageWidth * frameWidthRatio, collageHeight * frameHeightRatio, 0.5f, 0.5f);

        m.mapPoints(textureCoords);

        // A new direct buffer is allocated on each call, replacing the previous one.
        textureCoordBuffer = SodaUtils.toFloatBuffer(ByteBuffer.allocateDirect(textureCoords.length * 4));
        textureCoordBuffer.put(textureCoords).position(0);

        float[] cube = {
                -1.0f, -1.0f,
                1.0f, -1.0f,
                -1.0f, 1.0f,
                1.0f, 1.0f,
        };

        vertexBuffer = SodaUtils.toFloatBuffer(ByteBuffer.allocateDirect(cube.length * 4));
        vertexBuffer.put(cube).position(0);


    }

    public void setCameraModel(CameraModel cameraModel) {
        this.cameraModel = cameraModel;
    }


    public void setFrontCamera(boolean isFrontCamera) {
        // Marks the coordinates dirty so the next recorded frame recomputes them with the new flip
        // setting.
        vertexDirty = true;
        this.isFrontCamera = isFrontCamera;
    }


    public void setVideoCtrl(CameraSession videoController) {
        this.videoController = videoController;
        // processFrame reads state from the VideoModel returned by the controller.
        this.videoModel = videoController.getVideoModel();
    }



    private void drawRecordingFrame(int textureId, long n, FilterOasisScreenDisplayFilter oasisFilter,
                                    Size sourceSize) {
        if (vertexDirty) {
            updateCoordinates(sourceSize);
            vertexDirty = false;
        }

        // The encoder's timestamp comes from toRelativeTimeWithoutPause, not from the
        // toRelativeTime used for the stop check.
        long relativeTime = videoModel.toRelativeTimeWithoutPause(n);
        frameBuffer.bind();
        // Clears the framebuffer before the filter draws the source into the whole frame
        // rectangle.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        oasisFilter.setScreenDisplayRect(new Rect(0, 0, frameWidth, frameHeight));
        oasisFilter.onDraw(textureId, vertexBuffer, textureCoordBuffer, frameWidth, frameHeight);
        // Unbinds before encodeFrame, which receives the framebuffer's texture with the plain quad
        // and default texture coordinates.
        frameBuffer.unbind();
        videoController.encodeFrame(frameBuffer.getTextureId(), oasisFilter, cubeVertexBuffer,
                defaultTextureBuffer, relativeTime);
    }

}
