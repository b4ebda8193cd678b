/*
 * Holds a parsed HLS master playlist: its variant streams, its alternative video, audio, subtitle
 * and closed-caption renditions, muxed formats, session data and DRM data, all exposed as final
 * read-only lists. The constructor derives one de-duplicated list of media playlist URLs from the
 * variants and renditions through f and b. The stream-key overload a builds a reduced copy by
 * filtering variants, audios and subtitles through d. The factory e and the empty constant n build
 * minimal playlists.
 */
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.offline.StreamKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Represents an HLS master playlist.
 */
public final class HlsMasterPlaylist extends HlsPlaylist {

  /**
   * A rendition belonging to a {@link HlsMasterPlaylist}.
   */
  public static final class Rendition {

    /**
     * The rendition's URL, or null.
     */
    public final Uri a;

    /**
     * The format of the rendition.
     */
    public final Format b;

    public final String c;

    public Rendition(Uri url, Format format, String groupId, String name) {
      this.a = url;
      this.b = format;
      this.c = name;
    }

  }

  /**
   * A variant belonging to a {@link HlsMasterPlaylist}.
   */
  public static final class Variant {

    /**
     * The variant's url.
     */
    public final Uri a;

    /**
     * The format of the variant.
     */
    public final Format b;

    /**
     * Group ids linking this variant to renditions: c is for video, d for audio, e for subtitles
     * and f for closed captions, and any of them may be null.
     */
    public final String c;

    public final String d;

    public final String e;

    public final String f;

    public Variant(Uri url, Format format, String videoGroupId, String audioGroupId,
        String subtitleGroupId, String captionGroupId) {
      this.a = url;
      this.b = format;
      this.c = videoGroupId;
      this.d = audioGroupId;
      this.e = subtitleGroupId;
      this.f = captionGroupId;
    }

    /**
     * Creates a variant for a playlist URL.
     *
     * @param url The playlist URL.
     * @return A variant for the provided playlist URL.
     */
    public static Variant b(Uri url) {
      // Every group id is null, so the variant links to no renditions; the format is built from
      // fixed arguments that include the HLS playlist MIME type.
      return new Variant(
          url, Format.s("0", null, "application/x-mpegURL", null, null, -1, 0, 0, null), null, null, null, null);
    }

    /** Creates a copy with the {@link Format} updated to {@code format}. */
    public Variant a(Format format) {
      // The URL and all four group ids are kept, so only the format differs from this variant.
      return new Variant(a, format, c, d, e, f);
    }
  }

  /**
   * Empty playlist: blank base URI, no tags, variants, renditions, formats, session data or DRM
   * data, a null muxed audio format and no independent segments.
   */
  public static final HlsMasterPlaylist n = new HlsMasterPlaylist("",
      Collections.<String>emptyList(), Collections.<Variant>emptyList(),
      Collections.<Rendition>emptyList(), Collections.<Rendition>emptyList(),
      Collections.<Rendition>emptyList(), Collections.<Rendition>emptyList(), null,
      Collections.<Format>emptyList(), false, Collections.<String, String>emptyMap(),
      Collections.<DrmInitData>emptyList());

  /**
   * Media playlist URLs in first-seen order without duplicates, built by f; the other lists mirror
   * the constructor arguments.
   */
  public final List<Uri> d;
  public final List<Variant> e;
  public final List<Rendition> f;
  public final List<Rendition> g;
  public final List<Rendition> h;
  public final List<Rendition> i;
  public final Format j;
  public final List<Format> k;
  public final List<DrmInitData> m;
  public final Map<String, String> l;

  public HlsMasterPlaylist(String baseUri, List<String> tags, List<Variant> variants,
      List<Rendition> videos, List<Rendition> audios, List<Rendition> subtitles,
      List<Rendition> closedCaptions, Format muxedAudioFormat, List<Format> muxedCaptionFormats,
      boolean hasIndependentSegments, Map<String, String> sessionData,
      List<DrmInitData> drmInitData) {
    super(baseUri, tags, hasIndependentSegments);

    // d is derived straight from the arguments. The unmodifiable wrappers are views, so later
    // changes to the caller's lists show through. Passing null for e, f, g, h, i, l or m throws,
    // whereas a null muxedCaptionFormats stays null in k.
    this.d = Collections.unmodifiableList(f(variants, videos, audios, subtitles,
        closedCaptions));
    this.e = Collections.unmodifiableList(variants);
    this.f = Collections.unmodifiableList(videos);
    this.g = Collections.unmodifiableList(audios);
    this.h = Collections.unmodifiableList(subtitles);
    this.i = Collections.unmodifiableList(closedCaptions);
    this.j = muxedAudioFormat;
    this.k = muxedCaptionFormats != null
        ? Collections.unmodifiableList(muxedCaptionFormats) : null;
    this.l = Collections.unmodifiableMap(sessionData);
    this.m = Collections.unmodifiableList(drmInitData);
  }

