/*
 * Stand-in for the SenseTime SDK's human action detector (a native library that is not served for the JVM).
 * It holds no model: every call reports failure (-1) and a detection finds nothing.
 */
package com.sensetime.stmobile;

import android.content.res.AssetManager;

import com.sensetime.stmobile.model.STHumanAction;

public class STMobileHumanActionNative {
    private static final int ERROR = -1;

    public int createInstanceFromAssetFile(String modelName, int config, AssetManager assetManager) {
        return ERROR;
    }

    public int addSubModel(String modelPath) {
        return ERROR;
    }

    public int addSubModelFromAssetFile(String modelName, AssetManager assetManager) {
        return ERROR;
    }

    public int removeSubModelByConfig(int config) {
        return ERROR;
    }

    public int loadStandardMeshObjFromAssetFile(String path, int type, AssetManager assetManager) {
        return ERROR;
    }

    public int setParam(int type, float value) {
        return ERROR;
    }

    public STHumanAction humanActionDetect(byte[] imageData, int imageFormat, long detectConfig, int rotate, int imageWidth, int imageHeight) {
        return new STHumanAction();
    }

    public void destroyInstance() {
    }
}
