package unnamed;

import androidx.work.impl.model.WorkSpecDao_Impl;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MapResultHandler implements Function1 {
    public final WorkSpecDao_Impl dao;
    public final int mode;
    public MapResultHandler(WorkSpecDao_Impl dao, int mode) {
        this.mode = mode;
        this.dao = dao;
    }
    @Override
    public final Object invoke(Object argument) {
        int mode = this.mode;
        Unit unit = Unit.INSTANCE;
        WorkSpecDao_Impl dao = this.dao;
        // The cast runs before the switch, so any argument that is not a HashMap throws in both
        // modes.
        HashMap map = (HashMap) argument;
        switch (mode) {
            case 0:
                dao.I(map);
                return unit;
            default:
                dao.H(map);
                return unit;
        }
    }
}
