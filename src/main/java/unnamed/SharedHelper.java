package unnamed;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;
import com.google.firebase.components.Lazy;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.concurrent.UiExecutor;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.internal.ObjectConstructor;
import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.modules.scanner.utility.Listener;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ScheduledExecutorService;

/**
 * One instance serves several callback interfaces. kind only selects branches in create and
 * construct.
 */
public final class SharedHelper implements AcknowledgePurchaseResponseListener, PurchasesUpdatedListener, Response.ErrorListener, Listener.CloudToken, ComponentRegistrarProcessor, ObjectConstructor, ComponentFactory {

    public final int kind;

    public SharedHelper(int kind) {
        this.kind = kind;
    }

    /**
     * Every static helper below always throws, so callers can treat a call as not returning.
     */
    public static void throwConcurrentModification() {
        throw new ConcurrentModificationException();
    }

    /**
     * The message is the prefix, then the count, then statement as a char. For example, ("x", 3,
     * 65) gives "x3A".
     */
    public static void throwIllegalArgumentAt(int statementCount, int statement, String charAt) {
        StringBuilder sb = new StringBuilder(charAt);
        sb.append(statementCount);
        sb.append((char) statement);
        throw new IllegalArgumentException((String) sb.toString());
    }

    public static void throwAssertionError(Object assertionErrorMessage) {
        throw new AssertionError(assertionErrorMessage);
    }

    /**
     * The prefix comes first. For example, (5, "bad: ") gives "bad: 5".
     */
    public static void throwIllegalArgumentWithValue(Object illegalArgumentMessage, String messageToConcatenate) {
        StringBuilder sb = new StringBuilder(messageToConcatenate);
        sb.append(illegalArgumentMessage);
        throw new IllegalArgumentException((String) sb.toString());
    }

    /**
     * For example, ("Foo", "Unknown ", "id") gives: Unknown Foo for key "id".
     */
    public static void throwIllegalArgumentForKey(Object target, String key, Object statement) {
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append(target);
        sb.append(' ');
        sb.append("for key \"");
        sb.append(statement);
        sb.append('\"');
        throw new IllegalArgumentException((String) sb.toString());
    }

    public static void throwIndexOutOfBounds(String outOfBoundsMessage) {
        throw new IndexOutOfBoundsException(outOfBoundsMessage);
    }

    /**
     * source must be non-null. Otherwise toString throws a NullPointerException in place of the
     * intended exception.
     */
    public static void throwIllegalArgumentForObject(Object source) {
        throw new IllegalArgumentException(source.toString());
    }

    /**
     * For example, ("x", "got ", "!") gives "got x!".
     */
    public static void throwIllegalStateWithValues(Object statement, String statementWithJustification, Object statementWithQualifier) {
        StringBuilder sb = new StringBuilder(statementWithJustification);
        sb.append(statement);
        sb.append(statementWithQualifier);
        throw new IllegalStateException((String) sb.toString());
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

    /**
     * The registrar's component list is returned unfiltered.
     */
    @Override
    public List processRegistrar(ComponentRegistrar componentRegistrar) {
        return componentRegistrar.getComponents();
    }

    @Override
    public Object create(ComponentContainer componentContainer) {
        // Kinds 26 to 28 each return one of the registrar's executors. Every other kind returns
        // UiExecutor.INSTANCE.
        switch (kind) {
            case 26:
                return (ScheduledExecutorService) ExecutorsRegistrar.a.get();
            case 27:
                return (ScheduledExecutorService) ExecutorsRegistrar.c.get();
            case 28:
                return (ScheduledExecutorService) ExecutorsRegistrar.b.get();
        }
        Lazy lazy = ExecutorsRegistrar.a;
        return UiExecutor.INSTANCE;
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

    @Override
    public Object construct() {
        // Each call returns a new empty collection for kinds 14 to 21. Any other kind falls back
        // to a TreeMap.
        switch (kind) {
            case 14:
                return new ArrayList();
            case 15:
                return new ConcurrentHashMap();
            case 16:
                return new ConcurrentSkipListMap();
            case 17:
                return new LinkedHashSet();
            case 18:
                return new TreeSet();
            case 19:
                return new ArrayDeque();
            case 20:
                return new LinkedTreeMap(true);
            case 21:
                return new LinkedHashMap();
        }
        return new TreeMap();
    }
}
