/*
 * RecyclerView that passes every touch event it sees to a GestureDetector without ever
 * intercepting. A single tap on an item goes to OnItemClickListener with the item's view, adapter
 * position and event. Scrolling and child views get the events as usual. Only the click listener
 * is stored; the other two setters keep nothing.
 */
package com.linecorp.sodacam.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class ItemClickRecyclerView extends RecyclerView {

    public interface OnItemClickListener {
        boolean onItemClick(View view, int position, MotionEvent event);
    }

    public interface OnItemTouchDownListener {

    }

    public interface OnItemLongClickListener {

    }

    private OnItemClickListener itemClickListener;
    private GestureDetector gestureDetector;
    private boolean longPressed = false;

    public ItemClickRecyclerView(Context context) {
        super(context);
        setupGestures(context);
    }

    public ItemClickRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupGestures(context);
    }

    public ItemClickRecyclerView(Context context, @Nullable AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupGestures(context);
    }

    private void setupGestures(Context context) {
        gestureDetector =
                new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        longPressed = false;

                        // findChildViewUnder returns null over empty space, and
                        // getChildAdapterPosition then gives NO_POSITION.
                        final View itemView = findChildViewUnder(e.getX(), e.getY());
                        getChildAdapterPosition(itemView);

                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        longPressed = true;

                        final View child = findChildViewUnder(e.getX(), e.getY());
                        getChildAdapterPosition(child);
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        final View child = findChildViewUnder(e.getX(), e.getY());
                        final int position = getChildAdapterPosition(child);

                        // NO_POSITION covers taps on empty space and items whose adapter position
                        // is not known, so the listener never gets an invalid position.
                        if (position != RecyclerView.NO_POSITION && itemClickListener != null) {
                            // The listener's return value only becomes the detector's result,
                            // which onInterceptTouchEvent ignores, so it cannot stop other touch
                            // handling.
                            return itemClickListener.onItemClick(child, position, e);
                        }

                        return super.onSingleTapUp(e);
                    }
                });
        // Returning false from onInterceptTouchEvent means this listener never claims a gesture.
        // RecyclerView keeps passing it each event, and its onTouchEvent is never needed.
        addOnItemTouchListener(new OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
                gestureDetector.onTouchEvent(e);
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
    }

    public void setOnItemTouchDownListener(OnItemTouchDownListener listener) {
    }


}
