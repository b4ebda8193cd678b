/*
 * Coroutine cancel handler that disposes the wrapped handle when invoked, whatever the cause,
 * which may be null; toString shows the handle.
 */
package unnamed;

import kotlinx.coroutines.CancelHandler;
import kotlinx.coroutines.DisposableHandle;

final class DisposeOnCancelHandler implements CancelHandler {
  private final DisposableHandle handle;

  public DisposeOnCancelHandler(DisposableHandle disposableHandle) {
    this.handle = disposableHandle;
  }

  @Override
  public void invoke(Throwable th) {
    this.handle.dispose();
  }

  public String toString() {
    return "DisposeOnCancel[" + this.handle + ']';
  }
}
