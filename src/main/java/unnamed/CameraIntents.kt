package unnamed

import android.content.Context
import android.content.Intent
import com.linecorp.sodacam.android.camera.eventcamera.CameraActivityForOthers
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.GalleryCameraParam

/**
 * Opens the sub-camera to take a photo for the gallery list: the camera reads the gallery's camera
 * settings from the extra that CameraModel takes (Intent.getGalleryCameraParam).
 */
object CameraIntents {

    @JvmStatic
    fun buildCameraIntent(context: Context, cameraParam: GalleryCameraParam): Intent? =
        Intent(context, CameraActivityForOthers::class.java)
            .putExtra("internal_oip_gallery_camera_param", cameraParam)
}
