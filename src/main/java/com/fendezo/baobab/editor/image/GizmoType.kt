/*
 * Kinds of gizmo for the image editor; declaration order fixes each constant's ordinal, so
 * reordering entries changes any ordinal-based use.
 */
package com.fendezo.baobab.editor.image

enum class GizmoType {
    None,
    Delete,
    Clone,
    HorizontalFlip,
    ScaleRotate,
    Rotate,
    Select,
    Brush,
    ScriptCustom,
    CloneCustom,
    Fill,
    Move,

    /**
     * Border handles for the four edges, followed by scale handles for the four corners.
     */
    BorderLeft,
    BorderTop,
    BorderRight,
    BorderBottom,
    LeftTopScale,
    LeftBottomScale,
    RightTopScale,
    RightBottomScale,

    Text,
    Locked,
    Unlocked,
    Watermark,
    More,
    TextKeyboard,
    UnGroup,
    Grouped
}
