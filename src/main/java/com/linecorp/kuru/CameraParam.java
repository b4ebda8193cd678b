/*
 * Classifies the frame source as a live camera, a gallery image or a gallery video; each mode
 * carries an integer kuruValue, and helper checks group IMAGE and VIDEO as gallery and everything
 * else as camera.
 */
package com.linecorp.kuru;

public class CameraParam {
    public enum Mode {
        Camera(0), IMAGE(1), VIDEO(2);

        public final int kuruValue;

        Mode(int i) {
            this.kuruValue = i;
        }

        public boolean isCamera() {
            return !isGallery();
        }

        public boolean isGallery() {
            return this == IMAGE || this == VIDEO;
        }

        public boolean isImage() {
            return this == IMAGE;
        }

        public boolean isNormal() {
            return this == Camera;
        }

        public boolean isVideo() {
            return this == VIDEO;
        }
    }
}
