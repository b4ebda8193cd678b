package unnamed;

import static org.junit.Assert.assertEquals;

import com.fendezo.common.beauty.domain.model.BeautyContainer;
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An update with no stored face shape gives every quality mode the overview's default face shape, once. */
@RunWith(RobolectricTestRunner.class)
public class BeautyMigrationTest {
  @Test
  public void anUpdateStoresTheDefaultFaceShapes() throws Exception {
    // BeautyPreferences keeps the preferences of the sandbox's first application: clear what earlier tests stored there
    java.lang.reflect.Field field = BeautyPreferences.class.getDeclaredField("preferences");
    field.setAccessible(true);
    ((android.content.SharedPreferences) field.get(BeautyPreferences.INSTANCE)).edit().clear().commit();
    BeautyContainer container = new BeautyContainer();
    container.setDefaultFaceShapeId(5L);
    container.setDefaultFaceShapeIdHdMode(9L);
    DistortionApplier applier = DistortionApplier.Companion.getInstance();

    BeautyMigration.INSTANCE.setVersions(100, 200);
    BeautyMigration.INSTANCE.migrate(container);

    assertEquals(5L, applier.getFaceShapeId(QualityMode.NATURAL));
    assertEquals(9L, applier.getFaceShapeId(QualityMode.HIGH_QUALITY));
    assertEquals(false, applier.hasPendingMigration());

    container.setDefaultFaceShapeId(6L);
    BeautyMigration.INSTANCE.migrate(container);
    assertEquals(5L, applier.getFaceShapeId(QualityMode.NATURAL));
  }
}
