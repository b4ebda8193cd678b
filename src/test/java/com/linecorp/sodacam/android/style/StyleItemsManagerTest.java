/*
 * Checks StyleItemsManager.getCategoryStartPosition against the shared favorites category, whose
 * style ids the test replaces.
 */
package com.linecorp.sodacam.android.style;

import static org.junit.Assert.assertEquals;

import com.linecorp.sodacam.android.style.response.StyleCategoryItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The style list puts the favorites first and shifts every other category by their count. */
@RunWith(RobolectricTestRunner.class)
public class StyleItemsManagerTest {
  @Test
  public void categoriesStartAfterTheFavorites() {
    StyleItemsManager manager = StyleItemsManager.INSTANCE;
    StyleCategoryItem favorites = manager.getFavoriteCategory();
    // The manager is a singleton whose favorites persist between tests, so the list is cleared
    // before three known ids go in.
    favorites.getStyleIds().clear();
    favorites.getStyleIds().addAll(Arrays.asList(11L, 12L, 13L));
    StyleCategoryItem portrait = new StyleCategoryItem(7L, "portrait", new ArrayList<>(), null, null, 5);

    // Three favorites put portrait at 8 and two put it at 7, so each favorite id shifts portrait's
    // start by one.
    assertEquals(0, manager.getCategoryStartPosition(favorites));
    assertEquals(8, manager.getCategoryStartPosition(portrait));
    favorites.getStyleIds().remove(0);
    assertEquals(7, manager.getCategoryStartPosition(portrait));
  }
}
