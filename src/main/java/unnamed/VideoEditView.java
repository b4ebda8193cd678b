/*
 * Contract for a video edit screen: preview image and render view, LUT filter, renderer access,
 * frame and primary-state observables, seeking in milliseconds, and refresh, clear and release.
 */
package unnamed;

import android.widget.ImageView;

import com.linecorp.sodacam.android.edit.view.video.VideoEditRenderView;
import com.linecorp.sodacam.android.filter.model.LutFilterModel;
import com.linecorp.sodacam.android.renderer.KuruEditRenderer2;
import io.reactivex.Observable;

public interface VideoEditView {
  void refresh();

  ImageView getPreviewImage();

  void setFilter(LutFilterModel rawFilterItem);

  Observable getFrameProvider();

  VideoEditRenderView getRenderView();

  boolean isVip();

  void setRenderEnabled(boolean enabled);

  KuruEditRenderer2 getRenderer();

  void seekTo(long positionMs);

  void clear();

  void release();

  Observable getPrimaryState();
  
}
