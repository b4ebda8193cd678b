package com.linecorp.kale.android.camera.shooting.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A sticker item's payload (customData) becomes the typed model of its draw type when the item is
 * populated: a face distortion's JSON gives its distortions with their face anchors by JSON name, and a
 * segmentation's JSON that leaves out its edge and texture gets their defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerItemPopulateTest {
  @Test
  public void faceDistortionJsonBecomesAnchoredDistortions() {
    StickerItem item = new StickerItem();
    item.populateByBuilder(new StickerItem.Builder()
        .drawType(DrawType.FACE_DISTORTION)
        .customData("{\"distortions\":[{\"faceAnchor\":\"rightjaw\",\"type\":\"shift\",\"scale\":0.9,\"angle\":225},"
            + "{\"faceAnchor\":\"leftEye\",\"type\":\"bulge\",\"scale\":5.5}]}"));

    assertEquals(2, item.distortions.size());
    FaceDistortion jaw = item.distortions.get(0);
    assertSame(FaceAnchorType.RIGHT_JAW, jaw.faceAnchor);
    assertSame(FaceDistortion.EffectType.shift, jaw.type);
    assertEquals(225f, jaw.angle, 0f);
    assertSame(FaceAnchorType.LEFT_EYE, item.distortions.get(1).faceAnchor);
    assertEquals(5.5f, item.distortions.get(1).scale, 0f);
  }

  @Test
  public void segmentationWithoutEdgeAndTextureGetsTheDefaults() {
    StickerItem item = new StickerItem();
    item.populateByBuilder(new StickerItem.Builder().drawType(DrawType.SEGMENTATION).customData("{\"edgeType\":null}"));

    assertSame(SegmentationItem.EdgeType.OUTSIDE, item.segmentationItem.edgeType);
    assertSame(SegmentationItem.TextureType.FOREGROUND, item.segmentationItem.textureType);
  }

  @Test
  public void sequenceFramesAreFoundUnderTheFullFolderName() {
    StickerItem item = new StickerItem();
    item.populateByBuilder(new StickerItem.Builder()
        .resourceType(StickerItem.ResourceType.SEQUENCE).resourceName("jacket_zipper.zip"));

    String path = item.getBitmapPath(7);
    assertTrue(path, path.endsWith("/jacket_zipper/jacket_zipper_0007.png"));
  }
}
