/*
 * Returns a fixed distortion asset path, the same one the Korea variant returns.
 */
package com.linecorp.sodacam.android.kuru.kurudistortioncalcurator;

public class KuruDistortionJapaneseCalcurator extends KuruDistortionCalcuratorInterface {
    @Override
    public String getUniDistortionPath() {
        return "asset://pre/distortion/Style_K";
    }
}
