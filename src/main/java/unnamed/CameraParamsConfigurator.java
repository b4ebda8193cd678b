/*
 * Chooses preview and picture sizes for an aspect ratio and writes them into Camera.Parameters,
 * then records which focus and metering features the camera supports, selects continuous-picture
 * focus when offered, resets exposure compensation and stores the maximum zoom. configure passes
 * previewSizes and pictureSizes to CameraSizeSelector, so both lists must be filled first. It sets
 * previewSize before calling configurePictureSize, which compares against it. The results stay in
 * public fields for later reads.
 */
package unnamed;

import android.hardware.Camera;

import com.linecorp.sodacam.android.camera.model.AspectRatioType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CameraParamsConfigurator {

	/**
	 * Equality and hashing use only width and height, so two sizes with different pairs still
	 * compare equal.
	 */
	public static class Size2 {

		public final int width;

		public final int height;

		final List<int[]> pairs;

		public final boolean highSpeed;

		public Size2(int width, int height) {
			super();

			this.pairs = new ArrayList();
			this.width = width;
			this.height = height;
			this.highSpeed = false;

			Collections.sort(this.pairs, new SizeComparator());
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Size2)) {
				return false;
			}

			Size2 s = (Size2) o;

			return this.width == s.width && this.height == s.height;
		}

		@Override
		public int hashCode() {
			// For example 1920x1080 hashes to 1920*31+1080 = 60600.
			return this.width * 31 + this.height;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();

			for (int[] p : this.pairs) {
				builder.append(" [").append(p[0]).append("-").append(p[1]).append("]");
			}

			return this.width + "x" + this.height + " " + builder + (this.highSpeed ? "-hs" : "");
		}
	}

	/**
	 * Orders int pairs by first element, then by second; [15,30] sorts after [15,24] because 30-24
	 * is positive.
	 */
	public static class SizeComparator implements Comparator<int[]>, Serializable {

		private static final long serialVersionUID = 5802214721073728212L;

		@Override
		public int compare(int[] pair1, int[] pair2) {
			if (pair1[0] == pair2[0]) {
				return pair1[1] - pair2[1];
			}

			return pair1[0] - pair2[0];
		}
	}

	/**
	 * configuration : 1. preview and picture size by aspect ratio 2.
	 * check which focus modes are supported and use continuous-picture if possible
	 * 3. set exposure compensation from zero.
	 */
	public Camera.Parameters configure(Camera.Parameters cameraParam, AspectRatioType aspectRatioType, boolean isForceHighResolutionRatio) {
		previewSize = CameraSizeSelector.getProperPreviewSize(previewSizes, aspectRatioType);
		cameraParam.setPreviewSize(previewSize.width, previewSize.height);

		configurePictureSize(cameraParam, aspectRatioType, isForceHighResolutionRatio);

		focusAutoSupported = false;
		continuousPictureSupported = false;
		meteringAreaSupported = cameraParam.getMaxNumMeteringAreas() > 0;

		List<String> focusModeList = cameraParam.getSupportedFocusModes();
		if (DebugSettings.isDebug()) {
			LOG.debug("focusModeList " + focusModeList);
		}
		try {
			// A null list makes this loop throw NullPointerException, which the catch logs,
			// leaving both flags false; AUTO or MACRO counts as auto focus.
			for (String mode : focusModeList) {
				if (Camera.Parameters.FOCUS_MODE_AUTO.equals(mode) || Camera.Parameters.FOCUS_MODE_MACRO.equals(mode)) {
					focusAutoSupported = true;
				}

				if (Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(mode)) {
					continuousPictureSupported = true;
				}
			}
		} catch (Exception e) {
			LOG.warn(e.getMessage(), e);
		}

		// Focus areas count as supported only when the camera accepts at least one area and also
		// offers auto or macro focus.
		focusAreaSupported = cameraParam.getMaxNumFocusAreas() > 0 && focusAutoSupported;

		LOG.info(String.format(Locale.getDefault(), "focusAreaSupported = %s, getMaxNumFocusAreas = %d", focusAreaSupported, cameraParam.getMaxNumFocusAreas()));

		final int buildVersion = android.os.Build.VERSION.SDK_INT;

		// Continuous-picture focus is set only when the list was non-null and contained it;
		// otherwise the current focus mode stays.
		if (focusModeList != null && continuousPictureSupported) {
			cameraParam.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			LOG.debug("setup focusMode mode to continuous-picture");
		}

		// Reset exposure module anyway

		int maxExposureCompensation = cameraParam.getMaxExposureCompensation();
		float exposureCompensationStep = cameraParam.getExposureCompensationStep();

		// Zero divided by a non-zero step is zero, and divided by a zero step is NaN, which the
		// int cast turns into 0, so compensation ends at 0 unless the maximum is below zero.
		int exposureCompensation = (int) (0f / exposureCompensationStep);
		exposureCompensation = Math.min(exposureCompensation, maxExposureCompensation);
		cameraParam.setExposureCompensation(exposureCompensation);

		if (DebugSettings.isDebug()) {
			LOG.debug(String.format("exposure compensated (max %d, step : %.2f, compensation %d)", maxExposureCompensation, exposureCompensationStep, exposureCompensation));
		}

		List<String> writeBalanceList = cameraParam.getSupportedWhiteBalance();
		if (DebugSettings.isDebug()) {
			LOG.debug("supported white-balance: " + writeBalanceList);
			LOG.debug(SodaUtils.newBuilder("current white-balance:").append(cameraParam.getWhiteBalance()).toString());
		}

		List<String> scenModeList = cameraParam.getSupportedSceneModes();
		if (DebugSettings.isDebug()) {
			LOG.debug("supported ScenMode: " + scenModeList);
			LOG.debug(SodaUtils.newBuilder("current ScenMode:").append(cameraParam.getSceneMode()).toString());
		}

		maxZoom = cameraParam.getMaxZoom();

		return cameraParam;
	}

	//Picks the picture size for the aspect ratio, falling back to the current picture size.

	public void configurePictureSize(Camera.Parameters cameraParam, AspectRatioType aspectRatioType, boolean isForceHighResolutionRatio) {

		pictureSize = CameraSizeSelector.getProperPictureSize(pictureSizes, aspectRatioType, isForceHighResolutionRatio);
		if (pictureSize == null) {
			pictureSize = new Size2(cameraParam.getPictureSize().width, cameraParam.getPictureSize().height);
		}

		LOG.debug(SodaUtils.newBuilder("pictureSize width : ").append(pictureSize.width).append("height: ").append(pictureSize.height).toString());
		LOG.debug(SodaUtils.newBuilder("previewSize width : ").append(previewSize.width).append("height: ").append(previewSize.height).toString());
		// mustLowPicture is false when the picture is larger than the preview in either dimension
		// and true otherwise; preview 1920x1080 with picture 1280x720 gives true.
		if (previewSize.width < pictureSize.width || previewSize.height < pictureSize.height) {
			CameraPrefs.getInstance().setMustLowPicture(false);
			LOG.debug("setMustLowPicture : false");
		} else {
			CameraPrefs.getInstance().setMustLowPicture(true);
			LOG.debug("setMustLowPicture : true");
		}

		cameraParam.setPictureSize(pictureSize.width, pictureSize.height);
	}


	/**
	 * Candidate sizes handed to CameraSizeSelector; this class only reads them.
	 */
	public List<Size2> pictureSizes;

	public List<Size2> previewSizes;

	/**
	 * Both start at 0x0 until configure or configurePictureSize replaces them.
	 */
	public Size2 previewSize = new Size2(0, 0);

	public Size2 pictureSize = new Size2(0, 0);

	public int maxZoom; // 0~maxZoom

	/**
	 * All four support flags are reassigned on every configure call.
	 */
	public boolean focusAutoSupported = false;

	public boolean continuousPictureSupported = false;

	public boolean focusAreaSupported = false;

	public boolean meteringAreaSupported = false;

	public boolean unusedFlag;

	public static int instanceCount;

	private static final TaggedLogger LOG = new TaggedLogger("HardwareFeatures");

}
