/*
 * Holds a Lottie trim-path's start, end and offset animations. It registers them with the owning
 * layer and relays their value changes to its own listeners.
 */
package unnamed;

import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.ArrayList;
import java.util.List;

public class TrimPathContent implements Content, BaseKeyframeAnimation.AnimationListener {
   /**
    * Listeners added through addUpdateListener. Each one is notified whenever any of the three
    * animations changes.
    */
   private final List listeners = new ArrayList();
   private final String name;
   private final boolean hidden;
   private final ShapeTrimPath.Type type;
   private final BaseKeyframeAnimation start;
   private final BaseKeyframeAnimation end;
   private final BaseKeyframeAnimation offset;

   /**
    * Each animation is created from the ShapeTrimPath and added to the layer, so the layer drives
    * its progress. This object then listens to all three.
    */
   public TrimPathContent(com.airbnb.lottie.model.layer.BaseLayer aVar, ShapeTrimPath shapeTrimPath) {
      this.name = shapeTrimPath.getName();
      this.hidden = shapeTrimPath.isHidden();
      this.type = shapeTrimPath.getType();
      this.start = shapeTrimPath.getStart().createAnimation();
      this.end = shapeTrimPath.getEnd().createAnimation();
      this.offset = shapeTrimPath.getOffset().createAnimation();
      aVar.addAnimation(this.start);
      aVar.addAnimation(this.end);
      aVar.addAnimation(this.offset);
      this.start.addUpdateListener(this);
      this.end.addUpdateListener(this);
      this.offset.addUpdateListener(this);
   }

   @Override // BaseKeyframeAnimation.AnimationListener
   public void onValueChanged() {
      // One change from any animation reaches every listener once, in order of registration.
      for (int i = 0; i < this.listeners.size(); i++) {
         ((BaseKeyframeAnimation.AnimationListener)this.listeners.get(i)).onValueChanged();
      }
   }

   @Override // Content
   public void setContents(List list, List list2) {
   }

   /**
    * Adding the same listener twice makes it receive each change twice.
    */
   void addUpdateListener(BaseKeyframeAnimation.AnimationListener bVar) {
      this.listeners.add(bVar);
   }

   public BaseKeyframeAnimation getEnd() {
      return this.end;
   }

   public BaseKeyframeAnimation getOffset() {
      return this.offset;
   }

   public BaseKeyframeAnimation getStart() {
      return this.start;
   }

   ShapeTrimPath.Type getType() {
      return this.type;
   }

   public boolean isHidden() {
      return this.hidden;
   }

   @Override // Content
   public String getName() {
      return this.name;
   }
}
