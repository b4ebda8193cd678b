package com.linecorp.sodacam.android.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.linecorp.sodacam.android.edit.view.EditStyleBottomView;
import android.widget.TextView;
import com.linecorp.sodacam.android.edit.body.adapter.EditBodyAdapter;
import com.linecorp.sodacam.android.edit.view.EditFilterBottomView;
import com.linecorp.sodacam.android.beauty.GalleryBeautyListAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.sodacam.android.gallery.galleryend.GalleryViewFragment;
import androidx.lifecycle.ViewModelProvider;
import com.linecorp.sodacam.android.edit.BottomMenuAdapter;
import com.linecorp.sodacam.android.edit.EditModeType;
import com.linecorp.sodacam.android.edit.RenderViewListener;
import com.linecorp.sodacam.android.edit.VideoEditLayout;
import com.linecorp.sodacam.android.edit.view.video.VideoEditRenderLayout;
import com.linecorp.sodacam.android.edit.view.video.VideoEditScopeViewModel;
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchContainerViewModel;
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchFragment;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import org.robolectric.shadows.ShadowContentResolver;
import android.database.Cursor;
import com.linecorp.sodacam.android.ep.EPActivity;
import com.linecorp.sodacam.android.ep.photo.EditorSaveTest;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import com.sensetime.stmobileapi.STLicenseUtils;
import java.util.concurrent.TimeUnit;

import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.WindowTouch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import android.content.pm.ProviderInfo;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.gallery.gallerylist.controller.GalleryItemDataLoader;
import java.lang.reflect.Field;
import unnamed.GalleryItemCache;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowActivity;

