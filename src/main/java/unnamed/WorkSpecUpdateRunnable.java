/*
 * Writes an updated WorkSpec and its tags in one run. It builds a copy of the new spec that keeps
 * several values from the old one, stores it, then rewrites the tag rows for the given id. Unless
 * only a reschedule was asked for, it makes two more calls keyed by the same id. The DAOs come
 * from the given WorkDatabase.
 */
package unnamed;

import androidx.work.WorkInfo;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.model.WorkTagDao;
import androidx.work.impl.utils.EnqueueUtilsKt;

import java.util.LinkedHashSet;
import java.util.List;

public final class WorkSpecUpdateRunnable implements Runnable {
    public final WorkDatabase database;
    public final WorkSpec oldSpec;
    public final WorkSpec newSpec;
    public final List tags;
    public final String workSpecId;
    public final LinkedHashSet tagSet;
    public final boolean rescheduleOnly;
    public WorkSpecUpdateRunnable(WorkDatabase database, WorkSpec oldSpec, WorkSpec newSpec, List tags, String workSpecId, LinkedHashSet tagSet, boolean rescheduleOnly) {
        this.database = database;
        this.oldSpec = oldSpec;
        this.newSpec = newSpec;
        this.tags = tags;
        this.workSpecId = workSpecId;
        this.tagSet = tagSet;
        this.rescheduleOnly = rescheduleOnly;
    }
    @Override
    public final void run() {
        WorkDatabase workDatabase = this.database;
        WorkSpecDao workSpecDao = workDatabase.workSpecDao();
        WorkTagDao workTagDao = workDatabase.workTagDao();
        WorkSpec workSpec = this.oldSpec;
        // These old-spec values carry over unchanged into the copy; only t is increased, so an old
        // t of 2 becomes 3.
        WorkInfo.State state = workSpec.b;
        int copiedK = workSpec.k;
        long copiedN = workSpec.n;
        int incrementedT = workSpec.t + 1;
        int copiedS = workSpec.s;
        long copiedU = workSpec.u;
        int copiedV = workSpec.v;
        WorkSpec workSpec2 = this.newSpec;
        // The copy is made from newSpec; 12835837 is passed on to WorkSpec.b unchanged as its last
        // argument.
        WorkSpec updatedSpec = WorkSpec.b(workSpec2, null, state, null, copiedK, copiedN, copiedS, incrementedT, copiedU, copiedV, 12835837);
        // When newSpec.v is 1, u is taken from the new spec and v becomes the old v plus one, so
        // an old v of 3 gives 4.
        if (workSpec2.v == 1) {
            updatedSpec.u = workSpec2.u;
            updatedSpec.v = workSpec.v + 1;
        }
        // The spec is stored only after u and v have been set, so the stored row includes them.
        workSpecDao.c(EnqueueUtilsKt.b(this.tags, updatedSpec));
        String id = this.workSpecId;
        // This calls d and then b for the same id, with tagSet as the set passed to b.
        workTagDao.d(id);
        workTagDao.b(id, this.tagSet);
        // When rescheduleOnly is true the method ends after the tags, and neither g(id, -1L) nor
        // t().a(id) is called.
        if (!this.rescheduleOnly) {
            workSpecDao.g(id, -1L);
            workDatabase.t().a(id);
        }
    }
}
