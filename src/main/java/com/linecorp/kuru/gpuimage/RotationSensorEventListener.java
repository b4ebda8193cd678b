/*
 * Turns device orientation sensor readings into a smoothed rotation quaternion and passes it, with
 * a roll angle, to a callback. The game rotation vector sensor is used when present. Otherwise
 * accelerometer readings are paired with the buffered magnetic sample closest in time. Each
 * accepted reading is throttled to one per 33 ms and then handled by updateOrientation, which
 * stores it in a short history and picks the entry nearest the owner's texture timestamp. That
 * entry is aligned to the first reading and a fixed base rotation, mirrored for the front camera,
 * and Kalman-filtered component by component. The filters and histories are shared state, cleared
 * by checkFacingFront, resetRotationData and stopListening, and startListening must run before any
 * events arrive.
 */
package com.linecorp.kuru.gpuimage;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import androidx.annotation.Nullable;

import com.linecorp.kale.android.config.KaleLogging;
import com.linecorp.kuru.KuruEngineParam;
import com.linecorp.kuru.Mode;
import com.fendezo.renderkit.RenderKitConfig;

import java.util.ArrayList;

public class RotationSensorEventListener implements SensorEventListener {

    private static final int MAX_QDATA_SIZE = 10;

    // start processing the sensor data.
    boolean listening = false;
    /**
     * Facing value seen on the previous update; checkFacingFront compares against it to detect a
     * camera switch.
     */
    boolean lastFacingFront = false;
    /**
     * Wall-clock milliseconds of the last accepted reading, shared by both input paths for the 33
     * ms throttle and used as the history timestamp.
     */
    long lastUpdateTime = 0;
    /**
     * Diagonal (1, 1, -1); F·R·F with this matrix negates the four entries of R that have exactly
     * one index equal to 2, which are elements 2, 5, 6 and 7.
     */
    private float[] flipZMat3x3 = new float[] {
                1.0f, 0.0f, 0.0f, // 1행
                0.0f, 1.0f, 0.0f, // 2행
                0.0f, 0.0f, -1.0f, // 3행
            };
    private float[] rotationMatrix = new float[9];
    /**
     * Scratch quaternion in w, x, y, z order: written with the raw reading by the
     * makeRotationQuater methods, then overwritten in updateOrientation with the aligned value.
     */
    private float[] quaternion = new float[4];
    float[] baseOrientation = new float[3];
    float[] firstOrientation = new float[3];
    float[] baseQuater = new float[4];
    float[] resultQuater = new float[4];
    float[] resultEuler = new float[3];
    float[] preQuater = new float[4];
    float[] firstQ = new float[4];
    float[] tempMat = new float[9];
    float[] firstMat = new float[9];
    float[] rotationMat = new float[9];

    private final SensorManager sensorManager;
    private Sensor rotationSensor = null;
    private Sensor accelSensor = null;
    private Sensor magneticSensor = null;

    /**
     * Process noise Q given to each filter when it is created, so changing these statics only
     * affects filters created afterwards.
     */
    static public float KALMAN_NOISE_W_FOR_R = 0.0003f;
    static public float KALMAN_NOISE_W_FOR_A = 0.0003f;
    static public float KALMAN_NOISE_W_FOR_M = 0.0003f;

    /**
     * History entry; the constructor and setter copy the array, so later writes to the shared
     * quaternion field do not change stored entries.
     */
    class QuaternionData {
        private long timeStamp;
        private float[] quaternion = new float[4];

        public QuaternionData(long timeStamp, float[] quaternion) {
            this.timeStamp = timeStamp;
            System.arraycopy(quaternion, 0, this.quaternion, 0, quaternion.length);
        }

        public float[] getQuaternion() {
            return this.quaternion;
        }

        public long getTimeStamp() {
            return this.timeStamp;
        }

        public void setQuaternion(float[] quaternion) {
            System.arraycopy(quaternion, 0, this.quaternion, 0, quaternion.length);
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }
    }

    /**
     * Rolling histories of at most 10 entries each, oldest first; the add methods drop index 0
     * before appending once the size exceeds 9.
     */
    private ArrayList<QuaternionData> quaternionDatas = new ArrayList<>();
    private ArrayList<MagneticData> magneticDatas = new ArrayList<>();
    /**
     * A null first slot means "not seeded"; the next reading creates the filters with that reading
     * as the start value.
     */
    private KalmanFilter[] filters = new KalmanFilter[4];
    private KalmanFilter[] accelFilters = new KalmanFilter[3];
    private KalmanFilter[] magneticFilters = new KalmanFilter[3];

