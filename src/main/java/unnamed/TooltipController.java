/*
 * Shows a tooltip popup at an anchor view on the third counted call, if stored preferences allow
 * it. showTooltipIfEligible checks the stored conditions and the stored show count. It then
 * replaces any open popup, shows a new one and schedules TooltipDismissRunnable. The stored show
 * count lives in CameraPrefs and is shared with suppressTooltip, so both limit how often the
 * tooltip appears.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.linecorp.sodacam.android.SodaApplication;
import com.fendezo.soda.android.R;

import org.jetbrains.annotations.NotNull;

public final class TooltipController {
   private PopupWindow popupWindow;
   private View anchorView;
   /**
    * Counts showTooltipIfEligible calls. Only the call that brings it to exactly 3 checks
    * eligibility, so later calls do nothing unless setShowCount lowers it.
    */
   private int showCount;
   private final Context context;
   private final Handler handler;

   public final void setShowCount(int count) {
      this.showCount = count;
   }

   public final void suppressTooltip() {
      CameraPrefs preference = CameraPrefs.getInstance();
      // A stored count of 3 fails the less-than-3 check in showTooltipIfEligible, so no further
      // tooltip is shown.
      preference.setFilterTooltipShowCount(3);
   }

   public final void showTooltipIfEligible() {
      ++this.showCount;
      if (this.showCount == 3) {
         CameraPrefs.getInstance();
         SharedPreferences preferences = SodaApplication.getContext().getSharedPreferences("preference_camera", 0);
         boolean eligible;
         // && binds tighter than ||, so the tooltip qualifies on the update flag alone, or on a
         // launch count of at least 2 together with a take count of at least 10.
         if ((preferences.getBoolean("PREF_KEY_UPDATE_USER_FILTER_TOOLTIP_CONDITION", false)
               || preferences.getInt("PREF_KEY_FILTER_TOOLTIP_LAUNCH_CONDITION", 0) >= 2
               && preferences.getInt("PREF_KEY_FILTER_TOOLTIP_TAKE_CONDITION", 0) >= 10)
               && this.showCount == 3) {
            CameraPrefs preference = CameraPrefs.getInstance();
            if (preference.getFilterTooltipShowCount() < 3) {
               eligible = true;
            } else {
               eligible = false;
            }
         } else {
            eligible = false;
         }

         if (eligible && this.anchorView != null) {
            // Drops callbacks still pending on this handler, such as the delayed task from an
            // earlier show, before the old popup is hidden.
            this.handler.removeCallbacksAndMessages(null);
            this.hidePopup();
            PopupWindow window = new PopupWindow(LayoutInflater.from(this.context).inflate(R.layout.tooltip_layout, null, false), -1, DensityUtils.dpToPx(50.0F));
            window.setBackgroundDrawable(null);
            window.showAsDropDown(this.anchorView, 0, -DensityUtils.dpToPx(60.0F), 48);
            CameraPrefs preference = CameraPrefs.getInstance();
            CameraPrefs current = CameraPrefs.getInstance();
            // Each shown tooltip adds one to the stored count. Starting from 2, the count becomes
            // 3 and blocks later shows.
            preference.setFilterTooltipShowCount(current.getFilterTooltipShowCount() + 1);
            this.popupWindow = window;
            this.handler.postDelayed(new TooltipDismissRunnable(this), 2000L);
         }
      }

   }

   public final void setAnchorView(@NotNull View view) {
      this.anchorView = view;
   }

   // Hides the given controller's tooltip if it is showing.
   public static final void dismissTooltip(TooltipController controller) {
      PopupWindow window = controller.popupWindow;
      if (window != null && window.isShowing()) {
         window = controller.popupWindow;
         if (window != null) {
            window.dismiss();
         }
      }

   }

   private final void hidePopup() {
      PopupWindow window = this.popupWindow;
      if (window != null && window.isShowing()) {
         window = this.popupWindow;
         if (window != null) {
            window.dismiss();
         }
      }

   }

   public TooltipController(@NotNull Context context) {
      super();
      this.context = context;
      // new Handler() binds to the Looper of the thread that constructs this controller.
      this.handler = new Handler();
   }
}
