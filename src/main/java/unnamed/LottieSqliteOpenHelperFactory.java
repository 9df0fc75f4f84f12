/*
 * Builds SQLite open helpers that use the context given to the constructor instead of the
 * caller's. The configuration is rebuilt from scratch rather than passed along.
 */
package unnamed;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.airbnb.lottie.network.LottieNetworkCacheProvider;

public final class LottieSqliteOpenHelperFactory implements LottieNetworkCacheProvider, SupportSQLiteOpenHelper.Factory {
    public final Context context;
    public LottieSqliteOpenHelperFactory(Context context) {
        this.context = context;
    }
    @Override
    public final SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        SupportSQLiteOpenHelper.Configuration.Builder builder = new SupportSQLiteOpenHelper.Configuration.Builder(this.context);
        builder.b = configuration.b;
        SupportSQLiteOpenHelper.Callback callback = configuration.c;
        // The getClass call throws NullPointerException here when the callback is null, so no
        // helper is built without one.
        callback.getClass();
        builder.c = callback;
        // This copies b and c from the incoming configuration and always sets d and e to true,
        // whatever the caller asked for.
        builder.d = true;
        builder.e = true;
        return new FrameworkSQLiteOpenHelperFactory().create(builder.build());
    }
}
