/*
 * Data-binding base class that exposes one non-null RecyclerView from the bound layout. Subclasses
 * pass the component, root and local field count to ViewDataBinding and supply the RecyclerView.
 */
package unnamed;

import androidx.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public abstract class ListBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    protected ListBinding(Object component, View root, int localFieldCount, RecyclerView recyclerView) {
        super(component, root, localFieldCount);
        this.recyclerView = recyclerView;
    }
}
