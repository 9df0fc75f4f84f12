/*
 * Runs a Kotlin block and hands its outcome to a CallbackToFutureAdapter completer, unless a
 * shared cancel flag is already set. Both modes take the same steps.
 */
package unnamed;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;

public final class CompleterRunnable implements Runnable {
    public final int mode;
    public final AtomicBoolean cancelled;
    public final CallbackToFutureAdapter.Completer completer;
    public final Function0 block;

    public CompleterRunnable(AtomicBoolean cancelled, CallbackToFutureAdapter.Completer completer, Function0 block, int mode) {
        this.mode = mode;
        this.cancelled = cancelled;
        this.completer = completer;
        this.block = block;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Function0 block = this.block;
        CallbackToFutureAdapter.Completer completer = this.completer;
        AtomicBoolean cancelled = this.cancelled;
        switch (this.mode) {
            case 0:
                // The flag is read once before the block starts: if it is true the completer is
                // not completed here, and setting it while the block runs does not stop the block.
                if (!cancelled.get()) {
                    try {
                        completer.set(block.invoke());
                        return;
                    } catch (Throwable error) {
                        completer.setException(error);
                        return;
                    }
                }
                return;
            default:
                if (!cancelled.get()) {
                    try {
                        completer.set(block.invoke());
                        return;
                    } catch (Throwable error) {
                        completer.setException(error);
                        return;
                    }
                }
                return;
        }
    }
}
