/*
 * Holds one shared set of device tuning values in INSTANCE as plain public fields that callers
 * read and write directly; smoothing defaults to MEAN_VAR and the manufacturer to ETC.
 */
package com.linecorp.kale.android.config;

public class DeviceConfig {

	public static DeviceConfig INSTANCE = new DeviceConfig();

	public enum SmoothType {
		LEGACY(0),
		NEW(1),
		MEAN_VAR(2)
		;

		/**
		 * Number carried by each smoothing type: LEGACY 0, NEW 1, MEAN_VAR 2.
		 */
		public int kuruValue;

		SmoothType(int kuruValue) {
			this.kuruValue = kuruValue;
		}

		public boolean isMeanVar() {
			return this == MEAN_VAR;
		}
	}

	public enum Manufacture {
		SAMSUNG,
		ETC
	}

    public SmoothType smoothType = SmoothType.MEAN_VAR;
    public boolean useFaceMaskOnSmoothing = false;
    public boolean maleMakeupOptimization = true;
    public boolean effectCacheEnabled = true;
    public boolean mute = false;
    public String sensetimeLicensePath = "";
    public Manufacture manufacture = Manufacture.ETC;
}
