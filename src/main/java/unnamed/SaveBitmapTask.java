/*
 * Saves a captured bitmap as JPEG and reports the outcome. executeExceptionSafely first stores the
 * Exif orientation on the model. It then either writes to the output Uri a calling app supplied,
 * or writes a new image file, adds Exif data and registers it as a photo. onResult notifies the
 * preview controller and the listener. On failure it shows a blocking error dialog; on success it
 * records the save and, for another app's capture request, finishes the activity with RESULT_OK.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.camera.utils.ExifHelper;
import com.linecorp.sodacam.android.camera.utils.ExifInfo;
import com.linecorp.sodacam.android.infra.model.AppConfig;
import com.linecorp.sodacam.android.utils.FileUtils;
import com.linecorp.sodacam.android.utils.MediaFileNamer;
import com.linecorp.sodacam.android.utils.MediaSaver;
import com.linecorp.sodacam.android.utils.PopupDialog;
import com.linecorp.sodacam.android.utils.concurrent.AsyncCommand;
import com.fendezo.soda.android.R;

import java.io.OutputStream;

class SaveBitmapTask implements AsyncCommand {
	final CameraTakeController takeController;
	/** 저장될 비트맵 */
	final Bitmap bitmap;
	/** 완료후에 호출될 리스너 */
	final CameraTakeController.PictureCallback listener;
	
	SaveBitmapTask(CameraTakeController takeController, Bitmap bitmap, CameraTakeController.PictureCallback listener) {
		
		this.takeController = takeController;
		
		this.bitmap = bitmap;
		this.listener = listener;
	}

	@Override
	public boolean executeExceptionSafely() throws Exception, Error {
		
		Bitmap savedBitmap = bitmap;
		
		int cameraOrientation    = takeController.model.getTakeOrientation();
	    int deviceOrientation    = takeController.model.getDeviceOrientation();
	    
	    // The Exif orientation is the sum of the two angles modulo 360, e.g. 90 + 180 = 270. It is
	    // stored on the model before either save branch runs.
	    int exifOrientation = (cameraOrientation + deviceOrientation) % 360;
	    takeController.model.setExifOrientation(exifOrientation);
	    
	    if(takeController.model.runMode==CameraModel.RunMode.OTHER_APP_FOR_CAPTURE){
	    	// Capture requested by another app: write into the Uri it supplied.
	    	Uri saveUri = (Uri)takeController.owner.getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	    	// Without an EXTRA_OUTPUT Uri nothing is written, yet the method still recycles the
	    	// bitmap and returns true.
	    	if (saveUri != null) {
	    		OutputStream outputStream = takeController.owner.getContentResolver().openOutputStream(saveUri);
	    		savedBitmap.compress(Bitmap.CompressFormat.JPEG, AppConfig.JPEG_QUALITY, outputStream);
	    		FileUtils.closeQuietly(outputStream);
	    	}			
	    } else {
	    	String takenFilePath = MediaFileNamer.newImageFilePath();
	    	// A failed compress returns false, which onResult treats as a save failure.
	    	boolean compressed = ResourceBitmaps.compressBitmap(savedBitmap, Bitmap.CompressFormat.JPEG, AppConfig.JPEG_QUALITY, takenFilePath);
	    	
	    	if (!compressed) {
	    		return false;
	    	}
	    	
			ExifInfo exifInfo = takeController.getExifInfo();
			// The file's Exif gets orientation 0 plus the bitmap's own width and height; savePhoto
			// below reads the orientation back from this same object.
			exifInfo.setOrientation(0);
			exifInfo.imageWidth = savedBitmap.getWidth();
			exifInfo.imageHeight = savedBitmap.getHeight();
	    	ExifHelper.saveExifInfo(takenFilePath, exifInfo);
		    	
	    	MediaSaver.savePhoto(takenFilePath, exifInfo.getOrientation() , takeController.model.location);
	    	
	    	// The model keeps the path only in this branch; the Uri branch leaves it unchanged.
	    	takeController.model.setTakenFileName(takenFilePath);
	    }
	    
		// Reached after either branch completes; the bitmap is unusable once recycled.
		savedBitmap.recycle();		
		
		return true;
	}

	@Override
	public void onResult(boolean success, Exception e) {
		// Runs first on every outcome, before the listener or any dialog.
		takeController.previewController.onSaveFinished();
		
		if (this.listener != null) {
			if(success) {
				this.listener.onSuccess();
			} else {
				this.listener.onError();
			}
		}
		
		// A non-null exception takes the failure path even when success is true, after the
		// listener already received onSuccess.
		if(!success || e!=null) {
			CameraTakeController.LOG.error(e);
			takeController.burstController.onSaveFailed();
			
			// The message depends on whether the model is recording video when the result arrives.
			int errorMessageResId = 	takeController.model.isVideoRecording ? R.string.common_alert_savevideofailed : R.string.common_alert_savefailed;
			PopupDialog.Builder builder = new PopupDialog.Builder(takeController.owner);
			builder.setMessage(errorMessageResId);
			builder.setPositiveButton(R.string.common_ok, new SaveFailedClickListener(this));
			// Not cancelable, so the dialog closes only through its OK button and
			// SaveFailedClickListener.
			builder.setCancelable(false);
			builder.show();
		} else {
			takeController.model.profiler.tockWithDebug("takePicture:saveTakenBitmap finish");
			
			takeController.eventController.onPictureSaved();
			
			// The save count grows only on this success path.
			CameraPrefs.getInstance().incrementCameraSaveCount();
			
			if(takeController.model.runMode==CameraModel.RunMode.OTHER_APP_FOR_CAPTURE) {
				// For another app's capture request, the result goes back to the caller and this
				// activity closes.
				takeController.owner.setResult(Activity.RESULT_OK); 
				takeController.owner.finish();
			}
		}
	}


}
