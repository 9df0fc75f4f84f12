/*
 * Keeps BreachesAdapter's pendingChecks map in step with WorkManager jobs, keyed by job id.
 * Unfinished jobs that report an email in their progress are recorded, and finished jobs are
 * removed. Each time, the matching email row is redrawn if that email is still in the adapter's
 * list.
 */
package unnamed;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import com.renneza.antivirus.modules.breaches.BreachesAdapter;

import java.util.List;
import java.util.UUID;

public final class WorkInfoObserver implements Observer {

    public final BreachesAdapter obj;

    public WorkInfoObserver(BreachesAdapter breachesAdapter) {
        this.obj = breachesAdapter;
    }

    @Override
    public final void onChanged(Object obj2) {
        BreachesAdapter breachesAdapter = this.obj;
        for (WorkInfo workInfo : (List<WorkInfo>) obj2) {
            if (workInfo != null) {
                UUID uuid = workInfo.getId();
                // A finished job's email is taken out of pendingChecks, and only rows still
                // present in the list are refreshed.
                if (workInfo.getState().isFinished()) {
                    String str = (String) breachesAdapter.pendingChecks.remove(uuid);
                    if (str != null) {
                        int indexOf = breachesAdapter.emails.indexOf(str);
                        if (indexOf >= 0) {
                            breachesAdapter.notifyItemChanged(indexOf);
                        }
                    }
                } else {
                    // Jobs that have not yet put an "email" value in their progress are skipped
                    // until a later update supplies one.
                    String c = workInfo.getProgress().getString("email");
                    // Each job id is recorded only once, so repeated progress updates do not
                    // redraw the row again.
                    if (c != null && !breachesAdapter.pendingChecks.containsKey(uuid)) {
                        breachesAdapter.pendingChecks.put(uuid, c);
                        int indexOf2 = breachesAdapter.emails.indexOf(c);
                        if (indexOf2 >= 0) {
                            breachesAdapter.notifyItemChanged(indexOf2);
                        }
                    }
                }
            }
        }
    }
}
