/*
 * Continuation applied to a task whose result is an Integer code. For any code other than 402, the
 * same task is returned unchanged. For 402, FcmBroadcastProcessor.a is called with the stored
 * context, intent and foreground flag, and its result is chained through f with a TaskExecutor and
 * a TaskContinuation.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FcmBroadcastProcessor;

public final class FcmTaskContinuation implements Continuation {
    public final boolean foreground;
    public final Context context;
    public final Intent intent;

    public FcmTaskContinuation(Context context, Intent intent, boolean foreground) {
        this.context = context;
        this.intent = intent;
        this.foreground = foreground;
    }

    @Override
    public final Object then(Task task) {
        // The result from task.i() is cast and unboxed, so a non-Integer result throws
        // ClassCastException and a null result throws NullPointerException.
        if (((Integer) task.i()).intValue() != 402) {
            return task;
        }
        return FcmBroadcastProcessor.a(this.context, this.intent, this.foreground).f(new TaskExecutor(1), new TaskContinuation(0));
    }
}
