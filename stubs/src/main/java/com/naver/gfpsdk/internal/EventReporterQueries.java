// Stand-in for the GFP SDK's EventReporterQueries (the SDK is not served): the query values of a reported
// event (the creative type).
package com.naver.gfpsdk.internal;

import com.naver.gfpsdk.internal.services.adcall.CreativeType;

public final class EventReporterQueries {

    private final CreativeType creativeType;

    EventReporterQueries(Builder builder) {
        creativeType = builder.creativeType;
    }

    public CreativeType getCreativeType() {
        return creativeType;
    }

    public static final class Builder {

        private CreativeType creativeType;

        public Builder creativeType(CreativeType creativeType) {
            this.creativeType = creativeType;
            return this;
        }

        public EventReporterQueries build() {
            return new EventReporterQueries(this);
        }
    }
}