    /**
     * Receives the quaternion as x, y, z, w plus the roll angle in radians from computeRoll.
     */
    public interface RotationSensorCallback {
        void onOrientationChanged(float x, float y, float z, float w, float roll);
    }

    class MagneticData {
        private long timeStamp;
        private float[] magnetic = new float[3];

        public MagneticData(long timeStamp, float[] magnetic) {
            this.timeStamp = timeStamp;
            System.arraycopy(magnetic, 0, this.magnetic, 0, magnetic.length);
        }

        public float[] getMagnetic() {
            return this.magnetic;
        }

        public long getTimeStamp() {
            return this.timeStamp;
        }

        public void setMagnetic(float[] magnetic) {
            System.arraycopy(magnetic, 0, this.magnetic, 0, magnetic.length);
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }
    }

    /**
     * Scalar filter for a constant signal: each update blends the new measurement into X with gain
     * K and shrinks P. With Q = 0.0003 and R = 0.001 starting at P = 1, the first K is about
     * 0.999, so the output is almost the measurement. The second K is about 0.565, and later gains
     * keep falling toward a steady value.
     */
    class KalmanFilter {
        private float Q = 0.00005f; // 프로세스 노이즈의 공분산. 작을수록 이전 값에 수렴
        private float R = 0.001f; // 측정 노이즈의 공분산. 작을수록 현재 값에 수렴.
        private float X; // value
        private float P = 1.0f;
        private float K; // kalman gain

        KalmanFilter(float initValue) {
            X = initValue;
        }

        private void measurementUpdate() {
            // The prediction step folds into this: the predicted covariance is P + Q, and the gain
            // divides it by itself plus R.
            K = (P + Q) / (P + Q + R);
            P = R * (P + Q) / (R + P + Q);
        }

        /**
         * Restores P to 1 so the next update trusts the measurement almost fully again.
         */
        public void reset(float initValue) {
            X = initValue;
            P = 1.0f;
        }

        public void setQ(float Q) {
            this.Q = Q;
        }

        public void setR(float R) {
            this.R = R;
        }

        public float update(float z) {
            measurementUpdate();
            X = X + (z - X) * K;
            return X;
        }
    }

    /**
     * Memo for isXperiaZ5Primium: calc marks that the model check has run, and result holds its
     * answer.
     */
    private static boolean calc = false;
    private static boolean result = false;

    private RotationSensorCallback rotationSensorCallback = null;
    private final KuruEngineParam owner;

    /**
     * In gallery mode no sensor manager or callback is set, so onSensorChanged returns at once for
     * every event. Otherwise the accelerometer and magnetic sensors are looked up only when no
     * game rotation vector sensor exists, so at most one input path is active.
     */
    public RotationSensorEventListener(Mode mode, KuruEngineParam owner, RotationSensorCallback callback) {
        if (!mode.isGallery()) {
            sensorManager = (SensorManager)RenderKitConfig.getInstance().getAppContext()
                    .getSystemService(Context.SENSOR_SERVICE);
            this.owner = owner;
            rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
            if (rotationSensor == null) {
                accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            }
            lastFacingFront = owner.getHumanModel().isFacingFront;
            rotationSensorCallback = callback;
        } else {
            sensorManager = null;
            this.owner = owner;
            rotationSensorCallback = null;
        }
    }

    /**
     * Runs on every orientation update. When the facing value changes it clears the first
     * reference, the filters and both histories, so smoothing restarts instead of blending
     * readings from the two cameras. Because this runs before filter seeding in updateOrientation,
     * the same update reseeds the filters from the current result.
     */
    private void checkFacingFront() {
        if (lastFacingFront != owner.getHumanModel().isFacingFront) {

            haveFirstQ = false;
            isFilterInit = false;

            // Filters are replaced by fresh arrays of null slots, which the seeding checks treat
            // as uninitialised.
            synchronized (filters) {
                filters = new KalmanFilter[4];
            }

            if (accelSensor != null) {
                synchronized (accelFilters) {
                    accelFilters = new KalmanFilter[3];
                }
            }

            if (magneticSensor != null) {
                synchronized (magneticFilters) {
                    magneticFilters = new KalmanFilter[3];
                }
            }

            synchronized (quaternionDatas) {
                quaternionDatas.clear();
            }

            synchronized (magneticDatas) {
                magneticDatas.clear();
            }

            KaleLogging.K_LOG.d("=== reset facing front ===");
        }

        // Updated on every call, so a switch is detected only once.
        lastFacingFront = owner.getHumanModel().isFacingFront;
    }

