package unnamed;

import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.ArrayList;
import java.util.List;

public class TrimPathContent implements Content, KeyframedValue.ChangeListener {
   private final List listeners = new ArrayList();
   private final String name;
   private final boolean hidden;
   private final ShapeTrimPath.Type type;
   private final KeyframedValue start;
   private final KeyframedValue end;
   private final KeyframedValue offset;

   /**
    * Registers start, end and offset with the layer and listens to each, so a change in any of
    * them reaches onValueChanged.
    */
   public TrimPathContent(com.airbnb.lottie.model.layer.BaseLayer aVar, ShapeTrimPath shapeTrimPath) {
      this.name = shapeTrimPath.c();
      this.hidden = shapeTrimPath.g();
      this.type = shapeTrimPath.f();
      this.start = shapeTrimPath.e().createAnimation();
      this.end = shapeTrimPath.b().createAnimation();
      this.offset = shapeTrimPath.d().createAnimation();
      aVar.addAnimation(this.start);
      aVar.addAnimation(this.end);
      aVar.addAnimation(this.offset);
      this.start.addChangeListener(this);
      this.end.addChangeListener(this);
      this.offset.addChangeListener(this);
   }

   @Override // KeyframedValue.ChangeListener
   public void onValueChanged() {
      // The loop rereads size on each pass, so listeners added during dispatch are notified as
      // well.
      for (int i = 0; i < this.listeners.size(); i++) {
         ((KeyframedValue.ChangeListener)this.listeners.get(i)).onValueChanged();
      }
   }

   @Override // Content
   public void setContents(List list, List list2) {
   }

   /**
    * Listeners are never removed; each one is told of every change to start, end or offset.
    */
   void addUpdateListener(KeyframedValue.ChangeListener bVar) {
      this.listeners.add(bVar);
   }

   public KeyframedValue getEnd() {
      return this.end;
   }

   public KeyframedValue getOffset() {
      return this.offset;
   }

   public KeyframedValue getStart() {
      return this.start;
   }

   ShapeTrimPath.Type getType() {
      return this.type;
   }

   public boolean isHidden() {
      return this.hidden;
   }
}
