/*
 * Flat, mutable set of settings for one sticker item, keyed by stickerId, faceIdx and id. Most
 * enum and numeric fields start with a default, so an unset field still has a defined value. The
 * transform fields start as identity: no rotation, no offset, scale 1 and no flip. Reference
 * fields without an initializer, such as resourcePath, config and customData, stay null until
 * assigned.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

import com.linecorp.kale.android.filter.oasis.filter.utils.Vector3;

public class ScriptStickerModel {
    public long stickerId;
    public int faceIdx;
    public int id;
    public CameraPositionType cameraPositionType = CameraPositionType.ANY;
    public String resourcePath;
    public StickerItem.ResourceType resourceType = StickerItem.ResourceType.SEQUENCE;
    public DrawType drawType = DrawType.FACE;
    public FaceLocationType faceLocationType = FaceLocationType.FACE;
    public TriggerType triggerType = TriggerType.FACE_DETECT;
    /**
     * Only field typed as a StickerItem nested config. It starts null, so readers must check it
     * before use.
     */
    public StickerItem.Config config;
    public String customData;

    public String resourceName;
    public int frameCount;
    public int fps;

    public BlendType blendType = BlendType.NORMAL;
    public AspectRatio aspectRatio = AspectRatio.ANY;
    public Sticker.AnchorType anchorType = Sticker.AnchorType.CENTER;
    public StickerItem.RotationMode rotationMode = StickerItem.RotationMode.INVARIANT;
    public float rotateZ = 0f;
    public float translateY = 0f;
    public float translateX = 0f;
    /**
     * Both the uniform scale and the per-axis scaleXYZ start at 1. Changing only one of them
     * leaves the other at identity.
     */
    public float scale = 1f;
    public Vector3 scaleXYZ = new Vector3(1.f, 1.f, 1.f);
    public boolean flipHorizontally = false;

    public StickerItem.SkinEx.Mode skinExMode = StickerItem.SkinEx.Mode.EXTEND;
    public StickerItem.SkinEx.ModelType skinExModelType = StickerItem.SkinEx.ModelType.WESTERNER;

}
