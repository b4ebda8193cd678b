/*
 * Base for models whose toString delegates to StringUtils2.dumpFields, passing the instance
 * itself.
 */
package com.linecorp.sodacam.android.infra.model;

import com.linecorp.sodacam.android.utils.StringUtils2;

import unnamed.SmartToStringBase;

public abstract class BaseModel extends SmartToStringBase {

    @Override
    public String toString() {
        return StringUtils2.dumpFields(this);
    }
}
