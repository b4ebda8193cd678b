package com.linecorp.kuru.utils;

import unnamed.Logger2;

/**
 * The kuru engine's logger, one per tag.
 */
public class KuruLog extends Logger2 {
    public KuruLog(String tag) {
        super(tag);
    }
}
