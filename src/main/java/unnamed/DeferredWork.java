/*
 * Bundles six small deferred actions behind Kotlin's Function0, selected by kind. Kinds 0 and 1
 * produce a list, and kind 2 acts on an OkHttp Http2Connection. Kind 3 returns its target
 * unchanged, kind 4 enqueues a WorkManager continuation, and any other kind cancels and then
 * reschedules WorkManager's system jobs. Each action reads only the single target object, and the
 * ones that produce nothing return Unit.
 */
package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Build;

import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkContinuationImpl;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.background.systemjob.JobSchedulerExtKt;
import androidx.work.impl.background.systemjob.SystemJobScheduler;
import androidx.work.impl.utils.EnqueueRunnable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Http2Connection;
import okhttp3.internal.http2.Settings;

public final class DeferredWork implements Function0 {
    public final int kind;
    public final Object target;

    public DeferredWork(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        List list;
        int i2 = this.kind;
        int i = 0;
        Unit unit = Unit.INSTANCE;
        Object obj = this.target;

        switch (i2) {
            case 0:
                Function0 function0 = (Function0) obj;
                try {
                    // The wrapped function may throw this checked exception without declaring it.
                    if (false) {
                        throw (SSLPeerUnverifiedException) null;
                    }
                    // An SSLPeerUnverifiedException from the wrapped function becomes an empty
                    // list instead of propagating; any other exception still escapes.
                    list = (List) function0.invoke();
                } catch (SSLPeerUnverifiedException ignored) {
                    list = EmptyList.INSTANCE;
                }
                return list;
            case 1:
                return (List) obj;
            case 2:
                Http2Connection connection = (Http2Connection) obj;
                Settings settings = Http2Connection.C;
                connection.getClass();
                try {
                    // If this write throws an IOException, the connection is given PROTOCOL_ERROR
                    // as both error codes together with the exception; Unit is returned either
                    // way.
                    connection.z.g(2, 0, false);
                } catch (IOException e) {
                    ErrorCode errorCode = ErrorCode.PROTOCOL_ERROR;
                    connection.a(errorCode, errorCode, e);
                }
                return unit;
            case 3:
                return obj;
            case 4:
                WorkContinuationImpl workContinuationImpl = (WorkContinuationImpl) obj;
                String str = WorkContinuationImpl.i;
                EnqueueRunnable.a(workContinuationImpl);
                return unit;
            default:
                WorkManagerImpl workManagerImpl = (WorkManagerImpl) obj;
                WorkManagerImpl workManagerImpl2 = WorkManagerImpl.k;
                WorkDatabase workDatabase = workManagerImpl.c;
                Context context = workManagerImpl.getApplicationContext();
                String str2 = SystemJobScheduler.h;
                // On API level 34 and above, every job in the scheduler from JobSchedulerExtKt.a
                // is cancelled first, before the regular job list is handled.
                if (Build.VERSION.SDK_INT >= 34) {
                    JobSchedulerExtKt.a(context).cancelAll();
                }
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");
                ArrayList arrayList = SystemJobScheduler.d(context, jobScheduler);
                // A null or empty job list skips the loop. Otherwise each job is cancelled by its
                // id, with index i running from 0 up to size minus 1.
                if (arrayList != null && !arrayList.isEmpty()) {
                    int size = arrayList.size();
                    while (i < size) {
                        Object next = arrayList.get(i);
                        i += 1;
                        SystemJobScheduler.b(jobScheduler, ((JobInfo) next).getId());
                    }
                }
                // This runs only after all cancellations. Schedulers.b is then called with the
                // manager's b and e fields and the same database.
                workDatabase.u().G();
                Schedulers.b(workManagerImpl.b, workDatabase, workManagerImpl.e);
                return unit;
        }
    }
}
