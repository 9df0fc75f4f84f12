/*
 * Function that hands a HashMap to one of two methods of a RawWorkInfoDao_Impl, c for kind 0 and b
 * for any other kind, and always returns Unit.
 */
package unnamed;

import androidx.work.impl.model.RawWorkInfoDao_Impl;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class WorkInfoDaoCallback implements Function1 {
    public final int kind;
    public final RawWorkInfoDao_Impl impl;

    public WorkInfoDaoCallback(RawWorkInfoDao_Impl raw_workinfodao_impl, int i) {
        this.kind = i;
        this.impl = raw_workinfodao_impl;
    }

    @Override
    public final Object g(Object obj) {
        int i2 = this.kind;
        RawWorkInfoDao_Impl impl = this.impl;
        Unit unit = Unit.a;
        // The input must be a HashMap or the cast throws ClassCastException; null passes the cast.
        HashMap hashMap = (HashMap) obj;
        switch (i2) {
            case 0:
                impl.c(hashMap);
                return unit;
            default:
                impl.b(hashMap);
                return unit;
        }
    }
}
