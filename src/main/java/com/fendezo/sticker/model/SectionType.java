package com.fendezo.sticker.model;

/**
 * The collage section layout a sticker uses, by its server id. NULL: no section layout.
 */
public enum SectionType {
    NULL(0);

    public final int id;

    SectionType(int id) {
        this.id = id;
    }

    /**
     * The type with the given id, or NULL when none has it.
     */
    public static SectionType fromId(int id) {
        for (SectionType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return NULL;
    }
}
