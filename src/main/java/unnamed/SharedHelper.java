/*
 * Groups static helpers that each build a message and throw one exception type, together with an
 * instance that implements billing, network error and cloud token callbacks as empty bodies.
 */
package unnamed;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.modules.scanner.utility.Listener;

import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * One instance serves several callback interfaces, all of which ignore the result.
 */
public final class SharedHelper implements AcknowledgePurchaseResponseListener, PurchasesUpdatedListener, Response.ErrorListener, Listener.CloudToken {

    public final int kind;

    public SharedHelper(int kind) {
        this.kind = kind;
    }

    /**
     * Every helper below always throws and never returns normally, so a caller can end a branch
     * with it.
     */
    public static void throwConcurrentModification() {
        throw new ConcurrentModificationException();
    }

    /**
     * The message is charAt, then statementCount in decimal, then statement as one char; e.g. ("at
     * ", 3, 65) gives "at 3A".
     */
    public static void throwIllegalArgumentAt(int statementCount, int statement, String charAt) {
        StringBuilder sb = new StringBuilder(charAt);
        sb.append(statementCount);
        sb.append((char) statement);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwAssertionError(Object assertionErrorMessage) {
        throw new AssertionError(assertionErrorMessage);
    }

    /**
     * The prefix comes second in the parameters but first in the text: (5, "bad: ") gives "bad:
     * 5".
     */
    public static void throwIllegalArgumentWithValue(Object illegalArgumentMessage, String messageToConcatenate) {
        StringBuilder sb = new StringBuilder(messageToConcatenate);
        sb.append(illegalArgumentMessage);
        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * Builds key, target, a space, then for key and the quoted statement; e.g. target "x", key
     * "Bad ", statement "k" gives: Bad x for key "k".
     */
    public static void throwIllegalArgumentForKey(Object target, String key, Object statement) {
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append(target);
        sb.append(' ');
        sb.append("for key \"");
        sb.append(statement);
        sb.append('\"');
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwIndexOutOfBounds(String outOfBoundsMessage) {
        throw new IndexOutOfBoundsException(outOfBoundsMessage);
    }

    /**
     * source must be non-null; a null source makes toString throw NullPointerException instead.
     */
    public static void throwIllegalArgumentForObject(Object source) {
        throw new IllegalArgumentException(source.toString());
    }

    /**
     * The message order is statementWithJustification, statement, statementWithQualifier; e.g. (1,
     * "a", "b") gives "a1b".
     */
    public static void throwIllegalStateWithValues(Object statement, String statementWithJustification, Object statementWithQualifier) {
        StringBuilder sb = new StringBuilder(statementWithJustification);
        sb.append(statement);
        sb.append(statementWithQualifier);
        throw new IllegalStateException(sb.toString());
    }

    public static void throwNullPointer(String nullPointerExceptionMessage) {
        throw new NullPointerException(nullPointerExceptionMessage);
    }

    public static void throwIllegalArgument(String exceptionMessage) {
        throw new IllegalArgumentException(exceptionMessage);
    }

    public static void throwIllegalState(String stateExceptionMessage) {
        throw new IllegalStateException(stateExceptionMessage);
    }

    public static void throwRuntime(String runtimeExceptionMessage) {
        throw new RuntimeException(runtimeExceptionMessage);
    }

    @Override
    public void onResult(boolean z) {
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        final SharedHelper helper = CheckActivity.billingListener;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List list) {
        final SharedHelper helper = CheckActivity.billingListener;
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
    }
}
