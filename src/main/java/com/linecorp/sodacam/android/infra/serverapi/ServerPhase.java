/*
 * Maps each server phase to a pair of API base addresses, one global and one for China, and picks
 * between them at call time from ServiceType.flavor.
 */
package com.linecorp.sodacam.android.infra.serverapi;

import unnamed.ServiceType;

public enum ServerPhase {

    ALPHA("http://qa-api.global.example", "http://qa-api.china.example"),
    BETA("http://qa-api.global.example", "http://qa-api.china.example"),
    STAGE("https://api.global.example", "https://api.china.example"),
    REAL("https://api.global.example", "https://api.china.example");

    /**
     * API End point.
     */
    private String apiServerGlobal, apiServerChina;

    /**
     * @param apiServerGlobal global end point
     * @param apiServerChina  china end point
     */
    ServerPhase(String apiServerGlobal, String apiServerChina) {
        this.apiServerGlobal = apiServerGlobal;
        this.apiServerChina = apiServerChina;
    }

    /**
     * Reads the flavor on every call. GLOBAL and CHINA pick their own address, and any other
     * flavor falls back to the global one.
     */
    public String getApiServerDomain() {
        switch (ServiceType.flavor) {
            case GLOBAL:
                return apiServerGlobal;
            case CHINA:
                return apiServerChina;
            default:
                return apiServerGlobal;
        }
    }
}
