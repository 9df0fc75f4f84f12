/*
 * Loads a Lottie composition from a raw resource for one animation view, meant to run off the main
 * thread as a Callable.
 */
package unnamed;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;

import java.util.concurrent.Callable;

public final class LottieCompositionCallable implements Callable {
    public final LottieAnimationView view;
    public final int rawRes;

    public LottieCompositionCallable(LottieAnimationView lottieAnimationView, int i) {
        this.view = lottieAnimationView;
        this.rawRes = i;
    }

    @Override
    public final Object call() {
        LottieAnimationView lottieAnimationView = this.view;
        boolean useCache = lottieAnimationView.m;
        int i = this.rawRes;
        // When the view's m flag is false, the composition is loaded with a null cache key.
        // Otherwise the key comes from LottieCompositionFactory.k for the same context and
        // resource.
        if (!useCache) {
            return LottieCompositionFactory.f(i, lottieAnimationView.getContext(), (String) null);
        }
        Context context = lottieAnimationView.getContext();
        return LottieCompositionFactory.f(i, context, LottieCompositionFactory.k(context, i));
    }
}