    /**
     * Rotates the unit Y axis by q and returns the angle of the result in the XY plane. Identity
     * gives (0, 1, 0) and roll 0. A 90 degree turn about Z maps Y to (-1, 0, 0), giving atan2(1,
     * 0) = pi/2.
     */
    private float computeRoll(float[] q)
    {
        float[] mat = new float[9];
        QuaternionMath.quat2RotationMat(q, mat);

        float[] v = new float[3];
        v[0] = 0.0f;
        v[1] = 1.0f;
        v[2] = 0.0f;

        float[] dst = new float[3];
        multiflyMV3x3(mat, v, dst);

        return (float)Math.atan2(-dst[0], dst[1]);
    }

    /**
     * Linear scan for the sample whose timestamp has the smallest absolute difference from
     * timeStamp. A tie keeps the earlier entry because the comparison is strict. The stored array
     * itself is returned, and null is returned when the history is empty.
     */
    @Nullable
    private synchronized float[] findMagneticWithTimeStamp(long timeStamp) {

        synchronized (magneticDatas) {
            final int size = magneticDatas.size();
            if (size == 0) {
                return null;
            }

            int index = 0;
            long compareTimeStamp = Math.abs(magneticDatas.get(0).getTimeStamp() - timeStamp);
            for (int i = 1; i < size; ++i) {
                long tempTimeStamp = Math.abs(magneticDatas.get(i).getTimeStamp() - timeStamp);
                if (compareTimeStamp > tempTimeStamp) {
                    compareTimeStamp = tempTimeStamp;
                    index = i;
                }
            }

            return magneticDatas.get(index).getMagnetic();
        }
    }

    /**
     * Same nearest-timestamp scan as findMagneticWithTimeStamp, over the quaternion history.
     */
    @Nullable
    private synchronized float[] findQuaternionWithTimeStamp(long timeStamp) {
        synchronized (quaternionDatas) {
            final int size = quaternionDatas.size();
            if (size == 0) {
                return null;
            }

            int index = 0;
            long compareTimeStamp = Math.abs(quaternionDatas.get(0).getTimeStamp() - timeStamp);
            for (int i = 1; i < size; ++i) {
                long tempTimeStamp = Math.abs(quaternionDatas.get(i).getTimeStamp() - timeStamp);
                if (compareTimeStamp > tempTimeStamp) {
                    compareTimeStamp = tempTimeStamp;
                    index = i;
                }
            }

            return quaternionDatas.get(index).getQuaternion();
        }
    }

    /**
     * Matches Build.MODEL against the pattern case-insensitively once per process, then reuses the
     * cached answer.
     */
    private static boolean isXperiaZ5Primium() {
        if (calc == false) {
            result = Build.MODEL.matches("(?i)(SO-03H).*");
            calc = true;
        }
        return result;
    }

    /**
     * Fusion path. The reading is rejected within 33 ms of the last accepted one, or when no
     * magnetic sample is buffered yet. The accelerometer and magnetic vectors are each smoothed by
     * their own filters, seeded from the first values seen. The rotation matrix is then converted
     * to a quaternion and inverted before it is stored in quaternion.
     */
    private boolean makeRotationQuaterWithAccel(float[] accel) {
        long curTime = System.currentTimeMillis();
        if ((curTime - lastUpdateTime) < 33) {
            return false;
        }
        lastUpdateTime = curTime;

        float[] magnetic = null;
        if (accel != null) {
            magnetic = findMagneticWithTimeStamp(curTime);
            if (magnetic == null) {
                return false;
            }
        } else {
            return false;
        }

        // accel
        float[] accelSmooth = new float[3];
        synchronized (accelFilters) {
            if (accelFilters[0] == null) {
                for (int i = 0; i < 3; ++i) {
                    accelFilters[i] = new KalmanFilter(accel[i]);
                    accelFilters[i].setQ(KALMAN_NOISE_W_FOR_A);
                }
            }

            for (int i = 0; i < 3; ++i) {
                accelSmooth[i] = accelFilters[i].update(accel[i]);
            }
        }

        // magnetic
        float[] magneticSmooth = new float[3];
        synchronized (magneticFilters) {
            if (magneticFilters[0] == null) {
                for (int i = 0; i < 3; ++i) {
                    magneticFilters[i] = new KalmanFilter(magnetic[i]);
                    magneticFilters[i].setQ(KALMAN_NOISE_W_FOR_M);
                }
            }

            for (int i = 0; i < 3; ++i) {
                magneticSmooth[i] = magneticFilters[i].update(magnetic[i]);
            }
        }

        float[] rotationMat = new float[9];
        // getRotationMatrix returns false when the inputs cannot yield a matrix, for example near
        // free fall, and the reading is then dropped.
        boolean abort = SensorManager.getRotationMatrix(rotationMat, null, accelSmooth, magneticSmooth);
        if (abort == false) {
            KaleLogging.K_LOG.d("get rotation failed..");
            return false;
        }
        QuaternionMath.rotationMat2Quat(rotationMat, quaternion);
        QuaternionMath.invQuat(quaternion);

        return true;
    }

