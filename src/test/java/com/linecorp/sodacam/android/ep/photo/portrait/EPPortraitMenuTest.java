/*
 * Checks that the portrait page's menu list, the anchors' filtered lists and the feature screens
 * all agree. An ordered map pairs each expected menu with its fragment class. The test compares
 * the map's keys with the menu list, and then with the anchors' lists joined in order. Each menu's
 * feature must then build the mapped fragment, and the fragment's arguments must carry back the
 * feature's key name, render mode, model and deep link.
 */
package com.linecorp.sodacam.android.ep.photo.portrait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.linecorp.sodacam.android.ep.model.EPFeature;
import com.linecorp.sodacam.android.ep.photo.EPFeatureFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.EPAiFaceFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.EPAiFlashFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair.EPAiHairFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.body.EPBodyFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.faceangle.EPFaceAngleFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.faceratio.EPFaceRatioFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.firm.EPFirmFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.hdskin.EPHDSkinFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.liquify.EPLiquifyFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup.EPMakeupFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion.EPProportionsFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.EPReshapeFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape3d.EPReshape3DFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto.EPRetouchAutoFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.EPSkinRetouchFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.EPSkinToneFragment;
import com.linecorp.sodacam.android.ep.photo.portrait.model.EPPortraitMenu;
import com.linecorp.sodacam.android.ep.photo.portrait.model.PortraitMenuAnchor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.EditFeatureParam;

/**
 * The portrait page's feature list: every menu it shows opens its own feature screen, handed the
 * feature and the deep link it came with; the list follows the anchors (AI flash is in it while the
 * app's config doesn't turn it off).
 */
@RunWith(RobolectricTestRunner.class)
public class EPPortraitMenuTest {
  @Test
  public void eachMenuOpensItsFeatureScreen() {
    // A LinkedHashMap keeps insertion order, so keySet gives the expected menus in the order they
    // are put. The list comparison below checks both which menus appear and their order.
    Map<EPPortraitMenu, Class<?>> screens = new LinkedHashMap<>();
    screens.put(EPPortraitMenu.AI_HAIR, EPAiHairFragment.class);
    screens.put(EPPortraitMenu.AI_FACE, EPAiFaceFragment.class);
    // Putting AI flash here means the test expects the test environment's config to leave it on.
    screens.put(EPPortraitMenu.AI_FLASH, EPAiFlashFragment.class);
    screens.put(EPPortraitMenu.FACE_ANGLE, EPFaceAngleFragment.class);
    screens.put(EPPortraitMenu.RESHAPE, EPReshapeFragment.class);
    screens.put(EPPortraitMenu.FACE_RATIO, EPFaceRatioFragment.class);
    screens.put(EPPortraitMenu.RESHAPE3D, EPReshape3DFragment.class);
    screens.put(EPPortraitMenu.LIQUIFY, EPLiquifyFragment.class);
    screens.put(EPPortraitMenu.SKIN_FIRM, EPFirmFragment.class);
    screens.put(EPPortraitMenu.RETOUCH_AUTO, EPRetouchAutoFragment.class);
    screens.put(EPPortraitMenu.SKIN_RETOUCH, EPSkinRetouchFragment.class);
    screens.put(EPPortraitMenu.SKINTONE, EPSkinToneFragment.class);
    screens.put(EPPortraitMenu.HDSKIN, EPHDSkinFragment.class);
    screens.put(EPPortraitMenu.MAKEUP, EPMakeupFragment.class);
    screens.put(EPPortraitMenu.BODY, EPBodyFragment.class);
    screens.put(EPPortraitMenu.PROPORTIONS, EPProportionsFragment.class);

    // The list from all() is the single expected order for both comparisons below.
    List<EPPortraitMenu> shown = EPPortraitMenu.Companion.all();
    assertEquals(new ArrayList<>(screens.keySet()), shown);

    List<EPPortraitMenu> byAnchor = new ArrayList<>();
    // Each anchor's filtered list is appended in anchor order. Equality with the shown list then
    // means each menu sits under exactly one anchor, in the same order, and no anchor adds a menu
    // the page does not list.
    for (PortraitMenuAnchor anchor : PortraitMenuAnchor.Companion.all()) {
      byAnchor.addAll(anchor.getFilteredMenuList());
    }
    assertEquals(shown, byAnchor);

    for (EPPortraitMenu menu : shown) {
      EPFeature feature = menu.getFeature();
      // The menu's name is the assertion message, so a failure names the menu that broke.
      assertFalse(menu.name(), feature.isNone());
      EPFeatureFragment screen = feature.createFragment("soda://edit?menu=" + feature.getKeyName());
      assertNotNull(menu.name(), screen);
      // Comparing exact classes fails on a subclass or a shared fragment, not just on a null.
      assertEquals(menu.name(), screens.get(menu), screen.getClass());
      // EditFeatureParam reads back the fragment's argument bundle, so the four assertions check
      // what the screen will actually receive, not the feature itself.
      EditFeatureParam param = new EditFeatureParam(screen.getArguments());
      assertEquals(feature.getKeyName(), param.getKeyName());
      assertEquals(feature.getRenderMode(), param.getRenderMode());
      assertEquals(feature.getSensetimeModel(), param.getSensetimeModel());
      assertEquals("soda://edit?menu=" + feature.getKeyName(), param.getScheme());
    }
    assertTrue(EPPortraitMenu.NONE.isNone());
  }
}
