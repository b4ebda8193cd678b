package com.naver.gfpsdk.internal.omid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.iab.omid.library.navercorp.adsession.VerificationScriptResource;

import java.net.URL;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A vendor with a key and parameters gives a parameterized script resource, one without gives the bare URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OmidVerificationScriptTest {
  @Test
  public void vendorsBecomeScriptResources() throws Exception {
    Set<OmidVendor> vendors = new LinkedHashSet<>();
    vendors.add(new OmidVendor("vendorA", "p=1", new URL("http://127.0.0.1/a.js")));
    vendors.add(new OmidVendor("vendorB", null, new URL("http://127.0.0.1/b.js")));

    List<VerificationScriptResource> resources = OmidVisibilityTracker.getVerificationScriptResources(vendors);

    assertEquals(2, resources.size());
    assertEquals("vendorA", resources.get(0).getVendorKey());
    assertEquals("p=1", resources.get(0).getVerificationParameters());
    assertNull(resources.get(1).getVendorKey());
    assertEquals("http://127.0.0.1/b.js", resources.get(1).getResourceUrl().toString());
  }
}
