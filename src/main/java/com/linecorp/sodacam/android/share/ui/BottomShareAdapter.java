/*
 * Binds a list of ShareType entries to icon-and-label cells in a RecyclerView. A tap on a cell
 * passes its entry to one optional listener. The list can be swapped with setSharableList, but
 * that does not refresh the view; the owner must call notifyDataSetChanged afterwards, as
 * BottomShareView does.
 */
package com.linecorp.sodacam.android.share.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.naver.gfpsdk.internal.util.CollectionUtils;
import com.linecorp.sodacam.android.share.type.ShareType;
import com.fendezo.soda.android.R;

import java.util.ArrayList;

import unnamed.LoggerFactory;
import unnamed.TaggedLogger;

public class BottomShareAdapter extends RecyclerView.Adapter<BottomShareAdapter.ViewHolder> {

    protected static final TaggedLogger LOG = LoggerFactory.DEFAULT;
    private ArrayList<ShareType> sharableList;
    private onItemClickListener onItemClickListener;

    public BottomShareAdapter(ArrayList<ShareType> sharableList) {
        this.sharableList = sharableList;
    }

    @Override
    public int getItemCount() {
        // The emptiness check runs before size() is called, so getItemCount does not call size()
        // directly on the stored reference.
        if(CollectionUtils.isEmpty(sharableList)) {
            return 0;
        }else {
            return sharableList.size();
        }
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface onItemClickListener {
        void onShareItemClick(ShareType shareType);
    }

    /**
     * Only the reference changes here. RecyclerView is not told, so the caller must follow up with
     * notifyDataSetChanged, as BottomShareView.onResume does.
     */
    public void setSharableList(ArrayList<ShareType> sharableList) {
        this.sharableList = sharableList;
    }

    @Override
    public void onBindViewHolder(BottomShareAdapter.ViewHolder holder, int position) {
        // The entry is captured per bind for the click handler. The listener field, by contrast,
        // is read at tap time, so a listener set after binding still receives clicks.
        final ShareType shareType = sharableList.get(position);
        holder.imageView.setBackgroundResource(shareType.iconResId);
        holder.textView.setText(shareType.strResId);
        // Each bind installs a fresh click handler. This replaces the one left by the holder's
        // previous position when the view is recycled.
        holder.entireView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClickListener != null) {
                    onItemClickListener.onShareItemClick(shareType);
                }
            }
        });
    }

    @Override
    public BottomShareAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        ViewHolder holder;
        // attachToRoot is false because RecyclerView attaches the view itself; the parent is
        // passed only so the item's XML layout params resolve.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_view_bottom_share_list_item, parent, false);
        holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Looks up the three child views once per inflated item, so binding does not repeat
     * findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public View entireView;
        public ImageView imageView;
        public TextView textView;
        public ViewHolder(View view) {
            super(view);
            entireView = view.findViewById(R.id.entire_view);
            imageView = (ImageView)view.findViewById(R.id.share_item_view);
            textView = (TextView)view.findViewById(R.id.share_text_view);
        }
    }
}