    /**
     * Rotation vector path: applies the 33 ms throttle, then fills quaternion in w, x, y, z order
     * from the sensor values. For example, events at 0, 20 and 40 ms are handled at 0 and 40 only.
     */
    private boolean makeRotationQuaterWithRV(float[] rotationVector) {
        long curTime = System.currentTimeMillis();
        if ((curTime - lastUpdateTime) < 33) {
            return false;
        }
        lastUpdateTime = curTime;

        // rotation vector to quaternion
        SensorManager.getQuaternionFromVector(quaternion, rotationVector);

        return true;
    }

    /**
     * Row-major 3x3 product lhs·rhs. result must not alias lhs or rhs, because early entries are
     * written before later ones are read.
     */
    private void matrixMult3x3(float[] lhs, float[] rhs, float[] result) {
        result[0] = lhs[0] * rhs[0] + lhs[1] * rhs[3] + lhs[2] * rhs[6];
        result[1] = lhs[0] * rhs[1] + lhs[1] * rhs[4] + lhs[2] * rhs[7];
        result[2] = lhs[0] * rhs[2] + lhs[1] * rhs[5] + lhs[2] * rhs[8];
        result[3] = lhs[3] * rhs[0] + lhs[4] * rhs[3] + lhs[5] * rhs[6];
        result[4] = lhs[3] * rhs[1] + lhs[4] * rhs[4] + lhs[5] * rhs[7];
        result[5] = lhs[3] * rhs[2] + lhs[4] * rhs[5] + lhs[5] * rhs[8];
        result[6] = lhs[6] * rhs[0] + lhs[7] * rhs[3] + lhs[8] * rhs[6];
        result[7] = lhs[6] * rhs[1] + lhs[7] * rhs[4] + lhs[8] * rhs[7];
        result[8] = lhs[6] * rhs[2] + lhs[7] * rhs[5] + lhs[8] * rhs[8];
    }

    /**
     * Row-major matrix times column vector; result must not alias rhs.
     */
    private void multiflyMV3x3(float[] lhs, float[] rhs, float[] result) {
        result[0] = lhs[0] * rhs[0] + lhs[1] * rhs[1] + lhs[2] * rhs[2];
        result[1] = lhs[3] * rhs[0] + lhs[4] * rhs[1] + lhs[5] * rhs[2];
        result[2] = lhs[6] * rhs[0] + lhs[7] * rhs[1] + lhs[8] * rhs[2];
    }

    private void updateMagneticData(long timeStamp, float[] magnetic) {
        MagneticData data = new MagneticData(timeStamp, magnetic);
        synchronized (magneticDatas) {
            // Limits the history to 10 entries: at 10 the oldest is removed before the new one is
            // added.
            if (magneticDatas.size() > 9) {
                magneticDatas.remove(0);
            }
            magneticDatas.add(data);
        }
    }

    /**
     * False until a nonzero first reading has set baseQuater, firstQ and firstMat.
     */
    private boolean haveFirstQ = false;

