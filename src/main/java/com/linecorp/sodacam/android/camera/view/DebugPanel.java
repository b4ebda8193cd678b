/*
 * Builds the camera debug overlay. The constructor shows the panel, then looks up and wires
 * buttons and sliders only for the debug setting groups that are turned on: filter info, blur, and
 * sharpen with smooth. Each helper listener keeps a reference to this panel and reads or writes
 * its package-visible fields directly. The click listeners reset the shared visibility and
 * highlight state, and the seek-bar listeners push slider values into static filter parameters and
 * relabel buttons. setController must be called before aspect-ratio changes can reach
 * applyAspectRatio.
 */
package com.linecorp.sodacam.android.camera.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.linecorp.sodacam.android.camera.model.AspectRatioType;
import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.camera.model.DebugModel;
import com.linecorp.sodacam.android.filter.engine.oasis.FilterOasisParam;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.smooth.SkinSmoothFilter;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.smooth.SkinSmoothProcessFilter;
import com.fendezo.soda.android.R;

import unnamed.CameraTakeController;
import unnamed.DebugSettings2;
import unnamed.EmptyCameraListener;
import unnamed.LoggerFactory;
import unnamed.ScreenUtils;
import unnamed.TaggedLogger;

public class DebugPanel {

  static final TaggedLogger LOG = LoggerFactory.logger;
  /**
   * These mode flags are read and rewritten by the toggle click listeners; each toggle clears
   * gaussian, lens and bokeh, but not sharpen or smooth.
   */
  boolean gaussianEnabled;
  boolean lensEnabled;
  boolean bokehEnabled;
  boolean sharpenEnabled;
  boolean smoothEnabled;
  /**
   * This listener reaches the camera events only once setController registers it; it then calls
   * applyAspectRatio with the model's ratio.
   */
  private EmptyCameraListener listener = new AspectRatioListener(this);
  /**
   * A one-second self-reposting refresher, started by the constructor when the filter-control
   * setting is on.
   */
  Runnable debugInfoRunnable = new DebugInfoUpdater(this);
  /**
   * Flipped by BlurConfigClickListener, which also mirrors it into the filter debug parameters.
   */
  boolean blurOnly = false;
  CameraModel model;
  public View thisLayout;
  TextView info;

  /**
   * Widget fields stay null unless their setting group is enabled, which is why listeners outside
   * that group null-check them.
   */
  Button gaussianButton;
  Button lensButton;
  Button bokehButton;
  Button blurConfigButton;

  SeekBar gaussianSeekBar, lensSeekBar, bokehSeekBar;
  SeekBar blurPowerSeekBar;
  SeekBar blurRadiusSeekBar;
  SeekBar blurExcludeSeekBar;

  Button sharpenButton;
  Button smoothButton;
  SeekBar sharpenSeekBar;
  SeekBar smoothTexelSpacingSeekBar, smoothDistanceSeekBar, smoothOpacitySeekBar;

