/*
 * Returns a fixed distortion asset path, identical to the Japanese variant's path.
 */
package com.linecorp.sodacam.android.kuru.kurudistortioncalcurator;

public class KuruDistortionKoreaCalcurator extends KuruDistortionCalcuratorInterface {
    @Override
    public String getUniDistortionPath() {
        return "asset://pre/distortion/Style_K";
    }
}
