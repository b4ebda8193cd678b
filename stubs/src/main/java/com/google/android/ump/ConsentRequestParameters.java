// Stand-in for Google's User Messaging Platform SDK (not served from Maven Central): the parameters of a
// consent update.
package com.google.android.ump;

public final class ConsentRequestParameters {

    private final ConsentDebugSettings consentDebugSettings;

    ConsentRequestParameters(Builder builder) {
        consentDebugSettings = builder.consentDebugSettings;
    }

    public static final class Builder {

        private ConsentDebugSettings consentDebugSettings;

        public Builder setConsentDebugSettings(ConsentDebugSettings consentDebugSettings) {
            this.consentDebugSettings = consentDebugSettings;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(this);
        }
    }
}
