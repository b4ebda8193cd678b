package unnamed;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Every build call creates a new RequestManager from the given engine, lifecycle, monitor factory
 * and context.
 */
final class DefaultRequestRegistryFactory implements RegistryRetriever.Factory {
   @Override
   @NonNull
   public RequestRegistry build(@NonNull Glide engine, @NonNull LifecycleListener lifecycle, @NonNull ConnectivityMonitorFactory treeNode, @NonNull Context context) {
      return new RequestManager(engine, lifecycle, treeNode, context);
   }
}
