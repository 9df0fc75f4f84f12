/*
 * Receives Lottie load failures and chooses between a plain log entry and an error report by the
 * failure's exception type.
 */
package unnamed;

import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.utils.Logger;

import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.nio.channels.ClosedChannelException;

import javax.net.ssl.SSLException;

public final class LottieErrorLogger implements LottieListener {
    @Override
    public final void onResult(Object obj) {
        // The result must be a Throwable, or the cast throws ClassCastException.
        Throwable error = (Throwable) obj;
        // Network failures are only logged; anything else is a parse failure.
        if (error instanceof SocketException || error instanceof ClosedChannelException
                || error instanceof InterruptedIOException || error instanceof ProtocolException
                || error instanceof SSLException || error instanceof UnknownHostException
                || error instanceof UnknownServiceException) {
            Logger.c("Unable to load composition.", error);
            return;
        }
        // Because the checks use instanceof, subclasses also count as network failures. For
        // example, SocketTimeoutException is an InterruptedIOException and ConnectException is a
        // SocketException, so both stop at the logger.
        ErrorUtil.reportError("Unable to parse composition", error);
    }
}
