/*
 * Watches a list of WorkInfo and, for each non-null entry tagged tag-signature-check that has
 * finished, calls DownloadSignWorker.scheduleCheck with ExistingWorkPolicy.KEEP.
 */
package unnamed;

import androidx.lifecycle.Observer;
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkInfo;

import com.renneza.antivirus.Device;
import com.renneza.antivirus.service.worker.DownloadSignWorker;

import java.util.List;

public final class SignatureCheckObserver implements Observer {
    @Override
    public final void onChanged(Object workInfos) {
        List<WorkInfo> infos = (List<WorkInfo>) workInfos;
        Device device = Device.instance;
        for (WorkInfo workInfo : infos) {
            if (workInfo == null) continue;

            // isFinished holds for succeeded, failed and cancelled work, and two matching entries
            // mean two calls.
            if (workInfo.getTags().contains("tag-signature-check") && workInfo.getState().isFinished()) {
                DownloadSignWorker.scheduleCheck(false, true, ExistingWorkPolicy.KEEP);
            }
        }
    }
}
