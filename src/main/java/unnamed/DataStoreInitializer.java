/*
 * Serves two DataStore setup callbacks for one JavaDataStorage, chosen by type. Type 0 handles a
 * corrupted store by logging a warning and returning a new MutablePreferences. Any other type
 * builds a SharedPreferences migration for the store. Both read the store's name from its field a,
 * which must be set before either callback runs.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import androidx.datastore.core.CorruptionException;
import androidx.datastore.migrations.SharedPreferencesMigration;
import androidx.datastore.preferences.SharedPreferencesMigrationKt;
import androidx.datastore.preferences.core.MutablePreferences;

import com.google.firebase.datastorage.JavaDataStorage;

import java.util.LinkedHashSet;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class DataStoreInitializer implements Function1 {

    /**
     * Selects the branch in invoke: 0 means corruption handling, and any other value means
     * migration setup.
     */
    public final int type;
    public final JavaDataStorage obj;

    public DataStoreInitializer(JavaDataStorage javaDataStorage, int i) {
        this.type = i;
        this.obj = javaDataStorage;
    }

    @Override
    public final Object invoke(Object obj2) {
        switch (this.type) {
            case 0:
                JavaDataStorage javaDataStorage = this.obj;
                CorruptionException corruptionException = (CorruptionException) obj2;
                KProperty[] kPropertyArr = JavaDataStorage.d;
                corruptionException.getClass();
                // The warning names the store and the current process id together with the
                // exception.
                Log.w(Reflection.a(JavaDataStorage.class).c(), "CorruptionException in " + javaDataStorage.a + " DataStore running in process " + android.os.Process.myPid(), corruptionException);
                // Returning new preferences lets DataStore replace the corrupt contents instead of
                // failing the read.
                return new MutablePreferences(true);
            default:
                JavaDataStorage javaDataStorage2 = this.obj;
                Context context = (Context) obj2;
                KProperty[] kPropertyArr2 = JavaDataStorage.d;
                context.getClass();
                String str = javaDataStorage2.a;
                LinkedHashSet linkedHashSet = SharedPreferencesMigrationKt.a;
                linkedHashSet.getClass();
                // The migration reads the SharedPreferences file that has the same name as the
                // store. It is wrapped by CollectionsKt.p before being returned to DataStore.
                return CollectionsKt.p(new SharedPreferencesMigration(context, str, SharedPreferencesMigrationKt.b(linkedHashSet), SharedPreferencesMigrationKt.a()));
        }
    }
}
