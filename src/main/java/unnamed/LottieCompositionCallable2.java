/*
 * Callable that loads a Lottie composition for a resource id through LottieCompositionFactory.f.
 * It uses the context in the weak reference while that is still alive, and the directly held
 * context otherwise.
 */
package unnamed;

import android.content.Context;

import com.airbnb.lottie.LottieCompositionFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.Callable;

public final class LottieCompositionCallable2 implements Callable {
    public final WeakReference reference;
    public final Context context;
    public final int resourceId;
    public final String s;

    public LottieCompositionCallable2(final WeakReference weakReference, final Context context, final int resourceId, final String str) {
        this.reference = weakReference;
        this.context = context;
        this.resourceId = resourceId;
        this.s = str;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        final HashMap lottieCompositionCache = LottieCompositionFactory.a;
        Context context = (Context) this.reference.get();
        // get() returns null once the referent has been collected; the context field then supplies
        // the Context.
        if (context == null) {
            context = this.context;
        }
        return LottieCompositionFactory.f(this.resourceId, context, this.s);
    }
}
