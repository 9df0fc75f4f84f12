/*
 * Pairs an int variant with an empty acknowledgement callback, and groups static helpers that each
 * build a message from their arguments and throw one exception type. Messages are plain
 * StringBuilder concatenation in argument order, so null parts appear as the text null. The
 * helpers for checked exceptions declare them, while throwWrappedException raises zzfq through
 * sneakyThrow with no throws clause.
 */
package unnamed;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.google.android.gms.internal.play_billing.zzfq;
import com.google.firebase.components.DependencyException;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.util.NoSuchElementException;

/**
 * Acknowledgement listener of the purchase flow (SettingsInApp, variant 14), which needs no answer.
 * The static helpers build a message and always throw, so they never return to the caller.
 */
public final class ExceptionThrower implements AcknowledgePurchaseResponseListener {
    /**
     * Set by the int constructor; the one-String constructor fixes it at 8 and the
     * String-and-boolean constructor at 9.
     */
    public final int variant;

    public ExceptionThrower(int variant) {
        this.variant = variant;
    }

    public ExceptionThrower(String packageName) {
        this.variant = 8;
    }

    public ExceptionThrower(String packageName, boolean useInstant) {
        this.variant = 9;
    }

    public static void throwIllegalArgument() {
        throw new IllegalArgumentException();
    }

    /**
     * For arguments 10, 4 and 8 the message reads Array Size=10, offset=4, length=8.
     */
    public static void throwArrayIndexOutOfBounds(int arraySize, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        sb.append("Array Size=").append(arraySize).append(", offset=").append(offset).append(", length=").append(length);
        throw new IndexOutOfBoundsException(sb.toString());
    }

    /**
     * capacity only sizes the builder's initial buffer and never appears in the text; the message
     * is seconds followed directly by nano, so seconds 5 and nano 7 give 57.
     */
    public static void throwIllegalArgumentFormat(int capacity, int nano, Object seconds) {
        throw new IllegalArgumentException(new StringBuilder(capacity).append(seconds).append(nano).toString());
    }

    /**
     * The index is appended right after the prefix with no separator, so prefix count= and index 3
     * give count=3.
     */
    public static void throwIllegalStateWithIndex(int index, String prefix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(index);
        throw new IllegalStateException(sb.toString());
    }

    public static void throwIllegalStateWithCause(Object part1, Object part2, Object part3, Throwable cause) {
        StringBuilder sb = new StringBuilder();
        sb.append(part1).append(part2).append(part3);
        throw new IllegalStateException(sb.toString(), cause);
    }

    public static void throwIllegalStateWithPrefix(Object value, String prefix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(value);
        throw new IllegalStateException(sb.toString());
    }

    /**
     * value sits between prefix and suffix with no separators, so prefix a, value 1 and suffix b
     * give a1b.
     */
    public static void throwIllegalStateWithDetails(Object value, String prefix, Object suffix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(value).append(suffix);
        throw new IllegalStateException(sb.toString());
    }

    /**
     * zzfq is caught as a Throwable and handed to sneakyThrow, which rethrows the same object, so
     * callers see zzfq itself. The outer throw never runs and only marks to Java that this path
     * cannot fall through.
     */
    public static void throwWrappedException(String message) {
        try {
            throw new zzfq(message);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static void throwIllegalArgumentWithParts(String prefix, Object part1, Object part2, Object part3) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(part1).append(part2).append(part3).toString());
    }

    public static void throwIllegalStateWithParts(String prefix, Object part1, Object part2, Object part3, Object part4) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(part1).append(part2).append(part3).append(part4).toString();
        throw new IllegalStateException(sb.toString());
    }

    /**
     * Only the prefix and the text of cause form the message; throwable becomes the exception's
     * cause, so passing null leaves getCause returning null.
     */
    public static void throwRuntimeWithCause(String prefix, Object cause, Throwable throwable) {
        throw new RuntimeException(new StringBuilder(prefix).append(cause).toString(), throwable);
    }

    public static void throwRuntimeWithMessage(String message, Throwable cause) {
        throw new RuntimeException(message, cause);
    }

    public static void throwNoSuchElement() {
        throw new NoSuchElementException();
    }

    public static void throwIllegalStateWithNumber(int value, String message) {
        StringBuilder sb = new StringBuilder(message);
        sb.append(value);
        throw new IllegalStateException(sb.toString());
    }

    public static void throwIoException(Object value, String message) throws IOException {
        throw new IOException(new StringBuilder(message).append(value).toString());
    }

    /**
     * DependencyException is unchecked, which is why no throws clause is needed here.
     */
    public static void throwDependencyException(Object value, String message, Object suffix) {
        throw new DependencyException(new StringBuilder(message).append(value).append(suffix).toString());
    }

    /**
     * A period closes the message, so prefix 'Missing field ' and index 2 give 'Missing field 2.';
     * the exception is checked and must be caught or declared.
     */
    public static void throwInvalidObject(int index, String message) throws InvalidObjectException {
        StringBuilder sb = new StringBuilder(message);
        sb.append(index);
        sb.append('.');
        throw new InvalidObjectException(sb.toString());
    }

    public static void throwIllegalArgumentWithDetails(Object value, String prefix, Object suffix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(value);
        sb.append(suffix);
        throw new IllegalArgumentException(sb.toString());
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
