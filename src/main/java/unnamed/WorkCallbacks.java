/*
 * Links a Play review request to its launch: when the review info task completes, the three stored
 * objects are used as a ReviewManager, a Home activity and a HomeTabConfigurator, and the launch's
 * completion goes to that configurator.
 */
package unnamed;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.renneza.antivirus.activity.Home;
import com.renneza.antivirus.modules.scanner.utility.Listener;

public final class WorkCallbacks implements Listener.FileChanged, OnCompleteListener {

    public final Object first;
    public final Object second;
    public final Object third;

    public WorkCallbacks(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void onComplete(Task task) {
        // These casts fix the constructor order: first must be the ReviewManager, second the Home,
        // third the HomeTabConfigurator, and a mismatch throws ClassCastException here, outside
        // the try.
        ReviewManager reviewManager = (ReviewManager) this.first;
        Home context = (Home) this.second;
        HomeTabConfigurator callback = (HomeTabConfigurator) this.third;

        // The review flow starts only when the task is successful. Any Throwable from the task or
        // review calls is swallowed here.
        try {
            boolean onStartIsSuccessful = task.isSuccessful();
            if (onStartIsSuccessful) {
                // task.getResult() supplies the ReviewInfo that launchReviewFlow needs to show the
                // flow on the Home activity.
                reviewManager.launchReviewFlow(context, (ReviewInfo) task.getResult()).addOnCompleteListener(callback);
            }
        } catch (Throwable ignored) {
        }
    }
}
