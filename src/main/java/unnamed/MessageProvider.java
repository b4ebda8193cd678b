/*
 * Supplies a PopupMessage on request through its single method.
 */
package unnamed;

import com.linecorp.sodacam.android.ep.model.PopupMessage;

public interface MessageProvider {

    PopupMessage getMessage();


}