  @Override
  public HlsMasterPlaylist a(List<StreamKey> streamKeys) {
    // The inherited a, b and c fill the base URI, tags and independent-segments slots. Variants
    // use group index 0, audios 1 and subtitles 2. Videos and closed captions are dropped
    // entirely, while the muxed formats, session data and DRM data carry over unchanged.
    return new HlsMasterPlaylist(a, b,
        d(e, 0, streamKeys),
        Collections.<Rendition>emptyList(),
        d(g, 1, streamKeys),
        d(h, 2, streamKeys),
        Collections.<Rendition>emptyList(), j, k,
        c, l, m);

  }

  /**
   * Creates a playlist with a single variant.
   *
   * @param variantUrl The variant's url.
   * @return A master playlist with a single variant for the provided url.
   */
  public static HlsMasterPlaylist e(String variantUrl) {
    // The URL string goes through Uri.parse and Variant.b, so the lone variant has no group ids,
    // and k stays null.
    return new HlsMasterPlaylist(/* baseUri= */ "", /* tags= */ Collections.emptyList(),
        /* variants= */ Collections.singletonList(Variant.b(Uri.parse(variantUrl))),
        /* videos= */ Collections.emptyList(), /* audios = */ Collections.emptyList(),
        /* subtitles= */ Collections.emptyList(),
        /* closedCaptions= */ Collections.emptyList(),
        /* muxedAudioFormat= */ null, /* muxedCaptionFormats= */ null,
        /* hasIndependentSegments= */ false, /* sessionData= */
        Collections.emptyMap(),
        /* drmInitData= */ Collections.emptyList());
  }

  /**
   * Variant URLs come first, then the URLs of video, audio, subtitle and closed-caption
   * renditions, each list in its own order. For example, variants [u1, u1, u2] and audios [null,
   * u2, u3] give [u1, u2, u3]. The contains checks make this quadratic in the number of URLs.
   */
  private static List<Uri> f(List<Variant> variants, List<Rendition> videos,
      List<Rendition> audios, List<Rendition> subtitles, List<Rendition> closedCaptions) {
    ArrayList<Uri> urls = new ArrayList<>();
    for (int i = 0; i < variants.size(); i++) {
      Uri url = variants.get(i).a;
      if (!urls.contains(url)) {
        urls.add(url);
      }
    }
    b(videos, urls);
    b(audios, urls);
    b(subtitles, urls);
    b(closedCaptions, urls);
    return urls;
  }

  /**
   * Rendition i is kept when some stream key has field b equal to streamKeyGroupIndex and field c
   * equal to i. Output follows rendition order, not key order, and the break stops duplicate keys
   * from adding a rendition twice; keys past the end of the list are ignored. For example, keys
   * (0, 2) and (0, 0) over variants [v0, v1, v2] give [v0, v2].
   */
  private static <T> List<T> d(List<T> renditions, int streamKeyGroupIndex,
      List<StreamKey> streamKeys) {
    List<T> outputRenditions = new ArrayList<>(streamKeys.size());
    for (int i = 0; i < renditions.size(); i++) {
      T rendition = renditions.get(i);
      for (int j = 0; j < streamKeys.size(); j++) {
        StreamKey streamKey = streamKeys.get(j);
        if (streamKey.b == streamKeyGroupIndex && streamKey.c == i) {
          outputRenditions.add(rendition);
          break;
        }
      }
    }
    return outputRenditions;
  }

  /**
   * Appends each non-null rendition URL that is not already in urls, so renditions without a URL
   * add nothing.
   */
  private static void b(List<Rendition> renditions, List<Uri> urls) {
    for (int i = 0; i < renditions.size(); i++) {
      Uri uri = renditions.get(i).a;
      if (uri != null && !urls.contains(uri)) {
        urls.add(uri);
      }
    }
  }

}
