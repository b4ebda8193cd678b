package com.linecorp.sodacam.android.filter.engine.oasis.filter;

import android.opengl.GLES20;

import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One shader pass of the Oasis tool filters (exposure, contrast, saturation, haze, white balance,
 * sharpen, unsharp, blur) whose parameters are float uniforms by name. A value set before init is
 * kept and pushed once the program exists.
 */
class OasisUniformFilter extends GPUImageFilter {
    private final Map<String, Float> values = new LinkedHashMap<>();
    private final Map<String, Integer> locations = new LinkedHashMap<>();

    OasisUniformFilter(String vertexShader, String fragmentShader, String[] names, float[] initial) {
        super(vertexShader, fragmentShader);
        for (int i = 0; i < names.length; i++) {
            values.put(names[i], initial[i]);
        }
    }

    OasisUniformFilter(String fragmentShader, String[] names, float[] initial) {
        this(NO_FILTER_VERTEX_SHADER, fragmentShader, names, initial);
    }

    @Override
    public void onInit() {
        super.onInit();
        for (String name : values.keySet()) {
            locations.put(name, GLES20.glGetUniformLocation(getProgram(), name));
        }
    }

    @Override
    public void onInitialized() {
        for (Map.Entry<String, Float> entry : values.entrySet()) {
            set(entry.getKey(), entry.getValue());
        }
    }

    void set(String name, float value) {
        values.put(name, value);
        Integer location = locations.get(name);
        if (location != null) {
            setFloat(location, value);
        }
    }

    /** The pass list of a FilterOasisGroup that runs these passes in order. */
    static List<GPUImageFilter> passes(GPUImageFilter... filters) {
        return new ArrayList<>(Arrays.asList(filters));
    }

    float get(String name) {
        Float value = values.get(name);
        return value == null ? 0f : value;
    }
}
