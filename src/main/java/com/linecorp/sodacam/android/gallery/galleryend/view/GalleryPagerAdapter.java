/*
 * PagerAdapter that inflates one page per MediaItem, wraps it in a GalleryItemHolder and binds it
 * as video or image through the shared GalleryViewModel. Each page view carries its holder as its
 * tag, and taps on an image page toggle the model's full mode. The adapter keeps its own copy of
 * the item list, replaced by setItems or patched by replaceEmptyItem, and both notify the pager.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view;

import android.app.Activity;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.linecorp.sodacam.android.gallery.galleryend.model.GalleryViewModel;
import com.linecorp.sodacam.android.gallery.galleryend.widget.PinchImageView;
import com.linecorp.sodacam.android.utils.StringUtils2;
import com.fendezo.soda.android.R;

import java.util.ArrayList;

import unnamed.AceLogger;
import unnamed.LoggerFactory;
import unnamed.MediaItem;
import unnamed.TaggedLogger;

public class GalleryPagerAdapter extends PagerAdapter {

    private static final TaggedLogger LOG = LoggerFactory.GALLERY;
    private Activity owner;

    /**
     * Owned list; setItems copies the caller's elements into it, so later changes to the caller's
     * list do not reach the pager.
     */
    private ArrayList<MediaItem> items = new ArrayList<>();

    GalleryViewModel model;

    float scale = 1.0f;
    /**
     * One pinch listener shared by every page this adapter creates.
     */
    PinchImageView.OnPinchListener pinchListener = new PinchScaleListener(this);

    /**
     * Tolerance for isSameScale: values closer than 0.0001 count as equal, so 1.00005 and 1.0
     * match.
     */
    private static float EPSILON = 0.0001f;

    public GalleryPagerAdapter(Activity owner, GalleryViewModel model) {
        this.owner = owner;
        this.model = model;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are identified by their root view, since instantiateItem returns the view itself.
        return view == object;
    }


    final boolean isSameScale(float f1, float f2) {
        return Math.abs(f1 - f2) < EPSILON;
    }

    /**
     * Replaces the item at the given position when it is missing or has no path.
     */
    public void replaceEmptyItem(MediaItem item, int position) {
        // Positions at or past the end are ignored, and an existing item with a non-empty path is
        // never overwritten.
        if (position >= items.size()) return;

        MediaItem origin = items.get(position);
        if (origin == null || StringUtils2.isEmpty(origin.path)) {
            items.set(position, item);
            notifyDataSetChanged();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // One layout serves both video and image pages; the bind methods choose which child views
        // show.
        View view = owner.getLayoutInflater().inflate(R.layout.gallery_view_pager_video_item, container, false);

        MediaItem item = items.get(position);
        GalleryItemHolder holder = new GalleryItemHolder(owner, view, item, position, pinchListener);

        if (item.isVideo()) {
            holder.bindVideo(model, item.path);
            holder.imageView.setZoomEnabled(false);
        } else {
            holder.bindImage(model, item.uri);
            holder.imageView.setZoomEnabled(true);

            //apply the pending outer matrix to the current item
            if (model.getCurrentGalleryItemPosition() == position) {

                // Only the page at the model's current position takes the pending matrix, and
                // clearing it afterwards means it is applied once.
                holder.imageView.applyOuterMatrix(model.outerMatrix, 0);
                model.outerMatrix = null;
            }
        }

        //click to toggle full mode
        View.OnClickListener l = (v) -> {
            model.toggleFullMode();
            AceLogger.logShortEvent("photo", "touch", model.fullMode.getValue() ? "toFullMode" : "fromFullMode");
        };
        holder.imageView.setOnClickListener(l);
        holder.bgView.setOnClickListener(l);

        // Initial colors are set without animation to match the current mode.
        holder.updateBackgroundColor();

        container.addView(view);
        // The holder rides on the view's tag, the only reference to it this adapter keeps.
        view.setTag(holder);
        return view;
    }

    public void setItems(ArrayList<MediaItem> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }
}
