/*
 * Computes how many degrees to rotate a legacy android.hardware.Camera preview so it appears
 * upright, from the sensor orientation, the lens facing and the display's current rotation.
 */
package unnamed;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;

public class CameraOrientation {
    protected static final TaggedLogger LOG = LoggerFactory.CAMERA;


    public static int getCameraDisplayOrientation( Activity activity, int cameraId ) {
        int result = 90;
        try {
            int currentapiVersion = Build.VERSION.SDK_INT;
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo( cameraId, info );

            int rotation = activity.getWindowManager().getDefaultDisplay()
                    .getRotation();
            int degrees = 0;
            switch ( rotation ) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }

            if ( info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ) {
                // Example front sensor 270, display 90: (270+90)%360 = 0, mirrored to (360-0)%360
                // = 0; with display 0 it gives 270, mirrored to 90.
                result = ( info.orientation + degrees ) % 360;
                result = ( 360 - result ) % 360; // compensate the mirror
            } else { // back-facing
                // Adding 360 keeps the left operand non-negative, because Java % keeps the sign;
                // back sensor 90, display 270: (90-270+360)%360 = 180.
                result = ( info.orientation - degrees + 360 ) % 360;
            }
            boolean canDisableShutterSound = info.canDisableShutterSound;
        } finally {
            // Runs even if getCameraInfo throws, and the exception still propagates afterwards.
            if ( DebugSettings.isDebug() ) {

                LOG.info( "=== getCameraDisplayOrientation : " + result );
            }
        }

        return result;
    }
}
