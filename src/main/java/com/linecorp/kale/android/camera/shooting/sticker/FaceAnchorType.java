package com.linecorp.kale.android.camera.shooting.sticker;

/**
 * The face point a distortion is anchored to, named in distortion JSON by jsonName ("leftEye", "jaw", ...).
 */
public enum FaceAnchorType {
    LEFT_EYE("leftEye"),
    RIGHT_EYE("rightEye"),
    JAW("jaw"),
    LEFT_JAW("leftjaw"),
    RIGHT_JAW("rightjaw");

    public final String jsonName;

    FaceAnchorType(String jsonName) {
        this.jsonName = jsonName;
    }

    /**
     * The type with the given JSON name, or null when none has it.
     */
    public static FaceAnchorType get(String jsonName) {
        for (FaceAnchorType type : values()) {
            if (type.jsonName.equals(jsonName)) {
                return type;
            }
        }
        return null;
    }
}
