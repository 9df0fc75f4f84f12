/*
 * Acts as an OkHttp interceptor that re-sends the same request while the response is not
 * successful. It closes each failed response before retrying and returns the last response,
 * whether or not that response succeeded.
 */
package unnamed;


import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class RetryInterceptor implements Interceptor {
    // Retries an unsuccessful response up to three times, waiting longer before each attempt
    @Override
    public final Response intercept(final Interceptor.Chain chain) throws IOException {
        try {
            final Request request = chain.request();
            Response response = chain.proceed(request);
            for (int i = 0; !response.isSuccessful() && i < 3; ++i) {
                response.close();
                // The waits are 2 s, 4 s and 6 s, so there are at most four requests and 12 s of
                // sleeping in total.
                final long n = (i + 1) * 2000L;
                try {
                    Thread.sleep(n);
                }
                catch (InterruptedException ignored) {
                    // Restores the interrupt flag and reports the interruption as an IOException
                    // subtype.
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException();
                }
                response = chain.proceed(request);
            }
            return response;
        }
        catch (Throwable t) {
            // Any other throwable, such as a RuntimeException, is wrapped so that only IOException
            // or Error leaves intercept.
            if (t instanceof IOException) throw (IOException) t;
            if (t instanceof Error) throw (Error) t;
            throw new IOException(t);
        }
    }
}
