/*
 * Checks MangoRequestHelper. The supported video mimes, with an empty entry appended, go into
 * createVideo, and the built JSON must hold one mime (video/mp4), two api values and the height
 * given. isMangoVideoUrl must accept a mango_video_ id and reject a gfp one.
 */
package com.braredor.android.yrkad.newui.vendor.mango;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Mango bid request's video object lists the supported mimes (empty ones left out), and video channels are told by name. */
@RunWith(RobolectricTestRunner.class)
public class MangoRequestHelperTest {

    @Test
    public void videoImpListsMimesAndApisAndVideoChannelsAreRecognised() throws Exception {
        ArrayList<String> mimes = MangoRequestHelper.getSupportedMimes(true);
        // With getSupportedMimes(true) giving only video/mp4, this empty entry must be dropped by
        // createVideo, so the mimes array keeps length 1 rather than 2.
        mimes.add("");
        JSONObject video = MangoRequestHelper.createVideo("imp-1", 1080, 1920, mimes, new ArrayList<>(Arrays.asList(2, 3)));

        assertEquals(1, video.getJSONArray("mimes").length());
        assertEquals("video/mp4", video.getJSONArray("mimes").getString(0));
        assertEquals(2, video.getJSONArray("api").length());
        // 1920 is the fourth argument, so createVideo takes width and then height.
        assertEquals(1920, video.getInt("h"));

        assertTrue(MangoRequestHelper.isMangoVideoUrl("mango_video_1001"));
        assertFalse(MangoRequestHelper.isMangoVideoUrl("gfp_nn"));
    }
}
