/*
 * Bridges work run on an executor to a future built by CallbackToFutureAdapter. attachCompleter
 * packs the tracer, label, supplier, LiveData and the completer into a RunnableTask and submits
 * it, so completing the future is left entirely to that task.
 */
package unnamed;

public final class TracerFutureResolver implements androidx.concurrent.futures.CallbackToFutureAdapter.Resolver {
    public final java.util.concurrent.Executor executor;
    public final androidx.work.ConfigurationKt$createDefaultTracer$tracer$1 task;
    public final java.lang.String label;
    public final androidx.lifecycle.MutableLiveData liveData;
    public final kotlin.jvm.functions.Function0 supplier;

    public TracerFutureResolver(java.util.concurrent.Executor executor, androidx.work.ConfigurationKt$createDefaultTracer$tracer$1 tracer, java.lang.String label, kotlin.jvm.functions.Function0 function0, androidx.lifecycle.MutableLiveData mutableLiveData) {
        this.executor = executor;
        this.task = tracer;
        this.label = label;
        this.supplier = function0;
        this.liveData = mutableLiveData;
    }

    @Override
    public final Object attachCompleter(androidx.concurrent.futures.CallbackToFutureAdapter.Completer completer) {
        RunnableTask runnableTask = new RunnableTask(this.task, this.label, this.supplier, this.liveData, completer);
        this.executor.execute(runnableTask);
        // CallbackToFutureAdapter uses the returned object as the future's debug tag; Unit comes
        // back at once, whatever the task does later.
        return kotlin.Unit.INSTANCE;
    }
}