    /**
     * Called after each accepted reading; it requires quaternion to hold the new raw value.
     */
    private void updateOrientation() {
        if (!haveFirstQ) {
            // register firstQ
            QuaternionMath.quat2EulerAngle(quaternion, firstOrientation);
            // An all-zero Euler result is treated as no usable reading, so setup waits for the
            // next event.
            if (firstOrientation[0] == 0.0f && firstOrientation[1] == 0.0f && firstOrientation[2] == 0.0f) {
                return;
            }
            // The base rotation, -pi/2 on the first Euler component, is applied in front of every
            // later result.
            baseOrientation[0] = (float)-(Math.PI / 2.0f);
            baseOrientation[1] = 0.0f;
            baseOrientation[2] = 0.0f;
            QuaternionMath.eulerAngle2Quat(baseOrientation, baseQuater);
            haveFirstQ = true;
            // Only the negated third Euler angle of the first reading is kept, so firstMat holds
            // just that single-axis correction.
            firstOrientation[0] = 0.0f;// 1(pitch)
            firstOrientation[1] = 0.0f;// 2(yaw)
            firstOrientation[2] = -firstOrientation[2];// 3(roll)
            QuaternionMath.eulerAngle2Quat(firstOrientation, firstQ);
            QuaternionMath.quat2EulerAngle(firstQ, firstOrientation);
            QuaternionMath.quat2RotationMat(firstQ, firstMat);
        }

        // The raw reading is stored before lookup, so the history is never empty here and the
        // lookup can pick it. The null check only guards the empty case.
        updateQuaternionData(lastUpdateTime, quaternion);
        // The reading nearest the frame's texture timestamp is used instead of the newest one,
        // which keeps the rotation in step with the image being drawn.
        float[] tempQuaternion = findQuaternionWithTimeStamp(owner.getTextureTimeStamp());
        if (tempQuaternion == null) {
            return;
        }

        // Right-multiplies the chosen reading by firstMat and stores the product back in
        // quaternion.
        QuaternionMath.quat2RotationMat(tempQuaternion, rotationMat);
        matrixMult3x3(rotationMat, firstMat, tempMat);
        QuaternionMath.rotationMat2Quat(tempMat, quaternion);

        QuaternionMath.quatMultiply(baseQuater, quaternion, resultQuater);

        // Front camera: the rotation is conjugated by the Z flip as F·R·F, reusing tempMat and
        // rotationMatrix as separate buffers.
        if (owner.getHumanModel().isFacingFront) {
            // mirror the rotation across the Z axis for the front camera
            QuaternionMath.quat2RotationMat(resultQuater, rotationMatrix);
            matrixMult3x3(flipZMat3x3, rotationMatrix, tempMat);
            matrixMult3x3(tempMat, flipZMat3x3, rotationMatrix);
            QuaternionMath.rotationMat2Quat(rotationMatrix, resultQuater);
        }

        checkFacingFront();

        // The first result after a reset seeds preQuater, so the sign check below compares it with
        // itself.
        if (!isFilterInit) {
            isFilterInit = true;
            QuaternionMath.setQuat(resultQuater, preQuater);
        }

        // 이전 값과 dot 해서 0 보다 작으면 -1을 곱해서 넣어주어야 함.
        float dot = QuaternionMath.quatDot(resultQuater, preQuater);
        // q and -q describe the same rotation, but per-component filtering needs consecutive
        // values in the same hemisphere. A negative dot product with the previous output means the
        // signs flipped, so all four components are negated.
        if (dot < 0.0f) {
            for (int i = 0; i < 4; ++i) {
                resultQuater[i] = -resultQuater[i];
            }
        }

        // Each of the four components is filtered independently, which can leave the quaternion
        // off unit length; normalize fixes that before the result is kept as the next preQuater.
        synchronized (filters) {
            if (filters[0] == null) {
                for (int i = 0; i < 4; ++i) {
                    filters[i] = new KalmanFilter(resultQuater[i]);
                    filters[i].setQ(KALMAN_NOISE_W_FOR_R);
                }
            }
            for (int i = 0; i < 4; ++i) {
                resultQuater[i] = filters[i].update(resultQuater[i]);
            }
        }

        QuaternionMath.normalize(resultQuater);
        QuaternionMath.setQuat(resultQuater, preQuater);

        // On the matched model, the first Euler angle becomes -(angle + pi) and the third is
        // negated, applied after filtering so preQuater keeps the unadjusted value.
        if (isXperiaZ5Primium()) {
            float[] tempEuler = new float[3];
            QuaternionMath.quat2EulerAngle(resultQuater, tempEuler);
            tempEuler[0] = -(tempEuler[0]+3.1415927f);
            tempEuler[2] = -tempEuler[2];
            QuaternionMath.eulerAngle2Quat(tempEuler, resultQuater);
            QuaternionMath.normalize(resultQuater);
        }

        float roll = computeRoll(resultQuater);
        // The stored order is w, x, y, z, so the components are reordered to x, y, z, w for the
        // callback.
        rotationSensorCallback.onOrientationChanged(resultQuater[1], resultQuater[2], resultQuater[3], resultQuater[0], roll);
    }

