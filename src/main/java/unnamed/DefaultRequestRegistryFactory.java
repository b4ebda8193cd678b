package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Every build call creates a new RequestManager from the given engine, lifecycle, request tree node
 * and context.
 */
final class DefaultRequestRegistryFactory implements RequestManagerRetriever.RequestManagerFactory {
   @Override
   @NonNull
   public RequestManager build(@NonNull Glide engine, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
      return new RequestManager(engine, lifecycle, treeNode, context);
   }
}
