/*
 * Checks in a Robolectric activity that a click on the title view of GalleryTitleBar leaves the
 * edit view GONE and calls the presenter's onEditViewHidden exactly once. Instead of inflating a
 * layout, the test builds a bare LinearLayout holding one TextView for each of five R ids, so
 * findViewById on the root resolves every one of them. The bar gets a listener that does nothing
 * and a presenter that only counts, and both are in place before the click.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendezo.soda.android.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tap on the gallery title hides the edit action and tells the album list. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTitleBarTest {
  @Test
  public void titleTapHidesEditAndTellsTheAlbumList() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    LinearLayout root = new LinearLayout(activity);
    // Each id is given a plain TextView, and their order in the root does not matter to
    // findViewById.
    int[] ids = {R.id.gallery_back_btn, R.id.gallery_line, R.id.gallery_title_text_view,
        R.id.gallery_edit_textview, R.id.gallery_edit_cancel_textview};
    for (int id : ids) {
      TextView view = new TextView(activity);
      view.setId(id);
      root.addView(view);
    }
    GalleryTitleBar bar = new GalleryTitleBar(activity, root, new GalleryTitleBar.GalleryTitleListener() {
      @Override public void onBackButtonClicked() {}
      @Override public void cancelClick() {}
      @Override public void onEditClicked() {}
    });
    // An AtomicInteger serves as a counter the anonymous presenter can change, since a captured
    // local int cannot be assigned from inside it.
    AtomicInteger hidden = new AtomicInteger();
    bar.setPresenter(new AlbumListPresenter() {
      @Override public void setCallback(AlbumListCallback callback) {}
      @Override public void onEditViewHidden() { hidden.incrementAndGet(); }
    });
    // performClick runs the click listener synchronously, so both assertions can check right after
    // it without idling a looper.
    root.findViewById(R.id.gallery_title_text_view).performClick();
    assertEquals(1, hidden.get());
    assertEquals(View.GONE, root.findViewById(R.id.gallery_edit_textview).getVisibility());
  }
}
