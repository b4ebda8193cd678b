/*
 * Feeds small VAST strings to an Android pull parser, moves it onto the first start tag, and hands
 * it to a model companion's factory, then checks the parsed fields. The cases are an in-line ad
 * with errors at both the VAST and in-line levels, a wrapper with its tag URI, and a companion
 * block parsed from its own root element.
 */
package com.naver.gfpsdk.video.internal.vast.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Xml;

import java.io.StringReader;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

/** A VAST document's errors, ads and in-line impressions are read from its XML. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VastParseTest {
  @Test
  public void readsErrorsAdsAndImpressions() throws Exception {
    String xml = "<VAST version=\"4.0\"><Error>http://e/1</Error>"
        + "<Ad id=\"a1\" sequence=\"2\"><InLine><AdTitle>Title</AdTitle>"
        + "<Impression> http://i/1 </Impression><Impression>http://i/2</Impression>"
        + "<Error>http://e/2</Error></InLine></Ad></VAST>";
    XmlPullParser xpp = Xml.newPullParser();
    xpp.setInput(new StringReader(xml));
    // nextTag skips to the first start tag, leaving the parser on the root element where the
    // factory begins reading.
    xpp.nextTag();
    Vast vast = Vast.Companion.createFromXmlPullParser(xpp);
    assertEquals("4.0", vast.getVersion());
    // Only the top-level Error is listed here; the one inside InLine is kept on the in-line ad, so
    // errors are gathered per element level.
    assertEquals(Arrays.asList("http://e/1"), vast.getErrors());
    Ad ad = vast.getAds().get(0);
    assertEquals("a1", ad.getId());
    // The sequence attribute "2" comes back as an Integer.
    assertEquals(Integer.valueOf(2), ad.getSequence());
    assertEquals("Title", ad.getInLine().getAdTitle());
    // The first Impression has spaces around its URL in the XML and the expected value has none,
    // so the text is trimmed.
    assertEquals(Arrays.asList("http://i/1", "http://i/2"), ad.getInLine().getImpressions());
    assertEquals(Arrays.asList("http://e/2"), ad.getInLine().getErrors());
  }

  @Test
  public void readsWrapperAdTagUri() throws Exception {
    String xml = "<VAST version=\"4.0\"><Ad id=\"w1\"><Wrapper><AdSystem>Sys</AdSystem>"
        + "<VASTAdTagURI>http://w/tag</VASTAdTagURI><Impression>http://i/1</Impression></Wrapper></Ad></VAST>";
    XmlPullParser xpp = Xml.newPullParser();
    xpp.setInput(new StringReader(xml));
    xpp.nextTag();
    Vast vast = Vast.Companion.createFromXmlPullParser(xpp);
    Wrapper wrapper = vast.getAds().get(0).getWrapper();
    assertEquals("http://w/tag", wrapper.getVastAdTagUri());
    assertEquals(Arrays.asList("http://i/1"), wrapper.getImpressions());
  }

  @Test
  public void readsCompanions() throws Exception {
    // CompanionAds is the root here, so its factory works from whichever start tag the parser is
    // on, not only from inside a VAST document.
    String xml = "<CompanionAds required=\"any\"><Companion id=\"c1\" width=\"300\" height=\"250\">"
        + "<CompanionClickThrough>http://c/click</CompanionClickThrough></Companion></CompanionAds>";
    XmlPullParser xpp = Xml.newPullParser();
    xpp.setInput(new StringReader(xml));
    xpp.nextTag();
    CompanionAds companionAds = CompanionAds.Companion.createFromXmlPullParser(xpp);
    assertEquals(1, companionAds.getCompanions().size());
    CompanionAd companion = companionAds.getCompanions().get(0);
    assertEquals("c1", companion.getId());
    // The width attribute "300" is read as an Integer; the height is not checked.
    assertEquals(Integer.valueOf(300), companion.getWidth());
    assertEquals("http://c/click", companion.getCompanionClickThrough());
  }
}
