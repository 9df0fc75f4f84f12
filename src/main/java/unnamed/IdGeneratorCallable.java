/*
 * Hands out sequential int IDs backed by preferences in the WorkDatabase. Kind 0 uses the
 * next_alarm_manager_id counter, and any other kind uses next_job_scheduler_id. Each call reads
 * the stored value, writes back its successor and returns the value it read. The read and write
 * are separate calls, so an ID is unique only when calls do not interleave.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.Preference;
import androidx.work.impl.utils.IdGenerator;

import java.util.concurrent.Callable;

public final class IdGeneratorCallable implements Callable {
    public final int kind;
    public final IdGenerator generator;

    public IdGeneratorCallable(final IdGenerator generator, final int kind) {
        this.kind = kind;
        this.generator = generator;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                final IdGenerator idGenerator = this.generator;
                final WorkDatabase workDatabase = idGenerator.a;
                int intValue;
                final Long value = workDatabase.p().a("next_alarm_manager_id");
                if (value != null) {
                    // The long-to-int cast keeps only the low 32 bits, so a stored value outside
                    // the int range comes back changed.
                    intValue = (int)(long)value;
                }
                else {
                    // A missing preference starts the counter at 0, so the first call returns 0
                    // and stores 1.
                    intValue = 0;
                }
                int n;
                // At Integer.MAX_VALUE the stored successor wraps to 0 instead of overflowing to
                // Integer.MIN_VALUE.
                if (intValue == Integer.MAX_VALUE) {
                    n = 0;
                }
                else {
                    n = intValue + 1;
                }
                workDatabase.p().b(new Preference("next_alarm_manager_id", (long) n));
                return intValue;
            default:
                final IdGenerator idGenerator2 = this.generator;
                final WorkDatabase workDatabase2 = idGenerator2.a;
                int intValue2;
                final Long value2 = workDatabase2.p().a("next_job_scheduler_id");
                if (value2 != null) {
                    intValue2 = (int)(long)value2;
                }
                else {
                    intValue2 = 0;
                }
                int n2;
                if (intValue2 == Integer.MAX_VALUE) {
                    n2 = 0;
                }
                else {
                    n2 = intValue2 + 1;
                }
                workDatabase2.p().b(new Preference("next_job_scheduler_id", (long) n2));
                int intValue3 = intValue2;
                // For an int, only the negative case can match. A negative value, for example one
                // produced by the cast above, returns 0 and stores 1 as the next ID.
                if (intValue2 < 0 || intValue2 > Integer.MAX_VALUE) {
                    workDatabase2.p().b(new Preference("next_job_scheduler_id", 1L));
                    intValue3 = 0;
                }
                return intValue3;
        }
    }
}
