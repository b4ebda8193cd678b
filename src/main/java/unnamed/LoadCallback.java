/*
 * Receives the result of a load: a VungleError on failure or a LoadResult on success.
 */
package unnamed;

import com.vungle.ads.VungleError;

import org.jetbrains.annotations.NotNull;

public interface LoadCallback {
    void onFailure(@NotNull VungleError vungleError);

    void onSuccess(@NotNull LoadResult result);
}
