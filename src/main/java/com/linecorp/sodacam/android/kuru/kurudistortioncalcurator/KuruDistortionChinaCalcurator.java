/*
 * Supplies the Style_C distortion asset path through getUniDistortionPath for this variant.
 */
package com.linecorp.sodacam.android.kuru.kurudistortioncalcurator;

public class KuruDistortionChinaCalcurator extends KuruDistortionCalcuratorInterface {
    @Override
    public String getUniDistortionPath() {
        return "asset://pre/distortion/Style_C";
    }
}
