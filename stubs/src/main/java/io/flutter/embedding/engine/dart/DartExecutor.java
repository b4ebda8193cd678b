// Stand-in for the Flutter embedding (not served from Maven Central): the messenger to Dart code. No Dart code
// runs, so nothing sent reaches anyone and no message ever comes in.
package io.flutter.embedding.engine.dart;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;

public class DartExecutor implements BinaryMessenger {
    @Override
    public void send(@NonNull String channel, @Nullable ByteBuffer message) {
    }

    @Override
    public void setMessageHandler(@NonNull String channel, @Nullable BinaryMessageHandler handler) {
    }
}
