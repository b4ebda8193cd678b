/*
 * Feeds a list of color effect models into a RecyclerView, inflating one view holder per row and
 * binding each model to its row. The selection listener is passed to each holder when the holder
 * is created, so each holder gets whatever listener is set at that moment.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryColorEffectModel;
import com.fendezo.soda.android.R;

import java.util.ArrayList;

public class ColorEffectAdapter extends RecyclerView.Adapter
{
    private ArrayList<GalleryColorEffectModel> items;
    private OnEffectSelectedListener listener;

    public ColorEffectAdapter(final ArrayList<GalleryColorEffectModel> items) {
        this.items = items;
    }

    public void setOnEffectSelectedListener(final OnEffectSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Binds the model at this position; the second argument is true only for the first row,
     * position 0.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((ColorEffectViewHolder)holder).bind(this.items.get(position), position == 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService("layout_inflater");
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        final View view = inflater.inflate(R.layout.gallery_color_effect_viewholder_layout, parent, false);
        final ColorEffectViewHolder viewHolder = new ColorEffectViewHolder(view, this.listener);
        return viewHolder;
    }

    public interface OnEffectSelectedListener
    {
        void onEffectSelected(GalleryColorEffectModel p0);
    }
}