    private void updateQuaternionData(long timeStamp, float[] quaternion) {
        QuaternionData data = new QuaternionData(timeStamp, quaternion);
        synchronized (quaternionDatas) {
            if (quaternionDatas.size() > 9) {
                quaternionDatas.remove(0);
            }
            quaternionDatas.add(data);
        }
    }

    /**
     * Writes into dst the unit Y axis rotated by q, the same vector computeRoll builds before
     * taking its angle.
     */
    public void computePitch(float[] q, float[] dst) {
        float[] mat = new float[9];
        QuaternionMath.quat2RotationMat(q, mat);

        float[] v = new float[3];
        v[0] = 0.0f;
        v[1] = 1.0f;
        v[2] = 0.0f;
        multiflyMV3x3(mat, v, dst);
    }

    /**
     * Latest accuracy reported for any registered sensor; it starts at 0.
     */
    private int lastAccuracy;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (lastAccuracy != accuracy) {
            lastAccuracy = accuracy;
        }
    }

    private boolean isFilterInit = false;

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Events are dropped while the last reported accuracy is SENSOR_STATUS_UNRELIABLE or when
        // no callback exists, as in gallery mode.
        if (rotationSensorCallback == null || lastAccuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
            return;
        }

        // Rotation vector and accelerometer events both drive orientation updates. Magnetic events
        // are only buffered, so the fusion path produces nothing until a magnetic sample has
        // arrived.
        if (sensorEvent.sensor == rotationSensor) {
            if (makeRotationQuaterWithRV(sensorEvent.values)) {
                updateOrientation();
            }
        } else if (sensorEvent.sensor == accelSensor) {
            if (makeRotationQuaterWithAccel(sensorEvent.values)) {
                updateOrientation();
            }
        } else if (sensorEvent.sensor == magneticSensor) {
            updateMagneticData(System.currentTimeMillis(), sensorEvent.values);
        }
    }

    /**
     * Clears the first reference, filter seeding and both histories while staying registered; the
     * next reading starts from scratch.
     */
    public void resetRotationData() {
        haveFirstQ = false;
        isFilterInit = false;

        synchronized (filters) {
            filters = new KalmanFilter[4];
        }

        if (accelSensor != null) {
            synchronized (accelFilters) {
                accelFilters = new KalmanFilter[3];
            }
        }

        if (magneticSensor != null) {
            synchronized (magneticFilters) {
                magneticFilters = new KalmanFilter[3];
            }
        }

        synchronized (quaternionDatas) {
            quaternionDatas.clear();
        }

        synchronized (magneticDatas) {
            magneticDatas.clear();
        }
    }

    /**
     * Repeated calls while listening do nothing. Without a rotation vector sensor, both fusion
     * sensors are needed; if either is missing the listener stays unregistered and listening stays
     * false.
     */
    public void startListening() {
        if (listening) {
            return;
        }

        if (rotationSensor == null) {
            KaleLogging.K_LOG.d("Rotation vector sensor not available; will not provide orientation data.");

            if (accelSensor != null && magneticSensor != null) {
                sensorManager.registerListener(this, accelSensor, SensorManager.SENSOR_DELAY_GAME);
                sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_GAME);
                listening = true;
                return;
            } else {
                KaleLogging.K_LOG.d("Acceleration or magnetic sensor not available; will not provide orientation data.");
                return;
            }
        } else {
            sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_GAME);
        }

        listening = true;
        KaleLogging.CUR_LOG.a("[+] RotationSensorEventListener.startListening");
    }

    /**
     * Unregisters from all sensors and clears the histories. It also nulls the filter slots in
     * place so they reseed on the next reading, but leaves haveFirstQ and isFilterInit as they
     * are.
     */
    public void stopListening() {
        if (!listening) {
            return;
        }

        listening = false;
        sensorManager.unregisterListener(this);

        synchronized (quaternionDatas) {
            quaternionDatas.clear();
        }

        synchronized (magneticDatas) {
            magneticDatas.clear();
        }

        synchronized (filters) {
            for (int i = 0; i < 4; ++i) {
                filters[i] = null;
            }
        }

        synchronized (accelFilters) {
            for (int i = 0; i < 3; ++i) {
                accelFilters[i] = null;
            }
        }

        synchronized (magneticFilters) {
            for (int i = 0; i < 3; ++i) {
                magneticFilters[i] = null;
            }
        }

        KaleLogging.CUR_LOG.a("[-] RotationSensorEventListener.stopListening");
    }
}
