/*
 * Runs one of three background jobs selected by kind. Kind 0 fetches a Lottie composition over the
 * network through a lazily created shared fetcher and caches it. Kind 1 delegates the load to
 * LottieCompositionFactory. Kind 2 queries a WorkManager Processor's database. The two
 * constructors decide which fields hold what: only the Processor constructor yields kind 2, and
 * the other stores a Context and a string payload.
 */
package unnamed;

import android.content.Context;

import androidx.work.impl.Processor;
import androidx.work.impl.WorkDatabase;

import com.airbnb.lottie.L;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.airbnb.lottie.model.LottieCompositionCache;
import com.airbnb.lottie.network.DefaultLottieNetworkFetcher;
import com.airbnb.lottie.network.NetworkFetcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class MultiTaskCallable implements Callable {
    public final int kind;
    public final Object target;
    public final String url;
    public final Serializable payload;

    /**
     * The list passed here receives extra rows during call, so the caller reads it afterwards as a
     * second result.
     */
    public MultiTaskCallable(Processor processor, ArrayList arrayList, String str) {
        this.kind = 2;
        this.target = processor;
        this.payload = arrayList;
        this.url = str;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0: {
                Context context = (Context) this.target;
                String url = this.url;
                String cacheKey = (String) this.payload;
                NetworkFetcher fetcher = L.b;
                if (fetcher == null) {
                    // L.b is checked again under the class lock so that two threads racing past
                    // the first check do not both build a fetcher.
                    synchronized (NetworkFetcher.class) {
                        fetcher = L.b;
                        if (fetcher == null) {
                            fetcher = new NetworkFetcher(L.a(context), new DefaultLottieNetworkFetcher());
                            L.b = fetcher;
                        }
                    }
                }
                LottieResult result = fetcher.a(context, url, cacheKey);
                // The composition is cached only when a key was given and the fetch produced a
                // composition, so failed fetches leave the cache untouched.
                if (cacheKey != null) {
                    LottieComposition composition = result.a;
                    if (composition != null) {
                        LottieCompositionCache.b.a.put(cacheKey, composition);
                    }
                }
                return result;
            }
            case 1:
                return LottieCompositionFactory.b((Context) this.target, this.url, (String) this.payload);
            default: {
                Processor processor = (Processor) this.target;
                ArrayList arrayList = (ArrayList) this.payload;
                String workSpecId = this.url;
                WorkDatabase database = processor.e;
                // Rows for the work spec id are appended to the caller's list before the second
                // query's result is returned.
                arrayList.addAll(database.v().c(workSpecId));
                return database.u().x(workSpecId);
            }
        }
    }

    /**
     * Only kinds 0 and 1 fit this constructor, because any other value reaches the default branch
     * and casts the Context to Processor, which throws ClassCastException.
     */
    public MultiTaskCallable(int i, Context context, String str, String str1) {
        this.kind = i;
        this.target = context;
        this.url = str;
        this.payload = str1;
    }
}
