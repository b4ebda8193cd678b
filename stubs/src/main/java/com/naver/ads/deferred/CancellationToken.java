// Stand-in for the NAVER ads SDK's CancellationToken (the SDK is not served): the token that the project's
// CancellationTokenSource hands out.
package com.naver.ads.deferred;

public abstract class CancellationToken {

    public abstract boolean isCancellationRequested();

    public abstract void register(Runnable runnable);
}
