/*
 * Builds a brush item around a beauty with id 42 and wraps it in a normal-brush draw action. The
 * action's id comes from the beauty, 42. Its selection is read from the item when asked, so
 * selecting the item afterwards makes the action report selected too. A real brush item reports
 * itself available, while the shared default item does not.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendezo.common.beauty.domain.model.Beauty;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model.EPSkinRetouchBrushType;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.undoredo.SkinRetouchAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.SkinRetouchItem;

/** An undo-stack entry reports its item's id and follows the item's later selection. */
@RunWith(RobolectricTestRunner.class)
public class SkinRetouchActionTest {
  @Test
  public void drawActionFollowsItemSelectionAndId() {
    Beauty beauty = new Beauty();
    beauty.setId(42L);
    beauty.setKeyName("smooth");
    SkinRetouchItem.BrushItem item = new SkinRetouchItem.BrushItem(beauty, 0, 0, 3, 1f);
    SkinRetouchAction.DrawAction action = new SkinRetouchAction.DrawAction(item, EPSkinRetouchBrushType.NORMAL);

    assertEquals(42, action.getId());
    assertFalse(action.isSelected());
    item.setSelected(true);
    assertTrue(action.isSelected());
    assertTrue(item.isAvailable());
    assertFalse(SkinRetouchItem.DefaultItem.INSTANCE.isAvailable());
  }
}
