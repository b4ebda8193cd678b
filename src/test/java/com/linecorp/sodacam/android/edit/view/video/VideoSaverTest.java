package com.linecorp.sodacam.android.edit.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import com.linecorp.sodacam.android.Deadline;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.OpenableColumns;
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem;

import unnamed.VideoSaveController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import unnamed.EditInfo;

/**
 * Saving an edited clip (the retouch export, through VideoSaveController and VideoSaver) writes a new MP4
 * through MediaCodec and MediaMuxer. Robolectric's codecs copy
 * their input and its muxer writes the raw samples; it has no video surface, so a clip with an audio
 * track only goes through: the video transcoder finds no video track and drops out, the audio track is
 * decoded, re-encoded and muxed, and the written file is checked before onComplete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoSaverTest.ExtractorWithEnd.class)
public class VideoSaverTest {
  /** Robolectric's extractor keeps naming its track after the last sample; a device's answers -1 there. */
  @Implements(android.media.MediaExtractor.class)
  public static class ExtractorWithEnd extends ShadowMediaExtractor {
    @Implementation
    @Override
    protected int getSampleTrackIndex() {
      int track = super.getSampleTrackIndex();
      if (track < 0) {
        return track;
      }
      int[] positions = ReflectionHelpers.getField(this, "trackSampleReadPositions");
      List<?> tracks = ReflectionHelpers.getField(this, "tracks");
      byte[] data = ReflectionHelpers.getField(tracks.get(track), "sampleData");
      return positions[track] < data.length ? track : -1;
    }
  }

  @Test
  public void savesTheClipsAudioIntoANewMp4() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    File input = new File(app.getCacheDir(), "clip.mp4");
    File output = new File(app.getCacheDir(), "edited.mp4");
    MediaFormat audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
    byte[] samples = new byte[64 * 1024];
    for (int i = 0; i < samples.length; i++) {
      samples[i] = (byte) (i * 31);
    }
    ShadowMediaExtractor.addTrack(DataSource.toDataSource(input.getAbsolutePath()), audio, samples);
    ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, Uri.fromFile(input)), audio, samples);
    ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(input)),
        MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
    // The muxer shadow writes no MP4 header for the retriever to read: the new file's duration is registered.
    ShadowMediaMetadataRetriever.addMetadata(output.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");

    EditInfo editInfo = new EditInfo(input, output, 640, 360, null, 0, 1000, 0, null,
        new unnamed.EditContent(), false, false);
    AtomicReference<String> saved = new AtomicReference<>();
    AtomicReference<Boolean> finished = new AtomicReference<>();
    List<Float> progress = new ArrayList<>();
    // As the retouch export calls it (RetouchEditController → exportWithEditInfo).
    new VideoSaveController().saveVideoEditInfo(editInfo, (path, info) -> {
      saved.set(path);
      finished.set(info == editInfo);
      return kotlin.Unit.INSTANCE;
    }, () -> kotlin.Unit.INSTANCE, p -> {
      progress.add(p);
      return kotlin.Unit.INSTANCE;
    });
    for (Deadline wait = Deadline.start(); wait.running() && finished.get() == null; ) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }

    assertEquals(Boolean.TRUE, finished.get());
    assertEquals(output.getAbsolutePath(), saved.get());
    assertTrue(output.length() > 0);
    // Progress was streamed (an audio track counts 0 in it: the video track drives the bar).
    assertTrue(!progress.isEmpty());
  }

  @Test
  public void aMutedSaveWithNoVideoTrackReportsOneError() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    File input = new File(app.getCacheDir(), "no-video.mp4");
    File output = new File(app.getCacheDir(), "no-video-edited.mp4");
    // Muted, the video transcoder alone is set up: with no video track the setup fails.
    EditInfo editInfo = new EditInfo(input, output, 640, 360, null, 0, 1000, 0, null,
        new unnamed.EditContent(), true, false);
    List<Throwable> errors = new ArrayList<>();
    VideoSaver saver = new VideoSaver();
    saver.setCallback(new VideoSaver.SaveCallback() {
      @Override public void onComplete() {}
      @Override public void onCanceled() {}
      @Override public void onError(Throwable e) {
        errors.add(e);
      }
      @Override public void onProgress(float progress) {}
    });
    saver.save(editInfo);
    for (Deadline wait = Deadline.start(); wait.running() && errors.isEmpty(); ) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // The release on the io thread runs before the error is reported: a second report would follow it.
    for (int i = 0; i < 50; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }

    assertEquals(1, errors.size());
  }

  @Test
  public void aSharedClipWhosePathCantBeResolvedReportsAnEmptyItem() {
    Robolectric.setupContentProvider(NamesOnlyProvider.class, "test.shared");
    AtomicReference<GalleryItem> finished = new AtomicReference<>();

    new VideoSaveController().export(Uri.parse("content://test.shared/clip.mp4"), null, new unnamed.EditContent(), 640, 360, null, false, true, item -> {
      finished.set(item);
      return kotlin.Unit.INSTANCE;
    }, () -> kotlin.Unit.INSTANCE, p -> kotlin.Unit.INSTANCE);

    assertEquals("", finished.get().path);
  }

  /** A sharing app's provider that answers only the columns it knows: no data column. */
  public static class NamesOnlyProvider extends ContentProvider {
    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
      cursor.addRow(new Object[] {uri.getLastPathSegment()});
      return cursor;
    }
    @Override public String getType(Uri uri) { return "video/mp4"; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
  }

  @Test
  public void anAudioTrackThatEndsBeforeItsFirstDecodedBufferIsRelayed() {
    MediaFormat pcm = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 44100, 2);
    // The end of stream (index -1) touches neither codec.
    com.linecorp.sodacam.android.edit.view.video.codec.AudioTranscoder relay =
        new com.linecorp.sodacam.android.edit.view.video.codec.AudioTranscoder(null, null, pcm);
    relay.configure(pcm);

    relay.onDecodedBuffer(-1, 0, 0);
  }
}
