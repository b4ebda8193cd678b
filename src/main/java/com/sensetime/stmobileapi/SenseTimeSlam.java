/*
 * Drives a native SLAM tracker as a single shared instance, feeding it camera frames together with
 * motion-sensor samples and publishing whether tracking has locked on. For each frame, updateFrame
 * (called directly or through prepareSlam) pulls samples from an IMUReader into the shared mFrame,
 * with times in seconds since the sensors started. It also flags a native restart when the preview
 * geometry changes. doSLAM then recreates the native instance if flagged, re-anchors the start
 * point when needed, runs the tracker on the frame buffer pointer and updates isSlamSuccess from
 * the result. Each native call is made while holding KuruEngineWrapper.SensetimeSlamMutex.
 */
package com.sensetime.stmobileapi;

import android.os.SystemClock;
import android.util.Log;

import com.linecorp.b612.android.utils.ARSensorInfo;
import com.linecorp.kale.android.config.KaleLogging;
import com.linecorp.kuru.KuruEngineWrapper;
import com.linecorp.kuru.utils.ProcessingTime;
import com.sensetime.slam.SLAMData;
import com.sensetime.slam.STMobileSLAMDetectJNI;
import com.sensetime.stmobile.STCommonNative;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.subjects.BehaviorSubject;

/**
 * The single constant gives one shared instance; its constructor builds mFrame once, and every
 * later frame overwrites fields of that same object.
 */
public enum SenseTimeSlam {
    INSTANCE;

    public static final float DEFAULT_FOV = 45f;
    private static final int INVALIDE_TIME = -1;
    /**
     * Tracking counts as lost once the absolute translation z goes beyond this value.
     */
    private static final float MAX_TRANSLATE_Z = 15f;
    private static final float MIN_QUAT = 0.0001f;
    /**
     * A result is valid only when translation z is strictly above this value.
     */
    private static final float MIN_TRANSLATE_Z = 1f;
    /**
     * trackConfidence must exceed this value, not merely equal it, for a result to be valid.
     */
    private static final int SUCCESS_CONFIDENCE = 40;
    static final String TAG = "STSlam";
    /**
     * Elapsed-realtime milliseconds taken when the sensors start; all image and IMU times are
     * measured from it.
     */
    private long mBaseTime;
    public SLAMData.Frame mFrame;
    private IMUReader.ValueTimePair mGravity;
    private List<IMUReader.ValueTimePair> mGyroscopes;
    private IMUReader mIMUReader;
    private List<IMUReader.ValueTimePair> mLinearAccelerations;
    private IMUReader.ValueTimePair mRotationVectors;
    private byte[] nv21YUVData;
    private boolean nv21YUVDataDirty;
    /**
     * Last touch point; it reaches the tracker only while needSetPosition is set by a tap.
     */
    float touchX;
    float touchY;
    private boolean isInitialized = false;
    private float cameraFovX = 0.0f;
    private int previewWidth = 0;
    private int previewHeight = 0;
    private boolean enableSlam = false;
    /**
     * Set whenever a start point is handed to the tracker; cleared when the sensors start.
     */
    public boolean slamStarted = false;
    /**
     * Starts false; gets true from a valid result, and false when tracking is lost, SLAM is
     * disabled after starting, or the sensors start.
     */
    public final BehaviorSubject<Boolean> isSlamSuccess = BehaviorSubject.createDefault(false);
    private long nv21YUVDataPtr = 0;
    private long nv21TimeStamp = 0;
    private long nv21BaseTime = 0;
    private boolean frameReady = false;
    private SLAMData.SLAMResult slamResult = null;
    private boolean needRestartSlam = false;
    /**
     * Wall-clock milliseconds at which tracking first succeeded; reset to -1 when tracking is
     * lost.
     */
    public long slamStartTime = -1;
    public ProcessingTime procTime = new ProcessingTime();
    boolean needSetPosition = false;
    /**
     * Stored in degrees; 90 maps to index 1 in getCameraOrientation.
     */
    private int mCameraOrientation = 90;

    /**
     * Copies only the first three elements, so both arrays need a length of at least 3.
     */
    private void copy(double[] dst, double[] src) {
        dst[0] = src[0];
        dst[1] = src[1];
        dst[2] = src[2];
    }

    private SenseTimeSlam() {
        createNativeFrame();
    }

    private void createNativeFrame() {
        mFrame = new SLAMData.Frame();
        mFrame.image = new SLAMData.Image();
        mFrame.attitude = new SLAMData.Attitude();
    }

