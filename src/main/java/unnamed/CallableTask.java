/*
 * Wraps deferred work as a Callable, choosing by the kind value i. Kinds 0 and 1 run the Runnable
 * in obj and return obj2 as the result. Any other kind loads a Lottie composition for the asset
 * name in obj2, on behalf of the LottieAnimationView in obj.
 */
package unnamed;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;

import java.util.HashMap;
import java.util.concurrent.Callable;

public final class CallableTask implements Callable {
    public final int i;
    public final Object obj;
    public final Object obj2;

    public CallableTask(Object obj, int i, Object obj2) {
        this.i = i;
        this.obj = obj;
        this.obj2 = obj2;
    }

    @Override
    public final Object call() {
        int i2 = this.i;
        Object o2 = this.obj2;
        Object o = this.obj;

        switch (i2) {
            case 0:
                ((Runnable) o).run();
                return o2;
            case 1:
                ((Runnable) o).run();
                return o2;
            default:
                LottieAnimationView lottieAnimationView = (LottieAnimationView) o;
                String str = (String) o2;
                LottieErrorLogger lottieErrorLogger = LottieAnimationView.q;
                // When the view's m flag is set, the name is also passed as asset_ plus the name
                // (for example asset_intro.json for intro.json); otherwise null goes in its place.
                if (lottieAnimationView.m) {
                    Context context = lottieAnimationView.getContext();
                    HashMap hashMap = LottieCompositionFactory.a;
                    return LottieCompositionFactory.b(context, str, "asset_" + str);
                }
                return LottieCompositionFactory.b(lottieAnimationView.getContext(), str, (String) null);
        }
    }
}
