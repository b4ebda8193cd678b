package com.linecorp.b612.android.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.linecorp.kuru.KuruConfig;

/**
 * Whether the device can sense its rotation for AR effects: it needs a rotation vector sensor.
 */
public class ARSensorInfo {
    private static final ARSensorInfo INSTANCE = new ARSensorInfo();

    public static ARSensorInfo getInstance() {
        return INSTANCE;
    }

    public boolean ableToSense() {
        SensorManager sensorManager = (SensorManager) KuruConfig.INSTANCE.context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null;
    }
}
