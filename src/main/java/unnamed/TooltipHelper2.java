/*
 * Shows toast-style messages by posting work through HandlerUtils.post, creating a new CustomToast
 * or ToastHelper from the application context for each message. The resource-id variants pick a
 * check or notify icon. The string variants swallow any exception both when posting and when
 * showing.
 */
package unnamed;

import com.linecorp.sodacam.android.SodaApplication;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.utils.CustomToast;

public abstract class TooltipHelper2 {

  static CustomToast createPrimaryStore() {
        return new CustomToast(SodaApplication.getContext());
    }

  static ToastHelper createSecondaryStore() {
    return new ToastHelper(SodaApplication.getContext());
  }

  /**
   * The string resource is resolved inside the runnable when it runs, and no exception is caught
   * here, unlike in the string variants.
   */
  private static void postAsync(final int i, int iconResId) {
        HandlerUtils.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                TooltipHelper2.createPrimaryStore().showToast(SodaApplication.getContext().getText(i), iconResId);
            }
        });
    }

  /**
   * i is the icon resource passed to showToast.
   */
  public static void postStringRecord(final String str, final int i) {
    try {
      HandlerUtils.post(() -> {
        try {
          TooltipHelper2.createPrimaryStore().showToast(str, i);
        } catch (Exception unused) {
        }
      });
    } catch (Exception unused) {
    }
  }

  /**
   * Uses the secondary helper's showMessage, which takes no icon.
   */
  public static void postNameRecord(final String str) {
    try {
      HandlerUtils.post(() -> {
        try {
          TooltipHelper2.createSecondaryStore().showMessage(str);
        } catch (Exception unused) {
        }
      });
    } catch (Exception unused) {
    }
  }

  public static void showCheck(int i) {
        postAsync(i, R.drawable.tooltip_check);
    }

  public static void showNotify(int i) {
    postAsync(i, R.drawable.tooltip_notify);
  }

  public static void showNotifyText(String str) {
    postStringRecord(str, R.drawable.tooltip_notify);
  }
}
