/*
 * Server environments parsed by fromName, which upper-cases the name and returns REAL for a null
 * or unknown name.
 */
package unnamed;

import java.util.Locale;

public enum Environment2 {
    ALPHA, BETA, SANDBOX, REAL;

    public static Environment2 fromName(String serverProfile) {
        try {
            return valueOf(serverProfile.toUpperCase(Locale.getDefault()));
        } catch (Exception e) {
            return REAL;
        }
    }
}
