package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that shows one item of type T; adapters call update with the item and its position.
 * A holder whose adapter binds it directly keeps this update, which shows nothing.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void update(T item, int layoutPosition) {
    }
}
