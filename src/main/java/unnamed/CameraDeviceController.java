/*
 * Declares the camera layer that drives a Camera2 device. It covers configuring a session for an
 * opened device with its preview and picture sizes, wrapping state and capture callbacks, and
 * building and starting capture requests. buildRequest returns a CameraSessionHandle that
 * createCaptureSession, startRepeatingRequest, isRequestReady and buildCaptureRequest take back,
 * so it comes before them. The nested Defaults class supplies the form of createStateCallback with
 * the handler left out.
 */
package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import com.fendezo.common.camerakit.hardware.model.SpecialSceneMode;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * 摄像头设备控制层抽象，封装Camera2的底层调用。
 */
public interface CameraDeviceController {

    /**
     * 配置摄像头基础设置。
     */
    void configureSession(
            @NotNull String cameraId,
            @NotNull CameraDevice cameraDevice,
            @NotNull Handler handler,
            @NotNull Size previewSize,
            @NotNull Size pictureSize,
            @NotNull Surface surface
    );

    /**
     * 创建摄像头状态回调。
     */
    @NotNull
    CameraDevice.StateCallback createStateCallback(
            @NotNull CameraDevice.StateCallback callback,
            @org.jetbrains.annotations.Nullable Handler handler
    );

    /**
     * 启动摄像头会话。
     */
    void createCaptureSession(
            @NotNull CameraDevice device,
            @NotNull CameraSessionHandle sessionHandle,
            @NotNull List outputSurfaces,
            @NotNull CameraCaptureSession.StateCallback callback,
            @NotNull Handler handler
    ) throws CameraAccessException;

    /**
     * Starts a repeating request on an open session; the Function0, Function1 and Runnable
     * arguments are callbacks handed to the implementation.
     */
    void startRepeatingRequest(
            @NotNull CameraCaptureSession session,
            @NotNull CameraSessionHandle sessionHandle,
            @NotNull Handler handler,
            @NotNull Function0 onStart,
            @NotNull Function1 onStartRequest,
            @NotNull Runnable runnable,
            @NotNull Function1 onResult
    ) throws CameraAccessException;

    /**
     * 构造请求序列。
     */
    @NotNull
    CameraSessionHandle buildRequest(@NotNull CaptureRequest.Builder builder);

    boolean isRequestReady(@NotNull CameraSessionHandle sessionHandle);

    void applyCharacteristics(
            @NotNull CameraCapabilities capabilities,
            @NotNull CameraCharacteristics characteristics
    );

    boolean setSpecialSceneMode(@NotNull SpecialSceneMode mode, boolean enabled);

    @NotNull
    CameraCaptureSession.CaptureCallback createCaptureCallback(
            @NotNull CameraCaptureSession.CaptureCallback callback,
            @org.jetbrains.annotations.Nullable Handler handler
    );

    /**
     * Produces the final CaptureRequest from a handle built earlier by buildRequest.
     */
    @NotNull
    CaptureRequest buildCaptureRequest(@NotNull CameraSessionHandle sessionHandle);

    void release();

    abstract class Defaults {
        /**
         * Bit 2 of mask marks the handler as left out, and it then becomes null before the call is
         * delegated to the instance. A non-null marker denotes a super call and is rejected with
         * UnsupportedOperationException.
         */
        public static CameraDevice.StateCallback createStateCallback(CameraDeviceController instance, CameraDevice.StateCallback stateCallback, Handler handler, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createStateCallback");
            }
            if ((mask & 2) != 0) {
                handler = null;
            }
            return instance.createStateCallback(stateCallback, handler);
        }
    }
}
