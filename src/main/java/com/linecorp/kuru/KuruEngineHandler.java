/*
 * Singleton that creates one KuruEngineWrapper on the first getKuruEngineWrapper call and returns
 * that same instance afterwards.
 */
package com.linecorp.kuru;

public enum KuruEngineHandler {
    INSTANCE;

    private KuruEngineWrapper kuruEngineWrapper;

    public KuruEngineWrapper getKuruEngineWrapper() {
        if (kuruEngineWrapper == null) {
            kuruEngineWrapper = new KuruEngineWrapper();
        }
        return kuruEngineWrapper;
    }
}
