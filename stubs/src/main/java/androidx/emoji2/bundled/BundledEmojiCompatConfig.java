/*
 * Stand-in for androidx.emoji2:emoji2-bundled (not served on Maven Central): a config whose loader reports
 * failure, as no bundled emoji font comes with it, so EmojiCompat loads no emoji metadata.
 */
package androidx.emoji2.bundled;

import android.content.Context;

import androidx.emoji2.text.EmojiCompat;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {
    public BundledEmojiCompatConfig(Context context) {
        super(callback -> callback.onFailed(new IllegalStateException("emoji2-bundled font is not available")));
    }
}
