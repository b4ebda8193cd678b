/*
 * Plain data holders for the native SLAM calls: Image, IMU and Attitude carry sensor input, and
 * Frame groups one image with its IMU samples and attitude. SLAMResult carries tracking output
 * such as corners, camera parameters, landmarks, planes and a dense mesh. Every field is public
 * and mutable. Only the two toString methods hold logic, turning values into readable text while
 * skipping null arrays and objects.
 */
package com.sensetime.slam;

import java.util.List;

import unnamed.SodaUtils;

public class SLAMData {
    public static class Image {
        // The timestamp of the image.
        public double timestamp;
        // The width of the image.
        public int width;
        // The height of the image.
        public int height;
        // The number of bytes per pixel line.
        public int stride;
        /**
         * Raw pixel bytes; since stride is the byte length of one pixel line, line y starts at
         * byte offset y times stride.
         */
        public byte[] data;
        public int format;
    }

    public static class IMU {
        // The timestamp of the IMU.
        public double timestamp;
        // The linear acceleration of the device.
        public double linearAccelerationX;
        public double linearAccelerationY;
        public double linearAccelerationZ;
        // The gyroscope of the device.
        public double gyroscopeX;
        public double gyroscopeY;
        public double gyroscopeZ;
    }

    public static class Attitude {
        public double timestamp;
        public double rotationVectorX;
        public double rotationVectorY;
        public double rotationVectorZ;
        public double rotationVectorW;
        // The gravity of the device.
        public double gravityX;
        public double gravityY;
        public double gravityZ;
    }

    /**
     * Bundles one image with its IMU samples and attitude; the run methods take these three parts
     * as separate arguments rather than a Frame.
     */
    public static class Frame {
        public Image image;
        public List<IMU> imus;
        public Attitude attitude;
    }

    public static class Corner {
        public float x;
        public float y;
    }

    public static class CameraPara {
        public float[] quaternion;           //旋转
        public float[] center;
        public float[] translation;          //平移
        public float[][] rotation;           //旋转
        public float depth;
        public int rotateType;

        /**
         * Appends each non-null array as a label and space-separated values, with rotation
         * flattened row by row, and always ends with depth; for example, center {1, 2} with the
         * other arrays null and depth 0 gives "center:1.0 2.0 depth:0.0".
         */
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            if (quaternion != null) {
                sb.append("quaternion:");
                for (int i = 0; i < quaternion.length; i++) {
                    sb.append(quaternion[i]).append(" ");
                }
            }
            if (center != null) {
                sb.append("center:");
                for (int i = 0; i < center.length; i++) {
                    sb.append(center[i]).append(" ");
                }
            }
            if (translation != null) {
                sb.append("translation:");
                for (int i = 0; i < translation.length; i++) {
                    sb.append(translation[i]).append(" ");
                }
            }
            if (rotation != null) {
                sb.append("rotation:");
                for (int i = 0; i < rotation.length; i++) {
                    for (int j = 0; j < rotation[i].length; j++) {
                        sb.append(rotation[i][j]).append(" ");
                    }
                }
            }
            return sb.append("depth:").append(depth).toString();
        }
    }

    public static class Plane {
        public float[] planeNormal;  //plane normal
        public float[] planeOriginPoint;
        public float[] planeXAxis;  //the vector in plane (x-axis)
        public int[] planeFIndex;
        public int[] planeVIndex;
        public int id;
        public boolean isUpdate;
    }

    public static class Landmark {
        public float x;
        public float y;
        public float z;
        public float w;
    }


    public static class SLAMResult {
        public int trackState;        //当前追踪状态
        public int trackConfidence;   //追踪精确度

        public float[] bodyQuaternion;
        //角点
        public Corner[] corners;
        //相机参数
        public CameraPara cameraPara;
        public float fovx;

        public Landmark[] landmarks;

        //多平面
        public Plane[] planes;

        //稠密网格
        public float[] denseMeshV;
        public int[] planeFIndex;
        public int[] planeVIndex;
        public int[] denseMeshF;
        public int state;

        /**
         * Leaves every array and object field null and every number zero, so toString has to
         * tolerate a null cameraPara and null corners.
         */
        public SLAMResult() {
        }

        /**
         * Prints only trackConfidence, state, camera parameters and corners, leaving out
         * trackState, landmarks, planes and mesh data. Null corners are skipped but keep their
         * index slot, so corners {(0.5, 1.5), null, (2, 3)} give "0:0.5 1.5 | 2:2.0 3.0 | ". The
         * closing rule line separates one dump from the next.
         */
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append(SodaUtils.newBuilder("trackConfidence:").append(trackConfidence).append("\n").toString());
            sb.append("state:" + state + "\n");
            if (cameraPara != null) {
                sb.append("CameraPara:");
                sb.append(cameraPara.toString());
                sb.append("\n");
            }
            sb.append("Corners:");
            if (corners != null) {
                for (int i = 0; i < corners.length; i++) {
                    if (corners[i] != null) {
                        sb.append(i).append(":").append(corners[i].x).append(" ").append(corners[i].y).append(" | ");
                    }
                }
            }
            sb.append("\n=========================================================\n");
            return sb.toString();
        }
    }
}
