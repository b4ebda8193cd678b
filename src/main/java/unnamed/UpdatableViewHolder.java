package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row holder that shows one item of type T, handed in through update.
 */
public abstract class UpdatableViewHolder<T> extends RecyclerView.ViewHolder {

    public UpdatableViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void update(T item);
}
