/*
 * Subclasses EventLogger so it can be built from a context or from explicit values. The context
 * constructor gets its first argument from ja.w and passes null for the application id and access
 * token. The two overrides forward their arguments to the superclass unchanged.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.internal.ja;

import java.math.BigDecimal;
import java.util.Currency;

class PurchaseLogger extends EventLogger {
    PurchaseLogger(Context context) {
        // The application id and access token are left null here; only the first argument comes
        // from the context.
        super(ja.w(context), null, null);
    }

    @Override
    protected void logPurchase(BigDecimal bigDecimal, Currency currency, Bundle bundle) {
        super.logPurchase(bigDecimal, currency, bundle);
    }

    @Override
    protected void logValueEvent(String s, BigDecimal bigDecimal, Currency currency, Bundle bundle) {
        super.logValueEvent(s, bigDecimal, currency, bundle);
    }

    PurchaseLogger(String contextName, String applicationId, AccessToken accessToken) {
        super(contextName, applicationId, accessToken);
    }

}
