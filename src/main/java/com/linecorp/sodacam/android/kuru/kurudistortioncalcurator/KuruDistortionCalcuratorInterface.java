/*
 * Base type for variants that each supply a distortion asset path.
 */
package com.linecorp.sodacam.android.kuru.kurudistortioncalcurator;

public abstract class KuruDistortionCalcuratorInterface {
    public abstract String getUniDistortionPath();
}
