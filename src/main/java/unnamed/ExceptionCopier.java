/*
 * Function that builds a new exception of a chosen class from an existing one, through a reflected
 * constructor whose parameter list is given by kind. Kinds 0 to 2 pass message and cause, only the
 * message, or only the cause; any other kind calls a constructor with no arguments. When the cause
 * is not passed to the constructor, initCause attaches the original exception, so its stack trace
 * stays reachable from the copy.
 */
package unnamed;

import java.lang.reflect.Constructor;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.internal.ExceptionsConstructorKt;

public final class ExceptionCopier implements Function1 {
    /**
     * Must match the parameter list of constructor, or newInstance fails with
     * IllegalArgumentException.
     */
    public final int kind;
    public final Constructor constructor;

    public ExceptionCopier(Constructor constructor, int i) {
        this.kind = i;
        this.constructor = constructor;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object g(Object obj) {
        try {
            switch (this.kind) {
                case 0:
                    Constructor constructor = this.constructor;
                    Throwable th = (Throwable) obj;
                    int i = ExceptionsConstructorKt.a;
                    Object newInstance = constructor.newInstance(th.getMessage(), th);
                    return (Throwable) newInstance;
                case 1:
                    Constructor constructor2 = this.constructor;
                    Throwable th2 = (Throwable) obj;
                    int i2 = ExceptionsConstructorKt.a;
                    Object newInstance2 = constructor2.newInstance(th2.getMessage());
                    Throwable th3 = (Throwable) newInstance2;
                    // initCause throws IllegalStateException if the constructor already set a
                    // cause; that error reaches the caller through the catch below.
                    th3.initCause(th2);
                    return th3;
                case 2:
                    Constructor constructor3 = this.constructor;
                    Throwable th4 = (Throwable) obj;
                    int i3 = ExceptionsConstructorKt.a;
                    Object newInstance3 = constructor3.newInstance(th4);
                    return (Throwable) newInstance3;
                default:
                    Constructor constructor4 = this.constructor;
                    Throwable th5 = (Throwable) obj;
                    int i4 = ExceptionsConstructorKt.a;
                    // A null argument array means no arguments, so the constructor must take none.
                    Object newInstance4 = constructor4.newInstance(null);
                    Throwable th6 = (Throwable) newInstance4;
                    th6.initCause(th5);
                    return th6;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows the reflection failure as is, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
