/*
 * Handles the server's reply to a token registration call by updating the stored flag that says
 * whether registration still has to be sent to the server.
 */
package unnamed;

import com.linecorp.sodacam.android.infra.serverapi.model.BooleanModel;

class BooleanResponseCallback implements ApiCallback<BooleanModel.Response> {
    BooleanResponseCallback(TokenRegistration registration) {
    }

    @Override
    public void onResponse(ApiCall<BooleanModel.Response> call, Source2<BooleanModel.Response> response) {
        // The response is logged together with the current thread only when debug settings are on.
        if (DebugSettings.isDebug()) {
            AppConfig.LOG.info(Thread.currentThread() + " : " + response.toString());
        }
        AppPreferences.getInstance().getFirebaseToken();
        // A reply clears the flag, so registration is not sent again.
        AppPreferences.getInstance().setNeedToRegisteServer(false);
    }

    @Override
    public void onFailure(ApiCall<BooleanModel.Response> call, Throwable t) {
        // Any failure sets the flag again, so a later attempt will register once more.
        AppPreferences.getInstance().setNeedToRegisteServer(true);
    }
}
