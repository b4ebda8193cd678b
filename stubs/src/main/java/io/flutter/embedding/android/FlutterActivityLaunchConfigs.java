// Stand-in for the Flutter embedding (not served from Maven Central): the launch settings of a Flutter screen.
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {
    static final String EXTRA_INITIAL_ROUTE = "route";
    static final String EXTRA_BACKGROUND_MODE = "background_mode";
    static final String EXTRA_CACHED_ENGINE_ID = "cached_engine_id";
    static final String EXTRA_DESTROY_ENGINE_WITH_ACTIVITY = "destroy_engine_with_activity";
    static final String DEFAULT_INITIAL_ROUTE = "/";

    public enum BackgroundMode {
        opaque,
        transparent
    }

    private FlutterActivityLaunchConfigs() {
    }
}
