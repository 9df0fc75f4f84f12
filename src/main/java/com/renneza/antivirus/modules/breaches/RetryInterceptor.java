/*
 * Interceptor that sends a request through the chain and, while response.e() is false, closes that
 * response and sends the same request again after a pause. Any Throwable raised on the way is
 * logged through Utility and then thrown on unchanged.
 */
package com.renneza.antivirus.modules.breaches;

import com.renneza.antivirus.utility.Utility;

import java.io.InterruptedIOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

public final class RetryInterceptor implements Interceptor {
    // Retries an unsuccessful request up to three times with a growing delay.
    @Override
    public final Response a(RealInterceptorChain realInterceptorChain) {
        try {
            Request request = realInterceptorChain.e;
            Response response = realInterceptorChain.b(request);
            int i = 0;
            while (!response.e() && i < 3) {
                i++;
                // Each discarded response is closed before the next attempt so its body and
                // connection are released.
                response.close();
                // The pause grows by 2000 ms per attempt: 2000, 4000, then 6000, so at most 12
                // seconds are spent waiting over four attempts.
                long delay = (long) (i * 2000);
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException unused) {
                    // The interrupt flag is restored and the interruption leaves as an IOException
                    // subtype.
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException();
                }
                response = realInterceptorChain.b(request);
            }
            return response;
        } catch (Throwable th) {
            Utility.logException(th);
            throw RetryInterceptor.<RuntimeException>rethrow(th);
        }
    }

    /**
     * The unchecked cast to T lets the original Throwable, checked or not, be thrown without
     * wrapping or declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