/**
 * The gallery's photos: a tap on a thumbnail opens the editor on that photo, its viewer button opens the full-screen
 * viewer, whose edit button opens the editor on it, whose favourite button asks MediaStore to favourite it, whose
 * share button opens and closes the share sheet and whose delete asks first and then has MediaStore delete the photo;
 * the share sheet's "More" lists the other apps that take the photo, and choosing one shares it there.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox where the face tracker (TrackerHolder) is first built with a licence: in the shared one a camera test's resume
// builds it first, with the licence refused, and a failed class start is not tried again (NoClassDefFoundError)
@Config(instrumentedPackages = "sandbox.licensedtracker", qualifiers = "w360dp-h640dp-xxhdpi")
public class GalleryViewerTest {
  private static void putPhoto(Application app, String name, int color, long modified) throws Exception {
    putPhoto(app, name, color, modified, false);
  }

  private static void putPhoto(Application app, String name, int color, long modified, boolean favorite) throws Exception {
    Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(color);
    ContentValues values = new ContentValues();
    values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
    values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/Trip");
    values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
    values.put(MediaStore.MediaColumns.BUCKET_ID, "trip");
    values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "Trip");
    values.put(MediaStore.MediaColumns.DATE_MODIFIED, modified);
    values.put(MediaStore.MediaColumns.WIDTH, 64);
    values.put(MediaStore.MediaColumns.HEIGHT, 48);
    Uri uri = app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
    ContentValues type = new ContentValues();
    type.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
    type.put(MediaStore.MediaColumns.IS_FAVORITE, favorite ? 1 : 0);
    app.getContentResolver().update(uri, type, null, null); // the provider keeps no media type given at insert
    try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
  }

  /** A video as a phone's camera leaves it in MediaStore; its bytes are not decoded here. */
  private static void putVideo(Application app, String name) throws Exception {
    ContentValues values = new ContentValues();
    values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
    values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
    values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Movies/Trip");
    values.put(MediaStore.MediaColumns.DATE_MODIFIED, 1_700_000_000L);
    Uri uri = app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
    ContentValues type = new ContentValues();
    type.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
    type.put(MediaStore.MediaColumns.DURATION, 3000L);
    type.put(MediaStore.MediaColumns.SIZE, 4096L);
    app.getContentResolver().update(uri, type, null, null);
    try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
      out.write(new byte[4096]);
    }
  }

  /** Opens the viewer on the list's last item (the oldest) by touches. */
  private static GalleryViewFragment openViewer(Application app) throws Exception {
    File licence = new File(app.getFilesDir(), "st.lic");
    Files.write(licence.toPath(), "Expiration: 20240101~20991231\n".getBytes(StandardCharsets.UTF_8));
    STLicenseUtils.licensePath = licence.getPath();
    GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
        new Intent(app, GalleryActivity.class)).setup().get();
    settle();
    RecyclerView list = gallery.findViewById(com.fendezo.soda.android.R.id.recycler_view);
    WindowTouch.layOut(gallery);
    WindowTouch.tap(gallery, list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView
        .findViewById(com.fendezo.soda.android.R.id.gallery_photo_list_item_view));
    settle();
    return (GalleryViewFragment) gallery.getSupportFragmentManager().findFragmentByTag("GalleryViewFragment");
  }

  /**
   * A video's Edit opens the viewer's own edit mode (VideoEditLayout on edit_layout), by a touch through the window.
   * The video edit screen, once its first frame is in, takes its touches: the edit bar's Cancel leaves edit mode, and
   * a mode tab opens that mode's panel only: Reshape's tab shows the face-shape view, whose Cancel closes it again, and
   * Filter's tab shows the filter panel while the face-shape view stays hidden.
   */
  @Test
  @Config(instrumentedPackages = "com.linecorp.kuru")
  public void videoEditScreenTakesItsTouches() throws Exception {
    GalleryViewFragment viewer = viewerOnAClip();
    FragmentActivity activity = viewer.requireActivity();

    assertTrue(viewer.getViewModel().getCurrentGalleryItem().isVideo());
    VideoEditLayout layout = openVideoEditor(viewer);
    assertTrue(viewer.getViewModel().isEditMode());
    assertEquals(View.VISIBLE, viewer.requireView().findViewById(com.fendezo.soda.android.R.id.top_edit_layout).getVisibility());
    assertFalse(layout.findViewById(com.fendezo.soda.android.R.id.bottom_face_shape_view).isShown());
    WindowTouch.tap(activity, viewer.requireView().findViewById(com.fendezo.soda.android.R.id.cancel_btn));
    settle();
    assertFalse(viewer.getViewModel().isEditMode());

    layout = openVideoEditor(viewer);
    RecyclerView tabs = activity.findViewById(com.fendezo.soda.android.R.id.bottom_edit_menu_recycler_view);
    tapTab(activity, tabs, EditModeType.RESHAPE);
    settle();
    View faceShape = layout.findViewById(com.fendezo.soda.android.R.id.bottom_face_shape_view);
    assertTrue(faceShape.isShown());
    WindowTouch.tap(activity, faceShape.findViewById(com.fendezo.soda.android.R.id.cancel));
    settle();
    assertFalse(faceShape.isShown());

    tapTab(activity, tabs, EditModeType.FILTER);
    settle();
    assertTrue(layout.findViewById(com.fendezo.soda.android.R.id.bottom_filter_view).isShown());
    assertFalse(layout.findViewById(com.fendezo.soda.android.R.id.bottom_face_shape_view).isShown());
  }

  /**
   * The video edit screen's controller bar: pause/play, mute and Capture each take their own touch, the progress bar
   * takes a drag, and the captured frame is saved to the save folder, as the camera's pictures are, and shown. The
   * render view's frame is stood in by its surface (no GL or decoder here).
   */
  @Test
  @Config(instrumentedPackages = "com.linecorp.kuru")
  public void videoControllerBarTakesEachTouchAndSavesTheFrame() throws Exception {
    GalleryViewFragment viewer = viewerOnAClip();
    FragmentActivity activity = viewer.requireActivity();
    VideoEditLayout layout = openVideoEditor(viewer);
    VideoEditScopeViewModel scope = new ViewModelProvider(activity).get(VideoEditScopeViewModel.class);
    android.view.ViewGroup bar = (android.view.ViewGroup) ((android.view.ViewGroup) layout.findViewById(com.fendezo.soda.android.R.id.video_progress_bar)).getChildAt(0);

    View window = WindowTouch.layOut(activity);
    View pause = bar.findViewById(com.fendezo.soda.android.R.id.pause_button);
    tapPlayButton(window, pause, scope); // while playing, the bar ticks once per looper pass, which never ends here
    assertTrue(scope.isPlaying());
    tapPlayButton(window, pause, scope);
    assertFalse(scope.isPlaying());
    WindowTouch.tap(activity, bar.findViewById(com.fendezo.soda.android.R.id.mute_button));
    assertTrue(scope.isMute());

    com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar progress = bar.findViewById(com.fendezo.soda.android.R.id.video_progress_bar);
    int[] at = new int[2];
    progress.getLocationInWindow(at);
    float y = at[1] + progress.getHeight() / 2f;
    touch(window, MotionEvent.ACTION_DOWN, at[0] + progress.getWidth() * 0.1f, y);
    touch(window, MotionEvent.ACTION_MOVE, at[0] + progress.getWidth() * 0.6f, y);
    touch(window, MotionEvent.ACTION_UP, at[0] + progress.getWidth() * 0.6f, y);
    assertTrue(progress.getPercent() > 0.4f);

    ((VideoEditRenderLayout) layout.getEditRenderLayout()).getRenderView().setSurfaceTexture(new android.graphics.SurfaceTexture(0));
    int before = EditorSaveTest.saved("image/jpeg");
    View capture = bar.findViewById(com.fendezo.soda.android.R.id.capture_btn);
    WindowTouch.tap(activity, capture);
    assertFalse("a capture started", capture.isEnabled());
    androidx.fragment.app.Fragment shown = null;
    for (Deadline wait = Deadline.start(); wait.running() && shown == null; ) {
      ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
      Thread.sleep(50);
      shown = activity.getSupportFragmentManager().findFragmentByTag("CapturedImageDialogFragment");
    }
    assertTrue(((com.linecorp.sodacam.android.edit.view.video.capture.CapturedImageDialogFragment) shown).getDialog().isShowing());
    assertEquals(before + 1, EditorSaveTest.saved("image/jpeg"));
  }

  /** A tap on the play button through the window, its click run task by task until the playing flag turns. */
  private static void tapPlayButton(View window, View button, VideoEditScopeViewModel scope) {
    boolean playing = scope.isPlaying();
    int[] at = new int[2];
    button.getLocationInWindow(at);
    touch(window, MotionEvent.ACTION_DOWN, at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f);
    touch(window, MotionEvent.ACTION_UP, at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f);
    for (int i = 0; i < 20 && scope.isPlaying() == playing; i++) shadowOf(android.os.Looper.getMainLooper()).runOneTask();
  }

  private static void touch(View window, int action, float x, float y) {
    long now = android.os.SystemClock.uptimeMillis();
    MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
    window.dispatchTouchEvent(event);
    event.recycle();
  }

  /**
   * Back, as a user's back key, closes the open panel, and a second Back leaves edit mode; after the Reshape panel
   * closed by Back, the tabs show again and the edit bar's Cancel returns to the viewer; Back on the Makeup panel, a
   * look picked there by touch, closes it with the pick undone and the tabs shown.
   */
  @Test
  @Config(instrumentedPackages = "com.linecorp.kuru")
  public void backClosesAPanelThenLeavesEditMode() throws Exception {
    GalleryViewFragment viewer = viewerOnAClip();
    FragmentActivity activity = viewer.requireActivity();
    RecyclerView tabs = activity.findViewById(com.fendezo.soda.android.R.id.bottom_edit_menu_recycler_view);

    VideoEditLayout layout = openVideoEditor(viewer);
    tapTab(activity, tabs, EditModeType.FILTER);
    settle();
    View filter = layout.findViewById(com.fendezo.soda.android.R.id.bottom_filter_view);
    assertTrue(filter.isShown());
    pressBack(activity);
    assertFalse(filter.isShown());
    assertTrue(viewer.getViewModel().isEditMode());
    pressBack(activity);
    assertFalse(viewer.getViewModel().isEditMode());

    layout = openVideoEditor(viewer);
    tapTab(activity, tabs, EditModeType.RESHAPE);
    settle();
    View reshape = layout.findViewById(com.fendezo.soda.android.R.id.bottom_face_shape_view);
    assertTrue(reshape.isShown());
    pressBack(activity);
    assertFalse(reshape.isShown());
    assertTrue(tabs.isShown());
    WindowTouch.tap(activity, viewer.requireView().findViewById(com.fendezo.soda.android.R.id.cancel_btn));
    settle();
    assertFalse(viewer.getViewModel().isEditMode());
    assertTrue(viewer.requireView().findViewById(com.fendezo.soda.android.R.id.viewer_bottom_layout).isShown());

    layout = openVideoEditor(viewer);
    tapTab(activity, tabs, EditModeType.MAKEUP);
    settle();
    View makeup = layout.findViewById(com.fendezo.soda.android.R.id.bottom_makeup_view);
    assertTrue(makeup.isShown());
    com.linecorp.sodacam.android.edit.view.makeup.GalleryMakeUpViewModel model = layout.getGalleryController().getMakeupViewModel();
    Object before = model.getSelectedItem();
    RecyclerView looks = makeup.findViewById(com.fendezo.soda.android.R.id.edit_makeup_list_view);
    WindowTouch.tap(activity, looks.findViewHolderForAdapterPosition(1).itemView);
    settle();
    assertFalse(before.equals(model.getSelectedItem()));
    pressBack(activity);
    assertFalse(makeup.isShown());
    assertEquals(before, model.getSelectedItem());
    assertTrue(tabs.isShown());
    pressBack(activity);
    assertFalse(viewer.getViewModel().isEditMode());
  }

  /**
   * The Liquify tab opens its retouch page over the video edit screen; the face model's download dialog that the page
   * opens takes its touches, and its Cancel closes the page, back to the video edit screen with its edit bar and tabs.
   */
  @Test
  @Config(instrumentedPackages = "com.linecorp.kuru")
  public void liquifyTabOpensItsPage() throws Exception {
    GalleryViewFragment viewer = viewerOnAClip();
    Application app = RuntimeEnvironment.getApplication();
    FragmentActivity activity = viewer.requireActivity();

    openVideoEditor(viewer);
    tapTab(activity, activity.findViewById(com.fendezo.soda.android.R.id.bottom_edit_menu_recycler_view), EditModeType.BEAUTY_TOUCH_VIDEO);
    settle();
    // the export of the video as edited (the encoder, which can't run here) has ended: the page opens on its result
    new ViewModelProvider(activity).get(VideoEditRetouchContainerViewModel.class).getEditCallback().onVideoChanged();
    settle();
    Fragment page = activity.getSupportFragmentManager().findFragmentByTag(VideoEditRetouchFragment.Companion.getTag());
    assertTrue(page.isVisible());
    assertEquals(1920, page.requireView().getHeight());
    // the face model's download dialog over it (its download can't finish here): its Cancel closes the page
    androidx.fragment.app.DialogFragment download = (androidx.fragment.app.DialogFragment) page.getChildFragmentManager()
        .findFragmentByTag(com.linecorp.sodacam.android.edit.sensetime.SensetimeModelDownloadingDialogFragment.Companion.getTag());
    View cancel = download.requireView().findViewById(com.fendezo.soda.android.R.id.btn_cancel);
    android.graphics.Rect at = new android.graphics.Rect(), other = new android.graphics.Rect();
    cancel.getGlobalVisibleRect(at);
    for (int close : new int[] {com.fendezo.soda.android.R.id.btn_close, com.fendezo.soda.android.R.id.close_button}) {
      download.requireView().findViewById(close).getGlobalVisibleRect(other);
      assertFalse("the dialog's Cancel takes its own touch", android.graphics.Rect.intersects(at, other));
    }
    WindowTouch.tap(download.getDialog(), cancel);
    settle();
    assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag(VideoEditRetouchFragment.Companion.getTag()));
    assertTrue(viewer.requireView().findViewById(com.fendezo.soda.android.R.id.top_edit_layout).isShown());
    assertTrue(activity.findViewById(com.fendezo.soda.android.R.id.bottom_edit_menu_recycler_view).isShown());
  }

  /** The system back key, as a user presses it. */
  private static void pressBack(Activity activity) throws InterruptedException {
    activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
    activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
    settle();
  }

  /**
   * The video edit screen's Filter, Body and Auto skin panels take their touches: in each, a touch picks an item and
   * then another, and the panel's own Cancel (the filter panel's with no style picked before) and Confirm each close it;
   * Auto skin's items show their names.
   */
  @Test
  @Config(instrumentedPackages = "com.linecorp.kuru")
  public void videoEditPanelsPickItemsAndClose() throws Exception {
    GalleryViewFragment viewer = viewerOnAClip();
    FragmentActivity activity = viewer.requireActivity();
    VideoEditLayout layout = openVideoEditor(viewer);
    RecyclerView tabs = activity.findViewById(com.fendezo.soda.android.R.id.bottom_edit_menu_recycler_view);
    EditModeType[] modes = {EditModeType.FILTER, EditModeType.BODY_BEAUTY_VIDEO, EditModeType.BEAUTY};
    int[] panels = {com.fendezo.soda.android.R.id.bottom_filter_view, com.fendezo.soda.android.R.id.bottom_body_beauty_view,
        com.fendezo.soda.android.R.id.bottom_beauty_view};
    for (int m = 0; m < modes.length; m++) {
      for (int close : new int[] {com.fendezo.soda.android.R.id.cancel, com.fendezo.soda.android.R.id.confirm}) {
        tapTab(activity, tabs, modes[m]);
        settle();
        View panel = layout.findViewById(panels[m]);
        assertTrue(panel.isShown());
        RecyclerView list = panel.findViewById(m == 0 ? com.fendezo.soda.android.R.id.edit_filter_list_view
            : com.fendezo.soda.android.R.id.edit_beauty_list_view);
        for (int at : new int[] {1, 0}) {
          WindowTouch.tap(activity, list.findViewHolderForAdapterPosition(at).itemView);
          settle();
          boolean picked = m == 0 ? ((EditFilterBottomView) panel).getSelectedFilterListModel().getId()
                  == ((EditFilterBottomView) panel).getFilterViewModel().getFilters().get(at).getId()
              : m == 1 ? ((EditBodyAdapter) list.getAdapter()).getCurrentList().get(at).isSelected()
              : ((GalleryBeautyListAdapter) list.getAdapter()).getSelectedPosition() == at;
          assertTrue(modes[m] + " picks item " + at, picked);
          if (m == 2) { // Auto skin's two items, each listed once, show their names
            assertEquals(2, list.getAdapter().getItemCount());
            TextView name = layout.findViewById(com.fendezo.soda.android.R.id.tooltip_name_text_view);
            assertEquals(at == 0 ? "Smooth" : "Skin texture", name.getText().toString());
          }
        }
        WindowTouch.tap(activity, panel.findViewById(close));
        settle();
        assertFalse(panel.isShown());
      }
    }
  }

  /**
   * A free filter (1044) picked and confirmed in the video editor enables Save, and a touch on Save starts the
   * video's export: its progress shows "saving", and its end comes back through the export's callback (the host
   * has no encoder for the stand-in bytes, so that is the video's save-failed alert).
   */
  @Test
  @Config(instrumentedPackages = "com.linecorp.kuru")
  public void videoEditSavesAConfirmedFilter() throws Exception {
    GalleryViewFragment viewer = viewerOnAClip();
    Application app = RuntimeEnvironment.getApplication();
    FragmentActivity activity = viewer.requireActivity();
    VideoEditLayout layout = openVideoEditor(viewer);
    tapTab(activity, activity.findViewById(com.fendezo.soda.android.R.id.bottom_edit_menu_recycler_view), EditModeType.FILTER);
    settle();
    EditFilterBottomView panel = layout.findViewById(com.fendezo.soda.android.R.id.bottom_filter_view);
    int at = 0;
    while (panel.getFilterViewModel().getFilters().get(at).getId() != 1044) at++;
    RecyclerView list = panel.findViewById(com.fendezo.soda.android.R.id.edit_filter_list_view);
    WindowTouch.tap(activity, list.findViewHolderForAdapterPosition(at).itemView);
    settle();
    WindowTouch.tap(activity, panel.findViewById(com.fendezo.soda.android.R.id.confirm));
    settle();
    View save = viewer.requireView().findViewById(com.fendezo.soda.android.R.id.save_btn);
    assertTrue(save.isEnabled());

    WindowTouch.tap(activity, save);
    settle();
    boolean saving = false;
    for (Dialog shown : ShadowDialog.getShownDialogs()) {
      TextView message = shown.findViewById(com.fendezo.soda.android.R.id.message_text);
      saving |= message != null && app.getString(com.fendezo.soda.android.R.string.video_save_description).contentEquals(message.getText());
    }
    assertTrue(saving);
    TextView alert = ShadowDialog.getLatestDialog().findViewById(com.facebook.R.id.content);
    assertEquals(app.getString(com.fendezo.soda.android.R.string.videoend_alert_video_save_fail), alert.getText().toString());
  }

  /**
   * The video editor's Style tab opens the style panel: a touch on its favourites category, with no favourites,
   * shows its tooltip; a touch picks a style, and the panel's Confirm closes it. Another style picked and Cancel
   * closes the panel, as Back does, each with the confirmed style selected and in the edit's snapshot (what Save
   * exports), and the filter panel's Cancel, with that style confirmed before, closes it too.
   */
  @Test
  @Config(instrumentedPackages = "com.linecorp.kuru")
  public void videoStyleTabOpensItsPanel() throws Exception {
    GalleryViewFragment viewer = viewerOnAClip();
    FragmentActivity activity = viewer.requireActivity();
    VideoEditLayout layout = openVideoEditor(viewer);
    EditStyleBottomView panel = layout.findViewById(com.fendezo.soda.android.R.id.bottom_style_view);
    RecyclerView tabs = activity.findViewById(com.fendezo.soda.android.R.id.bottom_edit_menu_recycler_view);

    tapTab(activity, tabs, EditModeType.STYLE);
    settle();
    assertTrue(panel.isShown());
    RecyclerView categories = panel.findViewById(com.fendezo.soda.android.R.id.edit_style_category_recycler_view);
    WindowTouch.tap(activity, categories.findViewHolderForAdapterPosition(0).itemView);
    assertTrue(layout.findViewById(com.fendezo.soda.android.R.id.edit_view_tooltip).isShown());
    settle();
    RecyclerView styles = panel.findViewById(com.fendezo.soda.android.R.id.edit_style_list_view);
    WindowTouch.tap(activity, styles.findViewHolderForAdapterPosition(0).itemView);
    settle();
    assertFalse(panel.getSelectedStyleItem().isEmptyItem());
    WindowTouch.tap(activity, panel.findViewById(com.fendezo.soda.android.R.id.confirm));
    settle();
    assertFalse(panel.isShown());

    tapTab(activity, tabs, EditModeType.STYLE); // another style picked, then Cancel
    settle();
    WindowTouch.tap(activity, styles.findViewHolderForAdapterPosition(1).itemView);
    settle();
    WindowTouch.tap(activity, panel.findViewById(com.fendezo.soda.android.R.id.cancel));
    settle();
    assertFalse(panel.isShown());
    assertEquals(7001L, panel.getSelectedStyleItem().getStyleId()); // Peach confirmed, Mono cancelled: Peach
    assertEquals(7001L, layout.buildEditSnapshot().getStyleItem().getStyleId());
    tapTab(activity, tabs, EditModeType.STYLE); // Mono picked again, then Back
    settle();
    WindowTouch.tap(activity, styles.findViewHolderForAdapterPosition(1).itemView);
    settle();
    assertEquals(7002L, panel.getSelectedStyleItem().getStyleId());
    pressBack(activity);
    assertFalse(panel.isShown());
    assertEquals(7001L, panel.getSelectedStyleItem().getStyleId());
    assertEquals(7001L, layout.buildEditSnapshot().getStyleItem().getStyleId());
    tapTab(activity, tabs, EditModeType.FILTER); // the filter panel's Cancel with a style picked before
    settle();
    View filter = layout.findViewById(com.fendezo.soda.android.R.id.bottom_filter_view);
    WindowTouch.tap(activity, filter.findViewById(com.fendezo.soda.android.R.id.cancel));
    settle();
    assertFalse(filter.isShown());
  }

  /**
   * An edit link that reaches the open video editor with a filter id that is not a number is passed over: nothing
   * reaches RxJava's last-resort handler, which on a phone ends the app.
   */
  @Test
  @Config(instrumentedPackages = "com.linecorp.kuru")
  public void editLinkWithAWordForFilterIdIsPassedOver() throws Exception {
    GalleryViewFragment viewer = viewerOnAClip();
    FragmentActivity activity = viewer.requireActivity();
    openVideoEditor(viewer);
    ArrayList<Throwable> thrown = new ArrayList<>();
    io.reactivex.plugins.RxJavaPlugins.setErrorHandler(thrown::add);
    try {
      GalleryActivity.Companion.startGalleryFromSchemeUri(activity, Uri.parse("soda://editscreen?filterid=soft"));
      ((GalleryActivity) activity).onNewIntent(shadowOf(activity).getNextStartedActivity()); // SINGLE_TOP
      settle();
    } finally {
      io.reactivex.plugins.RxJavaPlugins.setErrorHandler(null);
    }
    assertEquals("[]", thrown.toString());
  }

  /**
   * On the video editor's Reshape panel, a touch on Face, on a beauty item and on a face shape each shows that
   * item's name over the video.
   */
  @Test
  @Config(instrumentedPackages = "com.linecorp.kuru")
  public void videoFaceItemsShowTheirNames() throws Exception {
    GalleryViewFragment viewer = viewerOnAClip();
    FragmentActivity activity = viewer.requireActivity();
    VideoEditLayout layout = openVideoEditor(viewer);
    tapTab(activity, activity.findViewById(com.fendezo.soda.android.R.id.bottom_edit_menu_recycler_view), EditModeType.RESHAPE);
    settle();
    RecyclerView items = layout.findViewById(com.fendezo.soda.android.R.id.bottom_face_shape_view)
        .findViewById(com.fendezo.soda.android.R.id.edit_beauty_list_view);
    TextView name = layout.findViewById(com.fendezo.soda.android.R.id.tooltip_name_text_view);

    WindowTouch.tap(activity, items.findViewHolderForAdapterPosition(0).itemView); // Face: the selected shape
    settle();
    assertEquals("Original", name.getText().toString());
    WindowTouch.tap(activity, items.findViewHolderForAdapterPosition(3).itemView); // the first beauty item
    settle();
    assertEquals("Face ratio", name.getText().toString());
    ViewGroup shapes = items.findViewHolderForAdapterPosition(1).itemView.findViewById(com.fendezo.soda.android.R.id.face_shape_list);
    WindowTouch.tap(activity, shapes.getChildAt(1)); // the first face shape, after the list's leading space
    settle();
    assertEquals("Original", name.getText().toString());
  }

  /** The app's servers up, a video of one's own in MediaStore, and the viewer opened on it by touch. */
  private static GalleryViewFragment viewerOnAClip() throws Exception {
    LocalAppServer.start();
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    putVideo(app, "clip.mp4");
    return openViewer(app);
  }

  /** A touch on the edit mode's tab. */
  private static void tapTab(FragmentActivity activity, RecyclerView tabs, EditModeType mode) {
    int at = 0;
    while (((BottomMenuAdapter) tabs.getAdapter()).getItem(at) != mode) at++;
    WindowTouch.tap(activity, tabs.findViewHolderForAdapterPosition(at).itemView);
  }

  /**
   * The viewer's Edit on its video, by touch, and the editor's first frame in. The system hands the render view its
   * surface once it is drawn (the engine's natives run as no-ops); with no GL or video decoder here, the test then
   * hands the layout what the renderer's first-frame callback hands it, and pauses the video (its progress bar ticks
   * once per looper pass, which never ends here).
   */
  private static VideoEditLayout openVideoEditor(GalleryViewFragment viewer) throws Exception {
    FragmentActivity activity = viewer.requireActivity();
    WindowTouch.tap(activity, viewer.requireView().findViewById(com.fendezo.soda.android.R.id.gallery_view_btn_edit));
    settle();
    android.view.ViewGroup container = viewer.requireView().findViewById(com.fendezo.soda.android.R.id.edit_layout_container);
    VideoEditLayout layout = (VideoEditLayout) container.getChildAt(0);
    VideoEditRenderLayout render = (VideoEditRenderLayout) layout.getEditRenderLayout();
    render.getRenderView().getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 1080, 1920);
    settle();
    new RenderViewListener(render, layout).onRenderReady();
    new ViewModelProvider(activity).get(VideoEditScopeViewModel.class).emitIsPlaying(false);
    settle();
    return layout;
  }

  /**
   * The gallery's loader and its item cache live as long as the process (JVM here), and MediaStore ids start again
   * in each test: each test starts and ends with them empty, as in a fresh process; so does the double-tap guard's
   * last tap (the clock starts again too).
   */
  @Before
  @After
  public void forgetGalleryItems() throws Exception {
    GalleryItemDataLoader.getInstance().reset();
    Field cache = GalleryItemCache.class.getDeclaredField("instance");
    cache.setAccessible(true);
    cache.set(null, null);
    Field lastTap = unnamed.ClickGuard.class.getDeclaredField("lastClickTime");
    lastTap.setAccessible(true);
    lastTap.set(null, 0L);
  }

  private static void settle() throws InterruptedException {
    for (int i = 0; i < 20; i++) {
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
      Thread.sleep(50);
    }
  }

  private static void layOut(RecyclerView list) {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1920);
  }

  @Test
  public void thumbnailOpensTheEditorAndTheViewerDeletes() throws Exception {
    LocalAppServer.start(); // the app's servers are the local replacement
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    putPhoto(app, "only.jpg", Color.GREEN, 1_700_000_000L);
    // The face tracker that the viewer's page starts needs a SenseTime licence file on the device (engine stand-in).
    File licence = new File(app.getFilesDir(), "st.lic");
    Files.write(licence.toPath(), "Expiration: 20240101~20991231\n".getBytes(StandardCharsets.UTF_8));
    STLicenseUtils.licensePath = licence.getPath();

    GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
        new Intent(app, GalleryActivity.class)).setup().get();
    settle();
    RecyclerView list = gallery.findViewById(com.fendezo.soda.android.R.id.recycler_view);
    int photo = list.getAdapter().getItemCount() - 1; // after the contents and banner rows
    layOut(list);
    list.findViewHolderForAdapterPosition(photo).itemView.performClick();
    settle();
    Intent editor = shadowOf(gallery).getNextStartedActivity();
    assertEquals(EPActivity.class.getName(), editor.getComponent().getClassName());
    assertTrue(editor.getStringExtra("Key.MediaPath").contains("only"));

    layOut(list);
    list.findViewHolderForAdapterPosition(photo).itemView
        .findViewById(com.fendezo.soda.android.R.id.gallery_photo_list_item_view).performClick();
    settle();
    GalleryViewFragment viewer = (GalleryViewFragment) gallery.getSupportFragmentManager().findFragmentByTag("GalleryViewFragment");
    assertTrue(viewer.getViewModel().getCurrentGalleryItem().path.contains("only"));

    // The viewer's edit button opens the photo in the editor too.
    viewer.requireView().findViewById(com.fendezo.soda.android.R.id.gallery_view_btn_edit).performClick();
    settle();
    Intent fromViewer = shadowOf(gallery).getNextStartedActivity();
    assertEquals(EPActivity.class.getName(), fromViewer.getComponent().getClassName());
    assertTrue(fromViewer.getStringExtra("Key.MediaPath").contains("only"));

    // Share opens the share sheet over the photo; a second tap closes it.
    View share = viewer.requireView().findViewById(com.fendezo.soda.android.R.id.gallery_view_btn_share);
    View sheet = viewer.requireView().findViewById(com.fendezo.soda.android.R.id.bottom_share);
    assertEquals(View.GONE, sheet.getVisibility());
    share.performClick();
    settle();
    assertEquals(View.VISIBLE, sheet.getVisibility());
    assertTrue(viewer.getViewModel().isShareMode());
    share.performClick();
    settle();
    assertEquals(View.GONE, sheet.getVisibility());

    viewer.requireView().findViewById(com.fendezo.soda.android.R.id.gallery_view_btn_delete).performClick();
    settle();
    Dialog ask = ShadowDialog.getLatestDialog();
    assertTrue(ask.isShowing());
    assertEquals(1, count(app));
    WindowTouch.tap(ask, ask.findViewById(com.fendezo.soda.android.R.id.button_positive)); // "Delete", beside "Cancel"
    settle();
    assertEquals(0, count(app));
  }

  /**
   * The system's media provider under Robolectric (FakeMediaProvider) answers no request call: this one passes the
   * rest to it and answers MediaStore's favourite request with a pending intent, noting what was asked.
   */
  private static class FavoriteRequestProvider extends ContentProvider {
    private final ContentProvider media;
    ArrayList<Uri> askedUris;
    ContentValues askedValues;

    FavoriteRequestProvider(ContentProvider media) {
      this.media = media;
    }

    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      return media.query(uri, projection, selection, args, order);
    }
    @Override public String getType(Uri uri) { return media.getType(uri); }
    @Override public Uri insert(Uri uri, ContentValues values) { return media.insert(uri, values); }
    @Override public int delete(Uri uri, String selection, String[] args) { return media.delete(uri, selection, args); }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return media.update(uri, values, selection, args);
    }
    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
      return media.openFile(uri, mode);
    }
    @Override public Bundle call(String method, String arg, Bundle extras) {
      if (!"create_favorite_request".equals(method)) return null;
      android.content.ClipData clip = extras.getParcelable("clip_data", android.content.ClipData.class);
      askedUris = new ArrayList<>();
      for (int i = 0; i < clip.getItemCount(); i++) askedUris.add(clip.getItemAt(i).getUri());
      askedValues = extras.getParcelable("content_values", ContentValues.class);
      Bundle result = new Bundle();
      result.putParcelable("result", PendingIntent.getActivity(getContext(), 0,
          new Intent("test.FAVORITE_REQUEST"), PendingIntent.FLAG_IMMUTABLE));
      return result;
    }
  }

  /** On a video's page the play button, a touch through the window, starts the video. */
  @Test
  public void playButtonStartsTheVideo() throws Exception {
    GalleryViewFragment viewer = viewerOnAClip();
    View page = viewer.requireView();
    android.view.TextureView video = tapPlayOnTheDrawnClip(viewer);
    assertEquals(View.GONE, page.findViewById(com.fendezo.soda.android.R.id.gallery_view_pager_item_video_play_container).getVisibility());
    assertTrue("the player plays on the view's surface", ((View) video.getParent().getParent()).getKeepScreenOn());
    assertTrue(viewer.getViewModel().getFullMode().getValue());
  }

  /** Hands the clip's video view its surface, as the system does once it is drawn, and taps play. */
  private static android.view.TextureView tapPlayOnTheDrawnClip(GalleryViewFragment viewer) {
    View page = viewer.requireView();
    android.view.TextureView video = page.findViewById(com.fendezo.soda.android.R.id.gallery_view_pager_item_video_view);
    video.getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 1080, 1440);
    WindowTouch.tap(viewer.requireActivity(), page.findViewById(com.fendezo.soda.android.R.id.gallery_view_pager_item_video_play_btn));
    return video;
  }

  /** The video's surface goes away just after the play button: its thumbnail shows again and stays shown. */
  @Test
  public void thumbnailStaysShownWhenTheVideoStopsAtOnce() throws Exception {
    GalleryViewFragment viewer = viewerOnAClip();
    View page = viewer.requireView();
    android.view.TextureView video = tapPlayOnTheDrawnClip(viewer);

    video.getSurfaceTextureListener().onSurfaceTextureDestroyed(new android.graphics.SurfaceTexture(0));
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    assertEquals(View.VISIBLE, page.findViewById(com.fendezo.soda.android.R.id.gallery_view_pager_item_image_view).getVisibility());
  }

  @Test
  public void favouriteAsksMediaStoreForTheShownPhoto() throws Exception {
    LocalAppServer.start();
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    putPhoto(app, "liked.jpg", Color.YELLOW, 1_700_000_000L);
    File licence = new File(app.getFilesDir(), "st.lic");
    Files.write(licence.toPath(), "Expiration: 20240101~20991231\n".getBytes(StandardCharsets.UTF_8));
    STLicenseUtils.licensePath = licence.getPath();
    FavoriteRequestProvider media = new FavoriteRequestProvider(
        ShadowContentResolver.getProvider(MediaStore.Files.getContentUri("external")));
    ProviderInfo info = new ProviderInfo();
    info.authority = MediaStore.AUTHORITY;
    media.attachInfo(app, info);
    ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);

    GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
        new Intent(app, GalleryActivity.class)).setup().get();
    settle();
    RecyclerView list = gallery.findViewById(com.fendezo.soda.android.R.id.recycler_view);
    layOut(list);
    list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView
        .findViewById(com.fendezo.soda.android.R.id.gallery_photo_list_item_view).performClick();
    settle();
    GalleryViewFragment viewer = (GalleryViewFragment) gallery.getSupportFragmentManager().findFragmentByTag("GalleryViewFragment");
    View favourite = viewer.requireView().findViewById(com.fendezo.soda.android.R.id.gallery_view_btn_favorite);
    assertEquals(View.VISIBLE, favourite.getVisibility());
    assertFalse(viewer.getViewModel().getCurrentGalleryItem().isFavorite);

    favourite.performClick();
    settle();
    assertEquals(1, media.askedUris.size());
    assertEquals(viewer.getViewModel().getCurrentGalleryItem().uri, media.askedUris.get(0));
    assertEquals(Integer.valueOf(1), media.askedValues.getAsInteger(MediaStore.MediaColumns.IS_FAVORITE));
    assertTrue(viewer.getViewModel().getCurrentGalleryItem().isFavorite);
    assertEquals(com.fendezo.soda.android.R.drawable.edit_favorite_on,
        shadowOf(favourite.getBackground()).getCreatedFromResId());
    assertFalse(favourite.isEnabled()); // until the system's answer comes back
  }

  @Test
  public void unfavouriteInTheFavouritesTabLeavesTheTab() throws Exception {
    LocalAppServer.start();
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    putPhoto(app, "older.jpg", Color.RED, 1_700_000_000L, true);
    putPhoto(app, "plain.jpg", Color.GRAY, 1_700_000_100L, false);
    putPhoto(app, "newer.jpg", Color.BLUE, 1_700_000_200L, true);
    File licence = new File(app.getFilesDir(), "st.lic");
    Files.write(licence.toPath(), "Expiration: 20240101~20991231\n".getBytes(StandardCharsets.UTF_8));
    STLicenseUtils.licensePath = licence.getPath();
    FavoriteRequestProvider media = new FavoriteRequestProvider(
        ShadowContentResolver.getProvider(MediaStore.Files.getContentUri("external")));
    ProviderInfo info = new ProviderInfo();
    info.authority = MediaStore.AUTHORITY;
    media.attachInfo(app, info);
    ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);

    GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
        new Intent(app, GalleryActivity.class)).setup().get();
    settle();
    androidx.viewpager2.widget.ViewPager2 pager = gallery.findViewById(com.fendezo.soda.android.R.id.gallery_list_pager);
    pager.setCurrentItem(1, false); // ALL, FAVORITE, VIDEO
    settle();
    RecyclerView favourites = null;
    for (androidx.fragment.app.Fragment list : gallery.getSupportFragmentManager().getFragments()) {
      for (androidx.fragment.app.Fragment page : list.getChildFragmentManager().getFragments()) {
        if (page.getArguments() != null && page.getArguments().getInt("keyTab", -1) == 1) {
          favourites = page.requireView().findViewById(com.fendezo.soda.android.R.id.recycler_view);
        }
      }
    }
    layOut(favourites);
    favourites.findViewHolderForAdapterPosition(favourites.getAdapter().getItemCount() - 2).itemView
        .findViewById(com.fendezo.soda.android.R.id.gallery_photo_list_item_view).performClick();
    settle();
    GalleryViewFragment viewer = (GalleryViewFragment) gallery.getSupportFragmentManager().findFragmentByTag("GalleryViewFragment");
    assertTrue(viewer.getViewModel().getCurrentGalleryItem().path.contains("newer"));

    viewer.requireView().findViewById(com.fendezo.soda.android.R.id.gallery_view_btn_favorite).performClick();
    settle();
    assertEquals(Integer.valueOf(0), media.askedValues.getAsInteger(MediaStore.MediaColumns.IS_FAVORITE));
    assertEquals(1, viewer.getViewModel().getPhotoItemSize());
    assertTrue(viewer.getViewModel().getCurrentGalleryItem().path.contains("older"));
  }

  /**
   * Three photos: the row's viewer button opens the viewer on the third (the oldest, last in the list), its edit acts
   * on that photo, and its "List" goes back to the list; each a touch through the window.
   */
  @Test
  public void viewerOpensTheThirdPhoto() throws Exception {
    LocalAppServer.start();
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    putPhoto(app, "third.jpg", Color.RED, 1_700_000_000L);
    putPhoto(app, "second.jpg", Color.GRAY, 1_700_000_100L);
    putPhoto(app, "first.jpg", Color.BLUE, 1_700_000_200L);

    GalleryViewFragment viewer = openViewer(app);
    GalleryActivity gallery = (GalleryActivity) viewer.requireActivity();
    RecyclerView list = gallery.findViewById(com.fendezo.soda.android.R.id.recycler_view);
    assertTrue(viewer.getViewModel().getCurrentGalleryItem().path.contains("third"));
    assertEquals(2, viewer.getViewModel().getCurrentGalleryItemPosition());

    WindowTouch.tap(gallery, viewer.requireView().findViewById(com.fendezo.soda.android.R.id.gallery_view_btn_edit));
    settle();
    Intent editor = shadowOf(gallery).getNextStartedActivity();
    assertEquals(EPActivity.class.getName(), editor.getComponent().getClassName());
    assertTrue(editor.getStringExtra("Key.MediaPath").contains("third"));

    WindowTouch.tap(gallery, viewer.requireView().findViewById(com.fendezo.soda.android.R.id.gallery_view_top_btn_gallery_list));
    settle();
    assertFalse("the viewer has gone", viewer.isVisible());
    assertTrue("the list shows", list.isShown());
  }

  @Test
  public void shareMoreListsTheAppsAndChoosingOneSharesToIt() throws Exception {
    LocalAppServer.start();
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    putPhoto(app, "shared.jpg", Color.CYAN, 1_700_000_000L);
    File licence = new File(app.getFilesDir(), "st.lic");
    Files.write(licence.toPath(), "Expiration: 20240101~20991231\n".getBytes(StandardCharsets.UTF_8));
    STLicenseUtils.licensePath = licence.getPath();
    // Another app that takes shared images.
    android.content.ComponentName other = new android.content.ComponentName("com.example.photos", "com.example.photos.Share");
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
    android.content.IntentFilter takesImages = new android.content.IntentFilter(Intent.ACTION_SEND);
    takesImages.addCategory(Intent.CATEGORY_DEFAULT);
    takesImages.addDataType("image/*");
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, takesImages);

    GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
        new Intent(app, GalleryActivity.class)).setup().get();
    settle();
    RecyclerView list = gallery.findViewById(com.fendezo.soda.android.R.id.recycler_view);
    layOut(list);
    list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView
        .findViewById(com.fendezo.soda.android.R.id.gallery_photo_list_item_view).performClick();
    settle();
    GalleryViewFragment viewer = (GalleryViewFragment) gallery.getSupportFragmentManager().findFragmentByTag("GalleryViewFragment");
    // The share sheet's Cancel reads the cancel word and closes the sheet; opened again, its targets show side
    // by side, More among them, and More takes its touch.
    for (String listed : new String[] {"jp.quatenex.line.android", "com.whatsapp"}) { // two listed apps: LINE, WhatsApp, More
      shadowOf(app.getPackageManager()).addActivityIfNotPresent(new android.content.ComponentName(listed, listed + ".Main"));
    }
    View shareButton = viewer.requireView().findViewById(com.fendezo.soda.android.R.id.gallery_view_btn_share);
    View sheet = viewer.requireView().findViewById(com.fendezo.soda.android.R.id.bottom_share);
    WindowTouch.tap(gallery, shareButton);
    settle();
    TextView cancel = sheet.findViewById(com.fendezo.soda.android.R.id.gallery_view_bottom_share_cancel_btn);
    assertEquals(app.getString(com.fendezo.soda.android.R.string.common_cancel), cancel.getText().toString());
    WindowTouch.tap(gallery, cancel);
    settle();
    assertEquals(View.GONE, sheet.getVisibility());
    WindowTouch.tap(gallery, shareButton);
    settle();
    RecyclerView targets = viewer.requireView().findViewById(com.fendezo.soda.android.R.id.gallery_view_bottom_share_listview);
    WindowTouch.layOut(gallery);
    assertEquals("every target shows at once", 3, targets.getChildCount());
    View more = null;
    for (int i = 0; i < targets.getChildCount(); i++) {
      View target = targets.getChildAt(i);
      assertTrue("target " + i + " beside the one before", i == 0 || targets.getChildAt(i - 1).getRight() <= target.getLeft());
      CharSequence word = ((android.widget.TextView) target.findViewById(com.fendezo.soda.android.R.id.share_text_view)).getText();
      if (app.getString(com.fendezo.soda.android.R.string.common_more).contentEquals(word)) more = target;
    }
    assertTrue("More shows in the sheet", more != null && more.getRight() <= targets.getWidth());
    WindowTouch.tap(gallery, more);
    settle();
    androidx.fragment.app.Fragment others = gallery.getSupportFragmentManager().findFragmentByTag("photoEndShareEtcFragment");
    android.view.ViewGroup rows = others.requireView().findViewById(com.fendezo.soda.android.R.id.gallery_view_share_icon_layout);
    View first = ((android.view.ViewGroup) rows.getChildAt(1)).getChildAt(0); // the row after the dividing line
    Thread.sleep(1300); // share taps pass a 1200 ms throttle
    first.findViewById(com.fendezo.soda.android.R.id.gallery_view_share_etc_item_image_view).performClick();
    settle();
    assertEquals(null, gallery.getSupportFragmentManager().findFragmentByTag("photoEndShareEtcFragment"));
    assertFalse(viewer.getViewModel().isShareMode());
    assertEquals("com.example.photos", shadowOf(gallery).getNextStartedActivity().getPackage());
  }

  private static int count(Application app) {
    try (Cursor all = app.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, null, null, null)) {
      return all.getCount();
    }
  }
}
