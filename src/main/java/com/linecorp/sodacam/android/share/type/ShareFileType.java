/*
 * Kinds of shared content, with an ordinal lookup that accepts unknown values.
 */
package com.linecorp.sodacam.android.share.type;

public enum ShareFileType {
    PHOTO, VIDEO, GIF, TEXT;

    public static ShareFileType valueOf(int ordinal) {
        for (ShareFileType shareFileType : values()) {
            if (shareFileType.ordinal() == ordinal) {
                return shareFileType;
            }
        }
        // Any ordinal outside 0..3 yields PHOTO rather than throwing.
        return PHOTO;
    }

}
