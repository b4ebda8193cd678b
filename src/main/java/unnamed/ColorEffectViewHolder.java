package unnamed;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect.GalleryColorEffectModel;
import com.fendezo.soda.android.R;

/**
 * One colour effect cell: shows the effect's selected image once the effect is applied (its power
 * is set) and its default image otherwise, and reports a tap on the thumbnail to the listener with
 * the effect it holds at that time.
 */
public class ColorEffectViewHolder extends RecyclerView.ViewHolder {
    GalleryColorEffectModel effect;
    private final ImageView thumbnail;
    private final int startPadding;

    public ColorEffectViewHolder(View itemView, ColorEffectAdapter.OnEffectSelectedListener listener) {
        super(itemView);
        this.thumbnail = itemView.findViewById(R.id.color_effect_thumbnail);
        this.startPadding = itemView.getPaddingStart();
        this.thumbnail.setOnClickListener(new ThumbnailClickForwarder(this, listener));
    }

    /**
     * The first cell gets 10dp more start padding (guess: the list's leading gap); the others keep
     * the layout's padding.
     */
    public void bind(GalleryColorEffectModel effect, boolean isFirst) {
        this.effect = effect;
        this.thumbnail.setImageResource(effect.isEdited() ? effect.selectedImage : effect.defaultImage);
        this.thumbnail.setSelected(effect.isEdited());
        int start = isFirst ? this.startPadding + DensityUtils.dpToPx(10f) : this.startPadding;
        this.itemView.setPaddingRelative(start, this.itemView.getPaddingTop(), this.itemView.getPaddingEnd(), this.itemView.getPaddingBottom());
    }
}
