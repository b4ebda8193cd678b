/*
 * Routes gestures on the camera preview to the shared PreviewTouchListener, which holds the model,
 * controller, view holder and view models. A single tap first closes one open overlay, in this
 * order: the more layer, the burst panel, the filter list, the beauty list, then the style list.
 * Only when none of them is open does the tap capture in touch-take mode, or go to handleSingleTap
 * otherwise. A long press may start recording and then sets captureRequested. A double tap
 * switches camera unless a recording, a timer or a burst blocks it.
 */
package unnamed;

import androidx.lifecycle.ViewModelProviders;
import androidx.fragment.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.linecorp.sodacam.android.beauty.BeautyViewModel;
import com.linecorp.sodacam.android.camera.model.AspectRatioType;
import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.style.StyleViewModel;
import com.linecorp.sodacam.android.utils.DelayedEventBus;

class CameraGestureListener extends GestureDetector.SimpleOnGestureListener {
        final PreviewTouchListener touchListener;

        CameraGestureListener( PreviewTouchListener touchListener ) {
            this.touchListener = touchListener;
        }

        @Override
        public boolean onSingleTapUp( MotionEvent e ) {
            // In 1:1 aspect, a gesture that isOutsidePreview reports as outside is consumed with
            // no effect; other aspect ratios skip this check.
            if ( touchListener.model.getAspectRatio() == AspectRatioType.ONE_TO_ONE ) {
                if ( touchListener.viewHolder.isOutsidePreview( e ) ) {
                    return true;
                }
            }

            // Each branch closes a single overlay and returns, so with two overlays open the
            // second tap closes the next one.
            boolean moreLayerVisibile = touchListener.model.moreLayerVisible.getValue();
            if ( moreLayerVisibile ) {
                touchListener.model.moreLayerVisible.onNext( false );
                return true;
            }

            if ( touchListener.controller.burstController.isPanelVisible() ) {
                touchListener.controller.burstController.hidePanel( true );
                return true;
            }

            if ( touchListener.filterViewModel.isFilterListVisibility() ) {
                touchListener.filterViewModel.setFilterListVisibility( false );
                touchListener.controller.getEventController().onFilterListClosed();
                return true;
            }

            // The cast requires owner to be a FragmentActivity, otherwise it throws
            // ClassCastException; ViewModelProviders returns the activity-scoped instance, so this
            // reads the same state the beauty UI uses.
            BeautyViewModel beautyViewModel = ViewModelProviders.of( ( FragmentActivity )touchListener.owner ).get( BeautyViewModel.class );
            if ( beautyViewModel.getBeautyListVisibility() ) {
                beautyViewModel.setBeautyListVisibility( false );
                touchListener.controller.getEventController().onBeautyListClosed();
                return true;
            }

            StyleViewModel styleViewModel = ViewModelProviders.of( ( FragmentActivity )touchListener.owner ).get( StyleViewModel.class );
            if ( styleViewModel.getStyleListVisibility() ) {
                styleViewModel.setStyleListVisibility( false );
                touchListener.controller.getEventController().onStyleListClosed();
                return true;
            }

            if ( CameraPrefs.getInstance().isTouchTakeMode() ) {
                if ( touchListener.model.cameraMode.getValue() == CameraModel.CameraMode.PHOTO ) {
                    // The burst busy check runs when the posted task executes, not at tap time, so
                    // a burst that starts in between suppresses the picture.
                    DelayedEventBus.post( () -> {
                        if ( !touchListener.controller.burstController.isBusy() ) {
                            touchListener.controller.takePicture();
                        }
                    } );
                } else if ( touchListener.model.cameraMode.getValue() == CameraModel.CameraMode.VIDEO ) {
                    touchListener.controller.startVideoRecord();
                }
                // The tap is consumed even when the camera mode is neither PHOTO nor VIDEO and
                // nothing is started.
                return true;
            }

            touchListener.handleSingleTap( e );
            return true;
        }

        @Override
        public void onLongPress( MotionEvent e ) {
            super.onLongPress( e );

            if ( touchListener.model.getAspectRatio() == AspectRatioType.ONE_TO_ONE ) {
                if ( touchListener.viewHolder.isOutsidePreview( e ) ) {
                    return;
                }
            }

            // These early returns also skip setting captureRequested below.
            if ( CameraPrefs.getInstance().isTouchTakeMode() ) {
                if ( touchListener.model.showLoadingAnimation ) {
                    return;
                }
                if ( touchListener.model.onTakePicture ) {
                    return;
                }

                if ( touchListener.model.cameraMode.getValue() == CameraModel.CameraMode.VIDEO ) {
                }
                else {
                    touchListener.controller.startVideoRecord();
                }
            }

            // Reached both outside touch-take mode and after the touch-take checks pass.
            touchListener.captureRequested = true;
        }

        @Override
        public boolean onDoubleTap( MotionEvent e ) {
            // Returning false leaves the double tap unconsumed; each guard below refuses the
            // switch this way.
            if ( CameraPrefs.getInstance().isTouchTakeMode() ) {
                return false;
            }
            if ( touchListener.model.isVideoRecording ) {
                return false;
            }

            // Logged before the timer and burst checks, so the event is recorded even when the
            // switch is then refused.
            AceLogger.logShortEvent("camera", "preview", "switchDoubleTab" );
            if ( touchListener.model.takeTimerCount > 0 ) {
                return false;
            }

            // A null busy state counts as not busy; only true blocks the switch.
            if ( touchListener.controller.burstController.getBusyState().getValue() != null ) {
                if ( touchListener.controller.burstController.getBusyState().getValue() ) {
                    return false;
                }
            }

            // The switch flag is set on the model before switchCamera runs.
            touchListener.model.setSwitchCameraAction( true );
            touchListener.controller.switchCamera();

            return true;
        }
    }
