/*
 * Gives callers one-line ways to throw standard exceptions. Each message is built by appending the
 * arguments, in parameter order, after a leading string, with no separators added. None of the
 * methods returns normally. throwIoException and throwFileNotFound create checked exceptions
 * without declaring them and throw them through rethrowUnchecked, while throwCheckedIoException
 * declares its IOException.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Static throw helpers. (The library callbacks this class also served are not part of the app.)
 */
public final class ContextInfoProvider {
    public static void throwUnsupported() {throw new UnsupportedOperationException();}

    /**
     * Appends the index to the caller's builder, which stays changed afterwards. A builder holding
     * "Index: " and an i of 7 give the message "Index: 7".
     */
    public static void throwIndexOutOfBounds(int i, StringBuilder stringBuilder) {
        stringBuilder.append(i);
        String sb = stringBuilder.toString();
        throw new IndexOutOfBoundsException(sb);
    }

    public static void throwIllegalArgument(Object obj, String str) {throw new IllegalArgumentException(new StringBuilder(str).append(obj).toString());}

    /**
     * The object goes between the prefix and the suffix: str "size ", obj 3 and obj2 " too big"
     * give "size 3 too big".
     */
    public static void throwIllegalArgumentWithSuffix(Object obj, String str, Object obj2) {throw new IllegalArgumentException(new StringBuilder(str).append(obj).append(obj2).toString());}

    public static void throwIoException(String string) {
        try {
            // The catch block below catches the IOException at once and throws it again through
            // rethrowUnchecked. Callers need no throws clause but still receive the IOException
            // itself.
            throw new IOException(string);} catch (
        Throwable th) {
            throw rethrowUnchecked(th);
        }}

    public static void throwIllegalArgumentRange(String str, int i, Object obj, int i2, Object obj2) {
        throw new IllegalArgumentException(new StringBuilder(str).append(i).append(obj).append(i2).append(obj2).toString());
    }

    public static void throwIllegalStateParts(String str, Object obj, Object obj2, Object obj3, Object obj4) {throw new IllegalStateException(new StringBuilder(str).append(obj).append(obj2).append(obj3).append(obj4).toString());}

    public static void throwIllegalStateWithCause(String str, Throwable th) {
        throw new IllegalStateException(str, th);
    }

    public static void throwRuntimeWithCause(Throwable th) {
        throw new RuntimeException(th);
    }

    public static void throwCheckedIoException(Object obj, String str) throws IOException {
        String sb = new StringBuilder(str).append(obj).toString();
        throw new IOException(sb);
    }

    public static void throwUnsupportedWithMessage(String str) {
        throw new UnsupportedOperationException(str);
    }

    public static void throwIndexOutOfBoundsRange(String str, int i, Object obj, int i2, Object obj2) {
        StringBuilder sb = new StringBuilder(str).append(i).append(obj).append(i2).append(obj2);
        throw new IndexOutOfBoundsException(sb.toString());
    }

    public static void throwIllegalStatePartsJoined(String str, Object obj, Object obj2, Object obj3, Object obj4) {
        StringBuilder sb = new StringBuilder(str).append(obj).append(obj2).append(obj3).append(obj4);
        throw new IllegalStateException(sb.toString());
    }

    public static void throwIllegalStateValue(Object obj, String str) {
        String sb = new StringBuilder(str).append(obj).toString();
        throw new IllegalStateException(sb.toString());
    }

    public static void throwIllegalStateAppended(Object obj, String str) {
        String obj2 = new StringBuilder(str).append(obj).toString();
        throw new IllegalStateException(obj2);
    }

    public static void throwFileNotFound(Object obj, String str) {
        try {
            throw new FileNotFoundException(new StringBuilder(str).append(obj).toString());
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }}

    public static void throwRuntime(Object obj, String msg) {
        throw new RuntimeException(new StringBuilder(msg).append(obj).toString());
    }

    public static void throwIllegalStateSuffixed(Object obj, String str) {
        String sb = new StringBuilder(str).append(obj).toString();
        throw new IllegalStateException(sb.toString());
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        // The cast to T is unchecked and erased at runtime, so it cannot fail and the original
        // throwable is thrown unchanged. T is inferred as RuntimeException at each call site, so
        // the compiler asks for no throws clause, and the RuntimeException return type lets
        // callers write throw to end the path.
        throw (T) th;
    }
}
