/*
 * Callback that receives a message provider together with the SnowRetryButton involved.
 */
package unnamed;

import com.fendezo.viewcomponent.xml.popup.retry.SnowRetryButton;

public interface RetryButtonListener {

  void onRetry(MessageProvider messageProvider, SnowRetryButton button);
}