    /**
     * For example, cross((0,0,1),(1,0,0)) gives (0,1,0).
     */
    private double[] cross(double[] v1, double[] v2) {
        return new double[]{(v1[1] * v2[2]) - (v1[2] * v2[1]), (v1[2] * v2[0]) - (v1[0] * v2[2]), (v1[0] * v2[1]) - (v1[1] * v2[0])};
    }

    private double dot(double[] v1, double[] v2) {
        return (v1[0] * v2[0]) + (v1[1] * v2[1]) + (v1[2] * v2[2]);
    }

    private void initSlam() {
        KuruEngineWrapper.SensetimeSlamMutex.lock();
        // The tracker receives the orientation as an index from 0 to 3, as returned by
        // getCameraOrientation, not in degrees.
        int ret = STMobileSLAMDetectJNI.createInstance(previewWidth, previewHeight, cameraFovX, -0.05, -0.002, getCameraOrientation());
        KuruEngineWrapper.SensetimeSlamMutex.unlock();
        KaleLogging.CUR_LOG.a("STMobileSLAM createInstance return " + ret);
        // The instance is marked initialized whatever ret is; only destroySlam clears this flag,
        // which lets the next doSLAM or prepareSlam create it again.
        isInitialized = true;
    }

    private boolean isValidResult(SLAMData.SLAMResult slamResult) {
        // Every condition must pass. For example, confidence 50, z 3 and
        // quaternion[2]*quaternion[3] of 0.01 is valid, while confidence 40 or z 1.0 fails.
        return (slamResult.trackConfidence <= SUCCESS_CONFIDENCE || slamResult.cameraPara == null || Float.isNaN(slamResult.cameraPara.translation[2]) || slamResult.cameraPara.translation[2] <= MIN_TRANSLATE_Z || Math.abs(slamResult.cameraPara.quaternion[2] * slamResult.cameraPara.quaternion[3]) <= 1.0E-4f) ? false : true;
    }

    private double length(double[] v) {
        return Math.sqrt(dot(v, v));
    }

    private void scale(double[] v, double scaleFactor) {
        v[0] = v[0] * scaleFactor;
        v[1] = v[1] * scaleFactor;
        v[2] = v[2] * scaleFactor;
    }