  public DebugPanel(Activity activity, View debugPanel, CameraModel model) {

    this.model = model;
    this.thisLayout = debugPanel;

    new DebugModel(model);
    thisLayout.setVisibility(View.VISIBLE);

    // The info text view is looked up regardless of settings, because the refresher posts on it.
    info = (TextView) thisLayout.findViewById(R.id.debug_info_text);

    if (DebugSettings2.getInstance().isCameraShowFilterCtrl()) {
      info.setVisibility(View.VISIBLE);
      // The first refresh runs one second after construction, and DebugInfoUpdater reposts itself
      // after that.
      info.postDelayed(debugInfoRunnable, 1000);
    }

    // Blur group: these buttons and six sliders are looked up and wired only when blur debugging
    // is enabled.
    if (DebugSettings2.getInstance().isCameraBlur()) {
      gaussianButton = (Button) thisLayout.findViewById(R.id.blur_btn_gaussian);
      gaussianButton.setVisibility(View.VISIBLE);
      gaussianButton.setOnClickListener(new GaussianToggleClickListener(this));

      lensButton = (Button) thisLayout.findViewById(R.id.blur_btn_lens);
      lensButton.setVisibility(View.VISIBLE);
      lensButton.setOnClickListener(new LensToggleClickListener(this));

      bokehButton = (Button) thisLayout.findViewById(R.id.blur_btn_bokeh);
      bokehButton.setVisibility(View.VISIBLE);
      bokehButton.setOnClickListener(new BokehToggleClickListener(this));

      blurConfigButton = (Button) thisLayout.findViewById(R.id.blur_btn_config);
      blurConfigButton.setVisibility(View.VISIBLE);
      blurConfigButton.setOnClickListener(new BlurConfigClickListener(this));

      gaussianSeekBar = (SeekBar) thisLayout.findViewById(R.id.gaussian_seekbar);
      gaussianSeekBar.setMax(100);
      // Progress is set before the listener is attached, so this starting value does not reach the
      // filter parameters or the button text until the user moves the slider.
      gaussianSeekBar.setProgress(50);
      gaussianSeekBar.setOnSeekBarChangeListener(new GaussianSeekBarListener(this));

      lensSeekBar = (SeekBar) thisLayout.findViewById(R.id.lens_seekbar);
      lensSeekBar.setMax(100);
      lensSeekBar.setProgress(50);
      lensSeekBar.setOnSeekBarChangeListener(new LensSeekBarListener(this));

      bokehSeekBar = (SeekBar) thisLayout.findViewById(R.id.bokeh_seekbar);
      bokehSeekBar.setMax(100);
      bokehSeekBar.setProgress(50);
      bokehSeekBar.setOnSeekBarChangeListener(new BokehSeekBarListener(this));

      blurPowerSeekBar = (SeekBar) thisLayout.findViewById(R.id.blur_power_seekbar);
      // A max of 200 lets blur power reach 2.00 after the listener divides by 100, while the
      // radius and exclude sliders stop at 1.00.
      blurPowerSeekBar.setMax(200);
      blurPowerSeekBar.setOnSeekBarChangeListener(new BlurPowerSeekBarListener(this));

      blurRadiusSeekBar = (SeekBar) thisLayout.findViewById(R.id.blur_radius_seekbar);
      blurRadiusSeekBar.setMax(100);
      blurRadiusSeekBar.setOnSeekBarChangeListener(new BlurRadiusSeekBarListener(this));

      blurExcludeSeekBar = (SeekBar) thisLayout.findViewById(R.id.blur_exclude_seekbar);
      blurExcludeSeekBar.setMax(100);
      blurExcludeSeekBar.setOnSeekBarChangeListener(new BlurExcludeSeekBarListener(this));

    }

    // The sharpen group also creates the smooth button and its three sliders, which the smooth
    // listeners need.
    if (DebugSettings2.getInstance().isCameraSharpen()) {
      sharpenButton = (Button) thisLayout.findViewById(R.id.sharpen_btn);
      sharpenButton.setVisibility(View.VISIBLE);
      sharpenButton.setOnClickListener(new SharpenToggleClickListener(this));

      smoothButton = (Button) thisLayout.findViewById(R.id.smooth_btn);
      smoothButton.setVisibility(View.VISIBLE);
      smoothButton.setOnClickListener(new SmoothToggleClickListener(this));

      sharpenSeekBar = (SeekBar) thisLayout.findViewById(R.id.sharpen_seekbar);
      sharpenSeekBar.setMax(200);
      // The slider starts at the current sharpen ratio in hundredths, and the int cast truncates;
      // for example, 0.755 becomes 75.
      int value = (int) (FilterOasisParam.SHARPEN_RATIO * 100);
      sharpenSeekBar.setProgress(value);
      sharpenSeekBar.setOnSeekBarChangeListener(new SharpenSeekBarListener(this));

      smoothTexelSpacingSeekBar = (SeekBar) thisLayout.findViewById(R.id.smooth_seekbar1);
      // A max of 1000 gives 0.00 to 10.00 after division by 100. A start of 235 matches 2.35, but
      // it is applied only once the slider moves.
      smoothTexelSpacingSeekBar.setMax(1000);
      smoothTexelSpacingSeekBar.setProgress(235);
      smoothTexelSpacingSeekBar.setOnSeekBarChangeListener(new SmoothTexelSpacingListener(this));

      smoothDistanceSeekBar = (SeekBar) thisLayout.findViewById(R.id.smooth_seekbar2);
      smoothDistanceSeekBar.setMax(1000);
      // 444 matches a distance of 4.44 on the same 0 to 10 scale.
      smoothDistanceSeekBar.setProgress(444);
      smoothDistanceSeekBar.setOnSeekBarChangeListener(new SmoothDistanceNormalizeListener(this));

      smoothOpacitySeekBar = (SeekBar) thisLayout.findViewById(R.id.smooth_seekbar3);
      // The opacity slider uses a max of 100, giving 0.00 to 1.00; a start of 10 matches 0.10.
      smoothOpacitySeekBar.setMax(100);
      smoothOpacitySeekBar.setProgress(10);
      smoothOpacitySeekBar.setOnSeekBarChangeListener(new SmoothOpacityListener(this));
    }

  }

  /**
   * Builds the smooth button text from the current values of the three smoothing parameters, for
   * example " SM:S:2.35 D:4.44 O:0.10". It needs smoothButton, which exists only if the sharpen
   * group was set up.
   */
  final void updateSmoothLabel() {
    String s = String.format("S:%.2f", SkinSmoothFilter.bilateralTexelSpacing.getValue());
    String d = String.format(" D:%.2f", SkinSmoothFilter.bilateralDistanceNormalize.getValue());
    String o = String.format(" O:%.2f", SkinSmoothProcessFilter.opacity.getValue());
    smoothButton.setText(" SM:" + s + d + o);
  }

  /**
   * Sets the layout height from the screen width, multiplying before dividing in integer math.
   * With a width of 1080, 1:1 and 3:4 both give 1440 - 200 = 1240, and 9:16 gives 1920. Any other
   * type leaves the height unchanged but still requests layout.
   */
  final void applyAspectRatio(AspectRatioType type) {
    if (type == AspectRatioType.ONE_TO_ONE) {
      thisLayout.getLayoutParams().height = ScreenUtils.getScreenWidth() * 4 / 3 - 200;
    } else if (type == AspectRatioType.THREE_TO_FOUR) {
      thisLayout.getLayoutParams().height = ScreenUtils.getScreenWidth() * 4 / 3 - 200;
    } else if (type == AspectRatioType.NINE_TO_SIXTEEN) {
      thisLayout.getLayoutParams().height = ScreenUtils.getScreenWidth() * 16 / 9;
    }
    thisLayout.requestLayout();
  }

  /**
   * Until this is called, aspect-ratio changes do not resize the panel.
   */
  public void setController(CameraTakeController controller) {
    controller.getEventController().addListener(listener);
  }

  /**
   * Called each second by DebugInfoUpdater and after every sharpen slider change.
   */
  public void refreshDebugInfo() {
  }

}
