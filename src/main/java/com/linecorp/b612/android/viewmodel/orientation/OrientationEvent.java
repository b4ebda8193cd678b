/*
 * Converts raw rotation angles into one of four snapped orientations and publishes changes to
 * main-thread subscribers. The display's default rotation is read once at class load and added to
 * every angle. emit snaps the angle, ignores invalid or unchanged results, stores it in
 * lastOrientation and pushes it into a BehaviorSubject. The shared orientation Flowable drops
 * INVALID and repeated values before delivering.
 */
package com.linecorp.b612.android.viewmodel.orientation;

import android.view.WindowManager;

import com.linecorp.sodacam.android.orientation.Orientation;
import com.fendezo.renderkit.RenderKitConfig;

import io.reactivex.BackpressureStrategy;

import unnamed.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.subjects.BehaviorSubject;

public enum OrientationEvent {
    INSTANCE;

    static final int RANGE_HALF_ANGLE = 30;

    private volatile EventBus eventBus;

    /**
     * Evaluated once when the enum class loads, so RenderKitConfig must already hold an app
     * context by the first use of this class.
     */
    private static final int windowDefaultRotation = Orientation.getAngleFromRotation(((WindowManager) RenderKitConfig.getInstance().getAppContext().getSystemService("window")).getDefaultDisplay().getRotation());

    public static boolean isValid(Orientation orientation) {
        return orientation != Orientation.INVALID;
    }

    public static Orientation getOrientation(int orientation) {
        // Shifts the angle by the display's default rotation; for example raw 350 with a default
        // of 90 gives 440 % 360 = 80, which maps to LANDSCAPE_90.
        orientation = (orientation + windowDefaultRotation) % 360;

        // Each orientation covers 30 either side of a multiple of 90. The gaps, such as 45 or 135,
        // return INVALID, which emit ignores, so a diagonal tilt keeps the previous orientation.
        if (330 <= orientation || 30 >= orientation) {
            return Orientation.PORTRAIT_0;
        } else if (60 <= orientation && 120 >= orientation) {
            return Orientation.LANDSCAPE_90;
        } else if (150 <= orientation && 210 >= orientation) {
            return Orientation.PORTRAIT_180;
        } else if (240 <= orientation && 300 >= orientation) {
            return Orientation.LANDSCAPE_270;
        } else {
            return Orientation.INVALID;
        }
    }

    public static int getWindowDefaultRotation() {
        return windowDefaultRotation;
    }

    /**
     * Starts as PORTRAIT_0 while the subject starts as INVALID, so a first emit that resolves to
     * PORTRAIT_0 is not published.
     */
    private Orientation lastOrientation = Orientation.PORTRAIT_0;

    private final BehaviorSubject<Orientation> orientationPublish = BehaviorSubject.createDefault(Orientation.INVALID);
    /**
     * publish().refCount() shares one upstream subscription while any subscriber exists; a
     * subscriber joining while it is connected receives only later changes.
     */
    public final Flowable<Orientation> orientation = orientationPublish
            .filter(OrientationEvent::isValid)
            .distinctUntilChanged()
            .toFlowable(BackpressureStrategy.BUFFER)
            .observeOn(AndroidSchedulers.mainThread())
            .publish()
            .refCount();

    public void emit(int rotation) {
        Orientation orientation = getOrientation(rotation);
        if (Orientation.INVALID != orientation && lastOrientation != orientation) {
            lastOrientation = orientation;
            orientationPublish.onNext(orientation);
        }
    }

    public Orientation getLastOrientation() {
        return lastOrientation;
    }

    /**
     * Builds a new snapshot object on every call.
     */
    public UpdateOrientation lastUpdateOrientation() {
        return new UpdateOrientation(lastOrientation);
    }

    public void setBus(EventBus eventBus) {
    }

    public static class UpdateOrientation {
        public final Orientation orientation;

        public UpdateOrientation(Orientation orientation) {
            this.orientation = orientation;
        }

        @Override
        public String toString() {
            return "[UpdateOrientation " + Integer.toHexString(System.identityHashCode(this)) + "]" +
                    " (orientation = " + orientation + ')';
        }
    }
}
