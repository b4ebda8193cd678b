/*
 * Turns single-finger touch events into drag start, move and end signals on a
 * BeautyTouchController, acting only while the controller reports it is started. A copy of the
 * down event is kept and compared with each later move. Once the finger has moved at least
 * touchSlop on either axis, a drag begins and each later move is forwarded. A second pointer or a
 * missing down event marks the gesture as multi-touch and ends any drag until the next down resets
 * the flag.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.view.MotionEvent;
import android.view.View;

import com.linecorp.kuru.VoidType;
import com.linecorp.sodacam.android.edit.EditMarker;

import org.jetbrains.annotations.NotNull;
import com.linecorp.sodacam.android.edit.beautytouch.BeautyTouchController;

public final class BeautyTouchListener implements EditMarker {
   private final BeautyTouchController touchController;
   private boolean isMultiTouch;
   private boolean isDragging;
   /**
    * Copy made with MotionEvent.obtain on down and cleared on up or cancel; it is the fixed
    * reference point for the slop test.
    */
   private MotionEvent downEvent;
   /**
    * Drag threshold of 1.5 dp, converted to pixels once when the class loads.
    */
   private static final float touchSlop;

   public boolean onTouch(@NotNull View v, @NotNull MotionEvent event) {
      Intrinsics.checkParameterIsNotNull(v, "v");
      Intrinsics.checkParameterIsNotNull(event, "event");
      boolean result = false;
      if (this.touchController.isStarted()) {
         // Cases 0, 1, 2 and 3 are ACTION_DOWN, ACTION_UP, ACTION_MOVE and ACTION_CANCEL. Other
         // actions change no state.
         switch (event.getAction()) {
            case 0:
               this.isMultiTouch = false;
               this.downEvent = MotionEvent.obtain(event);
               break;
            case 1:
            case 3:
               // Up or cancel ends the gesture and returns true only if a drag was running.
               this.downEvent = null;
               if (this.isDragging) {
                  this.touchController.dragEnd().setValue(VoidType.I);
                  this.isDragging = false;
                  result = true;
               }
               break;
            case 2:
               // Once this branch runs, isMultiTouch stays true, so every later move in the same
               // gesture ends the drag again until a new down.
               if (this.isMultiTouch || event.getPointerCount() != 1 || this.downEvent == null) {
                  this.isDragging = false;
                  this.isMultiTouch = true;
                  this.touchController.dragEnd().setValue(VoidType.I);
                  break;
               }

               MotionEvent down = this.downEvent;
               if (down == null) {
                  Intrinsics.throwNpe();
                  throw null;
               }

               float deltaX = Math.abs(event.getX() - down.getX());
               boolean moved;
               // Either axis is enough, so a move of 0 px in X and a full slop in Y still counts
               // as moved.
               if (deltaX >= touchSlop) {
                  moved = true;
               } else {
                  MotionEvent downForY = this.downEvent;
                  if (downForY == null) {
                     Intrinsics.throwNpe();
                     throw null;
                  }

                  if (Math.abs(event.getY() - downForY.getY()) >= touchSlop) {
                     moved = true;
                  } else {
                     moved = false;
                  }
               }

               if (!this.isDragging) {
                  // A drag starts only once the finger has moved past the slop.
                  if (!moved) {
                     // Moves still inside the slop return true, so the gesture stays consumed
                     // while waiting for a drag.
                     result = true;
                     break;
                  }

                  this.touchController.dragStart().setValue(event);
                  this.isDragging = true;
               }

               // The move that starts a drag is forwarded here as well, right after dragStart.
               this.touchController.dragMove().setValue(event);
               result = true;
         }
      }

      return result;
   }

   static {
      touchSlop = DensityUtils.dpToPx(1.5F);
   }

   public BeautyTouchListener(@NotNull BeautyTouchController beautyTouchController) {
      Intrinsics.checkParameterIsNotNull(beautyTouchController, "beautyTouchController");
      this.touchController = beautyTouchController;
   }
}
