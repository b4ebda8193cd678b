// Stand-in for the Flutter embedding (not served from Maven Central): the channel messenger between the app and Dart.
package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.nio.ByteBuffer;

public interface BinaryMessenger {
    void send(@NonNull String channel, @Nullable ByteBuffer message);

    void setMessageHandler(@NonNull String channel, @Nullable BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(@Nullable ByteBuffer message);
    }
}