    /**
     * Index i reads both lists, so mGyroscopes needs at least as many entries as
     * mLinearAccelerations, or get throws IndexOutOfBoundsException.
     */
    private void setIMUData(List<IMUReader.ValueTimePair> mLinearAccelerations, List<IMUReader.ValueTimePair> mGyroscopes, IMUReader.ValueTimePair mRotationVectors, IMUReader.ValueTimePair mGravity, long mBaseTime) {
        mFrame.imus = new ArrayList<>();
        for (int i = 0; i < mLinearAccelerations.size(); i++) {
            SLAMData.IMU imu = new SLAMData.IMU();
            imu.linearAccelerationX = mLinearAccelerations.get(i).values[0];
            imu.linearAccelerationY = mLinearAccelerations.get(i).values[1];
            imu.linearAccelerationZ = mLinearAccelerations.get(i).values[2];
            imu.gyroscopeX = mGyroscopes.get(i).values[0];
            imu.gyroscopeY = mGyroscopes.get(i).values[1];
            imu.gyroscopeZ = mGyroscopes.get(i).values[2];
            // Each sample's time is the midpoint of its paired accelerometer and gyroscope stamps.
            // For example, 1000 and 1004 ms with a base of 0 give 1002 ms, which becomes 1.002 s.
            imu.timestamp = adjustTime((mLinearAccelerations.get(i).timestamp + mGyroscopes.get(i).timestamp) / 2, mBaseTime);
            mFrame.imus.add(imu);
        }
        mFrame.attitude.rotationVectorX = mRotationVectors.values[0];
        mFrame.attitude.rotationVectorY = mRotationVectors.values[1];
        mFrame.attitude.rotationVectorZ = mRotationVectors.values[2];
        mFrame.attitude.rotationVectorW = mRotationVectors.values[3];
        mFrame.attitude.gravityX = mGravity.values[0];
        mFrame.attitude.gravityY = mGravity.values[1];
        mFrame.attitude.gravityZ = mGravity.values[2];
        // Only for this sensor type is the rotation vector read from the sensor replaced by one
        // computed here.
        if (ARSensorInfo.getARSensorType().isAccelMagnetic()) {
            // Build an orientation matrix from gravity alone and derive the rotation quaternion from it
            double[][] mat = (double[][]) Array.newInstance(Double.TYPE, new int[]{3, 3});
            mat[0][0] = 1.0d;
            mat[0][1] = 0.0d;
            mat[0][2] = 0.0d;
            mat[1][0] = 0.0d;
            mat[1][1] = 1.0d;
            mat[1][2] = 0.0d;
            mat[2][0] = 0.0d;
            mat[2][1] = 0.0d;
            mat[2][2] = 1.0d;
            mat[2][0] = mGravity.values[0];
            mat[2][1] = mGravity.values[1];
            mat[2][2] = mGravity.values[2];
            // Row 2 becomes unit gravity. A zero-length vector here, or below in row 0, makes the
            // double division produce NaN or infinite components.
            scale(mat[2], 1.0d / length(mat[2]));
            double[] tmpV = new double[3];
            copy(tmpV, mat[2]);
            // Projecting the x axis onto gravity and subtracting that projection leaves row 0
            // perpendicular to gravity.
            scale(tmpV, dot(mat[0], mat[2]));
            double[] dArr = mat[0];
            dArr[0] = dArr[0] - tmpV[0];
            dArr = mat[0];
            dArr[1] = dArr[1] - tmpV[1];
            dArr = mat[0];
            dArr[2] = dArr[2] - tmpV[2];
            scale(mat[0], 1.0d / length(mat[0]));
            // Row 1 = gravity × row 0, which completes an orthonormal basis.
            copy(mat[1], cross(mat[2], mat[0]));
            // This converts the matrix to a quaternion. For example, gravity (0,0,9.8) yields the
            // identity matrix, so w = sqrt(4)/2 = 1 and x, y and z are all 0.
            mFrame.attitude.rotationVectorW =Math.sqrt((mat[0][0] + 1.0d) + mat[1][1] + mat[2][2]) * 0.5d;
            double invQw4 =1.0d / (mFrame.attitude.rotationVectorW * 4.0d);
            mFrame.attitude.rotationVectorX = (mat[2][1] - mat[1][2]) * invQw4;
            mFrame.attitude.rotationVectorY = (mat[0][2] - mat[2][0]) * invQw4;
            mFrame.attitude.rotationVectorZ = (mat[1][0] - mat[0][1]) * invQw4;
        }
        // Accelerations are scaled by a fixed factor; gravity gets the same factor negated, which
        // also flips its direction.
        for (int i2 = 0; i2 < mFrame.imus.size(); i2++) {
            SLAMData.IMU imu2 = mFrame.imus.get(i2);
            imu2.linearAccelerationX *= 0.10193679918450561d;
            imu2 = mFrame.imus.get(i2);
            imu2.linearAccelerationY *= 0.10193679918450561d;
            imu2 = mFrame.imus.get(i2);
            imu2.linearAccelerationZ *= 0.10193679918450561d;
        }
        SLAMData.Attitude attitude = mFrame.attitude;
        attitude.gravityX *= -0.10193679918450561d;
        attitude = mFrame.attitude;
        attitude.gravityY *= -0.10193679918450561d;
        attitude = mFrame.attitude;
        attitude.gravityZ *= -0.10193679918450561d;
        // Without a positive rotation-vector stamp, the attitude time comes from the gravity stamp
        // alone.
        if (mRotationVectors.timestamp > 0) {
            mFrame.attitude.timestamp = adjustTime(((double) (mRotationVectors.timestamp + mGravity.timestamp)) / 2.0d, (double) mBaseTime);
        } else {
            mFrame.attitude.timestamp = adjustTime((double) mGravity.timestamp, (double) mBaseTime);
        }
    }

    /**
     * isSlamSuccess can only rise through a result that passes isValidResult, and can only fall
     * when cameraPara is present with z either NaN or above MAX_TRANSLATE_Z in magnitude. For
     * example, z 3 then z 20 gives true, then false. Null input changes nothing.
     */
    public boolean checkSlamResult(SLAMData.SLAMResult slamResult) {
        if (slamResult == null) {
            return false;
        }
        if (!this.isSlamSuccess.G0().booleanValue() && isValidResult(slamResult)) {
            this.slamStartTime = System.currentTimeMillis();
            this.isSlamSuccess.onNext(Boolean.valueOf(true));
        }
        if (slamResult.cameraPara != null && (Float.isNaN(slamResult.cameraPara.translation[2]) || Math.abs(slamResult.cameraPara.translation[2]) > MAX_TRANSLATE_Z) && this.isSlamSuccess.G0().booleanValue()) {
            this.slamStartTime = -1;
            this.isSlamSuccess.onNext(Boolean.valueOf(false));
        }
        return this.isSlamSuccess.G0().booleanValue();
    }

