/*
 * Runnable that delivers one call outcome to a Callback, with e.b as the reported call: kind 0
 * passes a Response and any other kind passes a Throwable to onFailure.
 */
package retrofit2;

import java.io.IOException;

public final class a implements Runnable {
  public final int d;
  public final Object g;
  public final DefaultCallAdapterFactory$ExecutorCallbackCall$1 e;
  public final Callback f;

  public a(
          DefaultCallAdapterFactory$ExecutorCallbackCall$1 callWrapper,
          Callback callback, Object payload,
          int kind) {
    this.d = kind;
    this.e = callWrapper;
    this.f = callback;
    this.g = payload;
  }

  @Override // java.lang.Runnable
  public final void run() {
    switch (this.d) {
      case 0:
        Response response = (Response) this.g;
        // When e.b.e.d() returns true the response is dropped and onFailure receives an
        // IOException with message Canceled instead.
        if (this.e.b.e.d()) {
          this.f.onFailure(this.e.b, new IOException("Canceled"));
        } else {
          this.f.onResponse(this.e.b, response);
        }
        return;
      default:
        Throwable th = (Throwable) this.g;
        this.f.onFailure(this.e.b, th);
        return;
    }
  }
}
