/*
 * Acts as a two-argument step over coroutine context elements: it takes a running int count and
 * one element and returns the new count as an Integer. Each element is compared with the one that
 * collector.h.f yields for the same key. For the Job key, the element's job must lead to the
 * collecting job through ScopeCoroutine parents, or an IllegalStateException reports emission from
 * another coroutine.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.ChildHandle;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobSupport;
import kotlinx.coroutines.flow.internal.SafeCollector;
import kotlinx.coroutines.internal.ScopeCoroutine;

public final class FlowInvariantChecker implements Function2 {
    public final SafeCollector collector;

    public FlowInvariantChecker(SafeCollector safeCollector) {
        super();
        this.collector = safeCollector;
    }

    @Override
    public final Object i(Object obj, Object obj2) {
        int i = ((Number) obj).intValue();
        CoroutineContext.Element element = (CoroutineContext.Element) obj2;
        CoroutineContext.Key key = element.getKey();
        CoroutineContext.Element f = this.collector.h.f(key);
        if (key != Job.Key.d) {
            // A mismatched non-Job element returns Integer.MIN_VALUE whatever the incoming count.
            // Later matches only add one to that value, giving for example MIN_VALUE + 1.
            return element != f ? Integer.MIN_VALUE : i + 1;
        }
        Job collectJob = (Job) f;
        Job job = (Job) element;
        // Walk up through scope coroutines until the collecting job or another job is reached
        while (true) {
            if (job == null) {
                break;
            }
            if (job == collectJob || !(job instanceof ScopeCoroutine)) {
                break;
            }
            ScopeCoroutine scopeCoroutine = (ScopeCoroutine) job;
            // The parent handle is a volatile read through Unsafe at the offset JobSupport.d. A
            // missing handle ends the walk with null.
            ChildHandle parentHandle = (ChildHandle) UnsafeAccessor.unsafe.getObjectVolatile(scopeCoroutine, JobSupport.d);
            if (parentHandle != null) {
                job = parentHandle.getParent();
                continue;
            }
            job = null;
        }

        if (job != collectJob) {
            throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + job + ", expected child of " + collectJob + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'").toString());
        }

        // A null collecting job leaves the count unchanged. This case is reached only when the
        // walk also ended at null.
        if (collectJob != null) {
            i++;
        }

        return Integer.valueOf(i);
    }
}
