/*
 * Sets the trace tag on a JobInfo.Builder in place, returning nothing.
 */
package unnamed;

import android.app.job.JobInfo;

public abstract class JobBuilderHelper {
    public static void setTraceTag(JobInfo.Builder builder, String str) {
        builder.setTraceTag(str);
    }
}
