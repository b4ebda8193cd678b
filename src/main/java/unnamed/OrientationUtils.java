/*
 * Combines a display rotation index with a camera orientation in degrees into the angles held by
 * RotationInfo.
 */
package unnamed;

public abstract class OrientationUtils {
    public static RotationInfo computeRotation(int rotation, boolean isMirror, int cameraOrientation) {
        RotationInfo rotationInfo = new RotationInfo();
        int rotateDegree = 0;
        // Indexes 0 to 3 map to 0, 90, 180 and 270 degrees; any other value counts as 0.
        switch (rotation) {
            case 0:
                rotateDegree = 0;
                break;
            case 1:
                rotateDegree = 90;
                break;
            case 2:
                rotateDegree = 180;
                break;
            case 3:
                rotateDegree = 270;
                break;
        }

        try {
            if (isMirror) {
                // E.g. camera 270 with index 1: mirrored gives (360 - 0) % 360 = 0, and unmirrored
                // gives (360 + 180) % 360 = 180.
                rotationInfo.rotationDegrees = (360 - (cameraOrientation + rotateDegree) % 360) % 360;

            } else {
                rotationInfo.rotationDegrees = (360 + (cameraOrientation - rotateDegree)) % 360;
            }

            rotationInfo.orientation = cameraOrientation;
            rotationInfo.displayOrientation = (cameraOrientation + rotateDegree) % 360;
            rotationInfo.inverseOrientation = (360 - rotationInfo.displayOrientation) % 360;

            if (cameraOrientation == 0 && !isMirror) {
                // Not reduced mod 360, so camera 0 with index 1 gives 270 + 180 = 450.
                rotationInfo.inverseOrientation = 180 + rotationInfo.inverseOrientation;
            }

            rotationInfo.mirrored = isMirror;
        } catch (Throwable e) {
        }

        return rotationInfo;
    }

    public static class RotationInfo {
        /**
         * 90 remains only if the try block stops before this field is assigned.
         */
        public int rotationDegrees = 90;
        public int orientation;
        public int displayOrientation;
        public int inverseOrientation;
        public boolean mirrored;
    }

    /**
     * Brings a degree into 0..359, e.g. -90 gives 270 and 450 gives 90.
     */
    public static int normalize(int degree) {
        return (degree % 360 + 360) % 360;
    }
}
