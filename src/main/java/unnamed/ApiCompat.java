/*
 * Thin static wrappers that each forward to one platform or library call, so callers reach newer
 * Android APIs such as bitmap gainmaps and namespaced job schedulers through one place.
 */
package unnamed;

import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.graphics.Bitmap;
import android.graphics.Gainmap;

import com.renneza.antivirus.modules.screenprotector.ToggleTileService;

public abstract class ApiCompat {
    public static void getClassValue(ClassValue classValue, Class cls) {
        // The returned value is discarded; the call only makes the ClassValue compute and cache
        // its entry for cls.
        classValue.get(cls);
    }


    public static void startActivityAndCollapse(ToggleTileService toggleTileService, PendingIntent pendingIntent) {
        toggleTileService.startActivityAndCollapse(pendingIntent);
    }

    public static Bitmap getGainmapContents(Gainmap gainmap) {
        return gainmap.getGainmapContents();
    }

    public static Gainmap getGainmap(Bitmap bitmap) {
        return bitmap.getGainmap();
    }

    public static JobScheduler getJobScheduler(JobScheduler jobScheduler) {
        return jobScheduler.forNamespace("androidx.work.systemjobscheduler");
    }

    public static void setGainmap(Bitmap bitmap, Gainmap gainmap) {
        bitmap.setGainmap(gainmap);
    }
}