    public void destroySlam() {
        KaleLogging.CUR_LOG.a("STMobileSLAM destroySlam : inInitialized " + this.isInitialized);
        if (this.isInitialized) {
            KuruEngineWrapper.SensetimeSlamMutex.lock();
            STMobileSLAMDetectJNI.destroy();
            KuruEngineWrapper.SensetimeSlamMutex.unlock();
            this.isInitialized = false;
        }
    }

    /**
     * updateFrame or prepareSlam must have run first, because mFrame.imus is only assigned in
     * setIMUData.
     */
    public SLAMData.SLAMResult doSLAM() {
        if (this.needRestartSlam) {
            destroySlam();
            this.needRestartSlam = false;
        }
        if (!this.isInitialized) {
            initSlam();
        }
        // While SLAM is enabled and not anchored or not tracking, the tracker is re-anchored at
        // (0.5, 0.5) on every call where isHitGround holds there.
        if (this.enableSlam && (!this.slamStarted || !isSlamRunning()) && KuruEngineWrapper.isHitGround(0.5f, 0.5f)) {
            setSlamPosition(0.5f, 0.5f);
        }
        // A pending tap overrides that point and is used once.
        if (this.needSetPosition) {
            setSlamPosition(this.touchX, this.touchY);
            this.needSetPosition = false;
        }
        this.procTime.start();
        // A new result object is made on each call, so an earlier returned result is not handed to
        // the tracker again.
        this.slamResult = new SLAMData.SLAMResult();
        KuruEngineWrapper.SensetimeSlamMutex.lock();
        int ret = STMobileSLAMDetectJNI.runPtr(this.nv21YUVDataPtr, this.mFrame.image, this.mFrame.imus.toArray(new SLAMData.IMU[0]), this.mFrame.attitude, this.slamResult);
        KuruEngineWrapper.SensetimeSlamMutex.unlock();
        // A failing code is only logged; the result is still checked and returned.
        if (ret != STCommonNative.ResultCode.ST_OK.getResultCode()) {
            Log.e(TAG, "STMobileSLAMDetectJNI.run return " + ret);
        }
        checkSlamResult(this.slamResult);
        this.procTime.stop();
        return this.slamResult;
    }

    /**
     * Maps degrees to an index. For example, 270 gives 3; any other value, such as 45, falls back
     * to 1.
     */
    public int getCameraOrientation() {
        int degree;
        switch (this.mCameraOrientation) {
            case 0:
                degree = 0;
                break;
            case 90:
                degree = 1;
                break;
            case 180:
                degree = 2;
                break;
            case 270:
                degree = 3;
                break;
            default:
                degree = 1;
                break;
        }
        return degree;
    }

    public boolean isEnabled() {
        return this.enableSlam;
    }

    public boolean isSlamRunning() {
        return this.isSlamSuccess.G0().booleanValue();
    }

    /**
     * Only stores the point; it reaches the tracker only if a tap's needSetPosition is still
     * pending.
     */
    public void movePosition(float touchX, float touchY) {
        this.touchX = touchX;
        this.touchY = touchY;
    }

    /**
     * Runs updateFrame, then the same setup as the start of doSLAM, so a following doSLAM normally
     * finds the restart and tap flags already cleared.
     */
    public void prepareSlam(float cameraFovX, long pResourceIdNv21, int width, int height, int cameraOrientation) {
        updateFrame(cameraFovX, pResourceIdNv21, width, height, cameraOrientation);
        if (this.needRestartSlam) {
            destroySlam();
            this.needRestartSlam = false;
        }
        if (!this.isInitialized) {
            initSlam();
        }
        if (this.enableSlam && (!this.slamStarted || !isSlamRunning()) && KuruEngineWrapper.isHitGround(0.5f, 0.5f)) {
            setSlamPosition(0.5f, 0.5f);
        }
        if (this.needSetPosition) {
            setSlamPosition(this.touchX, this.touchY);
            this.needSetPosition = false;
        }
    }

    /**
     * The flag makes the next prepareSlam or doSLAM anchor the tracker at this point.
     */
    public void resetPosition(float touchX, float touchY) {
        this.needSetPosition = true;
        this.touchX = touchX;
        this.touchY = touchY;
    }

