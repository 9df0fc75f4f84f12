/*
 * Callable whose mode picks the work: 0 returns Downloader.a applied to the Downloader source, and
 * any other mode parses Lottie JSON synchronously from the ByteArrayInputStream source with a null
 * cache key.
 */
package unnamed;

import com.airbnb.lottie.LottieCompositionFactory;
import com.drweb.downloader.Downloader;

import java.io.ByteArrayInputStream;
import java.util.concurrent.Callable;

public final class ResultCallable implements Callable {
    public final int mode;
    public final Object source;

    public ResultCallable(int mode, Object source) {
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final Object call() {
        switch (mode) {
            case 0:
                return Downloader.a((Downloader)this.source);
            default:
                return LottieCompositionFactory.fromJsonInputStreamSync((ByteArrayInputStream)this.source, null);
        }
    }
}
