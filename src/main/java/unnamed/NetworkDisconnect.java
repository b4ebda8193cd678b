/*
 * Singleton ErrorInfo for a network failure, whose message is text from the string resource
 * R.string.edit_download_models_failed_network.
 */
package unnamed;

import com.linecorp.sodacam.android.ep.common.tooltip.EditTextAnim;
import com.linecorp.sodacam.android.ep.model.PopupMessage;
import com.fendezo.soda.android.R;
import com.fendezo.viewcomponent.common.model.resource.UiTextKtKt;

public final class NetworkDisconnect implements ErrorInfo {
    public static final NetworkDisconnect INSTANCE = new NetworkDisconnect();

    @Override
    public boolean equals(Object object) {
        // Any NetworkDisconnect equals any other. Since the private constructor leaves INSTANCE as
        // the only one, hashCode can return a constant.
        if (this == object) {
            return true;
        }
        if (!(object instanceof NetworkDisconnect)) {
            return false;
        }
        return true;
    }

    private NetworkDisconnect() {
    }

    @Override
    public PopupMessage getMessage() {
        // Builds a new PopupMessage.Tooltip on every call rather than caching one.
        return new PopupMessage.Tooltip(UiTextKtKt.fromResId(R.string.edit_download_models_failed_network), EditTextAnim.DEFAULT);
    }

    @Override
    public int hashCode() {
        return 980735190;
    }

    @Override
    public String toString() {
        return "NetworkDisconnect";
    }
}