    public void setEnableSlam(boolean enableSlam) {
        this.enableSlam = enableSlam;
        KaleLogging.CUR_LOG.a("STMobileSLAM setEnableSlam " + enableSlam);
        // Disabling tears down the native instance only if anchoring ever happened; slamStarted
        // itself stays set.
        if (!this.enableSlam && this.slamStarted) {
            this.isSlamSuccess.onNext(Boolean.valueOf(false));
            destroySlam();
        }
    }

    /**
     * Each anchoring resets the native tracker before passing the new start point.
     */
    public void setSlamPosition(float x, float y) {
        this.slamStarted = true;
        KuruEngineWrapper.SensetimeSlamMutex.lock();
        STMobileSLAMDetectJNI.reset();
        STMobileSLAMDetectJNI.setInitPos(x, y);
        KuruEngineWrapper.SensetimeSlamMutex.unlock();
    }

    /**
     * The reader is created once and reused. State is reset only when it was not already running,
     * so repeated calls per frame keep the base time.
     */
    public void startSensors() {
        if (this.mIMUReader == null) {
            this.mIMUReader = new IMUReader();
        }
        if (!this.mIMUReader.isStarted()) {
            KaleLogging.CUR_LOG.a("STMobileSLAM startSensors");
            this.mIMUReader.start();
            this.mBaseTime = SystemClock.elapsedRealtime();
            this.slamStarted = false;
            this.isSlamSuccess.onNext(Boolean.valueOf(false));
        }
    }

    public void stopSensors() {
        if (this.mIMUReader != null && this.mIMUReader.isStarted()) {
            KaleLogging.CUR_LOG.a("STMobileSLAM stopSensors");
            this.mIMUReader.stop();
        }
    }

    public void touchMove(float x, float y) {
        movePosition(x, y);
    }

    public void touchTap(float x, float y) {
        resetPosition(x, y);
    }

    /**
     * A restart is triggered by a change of width, height, FOV or orientation, and all four are
     * stored together.
     */
    public void updateFrame(float cameraFovX, long pResourceIdNv21, int width, int height, int cameraOrientation) {
        // The frame time is read before startSensors. The same value goes to mIMUReader.get and
        // becomes the image timestamp.
        long timestamp = SystemClock.elapsedRealtime();
        startSensors();
        if (!(this.previewWidth == width && this.previewHeight == height && this.cameraFovX == cameraFovX && this.mCameraOrientation == cameraOrientation)) {
            this.previewWidth = width;
            this.previewHeight = height;
            this.cameraFovX = cameraFovX;
            this.mCameraOrientation = cameraOrientation;
            this.needRestartSlam = true;
            KaleLogging.CUR_LOG.a("STMobileSLAM preview changed " + this.previewWidth + " " + this.previewHeight + " " + this.cameraFovX);
        }
        ArrayList<IMUReader.ValueTimePair> linearAccelerations = new ArrayList<>();
        ArrayList<IMUReader.ValueTimePair> gyroscopes = new ArrayList<>();
        IMUReader.ValueTimePair rotationVectors = new IMUReader.ValueTimePair();
        IMUReader.ValueTimePair gravity = new IMUReader.ValueTimePair();
        // New holders are filled and merged for each frame and then kept as the current frame's
        // samples, replacing the previous ones.
        this.mIMUReader.get(linearAccelerations, gyroscopes, rotationVectors, gravity, timestamp);
        this.mIMUReader.mergeIMUs(linearAccelerations, gyroscopes);
        this.nv21YUVDataPtr = pResourceIdNv21;
        this.nv21TimeStamp = timestamp;
        this.nv21BaseTime = this.mBaseTime;
        this.mLinearAccelerations = linearAccelerations;
        this.mGyroscopes = gyroscopes;
        this.mRotationVectors = rotationVectors;
        this.mGravity = gravity;
        this.mFrame.image.timestamp = adjustTime(timestamp, (double) this.nv21BaseTime);
        SLAMData.Image image = this.mFrame.image;
        image.width = this.previewWidth;
        image.height = this.previewHeight;
        image.format = 3;
        // Stride equals width, so image rows are treated as tightly packed.
        image.stride = this.previewWidth;
        // This also rebuilds mFrame.imus, which doSLAM reads.
        setIMUData(this.mLinearAccelerations, this.mGyroscopes, this.mRotationVectors, this.mGravity, this.nv21BaseTime);
    }

    // Converts a millisecond time relative to the base time into seconds
    private double adjustTime(double timeMillis, double baseTimeMillis) {
        // For example, 12500 ms with a base of 10000 ms gives 2.5 s.
        return (timeMillis - baseTimeMillis) * 0.001d;
    }
}
