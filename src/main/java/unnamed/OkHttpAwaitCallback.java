/*
 * Bridges an OkHttp call to a suspended coroutine: a response resumes the continuation with the
 * Response, and a failure resumes it with that IOException. invoke takes a cancellation cause and
 * cancels the HTTP call, swallowing any exception from cancel.
 */
package unnamed;

import java.io.IOException;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CancellableContinuation;

import okhttp3.Response;

final class OkHttpAwaitCallback implements HttpCallback, Function1<Throwable, Unit> {
    private final okhttp3.Call call;
    private final CancellableContinuation continuation;

    public OkHttpAwaitCallback(okhttp3.Call httpCall, CancellableContinuation cancellableContinuation) {
        this.call = httpCall;
        this.continuation = cancellableContinuation;
    }

    public void onCancel(Throwable th) {
        try {
            this.call.cancel();
        } catch (Throwable unused) {
        }
    }

    @Override // kotlin.jvm.functions.Function1
    public Unit invoke(Throwable obj) {
        onCancel(obj);
        return Unit.INSTANCE;
    }

    @Override
    public void onFailure(okhttp3.Call httpCall, IOException iOException) {
        // A failure on a call that was already canceled, for example through invoke, leaves the
        // continuation unresumed.
        if (httpCall.isCanceled()) {
            return;
        }
        CancellableContinuation cancellableContinuation = this.continuation;
        Result.Companion aVar = Result.Companion;
        cancellableContinuation.resumeWith(ResultKt.createFailure(iOException));
    }

    @Override
    public void onResponse(okhttp3.Call httpCall, Response response) {
        this.continuation.resumeWith(response);
    }
}
