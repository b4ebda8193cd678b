/*
 * Handles long-press reordering and start-edge swiping of Favorite rows in a RecyclerView through
 * ItemTouchHelper, and forwards each gesture to a Listener. getMovementFlags limits every gesture
 * to the Favorite view type. onChildDraw passes swipe offsets to the view holder instead of
 * letting ItemTouchHelper move the view, and it records the last offset, which onSwiped later
 * checks. Drag start and end are mirrored on the holder through startDrag and clearDrag, and the
 * listener is told about selection changes and clean-up.
 */
package com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.dragAndDrop;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Vibrator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.item.FilterManagementViewType;
import com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.model.FoodFilterManagementModel;
import com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.viewHolder.FilterManagmentFavoriteViewHolder;

import unnamed.TaggedLogger;
import unnamed.LoggerFactory;

public class FilterManagementDragDropHelperCallback extends ItemTouchHelper.Callback {
  protected static final TaggedLogger LOG = LoggerFactory.logger;
  public static final float ALPHA_FULL = 1.0f;
  private Listener listener;

  /**
   * Last horizontal swipe offset drawn for a Favorite row. Only onChildDraw writes it, and
   * onSwiped reads it to drop swipes with no recorded movement. It starts at 0, so a swipe
   * reported before any draw is ignored.
   */
  private float onChildDrawDx = 0.0f;

  public FilterManagementDragDropHelperCallback(Listener listener) {
    this.listener = listener;
  }

  @Override public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    // Only Favorite rows can be dragged or swiped toward the start edge.
    final int dragFlags = isSupportType(viewHolder.getItemViewType()) ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
    final int swipeFlags = isSupportType(viewHolder.getItemViewType()) ? ItemTouchHelper.START : 0;
    return makeMovementFlags(dragFlags, swipeFlags);
  }

  /**
   * Compares against the enum ordinal, which is the value the item classes return as their view
   * type.
   */
  private boolean isSupportType(int itemType) {
    return FilterManagementViewType.Favorite.ordinal() == itemType;
  }

  @Override public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

    // Moves across view types are refused, so a Favorite row cannot be dropped onto a title,
    // filter or divider row. Returning false tells ItemTouchHelper that no move happened.
    if (viewHolder.getItemViewType() != target.getItemViewType()) {
      return false;
    }

    if (!isSupportType(target.getItemViewType())) {
      return false;
    }

    if (listener != null) {
      if (viewHolder instanceof FilterManagmentFavoriteViewHolder && target instanceof FilterManagmentFavoriteViewHolder) {

        // The casts put the target in fromViewHolder and the dragged holder in toViewHolder, and
        // the call below passes them back in reverse order. As a result the dragged row's position
        // and model come first and the target's second. Example: dragging the row at 3 over the
        // row at 2 reports onItemMove(3, 2, draggedModel, targetModel).
        FilterManagmentFavoriteViewHolder fromViewHolder = (FilterManagmentFavoriteViewHolder) target;
        FilterManagmentFavoriteViewHolder toViewHolder = (FilterManagmentFavoriteViewHolder) viewHolder;

        listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition(), toViewHolder.getFoodFilterManagementModel(),
            fromViewHolder.getFoodFilterManagementModel());
      }
    }
    // The listener's boolean result is not used; any move between two Favorite rows reports true.
    return true;
  }

  /**
   * Runs once ItemTouchHelper treats a swipe as complete, and hands the dismissal to the listener
   * together with the row's model.
   */
  @Override public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    if (!isSupportType(viewHolder.getItemViewType())) {
      return;
    }

    // Ignore swipes that never moved the item horizontally
    if (onChildDrawDx == 0.0f) {
      return;
    }

    if (listener != null) {
      if (viewHolder instanceof FilterManagmentFavoriteViewHolder) {
        listener.onItemDismiss(viewHolder, ((FilterManagmentFavoriteViewHolder) viewHolder).getFoodFilterManagementModel());
      }
    }
  }

  @Override public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
    // Swipes on Favorite rows skip super.onChildDraw, so ItemTouchHelper never translates the item
    // view and the holder draws the offset itself. Drags and every other state fall through to the
    // default drawing.
    if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
      if (isSupportType(viewHolder.getItemViewType())) {
        if (viewHolder instanceof FilterManagmentFavoriteViewHolder) {
          FilterManagmentFavoriteViewHolder holder = (FilterManagmentFavoriteViewHolder) viewHolder;
          // A negative dX means movement toward the left. The float is truncated toward zero, so
          // dX -37.8 becomes swipe(true, -37) and dX 12.4 becomes swipe(false, 12).
          if (0.0f > dX) {
            holder.swipe(true, (int) dX);
          } else {
            holder.swipe(false, (int) dX);
          }
        }

        LOG.debug("onChildDraw dX :" + dX);
        LOG.debug("onChildDraw actionState : " + actionState);
        LOG.debug("onChildDraw isCurrentlyActive : " + isCurrentlyActive);
        // Recorded even when the holder is not a FilterManagmentFavoriteViewHolder, so the zero
        // check in onSwiped sees every drawn swipe.
        onChildDrawDx = dX;
      }
    } else {
      super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
  }

  @Override
  public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
    super.onSelectedChanged(viewHolder, actionState);

    // Only a drag start triggers the 5 ms vibration and the holder's drag state; a swipe start
    // only reaches the listener.
    if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {

      Vibrator vibrator = (Vibrator) SodaApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
      if (vibrator != null) {
        vibrator.vibrate(5);
      }

      if (viewHolder instanceof FilterManagmentFavoriteViewHolder) {
        FilterManagmentFavoriteViewHolder holder = (FilterManagmentFavoriteViewHolder) viewHolder;
        holder.startDrag();
      }
    }

    // The listener hears every state change, including the idle state, where ItemTouchHelper
    // passes a null holder; the instanceof checks above are false for null.
    if (listener != null) {
      listener.onSelectedChanged(viewHolder, actionState);
    }
  }

  @Override public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    super.clearView(recyclerView, viewHolder);
    // Restores full opacity after a gesture, and clearDrag undoes the holder's startDrag state.
    viewHolder.itemView.setAlpha(ALPHA_FULL);

    if (viewHolder instanceof FilterManagmentFavoriteViewHolder) {
      FilterManagmentFavoriteViewHolder holder = (FilterManagmentFavoriteViewHolder) viewHolder;
      holder.clearDrag();
    }
    if (listener != null) {
      listener.clearView(viewHolder);
    }
  }

  @Override
  public boolean isItemViewSwipeEnabled() {
    return true;
  }

  @Override public boolean isLongPressDragEnabled() {
    return true;
  }

  /**
   * Callbacks made by this class. onItemMove receives both adapter positions and both rows'
   * models, and onItemDismiss receives the swiped holder and its model.
   */
  public interface Listener {
    boolean onItemMove(int fromPosition, int toPosition, FoodFilterManagementModel fromModel, FoodFilterManagementModel toModel);

    void onItemDismiss(RecyclerView.ViewHolder viewHolder, FoodFilterManagementModel model);

    void clearView(RecyclerView.ViewHolder viewHolder);

    void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);
  }
}
