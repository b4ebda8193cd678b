package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The update popup's "same app version" rule: segments compare as numbers, missing ones as 0. */
public class VersionUtilsTest {
  @Test
  public void sameVersionComparesSegmentsAsNumbers() {
    VersionUtils utils = VersionUtils.Companion.getInstance();
    assertTrue(utils.isSameVersion("12.3.1", "12.3.1"));
    assertTrue(utils.isSameVersion("12.3", "12.3.0"));
    assertTrue(utils.isSameVersion("12.03.1", "12.3.1"));
    assertFalse(utils.isSameVersion("12.3.1", "12.3.2"));
    assertFalse(utils.isSameVersion("12.3", "12.30"));
  }
}
