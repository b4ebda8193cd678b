/*
 * Shows a loaded resource in an ImageView and, when that resource is Animatable, keeps a reference
 * so its animation follows the load and lifecycle callbacks. onResourceReady puts the resource on
 * the view and starts it, and onStart and onStop restart and stop whatever is tracked. Load start,
 * failure and clearing drop the resource and show the given placeholder or error drawable.
 * Subclasses decide how a resource reaches the view through setResource.
 */
package unnamed;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

public abstract class AnimatableImageTarget<Z> extends ViewTargetBase<ImageView, Z> implements Marker.ViewAdapter {
   @Nullable
   private Animatable animatable;

   public AnimatableImageTarget(ImageView view) {
      super(view);
   }

   private void startIfAnimatable(@Nullable Z resource) {
      if (resource instanceof Animatable) {
         Animatable started = (Animatable)resource;
         this.animatable = started;
         started.start();
      } else {
         this.animatable = null;
      }

   }

   @Override
   public void onResourceReady(@NonNull Z resource, @Nullable Marker<? super Z> marker) {
      Transition<? super Z> transition = (Transition)marker;

      // A transition that runs sets the resource itself; otherwise it is set on the view here,
      // before its animation is started.
      if (transition == null || !transition.transition(resource, this)) {
         this.setResource(resource);
      }
      // The resource is started only after it has reached the view. A non-animatable resource
      // clears the reference, so onStart and onStop no longer touch an earlier animation.
      if (resource instanceof Animatable) {
         this.animatable = (Animatable)resource;
         this.animatable.start();
      } else {
         this.animatable = null;
      }

   }

   @Override
   public void onLoadStarted(@Nullable Drawable placeholder) {
      super.onLoadStarted(placeholder);
      // The placeholder is set last, after setResource(null), so it is what remains on the view.
      this.setResource((Z)null);
      this.startIfAnimatable((Z)null);
      ((ImageView)this.view).setImageDrawable(placeholder);
   }

   @Override
   public void onLoadFailed(@Nullable Drawable errorDrawable) {
      super.onLoadFailed(errorDrawable);
      Animatable current = this.animatable;
      if (current != null) {
         current.stop();
      }

      this.setResource((Z)null);
      this.startIfAnimatable((Z)null);
      ((ImageView)this.view).setImageDrawable(errorDrawable);
   }

   @Override
   public void onStart() {
      Animatable current = this.animatable;
      if (current != null) {
         current.start();
      }

   }

   @Override
   public void onStop() {
      Animatable current = this.animatable;
      if (current != null) {
         current.stop();
      }

   }

   @Override
   public void onLoadCleared(@Nullable Drawable placeholder) {
      Animatable current = this.animatable;
      if (current != null) {
         current.stop();
      }

      this.setResource((Z)null);
      this.startIfAnimatable((Z)null);
      ((ImageView)this.view).setImageDrawable(placeholder);
   }

   protected abstract void setResource(@Nullable Z resource);
}
