package unnamed;

import com.linecorp.sodacam.android.SodaApplication;

/**
 * Launch and agreement flags in the private SharedPreferences file "preference_agreement". Holds
 * no state; every call reads the file again through SodaApplication.getContext().
 */
public class AgreementPrefs {
    private static final AgreementPrefs instance = new AgreementPrefs();

    private AgreementPrefs() {
    }

    public static AgreementPrefs getInstance() {
        return instance;
    }

    /**
     * False until setLaunchedBefore(true) has been stored, that is, on the first launch.
     */
    public boolean hasLaunchedBefore() {
        return SodaApplication.getContext().getSharedPreferences("preference_agreement", 0).getBoolean("launchedBefore", false);
    }

    public void setLaunchedBefore(boolean z) {
        SodaApplication.getContext().getSharedPreferences("preference_agreement", 0).edit().putBoolean("launchedBefore", z).apply();
    }

    /**
     * Records that a push message has come in (PushNotificationHelper, on each push shown).
     */
    public void setPushReceived(boolean z) {
        SodaApplication.getContext().getSharedPreferences("preference_agreement", 0).edit().putBoolean("pushReceived", z).apply();
    }
}
